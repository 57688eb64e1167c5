package com.dorvira.alyac.sdk.base

import android.util.Log

/**
 * Global logger for the SDK that writes to Android's log under one tag only after logging has been
 * enabled.
 */
object SDKLogger {

    private var TAG = "ALYAC_SDK"

    /**
     * Logging stays off until setEnable(true) is called.
     */
    private var mIsEnable = false

    fun setEnable(enable: Boolean) {
        mIsEnable = enable
    }

    fun d(message: String) {
        if(mIsEnable) {
            Log.d(TAG, message)
        }
    }

    fun i(message: String) {
        // Info messages are written at debug priority, the same as d.
        if(mIsEnable) {
            Log.d(TAG, message)
        }
    }
    fun w(message: String) {
        if(mIsEnable) {
            Log.w(TAG, message)
        }
    }
}
