/*
 * Starts a no-argument AsyncTask on the shared thread pool from API 11 on, so several such tasks
 * may run concurrently.
 */
package com.dorvira.alyac.common_utils.task;

import android.os.AsyncTask;
import android.os.Build;

public abstract class SimpleParallelTask extends AsyncTask<Void, Void, Void> {

    public void execute() {
        if (Build.VERSION.SDK_INT >= 11) {
            super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            super.execute();
        }
    }
}
