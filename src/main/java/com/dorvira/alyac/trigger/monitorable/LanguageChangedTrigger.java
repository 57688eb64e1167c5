/*
 * Fires a single shared trigger each time the system locale changes. getInstance lazily creates
 * the one instance, prepare registers a receiver for the locale-changed broadcast, and release
 * unregisters it. The receiver fires the trigger for every broadcast it gets, without checking the
 * action.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.UniquePreparedTrigger;

@Trigger.AsSingleton(wrapper = UniquePreparedTrigger.class)
@Trigger.OnlyScreenOn
public class LanguageChangedTrigger extends UniquePreparedTrigger {

    private static LanguageChangedTrigger mInstance;
    public static LanguageChangedTrigger getInstance() {
        if (mInstance == null) {
            synchronized (LanguageChangedTrigger.class) {
                if (mInstance == null) {
                    mInstance = new LanguageChangedTrigger(false);
                }
            }
        }
        return mInstance;
    }

    /**
     * Held in a field so release can unregister the same receiver object that prepare registered.
     */
    private final BroadcastReceiver mLanguageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTrigger(LanguageChangedTrigger.this);
        }
    };

    private LanguageChangedTrigger(boolean disabled) {
        super(disabled);
    }

    @Override
    public void prepare() {
        super.prepare();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        getContext().registerReceiver(mLanguageChangeReceiver, intentFilter);
    }

    @Override
    public void release() {
        super.release();
        getContext().unregisterReceiver(mLanguageChangeReceiver);
    }
}
