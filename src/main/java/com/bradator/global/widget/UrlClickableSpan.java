/*
 * Clickable span that holds a URL. On a tap it logs and passes the URL to the StringListener given
 * through setCallback, and without a callback the tap is only logged.
 */
package com.bradator.global.widget;

import android.text.style.ClickableSpan;
import android.view.View;

import com.bradator.global.listener.StringListener;
import com.bradator.global.util.LogUtil;

public class UrlClickableSpan extends ClickableSpan{
    private static final String TAG = "UrlClickableSpan";

    private StringListener callback;

    public void setCallback(StringListener l) {
        this.callback = l;
    }

    public UrlClickableSpan(String url) {
        this.url = url;
    }

    /**
     * Public and read at click time, so a change made after construction is what gets reported.
     */
    public String url;

    @Override
    public void onClick(View widget) {
        LogUtil.debug(TAG,"[KHY_ALY]"+ "url clickable span clicked.");
        if (callback != null) {
            LogUtil.debug(TAG,"[KHY_ALY]"+ "UrlClickableSpan ");
            callback.onText(url);
        }
    }
}
