/*
 * Contract for cover support, type and closed-state queries, activity binding and change
 * listeners; CoverManager implements it by delegating to a chosen helper.
 */
package com.bradator.global.cover;

import android.app.Activity;

public interface CoverHelper {
	public boolean isSupportCover2();
	public boolean isSupportCoverType2();
	public boolean isCoverClosed();
	public int getCoverType2();
	public void setActivity2(Activity activity);
	
	public void addCoverChangeListener(CoverListener listener);
	public void removeCoverChangeListener(CoverListener listener);

}
