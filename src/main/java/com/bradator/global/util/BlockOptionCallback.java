/*
 * Hands a confirmed block-option choice back to the caller, together with the banner item and the
 * switch the choice concerns.
 */
package com.bradator.global.util;

import android.support.v7.widget.SwitchCompat;

import com.bradator.global.atv.more.BannerState;

/** Answer of the block-option dialog (DialogHelper.createBlockOptionDialog): value -1 is cancel. */
public interface BlockOptionCallback {
	void onOptionConfirmed(int blockType, int value, BannerState item, SwitchCompat switchCompat);
}
