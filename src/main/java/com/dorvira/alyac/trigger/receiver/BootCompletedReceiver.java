/*
 * Handles the boot broadcast. After a reboot the process may start with no Trigger context set, so
 * the receiver supplies the application context before firing the trigger.
 */
package com.dorvira.alyac.trigger.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.monitorable.BootCompletedTrigger;

/**
 * The manifest receiver named by BootCompletedTrigger: fires it when the device has booted.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // The context is set only when missing, so one already set by an SDK initialize is
            // kept.
            if (Trigger.getApplicationContext() == null) {
                Trigger.setApplicationContext((Application) context.getApplicationContext());
            }
            BootCompletedTrigger trigger = BootCompletedTrigger.getInstance();
            // The trigger is passed to onTrigger as its own argument.
            trigger.onTrigger(trigger);
        }
    }
}
