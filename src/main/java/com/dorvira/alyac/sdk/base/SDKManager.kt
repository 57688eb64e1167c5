/*
 * Sets up the SDK and its modules and reports their license state. initialize enables logging,
 * prepares the shared helpers and the database, then stores the given modules and initializes each
 * one in the order passed. initLicense initializes licensing on a background thread, logs the
 * summary from getLicenseInfo, and then notifies the caller. getLicenseInfo reads the stored
 * modules, so it returns an empty string until initialize has run.
 */
package com.dorvira.alyac.sdk.base

import android.app.Application
import android.content.Context
import com.dorvira.alyac.common_utils.debugger.DebugLog
import com.dorvira.alyac.common_utils.debugger.Log
import com.dorvira.alyac.common_utils.v1x_common.AYCSourceWrapper
import com.dorvira.alyac.license.type.Product
import com.dorvira.alyac.sdk.base.license.LicenseManager
import com.dorvira.alyac.sdk.base.license.LicenseState
import com.raizlabs.android.dbflow.config.FlowManager

object SDKManager {

    private var mSDKList : List<SDKBase>? = null

    fun initialize(application: Application, isLogEnable : Boolean, vararg sdks: SDKBase) {

        SDKLogger.setEnable(isLogEnable)

        AYCSourceWrapper.init(application, false)
        DebugLog.setDebug(Log(application, false))

        FlowManager.init(application)

        // Each call replaces the stored module list.
        mSDKList = sdks.asList()
        mSDKList?.forEach {
            it.initialize(application)
        }
    }

    /**
     * Lets Java callers omit the callback.
     */
    @JvmOverloads
    fun initLicense(context: Context, licenseKey: String, callback: InitLicenseCallback? = null) {
        // A new thread is started on every call, so the callback runs on that worker thread.
        Thread {
            LicenseManager.initialize(context, licenseKey)
            SDKLogger.i(SDKManager.getLicenseInfo())

            // The callback receives RESULT_OK once LicenseManager.initialize returns.
            callback?.onFinish(SDKResult.RESULT_OK)
        }.start()
    }

    fun getLicenseInfo() : String {
        val sb  = StringBuilder()
        mSDKList?.forEach {
            val product: Product = it.getProduct()

            val productInfo = LicenseManager.getProductInfo(product)

            // Products that LicenseManager has no info for are skipped.
            productInfo?.let {
                // licenseState is used as an index into LicenseState's values.
                sb.append("licenseInfo - ${it.productName} >> licenseState : ${LicenseState.values()[it.licenseState]}, expirationDate : ${it.expirationDate}, remainingExpirationDays : ${it.remainingExpirationDays} Days\n")
            }
        }

        return sb.toString()
    }

    interface InitLicenseCallback {
        fun onFinish(result: SDKResult)
    }
}
