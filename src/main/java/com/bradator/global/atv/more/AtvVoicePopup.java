/*
 * Shows a single titled OK/Cancel dialog and finishes when that dialog is dismissed, however that
 * happens.
 */
package com.bradator.global.atv.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.bradator.global.R;
import com.bradator.global.util.DialogHelper;

/**
 * Asks before the voice guide (caller information read aloud) is turned on. OK returns RESULT_OK
 * to the caller settings (request 5893), which then turn it on; anything else returns
 * RESULT_CANCELED.
 */
public class AtvVoicePopup extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogHelper helper = new DialogHelper();
		AlertDialog dialog = helper.createTitledButtonsDialog(this, getString(R.string.STR_enable_voice_guide),
				getString(R.string.STR_voice_guide_popup_msg), true,
				getString(R.string.STR_ok), getString(R.string.STR_cancel)).create();
		// Only the positive button sets a result. An activity's result defaults to
		// RESULT_CANCELED, so Cancel and back need no code of their own.
		helper.setButtonListener(new DialogHelper.ButtonListener() {
			@Override
			public void onButtonClick(DialogInterface d, int index) {
				if (index == DialogHelper.RESULT_POSITIVE) setResult(Activity.RESULT_OK);
			}
		});
		// Finishing on dismiss rather than in the button listener also covers back-press
		// dismissal, and it delivers whatever result was set.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}
}
