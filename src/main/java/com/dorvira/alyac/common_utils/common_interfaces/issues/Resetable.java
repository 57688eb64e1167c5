/*
 * Contract for objects that can reset themselves given a Context.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

import android.content.Context;

public interface Resetable {
    void reset(Context context);
}
