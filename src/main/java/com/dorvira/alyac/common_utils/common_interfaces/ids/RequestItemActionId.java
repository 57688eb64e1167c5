/*
 * Gives each requested item action a fixed integer id, returned by getId, numbered per feature,
 * such as 1301 to 1303 for battery.
 */
package com.dorvira.alyac.common_utils.common_interfaces.ids;

public enum RequestItemActionId {
    ANTIVIRUS_SCAN_INFORMATION(1001)
    , FILE_CLEANER_TEST(1101)
    , PROCESS_CLEANER_TEST(1201)
    , BATTERY_TEST(1301)
    , SHOW_BATTERY_HISTORY(1302)
    , SHOW_BATTERY_INFORMATION(1303)

    ;

    private final int mId;

    RequestItemActionId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }
}
