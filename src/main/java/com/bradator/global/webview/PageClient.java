/*
 * Routes WebView navigation: mailto links go to an external mail app through ACTION_SENDTO, and
 * every other URL loads in the same WebView. A Handler set with setHandler receives message 0 each
 * time a page finishes loading.
 */
package com.bradator.global.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageClient extends WebViewClient {

    private Activity activity = null;
    private Handler handler = null;

    public PageClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if(url.startsWith("mailto:")) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            activity.startActivity(i);
        }
        else {

            view.loadUrl(url);
            Log.d("DEVTAG", "shouldOverrideUrlLoading: "+url);

        }

        // Returning true after loading the URL here means the WebView does not also handle the
        // navigation itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);

        // The handler is optional and stays null until setHandler is called, so no message is sent
        // before then.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }

        Log.d("DEVTAG", "onPageFinished");
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
