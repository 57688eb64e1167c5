/*
 * Holds the learned discharge and charge speeds and persists them as floats in SharedPreferences.
 * The consume speed is clamped to [MIN_SPEED, MAX_SPEED] on every read and write. The charging
 * speed is never clamped.
 */
package com.dorvira.alyac.battery_optimizer.estimate.algorithm;

import android.content.SharedPreferences;

class ConsumeData {
    private final static float MAX_SPEED = 3.3333333333333333e-6f;
    private final static float MIN_SPEED = 2.7777777777777777e-7f;

    private final static String CONSUME_SPEED = "CONSUME_SPEED";
    private final static String CHARGING_SPEED = "CHARGING_SPEED";
    /**
     * Name of the preferences file that LastNSteps opens before calling read or write.
     */
    static final String CONSUMING_EVENTS = "CONSUMING_EVENTS";

    static float ensureRange(float speed) {
        return Math.min(Math.max(speed, MIN_SPEED), MAX_SPEED);
    }

    final static float DEFAULT_CONSUME_TIME = 30 * 60 * 1000;
    final static float DEFAULT_CHARGING_TIME = 60 * 1000;
    /**
     * 1 / 1,800,000, which lies inside the clamp range.
     */
    private final static float DEFAULT_CONSUME_SPEED = 1f / DEFAULT_CONSUME_TIME;
    private final static float DEFAULT_CHARGING_SPEED = 1f / DEFAULT_CHARGING_TIME;
    /**
     * Boxed and package-visible. LastNSteps updates these fields directly and then calls write to
     * persist them.
     */
    Float mConsumeSpeed = DEFAULT_CONSUME_SPEED;
    Float mChargingSpeed = DEFAULT_CHARGING_SPEED;

    void read(SharedPreferences preferences) {
        mConsumeSpeed = preferences.getFloat(CONSUME_SPEED, DEFAULT_CONSUME_SPEED);
        mConsumeSpeed = ConsumeData.ensureRange(mConsumeSpeed);
        // The stored charging speed is loaded as is, without clamping.
        mChargingSpeed = preferences.getFloat(CHARGING_SPEED, DEFAULT_CHARGING_SPEED);
    }

    void write(SharedPreferences preferences) {
        mConsumeSpeed = ConsumeData.ensureRange(mConsumeSpeed);
        SharedPreferences.Editor editor = preferences.edit();
        // apply() commits asynchronously, so a read right after may see the older stored value.
        editor.putFloat(CONSUME_SPEED, mConsumeSpeed).putFloat(CHARGING_SPEED, mChargingSpeed).apply();
    }
}
