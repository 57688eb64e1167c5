/*
 * A LinearLayout root that stops the EndTheme and SmsTheme services whenever a back or home key
 * event reaches it. Unless the device check made at construction suppresses it, the event then
 * goes on through normal dispatch.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.bradator.global.callui.EndTheme;
import com.bradator.global.callui.SmsTheme;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;

public class TopScreenBaseView extends LinearLayout {
    private boolean fromCallService = false;
    private int keyCount = 0;
    /**
     * Evaluated once per instance. When true, every key event is consumed here with a false
     * result, after the services are stopped.
     */
    private boolean suppressed = CommonUtil.isSamsungDevice();

    public TopScreenBaseView(Context context) {
        super(context);
    }

    public TopScreenBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFromCallService(boolean fromCallService) {
        this.keyCount = 0;
        this.fromCallService = fromCallService;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Both services are stopped on every back or home event. A single press delivers a down
        // and an up event, so each stop is requested twice.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            getContext().stopService(new Intent(getContext(), EndTheme.class));
            getContext().stopService(new Intent(getContext(), SmsTheme.class));
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            getContext().stopService(new Intent(getContext(), EndTheme.class));
            getContext().stopService(new Intent(getContext(), SmsTheme.class));
        }

        // Any exception from dispatch is logged and reported as unhandled (false) instead of being
        // thrown on.
        try {
            if (suppressed) return false;
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("TopScreenBaseView", "Exception: " + e);
            return false;
        }
    }
}
