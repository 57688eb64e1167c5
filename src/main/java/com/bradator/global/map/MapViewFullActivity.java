/*
 * Screen that shows the full-size map layout below the shared toolbar, using a title taken from a
 * string resource.
 */
package com.bradator.global.map;

import android.os.Bundle;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;

public class MapViewFullActivity extends AtvBaseToolbar {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview_full);
        initToolbar();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.STR_mapfull);
    }
}
