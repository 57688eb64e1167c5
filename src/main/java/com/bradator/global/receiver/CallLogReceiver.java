/*
 * Bridges a custom broadcast to a call-log loader. The receiver registers itself in its
 * constructor, using the loader's context. Each matching broadcast first marks the recent list in
 * the application's object cache for reload. It then tells the loader its content changed.
 */
package com.bradator.global.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.loader.BaseCallLogLoader;
import com.bradator.global.util.LogUtil;

public class CallLogReceiver extends BroadcastReceiver {
    private static final String TAG = "CallLogReceiver";

    private BaseCallLogLoader observer = null;

    private AsyncTask<Void, Void, Void> reloadTask = null;

    /**
     * The observer must be non-null and able to return a context, because registration happens
     * here. A null observer throws before the receiver is registered.
     */
    public CallLogReceiver(BaseCallLogLoader observer) {
        this.observer = observer;
        IntentFilter filter = new IntentFilter("com.bradator.global.receiver.CallLogReceiver");
        this.observer.getContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast assumes the application class is WhoWhoAPP; any other application class throws
        // ClassCastException.
        WhoWhoAPP app = (WhoWhoAPP) context.getApplicationContext();
        if(app != null) {
            // The reload flag is set before the loader is notified, so anything the loader
            // triggers already sees it.
            app.getObjectCache().setReloadRecentList(true);
        }
        LogUtil.debug("tkato_CallLogReceiver", "CallLogReceiver onChange");

        observer.onContentChanged();
    }
}
