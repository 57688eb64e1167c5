/*
 * Sets a persisted flag to true on any broadcast it receives. The action is only logged, never
 * checked, so every delivered intent has the same effect.
 */
package com.bradator.global.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;

public class PantechSecretReceiver extends BroadcastReceiver {
    private String tag = "PantechSecretReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug(tag,"[DEV1_11]intent.getAction() = " + intent.getAction());

        AppSettings.getInstance().setSetPantechSecret(context, true);
    }
}
