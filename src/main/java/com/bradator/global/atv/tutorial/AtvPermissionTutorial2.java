/*
 * Shows a permission explanation list and then asks either for the runtime permissions or for the
 * draw-over-other-apps permission, depending on an intent extra. onCreate builds a fixed list of
 * PermissionItem rows for PermissionListAdapter, and the confirm button starts the request.
 * Results come back through onRequestPermissionsResult for the system dialog, or through
 * onActivityResult for the settings screens. Each successful or abandoned path sets the activity
 * result, sends a granted or denied broadcast chosen by alertPermission, and finishes. The
 * alertPermission, permanentlyDenied and dialog fields are shared across these callbacks, and
 * onStop reports the grant state of each permission group to StatUtil.
 */
package com.bradator.global.atv.tutorial;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.atv.main.AtvMain;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.widget.BadgeManager;

import java.util.ArrayList;
import java.util.List;

public class AtvPermissionTutorial2 extends AtvBaseToolbar {
    /**
     * Intent extra key; when true, the confirm button opens the overlay permission screen instead
     * of requesting runtime permissions.
     */
    public static final String SYSTEM_ALERT_WINDOW_KEY = "REQUEST_SYSTEM_ALERT_WINDOW_PERMISSION";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, including for
     * the retry dialog's repeat request.
     */
    public static final int REQUEST_RUNTIME_PERMISSIONS = 1;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    /**
     * Holds the most recent prompt shown by this screen; each new prompt replaces it, and
     * onDestroy dismisses it if it is still showing.
     */
    private Dialog dialog;

    /**
     * Builds the two-button dialogs used by onBackPressed and delivers their clicks to one
     * listener.
     */
    private DialogHelper dialogBuilder;

    @BindView(R.id.rvPermissionList)
    RecyclerView rvPermissionList;

    @BindView(R.id.btConfirm)
    Button btConfirm;

    PermissionListAdapter adapter;

    private final String logTag;

    /**
     * Copied from the SYSTEM_ALERT_WINDOW_KEY extra in onCreate; decides both the confirm action
     * and which pair of broadcast actions (alert or normal) is sent.
     */
    private boolean alertPermission;

    /**
     * Request codes for the app details page and the overlay page; onActivityResult tells the two
     * returns apart only by these values, so they must stay distinct.
     */
    private final int appSettingsRequestCode = 3;
    private final int overlayRequestCode = 4;

    /**
     * Raised by onPermissionDenied and never cleared afterwards, so once true, every later
     * incomplete result shows the settings dialog instead of the retry dialog.
     */
    private boolean permanentlyDenied = false;
    /**
     * Read from the "fromAtvMain" extra; when true, a full grant starts AtvMain before this screen
     * finishes.
     */
    private boolean fromMain = false;

    public AtvPermissionTutorial2() {
        // Taken from the runtime class, so a subclass logs under its own name.
        logTag = getClass().getSimpleName();
        dialogBuilder = new DialogHelper();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_permission_tutorial_2);

        ButterKnife.bind(this);

