/*
 * Exposes an inexact alarm scheduler as a public trigger. It builds an
 * InexactAlarmSchedulerTrigger from the same arguments and, while prepared, listens on the event
 * bus for scheduler objects. When the bus delivers the exact wrapped instance, it fires itself, so
 * listeners see this wrapper rather than the inner scheduler.
 */
package com.dorvira.alyac.trigger.monitorable;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.TriggerListener;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class InexactSchedulerTrigger extends Trigger implements Monitorable {

    private final AbstractSchedulerTrigger mSchedulerTrigger;

    public InexactSchedulerTrigger(boolean disabled, long triggerAtMillis, long interval, int schedulerID) {
        super(disabled);
        mSchedulerTrigger = new InexactAlarmSchedulerTrigger(disabled, triggerAtMillis, interval, schedulerID);
    }

    public InexactSchedulerTrigger(TriggerListener listener, long triggerAtMillis, long interval, int schedulerID) {
        super(listener);
        mSchedulerTrigger = new InexactAlarmSchedulerTrigger(listener, triggerAtMillis, interval, schedulerID);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onJobSchedulerTrigger(JobSchedulerTrigger trigger) {
        // Identity comparison: only the wrapped object counts, not another scheduler that happens
        // to share its ID.
        if (trigger == mSchedulerTrigger) {
            onTrigger(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onAlarmSchedulerTrigger(InexactAlarmSchedulerTrigger trigger) {
        if (trigger == mSchedulerTrigger) {
            onTrigger(this);
        }
    }

    @Override
    public void onTrigger(Trigger trigger) {
        super.onTrigger(trigger);
    }

    @Override
    public void prepare() {
        // Subscribing before the inner prepare means the bus is already listening when the alarm
        // is armed; release reverses both steps.
        event.register(this);
        mSchedulerTrigger.prepare();
    }

    @Override
    public void release() {
        event.unregister(this);
        mSchedulerTrigger.release();
    }

    public int getSchedulerID() { return mSchedulerTrigger.getSchedulerID(); }

    public long getInterval() { return mSchedulerTrigger.getInterval(); }
}
