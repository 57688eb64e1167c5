/*
 * Settings-grid cell that inflates an icon, a label and a "new" badge, and on click branches on
 * its own view id to open screens, send analytics events, or run memory and battery optimizer
 * flows. bind must run before any click, because it supplies the activity and dismiss listener
 * that several branches use. In an optimizer flow, if the SDK module is not yet available, an
 * AsyncTask shows a non-cancelable loading dialog and initializes the module on the UI thread. It
 * then requests a license in the background. The license callback hops to the UI thread, dismisses
 * the dialog, and on RESULT_OK runs the permission check. That check either starts the optimizer
 * activity or, once overlay permission is granted, shows a dialog leading to usage-access settings
 * and starts DrGuideService.
 */
package com.bradator.global.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvira.alyac.sdk.base.SDKManager;
import com.dorvira.alyac.sdk.base.SDKResult;
import com.dorvira.alyac.sdk.battery.BatteryOptimizer;
import com.dorvira.alyac.sdk.memory.MemoryClean;
import com.bradator.global.R;
import com.bradator.global.atv.block.AtvBlock;
import com.bradator.global.atv.main.AtvWebview;
import com.bradator.global.atv.more.AtvHiddenMenu;
import com.bradator.global.atv.more.AtvNumberConfig;
import com.bradator.global.atv.more.callersetting.AtvCallerSettingBase;
import com.bradator.global.atv.theme.AtvDownloadTheme;
import com.bradator.global.drcapsule.atv.BatteryActivity;
import com.bradator.global.drcapsule.atv.MemoryActivity;
import com.bradator.global.drcapsule.core.BatteryTaskManager;
import com.bradator.global.drcapsule.core.MemoryTaskManager;
import com.bradator.global.drcapsule.service.DrGuideService;
import com.bradator.global.listener.DismissListener;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.DialogUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;

public class WhoWhoSettingButton extends ConstraintLayout implements View.OnClickListener {
    private final String TAG = "WhoWhoSettingButton";
    public static final int VIEW_ID = 1552;

    /**
     * References to the views inflated from row_setting_grid_item, assigned once in initViews.
     */
    private ImageView iconView;
    private TextView iconText;
    private ImageView newIconView;
    private DismissListener listener;

    /**
     * Set by bind; every flow that shows dialogs or starts optimizer activities returns early
     * while it is null or finishing.
     */
    private Activity activity;
    /**
     * Loading dialog shared by both license tasks; shown in onPreExecute and dismissed by the
     * matching result handler.
     */
    private Dialog progressDialog = null;

    private final String memTag = this.getClass().getSimpleName() + "DR_MEM";
    private final String btrTag = this.getClass().getSimpleName() + "DR_BTR";
    /**
     * Key sent to initLicense by both the memory and the battery license task.
     */
    private final String licenseKey = "YOUR_ALYAC_LICENSE_KEY";

    /**
     * License callbacks for the two SDK modules, each forwarding the result to its own UI-thread
     * handler.
     */
    private SDKManager.InitLicenseCallback btrCallback = new SDKManager.InitLicenseCallback() {

        @Override
        public void onFinish(SDKResult result) {
            setBtrResult(result);
        }


    };

    private SDKManager.InitLicenseCallback memCallback = new SDKManager.InitLicenseCallback() {

        @Override
        public void onFinish(SDKResult result) {
            setMemResult(result);
        }


    };

    public WhoWhoSettingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public WhoWhoSettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WhoWhoSettingButton(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children, so the findViewById
        // calls below resolve within this cell.
        ViewUtil.inflate(getContext(), R.layout.row_setting_grid_item, this);

        iconView = (ImageView) findViewById(R.id.ivIcon);
        iconText = (TextView) findViewById(R.id.tvIcon);
        newIconView = (ImageView) findViewById(R.id.ivNew);

        // The cell listens to itself, so onClick receives this view and branches on the id this
        // cell was given in its layout.
        this.setOnClickListener(this);

    }

    /**
     * Besides filling the icon, label and badge, stores the activity and dismiss listener that
     * onClick and the license flows later depend on.
     */
    public void bind(FragmentActivity activity, int iconRes, String iconTextString, boolean isNewInit, DismissListener listener) {
        this.activity = activity;

        iconView.setImageResource(iconRes);
        iconText.setText(iconTextString);
        this.listener = listener;

        if (isNewInit) {
            newIconView.setVisibility(View.VISIBLE);
        } else {
            newIconView.setVisibility(View.GONE);
        }
        // Matching is by label text: only the battery entry on API levels below 21 is dimmed. An
        // alpha of 33 out of 255 leaves about 13% opacity.
        if (iconTextString.equals(activity.getString(R.string.dr_btr_batteryTitle)) && CommonUtil.getSdkVersion() < 21) {
            iconView.setImageAlpha(33);
            iconText.setTextColor(activity.getResources().getColor(R.color.color_floating_pressed));
        }

    }



