/*
 * Contract for remaining-time estimators: prepare before use, release afterwards, and
 * getRemainTimes for a charging or a discharging estimate.
 */
package com.dorvira.alyac.battery_optimizer.estimate.algorithm;

import android.content.Context;

public interface EstimateAlgorithm {
    void prepare(Context context);

    void release(Context context);

    long getRemainTimes(Context context, boolean isCharging, boolean ignoreCachedEstimatedTime);
}
