/*
 * startService runs before finish, so the overlay service keeps running after this activity, which
 * never shows a layout of its own.
 */
package com.bradator.global.atv.block;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bradator.global.atv.block.service.BlockFailService;

/**
 * Opened when a call could not be ended (ActionUtil.rejectCall). Shows the "block failed" overlay
 * of BlockFailService and closes.
 */
public class AtvBlockFail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, BlockFailService.class));
		finish();
	}
}
