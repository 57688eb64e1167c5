/*
 * Turns a URLSpan into a UrlClickableSpan for the same URL. A tap on that span reaches the
 * PairListener as this converter's fixed key paired with the URL.
 */
package com.bradator.global.widget;

import android.text.style.URLSpan;

import com.bradator.global.listener.PairListener;
import com.bradator.global.listener.StringListener;
import com.bradator.global.util.LogUtil;

public class UrlSpanConverter implements SpanUtils.SpanConverter<URLSpan, UrlClickableSpan> {
    private String key;
    private PairListener listener;

    public UrlSpanConverter(String key, PairListener l) {
        this.key = key;
        this.listener = l;
    }

    @Override
    public UrlClickableSpan convert(URLSpan span) {
        LogUtil.debug("UrlClickableSpan","[KHY_ALY]span.getURL()" + span.getURL());

        UrlClickableSpan clickableSpan = new UrlClickableSpan(span.getURL());
        clickableSpan.setCallback(new StringListener() {
            @Override
            public void onText(String txt) {
                if (listener != null) {
                    LogUtil.debug("UrlClickableSpan","[KHY_ALY]UrlClickableSpan");
                    listener.onPair(key,txt);
                }
            }
        });
        return clickableSpan;
    }
}
