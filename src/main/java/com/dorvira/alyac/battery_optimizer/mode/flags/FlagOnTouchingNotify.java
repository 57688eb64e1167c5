/*
 * Maps stored int codes 0, 1 and 2 to what happens when the notification is touched. get returns
 * the matching constant, and any unknown code, such as -1, gives Nothing.
 */
package com.dorvira.alyac.battery_optimizer.mode.flags;

public enum  FlagOnTouchingNotify {
    ApplyAutomatically(0), ShowSettingLayout(1), Nothing(2);

    private int mValue;

    FlagOnTouchingNotify(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static FlagOnTouchingNotify get(int value) {
        for (FlagOnTouchingNotify f : FlagOnTouchingNotify.values()) {
            if (f.getValue() == value) return f;
        }
        return Nothing;
    }
}
