/*
 * Builds a home-screen shortcut request that reopens AtvIntro with setMain set to
 * WhoWhoAPP.CODE_TWO, returns it as this activity's result with code -1, and closes at once with
 * no animation.
 */
package com.bradator.global.atv.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;

public class AtvShorCutIntro extends Activity {
    private final String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, AtvIntro.class);
        intent.addFlags(268435456 | 603979776);
        intent.putExtra("setMain", WhoWhoAPP.CODE_TWO);
        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.widget_1x1);
        Intent i = new Intent(installShortcutAction);
        // These keys are the values of Intent.EXTRA_SHORTCUT_INTENT, EXTRA_SHORTCUT_NAME and
        // EXTRA_SHORTCUT_ICON_RESOURCE.
        i.putExtra("android.intent.extra.shortcut.INTENT", intent);
        i.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.STR_whowho_dialer));
        i.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
        setResult(-1, i);
        overridePendingTransition(0, 0);
        finish();
    }
}
