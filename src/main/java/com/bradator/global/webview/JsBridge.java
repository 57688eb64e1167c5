/*
 * Connects page script to native actions on the activity given to the constructor. These actions
 * mostly start activities or intents, save flags through AppSettings, or finish the activity.
 * Methods marked JavascriptInterface are called on a WebView background thread rather than the
 * main thread, so the toast in setMessage and the dialog in enableVoiceGuide are posted with
 * runOnUiThread. Most methods do nothing when the activity is null.
 */
package com.bradator.global.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.bradator.global.R;
import com.bradator.global.atv.event.AtvContactEvent;
import com.bradator.global.atv.theme.AtvDownloadTheme;
import com.bradator.global.domain.UserAppConfigList;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.whowhoapi.core.DeviceUtils;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;

public class JsBridge {

    private Activity activity = null;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * The toast is posted to the UI thread because this method runs on the bridge thread, and it
     * uses the application context.
     */
    @JavascriptInterface
    public void setMessage(final String message) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run(){
                    DialogHelper.showLongToast(activity.getApplicationContext(), message);
                }
            });
        }

    }

    /**
     * Finishes this screen first, then broadcasts ACTION_MAIN_TAB with the tab index stored under
     * setMain. The broadcast is sent through the application context, which outlives the finished
     * activity.
     */
    @JavascriptInterface
    public void setCurrentTab(int index) {
        LogUtil.debug("DEVTAG", "setCurrentTab");
        if (activity != null) {
            activity.finish();

            Intent i = new Intent("com.bradator.global.ACTION_MAIN_TAB");
            i.putExtra("setMain", index);
            activity.getApplicationContext().sendBroadcast(i);

        }
    }

    @JavascriptInterface
    public void setFinish() {
        LogUtil.debug("DEVTAG", "setFinish");
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Builds a VIEW intent for the URL and passes it through DeviceUtils.preferBrowserActivity.
     * The intent that call returns is the one started.
     */
    @JavascriptInterface
    public void runBrowser(String url) {
        LogUtil.debug("DEVTAG", "runBrowser: "+url);
        if (activity != null) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i = DeviceUtils.preferBrowserActivity(activity, i, 0);
            activity.startActivity(i);

        }
    }

    @JavascriptInterface
    public void contactEvent() {
        LogUtil.debug("DEVTAG", "contactEvent");
        if (activity != null) {
            Intent i = new Intent(activity, AtvContactEvent.class);
            activity.startActivity(i);
        }
    }

    /**
     * Stores a fresh token as the second part for the given key, but only when a first part is
     * already stored for that key. An empty or missing first part leaves the settings unchanged.
     */
    @JavascriptInterface
    public void joinNewMemberEvent(String firstPart) {
        LogUtil.debug("DEVTAG", "joinNewMemberEvent: "+firstPart);

        if (activity != null) {
            if (!StringUtil.isEmpty(AppSettings.getInstance().getFirstPart(activity.getApplicationContext(), firstPart))) {
                AppSettings.getInstance().setSecondPart(activity.getApplicationContext(), firstPart, StringUtil.createToken());
            }
        }
    }

    @JavascriptInterface
    public void goMarket(String packageName) {
        LogUtil.debug("DEVTAG", "goMarket");
        if (activity != null) {

            try {
                // getLaunchIntentForPackage returns null when the package has no launchable app,
                // and starting a null intent throws the NullPointerException caught below.
                Intent i = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                activity.startActivity(i);
            } catch (NullPointerException e) {
                // package is not installed: open its store page instead
                Intent mintent = new Intent(Intent.ACTION_VIEW);
                mintent.setData(Uri.parse("market://details?id=" + packageName));
                activity.startActivity(mintent);
            }
        }
    }

    /**
     * When online, this clears the new-theme flag before opening AtvDownloadTheme, and SINGLE_TOP
     * reuses that screen if it is already on top. When offline, it shows only a
     * network-instability toast and keeps the flag.
     */
    @JavascriptInterface
    public void startDownloadTheme() {

        if (CommonUtil.isNetworkConnected(activity)) {
            AppSettings.getInstance().setWhowhoDownThemeIsNew(activity, false);
            Intent i = new Intent(activity, AtvDownloadTheme.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(i);
        } else {

            DialogHelper.showLongToast(activity, activity.getString(R.string.NET_network_instability));
        }

    }

    /**
     * Unlike goMarket, this always opens the store page and never checks whether the package is
     * installed.
     */
    @JavascriptInterface
    public void goGoogleMarket(String packageName) {

        Intent in = new Intent("android.intent.action.VIEW");
        in.setData(Uri.parse("market://details?id=" + packageName));
        activity.startActivity(in);
    }

    @JavascriptInterface
    public void enableVoiceGuide() {

        // The setting is saved locally before the server call, so it stays enabled whatever the
        // request's outcome.
        AppSettings.getInstance().setEnableVoiceGuide(activity, true);

        // Fixed config values sent to the server. In onComplete, only case 4 shows the config
        // string as a toast, and only when toasts are enabled in settings.
        final UserAppConfigList config = new UserAppConfigList("MEN", "GES", "VON", "", "", "VON", "ON");
        new WhoApiManager().sendUserAppConfig(activity, config, new ResultCallback() {
            @Override
            public void onComplete(int identifier) {
                switch(identifier) {
                    case 4:
                        if (AppSettings.getInstance().isToastEnable(activity)) {
                            DialogHelper.showShortToast(activity, config.getString());
                        }
                        break;
                }
            }

            @Override
            public void onNext(int identifier, Object body) {

            }

            // Errors are ignored, so the user sees the same confirmation dialog either way.
            @Override
            public void onError(int identifier, Throwable eMessage) {
            }

            @Override
            public String getCallerName() {
                return null;
            }
        });

        // The confirmation dialog appears at once, without waiting for the request. Pressing OK
        // finishes the activity.
        activity.runOnUiThread(new Runnable() {
            public void run(){

                DialogHelper dialog = new DialogHelper();
                dialog.createOkDialog(activity, activity.getString(R.string.STR_enable_voice_guide))
                        .setPositiveButton(activity.getString(R.string.STR_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                activity.finish();
                            }
                        })
                        .create()
                        .show();

            }
        });
    }

}