        initToolbar();
        // 30 dp is converted to pixels for the device density before it is applied as the title
        // margin.
        getToolbar().setTitleMarginStart(ImageUtil.dpToPx(this, 30));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        fromMain = getIntent().getBooleanExtra("fromAtvMain", false);
        alertPermission = getIntent().getBooleanExtra(SYSTEM_ALERT_WINDOW_KEY, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPermissionList.setLayoutManager(layoutManager);

        // Rows appear in insertion order: a required-section title, two required entries, an
        // optional-section title, then an optional entry; each item's type picks a TitleHolder or
        // a SubHolder in the adapter.
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(PermissionListAdapter.TYPE_TITLE, R.drawable.access_ic_b_01, getString(R.string.permission_required_title), getString(R.string.permission_required_message)));
        items.add(new PermissionItem(PermissionListAdapter.TYPE_SUB, R.drawable.access_ic_s_01, getString(R.string.permission_required_01), getString(R.string.permission_required_01_message)));
        items.add(new PermissionItem(PermissionListAdapter.TYPE_SUB, R.drawable.access_ic_s_03, getString(R.string.permission_required_03), getString(R.string.permission_required_03_message)));
        items.add(new PermissionItem(PermissionListAdapter.TYPE_TITLE, R.drawable.access_ic_b_02, getString(R.string.permission_optional_title), getString(R.string.permission_optional_message)));
        // The optional entry is added only on API 23 and later, so the list has 5 rows there and 4
        // rows below it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            items.add(new PermissionItem(PermissionListAdapter.TYPE_SUB,R.drawable.access_ic_s_05, getString(R.string.permission_optional_02), getString(R.string.permission_optional_02_message)));
        }

        adapter = new PermissionListAdapter(this, items);
        rvPermissionList.setAdapter(adapter);
    }


    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_permission_infomation);
    }

    @OnClick(R.id.btConfirm)
    public void onViewClicked() {
        // An empty array from getAllRequiredPermissions means no system dialog is shown; the
        // screen finishes with RESULT_OK at once, and no broadcast is sent on this path.
        if (!alertPermission) {
            String[] requestes = CommonUtil.getAllRequiredPermissions(getApplicationContext());
            if (requestes.length > 0) {
                ActivityCompat.requestPermissions(this, requestes, REQUEST_RUNTIME_PERMISSIONS);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            Intent intent1 = null;
            // Opens the overlay page for this package. If no activity handles it, the code falls
            // back to the app details page, whose return arrives under appSettingsRequestCode and
            // is therefore checked against runtime permissions, not overlays.
            try {
                intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent1, overlayRequestCode);
            } catch (ActivityNotFoundException e) {
                try {
                    intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent1.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent1, appSettingsRequestCode);
                } catch (Exception e1) {
                    // If neither page can be opened, the error is only printed and the screen
                    // stays open.
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RUNTIME_PERMISSIONS) {
            // permissions[i] pairs with grantResults[i]; each grant runs its side effects, and
            // each denial may raise permanentlyDenied before the checks below read it.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                } else {
                    onPermissionDenied(permissions[i]);
                }
            }

            // Branches on the current grant state, not on this callback's arrays. Still missing
            // and askable again gives the retry dialog; still missing after a "don't ask again"
            // gives the settings dialog; all granted gives success.
            if (!CommonUtil.hasRequiredPermissions(getApplicationContext()) && !permanentlyDenied) {
                // A retry dialog left from an earlier round is dismissed before the field is
                // overwritten.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Not cancelable, so the user must choose either end or retry.
                dialog = new AlertDialog.Builder(AtvPermissionTutorial2.this, R.style.CustomAlertTheme)
                        .setCancelable(false)
                        .setMessage("\n" + getString(R.string.warning_not_agreed_normal_permission))
                        .setPositiveButton(getString(R.string.STR_end), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // End finishes with RESULT_CANCELED and the denied broadcast for
                                // the current mode.
                                setResult(RESULT_CANCELED);
                                sendBroadcast(new Intent(alertPermission ? "com.bradator.global.ACTION_ALERT_PERMISSION_DENIED" : "com.bradator.global.ACTION_NORMAL_PERMISSION_DENIED"));
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.STR_retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Retry asks again for whatever is still missing, which brings
                                // control back into this callback with the same request code.
                                String[] requestes = CommonUtil.getAllRequiredPermissions(getApplicationContext());
                                if (requestes.length > 0) {
                                    ActivityCompat.requestPermissions(AtvPermissionTutorial2.this, requestes, REQUEST_RUNTIME_PERMISSIONS);
                                }
                            }
                        }).show();

            } else if (!CommonUtil.hasRequiredPermissions(getApplicationContext()) && permanentlyDenied) {
                // The system will not show its dialog again here, so the second button opens the
                // app details page instead of retrying.
                dialog = new AlertDialog.Builder(AtvPermissionTutorial2.this, R.style.CustomAlertTheme)
                        .setCancelable(false)
                        .setMessage("\n" + getString(R.string.dialog_message_no_grant_all_permission))
                        .setPositiveButton(getString(R.string.STR_end), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                setResult(RESULT_CANCELED);
                                sendBroadcast(new Intent(alertPermission ? "com.bradator.global.ACTION_ALERT_PERMISSION_DENIED" : "com.bradator.global.ACTION_NORMAL_PERMISSION_DENIED"));
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.STR_setting), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent;
                                // The return is handled in onActivityResult, which finishes only
                                // if getAllRequiredPermissions then comes back empty.
                                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, appSettingsRequestCode);
                            }
                        }).show();
            } else {
                // With the fromAtvMain extra set, the main screen is started again before this one
                // closes.
                if(fromMain)
                    startActivity(new Intent(AtvPermissionTutorial2.this, AtvMain.class));

                setResult(RESULT_OK);
                sendBroadcast(new Intent(alertPermission ? "com.bradator.global.ACTION_ALERT_PERMISSION_GRANTED" : "com.bradator.global.ACTION_NORMAL_PERMISSION_GRANTED"));
                finish();
            }
        }
    }

    /**
     * Called once for each denied permission.
     */
    private void onPermissionDenied(String permission) {
        LogUtil.info(logTag, "initPermissionDenied(" + permission + ")");
        // no rationale to show means the user chose "don't ask again"
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            permanentlyDenied = true;
        }
    }

    /**
     * Side effects tied to particular permissions; any other permission gets only the log line.
     */
    private void onPermissionGranted(String permission) {
        LogUtil.info(logTag, "initPermissionGranted(" + permission + ")");
        switch (permission) {
            case Manifest.permission.READ_CALL_LOG:
                // Call-log access: registers this activity as the badge listener, then has the
                // application object set up its receivers and data binding.
                BadgeManager.getInstance().setListener(this);
                ((WhoWhoAPP) getApplicationContext()).initReceivers();
                ((WhoWhoAPP) getApplicationContext()).initDataBinding();
                break;
            case Manifest.permission.READ_SMS:
                // SMS access: a saved phone number is copied into the temporary phone number
                // setting, unless it is blank.
                String phoneNumber = StringUtil.getSavedPhoneNumber(getApplicationContext());
                if (!StringUtil.isBlank(phoneNumber)) {
                    AppSettings.getInstance().setPhoneNumberTemp(getApplicationContext(), phoneNumber);
                }
                break;
        }
    }

    /**
     * Sends one StatUtil event for each of the contacts, phone, SMS and storage groups, using one
     * of two fixed labels for granted or refused. A group counts as granted only when every
     * permission checked for it is granted; for example, the phone group needs all five of its
     * permissions.
     */
    private void reportPermissionStats() {
        boolean contactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;

        if (contactPermission) {
            LogUtil.debug(logTag, "contactPermission TRUE");
            StatUtil.getInstance().sendEvent(this, "\uad8c\ud55c\ud31d\uc5c5", "\ud5c8\uc6a9", "\uc8fc\uc18c\ub85d");
        } else {
            LogUtil.debug(logTag, "contactPermission FALSE");
            StatUtil.getInstance().sendEvent(this, "\uad8c\ud55c\ud31d\uc5c5", "\uac70\ubd80", "\uc8fc\uc18c\ub85d");
        }

        boolean phonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED;


        if (phonePermission) {
            LogUtil.debug(logTag, "phonePermission TRUE");
            StatUtil.getInstance().sendEvent(this, "\uad8c\ud55c\ud31d\uc5c5", "\ud5c8\uc6a9", "\uc804\ud654");
        } else {
            LogUtil.debug(logTag, "phonePermission FALSE");
            StatUtil.getInstance().sendEvent(this, "\uad8c\ud55c\ud31d\uc5c5", "\uac70\ubd80", "\uc804\ud654");
        }


        boolean smsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_WAP_PUSH) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

        if (smsPermission) {
            LogUtil.debug(logTag, "smsPermission TRUE");
            StatUtil.getInstance().sendEvent(this, "\uad8c\ud55c\ud31d\uc5c5", "\ud5c8\uc6a9", "SMS");
        } else {
            LogUtil.debug(logTag, "smsPermission FALSE");
            StatUtil.getInstance().sendEvent(this, "\uad8c\ud55c\ud31d\uc5c5", "\uac70\ubd80", "SMS");
        }

        // The storage group is judged on a single permission.
        boolean storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (storagePermission) {
            LogUtil.debug(logTag, "storagePermission TRUE");
            StatUtil.getInstance().sendEvent(this, "\uad8c\ud55c\ud31d\uc5c5", "\ud5c8\uc6a9", "\uc800\uc7a5\uacf5\uac04");
        } else {
            LogUtil.debug(logTag, "storagePermission FALSE");
            StatUtil.getInstance().sendEvent(this, "\uad8c\ud55c\ud31d\uc5c5", "\uac70\ubd80", "\uc800\uc7a5\uacf5\uac04");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the app details page: succeeds only when nothing is returned as missing, and
        // otherwise leaves the screen open. It repeats the READ_CALL_LOG setup because grants made
        // in settings never pass through onPermissionGranted.
        if (requestCode == appSettingsRequestCode) {
            String[] requestes = CommonUtil.getAllRequiredPermissions(getApplicationContext());
            if (requestes.length == 0) {
                BadgeManager.getInstance().setListener(this);
                ((WhoWhoAPP) getApplicationContext()).initReceivers();
                ((WhoWhoAPP) getApplicationContext()).initDataBinding();

                setResult(RESULT_OK);
                // Same choice of action as elsewhere, written with the condition inverted.
                sendBroadcast(new Intent(!alertPermission ? "com.bradator.global.ACTION_NORMAL_PERMISSION_GRANTED" : "com.bradator.global.ACTION_ALERT_PERMISSION_GRANTED"));
                finish();
            }
        } else if (requestCode == overlayRequestCode) {
            // canDrawOverlays exists only from API 23, so below that level the overlay return is
            // ignored. A refused overlay also leaves the screen open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getApplicationContext())) {
                    setResult(RESULT_OK);
                    sendBroadcast(new Intent(!alertPermission ? "com.bradator.global.ACTION_NORMAL_PERMISSION_GRANTED" : "com.bradator.global.ACTION_ALERT_PERMISSION_GRANTED"));
                    finish();
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back never closes directly; it shows a two-button dialog whose text and first button
        // depend on alertPermission.
        if (alertPermission) {
            dialog = dialogBuilder.createButtonsDialog(this, getString(R.string.warning_not_agreed_alert_permission), false, new String[]{getString(R.string.STR_setting), getString(R.string.STR_set_next)}).create();
        } else {
            dialog = dialogBuilder.createButtonsDialog(this, getString(R.string.dialog_message_no_grant_all_permission), false, new String[]{getString(R.string.STR_ok), getString(R.string.STR_end)}).create();
        }

        dialogBuilder.setButtonListener(new DialogHelper.ButtonListener() {
            @Override
            public void onButtonClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 1: // first button: open settings
                        // The result is set to cancelled before leaving for settings; a later
                        // success in onActivityResult replaces it with RESULT_OK.
                        setResult(RESULT_CANCELED);
                        if(!alertPermission) {
                            Intent intent;
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, appSettingsRequestCode);
                        }else{
                            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:"+getPackageName())), overlayRequestCode);
                        }
                        break;
                    case 2: // second button: close
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including each trip to a settings page, so one visit can report
        // several times.
        reportPermissionStats();
    }

    @Override
    protected void onDestroy() {
        // A showing dialog is dismissed before super.onDestroy so that its window does not outlive
        // the activity.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog =null;
            }
        }

        super.onDestroy();
    }

}
