/*
 * Builds a code-made RecyclerView over MemoryTaskManager.getInstance().selectedItems, with this
 * activity listening for check changes. A check writes straight into the shared item's selected
 * field, and no copy is kept here, so the shared list always holds the current choices. Back and
 * up both start MemoryActivity as a new task and close this screen.
 */
package com.bradator.global.drcapsule.atv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.drcapsule.core.MemoryTaskManager;
import com.bradator.global.drcapsule.view.RunningItemAdapter;
import com.dorvira.alyac.sdk.memory.MemoryClean;

/**
 * The running apps the memory screen found (MemoryTaskManager.selectedItems), each with its check
 * box: unchecked apps are left out of the next clean. Back returns to MemoryActivity.
 */
public class RunningAppsActivity extends AtvBaseToolbar implements RunningItemAdapter.OnItemCheckedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Like the other booster screens, it closes while the SDK is not licensed.
        if (!MemoryClean.INSTANCE.isAvailable()) {
            finish();
            return;
        }
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        RunningItemAdapter adapter = new RunningItemAdapter(this, MemoryTaskManager.getInstance().selectedItems);
        adapter.setListener(this);
        list.setAdapter(adapter);
        setContentView(list);
        initToolbar();
    }

    @Override
    public void onItemChecked(int position, boolean isSelected) {
        // The adapter position indexes the shared list directly, so the list must keep its order
        // while this screen is open.
        MemoryTaskManager.getInstance().selectedItems.get(position).selected = isSelected;
    }

    @Override
    public void onBackPressed() {
        navigateUp();
    }

    @Override
    public void navigateUp() {
        Intent intent = new Intent(getApplicationContext(), MemoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // finish drops this screen from the stack, so going back from MemoryActivity does not
        // return here.
        finish();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.dr_mem_boosterTitle);
    }
}
