/*
 * Singleton that joins the battery estimation engine, the process cleaner and the battery and
 * cable triggers into one SDK surface. initialize prepares the triggers and starts either the
 * eternal service or the in-process estimator. It also creates mProxy, which getBatteryUsingList
 * and optimize both read; mProxy is set only there, and reading it earlier throws
 * UninitializedPropertyAccessException. getBatteryUsingList refreshes BatteryUsingAppList and
 * keeps only the packages the proxy would kill. optimize kills through the proxy under a temporary
 * listener, measures the gain as the drop in the engine's process-clean increasable time, and
 * stores a finished gain in mLastOptimizedTime.
 */
package com.dorvira.alyac.sdk.battery

import android.app.Application
import android.content.Context
import com.dorvira.alyac.battery_optimizer.estimate.BatteryEstimationManager
import com.dorvira.alyac.battery_optimizer.estimate.BatteryEstimationServiceCallback
import com.dorvira.alyac.battery_optimizer.estimate.usage_info.BatteryUsingAppList
import com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id.NotificationId
import com.dorvira.alyac.common_utils.utils.UsageStatsUtils
import com.dorvira.alyac.engine.cleaner.process.ProcessCleanerProxy
import com.dorvira.alyac.engine.cleaner.process.ProcessInfo
import com.dorvira.alyac.eternal_service.EternalServiceManager
import com.dorvira.alyac.license.type.Product
import com.dorvira.alyac.sdk.base.SDKBase
import com.dorvira.alyac.sdk.base.SDKResult
import com.dorvira.alyac.sdk.memory.getLabel
import com.dorvira.alyac.sdk.memory.withListener
import com.dorvira.alyac.trigger.Trigger
import com.dorvira.alyac.trigger.monitorable.BatteryStatusTrigger
import com.dorvira.alyac.trigger.monitorable.CableConnectionTrigger

/**
 * Battery optimizing: the running apps that use the battery, closing them, and the estimated
 * remaining and charging times. Every call runs on the calling thread; the list and optimize calls
 * need a licence that isAvailable accepts.
 */
object BatteryOptimizer : SDKBase() {

    /**
     * Prepared only when the detect service is off; otherwise initialize never touches it.
     */
    private val mEstimator = BatteryEstimationManager()
    private lateinit var mProxy: ProcessCleanerProxy
    /**
     * Defaults to true and is read only in initialize's setup branch.
     */
    private var mIsEnableDetectService = true
    /**
     * Stays 0 until an optimize finishes. A cancelled run reports its gain but does not store it.
     */
    private var mLastOptimizedTime = 0L

    /**
     * appLabel falls back to the package name when no label can be read.
     */
    class BatteryUsingInfo(val packageName: String, val appLabel: String, val usingPercentage: Float)

    override fun getProduct(): Product = Product.BATTERY_OPTIMIZER

    // The using apps come from usage access.
    override fun requirePermission(context: Context): Boolean = !UsageStatsUtils.isAbleQueryUsageStats(context)

    /**
     * With the detect service the estimator learns in the eternal service; without it, only while
     * this process runs. Takes effect at initialize.
     */
    fun setEnableBatteryUsingAppDetectService(enable: Boolean) {
        mIsEnableDetectService = enable
    }

    override fun initialize(application: Application) {
        // Setup runs once: repeat calls skip it, so the service callback is not registered twice
        // and mProxy is not replaced. super.initialize still runs every time.
        if (!isInitialized()) {
            Trigger.setApplicationContext(application)
            BatteryStatusTrigger.getInstance().prepare()
            CableConnectionTrigger.getInstance().prepare()
            BatteryUsingAppList.INSTANCE.setContext(application)
            if (mIsEnableDetectService) {
                // The callback is registered before startService, so it is already in place when
                // the service is asked to start.
                EternalServiceManager.INSTANCE.registerCallbacks(BatteryEstimationServiceCallback(NotificationId.BATTERY_MODE_APPLIED))
                EternalServiceManager.INSTANCE.startService(application)
            } else {
                mEstimator.prepare(application)
            }
            mProxy = ProcessCleanerProxy(application)
        }
        super.initialize(application)
    }

