/*
 * Base for SDK modules: initialize marks the module ready, and isAvailable then asks
 * LicenseManager about the module's product and records the outcome.
 */
package com.dorvira.alyac.sdk.base

import android.app.Application
import android.content.Context
import com.dorvira.alyac.license.type.Product
import com.dorvira.alyac.sdk.base.license.LicenseManager

abstract class SDKBase {

    abstract fun getProduct(): Product

    private var mIsInitialized : Boolean = false

    private var mLastResult: SDKResult = SDKResult.RESULT_OK
    protected fun getLastResult(): SDKResult = mLastResult

    abstract fun requirePermission(context: Context) : Boolean

    fun isInitialized() : Boolean = mIsInitialized

    /**
     * Overrides must call super, or isInitialized stays false and isAvailable never consults the
     * license.
     */
    open fun initialize(application: Application) {
        mIsInitialized = true
    }

    fun isAvailable() : Boolean {
        // The result is reset first, so an uninitialized module reports NOT_INITIALIZE instead of
        // an earlier check's outcome.
        mLastResult = SDKResult.NOT_INITIALIZE

        if(mIsInitialized) {
            mLastResult = LicenseManager.checkProduct(getProduct())
        }

        if(getLastResult() != SDKResult.RESULT_OK) {
            SDKLogger.w("${getProduct().name} - ${getLastResult().message}")
        }

        // An expired license is logged as a warning but still counts as available.
        return getLastResult() == SDKResult.RESULT_OK || getLastResult() == SDKResult.LICENSE_EXPIRED
    }
}
