/*
 * Singleton facade over ProcessCleanerProxy for memory cleaning and the user white list. It also
 * holds two file-level helpers that BatteryOptimizer imports. initialize creates the proxy and
 * queues a database update in UpdateService, and every later call reads mProxy, which is set only
 * there. Each long call wraps one synchronous proxy request in withListener and maps the proxy's
 * events onto the caller's callback, turning counts into percents and KB into bytes. White-list
 * edits change the proxy's user list and then save it once per batch.
 */
package com.dorvira.alyac.sdk.memory

import android.app.Application
import android.content.Context
import android.content.Intent
import com.dorvira.alyac.common_utils.utils.MemoryUtils
import com.dorvira.alyac.common_utils.utils.PackageUtils
import com.dorvira.alyac.common_utils.utils.UsageStatsUtils
import com.dorvira.alyac.engine.cleaner.process.ProcessCleanerProxy
import com.dorvira.alyac.engine.cleaner.process.ProcessInfo
import com.dorvira.alyac.engine.cleaner.process.whitelist.AppInfo
import com.dorvira.alyac.license.type.Product
import com.dorvira.alyac.sdk.base.SDKBase
import com.dorvira.alyac.sdk.base.SDKResult
import com.dorvira.alyac.update.update_local.UpdateService

/**
 * Memory cleaning: the running apps that may be cleaned, cleaning them, and the user's white list.
 * Every call runs on the calling thread and needs a licence that isAvailable accepts.
 */
object MemoryClean : SDKBase() {

    /**
     * Reading it before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var mProxy: ProcessCleanerProxy

    data class MemoryInfo(val packageName: String, val appLabel: String)

    class WhiteInfo(val packageName: String, val isWhite: Boolean)

    override fun getProduct(): Product = Product.MEMORY_CLEAN

    // Running apps are found through usage access.
    override fun requirePermission(context: Context): Boolean = !UsageStatsUtils.isAbleQueryUsageStats(context)

    /**
     * Also asks UpdateService to fetch a newer kill_process_db (the system white list) over Wi-Fi;
     * the cleaner takes it in at its next white-list check.
     */
    override fun initialize(application: Application) {
        if (!isInitialized()) {
            mProxy = ProcessCleanerProxy(application)
            // The task is registered under its action before the intent carrying that action is
            // sent, so UpdateService can find it when the intent arrives.
            UpdateService.addUpdateServiceMap(UpdateCleanMemoryDBTask.ACTION, UpdateCleanMemoryDBTask(application))
            application.startService(Intent(application, UpdateService::class.java).setAction(UpdateCleanMemoryDBTask.ACTION))
        }
        // Runs on every call, including repeat calls that skip the setup above.
        super.initialize(application)
    }

    /**
     * Reports the running apps chosen for cleaning by default: white-listed apps and apps the
     * system list suggests keeping are left out.
     */
    fun getRunningProcessList(callback: MemoryCleanCallback.OnGetRunningProcess): SDKResult {
        if (!isAvailable()) return getLastResult()

        // onStart is fired here because the proxy's own start event is ignored below.
        callback.onStart()
        // The white list is checked first, so isDefaultChoosen is computed against the current
        // lists.
        mProxy.requestCheckWhiteListSync()
        mProxy.withListener(object : ProcessCleanerProxy.OnRunningProcessInfoListener {
            override fun onStartRunningProcessInfo() {}

            override fun onProgressRunningProcessInfo(installPackageName: String, processCount: Int, total: Int) =
                callback.onProgress(processCount * 100 / total, installPackageName)

            override fun onFinishRunningProcessInfo(runningProcessList: List<ProcessInfo>) =
                callback.onFinish(runningProcessList.filter { it.isDefaultChoosen }.map { MemoryInfo(it.packageName, it.appLabel) })
        }) { mProxy.requestRefreshInfosSync(false) }
        return SDKResult.RESULT_OK
    }

