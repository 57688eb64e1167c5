/*
 * Broadcast receiver base that keeps a list of triggers and, through onTrigger, fires each one in
 * registration order with itself as the argument. Registering a trigger twice makes it fire twice,
 * and releaseTrigger removes one occurrence.
 */
package com.dorvira.alyac.trigger.monitorable;

import android.content.BroadcastReceiver;

import com.dorvira.alyac.trigger.Trigger;

import java.util.ArrayList;
import java.util.List;

public abstract class MonoStateReceiver extends BroadcastReceiver {
    protected List<Trigger> mRegisteredTrigger = new ArrayList<>();

    public void registerTrigger(Trigger trigger) {
        mRegisteredTrigger.add(trigger);
    }

    public void releaseTrigger(Trigger trigger) {
        mRegisteredTrigger.remove(trigger);
    }

    protected void onTrigger() {
        for (Trigger trigger : mRegisteredTrigger) {
            trigger.onTrigger(trigger);
        }
    }
}
