/*
 * Numbers what kind of scan ran as an int for storage and maps stored ints back; from falls back
 * to NORMAL for any value other than 0 to 3.
 */
package com.dorvira.alyac.info_collector.db_orm.history.anti_virus;

public enum ScanType {
    NORMAL(0),
    RESERVED(1),
    SELF_DETECTED(2),
    REAL_TIME(3)
    ;

    private final int mType;

    ScanType(int type) {
        this.mType = type;
    }

    public int value() {
        return mType;
    }

    /**
     * Example: from(7) returns NORMAL, the same as from(0).
     */
    public static ScanType from(int type) {
        if (type == 0) {
            return NORMAL;
        } else if (type == 1) {
            return RESERVED;
        } else if (type == 2) {
            return SELF_DETECTED;
        } else if (type == 3) {
            return REAL_TIME;
        } else {
            return NORMAL;
        }
    }
}
