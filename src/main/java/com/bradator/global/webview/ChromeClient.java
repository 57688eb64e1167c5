/*
 * Replaces the WebView's JavaScript alert and confirm boxes with DialogHelper dialogs shown on the
 * stored activity. Each dialog's button listener resolves the pending JsResult, which lets the
 * page script continue, and then dismisses the dialog.
 */
package com.bradator.global.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bradator.global.R;
import com.bradator.global.util.DialogHelper;

public class ChromeClient extends WebChromeClient {
    public Activity activity = null;

    public ChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returning true tells the WebView that this client handles the alert, and the single OK
     * button confirms the result. No dialog is shown when the activity is null or finishing.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        if (activity != null && !activity.isFinishing()) {
            DialogHelper dhp = new DialogHelper();
            dhp.createTitledButtonsDialog(activity, "", message, false, new String[]{activity.getString(R.string.STR_ok)}).show();
            dhp.setButtonListener(new DialogHelper.ButtonListener() {
                @Override
                public void onButtonClick(DialogInterface dg, int ind) {
                    result.confirm();
                    dg.dismiss();
                }
            });
        }

        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        if (activity != null && !activity.isFinishing()) {
            DialogHelper dhp = new DialogHelper();
            dhp.createTitledButtonsDialog(activity, activity.getString(R.string.STR_ok), message, false, new String[]{activity.getString(R.string.STR_ok), activity.getString(R.string.STR_cancel)}).show();
            dhp.setButtonListener(new DialogHelper.ButtonListener() {
                @Override
                public void onButtonClick(DialogInterface dg, int ind) {
                    // Button index 1 confirms and every other index cancels, so the page's
                    // confirm() returns true only for index 1.
                    if (ind == 1) {
                        result.confirm();
                        dg.dismiss();
                    } else {
                        result.cancel();
                        dg.dismiss();
                    }
                }
            });
        }

        return true;
    }
}
