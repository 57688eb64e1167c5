/*
 * Singleton trigger that fires on each package-removed broadcast while prepared and keeps that
 * intent for getLastIntent. It has the same structure as the package-added trigger but listens for
 * a different action.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
public class PackageRemovedTrigger extends UniquePreparedTrigger {
    private static PackageRemovedTrigger mInstance;
    private Intent mLastIntent;
    private BroadcastReceiver mPackageRemoveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED))
            {
                // Locks the anonymous receiver, so only concurrent runs of this onReceive are
                // serialized.
                synchronized (this) {
                    mLastIntent = intent;
                    PackageRemovedTrigger.this.onTrigger(PackageRemovedTrigger.this);
                }
            }
        }
    };

    private PackageRemovedTrigger()
    {
        super(false);
    }

    public static PackageRemovedTrigger getInstance() {
        if (mInstance == null) {
            synchronized (PackageInstalledTrigger.class) {
                if (mInstance == null) {
                    mInstance = new PackageRemovedTrigger();
                }
            }
        }

        return mInstance;
    }

    @Override
    public void prepare()
    {
        super.prepare();
        // Removal broadcasts carry a package: URI, so the filter needs that data scheme to match.
        // Priority 1000 puts this receiver early among ordered receivers.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.setPriority(1000);
        filter.addDataScheme("package");
        getContext().registerReceiver(mPackageRemoveReceiver, filter);
    }

    @Override
    public void release()
    {
        super.release();
        getContext().unregisterReceiver(mPackageRemoveReceiver);
    }

    /**
     * Null until the first removal; the intent's data URI names the removed package.
     */
    public Intent getLastIntent() {
        return mLastIntent;
    }
}
