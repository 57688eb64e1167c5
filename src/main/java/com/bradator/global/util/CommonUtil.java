/*
 * Gathers device, version, permission, notification, task and file helpers behind static calls
 * that keep no state between them beyond a few static fields. Version helpers read PackageManager
 * and feed migrateSettings and isLatestVersion. Permission checks use fixed contacts, phone and
 * SMS groups, tested the same way by hasRequiredPermissions and the getMissing methods.
 * Notification builders make sure a channel exists, build with NotificationCompat and post through
 * NotificationManager, often after a 2000 ms Handler delay. signOutAll chains social sign-out, a
 * broadcast, preference and file wipes, service stops and app exit in a fixed order.
 */
package com.bradator.global.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.calllog.utils.PermissionHelper;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ChosungUtils;
import com.bradator.global.atv.block.AtvBlockFail;
import com.bradator.global.atv.main.AtvIntro;
import com.bradator.global.atv.main.AtvMain;
import com.bradator.global.atv.main.AtvMyWhoWhoTutorial;
import com.bradator.global.atv.main.AtvTutorial;
import com.bradator.global.atv.main.AtvWebview;
import com.bradator.global.atv.more.AtvNotifySender;
import com.bradator.global.atv.recent.AtvAddSpam;
import com.bradator.global.atv.tutorial.AtvForegroundNotification;
import com.bradator.global.callui.TopScreenManager;
import com.bradator.global.callui.incallservice.AtvCallEndPopup;
import com.bradator.global.common.ActivitySpecialPermissionPopup;
import com.bradator.global.common.Constants;
import com.bradator.global.database.WhoWhoPreferenceContentProvider;
import com.bradator.global.receiver.NotificationReceiver;
import com.bradator.global.service.MmsService;
import com.bradator.global.service.PhoneHistoryService;
import com.bradator.global.service.RecentListService;
import com.bradator.global.widget.BadgeManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for device, permission, notification and settings checks. The only instance
 * method is checkSimAvailability. Everything else is static, so state shared between calls lives
 * in static fields such as highlightMask.
 */
public class CommonUtil {

    /**
     * Name of the global system setting that isQuickViewEnabled reads. It is public, so other code
     * can read or compare the same setting through this constant instead of repeating the text.
     */
    public static final String QUICK_VIEW_KEY = "quick_view_enable";
    /**
     * Global setting read by both getCoverType and isCoverTypeNine. The two differ only in how
     * they treat a missing value: getCoverType falls back to 5, and isCoverTypeNine answers false.
     */
    public static final String COVER_TYPE_KEY = "cover_type";
    /**
     * Public and not final, so any code in the process can change this value at run time, and
     * every later reader sees the change.
     */
    public static int configVersion = 21;
    /**
     * Base log tag. Several methods append "_hs" to it, so those log lines carry a different tag
     * from the plain TAG ones.
     */
    private static String TAG = "CommonUtil";
    /**
     * Scratch mask used by highlightMatchedText, one flag per character of the text being
     * highlighted. markMatches and markRange write into it, so they only give correct results when
     * called inside that method, right after it has sized the mask for the current text.
     */
    private static boolean[] highlightMask;

    private static ContentResolver contentResolver;


