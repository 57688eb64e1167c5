/*
 * Shows the apps reported by the memory cleaner and lets the user add or remove each one from its
 * white list. Start-up reuses the item list held by MemoryTaskManager or, if that list is empty,
 * runs a MemoryTask whose callback refills it and binds the screen once the result is OK. Two
 * buttons switch between a view of white-listed items (goBack) and a full view (refreshUserList).
 * Each list is rebuilt on a background thread and handed to a new WhiteItemAdapter on the UI
 * thread. Toggling a row updates the item, the cleaner's white list and the highlighted count
 * label.
 */
package com.bradator.global.drcapsule.atv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alyac.sdk.base.SDKResult;
import com.dorvira.alyac.sdk.memory.MemoryClean;
import com.dorvira.alyac.sdk.memory.MemoryCleanCallback;
import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.drcapsule.core.CapsuleItem;
import com.bradator.global.drcapsule.core.MemoryTask;
import com.bradator.global.drcapsule.core.MemoryTaskManager;
import com.bradator.global.drcapsule.drutil.DrUtil;
import com.bradator.global.drcapsule.view.WhiteItemAdapter;
import com.bradator.global.util.DialogUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.widget.AnimatedCheckBox;

import java.util.ArrayList;
import java.util.List;

public class WhiteListActivity extends AtvBaseToolbar  {

    /**
     * Uses the runtime class name as the log tag.
     */
    private final String logTag = this.getClass().getName();
    private Context context;
    private Resources resources;
    private MemoryClean memoryCleaner;
    private Dialog progressDialog;
    private WhiteItemAdapter adapter;
    private RecyclerView recyclerView;
    private View ignoreTotalButton;
    private AnimatedCheckBox ignoreTotalCheck;
    private TextView ignoreTotalText;
    private View ignoreUserButton;
    private AnimatedCheckBox ignoreItemCheck;
    private TextView ignoreItemText;
    /**
     * allItems is the same list object as MemoryTaskManager.items, so clearing or adding here
     * changes the manager's list too. refreshUserList backs the full view and goBack backs the
     * white-list view.
     */
    private ArrayList<CapsuleItem> allItems, refreshUserList, goBack;

