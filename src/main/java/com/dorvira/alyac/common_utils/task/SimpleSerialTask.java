/*
 * Starts a no-argument AsyncTask on the serial executor from API 11 on; below that, execute is
 * called from a newly created single-thread executor rather than from the caller's thread.
 */
package com.dorvira.alyac.common_utils.task;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executors;

public abstract class SimpleSerialTask extends AsyncTask<Void, Void, Void>  {

    public void execute() {
        if (Build.VERSION.SDK_INT >= 11) {
            super.executeOnExecutor(SERIAL_EXECUTOR, (Void[]) null);
        } else {
            Executors.newSingleThreadExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    SimpleSerialTask.super.execute();
                }
            });
        }
    }
}
