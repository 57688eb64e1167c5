/*
 * Singleton trigger that fires whenever a broadcast for any of the three NFC discovery actions
 * arrives while prepared, and remembers the tag's string form for getLastDiscoveredTag. prepare
 * registers the receiver for those actions and release unregisters it.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
public class NfcDiscoverTrigger extends UniquePreparedTrigger {
    private static NfcDiscoverTrigger mInstance;
    private String mTag;
    private BroadcastReceiver mNfcConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED)
                    || intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED)
                    || intent.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                // A missing tag extra stores null rather than keeping the previous tag, so the
                // getter does not report an older tag for the current event.
                mTag = tag == null ? null : tag.toString();
                NfcDiscoverTrigger.this.onTrigger(NfcDiscoverTrigger.this);
            }
        }
    };

    private NfcDiscoverTrigger()
    {
        super(false);
    }

    public static NfcDiscoverTrigger getInstance() {
        if (mInstance == null) {
            synchronized (NfcDiscoverTrigger.class) {
                if (mInstance == null) {
                    mInstance = new NfcDiscoverTrigger();
                }
            }
        }

        return mInstance;
    }

    /**
     * Returns null before any discovery, or when the last intent carried no tag.
     */
    public synchronized String getLastDiscoveredTag() {
        return mTag;
    }

    @Override
    public void prepare()
    {
        super.prepare();
        // All three actions share one receiver, and onReceive checks the action against the same
        // three.
        IntentFilter nfcConnectionFilter = new IntentFilter();
        nfcConnectionFilter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        nfcConnectionFilter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        nfcConnectionFilter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        getContext().registerReceiver(mNfcConnectionReceiver, nfcConnectionFilter);
    }

    @Override
    public void release()
    {
        super.release();
        getContext().unregisterReceiver(mNfcConnectionReceiver);
    }
}