    /**
     * Reports the running apps that may be closed, each with its share of the battery use of all
     * running apps (foreground time and traffic) over the last three hours.
     */
    fun getBatteryUsingList(context: Context, callback: BatteryOptimizerCallback.OnGetBatteryUsing): SDKResult {
        // When the call is refused, no callback fires and the caller gets the stored result.
        if (!isAvailable()) return getLastResult()

        callback.onStart()
        // Replaces the application context set in initialize with the caller's context.
        BatteryUsingAppList.INSTANCE.setContext(context)
        BatteryUsingAppList.INSTANCE.refreshList({ callback.onProgress(it) }, null)

        val running = BatteryUsingAppList.INSTANCE.runningBatteryUsingAppList
        // The white list is refreshed first, so the kill filter below reflects the current lists.
        mProxy.requestCheckWhiteListSync()
        // killable is the subset of running packages the proxy would kill. The filter keeps the
        // running order, so running a, b, c with killable c, a reports a, then c.
        val killable = mProxy.getKillProcessListFilter(running.map { it.packageName })
        callback.onFinish(running.filter { it.packageName in killable }.map {
            BatteryUsingInfo(it.packageName, getLabel(context, it.packageName), BatteryUsingAppList.INSTANCE.getUsingPercentage(it))
        })
        return SDKResult.RESULT_OK
    }

    /**
     * Closes the given apps, except white-listed ones. optimizedTime is how much longer the battery
     * is estimated to last, in milliseconds, once the closed apps no longer drain it.
     */
    fun optimize(callback: BatteryOptimizerCallback.OnOptimize, packageNames: ArrayList<String>, context: Context): SDKResult {
        if (!isAvailable()) return getLastResult()

        // This is a snapshot taken before any kill; each progress event reports it minus the
        // current value. If the increasable time is 3,600,000 ms before and 3,000,000 ms after the
        // first app goes, optimizedTime is 600,000 ms.
        val increasableBefore = BatteryEstimationManager.getProcessCleanIncreasableTimes(context)
        // Stays 0 if no progress event arrives, and onFinish then reports 0.
        var optimizedTime = 0L
        mProxy.requestCheckWhiteListSync()
        mProxy.withListener(object : ProcessCleanerProxy.OnKillProcessListener {
            override fun onStartKillProcess() = callback.onStart()

            override fun onInfoKillProcess(taskCount: Int, totalKillSize: Int) {}

            override fun onProgressKillProcess(packageName: String, count: Int, total: Int) {
                // The killed package is dropped from the running list before the estimate is taken
                // again, so the new estimate leaves it out.
                BatteryUsingAppList.INSTANCE.runningBatteryUsingAppList.filter { it.packageName == packageName }
                        .forEach { BatteryUsingAppList.INSTANCE.removeBatteryUsingAppListItem(it) }
                optimizedTime = increasableBefore - BatteryEstimationManager.getProcessCleanIncreasableTimes(context)
                // The percent uses integer division: count 3 of total 4 gives 75.
                callback.onProgress(count * 100 / total, packageName, getLabel(context, packageName), optimizedTime)
            }

            override fun onFinishKillProcess(taskCount: Int, totalKillSize: Int) {
                // Only a finished run updates mLastOptimizedTime.
                mLastOptimizedTime = optimizedTime
                callback.onFinish(taskCount, optimizedTime)
            }

            override fun onCancelKillProcess(taskCount: Int, totalKillSize: Int) = callback.onCancel(taskCount, optimizedTime)
        }) { mProxy.requestKillProcessSync(mProxy.getKillProcessListFilter(packageNames), ProcessInfo.USER_SELECT_KILL) }
        // Returns RESULT_OK once the kill returns, whether or not any app was closed.
        return SDKResult.RESULT_OK
    }

    /**
     * Estimated discharging time in milliseconds, with the drain of the running apps taken off, so
     * it grows by the optimized time when optimize closes them.
     */
    fun getRemainTime(context: Context): Long = BatteryEstimationManager.getBatteryRemainTimes(context, false, false, true)

    // The charging estimate comes out negative (the charging speed is negative), hence abs.
    fun getChargingRemainTime(context: Context): Long =
        Math.abs(BatteryEstimationManager.getBatteryRemainTimes(context, true, false, false))

    fun getLastOptimizedTime(): Long = mLastOptimizedTime

    fun getCurrentBatteryPercentage(): Float = BatteryStatusTrigger.getInstance().currentBatteryPercentage

    fun isCharging(): Boolean = CableConnectionTrigger.isConnected()
}
