/*
 * Singleton trigger with no receiver of its own: the annotation names BootCompletedReceiver as its
 * external receiver, and onTrigger only forwards to the base Trigger implementation.
 */
package com.dorvira.alyac.trigger.monitorable;

import com.dorvira.alyac.trigger.Trigger;
import com.dorvira.alyac.trigger.receiver.BootCompletedReceiver;

@Trigger.HasExternalReceiver(
        target = BootCompletedReceiver.class
)
public class BootCompletedTrigger extends Trigger {
    private static BootCompletedTrigger mInstance;
    private BootCompletedTrigger() {
        super(false);
    }

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static BootCompletedTrigger getInstance() {
        if (mInstance == null) {
            synchronized (BootCompletedTrigger.class) {
                if (mInstance == null)
                    mInstance = new BootCompletedTrigger();
            }
        }
        return mInstance;
    }

    @Override
    public void onTrigger(Trigger context) {
        super.onTrigger(context);
    }
}
