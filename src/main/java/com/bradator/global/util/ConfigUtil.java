/*
 * Reads app behaviour flags from Firebase Remote Config and applies some of them to stored
 * settings. getInstance builds one shared instance bound to the application context. Its
 * initialize step configures Remote Config with developer mode and XML defaults, then starts a
 * fetch. A successful fetch activates the values and runs applyRemoteSettings. That method checks
 * whether it runs in the main process or a secondary one, and updates the call-screening state
 * through AppSettings or through the preference content provider helper. The typed getters read
 * the active value for a key and fall back to a fixed default when reading throws.
 */
package com.bradator.global.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.common.Constants;
import com.bradator.global.database.WhoWhoPreferenceContentProvider;
import com.bradator.global.domain.ObjectCreatedFormJson;

import java.util.List;

import org.json.JSONObject;

public class ConfigUtil {

    ////////////////////////////////////////////////////////////////////////////
    //
    // Remote Settings Key
    //
    ////////////////////////////////////////////////////////////////////////////

    public static String isGoogleAdMob                  = "isGoogleAdMob";
    /**
     * These strings are parameter names looked up in Remote Config and its XML defaults. Passing
     * one to getBoolean, getLong, getDouble or getString returns the active value for that
     * parameter.
     */
    public static String isSeasonEvent                  = "isSeasonEvent";
    public static String strSeasonIconUrl               = "strSeasonIconUrl";
    public static String strSeasonBackgroundUrl         = "strSeasonBackgroundUrl";
    public static String remoteDisableInCallerOff       = "remoteDisableInCallerOff";
    public static String remoteDisableCallScreening     = "remoteDisableCallScreening";
    public static String remoteEnableCallScreeningSync  = "remoteEnableCallScreeningSync";
    public static String remoteEnableAnswerHomeKey      = "remoteEnableAnswerHomeKey";
    public static String remoteEnableRenewalRecent      = "remoteEnableRenewalRecent";
    public static String isManualSettingIncallDevice    = "isManualSettingIncallDevice";
    public static String remoteDisableCropPicture       = "remoteDisableCropPicture";
    public static String remoteDisableTimeOutScreen     = "remoteDisableTimeOutScreen";
    public static String getAdList                      = "getAdList";
    public static String guideManufactureKey            = "guideManufactureKey";
    public static String guideModelValue                = "guideModelValue";
    public static String isEnableInCallTutorial         = "isEnableInCallTutorial";
    public static String strContactPkgName              = "strContactPkgName";
    public static String remoteEnableVideoCall          = "remoteEnableVideoCall";
    public static String intVideoCallSupportLevel       = "intVideoCallSupportLevel";
    public static String remoteHiddenKey                = "remoteHiddenKey";
    public static String remoteHiddenKeyOn              = "remoteHiddenKeyOn";
    public static String remoteHiddenTestKey            = "remoteHiddenTestKey";
    public static String isSnowEvent                    = "isSnowEvent";


    private static String TAG = "ConfigUtil";
    /**
     * The shared instance, created lazily under the class lock in getInstance.
     */
    private static ConfigUtil instance = null;

    /**
     * Becomes true only after a FirebaseApp was found and the Remote Config settings and defaults
     * were applied. It stays false if no FirebaseApp existed when the instance was first built.
     */
    private boolean     initialized = false;


