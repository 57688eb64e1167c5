/*
 * Drives a battery screen that first scans per-app battery use through the optimizer SDK, then
 * optimizes on request and shows the result. The work runs in BatteryTask instances that take
 * callback objects. The use callback fills the shared BatteryTaskManager items and names lists;
 * the screen reads items for its top three apps, and the optimize task receives names as its
 * package list. Every screen change goes through updateState, which stores a state code and
 * switches view visibility on the UI thread; back and up navigation read that stored code to
 * decide whether to leave or return to the overview. The time of each optimization is kept in
 * preferences, so a new run within 30 minutes skips straight to the result screen.
 */
package com.bradator.global.drcapsule.atv;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alyac.sdk.base.SDKResult;
import com.dorvira.alyac.sdk.battery.BatteryOptimizer;
import com.dorvira.alyac.sdk.battery.BatteryOptimizerCallback;
import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.drcapsule.core.BatteryTask;
import com.bradator.global.drcapsule.core.BatteryTaskManager;
import com.bradator.global.drcapsule.core.CapsuleItem;
import com.bradator.global.drcapsule.drutil.DrUtil;
import com.bradator.global.drcapsule.view.CircleAnimProgressView;
import com.bradator.global.drcapsule.view.SpreadAnimation;
import com.bradator.global.util.DialogUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The base toolbar activity calls back into getToolbarTitle and navigateUp, both overridden at the
 * end of this class.
 */
public class BatteryActivity extends AtvBaseToolbar {
    /**
     * Set in initResources and used for SDK calls, icon loading and preference reads and writes.
     */
    private Context appContext;
    private BatteryOptimizer optimizer;
    private Resources resources;

    private ConstraintLayout optimizeContainer;
    private ConstraintLayout progressContainer;
    private ConstraintLayout checkAppContainer;
    private ConstraintLayout statusContainer;
    private ConstraintLayout adBanner;
    private ConstraintLayout app1Container;
    private ConstraintLayout app2Container;
    private ConstraintLayout app3Container;

    private TextView remainText;
    private TextView batteryText;
    private TextView progressText;

    private TextView moreText;
    private TextView consumedAppsText;
    private TextView noAppsText;
    private TextView appNameText;
    private TextView checkingText;
    private TextView completedText;
    private TextView remainingText;
    private TextView remainingTimeText;
    private TextView exitAppText;

    private ImageView batteryIcon;
    private ImageView appIcon;
    private ImageView optimizeButton;
    private ImageView alertIcon;
    private ImageView checkDoneIcon;

    private View borderView;

    private ProgressBar checkingProgress;

    private CircleAnimProgressView progressView;
    private CircleAnimProgressView doneView;

    private Animation slideInLeft;
    private Animation slideInBottom;
    private Animation scaleShow;
    private Animation scaleHide;
    private Animation fadeIn;
    private Animation fadeOut;

    private SpreadAnimation spreadAnimation;

    /**
     * Holds three holders in the order app1, app2, app3, so stateUsingDone can fill them by index
     * 0 to 2.
     */
    private ArrayList<AppItemHolder> appItems;

    /**
     * Pixel size from a dimension resource, passed to each DrUtil.getAppIcon call so scan and
     * progress icons load at the same size.
     */
    private int iconSize;

    private Toast toast;
    private Dialog loadingDialog;

    private final String logTag = "DR_BATTERY";
    private final int animDuration = 300;

    /**
     * Holds the last code passed to updateState. It is written on the calling thread before the UI
     * runnable runs, so handleStateEvent can see a state whose screen is not drawn yet.
     */
    private int state;
    /**
     * These are final fields set from literals, which makes them constant variables that the
     * switch statements can use as case labels.
     */
    private final int stateUsingStart = 0;
    private final int stateUsingDone = 1;
    private final int stateOptimizeStart = 2;
    private final int stateOptimizeProgress = 3;
    private final int stateOptimizeDone = 4;
    private final int stateOptimizeDoneAnim = 5;
    private final int stateQuickDone = 6;
    private final int stateOptimizeApp = 7;


