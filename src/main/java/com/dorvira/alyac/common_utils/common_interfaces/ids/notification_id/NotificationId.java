package com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constant pairs a notification id with a Category. Ids need not be unique: every
 * Issues-category constant reuses ISSUE's id 101, so one notification slot serves all issues and
 * the content type tells them apart.
 */
public enum NotificationId {
    // Unknown
    UNKNOWN(0, Category.None)

    , ISSUE(101, Category.None)
    , ONGOING_SHORTCUT(1000, Category.None)


    // ANTIVIRUS
    , ANTIVIRUS_SCAN_PROGRESS(1001, Category.Functions)
    , PACKAGE_INSTALLED_SCAN (1002, Category.Functions)
    , ANTIVIRUS_ISSUE(ISSUE.getId(), Category.Issues)

    , ANTIVIRUS_FIRST_SCAN_ISSUE(1004, Category.Functions)
    , ANTIVIRUS_UNCLEANED_VIRUS_EXIST(1005, Category.Functions)
    , ANTIVIRUS_REQUEST_PERMISSION  (1006, Category.Functions) // 안티바이러스 권한요청 알림
    , ANTIVIRUS_REAL_TIME_DETECT    (1007, Category.Functions) // 실시간 검출 알림
    , ANTIVIRUS_SCAN_RESULT         (1008, Category.Functions) // 안티바이러스 검사 완료 알림
    , FLOATING_ANTIVIRUS_SCANNING   (1009, Category.Functions) // 바이러스 검사 진행 알림 (플로팅 UI 사용시)
    , FLOATING_ANTIVIRUS_SCAN_RESULT(1010, Category.Functions) // 바이러스 검사 결과 알림 (플로팅 UI 사용시)
    , ANTIVIRUS_DB_UPDATE           (1011, Category.Functions) // DB 업데이트 알림

    , PACKAGE_UPDATED_SCAN          (1012, Category.Functions) // 패키지 업데이트 알림
    , PACKAGE_INSTALLED_SCAN_1      (1013, Category.Functions)
    , PACKAGE_INSTALLED_SCAN_2      (1014, Category.Functions)
    , PACKAGE_INSTALLED_SCAN_3      (1015, Category.Functions)

    , ANTIVIRUS_RESERVE_SCAN        (1016, Category.Functions) // 안티바이러스 예약검사

    // FileClean
    , FILE_CLEAN_ISSUE(ISSUE.getId(), Category.Issues)
    , USING_STORAGE_ALARM(1102, Category.Functions)
    , FILE_CLEANING_STOPPED(1103, Category.Functions) // 진행중단 알림
    , FILE_CLEANING_PROGRESS(1104, Category.Functions) // 파일청소 진행 상황 알림
    , FILE_CLEANING_RESULT(1105, Category.Functions) // 파일청소 결과 알림
    , FLOATING_JUNK_FILE_SCANNING (1106, Category.Functions) // 쓰레기 검사 진행중 알림 (플로팅 UI 사용시)
    , FLOATING_JUNK_FILE_SCAN_RESULT(1107, Category.Functions) // 쓰레기 검사 진행결과 알림 (플로팅 UI 사용시)


    // MemoryClean
    , MEMORY_CLEAN_ISSUE(ISSUE.getId(), Category.Issues)
    , MEMORY_CLEANING_STOPPED(1202, Category.Functions) // 진행중단 알림


    // BatteryClean
    , BATTERY_ISSUE(ISSUE.getId(), Category.Issues)
    , BATTERY_MODE_APPLIED(1302, Category.Functions) //현재 적용중인 모드
    , BATTERY_CLEANING_STOPPED(1303, Category.Functions) // 진행중단 알림
    , BATTERY_MODE_AUTO_RUN_APPLIED(1304, Category.Functions) //자동 실행 모드

    // Spam
    , SPAM_ISSUE(ISSUE.getId(), Category.Issues)
    , SPAM_BLOCKED(1402, Category.Functions)

    // Smishing
    , SMISHING_ISSUE(ISSUE.getId(), Category.Issues)
    , @Deprecated SMISHING_TEST(1502, Category.Functions)
    , SMISHING_ANALYSIS_RESULT_1(1503, Category.Functions) // 스미싱 분석 결과 알림
    , SMISHING_ANALYSIS_RESULT_2(1504, Category.Functions) // 스미싱 분석 결과 알림
    , SMISHING_ANALYSIS_RESULT_3(1505, Category.Functions) // 스미싱 분석 결과 알림

    // WiFiSecurity
    , WIFI_ISSUE(ISSUE.getId(), Category.Issues)
    , WIFI_CONNECTION_NOTIFY(1602, Category.Functions)

    // Messenger
    , MESSENGER_ISSUE(ISSUE.getId(), Category.Issues)

    // AppLocker
    , APP_LOCKER(1801, Category.Functions)

    // Common Functionality Notifications
    , APP_UPDATE(3001, Category.Functions) // 마켓업데이트 알림
    , SCREEN_COVER_ONGOING(3002, Category.Functions) // 화면 가리개 알림
    , REPACKAGE(3003, Category.Functions) // 리패키징 알림
    , TERM_OF_SERVICE_UPDATE(3004, Category.Functions)
    , DRAWER_RECOMMENDATION(3005, Category.Functions) // 드로어 추천 알림
    , QUICK_LAUNCH_BAR_EDIT_RECOMMENDATION_BY_LIGHT(3006, Category.Functions) // 라이트 안에서 퀵런치바 편집을 추천하는 알림
    , COMMON_FOREGROUND(3007, Category.Functions) // 공통 Foreground 알림

    // License
    , LICENSE_REGISTER(3101, Category.License) // 라이선스 등록 하라는 알림
    , LICENSE_EXPIRED(3102, Category.License) // 라이선스 만료되었다는 알림
    , LICENSE_EXCEED_USERS(3103, Category.License) // 사용자 초과되었다는 알림

    // Firebase Cloud Messaging
    , FCM_SECURITY(4000, Category.SecurityNotice)
    , FCM_URGENT_SECURITY(4001, Category.SecurityNotice)
    , FCM_MARKETING(4002, Category.Marketing)
    ;


    private final int mId;
    private final Category mCategory;

    NotificationId(int id, Category category) {
        mId = id;
        mCategory = category;
    }

    public int getId() {
        return mId;
    }

    public Category getCategory() {
        return mCategory;
    }

    /**
     * Looks up by exact, case-sensitive constant name, because ids are shared and cannot identify
     * a constant. Unlike valueOf, a null or unknown name returns UNKNOWN instead of throwing.
     */
    public static NotificationId fromName(String name) {
        for (NotificationId id: NotificationId.values()) {
            if (id.name().equals(name)) {
                return id;
            }
        }

        return UNKNOWN;
    }

    /**
     * Returns a new list in declaration order. It is empty when no constant has the category,
     * including for null. UNKNOWN, ISSUE and ONGOING_SHORTCUT are the only matches for None.
     */
    public static List<NotificationId> fromCategory(Category category) {
        List<NotificationId> notificationIds = new ArrayList<>();
        for (NotificationId id: NotificationId.values()) {
            if (category == id.mCategory) {
                notificationIds.add(id);
            }
        }

        return notificationIds;
    }

    public enum Category {
        None,
        Issues, // 문제 알림
        Functions, // 각종 기능에 대한 알림
        Marketing, // 마켓팅 관련 알림
        SecurityNotice, // 보안 공지 알림
        License // 라이센스 관련 알림
    }
}
