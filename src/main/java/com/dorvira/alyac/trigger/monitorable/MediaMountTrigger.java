/*
 * Tracks whether external storage is mounted and fires a single shared trigger on each change. The
 * constructor seeds the state from the storage directory reported by StorageUtils, and prepare
 * registers for media mounted and unmounted broadcasts. Each such broadcast updates the state and
 * fires the trigger; release unregisters the receiver.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvira.alyac.common_utils.utils.StorageUtils;
import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

import java.io.File;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
public class MediaMountTrigger extends UniquePreparedTrigger {

    private boolean mIsMounted = false;
    private static MediaMountTrigger mInstance;
    public static MediaMountTrigger getInstance() {
        if (mInstance == null) {
            synchronized (MediaMountTrigger.class) {
                if (mInstance == null) {
                    mInstance = new MediaMountTrigger();
                }
            }
        }
        return mInstance;
    }

    private MediaMountTrigger() { super(true); initIsMounted(); }

    @Override
    public void prepare() {
        super.prepare();

        IntentFilter intentFilter = new IntentFilter();
        // Media broadcasts carry a file: URI, so the filter needs this data scheme or they would
        // not match.
        intentFilter.addDataScheme(ContentResolver.SCHEME_FILE);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        getContext().registerReceiver(mMediaMountReceiver, intentFilter);
    }

    @Override
    public void release() {
        super.release();
        getContext().unregisterReceiver(mMediaMountReceiver);
    }

    @Override
    public void onTrigger(Trigger trigger) {
        super.onTrigger(trigger);
    }

    public boolean isMounted() {
        return mIsMounted;
    }

    private BroadcastReceiver mMediaMountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)
                    || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                // The lock is the receiver object itself, so updating the flag and firing run one
                // broadcast at a time on it.
                synchronized (this) {
                    // The flag follows the last broadcast: mounted sets it true, unmounted sets it
                    // false.
                    mIsMounted = intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED);
                    onTrigger(MediaMountTrigger.this);
                }
            }
        }
    };

    private void initIsMounted() {
        // Before any broadcast, the flag is true only if the directory is non-null and exists on
        // disk.
        File root = StorageUtils.getSDCardDirectory(getContext(), false);
        mIsMounted = root != null && root.exists();
    }
}