    private int iconSize;
    /**
     * Size of goBack after each user-list refresh, then moved by one for each toggle, and shown in
     * the count label.
     */
    private int whiteCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the cleaner is unavailable the activity finishes without binding any views.
        if (!MemoryClean.INSTANCE.isAvailable()) {
            finish();
        } else {
            initResources();
            loadData();
            MemoryTaskManager.getInstance().startOptimize(this, "MEA");
        }
    }

    /**
     * Must run before loadData, because loadData reads allItems and bindViews reads resources.
     */
    private void initResources() {
        context = getApplicationContext();
        resources = context.getResources();
        memoryCleaner = MemoryClean.INSTANCE;
        allItems = MemoryTaskManager.getInstance().items;
        refreshUserList = new ArrayList<>();
        goBack = new ArrayList<>();
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.dr_icon_loadsize);
    }

    /**
     * Sets the layout and starts in the white-list view, with the item box checked and the total
     * box unchecked. The boxes are not clickable, so only the two button listeners change them.
     */
    private void bindViews() {
        setContentView(R.layout.layout_mem_whitelist);
        ignoreTotalButton = findViewById(R.id.bt_mem_ignoreTotal);
        ignoreUserButton = findViewById(R.id.bt_mem_ignoreUser);
        ignoreTotalCheck = findViewById(R.id.cb_mem_ignoreTotal);
        ignoreItemCheck = findViewById(R.id.cb_mem_ignoreItem);
        ignoreTotalText = findViewById(R.id.tv_mem_ignoreTotal);
        ignoreItemText = findViewById(R.id.tv_mem_ignoreItem);
        recyclerView = findViewById(R.id.rv_mem_whiteApps);

        ignoreTotalText.setText(resources.getString(R.string.dr_mem_ignoretotal, allItems.size()));
        // The count shows the current whiteCount until refreshUserList finishes and resets the
        // label on the UI thread.
        ignoreItemText.setText(buildCountText());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ignoreTotalCheck.setChecked(false);
        ignoreItemCheck.setChecked(true);
        ignoreTotalCheck.setClickable(false);
        ignoreItemCheck.setClickable(false);
        ignoreTotalButton.setOnClickListener(totalClickListener);
        ignoreUserButton.setOnClickListener(itemClickListener);

        refreshUserList();
    }

    /**
     * Formats whiteCount into the count string, colors the piece between the first and second "!!"
     * markers and removes the markers.
     */
    private SpannableString buildCountText() {
        return DrUtil.buildHighlightedText(
                resources.getString(R.string.dr_mem_ignorecount, whiteCount),
                "!!", 1,
                resources.getColor(R.color.drcolor_mem_whitelist));
    }

    /**
     * Makes the two boxes act like radio buttons. If the total view is already active it only
     * keeps its box checked; otherwise it switches boxes and rebuilds the full list.
     */
    private View.OnClickListener totalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ignoreItemCheck.isChecked()) {
                ignoreTotalCheck.setChecked(true);
            } else {
                ignoreTotalCheck.setChecked(true);
                ignoreItemCheck.setChecked(false);
                refreshTotalList();
            }
        }
    };

    /**
     * Mirror of the total listener. It rebuilds the white-list view only when switching away from
     * the total view.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ignoreTotalCheck.isChecked()) {
                ignoreItemCheck.setChecked(true);
            } else {
                ignoreItemCheck.setChecked(true);
                ignoreTotalCheck.setChecked(false);
                refreshUserList();
            }
        }
    };

    /**
     * Positions from this listener index goBack, so it must only be set on an adapter built from
     * goBack.
     */
    private WhiteItemAdapter.OnToggleListener userItemListener = new WhiteItemAdapter.OnToggleListener() {
        @Override
        public void onToggle(int targetPosition) {
            toggleUserItem(targetPosition);
        }
    };

    /**
     * Positions from this listener index refreshUserList, so it is paired with the full-list
     * adapter.
     */
    private WhiteItemAdapter.OnToggleListener totalItemListener = new WhiteItemAdapter.OnToggleListener() {
        @Override
        public void onToggle(int targetPosition) {
            toggleTotalItem(targetPosition);
        }
    };

    /**
     * The dialog is created only on the first show. Later show calls with an existing dialog do
     * nothing. Hiding dismisses the existing dialog, so it expects an earlier show(true).
     */
    private void showProgress(boolean show) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
                progressDialog.setCancelable(false);
            }
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * If the shared list already has items, the screen binds at once. Otherwise the list is loaded
     * asynchronously behind a non-cancelable progress dialog.
     */
    private void loadData() {
        if (allItems.size() > 0) {
            bindViews();
            initToolbar();
        } else {
            showProgress(true);
            MemoryTask task = new MemoryTask();
            task.setListener(new MemoryTask.MemoryResultListener() {
                @Override
                public void onResult(SDKResult result) {
                    // On RESULT_OK the views and toolbar are bound before the dialog is dismissed.
                    // Any other result dismisses the dialog and reports the error.
                    switch (result) {
                        case RESULT_OK:
                            bindViews();
                            initToolbar();
                            showProgress(false);
                            break;
                        default:
                            showProgress(false);
                            showError(result);
                            break;
                    }
                }
            });
            task.execute(loadCallback);
        }
    }

    private void showError(SDKResult result) {
        LogUtil.error(logTag, "errorResult : " + result.getMessage());
        Toast.makeText(getApplicationContext(), "errorResult : " + result.getMessage(),
                Toast.LENGTH_LONG).show();

        switch (result) {
            default:
                break;
        }
    }

    /**
     * onStart empties all three lists so a reload starts from nothing. onFinish appends converted
     * items to allItems.
     */
    private MemoryCleanCallback.OnGetWhiteEnableList loadCallback = new MemoryCleanCallback.OnGetWhiteEnableList() {
        @Override
        public void onStart() {
            LogUtil.debug(logTag, "onStart");
            refreshUserList.clear();
            goBack.clear();
            allItems.clear();
        }

        @Override
        public void onProgress(String s) {
            LogUtil.debug(logTag, "onProgress : " + s);
        }

        @Override
        public void onFinish(List<MemoryClean.WhiteInfo> whiteInfos) {
            LogUtil.debug(logTag, "onFinish");
            convertWhiteInfo(whiteInfos);
        }
    };

    @Override
    public String getToolbarTitle() {
        return resources.getString(R.string.dr_mem_ignorelistTitle);
    }

    /**
     * Back and toolbar-up both leave through returnToMemoryActivity.
     */
    @Override
    public void onBackPressed() {
        returnToMemoryActivity();
    }

    @Override
    public void navigateUp() {
        returnToMemoryActivity();
    }

    /**
     * Builds the full view in three passes. The result is unselected items first, then selected
     * items the cleaner reports as user-white, then the remaining selected items. For A
     * unselected, B selected and user-white, and C selected and not user-white, the list is [A, B,
     * C].
     */
    private void refreshTotalList() {
        Thread refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                refreshUserList.clear();

                for (CapsuleItem i : allItems) {
                    if (i.selected == false) {
                        refreshUserList.add(i);
                    }
                }
                for (CapsuleItem i : allItems) {
                    if (i.selected == true) {
                        // Marks enabled here; the third pass uses that flag to add the selected
                        // items this pass skipped.
                        if (memoryCleaner.isUserWhite(i.packageName)) {
                            i.enabled = true;
                            refreshUserList.add(i);
                        } else {
                            i.enabled = false;
                        }
                    }
                }
                for (CapsuleItem i : allItems) {
                    if (i.selected == true && i.enabled == false) {
                        refreshUserList.add(i);
                    }
                }
                // The adapter and RecyclerView are view objects, so they are set on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new WhiteItemAdapter(context, refreshUserList);
                        adapter.setListener(totalItemListener);
                        recyclerView.setAdapter(adapter);
                    }
                });
            }
        });
        refreshThread.start();
    }

    /**
     * Builds the white-list view from selected items only. User-white items come first, then the
     * other selected ones. With the A, B, C example the list is [B, C] and whiteCount becomes 2.
     */
    private void refreshUserList() {
        Thread refreshThread = new Thread(new Runnable() {
            @Override
            public void run() {
                goBack.clear();

                for (CapsuleItem i : allItems) {
                    if (i.selected == true) {
                        if (memoryCleaner.isUserWhite(i.packageName)) {
                            i.enabled = true;
                            goBack.add(i);
                        } else {
                            i.enabled = false;
                        }
                    }
                }
                // Each selected item is added once: either in the first loop with enabled true, or
                // here with enabled false.
                for (CapsuleItem i : allItems) {
                    if (i.selected == true && i.enabled == false) {
                        goBack.add(i);
                    }
                }
                whiteCount = goBack.size();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new WhiteItemAdapter(context, goBack);
                        adapter.setListener(userItemListener);
                        recyclerView.setAdapter(adapter);
                        ignoreItemText.setText(buildCountText());
                    }
                });
            }
        });
        refreshThread.start();

    }

    /**
     * i is a position in goBack. A selected item is deselected and removed from the white list,
     * and the count drops, for example from 2 to 1. An unselected item is selected, enabled and
     * added back. The row stays in the list until the next rebuild.
     */
    private void toggleUserItem(int i) {
        CapsuleItem item = goBack.get(i);

        List<String> tempList = new ArrayList<String>();
        tempList.add(item.packageName);

        if (item.selected) {
            whiteCount--;
            item.selected = false;
            memoryCleaner.removeWhiteList(tempList);
            LogUtil.debug(logTag, "remove: " + item.summary);
        } else {
            whiteCount++;
            item.selected = true;
            item.enabled = true;
            memoryCleaner.addWhiteList(tempList);
            LogUtil.debug(logTag, "add: " + item.summary);
        }
        ignoreItemText.setText(buildCountText());
    }

    /**
     * Same toggle as toggleUserItem, but i indexes refreshUserList and the same whiteCount is
     * adjusted.
     */
    private void toggleTotalItem(int i) {
        CapsuleItem item = refreshUserList.get(i);

        List<String> tempList = new ArrayList<String>();
        tempList.add(item.packageName);

        if (item.selected) {
            whiteCount--;
            item.selected = false;
            memoryCleaner.removeWhiteList(tempList);
            LogUtil.debug(logTag, "remove: " + item.summary);
        } else {
            whiteCount++;
            item.selected = true;
            item.enabled = true;
            memoryCleaner.addWhiteList(tempList);
            LogUtil.debug(logTag, "add: " + item.summary);
        }
        ignoreItemText.setText(buildCountText());
    }

    /**
     * selected comes from isWhite. enabled is left for the refresh passes to set. Label and icon
     * are loaded per item at iconSize pixels.
     */
    private void convertWhiteInfo(List<MemoryClean.WhiteInfo> list) {
        for (MemoryClean.WhiteInfo info : list) {
            CapsuleItem item = new CapsuleItem();
            item.selected = info.isWhite();
            item.packageName = info.getPackageName();
            item.summary = DrUtil.getAppLabel(context, item.packageName);
            item.icon = DrUtil.getAppIcon(context, item.packageName, iconSize);
            allItems.add(item);
        }
    }

    private void returnToMemoryActivity() {
        // The intent is started from the application context, which is not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is added.
        Intent memoryInent = new Intent(context, MemoryActivity.class);
        memoryInent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(memoryInent);
        // Applies the slide animation before finishing this activity.
        overridePendingTransition(R.anim.anim_dr_atvinleft, R.anim.anim_dr_atvoutright);
        finish();
    }
}
