/*
 * Runs a two-phase memory booster screen on top of the MemoryClean SDK: first it scans running
 * processes and animates the current memory usage, then, on request, kills the collected processes
 * while animating their icons across a strip. Background work goes through MemoryTask with one of
 * two SDK callbacks. Those callbacks and the progress-view listeners all feed onStateChanged,
 * which records the phase in the state field and applies the matching view changes on the UI
 * thread. The scanned apps live in three shared MemoryTaskManager lists (selectedItems, cards,
 * packageNames), which later cleaning and the running-apps screen read. The last clean time and
 * size are kept in preferences and shorten later runs.
 */
package com.bradator.global.drcapsule.atv;

import android.animation.Animator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvira.alyac.sdk.base.SDKResult;
import com.dorvira.alyac.sdk.memory.MemoryClean;
import com.dorvira.alyac.sdk.memory.MemoryCleanCallback;
import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.drcapsule.core.CapsuleItem;
import com.bradator.global.drcapsule.core.CardItem;
import com.bradator.global.drcapsule.core.MemoryTask;
import com.bradator.global.drcapsule.core.MemoryTaskManager;
import com.bradator.global.drcapsule.drutil.DrUtil;
import com.bradator.global.drcapsule.view.CircleAnimProgressView;
import com.bradator.global.drcapsule.view.SpreadAnimation;
import com.bradator.global.util.DialogUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MemoryActivity extends AtvBaseToolbar {
    private Context context;
    private Resources resources;
    /**
     * Holds the same MemoryClean singleton that onCreate checks for availability, so it is only
     * used once that check has passed.
     */
    private MemoryClean memoryCleaner;
    /**
     * Built once in initResources and attached to or detached from views by onStateChanged, so a
     * tap only works in the phases that allow it.
     */
    private View.OnClickListener usageClickListener,adClickListener,runningAppsClickListener,ignoreClickListener;
    private TextView centerText,boostText,usageText,cleanCountText,
            cleanedText,appNameText,completeText,lightedText,cleaned2Text,cleanSizeText,checkAppText;
    private ImageView usageIcon,alertIcon;
    private CircleAnimProgressView.OnAnimDoneListener usageDoneListener,cleanDoneListener;
    private CircleAnimProgressView.OnProgressChangeListener usageProgressListener;
    private MemoryCleanCallback.OnGetRunningProcess runningProcessCallback;
    private MemoryCleanCallback.OnProcessClean processCleanCallback;
    private Dialog loadingDialog;
    private ConstraintLayout usageLayout,cleanLayout,bottomLayout,adBannerLayout,
            runningAppsLayout,ignoreLayout,cleanAppsLayout,cleanItemLayout;
    private CircleAnimProgressView usageProgress,cleanProgress,doneProgress;
    private SpreadAnimation spreadAnimation;
    private View bottomBorder,smallBorder;
    private Animation scaleShowAnim,scaleHideAnim,fadeInAnim,fadeOutAnim;
    /**
     * cardWidth is one fifth of the screen width, the width of one slot in the five-slot icon
     * strip. state is the last phase passed to onStateChanged and is read by handleBack to decide
     * what the back key does.
     */
    private int iconSize,cardWidth,state;

    private final String logTag = "DR_MEMORY";
    private final int scaleDuration = 300;
    /**
     * Pause in milliseconds after each clean step, also used as the length of each cleanProgress
     * animation step, so the SDK callback and the dial advance in step with each other.
     */
    private final int stepDuration = 200;
    /**
     * Phase codes: 0 to 2 cover the usage scan, 3 to 6 the clean run, and 7 the shortcut taken
     * when there is nothing to clean. They are compile-time constants, which lets the switch
     * statements below use them as case labels.
     */
    private final int stateUsageStart = 0;
    private final int stateUsageProgress = 1;
    private final int stateUsageDone = 2;
    private final int stateCleanStart = 3;
    private final int stateCleanProgress = 4;
    private final int stateCleanDoneAnim = 5;
    private final int stateCleanDone = 6;
    private final int stateQuickDone = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning before setContentView leaves every view field null, which is why the lifecycle
        // overrides below check spreadAnimation for null.
        if (!MemoryClean.INSTANCE.isAvailable()) {
            finish();
            return;
        }

        setContentView(R.layout.layout_memory);

        // When the caller sets this extra, the scan is skipped and cleaning starts straight away
        // with whatever the shared MemoryTaskManager lists already hold.
        boolean isClean = getIntent().getBooleanExtra("quickclean", false);

        // initResources must run before bindViews, because bindViews attaches adClickListener and
        // reads resources for the dial colors, and both are created here.
        initResources();
        bindViews();
        initToolbar();

        if (!isClean) {
            startMemoryScan();
        } else {
            // With empty shared lists, for example when no scan has run yet, startProcessClean
            // goes straight to the quick-done screen.
            startProcessClean();
        }

        MemoryTaskManager.getInstance().startOptimize(this, "MEV");
    }

    private void initResources() {
        // The real display width is needed to size the icon slots in cardWidth.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        context = getApplicationContext();
        resources = getResources();
        memoryCleaner = MemoryClean.INSTANCE;
        iconSize = resources.getDimensionPixelSize(R.dimen.dr_icon_loadsize);
        // For example, a 1080-pixel-wide screen gives 216-pixel slots, so the strip holds five
        // icons side by side.
        cardWidth = dm.widthPixels / 5;
        scaleShowAnim = AnimationUtils.loadAnimation(this, R.anim.anim_dr_scale_show);
        scaleHideAnim = AnimationUtils.loadAnimation(this, R.anim.anim_dr_scale_hide);
        fadeInAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        // Both scale animations are forced to 300 ms, whatever duration the animation resources
        // declare.
        scaleShowAnim.setDuration(scaleDuration);
        scaleHideAnim.setDuration(scaleDuration);

        // Opens the banner target in an external viewer. startOptimize runs only if startActivity
        // succeeds, because an ActivityNotFoundException jumps straight to the catch block.
        adClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("http://advert.example/?event=201808022442253"));
                    startActivity(intent);

                    MemoryTaskManager.getInstance().startOptimize(getApplicationContext(), "MDR");
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };

        // The usage icon becomes tappable only in stateUsageDone, where it starts the clean run.
        usageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoryTaskManager.getInstance().startOptimize(getApplicationContext(), "MOT");
                startProcessClean();
            }
        };

        // Both navigation listeners finish this activity after starting the next screen, so it
        // does not stay on the back stack behind it.
        runningAppsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), RunningAppsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_dr_atvinright, R.anim.anim_dr_atvoutleft);
                finish();
            }
        };

        ignoreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WhiteListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_dr_atvinright, R.anim.anim_dr_atvoutleft);
                finish();
            }
        };

        // At the end of the usage animation it reads the used percentage again instead of keeping
        // the animated value, so the final text shows a fresh reading.
        usageDoneListener = new CircleAnimProgressView.OnAnimDoneListener() {
            @Override
            public void onAnimDone(int step) {
                onStateChanged(stateUsageDone,
                        memoryCleaner.getUsedMemoryPercent(context),step);
            }
        };

        cleanDoneListener = new CircleAnimProgressView.OnAnimDoneListener() {
            @Override
            public void onAnimDone(int step) {
                onStateChanged(stateCleanDone,0,0);
            }
        };

        // The float progress is cut down to an int for the label, so 42.7 is shown as 42.
        usageProgressListener = new CircleAnimProgressView.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(float progress, int step) {
                onStateChanged(stateUsageProgress, (int) progress, step);
            }
        };

        runningProcessCallback = new MemoryCleanCallback.OnGetRunningProcess() {
            @Override
            public void onStart() {
                // Emptying all three shared lists at scan start keeps a repeated scan from
                // appending duplicates to the previous results.
                LogUtil.debug(logTag, "onStart");
                MemoryTaskManager.getInstance().selectedItems.clear();
                MemoryTaskManager.getInstance().cards.clear();
                MemoryTaskManager.getInstance().packageNames.clear();
            }

            @Override
            public void onProgress(int progress, String packageName) {
                LogUtil.debug(logTag, "onProgress_packageName : "+packageName);
            }

            @Override
            public void onFinish(List<MemoryClean.MemoryInfo> infos) {
                LogUtil.debug(logTag, "onFinish");

                // Cards are added in the order the SDK reports them. The first two become the
                // visible icons at the start of the strip, and the rest wait off-screen.
                for (MemoryClean.MemoryInfo info: infos) {
                    addCleanApp(info.getPackageName(), info.getAppLabel());

                    LogUtil.debug(logTag, "component1 : "+info.component1());
                    LogUtil.debug(logTag, "component2 : "+info.component2());
                    LogUtil.debug(logTag, "appLabel : "+info.getAppLabel());
                    LogUtil.debug(logTag, "packageName : "+info.getPackageName());
                }

            }
        };

        processCleanCallback = new MemoryCleanCallback.OnProcessClean() {
            // Position of the current app inside cards. It is passed to onStateChanged as the step
            // so the UI can show that card's name.
            private int index;

            @Override
            public void onStart() {
                LogUtil.debug(logTag, "onStart");
                index = 0;

                try {
                    // Pauses before the first progress step, as each step below does, so the clean
                    // strip and dial have time to animate.
                    Thread.sleep(stepDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(int progress, String packageName, String appLabel) {
                LogUtil.debug(logTag, "onProgress : "+progress);
                LogUtil.debug(logTag, "onProgress : "+packageName);
                LogUtil.debug(logTag, "onProgress : "+index);

                try {
                    // index must stay below cards.size(), because stateCleanProgress calls
                    // cards.get with it.
                    onStateChanged(stateCleanProgress, progress, index);

                    index++;
                    // The 200 ms sleep matches the 200 ms dial animation started for this step, so
                    // each icon shift finishes before the next callback.
                    Thread.sleep(stepDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish(int killingCount, long killedMemoryByte) {
                LogUtil.debug(logTag, "onFinish");
                LogUtil.debug(logTag, "killingCount : "+killingCount+"\n"
                        +"killedMemoryByte : "+killedMemoryByte);

                // These two preferences feed isRecentlyOptimized and getRecommendation, so a
                // second run within 30 minutes reports this result instead of cleaning again.
                DrUtil.putPrefLong(context, "MEMTIME", System.currentTimeMillis());
                DrUtil.putPrefLong(context, "MEMOPTIMIZE", killedMemoryByte);

                // The megabyte count travels in the step slot and the kill count in the value
                // slot. stateCleanDoneAnim reads them in that order.
                int mbCleaned = DrUtil.bytesToMb(killedMemoryByte);
                onStateChanged(stateCleanDoneAnim, killingCount, mbCleaned);
                // Clearing the lists makes a later startProcessClean find nothing and take the
                // quick-done path. The posted UI update for stateCleanDoneAnim does not read
                // cards.
                MemoryTaskManager.getInstance().packageNames.clear();
                MemoryTaskManager.getInstance().cards.clear();
            }

            @Override
            public void onCancel(int killingCount, long killedMemoryByte) {
                // Only logs. The state is not changed here, so it stays at stateCleanProgress.
                LogUtil.debug(logTag, "onCancel");
                LogUtil.debug(logTag, "killingCount : "+killingCount+"\n"
                        +"killedMemoryByte : "+killedMemoryByte);
            }
        };
    }

    /**
     * The dialog is created once, made non-cancelable so the back key cannot close it during the
     * scan, and shown again on later calls. Hiding assumes a prior call with true has created it.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            if (loadingDialog == null) {
                loadingDialog = DialogUtil.showLoadingDialog(this, loadingDialog);
                loadingDialog.setCancelable(false);
            } else {
                loadingDialog.show();
            }
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Finds each top-level group first and then searches for its children inside that group.
     */
    private void bindViews() {
        usageLayout = findViewById(R.id.ct_mem_usage);
        cleanLayout = findViewById(R.id.ct_mem_clean);
        cleanAppsLayout = findViewById(R.id.ct_mem_cleanApps);
        bottomLayout = findViewById(R.id.ct_mem_bottom);
        adBannerLayout = findViewById(R.id.dr_ad_banner);

        centerText = findViewById(R.id.tv_mem_center);

        usageIcon = usageLayout.findViewById(R.id.iv_mem_usage);
        usageProgress = usageLayout.findViewById(R.id.cp_mem_usage);
        alertIcon = usageLayout.findViewById(R.id.iv_mem_alert);
        boostText = usageLayout.findViewById(R.id.tv_mem_boost);
        usageText = usageLayout.findViewById(R.id.tv_mem_usage);
        spreadAnimation = usageLayout.findViewById(R.id.sa_mem_spread);

        cleanProgress = cleanLayout.findViewById(R.id.cp_mem_clean);
        doneProgress = cleanLayout.findViewById(R.id.cp_mem_done);
        cleanCountText = cleanLayout.findViewById(R.id.tv_mem_cleanCount);
        cleanedText = cleanLayout.findViewById(R.id.tv_mem_cleaned);
        cleanCountText = cleanLayout.findViewById(R.id.tv_mem_cleanCount);
        completeText = cleanLayout.findViewById(R.id.tv_mem_complete);
        cleaned2Text = cleanLayout.findViewById(R.id.tv_mem_cleaned2);
        cleanSizeText = cleanLayout.findViewById(R.id.tv_mem_cleanSize);
        lightedText = cleanLayout.findViewById(R.id.tv_mem_lighted);
        smallBorder = cleanLayout.findViewById(R.id.v_mem_smallboder);

        appNameText = cleanAppsLayout.findViewById(R.id.tv_mem_appname);
        cleanItemLayout = cleanAppsLayout.findViewById(R.id.cl_mem_cleanItem);

        bottomBorder = bottomLayout.findViewById(R.id.v_mem_boder);
        runningAppsLayout = bottomLayout.findViewById(R.id.ct_mem_runningApps);
        ignoreLayout = bottomLayout.findViewById(R.id.ct_mem_ignore);
        checkAppText = bottomLayout.findViewById(R.id.tv_mem_checkApp);

        // The usage dial draws a gradient from these two colors.
        usageProgress.setGrColors(new int[]{
                resources.getColor(R.color.drcolor_progress_end),
                resources.getColor(R.color.drcolor_progress_start)
        });

        adBannerLayout.setOnClickListener(adClickListener);
    }

    /**
     * state is written on the calling thread right away, which may be an SDK callback thread,
     * while view changes are posted to the UI thread. The meaning of value and step depends on
     * newState: a percentage and a color, a progress and a card index, or a kill count and
     * megabytes.
     */
    private void onStateChanged(int newState, int value, int step) {
        state = newState;
        LogUtil.debug(logTag,"state : "+newState);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (newState) {
                    case stateUsageStart: {
                        // This case ignores value and reads the used percentage itself, which is
                        // why handleBack can pass 0.
                        int usedPercent = memoryCleaner.getUsedMemoryPercent(getBaseContext());

                        usageProgress.setProgress(0);
                        usageProgress.setOnAnimDoneListener(usageDoneListener);
                        usageProgress.setOnProgressChangeListener(usageProgressListener);
                        // Starts from 0 and animates to the measured percentage.
                        // usageProgressListener updates the label along the way, and
                        // usageDoneListener moves to stateUsageDone at the end.
                        usageProgress.animateProgressFor(usedPercent, 200);

                        // Every tap target is detached until the usage animation finishes.
                        usageIcon.setOnClickListener(null);
                        ignoreLayout.setOnClickListener(null);
                        runningAppsLayout.setOnClickListener(null);

                        usageLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);

                        cleaned2Text.setVisibility(View.INVISIBLE);
                        lightedText.setVisibility(View.INVISIBLE);
                        cleanSizeText.setVisibility(View.INVISIBLE);
                        smallBorder.setVisibility(View.INVISIBLE);
                        adBannerLayout.setVisibility(View.INVISIBLE);

                        doneProgress.setVisibility(View.INVISIBLE);
                        completeText.setVisibility(View.INVISIBLE);
                        cleanAppsLayout.setVisibility(View.INVISIBLE);
                        cleanedText.setVisibility(View.INVISIBLE);
                        cleanCountText.setVisibility(View.INVISIBLE);
                        cleanLayout.setVisibility(View.INVISIBLE);

                        // With false, the running-apps and ignore buttons are visible and the
                        // bottom margin is removed.
                        setBottomVisible(false);
                    }
                    break;
                    case stateUsageProgress: {

                        usageText.setText(getString(R.string.dr_mem_use, value));
                        // The step passed through by the progress listener is applied directly as
                        // a color int.
                        usageText.setTextColor(step);
                    }
                    break;
                    case stateUsageDone: {

                        //progress change 멈춤
                        usageProgress.setOnProgressChangeListener(null);
                        // The progress listener is removed first, so a late progress callback
                        // cannot overwrite the final text.
                        usageText.setText(getString(R.string.dr_mem_use, value));
                        // getRecommendation also sets the alert icon drawable, which is why it
                        // runs before alertIcon is shown and animated.
                        centerText.setText(getRecommendation(value));

                        usageIcon.setOnClickListener(usageClickListener);
                        ignoreLayout.setOnClickListener(ignoreClickListener);

                        usageLayout.setVisibility(View.VISIBLE);
                        centerText.setVisibility(View.VISIBLE);
                        alertIcon.setVisibility(View.VISIBLE);
                        centerText.startAnimation(fadeInAnim);
                        alertIcon.startAnimation(scaleShowAnim);

                        // Decides whether the running-apps button is tappable, based on the scan
                        // result and the last clean time.
                        updateRunningAppsButton();

                        setBottomVisible(false);
                    }
                    break;
                    case stateCleanStart: {

                        // The spread effect is cleared and the strip is filled with the first,
                        // enabled icons before the usage view fades out.
                        MemoryTaskManager.getInstance().startOptimize(getApplicationContext(), "MOV");

                        spreadAnimation.clearItems();
                        // Only the first two cards are enabled by addCleanApp, so only they are
                        // added to the strip here.
                        showCleanIcons();

                        usageIcon.setOnClickListener(null);
                        ignoreLayout.setOnClickListener(null);
                        runningAppsLayout.setOnClickListener(null);

                        cleanAppsLayout.setVisibility(View.VISIBLE);
                        cleanedText.setVisibility(View.VISIBLE);
                        cleanCountText.setVisibility(View.VISIBLE);
                        cleanLayout.setVisibility(View.VISIBLE);

                        usageLayout.setVisibility(View.INVISIBLE);
                        alertIcon.setVisibility(View.INVISIBLE);
                        completeText.setVisibility(View.INVISIBLE);
                        cleaned2Text.setVisibility(View.INVISIBLE);
                        lightedText.setVisibility(View.INVISIBLE);
                        cleanSizeText.setVisibility(View.INVISIBLE);
                        smallBorder.setVisibility(View.INVISIBLE);
                        centerText.setVisibility(View.INVISIBLE);

                        cleanAppsLayout.startAnimation(fadeInAnim);
                        cleanLayout.startAnimation(scaleShowAnim);
                        usageLayout.startAnimation(scaleHideAnim);
                        centerText.startAnimation(scaleHideAnim);

                        // With true, the running-apps button is removed from the layout, the
                        // ignore button is hidden, and the bottom border gets a margin.
                        setBottomVisible(true);
                    }
                    break;
                    case stateCleanProgress: {

                        // value is the SDK's overall progress, animated over the same 200 ms the
                        // callback sleeps.
                        cleanProgress.animateProgressFor(value, stepDuration);
                        // step is the zero-based card index, so the first app reads as 1.
                        cleanCountText.setText(getString(R.string.dr_mem_cleanapps, step + 1));
                        appNameText.setText(MemoryTaskManager.getInstance().cards.get(step).subtitle);
                        // Each step shifts the visible icons one slot to the right and brings the
                        // next waiting icon in from the left.
                        addNextCleanIcon();
                    }
                    break;
                    case stateCleanDoneAnim: {

                        //doneProgress Init
                        doneProgress.setProgress(0);
                        cleanProgress.setReverse(true);
                        cleanProgress.setGradient(false);
                        cleanProgress.animateProgressFor(0,1000);
                        cleanProgress.setOnAnimDoneListener(null);
                        //doneProgess 채우기
                        doneProgress.animateProgressFor(100, 1000);
                        doneProgress.setOnAnimDoneListener(cleanDoneListener);

                        // The format arguments are megabytes and then the kill count. For example,
                        // 5 apps and 312 MB arrive as value 5 and step 312.
                        cleanSizeText.setText(getString(R.string.dr_mem_cleansize, step, value));

                        doneProgress.setVisibility(View.VISIBLE);
                        completeText.setVisibility(View.VISIBLE);
                        cleanedText.setVisibility(View.INVISIBLE);
                        cleanCountText.setVisibility(View.INVISIBLE);
                        cleanAppsLayout.setVisibility(View.INVISIBLE);
                        completeText.startAnimation(scaleShowAnim);
                    }
                    break;
                    case stateCleanDone: {

                        MemoryTaskManager.getInstance().startOptimize(getApplicationContext(), "MOE");
                        MemoryTaskManager.getInstance().startOptimize(getApplicationContext(), "MEU");

                        // Removes the strip icons. Their cards were already cleared from the
                        // shared list in onFinish.
                        cleanItemLayout.removeAllViews();
                        doneProgress.setColor(resources.getColor(R.color.drcolor_progress_end));
                        doneProgress.invalidate();
                        cleaned2Text.setVisibility(View.VISIBLE);
                        lightedText.setVisibility(View.VISIBLE);
                        cleanSizeText.setVisibility(View.VISIBLE);
                        smallBorder.setVisibility(View.VISIBLE);
                        adBannerLayout.setVisibility(View.VISIBLE);
                        cleaned2Text.startAnimation(fadeInAnim);
                        lightedText.startAnimation(fadeInAnim);
                        cleanSizeText.startAnimation(fadeInAnim);
                        smallBorder.startAnimation(fadeInAnim);
                        adBannerLayout.startAnimation(fadeInAnim);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        completeText.setVisibility(View.INVISIBLE);
                    }
                    break;
                    case stateQuickDone: {

                        MemoryTaskManager.getInstance().startOptimize(getApplicationContext(), "MOE");
                        MemoryTaskManager.getInstance().startOptimize(getApplicationContext(), "MEU");

                        // No animation runs on this path. The done dial is set full at once and
                        // recolored, and no size text is shown because nothing was measured.
                        doneProgress.setProgress(100);
                        doneProgress.setColor(resources.getColor(R.color.drcolor_progress_end));
                        doneProgress.invalidate();
                        doneProgress.setVisibility(View.VISIBLE);
                        cleanLayout.setVisibility(View.VISIBLE);
                        cleaned2Text.setVisibility(View.VISIBLE);
                        lightedText.setVisibility(View.VISIBLE);
                        smallBorder.setVisibility(View.VISIBLE);
                        adBannerLayout.setVisibility(View.VISIBLE);

                        usageLayout.setVisibility(View.INVISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        alertIcon.setVisibility(View.INVISIBLE);
                        centerText.setVisibility(View.INVISIBLE);
                        completeText.setVisibility(View.INVISIBLE);

                        cleaned2Text.startAnimation(fadeInAnim);
                        lightedText.startAnimation(fadeInAnim);
                        smallBorder.startAnimation(fadeInAnim);
                        adBannerLayout.startAnimation(fadeInAnim);
                    }
                    break;
                }
            }
        });
    }


    /**
     * Picks the headline under the usage dial and sets the matching alert icon as a side effect. A
     * clean within the last 30 minutes takes priority over the current percentage.
     */
    private String getRecommendation(int percent) {
        if (isRecentlyOptimized()) {
            int optimizedMb = DrUtil.bytesToMb(DrUtil.getPrefLong(context,"MEMOPTIMIZE"));
            LogUtil.debug(logTag, "optimize MB : "+optimizedMb);
            alertIcon.setImageDrawable(resources.getDrawable(R.drawable.svg_dr_ic_normal));

            // A stored size that rounds down to 0 MB gets the same text as an empty scan.
            if (optimizedMb > 0) {
                return getString(R.string.dr_mem_recommendation1,optimizedMb);
            } else {
                return getString(R.string.dr_mem_recommendation4);
            }
        }

        List<String> packageNames = MemoryTaskManager.getInstance().packageNames;
        int packagesSize = packageNames.size();

        // An empty scan leaves the alert icon as it was and returns the no-apps text.
        if (packagesSize == 0) {
            return getString(R.string.dr_mem_recommendation4);
        } else if (percent >= 50) {
            alertIcon.setImageDrawable(resources.getDrawable(R.drawable.svg_dr_ic_warning));
            return getString(R.string.dr_mem_recommendation2,percent);
        } else {
            alertIcon.setImageDrawable(resources.getDrawable(R.drawable.svg_dr_ic_normal));
            return getString(R.string.dr_mem_recommendation3, percent);
        }
    }

    /**
     * Returns true only if a stored clean time exists and is at most 30 minutes old. A stored
     * value of 0 counts as never cleaned.
     */
    private boolean isRecentlyOptimized() {
        long lastCleanTime = DrUtil.getPrefLong(context, "MEMTIME");
        if (lastCleanTime == 0L) {
            return false;
        }

        boolean isFastOptimize = false;

        // toMinutes cuts off the remainder, so 30 minutes 59 seconds counts as 30 and is still
        // recent, while 31 minutes is not.
        long time = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - lastCleanTime);
        if (time <= 30) {
            isFastOptimize = true;
        }

        return isFastOptimize;
    }

    private void updateRunningAppsButton() {
        List<CardItem> cards = MemoryTaskManager.getInstance().cards;
        int cardsSize = cards.size();

        // With no scanned apps or a recent clean, the button becomes a plain cleaned-up label and
        // its click listener is removed.
        if (cardsSize == 0 || isRecentlyOptimized()) {
            checkAppText.setText(R.string.dr_mem_cleanedup);
            checkAppText.setTextColor(resources.getColor(R.color.drcolor_mem_boostComplete));
            checkAppText.setBackground(null);
            runningAppsLayout.setOnClickListener(null);
        } else {
            checkAppText.setText(R.string.dr_mem_check);
            checkAppText.setTextColor(resources.getColor(R.color.drcolor_text_default));
            checkAppText.setBackground(resources.getDrawable(R.drawable.bg_dr_round_stroke));
            runningAppsLayout.setOnClickListener(runningAppsClickListener);
        }
    }

    /**
     * true is the layout used during cleaning: GONE takes the running-apps button out of the
     * layout, and INVISIBLE keeps the ignore button's space.
     */
    private void setBottomVisible(boolean isVisible) {
        if (isVisible) {
            runningAppsLayout.setVisibility(View.GONE);
            ignoreLayout.setVisibility(View.INVISIBLE);

            ((ConstraintLayout.LayoutParams)bottomBorder.getLayoutParams())
                    .setMargins(0,0,0,resources.getDimensionPixelSize(R.dimen.dr_bottom_margin));
        } else {
            runningAppsLayout.setVisibility(View.VISIBLE);
            ignoreLayout.setVisibility(View.VISIBLE);

            ((ConstraintLayout.LayoutParams)bottomBorder.getLayoutParams())
                    .setMargins(0,0,0,0);
        }

        // Changing the margins on existing LayoutParams does not trigger a new layout by itself,
        // so one is requested here.
        bottomBorder.requestLayout();
    }

    /**
     * Builds a strip card and a selection entry for one scanned app and appends it to all three
     * shared lists, keeping them index-aligned. The icon view is created here but only added to
     * the strip later.
     */
    private void addCleanApp(String packageName, String appName) {
        CardItem card = new CardItem();
        CapsuleItem selectedItem = new CapsuleItem();
        ConstraintLayout.LayoutParams layoutParams;
        ImageView icon = new ImageView(context);

        layoutParams = new ConstraintLayout.LayoutParams(cardWidth,
                ConstraintLayout.LayoutParams.MATCH_PARENT);

        // Each icon gets a generated id so the second icon can be constrained against the first.
        icon.setLayoutParams(layoutParams);
        icon.setId(View.generateViewId());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

        card.subtitle = appName;
        card.icon = DrUtil.getAppIcon(context, packageName, iconSize);
        card.view = icon;
        // resId is the card's index in the list at the time it is added, and it decides where the
        // icon starts.
        card.resId = MemoryTaskManager.getInstance().cards.size();
        card.order = 1;
        card.weight = 0.25f;

        // The first card sits one slot in from the left edge, at x equal to cardWidth, at half
        // alpha, with order 2.
        if (card.resId == 0) {
            layoutParams.leftMargin = layoutParams.width;
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

            card.weight = 0.5f;
            card.order = 2;
            icon.setEnabled(true);
        } else if (card.resId == 1) {
            // The second card sits directly left of the first, in slot 0, at quarter alpha, with
            // order 1.
            layoutParams.rightToLeft = MemoryTaskManager.getInstance().cards.get(0).view.getId();

            card.order = 1;
            icon.setEnabled(true);
        } else {
            // Every later card is aligned with its right edge against the parent's left edge,
            // placing it off-screen to the left. It stays disabled, so showCleanIcons and
            // animateExistingIcons skip it until addNextCleanIcon enables it.
            layoutParams.rightToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

            icon.setEnabled(false);
        }

        // Every scanned app starts out selected in the list used by the other screens.
        selectedItem.summary = appName;
        selectedItem.icon = card.icon;
        selectedItem.packageName = packageName;
        selectedItem.selected = true;

        MemoryTaskManager.getInstance().selectedItems.add(selectedItem);
        MemoryTaskManager.getInstance().cards.add(card);
        MemoryTaskManager.getInstance().packageNames.add(packageName);
    }

    /**
     * The strip's child count equals the number of cards already shown. Existing icons are shifted
     * first, and then the next card is placed one slot left of x = 0 and slid into slot 0. Trace:
     * on the first step, cards 0 and 1 move to orders 3 and 2 (alpha 1.0 and 0.5), and card 2
     * enters with order 1 (alpha 0.05).
     */
    private void addNextCleanIcon() {
        int childCount = cleanItemLayout.getChildCount();
        animateExistingIcons();

        if (childCount < MemoryTaskManager.getInstance().cards.size()) {
            CardItem newCard = MemoryTaskManager.getInstance().cards.get(childCount);
            newCard.view.setAlpha(newCard.weight);
            newCard.view.setX(-cardWidth);
            newCard.view.setEnabled(true);
            cleanItemLayout.addView(newCard.view);
            animateIcon(newCard, 0);
        }
    }

    /**
     * Only enabled icons, meaning those already in the strip, gain one order and move one slot
     * right. The new icon is enabled after this loop, so it does not move twice.
     */
    private void animateExistingIcons() {
        for (CardItem card:MemoryTaskManager.getInstance().cards) {
            if (card.view.isEnabled()) {
                card.order++;
                animateIcon(card,0);
            }
        }
    }

    /**
     * Applies each card's icon and starting alpha, and attaches only the enabled ones to the
     * strip.
     */
    private void showCleanIcons() {
        for (CardItem card:MemoryTaskManager.getInstance().cards) {
            card.view.setImageDrawable(card.icon);
            card.view.setAlpha(card.weight);

            if (card.view.isEnabled()) {
                cleanItemLayout.addView(card.view);
            }
        }
    }

    /**
     * The argument is a card's order, not an activity state. Order 3 is the middle slot at x = 2 ×
     * cardWidth and is fully opaque, with alpha fading toward both sides. Orders of 6 or more give
     * 0, so icons that have moved past the last slot disappear.
     */
    private float getAlphaForState(int state) {
        switch (state) {
            case 0:
                return 0.0f;
            case 1:
                return 0.05f;
            case 2:
                return 0.50f;
            case 3:
                return 1.0f;
            case 4:
                return 0.50f;
            case 5:
                return 0.05f;
        }
        return 0.0f;
    }

    /**
     * Moves the icon one slot right of where it is now and fades it to the alpha for its current
     * order over 200 ms. The listener only logs the final x.
     */
    private void animateIcon (CardItem card, int delay) {
        final ImageView icon = card.view;
        icon.animate()
                .x(icon.getX()+cardWidth)
                .setStartDelay(delay)
                .setDuration(200)
                .alpha(getAlphaForState(card.order))
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        LogUtil.debug(logTag, "X : "+icon.getX());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }


    //=== sdk ===
    private void startMemoryScan() {
        // The non-cancelable loading dialog covers the scan until the SDK result arrives.
        showLoading(true);

        MemoryTask task = new MemoryTask();
        task.setListener(new MemoryTask.MemoryResultListener() {
            @Override
            public void onResult(SDKResult result) {
                if (result == SDKResult.RESULT_OK) {
                    onStateChanged(stateUsageStart,
                            memoryCleaner.getUsedMemoryPercent(getBaseContext()), 0);
                } else {
                    showError(result);
                }
                // The dialog is dismissed on both outcomes. On failure showError has already
                // called finish.
                showLoading(false);
            }
        });
        task.execute(runningProcessCallback);
    }

    /**
     * Cleaning is skipped for the quick-done screen if a clean ran within 30 minutes or if either
     * shared list is empty, for example after onFinish cleared them.
     */
    private void startProcessClean() {
        if (isRecentlyOptimized() || MemoryTaskManager.getInstance().packageNames.size() == 0 ||
                MemoryTaskManager.getInstance().cards.size() == 0) {
            onStateChanged(stateQuickDone,0,0);
        } else {
            // The UI switches to the clean layout before the SDK task starts, so the strip is in
            // place when the first progress callback arrives.
            onStateChanged(stateCleanStart,0,0);

            MemoryTask task = new MemoryTask();
            task.setListener(new MemoryTask.MemoryResultListener() {
                @Override
                public void onResult(SDKResult result) {
                    if (result != SDKResult.RESULT_OK) {
                        showError(result);
                    }
                }
            });
            // The shared packageNames list is the kill list. Successful progress arrives through
            // processCleanCallback, and this listener only handles failure.
            task.execute(processCleanCallback, MemoryTaskManager.getInstance().packageNames, context);
        }
    }

    /**
     * Shows the SDK message, reports the result code as a statistics event, and closes the screen
     * for every error.
     */
    private void showError(SDKResult result) {
        LogUtil.error(logTag, "errorResult : " + result.getMessage());
        Toast.makeText(getApplicationContext(), "errorResult : " + result.getMessage(), Toast.LENGTH_LONG).show();

        switch (result) {
            case NOT_INITIALIZE:
                StatUtil.getInstance().sendEvent(context, "DrCapsule", "MemoryOptimize", "NOT_INITIALIZE");
                break;
            case ERROR:
                StatUtil.getInstance().sendEvent(context, "DrCapsule", "MemoryOptimize", "ERROR");
                break;
            case LICENSE_DEAD:
                StatUtil.getInstance().sendEvent(context, "DrCapsule", "MemoryOptimize", "LICENSE_DEAD");
                break;
            case NETWORK_ERROR:
                StatUtil.getInstance().sendEvent(context, "DrCapsule", "MemoryOptimize", "NETWORK_ERROR");
                break;
            case LICENSE_EXPIRED:
                StatUtil.getInstance().sendEvent(context, "DrCapsule", "MemoryOptimize", "LICENSE_EXPIRED");
                break;
            case NEED_LICENSE_CHECK:
                StatUtil.getInstance().sendEvent(context, "DrCapsule", "MemoryOptimize", "NEED_LICENSE_CHECK");
                break;
            default:
                StatUtil.getInstance().sendEvent(context, "DrCapsule", "MemoryOptimize", "default");
                break;
        }
        finish();
    }


    private void handleBack() {
        // The back key and the toolbar up button both come here, and they are ignored while a scan
        // or clean animation is running.
        switch (state) {
            //back key 방지.
            case stateUsageStart:
                LogUtil.debug(logTag,"USAGE_START");
                break;
            case stateUsageProgress:
                LogUtil.debug(logTag,"USAGE_PROGRESS");
                break;
            case stateUsageDone:
                LogUtil.debug(logTag,"USAGE_DONE");
                // Once the usage result is shown, back leaves the screen.
                finish();
                break;
            case stateCleanStart:
                LogUtil.debug(logTag,"CLEAN_START");
                break;
            case stateCleanProgress:
                LogUtil.debug(logTag,"CLEAN_PROGRESS");
                break;
            case stateCleanDoneAnim:
                LogUtil.debug(logTag,"CLEAN_DONEANIM");
                break;
            case stateCleanDone:
                LogUtil.debug(logTag,"CLEAN_DONE");
                // From either finished screen, back replays the usage view instead of leaving.
                // stateUsageStart measures the percentage itself, so the 0 passed here is not
                // used.
                spreadAnimation.startSpread();
                onStateChanged(stateUsageStart, 0, 0);
                break;
            case stateQuickDone:
                LogUtil.debug(logTag,"CLEAN_QUICKDONE");
                spreadAnimation.startSpread();
                onStateChanged(stateUsageStart, 0, 0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // spreadAnimation is null when onCreate finished early because the SDK was unavailable.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (spreadAnimation != null) {
            spreadAnimation.clearItems();
        }
    }

    @Override
    public String getToolbarTitle() {
        // Reads the resources field set in initResources, so it must not be called before that has
        // run.
        return resources.getString(R.string.dr_mem_boosterTitle);
    }

    @Override
    public void onBackPressed() {
        // Routed through handleBack so the back key is blocked during running phases.
        handleBack();
    }

    @Override
    public void navigateUp() {
        handleBack();
    }
}
