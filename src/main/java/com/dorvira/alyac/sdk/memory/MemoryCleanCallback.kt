/*
 * Listener interfaces for MemoryClean's three long calls. Progress values are integer percents of
 * count over total. Killed memory arrives already converted from the proxy's KB into bytes.
 */
package com.dorvira.alyac.sdk.memory

/**
 * Callbacks of MemoryClean. They fire on the thread that called MemoryClean; progress is a percent.
 */
interface MemoryCleanCallback {
    interface OnGetRunningProcess {
        fun onStart()
        fun onProgress(progress: Int, packageName: String)
        fun onFinish(infos: List<MemoryClean.MemoryInfo>)
    }

    interface OnProcessClean {
        fun onStart()
        fun onProgress(progress: Int, packageName: String, appLabel: String)
        /**
         * killingCount is the proxy's task count for the run.
         */
        fun onFinish(killingCount: Int, killedMemoryByte: Long)
        fun onCancel(killingCount: Int, killedMemoryByte: Long)
    }

    interface OnGetWhiteEnableList {
        fun onStart()
        fun onProgress(packageName: String)
        fun onFinish(whiteInfos: List<MemoryClean.WhiteInfo>)
    }
}
