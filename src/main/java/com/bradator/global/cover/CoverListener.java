/*
 * Callback that takes the cover's closed state when a change is dispatched.
 */
package com.bradator.global.cover;

public interface CoverListener {
	public void onCoverChanged(boolean isClosed);
}