    /**
     * 생성자 : 최초로 생성하는 Instance
     */
    public static synchronized ConfigUtil getInstance(final Context context) {

        // The singleton is given the application context rather than the caller's context.
        // initialize runs only on the first call, so if Firebase was not ready then, later calls
        // return the same instance without retrying setup.
        if ( null == instance ) {
            instance = new ConfigUtil();
            instance.initialize(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Setup runs only when at least one FirebaseApp is registered. Otherwise nothing is configured
     * and no fetch starts.
     */
    private void initialize(final Context context) {

        //////////////////////////////
        // Firebase App Check
        if (!FirebaseApp.getApps(context).isEmpty()) {

            //////////////////////////////
            // Check Enable Developer Mode
            final FirebaseRemoteConfig remoteConfig   = FirebaseRemoteConfig.getInstance();
            // Developer mode is enabled only when Constants.DEVELOPER_MODE is set.
            // fetchRemoteConfig reads this setting back to choose its cache expiration.
            final FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();

            if (Constants.DEVELOPER_MODE)
                configBuilder.setDeveloperModeEnabled(true);

            remoteConfig.setConfigSettings(configBuilder.build());
            // With defaults set, a key that has no fetched value still resolves from
            // remote_config_defaults instead of the library's built-in false, 0 or empty value.
            remoteConfig.setDefaults(R.xml.remote_config_defaults);

            ////////////////////////////
            // Set InitializeFlag
            this.initialized = true;

            // The fetch is asynchronous and this returns before values arrive. Reads made right
            // after construction see the defaults or previously activated values.
            fetchRemoteConfig(context);
        }
    }

    /**
     * The context given here is kept by the listener and passed to applyRemoteSettings. In the
     * main-process branch that method casts it to the application class, so it has to be the
     * application context, as initialize passes.
     */
    public void fetchRemoteConfig(final Context context) {

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        if (null == remoteConfig)
            return;

        //  Check Developer Mode
        long cacheExpiration = 3600; // 1 hour in seconds.

        //  If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        //  retrieve values from the service.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        LogUtil.debug(TAG, "fetchExpiration cacheExpiration " + cacheExpiration);

        // With a 3600-second expiration, a fetch within an hour of the last one is served from the
        // cache. Its success still activates values and runs applyRemoteSettings again.
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // A failed task reaches both this else branch and the failure
                                // listener below. A cancelled task reaches only this branch.
                                if (task.isSuccessful()) {
                                    LogUtil.debug(TAG, "Fetch Successful");

                                    // After config data is successfully fetched, it must be activated before newly fetched
                                    // values are returned.
                                    remoteConfig.activateFetched();

                                    // Settings are applied only after activation, so the getters
                                    // inside applyRemoteSettings see the newly fetched values.
                                    applyRemoteSettings(context);
                                } else {
                                    LogUtil.debug(TAG, "Fetch NOT Successful");
                                }
                            }
                        })
        .addOnFailureListener( new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                LogUtil.debug(TAG, "Fetch failed");
            }
        });

    }

    private void applyRemoteSettings(final Context context) {
        // The main-process path is the default. It switches only when the current pid's process
        // name contains the app's package name followed by a colon, which is how Android names
        // processes declared with a ":" suffix. If the process list is unavailable or reading it
        // throws, the main-process path runs.
        boolean isMainProcess = true;

        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null == activityManager || null == activityManager.getRunningAppProcesses() ) {
                isMainProcess = true;
            } else {

                List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
                synchronized (procInfos) {
                    for ( ActivityManager.RunningAppProcessInfo appProcess : procInfos ) {
                        if (appProcess.pid == pid) {
                            String processName = appProcess.processName;
                            if (!StringUtil.isEmpty(processName) && processName.contains("com.bradator.global:")) {
                                isMainProcess = false;
                            }
                        }
                    }
                }
            }
        } catch( Exception e ) {
            LogUtil.error(TAG, "setRemoteSetting Exception " + e);
            LogUtil.reportCrash(e);
        }

        LogUtil.debug(TAG, "setRemoteSetting isMainProcess " + isMainProcess);

        // In the main process the call-screening value goes through AppSettings as an int. It
        // holds 1 when the remote flag allows screening and -1 when the flag disables it.
        if ( isMainProcess ) {
            try {
                if (null != context) {
                    LogUtil.debug(TAG, "setRemoteSetting REMOTE_DISABLE_CALLSCREENING " + getBoolean(ConfigUtil.remoteDisableCallScreening));
                    LogUtil.debug(TAG, "setRemoteSetting getEnableScreeningService " + AppSettings.isProviderMode().getEnableCallScreening(context));
                    if (!getBoolean(ConfigUtil.remoteDisableCallScreening)) {

                        if (CommonUtil.isDefaultDialer(context)) {
                            // A stored -1 means the remote flag had turned screening off. When it
                            // comes back on while the app is the default dialer,
                            // onCallScreeningSync runs and the popup flag is set. This check must
                            // come before the value is raised to 1 below, or the -1 case would
                            // never be seen.
                            if (AppSettings.isProviderMode().getEnableCallScreening(context) == -1) {
                                onCallScreeningSync(context);
                                AppSettings.isProviderMode().setPopupEnableCallScreening(context, true);
                            }

                            if (AppSettings.isProviderMode().getEnableCallScreening(context) != 1) {
                                AppSettings.isProviderMode().setEnableCallScreening(context, 1);
                                // Clearing the OEM block sync flag here is what makes the check
                                // below call notifyAppsFlyer (the OEM block sync).
                                AppSettings.isProviderMode().setOemBlockSync(context, false);
                            }

                            LogUtil.debug(TAG, "setRemoteSetting getOEMBlockSync " + AppSettings.isProviderMode().isOemBlockSync(context));
                            // This runs whenever the OEM block sync flag is false, including when
                            // it was already false before this fetch. The cast requires context to
                            // be the application object.
                            if (!AppSettings.isProviderMode().isOemBlockSync(context)) {
                                ((WhoWhoAPP) context).notifyAppsFlyer();
                            }
                        } else {
                            // When the app is not the default dialer, only the stored value is
                            // raised to 1. The popup flag, the OEM flag and the application's
                            // notify call are left untouched.
                            if (AppSettings.isProviderMode().getEnableCallScreening(context) != 1) {
                                AppSettings.isProviderMode().setEnableCallScreening(context, 1);
                            }
                        }
                    } else {
                        // The remote disable wins whatever the dialer role is. The -1 written here
                        // is what later selects the sync branch above once the flag is lifted.
                        if (AppSettings.isProviderMode().getEnableCallScreening(context) != -1)
                            AppSettings.isProviderMode().setEnableCallScreening(context, -1);
                    }
                }

                // The remote long is narrowed to int, and the level is compared bit by bit with
                // the stored one.
                int renewalRecentLvl    = (int)getLong(ConfigUtil.remoteEnableRenewalRecent);
                int oldRenewalRecentLvl = AppSettings.isProviderMode().getRenewalRecentLevel(context);

                LogUtil.debug(TAG, "renewalRecentLevel " + renewalRecentLvl + " oldRenewalRecentLevel " + oldRenewalRecentLvl);
                if ( oldRenewalRecentLvl != renewalRecentLvl ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // On Lollipop and later, a move from a level with bit 2 set and bit 8
                        // clear to one with bit 8 set and bit 2 clear asks the application to
                        // update instead of storing the new level. E.g. old 2, new 8 matches
                        // (8&8=8, 8&2=0, 2&8=0, 2&2=2) and the stored level stays 2. Old 2, new 10
                        // fails on 10&2=2, so 10 is stored.
                        if ( (renewalRecentLvl & 8) > 0 &&
                             (renewalRecentLvl & 2) == 0 &&
                             (oldRenewalRecentLvl & 8) == 0 &&
                             (oldRenewalRecentLvl & 2) > 0 ) {

                            // requestUpdate is called only when the application context is the
                            // application class. Otherwise this transition changes nothing.
                            Context ctx = context.getApplicationContext();
                            if (ctx instanceof WhoWhoAPP)
                                ((WhoWhoAPP)ctx).requestUpdate();
                        } else {
                            AppSettings.isProviderMode().setRenewalRecentLevel(context, renewalRecentLvl);
                        }
                    } else {
                        // Before Lollipop any change in level is stored directly.
                        AppSettings.isProviderMode().setRenewalRecentLevel(context, renewalRecentLvl);
                    }
                }
            } catch (Exception e) {
                // An exception thrown in the call-screening part skips the renewal-level handling
                // as well.
                LogUtil.error(TAG, "setRemoteSetting isMainProcess " + isMainProcess + " Exception " + e);
            }
        } else {
            // Secondary processes repeat the call-screening logic against the preference content
            // provider using raw keys, where a missing SPU_K_ENABLE_CALLSCREENING reads as 0. They
            // neither call the application's notify method nor touch the renewal level. Because
            // the default is 0, a key that was never written takes the "not 1" branch and becomes
            // 1, not the -1 sync branch.
            if (null != context) {
                try {
                    LogUtil.debug(TAG, "setRemoteSetting REMOTE_DISABLE_CALLSCREENING " + getBoolean(ConfigUtil.remoteDisableCallScreening));
                    LogUtil.debug(TAG, "setRemoteSetting SPU_K_ENABLE_CALLSCREENING " + WhoWhoPreferenceContentProvider.getHelper(context).getInt("SPU_K_ENABLE_CALLSCREENING", 0));

                    if (!getBoolean(ConfigUtil.remoteDisableCallScreening)) {

                        if (CommonUtil.isDefaultDialer(context)) {
                            if (WhoWhoPreferenceContentProvider.getHelper(context).getInt("SPU_K_ENABLE_CALLSCREENING", 0) == -1) {
                                onCallScreeningSync(context);
                                WhoWhoPreferenceContentProvider.getHelper(context).edit().putBoolean("SPU_K_POPUP_ENABLE_CALLSCREENING", true).apply();
                            }

                            if (WhoWhoPreferenceContentProvider.getHelper(context).getInt("SPU_K_ENABLE_CALLSCREENING", 0) != 1) {
                                // Enabling and clearing SPU_K_OEM_BLOCK_SYNC go in one apply,
                                // mirroring the two AppSettings calls in the main-process path.
                                WhoWhoPreferenceContentProvider.getHelper(context).edit().putInt("SPU_K_ENABLE_CALLSCREENING", 1).putBoolean("SPU_K_OEM_BLOCK_SYNC", false).apply();
                                LogUtil.debug(TAG, "setRemoteSetting SPU_K_OEM_BLOCK_SYNC false");
                            }
                        } else {
                            if (WhoWhoPreferenceContentProvider.getHelper(context).getInt("SPU_K_ENABLE_CALLSCREENING", 0) != 1) {
                                WhoWhoPreferenceContentProvider.getHelper(context).edit().putInt("SPU_K_ENABLE_CALLSCREENING", 1).apply();
                            }
                        }
                    } else {
                        if (WhoWhoPreferenceContentProvider.getHelper(context).getInt("SPU_K_ENABLE_CALLSCREENING", 0) != -1) {
                            WhoWhoPreferenceContentProvider.getHelper(context).edit().putInt("SPU_K_ENABLE_CALLSCREENING", -1).apply();
                        }
                    }
                } catch( Exception e ) {
                    LogUtil.error(TAG, "setRemoteSetting isMainProcess " + isMainProcess + " Exception " + e);
                }
            }
        }
    }

    /**
     * Returns the activated value for key, or its default from remote_config_defaults. Returns
     * false when reading throws.
     */
    public boolean getBoolean(final String key) {
        boolean     result  = false;
        try {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            if (null != remoteConfig) {
                result = remoteConfig.getBoolean(key);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getBoolean e " + e);
        }
        return result;
    }

    /**
     * Same fallback pattern as getBoolean, returning 0 when reading throws.
     */
    public long getLong(final String key) {
        long    result  = 0;
        try {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            if (null != remoteConfig) {
                result = remoteConfig.getLong(key);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getLong e " + e);
        }
        return result;
    }

    /**
     * Same fallback pattern as getBoolean, returning 0.0 when reading throws.
     */
    public double getDouble(final String key) {
        double    result  = 0;
        try {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            if (null != remoteConfig) {
                result = remoteConfig.getDouble(key);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getDouble e " + e);
        }
        return result;
    }

    /**
     * Falls back to an empty string, not null, when reading throws.
     */
    public String getString(final String key) {
        String result  = "";
        try {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            if (null != remoteConfig) {
                result = remoteConfig.getString(key);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "getString e " + e);
        }
        return result;
    }

    private void onCallScreeningSync(final Context context) {
    }

    /**
     * This is a non-static inner class, so creating one needs an enclosing ConfigUtil instance.
     */
    public class RemoteSetting extends ObjectCreatedFormJson {
        private String name;
        private String type;
        private String value;

        public RemoteSetting ( final JSONObject object ) {
            super(object, RemoteSetting.class, true);
        }

        /**
         * Returns null for every field name.
         */
        @Override
        protected ObjectCreatedFormJson mappingObject(String fieldName, JSONObject fieldValue) {
            return null;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Hands the whole name, type and value triple to AppSettings.setRemoteValue, which
         * determines how it is stored.
         */
        public void remoteSet( Context context) {

            AppSettings.isProviderMode().setRemoteValue(context, this);
        }

        @Override
        public String toString() {
            // Builds a JSON-shaped string by concatenation. A null field prints as null inside
            // quotes.
            return "{\"name\":\"" + name + "\", \"type\":\"" + type + "\", \"value\":\"" + value + "\"}";
        }
    }

    /**
     * Returns this same instance.
     */
    public ConfigUtil self() {
        return this;
    }
}
