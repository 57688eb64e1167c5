/*
 * Opens the system settings page of the background notification and stacks an explanation popup
 * over it. It then closes itself, so it never stays in the back stack.
 */
package com.bradator.global.atv.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.bradator.global.R;
import com.bradator.global.common.ActivitySpecialPermissionPopup;
import com.bradator.global.common.Constants;

/**
 * Opened from the background-service notification: shows the settings of its channel, where the
 * user can hide it, with a popup that explains the notification over them.
 */
public class AtvForegroundNotification extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.parse("package:" + getPackageName()));
		// From API 26 the page is the settings of channel CHANNEL_ID_BACKGROUND. Older releases
		// have no channels and keep the app details page built above.
		if (Build.VERSION.SDK_INT >= 26) {
			settings = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
			settings.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
			settings.putExtra(Settings.EXTRA_CHANNEL_ID, Constants.CHANNEL_ID_BACKGROUND);
		}
		Intent popup = new Intent(this, ActivitySpecialPermissionPopup.class);
		popup.putExtra("title", getString(R.string.dialog_background_title));
		popup.putExtra("message", getString(R.string.dialog_background_message));
		// startActivities stacks the intents in array order, so the popup is on top and the
		// settings page shows once the popup closes.
		startActivities(new Intent[]{settings, popup});
		finish();
	}
}
