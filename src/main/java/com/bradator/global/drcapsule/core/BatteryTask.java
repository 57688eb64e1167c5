/*
 * Runs one battery SDK call off the UI thread through AsyncTask and hands its SDKResult to an
 * optional listener. The callback type of the first execute argument picks between fetching the
 * usage list and optimizing. onPostExecute casts the returned object and forwards it through
 * notifyResult. The listener must be set before the task completes, or the result is dropped.
 */
package com.bradator.global.drcapsule.core;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvira.alyac.sdk.base.SDKResult;
import com.dorvira.alyac.sdk.battery.BatteryOptimizer;
import com.dorvira.alyac.sdk.battery.BatteryOptimizerCallback;

import java.util.ArrayList;

public class BatteryTask extends AsyncTask {

    private final String tag = "BatteryTask";
    private BatteryResultListener listener;


    public BatteryTask() {
        super();
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        return runBatteryOperation(objects);
    }


    @Override
    protected void onPostExecute(Object object) {
        // The result is null when objects[0] matched neither callback type, and the listener then
        // receives null.
        notifyResult((SDKResult) object);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    protected void notifyResult(SDKResult result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }


    // objects: [0] callback selecting the operation, [1] Context, [2] selection list for optimize
    protected SDKResult runBatteryOperation(Object[] objects) {

        Object obj = objects[0];

        // This cast runs before branching, so both operations need a Context at index 1; any other
        // type there throws ClassCastException.
        Context context = (Context) objects[1];

        SDKResult result = null;

        if (obj instanceof BatteryOptimizerCallback.OnGetBatteryUsing) {

            result = BatteryOptimizer.INSTANCE.getBatteryUsingList(context, (BatteryOptimizerCallback.OnGetBatteryUsing) obj);

        } else if (obj instanceof BatteryOptimizerCallback.OnOptimize) {

            // Read only in the optimize branch; a caller fetching the usage list may pass just two
            // elements.
            ArrayList selSensitivity = (ArrayList) objects[2];
            result = BatteryOptimizer.INSTANCE.optimize((BatteryOptimizerCallback.OnOptimize) obj, selSensitivity, context);
        }


        return result;
    }


    public void setListener(BatteryResultListener listener) {
        this.listener = listener;
    }


    public interface BatteryResultListener {
        void onResult(SDKResult result);
    }

}