    /**
     * Kills the given apps, except white-listed ones; the freed memory is reported in bytes.
     */
    fun processClean(callback: MemoryCleanCallback.OnProcessClean, packageNames: ArrayList<String>, context: Context): SDKResult {
        // Unlike getRunningProcessList, no white-list check runs here, so the kill filter uses the
        // lists as they were last checked.
        if (!isAvailable()) return getLastResult()

        mProxy.withListener(object : ProcessCleanerProxy.OnKillProcessListener {
            // Here onStart comes from the proxy's start event.
            override fun onStartKillProcess() = callback.onStart()

            override fun onInfoKillProcess(taskCount: Int, totalKillSize: Int) {}

            override fun onProgressKillProcess(packageName: String, count: Int, total: Int) =
                callback.onProgress(count * 100 / total, packageName, getLabel(context, packageName))

            // The proxy reports KB. Multiplying by 1024L widens the value to Long before the
            // product, so 3,000,000 KB gives 3,072,000,000 bytes, past Int's range, without
            // overflow.
            override fun onFinishKillProcess(taskCount: Int, totalKillSizeKB: Int) = callback.onFinish(taskCount, totalKillSizeKB * 1024L)

            // A cancelled clean reports its size converted the same way.
            override fun onCancelKillProcess(taskCount: Int, totalKillSizeKB: Int) = callback.onCancel(taskCount, totalKillSizeKB * 1024L)
        }) { mProxy.requestKillProcessSync(mProxy.getKillProcessListFilter(packageNames), ProcessInfo.USER_SELECT_KILL) }
        return SDKResult.RESULT_OK
    }

    /**
     * Reports every installed user app with whether it is on the white list.
     */
    fun getWhiteEnableList(callback: MemoryCleanCallback.OnGetWhiteEnableList): SDKResult {
        if (!isAvailable()) return getLastResult()

        // onStart is fired here; the proxy's start and cancel events are ignored.
        callback.onStart()
        mProxy.withListener(object : ProcessCleanerProxy.OnGetKillProcessWhiteListListener {
            override fun onStartGetKillProcessWhiteList() {}

            override fun onCancelGetKillProcessWhiteList() {}

            override fun onProgressGetKillProcessWhiteList(info: AppInfo) = callback.onProgress(info.packageName)

            override fun onFinishGetKillProcessWhiteList(list: List<AppInfo>?) =
                callback.onFinish(list.orEmpty().map { WhiteInfo(it.packageName, it.isWhiteList) })
        }) { mProxy.getWhiteAppInfoListSync() }
        return SDKResult.RESULT_OK
    }

    fun getUsedMemoryPercent(context: Context): Int = MemoryUtils.getUsedMemoryPercent(context)

    fun isUserWhite(packageName: String): Boolean = mProxy.isUserWhiteList(packageName)

    /**
     * Each name is added in memory and one save follows; an empty list still saves once.
     */
    fun addWhiteList(packageNames: List<String>) {
        packageNames.forEach { mProxy.addUserWhiteList(it) }
        mProxy.saveUserWhiteList()
    }

    /**
     * Same pattern as addWhiteList: removals happen in memory, then one save.
     */
    fun removeWhiteList(packageNames: List<String>) {
        packageNames.forEach { mProxy.removeUserWhiteList(it) }
        mProxy.saveUserWhiteList()
    }
}

/** Runs block with listener registered on the proxy, whose events then arrive on this thread. */
internal inline fun <T> ProcessCleanerProxy.withListener(listener: Any, block: () -> T): T {
    addListener(listener)
    try {
        return block()
    } finally {
        removeListener(listener)
    }
}

/**
 * Any exception from PackageUtils.getLabel, or a null label, yields the package name, so callers
 * always get a non-null string.
 */
internal fun getLabel(context: Context, packageName: String): String =
    runCatching { PackageUtils.getLabel(context, packageName) }.getOrNull() ?: packageName
