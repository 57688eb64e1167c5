package com.dorvira.alyac.trigger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvira.alyac.trigger.monitorable.BootCompletedTrigger;

/**
 * The manifest receiver named by BootCompletedTrigger: fires it when the device has booted.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            BootCompletedTrigger trigger = BootCompletedTrigger.getInstance();
            trigger.onTrigger(trigger);
        }
    }
}
