/*
 * Shows the sticky scroll view test layout. All behavior comes from the views declared in that
 * layout.
 */
package com.bradator.global._test;

import android.app.Activity;
import android.os.Bundle;

import com.bradator.global.R;

public class AtvStickyScrollViewTest extends Activity {
    private static final String TAG = AtvStickyScrollViewTest.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._atv_sticky_scroll_view_test);
    }
}
