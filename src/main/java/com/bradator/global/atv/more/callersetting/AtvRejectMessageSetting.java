/*
 * Shows the stored reject messages in one EditText that fills the screen. The text is loaded in
 * onCreate and written back in onPause, so it is saved every time the screen leaves the
 * foreground.
 */
package com.bradator.global.atv.more.callersetting;

import android.os.Bundle;
import android.widget.EditText;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.util.AppSettings;

/**
 * Edits the reject-call messages, one a line, kept under SPU_K_REJECT_MESSAGES; saved on leaving.
 */
public class AtvRejectMessageSetting extends AtvBaseToolbar {

	public static final String KEY_REJECT_MESSAGES = "SPU_K_REJECT_MESSAGES";
	private EditText etMessages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		etMessages = new EditText(this);
		// The empty default gives an empty editor before anything was saved.
		etMessages.setText(AppSettings.getInstance().getStringPref(this, KEY_REJECT_MESSAGES, ""));
		setContentView(etMessages);
		initToolbar();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// trim drops leading and trailing spaces and blank lines; the lines in between are kept as
		// typed.
		AppSettings.getInstance().setStringPref(this, KEY_REJECT_MESSAGES, etMessages.getText().toString().trim());
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.STR_incall_setting_reject_msg_title);
	}
}
