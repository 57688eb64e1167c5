/*
 * Singleton trigger that fires on each package-added broadcast while prepared and keeps that
 * broadcast's intent for getLastIntent. prepare registers the receiver and release unregisters it.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
public class PackageInstalledTrigger extends UniquePreparedTrigger {
    private static PackageInstalledTrigger mInstance;
    private Intent mLastIntent;
    private BroadcastReceiver mPackageAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // The lock is the anonymous receiver itself, so it orders only runs of this
                // onReceive, not readers of getLastIntent.
                synchronized (this) {
                    mLastIntent = intent;
                    PackageInstalledTrigger.this.onTrigger(PackageInstalledTrigger.this);
                }
            }
        }
    };

    private PackageInstalledTrigger() {
        super(false);
    }

    public static PackageInstalledTrigger getInstance() {
        if (mInstance == null) {
            synchronized (PackageInstalledTrigger.class) {
                if (mInstance == null) {
                    mInstance = new PackageInstalledTrigger();
                }
            }
        }

        return mInstance;
    }

    @Override
    public void prepare()
    {
        super.prepare();

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, so the filter needs that scheme to match.
        // Priority 1000 places this receiver early for ordered delivery.
        filter.setPriority(1000);
        filter.addDataScheme("package");
        getContext().registerReceiver(mPackageAddReceiver, filter);
    }

    @Override
    public void release()
    {
        super.release();
        getContext().unregisterReceiver(mPackageAddReceiver);
    }

    /**
     * Null until the first package is added.
     */
    public Intent getLastIntent() {
        return mLastIntent;
    }

}