    public void setNewIcon(boolean isNew) {
        if (isNew) {
            newIconView.setVisibility(View.VISIBLE);
        } else {
            newIconView.setVisibility(View.GONE);

        }
    }

    /**
     * isShown also requires every ancestor to be visible and the view to be attached, so this can
     * be false while the badge itself is VISIBLE.
     */
    public boolean isNewIconShown() {
        return newIconView.isShown();
    }


    @Override
    public void onClick(View v) {
        Context context = getContext();
        LogUtil.info(getClass().getSimpleName(), "viewId : " + v.getId());
        // v is this cell, so the case taken depends on the id assigned to the cell, not on a child
        // view.
        switch (v.getId()) {
            case R.id.btWhoWhoTheme:
                if (CommonUtil.isNetworkConnected(context)) {
                    // The theme "new" flag is cleared only when the network is up; offline, only a
                    // toast is shown and the flag stays set.
                    AppSettings.getInstance().setWhowhoDownThemeIsNew(getContext(), false);
                    Intent intent2 = new Intent(getContext(), AtvDownloadTheme.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getContext().startActivity(intent2);
                } else {
                    DialogHelper.showLongToast(context, context.getString(R.string.NET_network_instability));
                }

                break;

            case R.id.btBlockConfig:
                StatUtil.getInstance().sendEvent(getContext(), "2018_더보기탭", "차단관리", "차단관리");
                Intent intent = new Intent(getContext(), AtvBlock.class);
                // Marks the block screen as opened from settings.
                intent.putExtra("intoSetting", true);
                getContext().startActivity(intent);
                break;
            case R.id.btNumberConfig:
                StatUtil.getInstance().sendEvent(getContext(), "2018_더보기탭", "등록번호관리", "등록번호관리");
                Intent intent2 = new Intent(getContext(), AtvNumberConfig.class);
                getContext().startActivity(intent2);
                break;
            case R.id.btNotice:
                StatUtil.getInstance().sendEvent(getContext(), "2018_더보기탭", "공지사항", "공지사항");
                Intent intent3 = new Intent(getContext(), AtvWebview.class);
                // The notice URL comes from stored settings, and the notice "new" flag is cleared
                // before the page opens.
                intent3.putExtra("URL", AppSettings.getInstance().getNoticeLink(getContext()));
                AppSettings.getInstance().setNoticeNew(getContext(), false);
                // The listener from bind is called before the web view starts; if bind was never
                // called, listener is null and this throws.
                listener.onDismiss();
                getContext().startActivity(intent3);
                break;

            case R.id.btPhoneBooster:
                // If the memory module is available, the permission check runs at once; otherwise
                // the license task runs first. In either case, startOptimize below runs
                // immediately without waiting for the task.
                if (MemoryClean.INSTANCE.isAvailable()) {
                    checkMemoryPermission();
                } else {
                    new MemLicenseInitTask().execute();
                }
                MemoryTaskManager.getInstance().startOptimize(getContext(), "MET");
                break;

            case R.id.btBatterySaver:
                // Below API 21 the battery entry only shows a toast and runs no optimizer step.
                if (CommonUtil.getSdkVersion() < 21) DialogHelper.showShortToastRes(activity, R.string.dr_btr_version_check);
                else {
                    if (BatteryOptimizer.INSTANCE.isAvailable()) {
                        checkBatteryPermission();
                    } else {
                        new BtrLicenseInitTask().execute();
                    }
                    BatteryTaskManager.getInstance().startOptimize(getContext(), "BAT");
                }
                break;

            case R.id.btCommonSetting:
                StatUtil.getInstance().sendEvent(getContext(), "2018_더보기탭", "일반설정", "일반설정");
                Intent intent5 = new Intent(getContext(), AtvCallerSettingBase.class);
                // Setting type 0 opens general settings; the FAQ case below passes 2 to the same
                // activity.
                intent5.putExtra(AtvCallerSettingBase.settingTypeExtra, 0);
                getContext().startActivity(intent5);
                break;
            case R.id.btFaq:
                // Only the badge on this cell is hidden; no stored flag is changed here.
                setNewIcon(false);
                Intent faqIntent = new Intent(getContext(), AtvCallerSettingBase.class);
                faqIntent.putExtra(AtvCallerSettingBase.settingTypeExtra, 2);
                getContext().startActivity(faqIntent);
                break;
            case R.id.btHidden:
                getContext().startActivity(new Intent(getContext(), AtvHiddenMenu.class));
                break;
            default:
                break;
        }
    }

    private void setBtrResult(final SDKResult result) {
        // The callback can arrive after the activity is gone, hence the guard. runOnUiThread keeps
        // the dialog and activity work on the main thread, whichever thread delivers the result.
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (result) {
                    case RESULT_OK:
                        //배터리 엑티비티 실행
                        checkBatteryPermission();
                        LogUtil.info(btrTag, "RESULT_OK");
                        break;

                    case NOT_INITIALIZE: {
                        LogUtil.info(btrTag, "NOT_INITIALIZE");
                        StatUtil.getInstance().sendEvent(activity, "DrCapsule", "InitLicense", "NOT_INITIALIZE");
                        break;
                    }

                    case ERROR: {
                        LogUtil.info(btrTag, "ERROR");
                        StatUtil.getInstance().sendEvent(activity, "DrCapsule", "InitLicense", "ERROR");
                        break;
                    }

                    case LICENSE_DEAD: {
                        LogUtil.info(btrTag, "LICENSE_DEAD");
                        StatUtil.getInstance().sendEvent(activity, "DrCapsule", "InitLicense", "LICENSE_DEAD");
                        break;
                    }
                    case NETWORK_ERROR: {
                        LogUtil.info(btrTag, "NETWORK_ERROR");
                        StatUtil.getInstance().sendEvent(activity, "DrCapsule", "InitLicense", "NOT_INITIALIZE");

                        break;
                    }

                    case LICENSE_EXPIRED: {
                        LogUtil.info(btrTag, "LICENSE_EXPIRED");
                        StatUtil.getInstance().sendEvent(activity, "DrCapsule", "InitLicense", "LICENSE_EXPIRED");
                        break;
                    }
                    case NEED_LICENSE_CHECK: {
                        LogUtil.info(btrTag, "NEED_LICENSE_CHECK");
                        StatUtil.getInstance().sendEvent(activity, "DrCapsule", "InitLicense", "NEED_LICENSE_CHECK");
                        break;
                    }
                    default:
                        LogUtil.info(btrTag, "default");
                        StatUtil.getInstance().sendEvent(activity, "DrCapsule", "InitLicense", "default");
                        break;
                }
                DialogUtil.dismissDialog(progressDialog);
            }
        });
    }

    /**
     * Same flow as the battery handler, except that non-OK results are only logged and no
     * analytics events are sent.
     */
    private void setMemResult(final SDKResult result) {
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                switch (result) {
                    case RESULT_OK: {
                        //메모리 엑티비티 실행
                        checkMemoryPermission();
                        LogUtil.info(memTag, "RESULT_OK");
                        break;
                    }
                    case NOT_INITIALIZE: {
                        LogUtil.info(memTag, "NOT_INITIALIZE");
                        break;
                    }
                    case ERROR: {
                        LogUtil.info(memTag, "ERROR");
                        break;
                    }
                    case LICENSE_DEAD: {
                        LogUtil.info(memTag, "LICENSE_DEAD");
                        break;
                    }
                    case NETWORK_ERROR: {
                        LogUtil.info(memTag, "NETWORK_ERROR");
                        break;
                    }
                    case LICENSE_EXPIRED: {
                        LogUtil.info(memTag, "LICENSE_EXPIRED");
                        break;
                    }
                    case NEED_LICENSE_CHECK: {
                        LogUtil.info(memTag, "NEED_LICENSE_CHECK");
                        break;
                    }
                    default:
                        LogUtil.info(memTag, "default");
                        break;
                }
                DialogUtil.dismissDialog(progressDialog);
            }
        });
    }

    /**
     * Runs the memory-module license request for this cell; it shares progressDialog and
     * memCallback with the outer view.
     */
    private class MemLicenseInitTask extends AsyncTask<Void, Void, Void> {

        private final String taskName = "MemLicenseInitTask";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activity == null || activity.isFinishing()) return;
            progressDialog = DialogUtil.showLoadingDialog(activity, progressDialog);
            progressDialog.setCancelable(false);

            // Initialization happens in onPreExecute on the UI thread, before doInBackground
            // requests the license.
            if (!MemoryClean.INSTANCE.isInitialized()) {
                SDKManager.INSTANCE.initialize(activity.getApplication(), false, MemoryClean.INSTANCE);
            }
        }

        @Override
        protected Void doInBackground(Void... aParams) {

            // Always returns null; the license outcome arrives through memCallback, not through
            // onPostExecute.
            return initLicenseInBackground(aParams);
        }


        @Override
        protected void onPostExecute(Void result) {
            handlePostExecute(result);
        }

        protected void handlePostExecute(Void result) {
            // Post-execute does nothing beyond the superclass; the loading dialog is closed by the
            // result handler instead.
            super.onPostExecute(result);
        }


        protected Void initLicenseInBackground(Void... aParams) {
            if (activity == null || activity.isFinishing()) return null;

            SDKManager.INSTANCE.initLicense(activity.getApplication(), licenseKey, memCallback);

            return null;
        }
    }

    /**
     * Battery counterpart of MemLicenseInitTask, reporting through btrCallback.
     */
    private class BtrLicenseInitTask extends AsyncTask<Void, Void, Void> {

        private final String taskName = "BtrLicenseInitTask";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activity == null || activity.isFinishing()) return;
            progressDialog = DialogUtil.showLoadingDialog(activity, progressDialog);
            progressDialog.setCancelable(false);

            if (!BatteryOptimizer.INSTANCE.isInitialized()) {
                // The app-detect service setting is applied before initialize registers the
                // battery module.
                BatteryOptimizer.INSTANCE.setEnableBatteryUsingAppDetectService(false);
                SDKManager.INSTANCE.initialize(activity.getApplication(), false, BatteryOptimizer.INSTANCE);
            }

        }

        @Override
        protected Void doInBackground(Void... aParams) {

            return initLicenseInBackground(aParams);
        }


        @Override
        protected void onPostExecute(Void result) {
            handlePostExecute(result);
        }

        protected void handlePostExecute(Void result) {
            super.onPostExecute(result);
        }


        protected Void initLicenseInBackground(Void... aParams) {
            if (activity == null || activity.isFinishing()) return null;
            SDKManager.INSTANCE.initLicense(activity.getApplication(), licenseKey, btrCallback);
            return null;
        }
    }

    private void checkBatteryPermission() {
        if (activity == null || activity.isFinishing()) return;
        // When no extra permission is needed, the battery screen opens at once. Otherwise, a
        // missing overlay permission is requested and the method returns without a dialog, so the
        // user must tap again.
        if (!BatteryOptimizer.INSTANCE.requirePermission(activity)) {
            startBatteryActivity();

        } else {
            if (!checkOverlayPermission())
                return;
            // The guide service is stopped before the dialog, so tapping OK starts it afresh with
            // the new message.
            activity.stopService(new Intent(activity, DrGuideService.class));
            showPermissionDialog("usagepermission_btr");

        }
    }

    private void checkMemoryPermission() {
        if (activity == null || activity.isFinishing()) return;
        // Below API 24 the memory screen opens without checking permissions at all.
        if (CommonUtil.getSdkVersion() < 24) {
            startMemoryActivity();
            return;
        }
        if (!MemoryClean.INSTANCE.requirePermission(activity)) {
            startMemoryActivity();

        } else {
            if (!checkOverlayPermission())
                return;
            activity.stopService(new Intent(activity, DrGuideService.class));
            showPermissionDialog("usagepermission_mem");
        }
    }

    private void startBatteryActivity() {
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(getContext(), BatteryActivity.class);
        // NEW_TASK makes the optimizer screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void startMemoryActivity() {
        if (activity == null || activity.isFinishing()) return;
        Intent intent = new Intent(getContext(), MemoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private boolean checkOverlayPermission() {
        // 마시멜로 이상에서는 권한 요청을 해야 함.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 오버레이 체크
            if (!Settings.canDrawOverlays(getContext())) {
                // Sends the user to grant overlay permission; returning false makes both callers
                // stop before showing the usage-access dialog.
                CommonUtil.requestOverlayPermission(getContext(), true);
                return false;
            }
        }

        return true;
    }


    /**
     * drMessage selects both the dialog text and the service extra. Any value other than
     * "usagepermission_mem" is treated as the battery case.
     */
    private void showPermissionDialog(final String drMessage) {
        LogUtil.debug(TAG, "showPermissionDia: ");
        if (activity == null || activity.isFinishing()) return;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_diapermission, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();

        TextView content = (TextView) dialogView.findViewById(R.id.tv_dr_permissioncontent);
        content.setText(drMessage.equals("usagepermission_mem") ? getContext().getResources().getString(R.string.dr_mem_permissioncontent) : getContext().getResources().getString(R.string.dr_btr_permissioncontent));
        dialogView.findViewById(R.id.tv_dr_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_dr_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens usage-access settings, then starts DrGuideService with the same key, which
                // the service reads under "drmessage".
                activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                Intent intent = new Intent(activity, DrGuideService.class);
                if (drMessage.equals("usagepermission_mem")) {
                    intent.putExtra("drmessage", "usagepermission_mem");
                } else {
                    intent.putExtra("drmessage", "usagepermission_btr");
                }
                activity.startService(intent);
            }
        });
        dialog.show();

    }

    /**
     * Children become GONE and clicks are removed, but the cell itself stays in the layout as an
     * empty, non-clickable view.
     */
    public void hide() {
        iconView.setVisibility(GONE);
        iconText.setVisibility(GONE);
        newIconView.setVisibility(GONE);
        setOnClickListener(null);
        setClickable(false);
    }


}
