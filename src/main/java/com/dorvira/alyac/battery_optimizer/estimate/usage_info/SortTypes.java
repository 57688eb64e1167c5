/*
 * Sort keys for ranking apps; all but SORT_TYPE_NONE have a comparator.
 */
package com.dorvira.alyac.battery_optimizer.estimate.usage_info;

public enum  SortTypes {
    SORT_TYPE_NONE,
    SORT_TYPE_BATTERY,
    SORT_TYPE_NAME,
    SORT_TYPE_LASTUSED,
    SORT_TYPE_TRAFFIC,
}
