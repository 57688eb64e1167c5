/*
 * Contract deciding, given a Context, whether something is notifiable.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

import android.content.Context;

public interface NotifyEvaluator {
    boolean isNotifiable(Context context);
}
