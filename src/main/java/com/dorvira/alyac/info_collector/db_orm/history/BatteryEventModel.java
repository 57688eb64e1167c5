/*
 * Records a battery snapshot of package name, level, scale, temperature and plug type on top of
 * the base event row, and adds helpers for charging state and percentage.
 */
package com.dorvira.alyac.info_collector.db_orm.history;

import com.dorvira.alyac.info_collector.db_orm.TableLoggable;
import com.google.common.collect.ObjectArrays;

public final class BatteryEventModel extends BaseHistoryDeviceEventModel implements TableLoggable {
    public static final int BATTERY_STATE_CHANGED = 1;
    public static final int HISTORY_LIMIT_DAYS = 7;

    private static final String PACKAGE_NAME = "package_name";
    private static final String LEVEL = "level";
    private static final String SCALE = "scale";
    private static final String TEMPERATURE = "temperature";
    private static final String PLUGGED = "plugged";

    public String package_name = "";
    public Integer level = 0;
    public Integer scale = 0;
    public Double temperature = 0.0;
    public Integer plugged = 0;

    @Override
    protected String eventToString(int event) {
        // Index lookup: 0 gives "unknown" and BATTERY_STATE_CHANGED (1) gives "changed"; any other
        // id throws ArrayIndexOutOfBoundsException.
        return new String[]{"unknown", "changed"}[event];
    }

    @Override
    public String[] getColumns() {
        // Appends five columns after the base timestamp and event_id, giving seven; getRow must
        // append its values in this same order.
        return ObjectArrays.concat(super.getColumns(),
                new String[]{
                        PACKAGE_NAME, LEVEL, SCALE, TEMPERATURE, PLUGGED,
                },
                String.class);
    }

    @Override
    public String[] getRow() {
        return ObjectArrays.concat(super.getRow(),
                new String[]{
                        this.package_name, String.valueOf(level), String.valueOf(scale), String.valueOf(temperature), getPluggedInfo(),
                },
                String.class);
    }

    public boolean isCharging() {
        // Any non-zero plug code counts as charging, including codes that getPluggedInfo has no
        // name for.
        return plugged != 0;
    }

    public float getPercentage() {
        // Casting level to float makes the division fractional: level 45 and scale 200 give 0.225
        // × 100 = 22.5; a scale of 0 yields Infinity or NaN rather than an exception.
        return (float) this.level / this.scale * 100;
    }

    // Indexed by the plug type: 0 unplugged, 1 AC, 2 USB, 4 wireless
    private String getPluggedInfo() {
        String[] pluggedNames = new String[]{"unplugged", "ac", "usb", "", "wireless"};
        // Guards the array lookup: codes outside 0 to 4 log as an empty string, and code 3 also
        // maps to an empty string.
        if (this.plugged < 0 || this.plugged >= pluggedNames.length) {
            return "";
        }
        String pluggedInfo = pluggedNames[this.plugged];

        return pluggedInfo;
    }
}
