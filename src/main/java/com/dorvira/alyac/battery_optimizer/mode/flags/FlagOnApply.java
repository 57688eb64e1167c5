/*
 * Maps stored int codes 0, 1 and 2 to what happens on apply. get returns the matching constant,
 * and any unknown code, such as 7, gives Nothing.
 */
package com.dorvira.alyac.battery_optimizer.mode.flags;

public enum  FlagOnApply {
    ApplyAutomatically(0), Notifying(1), Nothing(2);

    private int mValue;

    FlagOnApply(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static FlagOnApply get(int value) {
        for (FlagOnApply f : FlagOnApply.values()) {
            if (f.getValue() == value) return f;
        }
        return Nothing;
    }
}
