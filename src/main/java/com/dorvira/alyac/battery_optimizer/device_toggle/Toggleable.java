/*
 * Contract for a switchable device setting: availability, current state, and on/off setters, each
 * given a Context.
 */
package com.dorvira.alyac.battery_optimizer.device_toggle;

import android.content.Context;

public interface Toggleable {
    boolean isAvailable(final Context context);
    boolean isEnabled(final Context context);

    void on(final Context context);
    void off(final Context context);
}
