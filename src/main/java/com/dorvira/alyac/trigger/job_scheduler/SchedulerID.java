/*
 * Fixed integer IDs 1001 to 1006 that tell the app's background jobs apart; each job needs its own
 * value, so a new job takes an unused number.
 */
package com.dorvira.alyac.trigger.job_scheduler;

/**
 * 백그라운드로 동작 할 job scheduler id 관리 클래스
 */
public class SchedulerID {
    public static final int DAILY_IN_RANDOM_UPDATE = 1001;
    public static final int WEEKLY_SCHEDULER_ID = 1002;
    public static final int DAILY_APP_MANAGEMENT_DATA_UPDATE_ID = 1003;
    public static final int BATTERY_USING_APP_LIST_UPDATE_ID = 1004;
    public static final int SMISHING_ANALYSIS_CHECKER_ID = 1005;
    public static final int APP_UPDATED_NOTI_CHECK_ID = 1006;
}