    /**
     * Sends the "BOT" code, then calls startOptimize, which may go straight to the quick-done
     * screen instead of starting a task.
     */
    private View.OnClickListener optimizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BatteryTaskManager.getInstance().startOptimize(getApplicationContext(), "BOT");
            startOptimize();
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openAppsList();
        }
    };

    /**
     * Opens a fixed address with ACTION_VIEW in a new task. The "BDR" code is sent only if
     * startActivity did not throw; when no app can handle the view, the exception is printed and
     * nothing else happens.
     */
    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("http://advert.vendor.example/?event=201808021084325"));
                startActivity(intent);
                BatteryTaskManager.getInstance().startOptimize(getApplicationContext(), "BDR");
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered only on doneView in stateOptimizeDoneAnim. When its fill reaches the end, the
     * screen moves to stateOptimizeDone.
     */
    private CircleAnimProgressView.OnAnimDoneListener animDoneListener = new CircleAnimProgressView.OnAnimDoneListener() {
        @Override
        public void onAnimDone(int progress) {
            updateState(stateOptimizeDone, 0, 0);
        }
    };

    /**
     * Callback for the use scan. It fills the shared lists that stateUsingDone,
     * updateBatteryStatus and startOptimize read later.
     */
    private BatteryOptimizerCallback.OnGetBatteryUsing usingCallback = new BatteryOptimizerCallback.OnGetBatteryUsing() {
        @Override
        public void onStart() {
            LogUtil.debug(logTag, "onStart: ");
            // Both lists are cleared at scan start, so a repeated scan replaces the previous
            // results instead of appending to them.
            BatteryTaskManager.getInstance().items.clear();
            BatteryTaskManager.getInstance().names.clear();
        }

        @Override
        public void onProgress(int progress) {
            LogUtil.debug(logTag, "onProgress: " + progress);
        }

        @Override
        public void onFinish(List<BatteryOptimizer.BatteryUsingInfo> list) {
            LogUtil.debug(logTag, "onFinish: ");
            // Each entry becomes a CapsuleItem. For a use of 12.876, count is 12 because the cast
            // truncates, ratio keeps 12.876, and title is "12.88%". String.format uses the default
            // locale, so the decimal separator can differ.
            for (BatteryOptimizer.BatteryUsingInfo info : list) {
                CapsuleItem item = new CapsuleItem();
                item.packageName = info.getPackageName();
                item.summary = info.getAppLabel();
                item.icon = DrUtil.getAppIcon(appContext, item.packageName, iconSize);
                item.count = (int) info.getUsingPercentage();
                item.ratio = info.getUsingPercentage();
                item.title = String.format("%.2f", info.getUsingPercentage()) + "%";

                BatteryTaskManager.getInstance().items.add(item);
                // names stays parallel to items in the same order, and it is the package list the
                // optimize task receives.
                BatteryTaskManager.getInstance().names.add(item.packageName);
            }
        }
    };

    /**
     * Callback for the optimize task. It moves the screen through start, per-app progress and one
     * of the two finish paths.
     */
    private BatteryOptimizerCallback.OnOptimize optimizeCallback = new BatteryOptimizerCallback.OnOptimize() {
        @Override
        public void onStart() {
            LogUtil.debug(logTag, "onStart: ");
            for(String item: BatteryTaskManager.getInstance().names) {
                LogUtil.debug(logTag, "pkname : " + item);
            }
            // Switches from the overview to the progress ring and the current-app view.
            updateState(stateOptimizeStart, 0, 0);
        }

        @Override
        public void onProgress(int progress, String pkName, String appLabel, long optimizedTime) {
            LogUtil.debug(logTag, "progress: " + progress);
            LogUtil.debug(logTag, "pkName: " + pkName);
            LogUtil.debug(logTag, "appLabel: " + appLabel);
            LogUtil.debug(logTag, "optimizedTime: " + optimizedTime);
            // Each progress report makes two updateState calls. The first moves the ring and shows
            // minutes; the second shows the icon and label of the app being handled. The stored
            // state therefore ends at stateOptimizeApp after every report.
            updateState(stateOptimizeProgress, progress, DrUtil.getMinutes(optimizedTime));
            updateState(stateOptimizeApp, DrUtil.getAppIcon(appContext, pkName, iconSize), appLabel);
        }

        @Override
        public void onFinish(int count, long optimizedTime) {
            LogUtil.debug(logTag, "onFinish: ");
            LogUtil.debug(logTag, "count: " + count);
            LogUtil.debug(logTag, "optimizedTime: " + optimizedTime);

            // BTRTIME is the timestamp wasOptimizedRecently reads; BTROPTIMIZE keeps the time
            // gained by this run.
            try {
                DrUtil.putPrefLong(appContext, "BTRTIME", System.currentTimeMillis());
                DrUtil.putPrefLong(appContext, "BTROPTIMIZE", optimizedTime);
                // With at least one app optimized, the calling thread pauses 500 ms and then the
                // animated finish runs. With a count of zero the quick-done screen appears
                // directly. An interrupted sleep lands in the catch and skips the screen change.
                if (count > 0) {
                    Thread.sleep(500);
                    // getRemainTime is queried twice, once for hours and once for minutes, and the
                    // two values go out as arg1 and arg2.
                    updateState(stateOptimizeDoneAnim, DrUtil.getHours(optimizer.getRemainTime(appContext)), DrUtil.getMinutes(optimizer.getRemainTime(appContext)));
                } else {
                    updateState(stateQuickDone, DrUtil.getHours(optimizer.getRemainTime(appContext)), DrUtil.getMinutes(optimizer.getRemainTime(appContext)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing names means a later startOptimize without a new scan sees an empty list and
            // takes the quick-done path. The at-least-15 check in updateBatteryStatus then sees
            // zero.
            BatteryTaskManager.getInstance().names.clear();
        }

        @Override
        public void onCancel(int count, long optimizedTime) {
            LogUtil.debug(logTag, "onCancel: ");
        }
    };

    /**
     * The order matters. initResources creates appItems before bindViews adds to it, listeners
     * need the bound views, and startUsingScan runs last because updateState touches those views.
     * If the SDK is unavailable, the activity finishes before any layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BatteryOptimizer.INSTANCE.isAvailable()) {
            finish();
            return;
        }
        setContentView(R.layout.layout_battery);
        initResources();
        bindViews();
        initToolbar();
        setListeners();
        startUsingScan();
    }

    /**
     * Loads the animations once and reuses them. Each updateState case sets its own duration
     * before it starts an animation.
     */
    private void initResources() {
        appContext = getApplicationContext();
        resources = getResources();
        optimizer = BatteryOptimizer.INSTANCE;
        appItems = new ArrayList<>();
        iconSize = resources.getDimensionPixelSize(R.dimen.dr_icon_loadsize);
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_left);
        slideInBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        scaleShow = AnimationUtils.loadAnimation(this, R.anim.anim_dr_scale_show);
        scaleHide = AnimationUtils.loadAnimation(this, R.anim.anim_dr_scale_hide);
        fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        // fadeIn and slideInBottom keep their resource durations here; updateState sets them
        // before each use.
        slideInLeft.setDuration(animDuration);
        scaleShow.setDuration(animDuration);
        scaleHide.setDuration(animDuration);
        fadeOut.setDuration(animDuration);
        // Sends the "BAV" code each time the screen is created.
        BatteryTaskManager.getInstance().startOptimize(this, "BAV");
    }

    private void bindViews() {
        optimizeContainer = (ConstraintLayout) findViewById(R.id.ct_btr_optimizeContainer);
        progressContainer = (ConstraintLayout) findViewById(R.id.ct_btr_progressContainer);
        checkAppContainer = (ConstraintLayout) findViewById(R.id.ct_btr_checkappContainer);
        statusContainer = (ConstraintLayout) findViewById(R.id.ct_btr_statusContainer);
        adBanner = (ConstraintLayout) findViewById(R.id.dr_ad_banner);
        remainText = (TextView) findViewById(R.id.tv_btr_remain);
        // Child views are looked up inside their containers rather than from the activity root.
        optimizeButton = (ImageView) optimizeContainer.findViewById(R.id.iv_btr_optimize);
        alertIcon = (ImageView) optimizeContainer.findViewById(R.id.iv_btr_alert);
        batteryText = (TextView) optimizeContainer.findViewById(R.id.tv_btr_battery);
        batteryIcon = (ImageView) optimizeContainer.findViewById(R.id.iv_btr_battery);
        spreadAnimation = (SpreadAnimation) optimizeContainer.findViewById(R.id.sa_btr_spread);
        progressView = (CircleAnimProgressView) progressContainer.findViewById(R.id.cp_btr_progress);
        doneView = (CircleAnimProgressView) progressContainer.findViewById(R.id.cp_btr_done);
        progressText = (TextView) progressContainer.findViewById(R.id.tv_btr_progress);
        remainingText = (TextView) progressContainer.findViewById(R.id.tv_btr_remaining);
        completedText = (TextView) progressContainer.findViewById(R.id.tv_btr_completed);
        remainingTimeText = (TextView) progressContainer.findViewById(R.id.tv_btr_remainingtime);
        borderView = progressContainer.findViewById(R.id.v_btr_smallboder);
        appIcon = (ImageView) checkAppContainer.findViewById(R.id.iv_btr_icon);
        appNameText = (TextView) checkAppContainer.findViewById(R.id.tv_btr_name);
        consumedAppsText = (TextView) statusContainer.findViewById(R.id.tv_btr_consumapps);
        noAppsText = (TextView) statusContainer.findViewById(R.id.tv_btr_noapps);
        moreText = (TextView) statusContainer.findViewById(R.id.tv_btr_more);
        checkingProgress = (ProgressBar) statusContainer.findViewById(R.id.pb_btr_checking);
        checkDoneIcon = (ImageView) statusContainer.findViewById(R.id.iv_btr_checkdone);
        exitAppText = (TextView) statusContainer.findViewById(R.id.tv_btr_exitapp);
        checkingText = (TextView) statusContainer.findViewById(R.id.tv_btr_checking);
        app1Container = (ConstraintLayout) statusContainer.findViewById(R.id.v_btr_app1);
        app2Container = (ConstraintLayout) statusContainer.findViewById(R.id.v_btr_app2);
        app3Container = (ConstraintLayout) statusContainer.findViewById(R.id.v_btr_app3);
        // This runs last because it needs app1Container to app3Container, which are bound just
        // above.
        bindAppItems();
    }

    /**
     * The add order fixes the index mapping: 0 is app1, 1 is app2, 2 is app3.
     */
    private void bindAppItems() {
        AppItemHolder tmp = new AppItemHolder();
        tmp.bind(app1Container);
        appItems.add(tmp);
        tmp = new AppItemHolder();
        tmp.bind(app2Container);
        appItems.add(tmp);
        tmp = new AppItemHolder();
        tmp.bind(app3Container);
        appItems.add(tmp);
    }

    private void setListeners() {
        optimizeButton.setOnClickListener(optimizeClickListener);
        moreText.setOnClickListener(moreClickListener);
        adBanner.setOnClickListener(adClickListener);
    }

    // Records the new state and updates the screen for it on the UI thread.
    private void updateState(final int newState, final Object arg1, final Object arg2) {
        // Only the view changes are posted to the UI thread; the state field changes at once, even
        // when the caller is a task callback thread.
        state = newState;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (newState) {
                    // arg1 must be an Integer battery percentage. This case shows the overview and
                    // the top-apps area, hides every progress and result view, and animates the
                    // overview in.
                    case stateUsingStart:
                        updateBatteryStatus((Integer) arg1);
                        consumedAppsText.setVisibility(View.VISIBLE);
                        moreText.setVisibility(View.VISIBLE);
                        optimizeContainer.setVisibility(View.VISIBLE);
                        remainText.setVisibility(View.VISIBLE);
                        statusContainer.setVisibility(View.VISIBLE);

                        progressContainer.setVisibility(View.INVISIBLE);
                        progressText.setVisibility(View.INVISIBLE);
                        checkAppContainer.setVisibility(View.INVISIBLE);
                        exitAppText.setVisibility(View.INVISIBLE);
                        checkingProgress.setVisibility(View.INVISIBLE);
                        checkingText.setVisibility(View.INVISIBLE);
                        doneView.setVisibility(View.INVISIBLE);
                        completedText.setVisibility(View.INVISIBLE);
                        remainingTimeText.setVisibility(View.INVISIBLE);
                        remainingText.setVisibility(View.INVISIBLE);
                        borderView.setVisibility(View.INVISIBLE);
                        adBanner.setVisibility(View.INVISIBLE);

                        fadeIn.setDuration(animDuration);
                        scaleShow.setDuration(animDuration);
                        remainText.startAnimation(fadeIn);
                        optimizeContainer.startAnimation(scaleShow);
                        break;
                    // Fills at most three holders, following the order of items. With five items,
                    // i reaches 3 and the loop stops. With one item, only app1 is filled and the
                    // other two keep whatever visibility they had.
                    case stateUsingDone:
                        int i = 0;
                        for (CapsuleItem item : BatteryTaskManager.getInstance().items) {
                            if (i == 3)
                                break;
                            appItems.get(i).icon.setImageDrawable(item.icon);
                            // Shows the truncated count, not the two-decimal title, so 12.876
                            // appears as "12%".
                            appItems.get(i).percentText.setText(item.count + "%");
                            appItems.get(i).view.setVisibility(View.VISIBLE);
                            appItems.get(i).view.startAnimation(slideInLeft);
                            appItems.get(i++).view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppsList();
                                }
                            });
                        }
                        break;
                    // Sends the "BOV" code, stops the spread effect, and resets the ring to 0 in
                    // forward gradient mode before showing the progress views.
                    case stateOptimizeStart:
                        BatteryTaskManager.getInstance().startOptimize(getApplicationContext(), "BOV");
                        spreadAnimation.clearItems();
                        checkingText.setText(getResources().getString(R.string.dr_btr_checking));
                        progressView.setReverse(false);
                        progressView.setGradient(true);
                        progressView.setProgress(0);
                        progressContainer.setVisibility(View.VISIBLE);
                        progressText.setVisibility(View.VISIBLE);
                        checkAppContainer.setVisibility(View.VISIBLE);
                        exitAppText.setVisibility(View.VISIBLE);
                        checkingProgress.setVisibility(View.VISIBLE);
                        checkingText.setVisibility(View.VISIBLE);

                        consumedAppsText.setVisibility(View.INVISIBLE);
                        moreText.setVisibility(View.INVISIBLE);
                        optimizeContainer.setVisibility(View.INVISIBLE);
                        remainText.setVisibility(View.INVISIBLE);
                        app1Container.setVisibility(View.INVISIBLE);
                        app2Container.setVisibility(View.INVISIBLE);
                        app3Container.setVisibility(View.INVISIBLE);
                        break;
                    // arg1 is the progress as an Integer, animated over 500 ms; arg2 is the
                    // minutes value from onProgress, put into the check-time string.
                    case stateOptimizeProgress:
                        progressView.animateProgressFor((Integer) arg1, 500);
                        progressText.setText(resources.getString(R.string.dr_btr_checktime, (Integer) arg2));
                        break;
                    // Reached when optimization is skipped or found no apps. The done ring is set
                    // full at once, without the fill animation. arg1 and arg2 are hours and
                    // minutes of remaining time, so 3 and 20 become the hour-minute string for 3 h
                    // 20 m.
                    case stateQuickDone:
                        BatteryTaskManager.getInstance().startOptimize(getApplicationContext(), "BOE");
                        BatteryTaskManager.getInstance().startOptimize(getApplicationContext(), "BAU");

                        doneView.setProgress(100);
                        doneView.setColor(resources.getColor(R.color.drcolor_progress_end));
                        remainingTimeText.setText(getString(R.string.dr_btr_hmtime, (Integer) arg1, (Integer) arg2));
                        progressContainer.setVisibility(View.VISIBLE);
                        doneView.setVisibility(View.VISIBLE);
                        completedText.setVisibility(View.VISIBLE);
                        remainingTimeText.setVisibility(View.VISIBLE);
                        remainingText.setVisibility(View.VISIBLE);
                        borderView.setVisibility(View.VISIBLE);
                        adBanner.setVisibility(View.VISIBLE);
                        moreText.setVisibility(View.INVISIBLE);
                        remainText.setVisibility(View.INVISIBLE);
                        optimizeContainer.setVisibility(View.INVISIBLE);
                        progressText.setVisibility(View.INVISIBLE);
                        statusContainer.setVisibility(View.INVISIBLE);
                        checkAppContainer.setVisibility(View.INVISIBLE);
                        app1Container.setVisibility(View.INVISIBLE);
                        app2Container.setVisibility(View.INVISIBLE);
                        app3Container.setVisibility(View.INVISIBLE);
                        consumedAppsText.setVisibility(View.INVISIBLE);

                        fadeIn.setDuration(200);
                        slideInBottom.setDuration(200);
                        doneView.startAnimation(fadeIn);
                        adBanner.startAnimation(slideInBottom);
                        break;
                    // Reached from animDoneListener. remainingTimeText already holds the text set
                    // in stateOptimizeDoneAnim, so this case only reveals the result views and
                    // slides the banner in.
                    case stateOptimizeDone:
                        BatteryTaskManager.getInstance().startOptimize(getApplicationContext(), "BOE");
                        BatteryTaskManager.getInstance().startOptimize(getApplicationContext(), "BAU");
                        doneView.setProgress(100);
                        doneView.setColor(resources.getColor(R.color.drcolor_progress_end));
                        completedText.setVisibility(View.VISIBLE);
                        remainingTimeText.setVisibility(View.VISIBLE);
                        remainingText.setVisibility(View.VISIBLE);
                        borderView.setVisibility(View.VISIBLE);
                        adBanner.setVisibility(View.VISIBLE);
                        progressText.setVisibility(View.INVISIBLE);
                        statusContainer.setVisibility(View.INVISIBLE);
                        checkAppContainer.setVisibility(View.INVISIBLE);
                        fadeIn.setDuration(200);
                        slideInBottom.setDuration(200);
                        doneView.startAnimation(fadeIn);
                        adBanner.startAnimation(slideInBottom);
                        break;
                    // progressView drains from its current value to 0 while doneView fills from 0
                    // to 100, both over 1000 ms. Only doneView keeps a done listener and
                    // progressView's listener is cleared, so the move to stateOptimizeDone happens
                    // once.
                    case stateOptimizeDoneAnim:
                        progressText.setText(resources.getString(R.string.dr_btr_complete));
                        remainingTimeText.setText(getString(R.string.dr_btr_hmtime, (Integer) arg1, (Integer) arg2));
                        doneView.setProgress(0);
                        doneView.setVisibility(View.VISIBLE);
                        progressView.setReverse(true);
                        progressView.setGradient(false);
                        progressView.animateProgressFor(0, 1000);
                        doneView.animateProgressFor(100, 1000);
                        doneView.setOnAnimDoneListener(animDoneListener);
                        progressView.setOnAnimDoneListener(null);
                        break;
                    // arg1 must be a Drawable and arg2 a String label; the icon gets a short 100
                    // ms scale-in for each app.
                    case stateOptimizeApp:
                        appIcon.setImageDrawable((Drawable) arg1);
                        appNameText.setText((String) arg2);
                        scaleShow.setDuration(100);
                        appIcon.startAnimation(scaleShow);
                        break;
                }
            }
        });
    }

    /**
     * The dialog is created on first use and shown again on later calls. Hiding acts only while it
     * is showing, so an extra close call does nothing.
     */
    private void showLoading(boolean open) {
        if (open) {
            if (loadingDialog == null) {
                loadingDialog = DialogUtil.showLoadingDialog(BatteryActivity.this, loadingDialog);
                loadingDialog.setCancelable(false);
            } else {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * The text shows the percentage passed in, but the full-charge check and the icon use a fresh
     * reading. Branches are tried in order: charging, optimized within 30 minutes, at least 15
     * scanned packages, otherwise the default recommendation.
     */
    private void updateBatteryStatus(int percentage) {
        int wpercent = (int) optimizer.getCurrentBatteryPercentage();
        batteryText.setText(percentage + "%");
        if (optimizer.isCharging()) {
            if (wpercent == 100) {
                remainText.setText(resources.getString(R.string.dr_btr_recommendation4));
            } else {
                String c = getString(R.string.dr_btr_hmtime, DrUtil.getHours(optimizer.getChargingRemainTime(appContext)),
                        DrUtil.getMinutes(optimizer.getChargingRemainTime(appContext)));
                remainText.setText(resources.getString(R.string.dr_btr_recommendation1, c));
            }
            batteryIcon.setImageDrawable(resources.getDrawable(R.drawable.svg_dr_batter_ic));
        } else if (wasOptimizedRecently()) {
            // Uses the last-optimized time reported by the SDK, not the BTRTIME preference that
            // wasOptimizedRecently checked.
            long time = DrUtil.getMinutes(optimizer.getLastOptimizedTime());
            remainText.setText(getString(R.string.dr_btr_recommendation2, (int) time));
            updateBatteryIcon(wpercent);
        } else if (BatteryTaskManager.getInstance().names.size() >= 15) {
            remainText.setText(resources.getString(R.string.dr_btr_recommendation3));
            updateBatteryIcon(wpercent);
        } else {
            remainText.setText(resources.getString(R.string.dr_btr_recommendation4));
            updateBatteryIcon(wpercent);
        }
    }

    /**
     * Each band includes its upper bound. For example, 45 picks the 26–45 icon with the low
     * colour, and 46 picks the 46–55 icon with the high colour. Up to 45 uses the low colour;
     * above that uses the high colour.
     */
    private void updateBatteryIcon(int percentage) {
        if (percentage <= 5) {
            batteryIcon.setImageDrawable(resources.getDrawable(R.drawable.svg_dr_batter_ic_1_5));
            batteryText.setTextColor(resources.getColor(R.color.drcolor_btr_low));
        } else if (percentage <= 25) {
            batteryIcon.setImageDrawable(resources.getDrawable(R.drawable.svg_dr_batter_ic_6_25));
            batteryText.setTextColor(resources.getColor(R.color.drcolor_btr_low));
        } else if (percentage <= 45) {
            batteryIcon.setImageDrawable(resources.getDrawable(R.drawable.svg_dr_batter_ic_26_45));
            batteryText.setTextColor(resources.getColor(R.color.drcolor_btr_low));
        } else if (percentage <= 55) {
            batteryIcon.setImageDrawable(resources.getDrawable(R.drawable.svg_dr_batter_ic_46_55));
            batteryText.setTextColor(resources.getColor(R.color.drcolor_btr_high));
        } else if (percentage <= 75) {
            batteryIcon.setImageDrawable(resources.getDrawable(R.drawable.svg_dr_batter_ic_56_75));
            batteryText.setTextColor(resources.getColor(R.color.drcolor_btr_high));
        } else if (percentage <= 95) {
            batteryIcon.setImageDrawable(resources.getDrawable(R.drawable.svg_dr_batter_ic_76_95));
            batteryText.setTextColor(resources.getColor(R.color.drcolor_btr_high));
        } else {
            batteryIcon.setImageDrawable(resources.getDrawable(R.drawable.svg_dr_batter_ic_96_100));
            batteryText.setTextColor(resources.getColor(R.color.drcolor_btr_high));
        }
    }

    /**
     * A stored value of 0 means no optimization was recorded. The elapsed time is truncated to
     * whole minutes, so 30 min 59 s counts as 30 and returns true, while 31 min returns false.
     */
    private boolean wasOptimizedRecently() {
        long time = DrUtil.getPrefLong(appContext, "BTRTIME");
        if (time == 0) {
            return false;
        }
        time = System.currentTimeMillis() - time;
        // The limit is 30 whole minutes inclusive.
        return TimeUnit.MILLISECONDS.toMinutes(time) <= 30;
    }

    /**
     * Shows the overview at once with the current percentage, then blocks input with the loading
     * dialog until the scan result arrives.
     */
    private void startUsingScan() {
        updateState(stateUsingStart,
                (Integer) (int) optimizer.getCurrentBatteryPercentage(), 0);
        showLoading(true);
        BatteryTask task = new BatteryTask();
        task.setListener(new BatteryTask.BatteryResultListener() {
            @Override
            public void onResult(SDKResult result) {
                // Only ordinal 0 counts as success. Any other result goes through handleError,
                // which finishes the activity before the dialog is closed.
                switch (result.ordinal()) {
                    case 0:
                        updateState(stateUsingDone, 0, 0);
                        break;
                    default:
                        handleError(result);
                        break;
                }
                showLoading(false);
            }
        });
        task.execute(
                usingCallback, appContext);
    }

    /**
     * Skips the task and shows quick done when a run happened within 30 minutes or the last scan
     * left no package names. Otherwise the task is started with the shared names list.
     */
    private void startOptimize() {
        if (wasOptimizedRecently() || BatteryTaskManager.getInstance().names.size() == 0) {
            updateState(stateQuickDone,
                    DrUtil.getHours(optimizer.getRemainTime(appContext)),
                    DrUtil.getMinutes(optimizer.getRemainTime(appContext)));
            return;
        }
        BatteryTask task = new BatteryTask();
        task.setListener(new BatteryTask.BatteryResultListener() {
            @Override
            public void onResult(SDKResult result) {
                // A successful task result only logs; the screen changes come from
                // optimizeCallback.
                switch (result) {
                    case RESULT_OK:
                        LogUtil.debug(logTag, "onResult: -1");
                        break;
                    default:
                        handleError(result);
                        break;
                }
            }
        });
        task.execute(
                optimizeCallback, appContext, BatteryTaskManager.getInstance().names);
    }

    /**
     * Shows the SDK message in a long toast, then sends a statistics event. The six listed values
     * send their enum name, and any other value sends "default". The activity always finishes
     * afterwards.
     */
    private void handleError(SDKResult errorResult) {
        LogUtil.error(logTag, "errorResult : " + errorResult.getMessage());
        Toast.makeText(getApplicationContext(),
                "errorResult : " + errorResult.getMessage(),
                Toast.LENGTH_LONG).show();

        switch (errorResult) {
            case NEED_LICENSE_CHECK:
            case LICENSE_DEAD:
            case LICENSE_EXPIRED:
                StatUtil.getInstance().sendEvent(appContext, "DrCapsule", "BatteryOptimize", errorResult.name());
                break;
            case NOT_INITIALIZE:
            case ERROR:
            case NETWORK_ERROR:
                StatUtil.getInstance().sendEvent(appContext, "DrCapsule", "BatteryOptimize", errorResult.name());
                break;
            default:
                StatUtil.getInstance().sendEvent(appContext, "DrCapsule", "BatteryOptimize", "default");
                break;
        }
        finish();
    }

    // Back and up navigation: leaves the screen from the overview, returns to it after an optimization.
    private void handleStateEvent() {
        // During the scan and during optimization, back and up only log, so the screen stays put
        // until a done state is reached.
        switch (state) {
            case stateUsingStart:
                LogUtil.debug(logTag, "USING_START");
                break;
            case stateUsingDone:
                LogUtil.debug(logTag, "USING_DONE");
                finish();
                break;
            case stateOptimizeStart:
                LogUtil.debug(logTag, "OP_START");
                break;
            case stateOptimizeProgress:
                LogUtil.debug(logTag, "OP_PROGRESS");
                break;
            case stateQuickDone:
                LogUtil.debug(logTag, "OP_QUICKDONE");
                spreadAnimation.startSpread();
                // The two updates are queued in order. items still holds the last scan, so the top
                // apps are shown again without a new scan.
                updateState(stateUsingStart, (int) optimizer.getCurrentBatteryPercentage(),0);
                updateState(stateUsingDone, 0, 0);
                break;
            case stateOptimizeDoneAnim:
                LogUtil.debug(logTag, "OP_DONEANIM");
                break;
            case stateOptimizeDone:
                LogUtil.debug(logTag, "OP_DONE");
                spreadAnimation.startSpread();
                updateState(stateUsingStart, (int) optimizer.getCurrentBatteryPercentage(),0);
                updateState(stateUsingDone, 0, 0);
                break;
            case stateOptimizeApp:
                LogUtil.debug(logTag, "OP_APP");
                break;
        }
    }

    /**
     * Sends the "BUT" code, opens the app list in a new task with a slide transition, and closes
     * this screen.
     */
    private void openAppsList() {
        BatteryTaskManager.getInstance().startOptimize(this, "BUT");
        Intent intent = new Intent(this, BatteryAppsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_dr_atvinright, R.anim.anim_dr_atvoutleft);
        finish();
    }

    /**
     * Restarts the spread effect each time the screen returns to the foreground. onPause clears it
     * to match.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (spreadAnimation != null) {
            spreadAnimation.startSpread();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (spreadAnimation != null) {
            spreadAnimation.clearItems();
        }
    }

    /**
     * The null check matters because onCreate can finish before bindViews when the SDK is
     * unavailable, and onDestroy still runs in that case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (spreadAnimation != null) {
            spreadAnimation.clearItems();
        }
    }

    @Override
    public String getToolbarTitle() {
        return resources.getString(R.string.dr_btr_batteryTitle);
    }

    /**
     * super is not called, so system back leaves the screen only when handleStateEvent calls
     * finish.
     */
    @Override
    public void onBackPressed() {
        handleStateEvent();
    }

    @Override
    public void navigateUp() {
        handleStateEvent();
    }


    /**
     * Wraps one top-app row. bind must run before any field is used, because the fields are null
     * until then.
     */
    public class AppItemHolder {
        public View view;
        public ImageView icon;
        public TextView percentText;
        public TextView dayText;
        public boolean selected;

        public void bind(View view) {
            this.view = view;
            icon = (ImageView) view.findViewById(R.id.iv_btr_appicon);
            percentText = (TextView) view.findViewById(R.id.tv_btr_percent);
            dayText = (TextView) view.findViewById(R.id.tv_btr_day);
        }

        public void hide() {
            view.setVisibility(ConstraintLayout.INVISIBLE);
        }
    }
}
