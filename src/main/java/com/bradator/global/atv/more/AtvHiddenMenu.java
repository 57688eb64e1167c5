/*
 * Shows a diagnostic screen with build and install details, and offers developer controls that
 * change stored settings or wipe the app. onCreate inflates and binds the layout. loadBuildInfo
 * then computes the display strings and the signature check into fields, and refreshViews copies
 * those fields and the current AppSettings values into the views, so loadBuildInfo must run first.
 * Every bound click goes through onClick, keyed by view id. The toggles flip persisted settings.
 * Reset and locale change both stop four services, clear preferences, close the database, delete
 * the app data directory through deleteAppDataFiles and deleteRecursively, and then exit the app.
 */
package com.bradator.global.atv.more;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bradator.global.BuildConfig;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global._test.AtvCallTest;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.callui.TopScreenManager;
import com.bradator.global.common.Constants;
import com.bradator.global.common.NativeCall;
import com.bradator.global.gcm.GcmEventParser;
import com.bradator.global.service.MmsService;
import com.bradator.global.service.PhoneHistoryService;
import com.bradator.global.service.RecentListService;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.StringUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AtvHiddenMenu extends AtvBaseToolbar {

    // Build
    @BindView(R.id.tvOSType)
    TextView tvOSType;
    @BindView(R.id.tvBuildVersion)
    TextView tvBuildVersion;
    @BindView(R.id.tvBuildType)
    TextView tvBuildType;
    @BindView(R.id.tvInstallTime)
    TextView tvInstallTime;
    @BindView(R.id.tvSeason1User)
    TextView tvSeason1User;
    @BindView(R.id.tvOfficialSignKey)
    TextView tvOfficialSignKey;
    @BindView(R.id.tvDebugMode)
    SwitchCompat tvDebugMode;
    @BindView(R.id.tvToastMode)
    SwitchCompat tvToastMode;
    @BindView(R.id.tvBlockFailDialog)
    SwitchCompat tvBlockFailDialog;
    @BindView(R.id.tvSearchType)
    TextView tvSearchType;

    @BindView(R.id.btReset)
    Button btReset;
    @BindView(R.id.btCallTest)
    Button btCallTest;
    @BindView(R.id.etLocale)
    EditText etLocale;
    @BindView(R.id.btChangeLocale)
    Button btChangeLocale;
    @BindView(R.id.etchangenum)
    EditText etchangenum;
    @BindView(R.id.btchangenum)
    Button btchangenum;
    @BindView(R.id.llchangenum)
    LinearLayout llchangenum;
    @BindView(R.id.llHiddenData)
    LinearLayout llHiddenData;
    @BindView(R.id.btPushTest)
    Button btPushTest;
    @BindView(R.id.videoUITest)
    Button videoUITest;
    @BindView(R.id.rbNavy)
    RadioButton rbNavy;
    @BindView(R.id.rbWhite)
    RadioButton rbWhite;
    @BindView(R.id.rbGreen)
    RadioButton rbGreen;

    /**
     * Only ever set to false in this class; refreshViews prints it as "Season1 update user :
     * false".
     */
    private boolean season1Updated = false;
    private boolean officialSigned = false;
    private String buildVersionText;
    private String buildTypeText;
    private String searchTypeText;
    private EditText scratchEditText;
    /**
     * Read once when the activity object is constructed. loadBuildInfo compares it with the
     * trimmed Base64 digest of each signing certificate.
     */
    private final String expectedSignKey = NativeCall.getInstance().fetchSignKey();
    private int counter = 0;
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_hidden_menu);
        ButterKnife.bind(this);
        initToolbar();
        loadBuildInfo();
        refreshViews();
    }

    private void loadBuildInfo() {
        scratchEditText = new EditText(this);

        // Both are made visible unconditionally, whatever the layout declares.
        btCallTest.setVisibility(View.VISIBLE);
        llchangenum.setVisibility(View.VISIBLE);

        // Prefills the field with the stored number, which is the value the btchangenum click
        // saves.
        String getchan = AppSettings.getInstance().getChangeCallNum(getApplicationContext());
        etchangenum.setText(getchan);
        // Stored rather than set directly; refreshViews writes it to tvBuildVersion.
        buildVersionText = "buildVersion : " + BuildConfig.VERSION_NAME;
        tvOSType.setText("VersionCode : " + CommonUtil.getCurrentVersionCode(getApplicationContext()));

        // The value of Constants.API_SERVER_URL must match one of these strings exactly. Any other value,
        // including null, falls through to "Unknown", because equals is called on the literal.
        if("http://203.0.113.10:8214".equals(Constants.API_SERVER_URL)){
            buildTypeText = "buildType : Official(KR)";
        } else if("http://dev.server.example:8114".equals(Constants.API_SERVER_URL)){
            buildTypeText = "buildType : Dev(KR)";
        } else if("http://203.0.113.20:18114".equals(Constants.API_SERVER_URL)){
            buildTypeText = "buildType : Official(Glo)";
        } else if("http://dev.server.example:18114".equals(Constants.API_SERVER_URL)){
            buildTypeText = "buildType : Dev(Glo)";
        } else {
            buildTypeText = "buildType : Unknown";
        }

        // Stays at "Unknown" in this class; refreshViews shows it as it is.
        searchTypeText = "searchType : Unknown";

        // Compare the hash of the signing certificate with the official key
        try {
            // GET_SIGNATURES fills the signatures array with the certificates this package was
            // signed with.
            Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature sig : sigs) {

                // "SHA" selects SHA-1 in the standard providers, so the digest is 20 bytes. Base64
                // encodes that to 28 characters, ceil(20/3)*4, and Base64.DEFAULT adds a trailing
                // newline, which is why the comparison below trims first.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(sig.toByteArray());
                String signKey = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                LogUtil.debug("PYH", "SignKey : " + signKey);

                // Each pass overwrites the flag, so when there are several certificates only the
                // last one decides. If either exception is thrown, the flag keeps its prior value,
                // which is false on first load.
                if (signKey.trim().equals(expectedSignKey)) {
                    officialSigned = true;
                } else {
                    officialSigned = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        season1Updated = false;
    }

    /**
     * Rereads the AppSettings values on every call, so the switch labels match what is persisted
     * right now.
     */
    private void refreshViews() {
        tvBuildVersion.setText(buildVersionText);
        tvBuildType.setText(buildTypeText);
        tvInstallTime.setText("Install Time : " + getInstallTimeText());
        tvSeason1User.setText("Season1 update user : " + season1Updated);
        tvOfficialSignKey.setText("Official Signed : " + officialSigned);
        // Both the label and the checked state come from the static Constants.IS_DEBUG, not from
        // AppSettings. The debug-mode click keeps the two in step.
        tvDebugMode.setText("Debug Mode : " + Constants.IS_DEBUG);
        tvDebugMode.setChecked(Constants.IS_DEBUG);
        tvToastMode.setText("Toast Mode : " + AppSettings.getInstance().isToastEnable(this));
        tvBlockFailDialog.setChecked(AppSettings.getInstance().isShowBlockFailDialog(this));
        tvBlockFailDialog.setText("Show Block Fail Dialog : " + AppSettings.getInstance().isShowBlockFailDialog(this));
        tvSearchType.setText(searchTypeText);
    }

    /**
     * firstInstallTime exists only from API level 9 (Gingerbread) on, and this annotation marks
     * that.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private String getInstallTimeText() {
        long installTime = 0;
        try {
            // If the package lookup fails, installTime stays 0, and the screen shows the epoch
            // instant in local time.
            installTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return formatTime(installTime);
    }

    /**
     * Uses the default locale and time zone. The pattern always gives 19 characters, for example
     * "2000/01/02 03:04:05".
     */
    private String formatTime(long time) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return simpleDate.format(calendar.getTime());
    }



    @OnCheckedChanged({R.id.rbNavy, R.id.rbWhite, R.id.rbGreen})
    public void onCheckedChanged(RadioButton rb) {

    }

    // Deletes everything in the app's data directory
    public static void deleteAppDataFiles(Context context) {
        // The parent of the cache directory is the app's data directory. Every child of it is
        // removed, including the database, shared_prefs and cache folders.
        File cacheDir = context.getCacheDir();
        File dir = new File(cacheDir.getParent());
        if (dir.exists()) {
            String[] children = dir.list();
            for (String dirName : children) {
                File dirFile = new File(dir, dirName);
                // Only paths that deleted fully are logged. A failed child is skipped and the loop
                // moves on to the next one.
                if (deleteRecursively(dirFile)) {
                    LogUtil.debug("PYH", dirFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Deletes children before the directory itself, because File.delete fails on a non-empty
     * directory. It returns false at the first child that cannot be deleted and leaves the rest in
     * place; otherwise it returns the result of deleting the path itself.
     */
    private static boolean deleteRecursively(File path) {
        String[] listFile;
        if (path != null && path.isDirectory()) {
            listFile = path.list();
            for (int i = 0; i < listFile.length; i++) {
                boolean success = deleteRecursively(new File(path, listFile[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return path.delete();
    }

    /**
     * One handler serves nine view ids, chosen by v.getId().
     */
    @OnClick({R.id.tvDebugMode, R.id.tvToastMode, R.id.tvBlockFailDialog, R.id.btReset, R.id.btCallTest, R.id.btChangeLocale, R.id.btchangenum, R.id.btPushTest, R.id.videoUITest})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDebugMode:
                // The new value is the inverse of the stored setting, not of the switch state. It
                // is assigned to both Constants.IS_DEBUG and Constants.logEnabled and then persisted.
                Constants.IS_DEBUG = Constants.logEnabled = !AppSettings.getInstance().isDebugEnable(getApplicationContext());
                // Persists the new value so that isDebugEnable returns it the next time this case
                // runs.
                AppSettings.getInstance().setDebugEnable(this, Constants.IS_DEBUG);
                tvDebugMode.setText("Debug Mode : " + Constants.IS_DEBUG);
                tvDebugMode.setChecked(Constants.IS_DEBUG);
                break;
            case R.id.tvToastMode:
                // Reads the stored value, writes its inverse, then reads it back for the label.
                // For example, a stored true becomes false and the label shows "Toast Mode :
                // false".
                AppSettings.getInstance().setToastEnable(this, !AppSettings.getInstance().isToastEnable(this));
                tvToastMode.setText("Toast Mode : " + AppSettings.getInstance().isToastEnable(this));
                break;
            case R.id.tvBlockFailDialog:
                AppSettings.getInstance().setShowBlockFailDialog(this, !AppSettings.getInstance().isShowBlockFailDialog(this));
                tvBlockFailDialog.setText("Show Block Fail Dialog : " + AppSettings.getInstance().isShowBlockFailDialog(this));
                break;
            case R.id.btPushTest:
                // Builds a bundle with gcm_event set to "battery-off" and passes it to a
                // GcmEventParser constructor. The instance is not kept, so any effect comes from
                // that constructor.
                Bundle bundle = new Bundle();
                bundle.putString("gcm_event", "battery-off");
                GcmEventParser gcmEventParser = new GcmEventParser(this, bundle);
                break;
            case R.id.btCallTest:
                // Opens the call test screen on top of this one.
                Intent callTest = new Intent(getApplicationContext(), AtvCallTest.class);
                startActivity(callTest);
                break;
            case R.id.btReset:
                // Stop services, wipe preferences, database and app data, then restart the app
                getApplicationContext().stopService(new Intent(getApplicationContext(), PhoneHistoryService.class));
                getApplicationContext().stopService(new Intent(getApplicationContext(), TopScreenManager.class));
                getApplicationContext().stopService(new Intent(getApplicationContext(), RecentListService.class));
                getApplicationContext().stopService(new Intent(getApplicationContext(), MmsService.class));

                try {
                    // commit writes synchronously, so the cleared preferences are on disk before
                    // the data directory is deleted below.
                    SharedPreferences preferences = this.getSharedPreferences("com.bradator.global", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editer = preferences.edit();
                    editer.clear();
                    editer.commit();

                    SharedPreferences pref = this.getSharedPreferences("com.bradator.global", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.clear();
                    edit.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The database is closed before deleteAppDataFiles removes its files.
                DbHelper.getInstance(this).getDatabase().close();
                deleteAppDataFiles(getApplicationContext());
                // Finishes this activity and every activity below it in the same task, then calls
                // exitApp on the application.
                android.support.v4.app.ActivityCompat.finishAffinity(this);
                ((WhoWhoAPP) getApplicationContext()).exitApp(getApplicationContext());
                break;
            case R.id.btChangeLocale:
                // An empty entry shows a long toast and returns before anything is stopped or
                // wiped.
                String localeCode = etLocale.getText().toString();
                if (StringUtil.isEmpty(localeCode)) {
                    DialogHelper.showLongToast(this, "국가코드를 입력하세요.");
                    return;
                }

                getApplicationContext().stopService(new Intent(getApplicationContext(), PhoneHistoryService.class));
                getApplicationContext().stopService(new Intent(getApplicationContext(), TopScreenManager.class));
                getApplicationContext().stopService(new Intent(getApplicationContext(), RecentListService.class));
                getApplicationContext().stopService(new Intent(getApplicationContext(), MmsService.class));

                try {
                    SharedPreferences preferences = this.getSharedPreferences("com.bradator.global", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editer = preferences.edit();
                    editer.clear();
                    editer.commit();

                    SharedPreferences pref = this.getSharedPreferences("com.bradator.global", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.clear();
                    edit.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DbHelper.getInstance(this).getDatabase().close();
                deleteAppDataFiles(getApplicationContext());
                // The country code is saved after the wipe steps, so the clear and the file
                // deletion above cannot remove it.
                AppSettings.getInstance().setCountryCode(this, localeCode);

                // The "kr" match ignores case. Any other code turns on country test mode and
                // stores the phone code looked up with the uppercased input, for example "us" is
                // looked up as "US".
                if (!"kr".equalsIgnoreCase(localeCode)) {
                    AppSettings.getInstance().setCountryTestMode(this, true);
                    String country = CountryUtil.getInstance().getPhoneCode(localeCode.toUpperCase());
                    AppSettings.getInstance().setCountry(this, country);
                }

                android.support.v4.app.ActivityCompat.finishAffinity(this);
                ((WhoWhoAPP) getApplicationContext()).exitApp(getApplicationContext());
                break;

            case R.id.btchangenum:
                // Saves the text exactly as typed, empty text included, and echoes it in a long
                // toast.
                String text = etchangenum.getText().toString();
                AppSettings.getInstance().setChangeCallNum(getApplicationContext(), text);
                DialogHelper.showLongToast(getApplicationContext(), text + "번 으로 수신번호 변경 합니다.");

                break;
        }
    }


    /**
     * Fixed title shown by the toolbar that initToolbar sets up.
     */
    @Override
    public String getToolbarTitle() {
        return "HiddenMenu";
    }
}
