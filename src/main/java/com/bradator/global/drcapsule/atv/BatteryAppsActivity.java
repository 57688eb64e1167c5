/*
 * Builds its screen in code, with no layout: a RecyclerView backed by the shared
 * BatteryTaskManager item list, with this activity as the click listener. Adapter positions index
 * straight into BatteryTaskManager.getInstance().items, so that list must keep its order while the
 * screen is shown. Back and toolbar up both go through navigateUp.
 */
package com.bradator.global.drcapsule.atv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.drcapsule.core.BatteryTaskManager;
import com.bradator.global.drcapsule.view.UsingItemAdapter;
import com.dorvira.alyac.sdk.battery.BatteryOptimizer;

/**
 * The battery-using apps the battery screen found (BatteryTaskManager.items) with their share of
 * use; an app's stop button opens its system page, where it can be stopped. Back returns to
 * BatteryActivity.
 */
public class BatteryAppsActivity extends AtvBaseToolbar implements UsingItemAdapter.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen closes at once when the optimizer reports itself unavailable, and the return
        // skips building the list.
        if (!BatteryOptimizer.INSTANCE.isAvailable()) {
            finish();
            return;
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        UsingItemAdapter adapter = new UsingItemAdapter(this, BatteryTaskManager.getInstance().items);
        adapter.setClickListener(this);
        list.setAdapter(adapter);
        setContentView(list);
        initToolbar();
    }

    @Override
    public void onItemClick(int position) {
        String packageName = BatteryTaskManager.getInstance().items.get(position).packageName;
        // Opens the system app-details page for that package, addressed by a "package:" URI.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
    }

    @Override
    public void onBackPressed() {
        navigateUp();
    }

    @Override
    public void navigateUp() {
        // Starts BatteryActivity as a new task instead of just popping back.
        Intent intent = new Intent(getApplicationContext(), BatteryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // finish removes this screen, so pressing back on BatteryActivity does not return here.
        finish();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.dr_btr_batteryTitle);
    }
}
