/*
 * Callback that is handed the new Fragment when the shown fragment changes.
 */
package com.bradator.global.callui.incallservice.callback;

import android.app.Fragment;

public interface FragmentListener {

    public void onFragmentChanged(Fragment newFragment);
}
