/*
 * Listener interfaces for BatteryOptimizer's two long calls. The listing reports start, percent
 * progress and the filtered list. Optimizing reports start, progress per closed package, then
 * finish or cancel.
 */
package com.dorvira.alyac.sdk.battery

/**
 * Callbacks of BatteryOptimizer. They fire on the thread that called BatteryOptimizer; progress is
 * a percent and times are in milliseconds.
 */
interface BatteryOptimizerCallback {
    interface OnGetBatteryUsing {
        fun onStart()
        fun onProgress(progress: Int)
        fun onFinish(list: List<BatteryOptimizer.BatteryUsingInfo>)
    }

    interface OnOptimize {
        fun onStart()
        /**
         * optimizedTime is the total gain since optimize began, not the gain from this package
         * alone.
         */
        fun onProgress(progress: Int, pkName: String, appLabel: String, optimizedTime: Long)
        fun onFinish(count: Int, optimizedTime: Long)
        fun onCancel(count: Int, optimizedTime: Long)
    }
}
