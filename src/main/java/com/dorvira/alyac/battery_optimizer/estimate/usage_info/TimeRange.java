/*
 * Gives the start points of the look-back window for usage queries, each computed as the current
 * time minus a fixed span.
 */
package com.dorvira.alyac.battery_optimizer.estimate.usage_info;

import java.util.Calendar;

public enum  TimeRange {
    LAST_TEN_MINUTE() {
        @Override
        public Calendar getCalendar() {
            Calendar result = Calendar.getInstance();
            // A fresh Calendar is built on each call, so the window slides with the current time
            // and nothing is cached.
            result.add(Calendar.MINUTE, -10);
            return result;
        }
    },
    LAST_ONE_HOUR() {
        @Override
        public Calendar getCalendar() {
            Calendar result = Calendar.getInstance();
            // Calendar.HOUR adds whole hours, the same as HOUR_OF_DAY would.
            result.add(Calendar.HOUR, -1);
            return result;
        }
    },
    LAST_THREE_HOURS() {
        @Override
        public Calendar getCalendar() {
            Calendar result = Calendar.getInstance();
            result.add(Calendar.HOUR, -3);
            return result;
        }
    },
    LAST_ONE_DAY() {
        @Override
        public Calendar getCalendar() {
            Calendar result = Calendar.getInstance();
            // Day fields keep the local clock time, so across a daylight-saving change one day
            // back may span 23 or 25 hours.
            result.add(Calendar.DAY_OF_MONTH, -1);
            return result;
        }
    },
    LAST_THREE_DAYS() {
        @Override
        public Calendar getCalendar() {
            Calendar result = Calendar.getInstance();
            result.add(Calendar.DAY_OF_MONTH, -3);
            return result;
        }
    },
    LAST_WEEK() {
        @Override
        public Calendar getCalendar() {
            Calendar result = Calendar.getInstance();
            result.add(Calendar.DAY_OF_MONTH, -7);
            return result;
        }
    };

    /**
     * refreshList turns the result into the start of its query window with getTimeInMillis.
     */
    public abstract Calendar getCalendar();

}
