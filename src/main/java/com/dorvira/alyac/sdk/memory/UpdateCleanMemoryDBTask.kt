/*
 * Supplies the memory-clean database's file names, database destination folder and download URLs
 * to the inherited CDN file update task. Both URLs start from a base URL from AYCSourceWrapper,
 * and the data-file URL adds the revision held in mCDNUpdateFileInfo.
 */
package com.dorvira.alyac.sdk.memory

import android.content.Context
import com.dorvira.alyac.common_utils.v1x_common.AYCSourceWrapper
import com.dorvira.alyac.update.cdn.CDNUpdateUtils
import com.dorvira.alyac.update.cdn.UpdateCDNFileTask

class UpdateCleanMemoryDBTask(context: Context) :
    UpdateCDNFileTask(context) {
    override fun getFileName(): String {
        return "kill_process_db.dat"
    }

    override fun getInfoFileName(): String {
        return "kill_process_db.info"
    }

    override fun getDestUpdateFolderType(): CDNUpdateUtils.DestUpdateFolderType {
        return CDNUpdateUtils.DestUpdateFolderType.DATABASE
    }

    private val baseUrl: String
        get() {
            // The base URL is not cached, so each URL is built from the value current at call
            // time.
            return AYCSourceWrapper.getMemoryCleanDBURL()
        }

    // type 1: info file URL, type 2: data file URL for the current revision
    override fun getURL(type: Int): String {
        if (type == 1) {
            return baseUrl + infoFileName
        } else if (type == 2) {
            // With revision 7, this gives the base URL followed by 7/kill_process_db.dat.
            return baseUrl + mCDNUpdateFileInfo.revision + "/" + fileName
        }
        return ""
    }

    companion object {

        val ACTION = "ACTION_UPDATE_CLEAN_MEMORY_DB"
    }
}
