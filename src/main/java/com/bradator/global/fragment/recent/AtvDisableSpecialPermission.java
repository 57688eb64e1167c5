/*
 * Shows, in a vertical list, the permission request codes that CommonUtil reports as still
 * missing. Each time a started activity returns, it recomputes that list and either refreshes the
 * list or leaves the screen once nothing is missing.
 */
package com.bradator.global.fragment.recent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.util.CommonUtil;

import java.util.ArrayList;

public class AtvDisableSpecialPermission extends AtvBaseToolbar {

    private
    RecyclerView recyclerView;
    private SpecialPermissionAdapter   adapter;
    private ArrayList<Integer>         permissions;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_disable_special_permission);
        initToolbar();

        // The list starts empty and is handed to CommonUtil, which returns the list the adapter
        // then shows.
        permissions = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.rv_special_permission);

        permissions = CommonUtil.getMissingPermissionRequestCodes(this, permissions);

        adapter = new SpecialPermissionAdapter(this, permissions);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public
    String getToolbarTitle () {
        return getString(R.string.STR_disable_special_permission_title);
    }

    @Override
    protected
    void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after any activity result, whatever the request code. It recomputes the missing
        // codes so a permission granted in the other screen drops out of the list.
        permissions = CommonUtil.getMissingPermissionRequestCodes(this, permissions);
        if(permissions.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            // With no missing codes left there is nothing to show, so the screen closes itself.
            onBackPressed();
        }
    }
}