    /**
     * Get device's model name
     *
     * @param applicationContext
     * @return Build.MODEL value and type is String
     */
    public static String getDeviceModel(Context applicationContext) {
        // This placeholder is returned only if reading Build.MODEL throws, so callers always get a
        // non-null model string.
        String result = "ModelName";
        // The Context argument is never read. The value comes straight from the static Build.MODEL
        // field, so passing null works the same as passing a real context.
        try {
            result = android.os.Build.MODEL.toString();
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return result;
    }

    /**
     * Get device's model name
     *
     * @return Build.MODEL value and type is String
     */
    public static String getDeviceModel() {
        // Same fallback as the Context overload. The two differ only in signature.
        String result = "ModelName";
        // Build.MODEL is filled in by the platform before any app code runs, so the placeholder
        // fallback only covers the case where reading the field throws.
        try {
            result = android.os.Build.MODEL.toString();
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return result;
    }

    /**
     * Get device's os version
     *
     * @param applicationContext
     * @return Build.VERSION.RELEASE value and type is String
     */
    public static String getOsVersion(Context applicationContext) {
        // "0.0" is returned only if reading Build.VERSION.RELEASE throws.
        String result = "0.0";
        // RELEASE is a display string such as "9" or "8.1.0", not a number. endCall2 compares it
        // by prefix, so any new use should also treat it as text.
        try {
            result = android.os.Build.VERSION.RELEASE.toString();
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return result;
    }

    /**
     * Get device's SDK version
     *
     * @param applicationContext
     * @return Build.VERSION.SDK_INT value
     */
    public static int getSdkVersion(Context applicationContext) {
        // If the read throws, 0 is returned, and that is lower than every API level. Callers that
        // compare against a level would then take the oldest-device branch.
        int result = 0;
        try {
            result = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return result;
    }

    /**
     * Get device's SDK version
     *
     * @return Build.VERSION.SDK_INT value
     */
    public static int getSdkVersion() {
        // Used by the checks in this class that have no Context at hand, such as
        // isOldSamsungOrLgModel, isJellyBeanMr1OrLater and isSamsungG900Device.
        int result = 0;
        try {
            result = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return result;
    }

    /**
     * Returns -1 when the app's own package info cannot be read. Compare getCurrentVersionCode,
     * which returns 0 in the same case.
     */
    public static int getAppVersionCode(Context context) {
        return getPackageVersionCode(context, context.getPackageName());
    }

    public static int getPackageVersionCode(Context context, String pkg) {
        // Flags 0 ask only for the basic package info, and only versionCode is read from it.
        try {
            // Any failure, including a missing package, lands in the catch below and yields -1.
            // Callers must not mistake -1 for a real version code.
            int version = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
            // The version comes straight from the manifest of the named package. Any package on
            // the device can be queried, not only this app.
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Passes this app's own package name, so the long-name rebuilding in getPackageVersionName
     * also applies to the app's own version.
     */
    public static String getAppVersionName(Context context) {
        return getPackageVersionName(context, context.getPackageName());
    }

    /**
     * Returns "" when the package is not installed. Names of up to six characters are returned
     * unchanged.
     */
    public static String getPackageVersionName(Context context, String pkgName) {
        String versionName ;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pif = pm.getPackageInfo(pkgName, 0);

            versionName = pif.versionName;
            // Names longer than six characters are rebuilt from their dot-separated parts. Every
            // part but the last is passed through NumberParser.parseInt; the last is kept as text,
            // so a non-numeric suffix survives. If anything inside throws, the raw versionName is
            // kept.
            if (versionName.length() > 6) {
                try {
                    StringBuilder sb = new StringBuilder();
                    // split takes a regular expression, which is why the dot is escaped. A name
                    // with no dot yields a single part, which the loop appends as the last part,
                    // so it comes back unchanged.
                    String[] vv = versionName.split("\\.");
                    for (int i = 0; i < vv.length; i++) {
                        if (i == vv.length - 1) {
                            sb.append(vv[vv.length - 1]);
                            break;
                        }
                        sb.append(NumberParser.parseInt(vv[i]));
                        // Always true here, because the last index has already left the loop
                        // above. Every leading part is therefore followed by exactly one dot, and
                        // the last part by none.
                        if (i != vv.length - 1) {
                            sb.append(".");
                        }
                    }
                    versionName = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
            // A missing package gives "", not null. Other exceptions are not caught here.
            versionName = "";
        }

        return versionName;
    }

    // 특수 처리가 필요한 삼성 기기 모델 여부
    public static boolean isSpecialSamsungModel(String modelName) {
        boolean result = false;
        // A null model name skips every test and returns false.
        if (modelName != null) {
            // Upper-casing first makes the test case-insensitive. For example, "sm-g930f" becomes
            // "SM-G930F" and matches "SM-G930" through contains.
            String housingModel = modelName.toUpperCase();

            // These are substring tests, so a model code found anywhere in the name counts,
            // including inside a longer suffix such as "SM-G930FD".
            if (housingModel.contains("SM-N920")
                    || housingModel.contains("SM-G920")
                    || housingModel.contains("SM-G925")
                    || housingModel.contains("SM-G928")
                    || housingModel.contains("SM-A710")
                    || housingModel.contains("SM-A510")

                    || housingModel.contains("SM-G930")
                    || housingModel.contains("SM-G935")
                    || housingModel.contains("SM-G938")
                    || housingModel.contains("SM-J510")
                    || housingModel.contains("SM-J710")
                    || housingModel.contains("SM-A800")) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isOldSamsungOrLgModel(String modelName) {
        // From API 26 on this is always false, whatever the model.
        if (CommonUtil.getSdkVersion() >= 26) {
            return false;
        }
        boolean result = false;
        if (modelName != null) {
            // Only the model-prefix tests use this upper-cased copy. The manufacturer tests read
            // Build.MANUFACTURER directly and ignore case themselves.
            String isNotBugModel = modelName.toUpperCase();

            // Either the manufacturer check or the model-prefix check is enough, but both sit
            // inside the null check, so a null model gives false even on a Samsung or LGE device.
            if ("SAMSUNG".equalsIgnoreCase(Build.MANUFACTURER) || "LGE".equalsIgnoreCase(Build.MANUFACTURER)
                    || isNotBugModel.startsWith("SHV-")
                    || isNotBugModel.startsWith("SHW-")
                    || isNotBugModel.startsWith("SM-")
                    || isNotBugModel.startsWith("LG-")
                    || isNotBugModel.startsWith("IM-")
                    || isNotBugModel.equalsIgnoreCase("TG-L800S")) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isLgSpecialModel(String modelName) {
        boolean result = false;
        if (modelName != null) {
            // These are prefix tests, unlike the substring tests in isSpecialSamsungModel, so the
            // model name must begin with one of the listed codes.
            String housingModel = modelName.toUpperCase();
            // LG-F600, LG-F620, AM-H200
            if (housingModel.startsWith("LG-F600") || housingModel.startsWith("LG-F620") || housingModel.startsWith("AM-H200")) {
                result = true;
            }
        }
        return result;
    }


    /**
     * A one-time theme migration, guarded by the isAppThemeSetting flag. The flag is set to true
     * on every path below, so once the first run has stored it, later calls do nothing.
     */
    public static void migrateSettings(Context context) {
        // All three values are read before anything is written, so the second if below still sees
        // the flag as it was when the method was entered.
        int oldVersion = AppSettings.isProviderMode().getIntVersionTempNew(context);
        int savedSkin = AppSettings.isProviderMode().getWhowhoThemeSize(context);
        Boolean appThemeSetting = AppSettings.isProviderMode().isAppThemeSetting(context);
        // All three conditions must hold: stored version below 1402180, saved skin below 40, and
        // the flag not yet set. Only then is theme 41 forced and the current version code
        // recorded.
        if (oldVersion < 1402180 && savedSkin < 40 && !appThemeSetting) {
            AppSettings.isProviderMode().setWhowhoTheme(context, 41);
            // If the package info cannot be read, getCurrentVersionCode yields 0, and that 0 is
            // what gets stored as the recorded version.
            int currentVersion = getCurrentVersionCode(context);
            AppSettings.isProviderMode().setIntVersionTempNew(context, currentVersion);
            AppSettings.isProviderMode().setAppThemeSetting(context, true);
        }

        // Runs even when the migration above was skipped, so a second call never re-enters it.
        if (!appThemeSetting) {
            AppSettings.isProviderMode().setAppThemeSetting(context, true);
        }
    }

    public static boolean notEquals(String left, String right) {
        // The left argument must be non-null, because equals is called on it. A null right side
        // simply counts as not equal.
        return !left.equals(right);
    }

    /**
     * Returns true when the installed version is at least the advertised one. A newer advertised
     * version gives false.
     */
    public static boolean isLatestVersion(Context context) {
        boolean result = false;
        // The installed version code is offset by 1900000 to bring it into the same range as the
        // dot-stripped advertised version. For example, 1901402 becomes 1402.
        int CurrentVerTemp = getCurrentVersionCode(context) - 1900000;
        // The advertised version is read as text. If it is null, replace throws
        // NullPointerException, the catch below absorbs it, and newVerTemp stays 0.
        String newVer = AppSettings.isProviderMode().getNewAppVersion(context);
        int newVerTemp = 0;
        try {
            // Removing the dots turns "1.4.02" into "1402", which parses to 1402 and compares
            // equal to the example above, so the result is true. If parsing fails, newVerTemp
            // stays 0, and any non-negative current value then counts as latest.
            newVer = newVer.replace(".", "");
            newVerTemp = NumberParser.parseInt(newVer);
            LogUtil.info(TAG + "_hs", "newVer" + newVer);
            LogUtil.info(TAG + "_hs", "CurrentVerTemp" + CurrentVerTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CurrentVerTemp >= newVerTemp) {
            result = true;
        }

        return result;
    }

    public static int getCurrentVersionCode(Context context) {
        // Returns 0, not -1, when the package info cannot be read.
        return getPackageVersionCodeOrZero(context, context.getPackageName());
    }

    /**
     * Backs getCurrentVersionCode. Callers that must tell a failed lookup apart from a real code
     * should use getPackageVersionCode, which returns -1 instead.
     */
    public static int getPackageVersionCodeOrZero(Context context, String pkg) {
        int version = 0;

        try {
            // Every failure, including a package that is not installed, leaves the result at 0.
            version = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 설치되지 않은 경우 버전이 0으로 반환된다.
            LogUtil.logException(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getRegionCode() {
        // A constant region code. It does not depend on the device or the SIM.
        return "G";
    }

    /**
     * Show/Hide keyboard
     *
     * @param edittext
     * @param show_or_hide show = false, hide = true
     */
    public static void toggleSoftInput(View edittext, boolean show_or_hide) {
        // Does nothing for a null view or a view without a context.
        if (edittext != null && edittext.getContext() != null) {
            // The input method service is taken from the view's own context, so the view alone is
            // enough and no Activity has to be passed in.
            InputMethodManager input = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (show_or_hide) {
                // Hiding uses the view's window token, so it only takes effect while the view is
                // attached to a window.
                input.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            } else {
                // Flags 0 make this an explicit show request. The keyboard attaches to this view,
                // so the view is normally focused first.
                input.showSoftInput(edittext, 0);
            }
        }
    }

    /**
     * Hide keyboard at now focused view
     *
     * @param context
     * @return void
     */
    public static void hideKeyboard(Context context) {

        // Returns silently for a null context, a missing focused view, or a view without a window
        // token.
        if (context == null) {
            return;
        }

        // The cast requires an Activity context. Any other Context type throws ClassCastException
        // here.
        View view = ((Activity) context).getCurrentFocus();

        if (view == null) {
            return;
        }

        IBinder binder = view.getWindowToken();

        if (binder == null) {
            return;
        }

        // The focused view's window token identifies its whole window, so this hides the keyboard
        // no matter which field in that window opened it.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binder, 0);
    }

    /**
     * 현재 화면에 보이는 Activity 가 쿼리클래스(예: AtvCallPopup) 인지 체크함
     *
     * @param context
     * @param classname
     * @return true : 같다. / false : 다르다.
     */
    public static boolean isTopActivity(Context context, String classname) {
        // Checks the top of the first running task only. The class name must match exactly, not by
        // substring.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am
                .getRunningTasks(1);
        // Assumes getRunningTasks returned at least one entry; an empty list throws here. From API
        // 21 the platform reports only the caller's own tasks.
        if (classname.equals(taskInfo.get(0).topActivity.getClassName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses a fixed log tag and otherwise behaves exactly like findRunningTask.
     */
    public static ActivityManager.RunningTaskInfo getRunningTaskInfo(Context context,
                                                                     ComponentName component) {
        String tag = "APPG_LOG";
        return findRunningTask(tag, context, component);
    }

    /**
     * Returns the first task, among at most 100, whose base activity class name contains the
     * component's package name, or null if none does.
     */
    public static ActivityManager.RunningTaskInfo findRunningTask(String tag, Context context,
                                                                  ComponentName component) {
        // Logs the package, and then both class names for every task, at error level on every
        // call. The loop below can therefore produce many log lines.
        LogUtil.error("pkageName----->" + component.getPackageName());
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Activity.ACTIVITY_SERVICE);
        // At most 100 tasks come back, most recent first, so a task further back than that is
        // never found.
        List<ActivityManager.RunningTaskInfo> appTaskList = activityManager
                .getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : appTaskList) {
            String baseActivityClass = task.baseActivity.getClassName()
                    .toString();
            String topActivityClass = task.topActivity.getClassName()
                    .toString();
            LogUtil.error("topActivity----->" + topActivityClass);
            LogUtil.error("baseActivity----->" + baseActivityClass);

            String packageName = component.getPackageName();
            // This is a substring test on the class name. A class from another package whose name
            // includes this package name as text also matches.
            if (baseActivityClass.contains(packageName)) {
                if (appTaskList != null) {
                    // The task list is cleared on both exit paths. The matching RunningTaskInfo
                    // object is returned on its own, so clearing the list does not affect it.
                    appTaskList.clear();
                }
                return task;
            }
        }
        if (appTaskList != null) {
            appTaskList.clear();
        }
        return null;

    }

    /**
     * Linkify 웹 URL
     *
     * @param t
     */
    public static void addPhoneLinks(TextView t) {
        // Despite the method name, only web URLs are linkified here. addAllLinks covers phone
        // numbers, emails and the rest.
        Linkify.addLinks(t, Linkify.WEB_URLS);
    }

    /**
     * Linkify 전체
     *
     * @param t
     */
    public static void addAllLinks(TextView t) {
        // Linkify.ALL covers web URLs, email addresses, phone numbers and map addresses. Link
        // spans already on the TextView are replaced by the new ones.
        Linkify.addLinks(t, Linkify.ALL);
    }


    /**
     * @param context
     * @return
     * @desc Get the display size [0]:Width [1]:Height
     */
    @SuppressWarnings("deprecation")
    public static int[] getDisplaySize(Context context) {
        // The deprecated getWidth and getHeight give the display size in pixels for the current
        // orientation, so the two entries swap when the device rotates.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int size[] = new int[2];
        size[0] = display.getWidth();
        size[1] = display.getHeight();
        return size;
    }

    /**
     * Get Minimum size of width or height
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static int getDisplayMinSide(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayWidth = 0;
        // Returns the shorter side regardless of orientation. A 1920x1080 display gives 1080 both
        // in portrait and in landscape. A square display takes the else branch and returns its
        // width.
        if (display.getWidth() - display.getHeight() > 0) {
            displayWidth = display.getHeight();
        } else {
            displayWidth = display.getWidth();
        }
        LogUtil.info("DisplaySize", "[FAV]" + "displayWidth: " + displayWidth);
        return displayWidth;
    }

    /**
     * 현재단말의 width or height 중 큰값을 반환
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    public static int getDisplayMaxSide(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayWidth = 0;
        // Returns the longer side. The same 1080 by 1920 display gives 1920 in either orientation.
        if (display.getWidth() - display.getHeight() > 0) {
            displayWidth = display.getWidth();
        } else {
            displayWidth = display.getHeight();
        }
        LogUtil.info("DisplaySize", "[FAV]" + "displayWidth: " + displayWidth);
        return displayWidth;
    }



    /**
     * SIM 카드 OPERATOR를 통신사 별로 반환한다.
     *
     * @param context
     * @return
     */
    public static String getSimCarrierName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // With no telephony service the result is "", never null.
        if (telephonyManager == null) {
            return "";
        }
        // getSimOperator returns the operator code as a string of digits, or an empty string
        // without a SIM. It is compared exactly below, only case being ignored.
        String simNo = telephonyManager.getSimOperator();
        String carrier;
        // Only these three operator codes are mapped to the short names written here. Every other
        // value, including an empty one when no SIM is present, is returned unchanged from
        // getSimOperator.
        if ("45005".equalsIgnoreCase(simNo)) {
            carrier = "SKT";
        } else if ("45008".equalsIgnoreCase(simNo)) {
            carrier = "KT";
        } else if ("45006".equalsIgnoreCase(simNo)) {
            carrier = "LGT";
        } else {
            carrier = telephonyManager.getSimOperator();
        }
        return carrier;
    }

    /**
     * SIM 카드가 있는지 알려줌.
     *
     * @param context
     * @return
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        int simState = telephonyManager.getSimState();
        // Only SIM_STATE_ABSENT counts as no SIM. States such as unknown, locked or not ready are
        // reported as a SIM being present.
        return simState == TelephonyManager.SIM_STATE_ABSENT ? false : true;
    }


    /**
     * 노티를 보내는 함수
     *
     * @param context
     * @param ellipTimerMsg
     * @param destActivity
     * @return void
     */
    public static void showNotification(Context context, String ellipTimerMsg, String destActivity) {
        // Uses notification id and PendingIntent request code 0, the same pair used by
        // showSpecialAccessNotification, so either one replaces the other's notification.
        showNotification(context, ellipTimerMsg, destActivity, 0, null);
    }

    /**
     * Uses notification id 0 like the two-argument overload, but passes phoneNum on, so the SMS
     * branch and the PHONE_NUMBER extra can use it.
     */
    public static void showNotification(Context context, String ellipTimerMsg, String destActivity, String phoneNum) {
        showNotification(context, ellipTimerMsg, destActivity, 0, phoneNum);
    }

    /**
     * 노티를 보내는 함수
     *
     * @param context
     * @param ellipTimerMsg
     * @param destActivity
     * @param notiID
     * @param phoneNum
     * @return void
     */
    @SuppressLint("NewApi")
    public static void showNotification(Context context, String ellipTimerMsg, String destActivity, int notiID, String phoneNum) {
        // Only SecurityException is caught. An index error from the SMS split, or a
        // NullPointerException from a null destActivity on the other branch, reaches the caller.
        try {
            LogUtil.error("CommonUtil doNotify msg : " + ellipTimerMsg);
            String sendActivity = destActivity;
            Intent intent = new Intent();
            // The "go_OEM_SMS_BOX" prefix opens the SMS view instead of AtvNotifySender. The
            // number comes from phoneNum or, if that is empty, from the text after the first '+'
            // in destActivity.
            if (!StringUtil.isEmpty(destActivity) && destActivity.startsWith("go_OEM_SMS_BOX")) {
                String number = phoneNum;
                if (StringUtil.isEmpty(phoneNum)) {
                    // Without phoneNum, destActivity must contain a '+' followed by the number, as
                    // in "go_OEM_SMS_BOX+01012345678"; otherwise temp[1] throws.
                    String[] temp = destActivity.split("\\+");
                    number = temp[1];
                }

                // The intent built by ActionUtil replaces the empty one, so none of the flags or
                // extras set in the else branch apply to the SMS path.
                intent = ActionUtil.createSmsViewIntent(context, number);
            } else {
                intent.setClass(context, AtvNotifySender.class);
                // SINGLE_TOP together with CLEAR_TOP reuses a running AtvNotifySender instead of
                // stacking a second copy. NO_ANIMATION suppresses the transition when it opens.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                // PHONE_NUMBER is added only when non-empty, so the receiver must handle the extra
                // being absent.
                if (!StringUtil.isEmpty(phoneNum)) {
                    intent.putExtra("PHONE_NUMBER", phoneNum);
                }
                // Carries the destination string exactly as the caller gave it. It is not resolved
                // to a class here, so any string is passed through.
                intent.putExtra("TO_SEND_ACTIVITY", destActivity);

                // For this path destActivity must be non-null. Any destination whose name contains
                // "AtvBlock" also asks the target to open the block history.
                if (sendActivity.contains("AtvBlock")) {
                    intent.putExtra("intoBlockHistory", true);
                }
            }


            // notiID is also the PendingIntent request code. With FLAG_UPDATE_CURRENT, an earlier
            // notification using the same code and an equal intent gets its extras replaced by
            // these. FLAG_ONE_SHOT makes the tap usable once.
            PendingIntent pi = PendingIntent.getActivity(context, notiID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            // Fetched before the channel step. A null manager is checked only later, inside the
            // posted Runnable, where it makes the post do nothing.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // From API 26 a notification needs an existing channel. This creates the default
            // channel only if it is missing, without vibration or lights.
            if (Build.VERSION.SDK_INT >= 26) {
                CommonUtil.createDefaultNotificationChannel(context, false, false);
            }

            // Built on the default channel. setDefaults for sound and vibration only takes effect
            // below API 26; from then on, the channel's own settings decide.
            final Notification not = new NotificationCompat.Builder(context, Constants.CHANNEL_ID_DEFAULT)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentIntent(pi)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(ellipTimerMsg)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .build();

            if (not != null) {
                // Priority is set on the built Notification object. NotificationCompat.Builder
                // also has a setter for this, but only the field set here has any effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // PRIORITY_MAX on the built object matters only below API 26. From API 26 the
                    // channel's importance decides whether the notification pops up.
                    not.priority = Notification.PRIORITY_MAX;
                }

                // The notification is posted 2000 ms later on the main looper, so this method may
                // be called from any thread. setWhen above already recorded the build time, which
                // is 2 seconds before the notification appears.
                Handler handler = new Handler(Looper.getMainLooper());
                // The values are copied into final locals so the anonymous Runnable can capture
                // them. It runs 2000 ms later, after this method has returned.
                final NotificationManager finalNotificationManager = notificationManager;
                final Notification finalNot = not;
                final int finalNotiID = notiID;
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (finalNotificationManager != null && finalNot != null) {
                                        // Posting again with the same id replaces any notification
                                        // already showing under that id.
                                        finalNotificationManager.notify(finalNotiID, finalNot);
                                    }

                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        2000);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }


    /**
     * LoadLibrary 예외 발생시 노티 함수
     *
     * @param context
     * @return void
     */
    @SuppressLint("NewApi")
    public static void showLibraryErrorNotification(Context context) {
        try {
            Intent intent = new Intent();
            // The destination is AtvNotifySender itself, and the same class name is repeated in
            // TO_SEND_ACTIVITY below.
            intent.setClass(context, AtvNotifySender.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("TO_SEND_ACTIVITY", AtvNotifySender.class.getName());

            // Uses request code 9999 for the PendingIntent and a different id, 1870, for the
            // notification itself.
            PendingIntent pi = PendingIntent.getActivity(context, 9999, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            // Title and message both come from string resources, so the text depends only on the
            // app's locale, never on the caller.
            String title = context.getResources().getString(R.string.STR_loadLibrary_exception_notify_title);
            String msg = context.getResources().getString(R.string.STR_loadLibrary_exception_notify_msg);

            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= 26) {
                // Vibration and lights are requested here, but createDefaultNotificationChannel
                // returns early if the channel already exists. Whichever caller creates the
                // default channel first fixes these settings.
                CommonUtil.createDefaultNotificationChannel(context, true, true);
            }

            // setColor sets the accent colour used to tint the small icon and header from API 21
            // on. On older versions it has no visible effect.
            final Notification not = new NotificationCompat.Builder(context, Constants.CHANNEL_ID_DEFAULT)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentIntent(pi)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setColor(ContextCompat.getColor(context, R.color.color_black))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .build();

            if (not != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    not.priority = Notification.PRIORITY_MAX;
                }

                // A Handler without an explicit Looper binds to the calling thread. On a thread
                // without a Looper the constructor throws, and the catch below swallows that, so
                // no notification is shown.
                Handler handler = new Handler();
                final NotificationManager finalNotificationManager = notificationManager;
                final Notification finalNot = not;
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (finalNotificationManager != null && finalNot != null) {
                                        finalNotificationManager.notify(1870, finalNot);
                                    }

                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        2000);
            }
        } catch (Exception e) {
            // Catches Exception, more broadly than showNotification does, so any failure while
            // building or scheduling this notification is only printed.
            e.printStackTrace();
        }

    }


    /**
     * Below API 23 nothing is opened and the result is true. The result is false only when opening
     * the settings threw, in which case the listener settings screen is tried instead.
     */
    public static boolean requestNotificationPolicyAccess(Context context, boolean isForChope) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {
                // The toast is shown before any settings screen opens, and it is shown on the
                // model-specific path below too.
                DialogHelper.showLongToast(context, context.getString(R.string.badge_tutorial_toast_request_check));

                PackageManager pm = context.getPackageManager();
                // For models containing "LG-F750", the notification listener settings open instead
                // of the policy access screen.
                if (getDeviceModel(context).contains("LG-F750")) {
                    openNotificationListenerSettings(context);

                } else {
                    // The platform action for the do-not-disturb access list, where the user
                    // grants or withdraws notification policy access for each app.
                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    // check if permission settings activity exists
                    List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                    // The policy access screen is started only if some activity resolves it;
                    // otherwise the listener settings are used instead.
                    if (list != null && list.size() > 0) {
                        // The intent has no NEW_TASK flag, so the context is expected to be an
                        // Activity. Otherwise startActivity throws, and the catch below falls back
                        // and returns false.
                        context.startActivity(intent);
                    } else {
                        // use notification listener settings instead
                        openNotificationListenerSettings(context);
                    }

                }
            } catch (RuntimeException e) {
                // RuntimeException and every other Exception are handled the same way: the error
                // is printed, the listener settings are tried, and false is returned.
                e.printStackTrace();
                // openNotificationListenerSettings catches everything itself, so this fallback
                // cannot throw out of the catch block.
                openNotificationListenerSettings(context);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                openNotificationListenerSettings(context);
                return false;
            }

        }
        return true;
    }

    /**
     * Always returns true, even when no activity handles the action and nothing is started.
     */
    public static boolean openNotificationListenerSettings(Context context) {
        try {
            Intent intent;

            PackageManager pm = context.getPackageManager();
            // The action is written as a literal. It is the same string as
            // Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, which
            // requestNotificationListenerPermission uses.
            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

            // check if permission settings activity exists
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (list != null && list.size() > 0) {
                // Started without NEW_TASK, like the policy screen above. A failure from a
                // non-Activity context is printed, and true is still returned.
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isNotificationPolicyGranted(Context context) {
        boolean granted = false;
        // Below API 23 this always reports false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // isNotificationPolicyAccessGranted reports whether this app may change the device's
            // do-not-disturb state. A null manager leaves the result false.
            if (nm != null && nm.isNotificationPolicyAccessGranted()) {
                granted = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return granted;
    }

    @SuppressLint("NewApi")
    public static void showMissedCallNotification(Context context, StatusBarNotification sourceNotiInfo, String destActivity, String phoneNum) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String title = context.getResources().getString(R.string.STR_missed_call);
            String msg = "";
            CharSequence tickerText = null;
            // Without a source Notification, missCount stays 0 and msg stays "". The notification
            // then has no call or message buttons.
            Bitmap largeIcon = null;

            int missCount = 0;
            // sourceNotiInfo must be non-null.
            Notification sourceNoti = sourceNotiInfo.getNotification();
            if (sourceNoti != null) {
                // The count shown is one more than the badge count last recorded, so the call
                // currently being reported is included. With a badge of 2, the text says 3 missed
                // calls.
                missCount = BadgeManager.getInstance().getLastBadgeCount() + 1;
                if (missCount > 1) {
                    // Formatted with the default locale. The resource must hold one integer
                    // placeholder, which receives missCount; a count of 3 reads as three missed
                    // calls.
                    msg = String.format(context.getResources().getString(R.string.STR_missed_calls), missCount);
                } else if (!StringUtil.isEmpty(phoneNum)) {
                    // Dashes are stripped only for the photo lookup, so "02-123-4567" is searched
                    // as "021234567". An id of 0 or less means no contact with a photo was found.
                    long id = AddressUtil.getContactIdWithPhoto(context, phoneNum.replaceAll("-", ""));
                    if (id > 0) {
                        largeIcon = AddressUtil.getContactPhoto(context, id, false);
                    }

                    // The display-name lookup gets the number with its dashes kept. If no name
                    // comes back, the raw number is shown as the text.
                    msg = AddressUtil.getDisplayName(context, phoneNum);
                    if (StringUtil.isEmpty(msg)) {
                        msg = phoneNum;
                    }
                } else {
                    // This branch is reached only when phoneNum is empty or null, so the message
                    // text is empty or null too.
                    msg = phoneNum;
                }

                // The ticker is taken only from the source notification. Without one, no ticker is
                // set on the new notification.
                tickerText = sourceNoti.tickerText;
            }

            /* set pending intent */
            Intent pi = new Intent();
            // A tap opens destActivity through AtvNotifySender, with the same reuse flags as in
            // showNotification.
            pi.setClass(context, AtvNotifySender.class);
            pi.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            pi.putExtra("TO_SEND_ACTIVITY", destActivity);
            // The open, call and message PendingIntents share request code 1665. They stay
            // distinct because one is an activity and two are broadcasts with different actions;
            // extras alone would not keep them apart.
            PendingIntent openPI = PendingIntent.getActivity(context, 1665, pi, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


            Intent callIntent = new Intent();
            // The call button's broadcast uses this action string, which is what a receiver must
            // match. PHONE_NUMBER carries the number as given, even when it is null.
            callIntent.setAction("com.bradator.global.notification_action_call");
            callIntent.putExtra("PHONE_NUMBER", phoneNum);
            PendingIntent callPI = PendingIntent.getBroadcast(context, 1665, callIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Intent msgIntent = new Intent();
            msgIntent.setAction("com.bradator.global.notification_action_send_message");
            msgIntent.putExtra("PHONE_NUMBER", phoneNum);
            PendingIntent msgPI = PendingIntent.getBroadcast(context, 1665, msgIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


            // Unlike showNotification, no default sound or vibration is requested here, so on
            // newer versions only the channel's settings apply.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.CHANNEL_ID_DEFAULT).setAutoCancel(true).setWhen(System.currentTimeMillis()).setContentIntent(openPI).setContentTitle(title).setContentText(msg).setSmallIcon(R.drawable.status_ic_call);
            if (tickerText != null) {
                builder = builder.setTicker(tickerText);
            }
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }

            // Call and message buttons are added only for a single missed call, because with more
            // calls there is no single number to act on.
            if (missCount == 1) {
                builder.addAction(R.drawable.status_btn_call, context.getResources().getString(R.string.STR_call),
                                callPI)
                        .addAction(R.drawable.status_btn_message, context.getResources().getString(R.string.STR_sms),
                                msgPI);
            }

            Notification notification = builder.build();
            if (notification != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.priority = Notification.PRIORITY_MAX;
                }

                if (notificationManager != null && notification != null) {
                    try {
                        // Posted immediately and under id 1665, the same id as
                        // showOngoingMissedCallNotification, so each replaces the other.
                        notificationManager.notify(1665, notification);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }


    /**
     * Call/Message 가능한 부재중 통화 노티
     *
     * @param context
     * @param count       누적 부재중 통화 개수
     * @param phoneNumber 마지막 부재중통화
     */
    @SuppressLint("NewApi")
    public static void showOngoingMissedCallNotification(Context context, int count, String phoneNumber) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String title = context.getResources().getString(R.string.STR_missed_call);
            String msg = "";
            Bitmap largeIcon = null;

            // count only sets the badge number. missCount, read from BadgeManager, chooses the
            // text and whether the buttons appear, so the two values can differ.
            int missCount = BadgeManager.getInstance().getLastBadgeCount() + 1;

            if (missCount > 1) {
                msg = String.format(context.getResources().getString(R.string.STR_missed_calls), missCount);
            } else if (!StringUtil.isEmpty(phoneNumber)) {
                long id = AddressUtil.getContactIdWithPhoto(context, phoneNumber.replaceAll("-", ""));
                if (id > 0) {
                    largeIcon = AddressUtil.getContactPhoto(context, id, false);
                }

                msg = AddressUtil.getDisplayName(context, phoneNumber);
                if (StringUtil.isEmpty(msg)) {
                    msg = phoneNumber;
                }
            } else {
                msg = phoneNumber;
            }


            /* set pending intent */
            Intent pi0 = new Intent();
            // Same actions and request code 1665 as showMissedCallNotification. With
            // FLAG_UPDATE_CURRENT, the matching broadcast PendingIntents get this number's extras.
            pi0.setAction("com.bradator.global.notification_action_call");
            pi0.putExtra("PHONE_NUMBER", phoneNumber);
            PendingIntent callPI = PendingIntent.getBroadcast(context, 1665, pi0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Intent pi1 = new Intent();
            pi1.setAction("com.bradator.global.notification_action_send_message");
            pi1.putExtra("PHONE_NUMBER", phoneNumber);
            PendingIntent msgPI = PendingIntent.getBroadcast(context, 1665, pi1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


            // setOngoing keeps the notification from being swiped away. setAutoCancel still
            // removes it when tapped, but no content intent is set, so a tap does nothing.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.CHANNEL_ID_DEFAULT)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setNumber(count)
                    .setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setSmallIcon(R.drawable.status_ic_call);

            // The contact photo becomes the large icon only on the single-call path with a known
            // number. Otherwise the platform shows the small icon alone.
            if (largeIcon != null) {
                builder.setLargeIcon(largeIcon);
            }
            // 하나만 부재중 통화일 경우에만 전화 걸기/메세지 보내기 버튼 추가
            if (missCount == 1) {
                builder.addAction(R.drawable.status_btn_call, context.getResources().getString(R.string.STR_call), callPI)
                        .addAction(R.drawable.status_btn_message, context.getResources().getString(R.string.STR_sms), msgPI);
            }
            Notification notification = builder.build();
            if (notification != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.priority = Notification.PRIORITY_MAX;
                }

                if (notificationManager != null && notification != null) {
                    try {
                        notificationManager.notify(1665, notification);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("NewApi")
    public static void showCallPopupModeNotification(Context context, int notiID) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, AtvNotifySender.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The destination is AtvNotifySender itself, as in showLibraryErrorNotification, so no
            // caller screen is involved.
            intent.putExtra("TO_SEND_ACTIVITY", AtvNotifySender.class.getName());

            PendingIntent pi = PendingIntent.getActivity(context, notiID, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String msg = "";
            String title = "";
            // Only ids 271, 8919 and 8892 select a text. Any other id gives an empty title and
            // message. The same id serves as both the PendingIntent request code and the
            // notification id.
            if (notiID == 271) {
                msg = context.getResources().getString(R.string.TOAST_noti_call_popup_mode_driving);
                title = context.getResources().getString(R.string.TOAST_noti_call_popup_mode_driving_title);
            } else if (notiID == 8919) {
                msg = context.getResources().getString(R.string.TOAST_noti_call_popup_mode_conference);
                title = context.getResources().getString(R.string.TOAST_noti_call_popup_mode_conference_title);
            } else if (notiID == 8892) {
                msg = context.getResources().getString(R.string.TOAST_noti_call_popup_mode_cinema);
                title = context.getResources().getString(R.string.TOAST_noti_call_popup_mode_cinema_title);
            }


            // BigTextStyle lets the longer mode text expand when the notification is opened out,
            // and setContentText still supplies the collapsed single line. No default sound is
            // requested.
            final Notification not = new NotificationCompat.Builder(context, Constants.CHANNEL_ID_DEFAULT)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setContentText(msg)
                    .setColor(ContextCompat.getColor(context, R.color.color_black))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .build();

            if (not != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    not.priority = Notification.PRIORITY_MAX;
                }

                // Needs a thread with a Looper. Only SecurityException is caught here, so the
                // Handler constructor's exception on a thread without a Looper reaches the caller.
                Handler handler = new Handler();
                final NotificationManager finalNotificationManager = notificationManager;
                final Notification finalNot = not;
                final int finalNotiID = notiID;
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (finalNotificationManager != null && finalNot != null) {
                                        finalNotificationManager.notify(finalNotiID, finalNot);
                                    }

                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        2000);

            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens AtvIntro through AtvNotifySender and carries the title and message as extras, so the
     * notification text is still available after the tap.
     */
    public static void showFirebaseNotification(Context context, String title, String msg) {
        try {

            Intent intent = new Intent();
            intent.setClass(context, AtvNotifySender.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("TO_SEND_ACTIVITY", AtvIntro.class.getName());
            // The boolean extra marks this entry point apart from the other taps that reach
            // AtvNotifySender. The title and message travel with it.
            intent.putExtra("isFirebaseFetchNotify", true);
            intent.putExtra("title", title);
            intent.putExtra("message", msg);

            // Request code and notification id are both 9975, so a newer message of this kind
            // replaces the older one, together with its extras.
            PendingIntent pi = PendingIntent.getActivity(context, 9975, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            final Notification not = new NotificationCompat.Builder(context, Constants.CHANNEL_ID_DEFAULT)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentIntent(pi)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setColor(ContextCompat.getColor(context, R.color.color_black))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .build();

            if (not != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    not.priority = Notification.PRIORITY_MAX;
                }

                // Bound to the calling thread's Looper, like in showCallPopupModeNotification.
                // Called from a thread without one, the constructor's exception is not caught
                // here.
                Handler handler = new Handler();

                final NotificationManager finalNotificationManager = notificationManager;
                final Notification finalNot = not;
                final int finalNotiID = 9975;
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (finalNotificationManager != null && finalNot != null) {
                                        finalNotificationManager.notify(finalNotiID, finalNot);
                                    }

                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        2000);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }


    /**
     * 노티를 보내는 함수
     *
     * @param context
     * @param msg
     * @param isPolicyAccess true : PolicyAccess. false : ListenerAccess.
     * @return void
     */
    public static void showSpecialAccessNotification(Context context, String msg, boolean isPolicyAccess) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, AtvNotifySender.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Policy access opens AtvMain with the specialAccess flag. Listener access opens
            // AtvTutorial.
            if (isPolicyAccess) {
                intent.putExtra("TO_SEND_ACTIVITY", AtvMain.class.getName());
                intent.putExtra("specialAccess", true);
            } else {
                intent.putExtra("TO_SEND_ACTIVITY", AtvTutorial.class.getName());
            }

            // Request code 0 and notification id 0 are shared with the non-SMS path of
            // showNotification when its notiID is 0. The intents are then equal, so the later call
            // overwrites the earlier one's extras and notification.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final Notification not = new NotificationCompat.Builder(context, Constants.CHANNEL_ID_DEFAULT)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setContentIntent(pi)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(msg)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .build();

            if (not != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    not.priority = Notification.PRIORITY_MAX;
                }

                // Posted through the main Looper, so, like showNotification, this method can be
                // called from a background thread.
                Handler handler = new Handler(Looper.getMainLooper());
                final NotificationManager finalNotificationManager = notificationManager;
                final Notification finalNot = not;
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (finalNotificationManager != null && finalNot != null) {
                                        finalNotificationManager.notify(0, finalNot);
                                    }

                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        2000);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when no task, among at most 100, has a base activity whose class name contains
     * classname, so false means the activity was found.
     */
    public static boolean isActivityNotRunning(Context context, String classname) {
        // Starts out true and flips to false at the first task whose base activity class contains
        // the given name. That task then ends the loop.
        boolean isRunning = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> appTaskList = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : appTaskList) {
            String baseActivityClass = task.baseActivity.getClassName().toString();
            String topActivityClass = task.topActivity.getClassName().toString();

            // A substring test, so a short fragment such as "Atv" matches any task whose base
            // class name includes those letters.
            if (baseActivityClass.contains(classname)) {
                isRunning = false;
                break;
            }
        }
        if (appTaskList != null) {
            appTaskList.clear();
        }
        return isRunning;
    }

    public static boolean isNotInRecentTasks(Context context, String className) {
        // true until a recent task's base component contains className. It mirrors
        // isActivityNotRunning, but over recent tasks rather than running ones.
        boolean notRunning = true;
        List<ActivityManager.RecentTaskInfo> rtaskInfo;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        // Every recent task reported is checked. Matching is a substring test on the string form
        // of the base intent's component.
        rtaskInfo = activityManager.getRecentTasks(Integer.MAX_VALUE, 2);
        for (ActivityManager.RecentTaskInfo ti : rtaskInfo) {

            if (ti.baseIntent.getComponent().toString().contains(className)) {
                notRunning = false;
                break;
            }
        }
        if (rtaskInfo != null) {
            rtaskInfo.clear();
        }

        return notRunning;
    }

    /**
     * 프로세스 체크용...
     *
     * @param context
     * @param classnamesInOrLikeProcessName
     * @return
     */
    public static boolean isNoneOfActivitiesRunning(Context context, String... classnamesInOrLikeProcessName) {
        // Stays true unless a task's base or top class contains one of the given strings. A null
        // varargs array checks nothing and leaves the result true.
        boolean passLess = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> appTaskList = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : appTaskList) {
            String baseActivityClass = task.baseActivity.getClassName().toString();
            String topActivityClass = task.topActivity.getClassName().toString();
            if (classnamesInOrLikeProcessName != null) {
                for (String packageName : classnamesInOrLikeProcessName) {
                    // The inner break leaves the name loop. The outer check then ends the task
                    // loop on the first hit.
                    if (baseActivityClass.contains(packageName) || topActivityClass.contains(packageName)) {
                        passLess = false;
                        break;
                    }
                }

                if (!passLess) {
                    break;
                }
            }
        }
        if (appTaskList != null) {
            appTaskList.clear();
        }
        return passLess;
    }

    /**
     * EditText 최대 LineCount를 설정하는 함수.
     */
    public static void limitLineCount(EditText et, final int newHeight) {

        // The watcher stays attached for the life of the EditText. Calling this twice on one field
        // adds a second watcher with its own limit.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text wraps past newHeight lines, the last character of the whole text
                // is dropped, whatever the user typed. setText fires this listener again, so
                // removal repeats one character at a time until the line count fits.
                if (et.getLineCount() > newHeight) {
                    // getLineCount depends on layout, and it reports 0 before the field has been
                    // laid out, so the limit only applies once text is measured.
                    String originalText = et.getText().toString();
                    et.setText(originalText.substring(0, originalText.length() - 1));
                    try {
                        // Puts the cursor at the end of the shortened text. A failure here is
                        // ignored and the text stays trimmed.
                        et.setSelection(originalText.length() - 1);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 리플렉션으로 IWindowManager 의 requestSystemKeyEvent 를 호출한다.
     *
     * @param keyCode
     * @param mCall
     * @param isRequest
     * @return 호출 결과
     */
    public static Object requestSystemKeyEvent(int keyCode, ComponentName mCall, boolean isRequest) {

        // Returns whatever requestSystemKeyEvent returned, or null when any reflective step fails.
        // Every failure is reported through reportCrash and never thrown.
        Object ret = null;
        try {
            // Every hidden class and method is looked up by name at run time. On a platform
            // without them, the lookup throws and the catch blocks below take over.
            Class<?> clsAudioSystem = Class.forName("android.media.AudioSystem");
            Method mtdGetDevicesForStream = clsAudioSystem.getMethod("getDevicesForStream", Integer.TYPE);
            // keyCode is passed to the AudioSystem calls as their int argument. Their results are
            // only kept in local variables.
            int volumeControlStream = (Integer) mtdGetDevicesForStream.invoke(null, keyCode);

            Method mtdIsSourceActive = clsAudioSystem.getMethod("isSourceActive", Integer.TYPE);
            boolean isActive = (Boolean) mtdIsSourceActive.invoke(null, keyCode);

            Class<?> windowManager_class = Class.forName("android.view.IWindowManager");
            Class<?> windowManagerStub_class = Class.forName("android.view.IWindowManager$Stub");
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);


            // ServiceManager.getService returns the raw window service binder, which asInterface
            // then wraps in the proxy object used below.
            IBinder binder = (IBinder) getService.invoke(null, Context.WINDOW_SERVICE);
            Method asInterface = windowManagerStub_class.getMethod("asInterface", IBinder.class);
            Object windowManager_object = asInterface.invoke(null, binder);

            // The method is looked up on the runtime proxy class with the signature (int,
            // ComponentName, boolean); a different signature ends in NoSuchMethodException.
            Method requestSystemKeyEvent = windowManager_object.getClass().getMethod("requestSystemKeyEvent", Integer.TYPE, ComponentName.class, Boolean.TYPE);
            ret = requestSystemKeyEvent.invoke(windowManager_object, keyCode, mCall, isRequest);

            LogUtil.debug("invokeRequestSystemKeyEvent", "requestSystemKeyEvent, ret = " + ret);
        } catch (IllegalArgumentException e) {
            LogUtil.reportCrash(e);
            LogUtil.error("invokeRequestSystemKeyEvent", e.getMessage());
        } catch (ClassNotFoundException e) {
            LogUtil.reportCrash(e);
            LogUtil.error("invokeRequestSystemKeyEvent", e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.reportCrash(e);
            LogUtil.error("invokeRequestSystemKeyEvent", e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.reportCrash(e);
            LogUtil.error("invokeRequestSystemKeyEvent", e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.reportCrash(e);
            LogUtil.error("invokeRequestSystemKeyEvent", e.getMessage());
        } catch (Exception e) {
            // The final catch also takes the NullPointerException raised when a reflective result
            // is null and is then unboxed to int or boolean.
            LogUtil.reportCrash(e);
            LogUtil.error("invokeRequestSystemKeyEvent", e.getMessage());
        }

        return ret;
    }

    public static boolean endCall2(Context context) {
        try {
            // From API 28 ending a call goes through PermissionHelper, and the reflective path
            // below is never reached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Returns whatever PermissionHelper.endCall reports. An exception from it is
                // caught below, logged, and gives false.
                return PermissionHelper.endCall(context);
            }
            // TelephonyService 컨트롤
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reaches the hidden getITelephony method on the TelephonyManager's concrete class.
            // setAccessible is required because the method is not public.
            Method getITelephony1 = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
            getITelephony1.setAccessible(true);
            // endCall is not in the platform API, so it is reached by reflection too.
            Object telephonyService = getITelephony1.invoke(tm);
            // getMethod finds only public methods. When the service object has no endCall, the
            // NoSuchMethodException lands in the catch and the result is false.
            telephonyService.getClass().getMethod("endCall").invoke(telephonyService);

            // The IMS end-call is skipped if either the model is SHV-E300S or the OS version
            // starts with "4.2". It runs only when neither holds.
            if (!"SHV-E300S".equalsIgnoreCase(CommonUtil.getDeviceModel(context)) && !CommonUtil.getOsVersion(context).startsWith("4.2")) {
                // invokeImsMethod swallows its own errors, so the return value depends only on the
                // telephony endCall above.
                invokeImsMethod("endCall", false);
            }

        } catch (Exception e1) {
            LogUtil.logException(e1);
            // Any failure in the reflective path returns false after logging.
            return false;
        }
        return true;
    }

    /**
     * Calls a no-argument method by name on the IMS telephony binder through reflection. It
     * returns the result only when hasReturn is true, otherwise null. Every failure is logged and
     * yields null.
     */
    private static Object invokeImsMethod(String methodName, boolean hasReturn) {
        Object ret = null;
        try {
            // On devices without this class, forName throws ClassNotFoundException, which is
            // logged, and null is returned.
            Class<?> asClazz = Class.forName("com.sec.android.internal.ims.IIMSTelephony$Stub");
            Method asInterface = asClazz.getMethod("asInterface", IBinder.class);
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("checkService", String.class);
            // When the service is absent, the later calls fail and end up in the generic catch
            // below.
            IBinder binder = (IBinder) getService.invoke(null, "imsphone");
            Object iims = asInterface.invoke(null, binder);
            // getMethod gets no parameter types, so only methods that take no arguments can be
            // reached through this helper.
            Method method = iims.getClass().getMethod(methodName);
            if (hasReturn) {
                ret = method.invoke(iims);
                LogUtil.debug("invokeImsInterface", methodName + ", ret = " + ret);
            } else {
                method.invoke(iims);
            }

        } catch (IllegalArgumentException e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        } catch (ClassNotFoundException e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        } catch (Exception e) {
            LogUtil.error("invokeImsInterface", e.getMessage());
        }

        return ret;
    }

    /**
     * 서비스 존재 여부 체크를 위한 함수
     *
     * @param context
     * @param className
     * @return
     */
    public static boolean isServiceRunning(Context context, String className) {
        // A null context or an empty class name returns false before any system service is
        // touched.
        if (context == null || StringUtil.isEmpty(className)) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 200 running services. From API 26 the platform reports only the
        // caller's own services.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(200);
        if (serviceList != null) {
            for (int i = 0; i < serviceList.size(); i++) {
                // The class name must match exactly; substrings do not count.
                if (serviceList.get(i).service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static int getCoverType(Context context) {
        // 5 is returned below API 17 and whenever the setting is missing or unreadable.
        int coverType = 5;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                coverType = Settings.Global.getInt(context.getContentResolver(), CommonUtil.COVER_TYPE_KEY);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coverType;
    }

    /**
     * Does the same lookup as getCoverType. getCoverType(context) == 9 gives the same answer,
     * because its fallback value 5 is never 9.
     */
    @Deprecated
    @SuppressLint("NewApi")
    public static boolean isCoverTypeNine(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                int coverType = Settings.Global.getInt(context.getContentResolver(), CommonUtil.COVER_TYPE_KEY);
                // Only the stored value 9 returns true. A missing setting returns false.
                if (coverType == 9) {
                    return true;
                }
            }

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * LG 단말의 퀵뷰 사용여부를 확인하기 위한 메소드
     *
     * @param context
     *
     * @return
     * // QuickCoverEnable: 1
     * // QuickCoverDisable: 0
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isQuickViewEnabled(Context context) {
        boolean result = false;
        try {
            if (getSdkVersion(context) >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Defaults to 0 when the setting does not exist, so only a stored 1 enables quick
                // view.
                final int LGQuickCoverIsUse = Settings.Global.getInt(context.getContentResolver(), QUICK_VIEW_KEY, 0);
                LogUtil.info("QuickCover", "isLGQuickCoverDevice use : " + LGQuickCoverIsUse);
                if (LGQuickCoverIsUse == 1) {
                    result = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reports false, the same as a setting that is present but disabled.
            return false;
        }
        return result;
    }

    public static boolean isJellyBeanMr1OrLater() {
        // Strictly greater than JELLY_BEAN is the same as at least JELLY_BEAN_MR1, because the two
        // API levels are consecutive.
        return getSdkVersion() > Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * <pre>
     * getDeviceWidthPixels
     * </pre>
     *
     * @param pContext
     * @return int
     */
    public static int getScreenWidthPixels(Context pContext) {

        int pixels = 0;
        try {
            // getMetrics fills the object in place. widthPixels follows the current orientation,
            // so the value changes when the device rotates.
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            pixels = metrics.widthPixels;
            LogUtil.info("getDeviceWidthPixels", "" + metrics.widthPixels);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // 0 means the metrics could not be read, because an exception was caught above.
        return pixels;
    }

    public static boolean isNotificationListenerEnabled(Context context) {

        if (context == null) {
            return false;
        }

        // Below API 22 the listener is assumed enabled and the result is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                String packageName = context.getPackageName();
                // The value lists enabled listener components as flattened names separated by
                // colons. A different package whose name begins with this one would also match the
                // contains test below.
                String settingValue = android.provider.Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
                if (settingValue != null) {
                    // The setting holds the enabled listener components as one string. Any
                    // occurrence of the package name in that string counts as enabled.
                    if (settingValue.contains(packageName)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }

        return false;
    }

    public static boolean isSamsungDevice() {
        // Any one of these is enough: a Samsung manufacturer, or a model starting with SHV, SHW or
        // SM.
        return (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG") || Build.MODEL.toString().startsWith("SHV")
                || Build.MODEL.toString().startsWith("SHW")
                || Build.MODEL.toString().startsWith("SM"));
    }

    public static boolean isLgDevice() {
        // Nexus models are excluded first, so an LG-made Nexus is not treated as LG.
        boolean isLg = (!CommonUtil.isNexusDevice()) && (Build.MANUFACTURER.equalsIgnoreCase("LG") || Build.MANUFACTURER.equalsIgnoreCase("LGE") || Build.MODEL.toString().startsWith("LG") || Build.MODEL.toString().startsWith("LU"));

        return isLg;
    }

    public static boolean isNexusDevice() {
        // The model is upper-cased before the substring test, so "Nexus 5X" and "NEXUS 6" both
        // match.
        return Build.MODEL.toString().toUpperCase().contains("NEXUS");
    }

    public static boolean isSamsungG900Device(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        String housingModel = CommonUtil.getDeviceModel(context);
        int sdkVersion = CommonUtil.getSdkVersion(context);
        if (housingModel != null) {
            housingModel = housingModel.toUpperCase();
            // Only these models qualify, and only on API 23 or higher. The same models on older
            // versions return false.
            if ((housingModel.contains("SM-G900") || housingModel.contains("SM-G906K") || housingModel.contains("D5833") || housingModel.contains("D6653")) && sdkVersion >= 23) {
                result = true;
            }

        }
        return result;
    }

    public static boolean isHuaweiOrXiaomiDevice(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        // Prefix tests are broad. Any upper-cased model beginning with "MI", such as "MIX 2",
        // counts, and so does anything beginning with "CAM".
        String model = CommonUtil.getDeviceModel(context);
        if (model != null) {
            model = model.toUpperCase();
            // Checks the model name only. The manufacturer is not consulted.
            if (model.contains("HUAWEI")) {
                result = true;
            } else if (model.startsWith("MI")) {
                result = true;
            } else if (model.startsWith("CAM")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Looks the package up directly, so the result does not depend on a launcher entry.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Only whether getPackageInfo throws matters, because the returned info is thrown
            // away. Exceptions other than NameNotFoundException reach the caller.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static byte[] deflateString(String str) throws IOException {
        // getBytes uses the platform default charset, so inflateBytes output must be decoded with
        // that same charset to get the text back.
        byte[] input = str.getBytes();
        // Compressor with highest level of compression
        Deflater compressor = new Deflater();
        // The highest level makes the output smallest at the cost of speed. The output is still a
        // standard zlib stream that any Inflater can read.
        compressor.setLevel(Deflater.BEST_COMPRESSION);

        // Give the compressor the data to compress
        compressor.setInput(input);
        compressor.finish();

        // Create an expandable byte array to hold the compressed data.
        // You cannot use an array that's the same size as the original because
        // there is no guarantee that the compressed data will be smaller than
        // the uncompressed data.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);

        // Compress the data
        byte[] buf = new byte[1024];
        // Deflater produces zlib-wrapped output by default. Reading until finished() ensures the
        // trailer is included.
        while (!compressor.finished()) {
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }
        bos.close();
        // end releases the native zlib memory right away, instead of leaving it until the Deflater
        // is garbage-collected.
        compressor.end();

        byte[] compressedData = bos.toByteArray();

        return compressedData;
    }

    /**
     * Expects a complete zlib stream such as deflateString produces. Malformed data throws
     * DataFormatException to the caller.
     */
    public static byte[] inflateBytes(byte[] compressed) throws IOException, DataFormatException {
        Inflater decompressor = new Inflater();
        decompressor.setInput(compressed);

        // Create an expandable byte array to hold the decompressed data
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Decompress the data
        byte[] buf = new byte[100];
        // Loops until the zlib trailer has been read, filling at most 100 bytes per pass, so large
        // outputs take many passes.
        while (!decompressor.finished()) {
            int count = decompressor.inflate(buf);
            // A pass that produces nothing while needing more input means the data stopped before
            // the trailer. Without this check the loop would never end.
            if (count == 0 && decompressor.needsInput()) {
                decompressor.end();
                throw new DataFormatException("Unexpected end of compressed data");
            }
            bos.write(buf, 0, count);
        }
        bos.close();


        // Get the decompressed data
        byte[] decompressedData = bos.toByteArray();
        // Releases the native memory once all the output has been collected into the byte array.
        decompressor.end();

        return decompressedData;

    }

    public static byte[] gzipString(String input) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // The output has a gzip header and trailer, unlike the zlib format of deflateString, so
        // data from one pair cannot be read by the other pair.
        GZIPOutputStream zs = new GZIPOutputStream(bos);
        BufferedOutputStream bufos = new BufferedOutputStream(zs);
        bufos.write(input.getBytes());

        // Closing the buffer flushes it into the gzip stream and closes that too.
        bufos.close();
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the complete
        // compressed data.
        bos.close();

        return bos.toByteArray();

    }

    public static String gunzipToString(byte[] compressed) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
        // The constructor reads and checks the gzip header straight away, so input that is not
        // gzip throws an IOException here.
        GZIPInputStream gis = new GZIPInputStream(bis);
        BufferedInputStream bufis = new BufferedInputStream(gis);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] tempBuffer = new byte[100];
        int byteCount = 0;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((byteCount = bufis.read(tempBuffer)) > 0) {
            bos.write(tempBuffer, 0, byteCount);
        }

        // Closing the outer buffered stream already closes the streams inside it. The later close
        // calls do nothing more.
        bufis.close();
        gis.close();
        bis.close();
        bos.close();

        // Decodes with the platform default charset, which matches the encoding gzipString uses.
        return bos.toString();
    }

    public static boolean hasLocationPermission(Context context) {
        // Below API 23 permissions are granted at install time, so every check of this kind
        // returns true.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // Fine and coarse location must both be granted. Either one missing gives false.
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    public static boolean hasContactsPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // READ_CONTACTS and WRITE_CONTACTS must both be granted. GET_ACCOUNTS is not part of this
        // check.
        if (ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED||
                ContextCompat.checkSelfPermission(context,
                        android.Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
    ) {
            return false;
        }

        return true;
    }

    /**
     * Location, microphone and storage are computed below but do not affect the result.
     */
    public static boolean hasRequiredPermissions(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // This contacts test includes GET_ACCOUNTS, unlike hasContactsPermission, so the two
        // methods can disagree when only that permission is missing.
        boolean hasContactsPermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;

        boolean hasLocationPermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        boolean hasMicPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        // All five phone permissions must be granted. ANSWER_PHONE_CALLS is not checked here,
        // unlike in getMissingPermissions on API 26 and above.
        boolean hasPhonePermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED;

        // All five SMS and MMS permissions must be granted for the SMS group to pass.
        boolean hasSmsPermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECEIVE_WAP_PUSH) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

        boolean hasStoragePermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // 연락처, 전화, SMS 권한만 필수로 확인한다.
        if (!hasContactsPermission || !hasPhonePermission || !hasSmsPermission) {
            return false;
        } else {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations2(Context context) {
        // Below API 23 there is no battery optimization to exempt from, so this returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // True when the user has exempted this package from battery optimization, which Doze and
        // app standby otherwise apply.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }


    /**
     * @desc 배터리 낮은지 검사
     */
    public static boolean isLowBattery(Context context) {
        if (context == null) {
            return false;
        }
        boolean isLowBattery = false;
        int batteryStatus = 0;
        int batteryLv = -1;
        boolean isCharging = false;
        try {
            if (context != null) {
                // Passing a null receiver returns the last sticky battery intent without
                // registering anything. If it is null, the exception is caught and the result is
                // false.
                Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                // When the extra is missing the status is -1. That is neither charging nor
                // unknown, so it counts as not charging.
                batteryStatus = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // An unknown status is counted as charging, so it never reports low battery.
                isCharging = (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_UNKNOWN);
                BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                if (bm != null) {
                    // The capacity is a percentage. Below API 21 there is no battery service, so
                    // bm is null and the level stays -1.
                    batteryLv = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                }
                LogUtil.debug(TAG, "isLowBattery battery status " + batteryStatus + " batteryLv " + batteryLv);
            }

            // 15 percent or less while not charging counts as low: 15 gives true, 16 gives false.
            // If the BatteryManager is missing, the level stays -1, so any non-charging state
            // counts as low.
            if (batteryLv <= 15 && !isCharging) {
                isLowBattery = true;
                LogUtil.error(TAG, "isLowBattery lowbattery! batteryLv :" + batteryLv);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "isLowBattery Exception e :" + e);
        }

        return isLowBattery;
    }

    public static boolean isDefaultDialer(Context context) {
        // Below API 23 the default dialer cannot be queried, so the result is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager manager = null;
            manager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (manager == null) {
                return false;
            }
            // getDefaultDialerPackage can be null when no default is set. The null check turns
            // that case into false.
            String pkgnm = manager.getDefaultDialerPackage();
            if (pkgnm != null && pkgnm.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 디폴트 다이얼러 변경이 가능한 단말에서만 디폴트 다이얼러 여부를 확인한다.
     *
     * @param context
     *
     * @return
     */
    public static boolean isDefaultDialerOnApi24(Context context) {
        // Checks the default dialer only on devices where isDialerPromptNeeded is true; elsewhere
        // the answer is always false.
        if (CommonUtil.isDialerPromptNeeded(context)) {
            return isDefaultDialer(context);
        }
        return false;
    }

    /**
     * 해당 기기가 안드로이드 전화기의 디폴트 앱 수정이 가능한지 여부 획득용 메소드.
     *
     * @param context
     *
     * @return
     */
    public static boolean isDialerPromptNeeded(Context context) {
        boolean needed = false;

        // True only from API 24, and only while the remote config flag remoteDisableInCallerOff
        // is false.
        if (context != null
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            needed = !ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.remoteDisableInCallerOff);
        }

        return needed;
    }

    /**
     * ANYKEY MODE 지원 단말 여부
     *
     * @param context
     *
     * @return
     */
    public static boolean hasAnykeyMode(Context context) {
        if (context == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The config value 0 disables the feature whatever the device reports.
            long flagValue = ConfigUtil.getInstance(context).self().getLong(ConfigUtil.remoteEnableAnswerHomeKey);
            if (flagValue == 0L) {
                return false;
            }

            ContentResolver resolver = context.getContentResolver();
            int mode = Settings.System.getInt(resolver, "anykey_mode", -1);

            // Any stored value, even 0, means the device supports the mode. Only a missing
            // setting, read as -1, means it does not.
            if (mode == -1) {
                return false;
            } else {
                return true;
            }
        }
        // Below API 23 the mode is always treated as unsupported, whatever the setting holds.
        return false;
    }


    /**
     * ANYKEY MODE 설정 여부 획득용 메소드.
     *
     * @param context
     *
     * @return
     */
    public static boolean isAnykeyModeEnabled(Context context) {
        // The setting is read twice: once inside hasAnykeyMode and once here. A stored 0 means the
        // mode is supported but switched off, so this gives false.
        boolean isEnable = hasAnykeyMode(context);
        if (isEnable) {
            // Support alone is not enough. The stored value must be exactly 1.
            isEnable = (Settings.System.getInt(context.getContentResolver(), "anykey_mode", -1) == 1);
        }
        return isEnable;
    }


    /**
     * 권한 체크용
     *
     * @param context
     *
     * @return
     */
    @NonNull
    public static String[] getAllRequiredPermissions(Context context) {
        // Returns only the permissions still missing, never the full list. An empty array means
        // nothing is missing.
        return getMissingPermissions(context, true);
    }


    @NonNull
    public static String[] getMissingPermissions(Context context, boolean includeStorage) {
        List<String> list = new ArrayList<>();

        // The contacts group includes GET_ACCOUNTS here, as it does in hasRequiredPermissions and
        // getMissingContactsPermissions.
        boolean hasContactsPermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;

        boolean hasPhonePermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED;

        // From API 26 ANSWER_PHONE_CALLS joins the phone group, so a missing grant brings the
        // whole group back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                hasPhonePermission = hasPhonePermission && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED;
        }

        boolean hasSmsPermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECEIVE_WAP_PUSH) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

        // A group is added as a whole when any one of its permissions is missing. Output order is
        // contacts, then phone, then SMS. includeStorage does not change the result.
        if (!hasContactsPermission) {
            list.add(android.Manifest.permission.READ_CONTACTS);
            list.add(android.Manifest.permission.WRITE_CONTACTS);
            list.add(android.Manifest.permission.GET_ACCOUNTS);

        }
        if (!hasPhonePermission) {
            list.add(android.Manifest.permission.READ_PHONE_STATE);
            list.add(android.Manifest.permission.CALL_PHONE);
            list.add(android.Manifest.permission.READ_CALL_LOG);
            list.add(android.Manifest.permission.WRITE_CALL_LOG);
            list.add(android.Manifest.permission.PROCESS_OUTGOING_CALLS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                list.add(android.Manifest.permission.ANSWER_PHONE_CALLS);
            }
        }
        if (!hasSmsPermission) {
            list.add(android.Manifest.permission.RECEIVE_SMS);
            list.add(android.Manifest.permission.READ_SMS);
            list.add(android.Manifest.permission.RECEIVE_WAP_PUSH);
            list.add(android.Manifest.permission.RECEIVE_MMS);
            list.add(android.Manifest.permission.SEND_SMS);
        }

        // An empty array, never null, when everything is granted. With contacts granted and one
        // SMS permission denied, the result holds the five SMS names.
        return list.toArray(new String[list.size()]);

    }

    public static String[] getMissingContactsPermissions(Context context) {
        List<String> list = new ArrayList<>();

        boolean hasContactsPermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;


        // The same three-name group as in getMissingPermissions, returned on its own, so a single
        // group can be requested.
        if (!hasContactsPermission) {
            list.add(android.Manifest.permission.READ_CONTACTS);
            list.add(android.Manifest.permission.WRITE_CONTACTS);
            list.add(android.Manifest.permission.GET_ACCOUNTS);

        }
        return list.toArray(new String[list.size()]);

    }

    /**
     * Unlike getMissingPermissions, this set never includes ANSWER_PHONE_CALLS.
     */
    public static String[] getMissingPhonePermissions(Context context) {
        List<String> list = new ArrayList<>();

        boolean hasPhonePermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.WRITE_CALL_LOG) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(context, android.Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED;

        if (!hasPhonePermission) {
            list.add(android.Manifest.permission.READ_PHONE_STATE);
            list.add(android.Manifest.permission.CALL_PHONE);
            list.add(android.Manifest.permission.READ_CALL_LOG);
            list.add(android.Manifest.permission.WRITE_CALL_LOG);
            list.add(android.Manifest.permission.PROCESS_OUTGOING_CALLS);
        }
        return list.toArray(new String[list.size()]);

    }

    public static String[] getMissingSmsPermissions(Context context) {
        List<String> list = new ArrayList<>();

        boolean hasSmsPermission = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECEIVE_WAP_PUSH) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

        if (!hasSmsPermission) {
            list.add(android.Manifest.permission.RECEIVE_SMS);
            list.add(android.Manifest.permission.READ_SMS);
            list.add(android.Manifest.permission.RECEIVE_WAP_PUSH);
            list.add(android.Manifest.permission.RECEIVE_MMS);
            list.add(android.Manifest.permission.SEND_SMS);
        }

        return list.toArray(new String[list.size()]);

    }

    public static String[] getMissingStoragePermissions(Context context) {
        List<String> list = new ArrayList<>();

        // There is no API level check. Below 23, checkSelfPermission reports a declared permission
        // as granted, so the array is then empty.
        boolean hasStoragePermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasStoragePermission) {
            list.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return list.toArray(new String[list.size()]);
    }

    public static boolean hasLocationPermissions(Context context) {
        // The same test as hasLocationPermission, but without the shortcut for versions before API
        // 23.
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canDrawOverTop(Context context) {
        try {
            // Updates the shared TopScreenManager.canDrawOverlays flag as a side effect. If the
            // check throws, the flag keeps its previous value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {
                    TopScreenManager.canDrawOverlays = true;
                } else {
                    TopScreenManager.canDrawOverlays = false;
                }
            } else {
                // Below API 23 overlay drawing is granted at install time, so the flag is simply
                // set to true.
                TopScreenManager.canDrawOverlays = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Being allowed to draw over other apps is not enough. The required permission groups must
        // be granted too.
        return TopScreenManager.canDrawOverlays && hasRequiredPermissions(context);

    }

    public static boolean isGameNoInterruption(Context context) {
        boolean result = false;

        if (context == null) {
            return false;
        }

        ContentResolver resolver = context.getContentResolver();
        // Only the stored value 1 counts. A missing setting is read as 0.
        int mode = Settings.System.getInt(resolver, "game_no_interruption", 0);

        if (mode == 1) {
            result = true;
        }
        return result;
    }

    /**
     * fragment : 매니저가 붙어있는 프래그먼트
     *
     * @param fragment
     * @param fragmentManager
     * @param id
     * @param substance
     * @param hashistory
     * @param tag
     */
    public static void commitFragment(Fragment fragment, FragmentManager fragmentManager, int id, Fragment substance, boolean hashistory, String tag) {
        // Commits only while the hosting fragment is added. A detached fragment's manager is never
        // touched.
        if (fragment != null && fragment.isAdded()) {
            // fragmentManager is used as passed, not taken from fragment, so the caller must
            // supply the manager that belongs to that fragment.
            commitFragmentTransaction(fragmentManager, id, substance, hashistory, tag);
        }
    }

    /**
     * 액티비티 프래그먼트
     *
     * @param activity
     * @param fragmentManager
     * @param id
     * @param substance
     * @param hashistory
     * @param tag
     */
    public static void commitFragment(Activity activity, FragmentManager fragmentManager, int id, Fragment substance, boolean hashistory, String tag) {

        if (activity != null && fragmentManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Skips the commit once the activity is destroyed. Before API 17 this state cannot
                // be checked, so the commit is attempted anyway.
                if (activity.isDestroyed()) {
                    return;
                }
            }
            commitFragmentTransaction(fragmentManager, id, substance, hashistory, tag);
        }
    }

    private static void commitFragmentTransaction(FragmentManager fragmentManager, int id, Fragment substance, boolean hashistory, String tag) {
        // Any exception during the transaction is printed and the commit is dropped, so callers
        // get no signal of failure.
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace removes every fragment currently in the container with this id, then adds
            // substance under tag.
            ft.replace(id, substance, tag);
            if (hashistory) {
                // The back-stack entry has no name, so pressing back pops it and brings back the
                // previous fragment.
                ft.addToBackStack((String) null);
            }

            // commitAllowingStateLoss lets the commit run even after the state has been saved. The
            // price is that this change can be lost if that saved state is restored later.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkPlayServices(Context context, DialogInterface.OnCancelListener cancel) {

        GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
        if (gaa != null) {
            int result = gaa.isGooglePlayServicesAvailable(context);
            // 0 means Play services are available. Any other result returns false, whether or not
            // a dialog is shown.
            if (result != 0) {
                if (gaa.isUserResolvableError(result)) {
                    if (context instanceof Activity) {
                        // The error dialog needs an Activity; for any other context type no dialog
                        // is shown. 9000 is the request code the Activity receives when the dialog
                        // returns.
                        Dialog errorDialog = gaa.getErrorDialog((Activity) context, result, 9000);
                        errorDialog.setOnCancelListener(cancel);
                        if (errorDialog != null) {
                            errorDialog.show();
                        }
                    }
                } else {
                    LogUtil.info("checkPlayServices", "This device is not supported.");
                }
                return false;
            }
            return true;
        }
        return false;
    }

    public static String getAppLabel(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        String appName = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            // loadLabel falls back to the package name when the app has no label, so a found
            // package never gives an empty name.
            appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package gives "".
            appName = "";
        }
        return appName;
    }

    /**
     * 최근 통화 화면을 처리하는 전화 앱의 패키지명을 반환한다.
     * 기본 전화 앱이거나 설정된 전화 앱 목록에 포함된 경우에만 반환하며, 없으면 빈 문자열을 반환한다.
     *
     * @param context
     * @return
     */
    public static String getDefaultCallAppPackage(Context context) {
        Intent intent = new Intent("com.android.phone.action.RECENT_CALLS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // First looks for apps handling the recent-calls action, then for apps viewing the
        // call-log type. Within each pass the first match wins.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);

        String[] arrCallApp = null;
        String callAppListForRecentReturn = ConfigUtil.getInstance(context).self().getString(ConfigUtil.strContactPkgName);
        if (!StringUtil.isEmpty(callAppListForRecentReturn)) {
            // The config value is a comma-separated package list. Each entry is matched if it
            // contains the resolved package name.
            arrCallApp = callAppListForRecentReturn.split(",");
        }

        for (ResolveInfo info : infos) {
            if (info == null || info.activityInfo == null) {
                continue;
            }
            // The resolved package name must occur within one of these three names. An exact
            // package name always matches.
            if ("com.android.dialer".contains(info.activityInfo.packageName)
                    || "com.samsung.android.contacts".contains(info.activityInfo.packageName)
                    || "com.android.contacts".contains(info.activityInfo.packageName)) {
                // Example: a resolved "com.android.contacts" occurs inside that literal and is
                // returned. A shorter resolved name such as "com.android" would match as well.
                return info.activityInfo.packageName;
            }
            if (arrCallApp != null && arrCallApp.length > 0) {
                for (String result : arrCallApp) {
                    // Here too the config entry must contain the resolved name. An entry
                    // "com.a.dialer.beta" matches a resolved "com.a.dialer".
                    if (result.contains(info.activityInfo.packageName)) {
                        return info.activityInfo.packageName;
                    }
                }
            }
        }

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setAction(Intent.ACTION_VIEW);
        viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
        viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        // This MIME type is the call-log directory type, the same string as
        // CallLog.Calls.CONTENT_TYPE.
        viewIntent.setType("vnd.android.cursor.dir/calls");
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(viewIntent, 0)) {
            if (info == null || info.activityInfo == null) {
                continue;
            }
            if ("com.android.dialer".contains(info.activityInfo.packageName)
                    || "com.samsung.android.contacts".contains(info.activityInfo.packageName)
                    || "com.android.contacts".contains(info.activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
            if (arrCallApp != null && arrCallApp.length > 0) {
                for (String result : arrCallApp) {
                    if (result.contains(info.activityInfo.packageName)) {
                        return info.activityInfo.packageName;
                    }
                }
            }
        }
        // "" means no matching app was found. It is never null.
        return "";
    }


    public static void startCallEndPopup(Context context, String titleImgUrl, String phoneNumber) {

        if (context == null) {
            return;
        }
        Intent dialogIntent = new Intent(context, AtvCallEndPopup.class);
        // NEW_TASK lets this start from a non-Activity context such as a service.
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Either value may be null. putExtra stores it as given, and no check happens here.
        dialogIntent.putExtra("title_img_url", titleImgUrl);
        dialogIntent.putExtra("return_call_number", phoneNumber);

        context.startActivity(dialogIntent);

    }


    /**
     * atvactivity에서 호출시
     *
     * @param context (activity context)
     * @param number
     * @param shareText
     * @param isNeedScidGet
     * @param gotoOwnRespond
     */
    public static void startAddSpamActivity(Activity context, String number, String shareText, boolean isNeedScidGet, boolean gotoOwnRespond) {
        // This overload normalizes the number before passing it on. The Context overload below
        // passes it unchanged.
        String number2 = StringUtil.normalizeNumber(context, number);
        Intent dialogIntent = new Intent(context, AtvAddSpam.class);
        dialogIntent.putExtra("PHONE_NUMBER", number2);
        dialogIntent.putExtra("isNeedScidGet", isNeedScidGet);
        dialogIntent.putExtra("ShareEditStr", shareText);
        // Without gotoOwnRespond, the screen shows the logo and is kept out of recents. With it,
        // CLEAR_TOP reuses an existing instance in its task.
        if (!gotoOwnRespond) {
            dialogIntent.putExtra("showWhoWhoLogo", true);
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        } else {
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // 2799 is the request code this Activity receives back in onActivityResult.
        context.startActivityForResult(dialogIntent, 2799);

    }

    /**
     * callUI 에서 호출시
     *
     * @param context
     * @param number
     * @param shareText
     * @param isNeedScidGet
     * @param gotoOwnRespond
     */
    public static void startAddSpamActivity(Context context, String number, String shareText, boolean isNeedScidGet, boolean gotoOwnRespond) {
        Intent dialogIntent = new Intent(context, AtvAddSpam.class);
        dialogIntent.putExtra("PHONE_NUMBER", number);
        dialogIntent.putExtra("isNeedScidGet", isNeedScidGet);
        dialogIntent.putExtra("ShareEditStr", shareText);
        if (!gotoOwnRespond) {
            dialogIntent.putExtra("showWhoWhoLogo", true);
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        } else {
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // Uses a plain startActivity, so no result comes back to the caller, unlike with the
        // Activity overload.
        context.startActivity(dialogIntent);

    }


    /**
     * highlight Matched text with keywords
     */
    public static void highlightMatchedText(Context context, EditText textview,
                                            String[] queries, boolean bMatchedChos, boolean bShowHeart) {

        if (textview == null)
            return;

        // Works on the field's current text, so calling this again after each edit highlights
        // whatever has been typed so far.
        String t = textview.getText().toString();//getString

        // Empty text leaves the view untouched.
        if (StringUtil.isEmpty(t))
            return;

        // Despite its name, queryLength is the length of the text in the field, not of any query.
        int queryLength = t.length();
        // Sized to the current text. Every character starts unmarked, so marks from an earlier
        // call cannot carry over.
        highlightMask = new boolean[queryLength];
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Text that contains a heart is highlighted as a whole. Query and initial-sound matching
        // are skipped.
        if (bShowHeart && StringUtil.containsHeart(t, true)) {
            ssb.append(t);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, queryLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_bg_heart_red)),
                    0, queryLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // When bMatchedChos is set, every initial or medial jamo character is marked by
            // itself, not only where a query matched.
            if (bMatchedChos) {
                for (int i = 0; i < queryLength; i++) {
                    if ((ChosungUtils.isInitialJamo((char) t.codePointAt(i)))
                            || ChosungUtils.isMedialJamo((char) t.codePointAt(i)))
                        highlightMask[i] = true;
                }
            }

            if (queries != null) {
                for (int i = 0; i < queries.length; i++) {
                    // Every occurrence of every query is marked, so overlapping queries simply
                    // merge into one highlighted range.
                    markMatches(0, t, queries[i]);
                }
            }

            for (int i = 0; i < queryLength; i++) {
                if (highlightMask[i]) {
                    // Text is rebuilt one char at a time. Marked chars get bold red spans and the
                    // rest stay plain.
                    ssb.append(t.charAt(i));
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_bg_heart_red)),
                            i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ssb.append(t.charAt(i));
                }

            }
        }

        // Replaces the field's content with the rebuilt text, so any spans that were on the old
        // text are dropped.
        textview.setText(ssb);
        // setText moves the cursor, so it is placed back at the end of the text.
        textview.setSelection(queryLength);
    }

    /**
     * Marks the first match at or after currentIndex, then recurses from the next match. For
     * "abcabc" and "bc" it marks indexes 1 to 2, then 4 to 5.
     */
    private static void markMatches(int currentIndex, String stringToHighlight,
                                    String stringThatHasBeenTyped) {
        int indexOfCurrentMatch = stringToHighlight.indexOf(stringThatHasBeenTyped,
                currentIndex);
        if (indexOfCurrentMatch > -1) {
            markRange(indexOfCurrentMatch, indexOfCurrentMatch + stringThatHasBeenTyped.length());
            int indexOfNextnextQuery = stringToHighlight.indexOf(stringThatHasBeenTyped,
                    indexOfCurrentMatch + stringThatHasBeenTyped.length());

            // The next search starts after the current match, so matches never overlap. An empty
            // query finds index 0 again, fails the greater-than-zero test, and stops after marking
            // nothing.
            if (indexOfNextnextQuery > 0) {
                markMatches(indexOfNextnextQuery, stringToHighlight, stringThatHasBeenTyped);
            }
        }
    }

    /**
     * The end index is exclusive, matching String.indexOf plus length.
     */
    private static void markRange(int start, int end) {
        // Null only if highlightMatchedText has never run, in which case nothing is marked.
        if (highlightMask == null) {
            return;
        }
        for (int i = start; i < end; i++) {
            // The indexes stay below the mask length, because matches are found in the same text
            // the mask was sized for.
            highlightMask[i] = true;
        }
    }

    /**
     * <pre>
     * setStyledText
     * </pre>
     *
     * @param context
     * @param messageView
     * @param src
     * @void
     */
    public static void setStyledText(Context context, EditText messageView,
                                     String src) {
        // Empty or null src leaves the view untouched, so any earlier highlight remains on it.
        if (StringUtil.isEmpty(src))
            return;

        int queryLength = src.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(src);
        // Resets the whole text to normal black, removing any highlight spans set earlier.
        ssb.setSpan(new StyleSpan(Typeface.NORMAL), 0, queryLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_black)), 0, queryLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.setText(ssb);
        // Puts the cursor at the end of the new text, as highlightMatchedText does.
        messageView.setSelection(queryLength);
    }

    /**
     * Converts value in dp to px
     *
     * @param dp
     * @return
     */
    public static int dpToPx(final int dp) {
        // Uses the system display density, not a Context's. The result is truncated: 10 dp at a
        // density of 2.625 gives 26 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * 현재 네트워크 상태를 알아오는 함수...
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // 네트워크 연결 여부 체크
        try {
            // getNetworkInfo(int) reports one transport type at a time. It is deprecated, but it
            // is still answered.
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Checks Wi-Fi, mobile and Bluetooth in that order. The first connected one returns
            // true.
            final NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A null NetworkInfo for a type ends the check with false, and the types after it are
            // not consulted.
            if (wifi == null) {
                return false;
            } else if (wifi.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else if (wifi.isConnected()) {
                return true;
            }

            // Reached only when Wi-Fi info exists but is not connected.
            final NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile == null) {
                return false;
            } else if (mobile.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else if (mobile.isConnected()) {
                return true;
            }

            // Reached only when Wi-Fi and mobile info both exist but neither is connected.
            final NetworkInfo etc = connManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
            if (etc == null) {
                return false;
            } else if (etc.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else if (etc.isConnected()) {
                return true;
            }
        } catch (NullPointerException e) {
            // A NullPointerException, for example from a null ConnectivityManager, is handled the
            // same way as any other failure: the result is false.
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    public boolean checkSimAvailability(Context applicationContext, Dialog check_sim_dialog) {
        boolean hasUsim = hasSimCard(applicationContext);
        // equals is called on the value from getMyPhoneNumber, so that value must not be null. An
        // empty string counts as no known number.
        boolean hasPhoneNum = !StringUtil.getMyPhoneNumber(applicationContext).equals("");
        LogUtil.error(TAG, "hasUsim : " + hasUsim);
        LogUtil.error(TAG, "hasPhoneNumber : " + hasPhoneNum);
        // Fails only when there is neither a SIM nor a known own number. Either one alone passes.
        if (!hasUsim && !hasPhoneNum) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.createOkDialog(applicationContext, applicationContext.getResources().getString(R.string.COMP_introatv_check_useable_reject)).create().show();
            dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {

                @Override
                public void onButtonClick(DialogInterface dialog, int which) {
                }
            });
            return false;
        } else {
            return true;
        }

    }

    public static boolean isKitKatOrLater(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFeatureFlagEnabled(Context context) {
        // Requires API 19 and bit value 2 of the config flags. Flags 3 give 3 & 2 = 2, which is
        // true. Flags 5 give 0, which is false.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && ((ConfigUtil.getInstance(context).self().getLong(ConfigUtil.remoteEnableRenewalRecent) & 2L) > 0L)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCjFlagOn(Context context) {
        int cjFlag = AppSettings.isProviderMode().getEnableLgType(context);
        // Only the stored value 1 turns the flag on.
        if (cjFlag == 1) {
            return true;
        }
        return false;
    }


    /**
     * MyWho-Who화면 Pager에서 받은 파라미터를 기반으로 맞는 화면을 띄우거나 웹페이지를 띄워준다.
     *
     * @param type 0 : URL 열기 1 : 웹뷰 화면 실행 2 : 앱 내부 액티비티 실행
     * @param arg linking Url
     * @param dot 하단 Dot 위치 지정
     */
    public static void openActivityByType(Context context, int type, String arg, int dot) {
        // Unknown types do nothing. An ActivityNotFoundException is caught only for type 2.
        switch (type) {
            case 0:
                // ActionUtil.openUrl decides how arg is opened. No intent is built in this branch.
                ActionUtil.openUrl(context, arg);
                break;
            case 1:
                // Carries the URL and the bottom dot position. NEW_TASK lets any context, not only
                // an Activity, start the web view.
                Intent intent = new Intent(context, AtvWebview.class);
                intent.putExtra("URL", arg);
                intent.putExtra("SET_BOTTOM", dot);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case 2:
                try {
                    // The tutorial starts only when the context is AtvMain, which receives the
                    // result under the layout id's lower 16 bits (all a request code may use) as
                    // request code. Any other context starts nothing.
                    if (AtvMyWhoWhoTutorial.class.getName().equals(arg)) {
                        Intent tutorialIntent = new Intent(context, AtvMyWhoWhoTutorial.class);
                        tutorialIntent.putExtra("FROM_MAIN", false);
                        tutorialIntent.putExtra("IS_BANNER", false);
                        // STATUS is the inverse of isNotificationExecute: true there gives false
                        // here, and false gives true.
                        if (AppSettings.isProviderMode().isNotificationExecute(context)) {
                            tutorialIntent.putExtra("STATUS", false);
                        } else {
                            tutorialIntent.putExtra("STATUS", true);
                        }
                        if (context instanceof AtvMain) {
                            ((AtvMain) context).startActivityForResult(tutorialIntent, R.layout.atv_mywhowho_tutorial & 0xffff);
                            return;
                        }
                    } else {
                        // Reuses the variable declared in case 1, which is in scope across the
                        // switch. A fresh Intent is assigned, so nothing from case 1 carries over.
                        intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // arg must be a fully qualified activity class name inside this app's
                        // package.
                        intent.setClassName(context, arg);
                        // A class name that is not declared in this app throws
                        // ActivityNotFoundException, which the catch below prints.
                        context.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId2(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telm != null) {
                // getDeviceId needs READ_PHONE_STATE. Without it a SecurityException is thrown and
                // caught, and null is returned.
                deviceId = telm.getDeviceId();
            }

        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return deviceId;
    }

    public static boolean isTtsAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            // Any exception, not only a missing package, counts as not installed.
            pm.getPackageInfo("com.bradator.whowho.tts", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 기본 노티바 채널
     *
     * @param context
     * @param enableVibration 진동 동작 여부
     * @param enableLights 빛 표시 여부
     */
    @TargetApi(26)
    public static void createDefaultNotificationChannel(Context context, boolean enableVibration, boolean enableLights) {
        if (context == null) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }

        // Returns early when the channel exists. The arguments therefore matter only for the call
        // that first creates it.
        NotificationChannel notificationBarChannel = mNotificationManager.getNotificationChannel(Constants.CHANNEL_ID_DEFAULT);
        if (notificationBarChannel != null) {
            return;
        }

        String appName = context.getResources().getString(R.string.app_name);
        // High importance lets notifications on this channel make sound and pop up on screen.
        notificationBarChannel = new NotificationChannel(Constants.CHANNEL_ID_DEFAULT, appName, NotificationManager.IMPORTANCE_HIGH);

        if (enableVibration) {
            notificationBarChannel.enableVibration(true);
            notificationBarChannel.setVibrationPattern(new long[]{300});
        }

        if (enableLights) {
            notificationBarChannel.enableLights(true);
            notificationBarChannel.setLightColor(Color.BLUE);
        }

        // Public lock-screen visibility shows the full content of this channel's notifications on
        // a secure lock screen.
        notificationBarChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // Unlike the missed-call channel, this one never shows a launcher badge.
        notificationBarChannel.setShowBadge(false);

        mNotificationManager.createNotificationChannel(notificationBarChannel);
        LogUtil.debug(TAG, "createNotificationChannel channelId : " + Constants.CHANNEL_ID_DEFAULT);
    }


    /**
     * 상태바 채널
     *
     * @param context
     * @param enableVibration 진동 동작 여부
     * @param enableLights 빛 표시 여부
     */
    @TargetApi(26)
    public static void createCallStatusChannel(Context context, boolean enableVibration, boolean enableLights) {
        if (context == null) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }

        // Uses the same create-once pattern as the default channel: the vibration and light
        // arguments apply only when this call creates the channel.
        NotificationChannel statusBarChannel = mNotificationManager.getNotificationChannel(Constants.CHANNEL_ID_CALL_STATUS);
        if (statusBarChannel != null) {
            return;
        }

        String callStatusBarName = context.getResources().getString(R.string.STR_call_status_bar);
        // Low importance: notifications on this channel appear silently.
        statusBarChannel = new NotificationChannel(Constants.CHANNEL_ID_CALL_STATUS, callStatusBarName, NotificationManager.IMPORTANCE_LOW);

        if (enableVibration) {
            statusBarChannel.enableVibration(true);
            statusBarChannel.setVibrationPattern(new long[]{300});
        }

        if (enableLights) {
            statusBarChannel.enableLights(true);
            statusBarChannel.setLightColor(Color.BLUE);
        }

        statusBarChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        statusBarChannel.setShowBadge(false);

        mNotificationManager.createNotificationChannel(statusBarChannel);
        LogUtil.debug(TAG, "createNotificationChannel channelId : " + Constants.CHANNEL_ID_CALL_STATUS);
    }

    /**
     * 부재중전화
     *
     * @param context
     */
    @TargetApi(26)
    public static void createMissedCallChannel(Context context) {
        if (context == null) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }

        NotificationChannel missedCallChannel = mNotificationManager.getNotificationChannel(Constants.CHANNEL_ID_MISSED_CALL);
        if (missedCallChannel != null) {
            return;
        }

        String missedCallName = context.getResources().getString(R.string.STR_missed_call);
        // Always created at low importance. This method takes no options, so vibration is always
        // set and no lights are configured.
        missedCallChannel = new NotificationChannel(Constants.CHANNEL_ID_MISSED_CALL, missedCallName, NotificationManager.IMPORTANCE_LOW);

        missedCallChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // The only channel here that shows a launcher badge.
        missedCallChannel.setShowBadge(true);

        missedCallChannel.enableVibration(true);
        missedCallChannel.setVibrationPattern(new long[]{300});

        mNotificationManager.createNotificationChannel(missedCallChannel);
        LogUtil.debug(TAG, "createNotificationChannel channelId : " + Constants.CHANNEL_ID_MISSED_CALL);
    }

    /**
     * 발신팝업
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createCallPopupChannel(Context context) {

        if (context == null) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }

        NotificationChannel callPopupChannel = mNotificationManager.getNotificationChannel(Constants.CHANNEL_ID_CALL_POPUP);
        if (callPopupChannel != null) {
            return;
        }

        String callPopupName = context.getResources().getString(R.string.MENU_call_popup_setting);
        // Low importance and no badge. Unlike the other channels here, no lock-screen visibility
        // is set, so the platform default applies.
        callPopupChannel = new NotificationChannel(Constants.CHANNEL_ID_CALL_POPUP, callPopupName, NotificationManager.IMPORTANCE_LOW);

        callPopupChannel.enableVibration(true);
        callPopupChannel.setVibrationPattern(new long[]{300});
        callPopupChannel.setShowBadge(false);

        mNotificationManager.createNotificationChannel(callPopupChannel);
        LogUtil.debug(TAG, "createNotificationChannel channelId : " + Constants.CHANNEL_ID_CALL_POPUP);
    }

    /**
     * 특정 채널 삭제
     *
     * @param context
     * @param channelId
     */
    @TargetApi(26)
    public static void deleteNotificationChannel(Context context, String channelId) {

        if (context == null) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }

        NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
        if (channel != null) {
            // Deleting only when the channel exists avoids touching ids this app never created.
            mNotificationManager.deleteNotificationChannel(channelId);
            LogUtil.debug(TAG, "deleteNotificationBarChannel channelId : " + channelId);
        }
    }

    /**
     * <pre>
     * 백그라운드 실행중에 백그라운드 노티를 띄워주기 위한 함수
     * </pre>
     *
     * @param context
     * @return Notification
     */
    @RequiresApi(api = 26)
    public static Notification buildBackgroundNotification(Context context) {
        // Ensures the default channel exists, although the notification below is posted to the
        // background channel.
        createDefaultNotificationChannel(context, false, false);

        Intent intent = new Intent();
        intent.setClass(context, AtvForegroundNotification.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Without FLAG_ONE_SHOT this PendingIntent stays usable for repeated taps on the
        // foreground notification.
        PendingIntent pi = PendingIntent.getActivity(context, 9100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Posted to the background channel, which uses IMPORTANCE_NONE so it stays hidden. The
        // channel id is also its name.
        Notification notification = new NotificationCompat.Builder(context, createNotificationChannel2(context, Constants.CHANNEL_ID_BACKGROUND, Constants.CHANNEL_ID_BACKGROUND))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(pi)
                .setContentTitle(context.getString(R.string.noti_background_title))
                .setContentText(context.getString(R.string.noti_background_message))
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .build();

        // Returned, not posted. Posting it, or using it for a foreground service, is left to the
        // caller.
        return notification;
    }

    /**
     * <pre>
     * 백그라운드 노티의 채널을 생성해주기 위한 함수
     * </pre>
     *
     * @param context
     * @param channelId
     * @param channelName
     * @return String
     */
    @RequiresApi(api = 26)
    private static String createNotificationChannel2(Context context, String channelId, String channelName) {
        // Runs on every call. Creating a channel that already exists does not reset settings the
        // user has changed on it.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        // Called on every buildBackgroundNotification. It returns the id so the id can be handed
        // straight to the builder.
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.createNotificationChannel(notificationChannel);
        return channelId;
    }


    public static void stopTopScreenService(Context context) {
        // Stopped only on API 26 and above; on older versions this call does nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            // stopService on a service that is not running just returns false, so calling this
            // repeatedly is harmless.
            context.stopService(new Intent(context, TopScreenManager.class));
        }
    }



    /**
     * 채널 설정 화면 Intent 만들어 주는 함수
     *
     * @param context
     * @return Intent
     */
    @TargetApi(26)
    public static Intent getNotificationSettingsIntent(Context context) {
        Intent intent;
        try {
            // On API 28 LG devices the app-level notification screen opens. Elsewhere the
            // background channel's own settings screen opens.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && CommonUtil.isLgDevice()) {
                // The package is written as a literal rather than taken from
                // context.getPackageName, so it must match the installed package for the screen to
                // show this app.
                intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", "com.bradator.global");
            } else {
                String ACTION_CHANNEL_NOTIFICATION_SETTINGS = "android.settings.CHANNEL_NOTIFICATION_SETTINGS";
                String EXTRA_APP_PACKAGE = "android.provider.extra.APP_PACKAGE";
                String EXTRA_CHANNEL_ID = "android.provider.extra.CHANNEL_ID";

                // The channel screen needs both the package and the channel id extras to open the
                // right channel.
                intent = new Intent(ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(EXTRA_APP_PACKAGE, "com.bradator.global");
                intent.putExtra(EXTRA_CHANNEL_ID, Constants.CHANNEL_ID_BACKGROUND);
            }
        } catch (Exception e) {
            // Falls back to the app management screen if building the channel intent throws.
            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            e.printStackTrace();
        }

        // The intent is only built here. It has no NEW_TASK flag, and the caller must start it.
        return intent;
    }

    /**
     * <pre>
     * 클립보드에 복사시키는 함수
     * </pre>
     *
     * @param context
     * @param string
     * @return void
     */
    public static void copyToClipboard(Context context, String string) {
        LogUtil.debug(TAG, "setClipBoardLink: " + string);
        ClipboardManager _clipManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed; only the text content varies.
        ClipData clip = ClipData.newPlainText("label", string);
        // Replaces whatever the clipboard held before.
        _clipManager.setPrimaryClip(clip);
    }

    /**
     * <pre>
     * 블루투스 설정을 열어주는 함수
     * </pre>
     *
     * @param context
     * @return void
     */
    public static void openBluetoothSettings(Context context) {
        try {
            PackageManager pm = context.getPackageManager();

            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            // NEW_TASK lets this start from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);

            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            // Starts only when some activity resolves the intent; otherwise nothing happens.
            if (list != null && list.size() > 0) {
                context.startActivity(intent);
            }

        } catch (RuntimeException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * <pre>
     * 기본/큰 글씨 테마가 아닌 테마 사용 여부
     * </pre>
     *
     * @param context
     * @return boolean
     */
    public static boolean hasCustomTheme(Context context) {
        boolean myTheme = false;

        if (context == null) {
            return false;
        }

        // hasCustomDownloadTheme applies the same test to a value read straight from the
        // preference provider instead of through AppSettings.
        String normal_mode = AppSettings.isProviderMode().getWhowhoDownTheme(context);

        // True only for a non-empty theme code other than "BAS" and "BIG".
        if (context != null && !"BAS".equals(normal_mode)
                && !"BIG".equals(normal_mode)
                && !StringUtil.isEmpty(normal_mode)) {
            myTheme = true;
        }
        return myTheme;
    }


    public static boolean hasCustomDownloadTheme(Context context) {
        boolean myTheme = false;

        if (context == null) {
            return false;
        }

        // Read from the preference provider with "BAS" as default, so a missing key counts as no
        // custom theme.
        String normal_mode = WhoWhoPreferenceContentProvider.getHelper(context).getString("SPU_K_WHOWHO_DOWN_THEME", "BAS");

        if (context != null && !"BAS".equals(normal_mode)
                && !"BIG".equals(normal_mode)
                && !StringUtil.isEmpty(normal_mode)) {
            myTheme = true;
        }
        return myTheme;
    }

    public static boolean isBigTheme(Context context) {
        boolean myTheme = false;

        if (context == null) {
            return false;
        }

        String normal_mode = AppSettings.isProviderMode().getWhowhoDownTheme(context);

        // Only the exact code "BIG" counts. hasCustomTheme excludes this same code.
        if (context != null && "BIG".equals(normal_mode)) {
            myTheme = true;
        }
        return myTheme;
    }


    public static boolean isDownloadBigTheme(Context context) {
        boolean myTheme = false;

        if (context == null) {
            return false;
        }

        // Falls back to "BAS", so a missing key is never treated as BIG.
        String normal_mode = WhoWhoPreferenceContentProvider.getHelper(context).getString("SPU_K_WHOWHO_DOWN_THEME", "BAS");

        if (context != null && "BIG".equals(normal_mode)) {
            myTheme = true;
        }
        return myTheme;
    }

    public static void openBlockFailActivity(Context context) {

        Intent intent = new Intent(context, AtvBlockFail.class);
        // NEW_TASK allows a service or receiver context. CLEAR_TOP together with SINGLE_TOP reuses
        // an existing AtvBlockFail instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    /**
     * <pre>
     * jsonToBundle
     * </pre>
     *
     * @param bundle
     * @param json
     * @return Bundle
     */
    public static Bundle jsonToBundle(Bundle bundle, JSONObject json) {

        // Puts values into the given bundle and returns that same bundle. A null json returns it
        // unchanged.
        if (json == null) {
            return bundle;
        }

        StringBuilder sb = new StringBuilder();
        // Example: {"a":1,"b":2.5,"c":"x"} puts int a=1 and string c="x". The double b is skipped.
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = null;
            try {
                // If get throws, value stays null and the key is skipped.
                value = json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only String, Integer, Long and Boolean values are copied. Doubles, nested objects,
            // arrays and JSON nulls are dropped without notice.
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            }
        }
        return bundle;
    }

    /**
     * <pre>
     * json을 쿼리 스트링으로 만들어주는 함수
     * </pre>
     *
     * @param json
     * @return String
     */
    public static String toQueryString(JSONObject json) {
        // A null json returns this error text instead of null, so callers cannot tell it from real
        // output by type.
        if (json == null) {
            return "error bundle is null!!";
        }
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();

            Object obj = null;
            try {
                obj = json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only scalar values are emitted, as key=value joined by "&". Nothing is URL-encoded.
            if (obj instanceof String ||
                    obj instanceof Integer ||
                    obj instanceof Long ||
                    obj instanceof Boolean) {
                if (index != 0) {
                    sb.append("&");
                }
                // Values are appended through their own string form, in key iteration order. For
                // example, {"a":1,"b":"x"} gives "a=1&b=x".
                sb.append(key).append("=").append(obj);

            }
            index++;
        }
        return sb.toString();
    }

    /**
     * <pre>
     * 번들을 스트링으로 바꿔주는 함수
     * </pre>
     *
     * @param b
     * @return String
     */
    public static String bundleToString(Bundle b) {
        if (b == null) {
            // The same text is returned for null input by toQueryString and jsonToString.
            return "error bundle is null!!";
        }
        StringBuilder sb = new StringBuilder();

        int index = 0;
        // Output looks like "a : (String)x, b : (Integer)1". Any other type is written with
        // "(Unknown)".
        for (Iterator<String> it = b.keySet().iterator(); it.hasNext(); ) {
            if (index != 0) {
                sb.append(", ");
            }
            String key = it.next();
            Object obj = b.get(key);
            if (obj instanceof String) {
                String value = (String) obj;
                sb.append(key).append(" : ").append("(String)").append(value);
            } else if (obj instanceof Integer) {
                Integer value = (Integer) obj;
                sb.append(key).append(" : ").append("(Integer)").append(value);
            } else if (obj instanceof Long) {
                Long value = (Long) obj;
                sb.append(key).append(" : ").append("(Long)").append(value);
            } else if (obj instanceof Boolean) {
                Boolean value = (Boolean) obj;
                sb.append(key).append(" : ").append("(Boolean)").append(value);
            } else {
                // Arrays, nested bundles and parcelables end up here and print through their
                // toString.
                sb.append(key).append(" : ").append("(Unknown)").append(obj);
            }

            index++;
        }
        return sb.toString();
    }

    /**
     * <pre>
     * json을 스트링으로 변환하는 함수
     * </pre>
     *
     * @param json
     * @return String
     */
    public static String jsonToString(JSONObject json) {
        if (json == null) {
            return "error bundle is null!!";
        }
        StringBuilder sb = new StringBuilder();

        int index = 0;
        // Same format as bundleToString. A JSON number held as a Double falls to "(Unknown)", so
        // {"x":1.5} gives "x : (Unknown)1.5".
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            if (index != 0) {
                sb.append(", ");
            }
            String key = it.next();
            Object obj = null;
            try {
                obj = json.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj instanceof String) {
                String value = (String) obj;
                sb.append(key).append(" : ").append("(String)").append(value);
            } else if (obj instanceof Integer) {
                Integer value = (Integer) obj;
                sb.append(key).append(" : ").append("(Integer)").append(value);
            } else if (obj instanceof Long) {
                Long value = (Long) obj;
                sb.append(key).append(" : ").append("(Long)").append(value);
            } else if (obj instanceof Boolean) {
                Boolean value = (Boolean) obj;
                sb.append(key).append(" : ").append("(Boolean)").append(value);
            } else {
                sb.append(key).append(" : ").append("(Unknown)").append(obj);
            }

            index++;
        }
        return sb.toString();
    }

    public static int getVendorPermissionType(Context context) {

        // -1 for Huawei or Xiaomi models. 1 for a manufacturer exactly "samsung" on API 23 and
        // above. 0 otherwise.
        if (isHuaweiOrXiaomiDevice(context)) {
            return -1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Case-sensitive equals, so a manufacturer string with other casing gives 0, unlike
            // the equalsIgnoreCase tests elsewhere in this class.
            if (Build.MANUFACTURER.equals("samsung")) {
                return 1;
            }
        } else {
            return 0;
        }
        return 0;
    }

    public static String getDeviceUuid(Context context) {
        Context applicationContext = context.getApplicationContext();
        String androidId = Settings.Secure.getString(applicationContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        UUID uuid = null;
        try {
            // For any ANDROID_ID other than this value, the UUID is name-based (MD5) from the id's
            // bytes, so the same id always gives the same UUID.
            if (!"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                // The device-id fallback needs READ_PHONE_STATE, and it is checked first so
                // getDeviceId is only called with the grant.
                int permissionCheck = ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    final String deviceId = ((TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    // A device id gives a stable UUID the same way. A null device id falls back to
                    // a random UUID that changes on every call.
                    uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                }
            }
        } catch (UnsupportedEncodingException e) {
            // "utf8" is an accepted alias of UTF-8, which every Java runtime supports, so this
            // wrapping branch is not expected to run.
            throw new RuntimeException(e);
        }

        return uuid.toString();
    }

    /**
     * 소셜 계정 로그아웃과 My Who-Who 데이터 초기화
     *
     * @param context
     */
    public static void signOutAll(Context context) {

        // Starts the social sign-outs first. The Line and Google sign-outs finish asynchronously
        // and may complete after the local data below has been deleted.
        CommonUtil.signOutSocialAccounts(context);

        // 로그아웃 브로드캐스트 전송
        Intent i = new Intent(context, NotificationReceiver.class);
        // Tells NotificationReceiver about the sign-out before any local data is wiped.
        i.setAction("com.bradator.global.notification_signout");
        // The broadcast names its component explicitly, so it is delivered straight to
        // NotificationReceiver.
        context.sendBroadcast(i);


        // 사용자 정보 삭제
        SharedPreferences pref = context.getSharedPreferences("com.bradator.global",
                Activity.MODE_PRIVATE);
        // commit writes synchronously, so the preferences file is cleared before the deletion
        // steps below run.
        SharedPreferences.Editor removePref = pref.edit();
        removePref.clear();
        removePref.commit();


        SharedPreferences prefCache = context.getSharedPreferences("com.bradator.global",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor cache = prefCache.edit();
        cache.clear();
        cache.commit();


        // 앱 데이터 삭제
        deleteProfileFiles(context.getApplicationContext());

        DbHelper dbHelper = DbHelper.getInstance(context);
        // The database is closed before deleteCacheDirectories removes its files.
        dbHelper.getDatabase().close();
        // This wipes every entry in the app's data directory, not only the cache.
        deleteCacheDirectories(context.getApplicationContext());
        context.getApplicationContext()
                .stopService(new Intent(context.getApplicationContext(), PhoneHistoryService.class));
        context.getApplicationContext()
                .stopService(new Intent(context.getApplicationContext(), TopScreenManager.class));
        context.getApplicationContext()
                .stopService(new Intent(context.getApplicationContext(), RecentListService.class));
        context.getApplicationContext()
                .stopService(new Intent(context.getApplicationContext(), MmsService.class));

        // These settings are written after the wipe, so the first-run, terms and email values hold
        // their reset state from here on.
        AppSettings.isProviderMode().setFirstRun(context.getApplicationContext(), false);
        AppSettings.isProviderMode().setTermServiceAgree(context.getApplicationContext(), false);
        AppSettings.isProviderMode().setProfileEmail(context.getApplicationContext(), "");

        // The calling Activity is passed to ActivityCompat only when it is one, and the app is
        // then exited through WhoWhoAPP.
        if (context instanceof Activity) {
            // finishAffinity closes this activity and every activity below it in the task that
            // shares its affinity.
            ActivityCompat.finishAffinity((Activity) context);
        }
        ((WhoWhoAPP) context.getApplicationContext()).exitApp(context.getApplicationContext());
    }

    /**
     * 프로필 사진 파일 삭제
     *
     * @param context
     */
    private static void deleteProfileFiles(Context context) {

        // Deletes only the plain files directly inside filesDir/<package>/Profile/. The folder
        // itself stays.
        String metadata_path =
                context.getApplicationContext().getFilesDir() + "/" + context.getPackageName() + "/Profile/";
        // list returns null when the folder is missing or is not a directory, and the null check
        // below turns that into a no-op.
        String metadata_file[] = new File(metadata_path).list();

        if (metadata_file != null) {
            for (int i = 0; i < metadata_file.length; i++) {
                String fileName = metadata_file[i];
                File deleteFile = new File(metadata_path + fileName);
                if (deleteFile.exists()) {
                    // A failed delete is ignored and the loop goes on.
                    deleteFile.delete();
                }
            }
        }

    }

    /**
     * 캐시 디렉토리의 상위 디렉토리(앱 데이터 디렉토리) 안의 항목들을 모두 삭제
     *
     * @param context
     */
    private static void deleteCacheDirectories(Context context) {
        File file = context.getCacheDir();
        // The parent of the cache directory is the app's data directory, so everything under it is
        // removed: databases, preferences and files included.
        File fileParent = new File(file.getParent());
        String[] files = null;
        boolean isSuccess = false;
        if (fileParent.exists()) {
            files = fileParent.list();
            // Each entry is deleted separately. A failure on one does not stop the others.
            for (String file_name : files) {
                file = new File(fileParent, file_name);
                // Example: for a "databases" folder with two files, both files are deleted first,
                // then the folder. isSuccess only decides whether a log line is written.
                isSuccess = deleteRecursively(file);
                if (isSuccess) {
                    LogUtil.info(TAG + "_hs", file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 디렉토리 안의 모든 파일을 삭제하는 메소드
     *
     * @param dir
     * @return
     */
    public static boolean deleteRecursively(File dir) {
        boolean isSuccess = false;
        // Children are deleted before their directory. The first failing child ends the walk, and
        // its directory is kept.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                // Recursion depth follows the nesting depth of the folders.
                isSuccess = deleteRecursively(new File(dir, children[i]));
                if (!isSuccess) {
                    return isSuccess;
                }
            }
        }
        // Plain files and emptied directories are deleted here.
        return dir.delete();
    }


    /**
     * <pre>
     * 구글 계정 로그아웃
     * </pre>
     *
     * @param context
     * @return void
     */
    public static void signOutGoogle(final Context context) {
        // A fresh client is built from the default sign-in options with email requested. signOut
        // then clears the account cached on this device.
        GoogleSignInOptions opt = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        final GoogleSignInClient client = GoogleSignIn.getClient(context, opt);
        // Listeners on these tasks run on the main thread, so the toast in the failure listener
        // can be shown directly.
        client.signOut()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtil.info(TAG + "_hs", "success google sign out");

                        // Access is revoked only after sign-out succeeds. A revoke failure is not
                        // reported.
                        client.revokeAccess().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                LogUtil.info(TAG + "_hs", "success revokeAccess");
                            }
                        });
                    }

                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        // Only a sign-out failure shows the network toast.
                        Toast.makeText(context, context.getString(R.string.NET_network_instability), Toast.LENGTH_SHORT).show();

                        e.printStackTrace();
                    }
                });
    }

    /**
     * <pre>
     * 라인 계정 로그아웃
     * </pre>
     *
     * @param context
     * @return void
     */
    public static void signOutLine(final Context context) {
        // Logout runs on a new thread, so this method returns before the Line sign-out has
        // finished.
        new Thread() {
            @Override
            public void run() {
                String channelId = context.getString(R.string.line_channel_id);
                LineApiClient apiClient = new LineApiClientBuilder(context, channelId).build();
                try {
                    // logout blocks until it finishes, which is why this call sits on the worker
                    // thread started above.
                    apiClient.logout();

                } catch (Exception e) {
                    // A toast needs a thread with a Looper, so the failure toast is posted to the
                    // main Looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, context.getString(R.string.NET_network_instability), Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * <pre>
     * 소셜계정 로그아웃 함수
     * </pre>
     *
     * @param context
     * @return void
     */
    public static void signOutSocialAccounts(Context context) {
        // Facebook logout is immediate. Line and Google run asynchronously.
        LoginManager.getInstance().logOut();
        signOutLine(context);
        signOutGoogle(context);
    }

    /**
     * <pre>
     * 단축번호 여부 알려주는 함수
     * </pre>
     *
     * @param context
     * @param number
     * @return boolean
     */
    public static boolean isEmergencyNumber(Context context, String number) {

        boolean result = false;

        if (context == null || StringUtil.isEmpty(number)) {
            return false;
        }
        // The list comes from an array resource, so it can differ by locale or by other resource
        // qualifiers.
        String[] whowho_emergency_number = context.getResources().getStringArray(R.array.whowho_emergency_number);
        for (int i = 0; i < whowho_emergency_number.length; i++) {
            // Exact string match against the resource list. Numbers with dashes or a country
            // prefix do not match.
            if (whowho_emergency_number[i].equals(number)) {
                result = true;
                break;
            }
        }
        return result;

    }

    /**
     * Returns the name of the process with this pid, or null when the process list is unavailable
     * or has no entry for it.
     */
    public static String getCurrentProcessName(Context context) {
        // myPid is this process's own id. The loop below returns the processName of the entry that
        // matches it.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        synchronized (runningAppProcesses) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                if (runningAppProcess == null) {
                    continue;
                }
                if (runningAppProcess.pid == pid) {
                    return runningAppProcess.processName;
                }
            }
        }
        return null;
    }

    public static boolean renameFile(File source , File target) {

        boolean isSuccess = false;

        // False without trying when the source or its parent directory is missing; otherwise
        // renameTo decides.
        if ((source.getParentFile()).exists() == true) {

            if (source.exists() == true) {

                // renameTo reports failure by returning false rather than by throwing. Whether an
                // existing target is replaced depends on the file system.
                isSuccess = source.renameTo(target);

            }

        }
        return isSuccess;
    }

    public static void requestOverlayPermission(final Context context, boolean isDirectly) {
        try {
            // The package URI opens the overlay setting for this app directly, instead of the full
            // list of apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));

            // The result variant needs an Activity context. 5890 is the code
            // getMissingPermissionRequestCodes reports for the overlay setting.
            if (isDirectly) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, 5890);
            }

            Handler handler = new Handler();
            // The explanation popup starts 500 ms after the settings screen so that it shows on
            // top of it. The Handler needs a thread with a Looper.
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Started without NEW_TASK, so the context is expected to be an
                            // Activity here too.
                            Intent intent = new Intent(context, ActivitySpecialPermissionPopup.class);
                            intent.putExtra("title", context.getString(R.string.dialog_overlay_permission_title));
                            intent.putExtra("message", context.getString(R.string.dialog_overlay_permission_message));
                            intent.putExtra("imageResourceId", R.drawable.apps_ontop_img);
                            context.startActivity(intent);
                        }},
                    500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void requestNotificationListenerPermission(final Context context, boolean isDirectly) {
        try {
            // Unlike openNotificationListenerSettings, there is no check that some activity
            // handles this action. A missing handler throws, and the catch prints it.
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            if (isDirectly) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, 5891);
            }

            // Uses the same 500 ms delay as requestOverlayPermission, with the listener
            // explanation texts and image.
            Handler handler = new Handler();
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ActivitySpecialPermissionPopup.class);
                            intent.putExtra("title", context.getString(R.string.dialog_background_title));
                            intent.putExtra("message", context.getString(R.string.dialog_background_message));
                            intent.putExtra("imageResourceId", R.drawable.noti_access_img);
                            context.startActivity(intent);

                        }
                    },
                    500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * <pre>
     * 인수로 전달받은 context를 디폴트 다이얼 설정으로 바꿔주는 인텐트(액티비티) 실행
     * </pre>
     *
     * @param context
     * @param isDirectly
     */
    public static void requestDefaultDialer(Context context, boolean isDirectly) {
        // Asks the system to show its prompt for making this package the default phone app.
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.getPackageName());
        try {
            // A direct start sends no result back. Otherwise the Activity receives 5885, the code
            // getMissingPermissionRequestCodes uses for the dialer.
            if (isDirectly) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, 5885);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static ArrayList<Integer> getMissingPermissionRequestCodes(Context context, ArrayList<Integer> requestCodes) {
        // Empties the list it was given and returns that same list. Codes come in order: dialer
        // 5885, overlay 5890, battery 5892, listener 5891.
        requestCodes.clear();

        // 기본 다이얼러인지
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Below API 23 neither the dialer entry nor the overlay entry is ever added.
            if (!CommonUtil.isDefaultDialer(context)) {
                requestCodes.add(5885);
            }
        }

        // 다른 앱 위에 표시
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(context)) {
				requestCodes.add(5890);
			}
        }

        // 백그라운드 실행 허용
        if (!isIgnoringBatteryOptimizations2(context)) {
            // Battery optimization is checked on every API level; below 23 that check always
            // passes.
            requestCodes.add(5892);
        }

        // WhoWho 알림설정
        if(!isNotificationListenerEnabled(context)) {
            // Below API 22 isNotificationListenerEnabled reports true, so this code is added only
            // from API 22 on.
            requestCodes.add(5891);
        }

        // Example on API 28, with overlay allowed and battery exemption granted but neither
        // default dialer nor listener enabled: the list is [5885, 5891].
        return requestCodes;
    }

    public static void pickImage(Context context, int requestCode) {
        Intent i = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK with the image directory type lets the user choose an image. The cast
        // requires an Activity, and the result comes back under requestCode.
        i.setType("vnd.android.cursor.dir/image");
        ((Activity) context).startActivityForResult(i, requestCode);
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // No NEW_TASK flag is set, so the context is expected to be an Activity.
        context.startActivity(intent);
    }


    /**
     *	전화번호 국가번호 변경 여부 알려주는 함수
     *	저장된 국가 번호와 전화번호로부터 추출한 국가번호를 비교하여 값이 다른지 알려준다.
     */
    public static boolean isCountryCodeChanged(Context context, String phoneNum){

        boolean isCountryCodeChanged = false;

        int simCountryNumber = AppSettings.isProviderMode().getCountryNumber(context);
        // Example: a stored 82 and a number parsed to 1 give true, while 82 and 82 give false.
        int countryNumber = StringUtil.getCountryNumber(context, phoneNum);

        LogUtil.info(TAG, "_hs simCountryNumber : " + simCountryNumber);
        LogUtil.info(TAG, "_hs countryNumber : " + countryNumber);

        // Any difference counts as a change, including a number from which no country code can be
        // extracted.
        if(simCountryNumber != countryNumber) {
            isCountryCodeChanged = true;
        }

        return isCountryCodeChanged;
    }


    /**
     * 앱에 설정된 고유 UUID 값 반환하는 메소드.
     *
     * @param context
     * @return
     */
    public static String getOrCreateUuid(Context context) {
        String uuid = AppSettings.isProviderMode().getWhowhoUuid(context);
        // A stored value is reused. Only an empty one is replaced by a new random UUID, which is
        // saved so later calls return it.
        if (StringUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            AppSettings.isProviderMode().setWhowhoUuid(context, uuid);
        }
        return uuid;
    }

    /**
     * UUID 셋팅용 메소드 (UUID를 새로 생성할때만 사용)
     *
     * @param context
     */
    public static void ensureUuid(Context context) {
        // Same as getOrCreateUuid without a return value. An existing UUID is never replaced.
        String uuid = AppSettings.isProviderMode().getWhowhoUuid(context);
        if (StringUtil.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            AppSettings.isProviderMode().setWhowhoUuid(context, uuid);
        }
    }

    // 항상 false 를 반환한다.
    public static boolean isFeatureDisabled(Context context) {
        return false;
    }

    /**
     * cameraOrientation에 따른 회전 각도를 반환한다.
     * @param   orientation 카메라 방향
     * @return  cameraOrientation에 따른 회전 각도 반환, 0, 90, 180, 270
     */
    public static int getRotationDegrees(int orientation) {
        int result;
        // Maps 0 to 3 to quarter turns: 2 gives 180. Values outside 0 to 3 give 0.
        switch (orientation) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 90;
                break;
            case 2:
                result = 180;
                break;
            case 3:
                result = 270;
                break;
            default:
                result = 0;
        }
        return result;
    }

    // 항상 false 를 반환한다.
    public static boolean isFeatureUnavailable(Context context) {
        return false;
    }

    /** The build flavour code shown before the version name. */
    public static String getBuildCode() {
        return com.bradator.global.BuildConfig.FLAVOR;
    }

    /** Registers the call-state listeners of each SIM again. */
    public static void resetPhoneListener(Context context) {
        // release runs first, then init, both on the same SimInfoManager instance, and the false
        // argument is passed straight to init.
        com.bradator.global.callui.incallservice.extras.SimInfoManager.getInstance().release(context);
        com.bradator.global.callui.incallservice.extras.SimInfoManager.getInstance().init(context, false);
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Returns at the first entry for this pid. IMPORTANCE_FOREGROUND excludes the visible
            // and foreground-service levels, so only a process at the top level counts.
            if (info.pid == android.os.Process.myPid())
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    /** Like the receivers, the call screen service does nothing until the terms are agreed. */
    public static boolean shouldSkipCallService(Context context) {
        // Reads the terms flag through AppSettings.getInstance, while most of this class goes
        // through isProviderMode.
        return !AppSettings.getInstance().isTermServiceAgree(context);
    }

    /** True when this app is the default SMS app, so it receives the SMS intents from KitKat on. */
    public static boolean isKitKatSmsIntentEnable(Context context) {
        // getDefaultSmsPackage exists from API 19. It can return null when no default is set, and
        // equals then gives false.
        return context.getPackageName().equals(android.provider.Telephony.Sms.getDefaultSmsPackage(context));
    }
}
