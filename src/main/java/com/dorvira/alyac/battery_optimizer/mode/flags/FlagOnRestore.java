/*
 * Maps stored int codes 0, 1 and 2 to what happens on restore. get returns the matching constant,
 * and any unknown code, such as 7, gives Nothing.
 */
package com.dorvira.alyac.battery_optimizer.mode.flags;

public enum  FlagOnRestore {
    RestoreAutomatically(0), ChangeToDefaultMode(1), Nothing(2);

    private int mValue;

    FlagOnRestore(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static FlagOnRestore get(int value) {
        for (FlagOnRestore f : FlagOnRestore.values()) {
            if (f.getValue() == value) return f;
        }
        return Nothing;
    }
}
