/*
 * On a shutdown broadcast, and only when the stored model name contains one fixed model string,
 * stores 6 as the quick-cover value. The write is skipped when 6 is already stored.
 */
package com.bradator.global.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradator.global.util.AppSettings;

public class ShutdownReceiver extends BroadcastReceiver {
    private static final String TAG = "BootUpReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String strModelName = AppSettings.getInstance().getModelTemp(context);
        if (strModelName.contains("LG-F320") && intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
            if (AppSettings.getInstance().getQuickCover(context) != 6) {//shutdown 상태 표시 구분값
                AppSettings.getInstance().setQuickCover(context, 6);//shutdown 상태 표시 구분값
            }
        }
    }
}
