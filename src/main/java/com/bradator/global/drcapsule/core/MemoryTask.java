/*
 * Runs one memory SDK call off the UI thread through AsyncTask and passes its SDKResult to an
 * optional listener. The type of the first execute argument picks listing running processes,
 * cleaning selected processes or reading the white-enable list. The result comes back through
 * onPostExecute and notifyResult, and a listener set after completion misses it.
 */
package com.bradator.global.drcapsule.core;

import android.content.Context;
import android.os.AsyncTask;

import com.dorvira.alyac.sdk.base.SDKResult;
import com.dorvira.alyac.sdk.memory.MemoryClean;
import com.dorvira.alyac.sdk.memory.MemoryCleanCallback;

import java.util.ArrayList;

public class MemoryTask extends AsyncTask {

    private final String tag = "MemoryTask";
    private MemoryResultListener listener;


    public MemoryTask() {
        super();
    }


    @Override
    protected Object doInBackground(Object[] objects) {
        return runMemoryOperation(objects);
    }


    @Override
    protected void onPostExecute(Object object) {
        // A callback of none of the three types leaves the result null, and the listener then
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


    // objects: [0] callback selecting the operation; for process clean also [1] selection list and [2] Context
    protected SDKResult runMemoryOperation(Object[] objects) {

        SDKResult result = null;

        // Unlike BatteryTask, no Context is read up front, so the list and white-enable calls need
        // only a one-element array.
        Object obj = objects[0];

        if (obj instanceof MemoryCleanCallback.OnGetRunningProcess) {
            result = MemoryClean.INSTANCE.getRunningProcessList((MemoryCleanCallback.OnGetRunningProcess) obj);


        } else if (obj instanceof MemoryCleanCallback.OnProcessClean) {

            ArrayList selSensitivity = (ArrayList) objects[1];
            // For process clean, the selection list is at index 1 and the Context at index 2, the
            // reverse of BatteryTask's optimize order.
            Context context = (Context) objects[2];
            result = MemoryClean.INSTANCE.processClean((MemoryCleanCallback.OnProcessClean) obj, selSensitivity, context);

        } else if (obj instanceof MemoryCleanCallback.OnGetWhiteEnableList) {
            result = MemoryClean.INSTANCE.getWhiteEnableList((MemoryCleanCallback.OnGetWhiteEnableList) obj);

        }


        return result;
    }


    public void setListener(MemoryResultListener listener) {
        this.listener = listener;
    }




    public interface MemoryResultListener {
        void onResult(SDKResult result);
    }

}
