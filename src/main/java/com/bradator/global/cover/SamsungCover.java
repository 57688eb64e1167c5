/*
 * Wraps the Scover cover SDK behind the CoverHelper interface, so callers can ask whether a cover
 * is supported, attached, closed and of which type, and can hear when its switch state changes.
 * The constructor initializes the SDK and may put the activity window into cover mode. It records
 * support in a static flag and throws if support was not established. Each later query reads the
 * cover state from the manager again instead of relying on the cached field. Adding a listener
 * registers two SDK listeners, and only the switch listener forwards events to the CoverListener.
 */
package com.bradator.global.cover;

import android.app.Activity;
import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.bradator.global.util.LogUtil;

public class SamsungCover implements CoverHelper {

	/**
	 * Set to -1 for no known type, 1 for SDK type 1 and 2 for SDK type 8; the constructor and
	 * getCoverType2 both overwrite it.
	 */
	int coverType = -1;

	private static final String TAG = "Cover";
	private Activity activity;
	private Scover scover;
	private ScoverManager scoverManager;
	private ScoverState coverState;
	private CoverListener coverListener;

	/**
	 * Static, so every instance shares it: -1 until checked, 0 when the manager gave no state, 1
	 * once a state was read.
	 */
	private static int coverSupportState = -1;

	public final static int VALUE_ZERO = 0;
	public final static int VALUE_ONE = 1;
	public final static int VALUE_TWO = 2;
	public final static int VALUE_THREE = 3;
	public final static int VALUE_FOUR = 4;
	public final static int VALUE_FIVE = 5;
	public final static int VALUE_SIX = 6;
	public final static int VALUE_SEVEN = 7;
	public final static int VALUE_EIGHT = 8;
	public final static int VALUE_HUNDRED = 100;
	public final static int VALUE_MAX_BYTE = 0xff;

	public SamsungCover(Context applicationContext) throws IllegalAccessException {
		// Only an Activity context supplies a window for cover mode; with an application context,
		// activity stays null until setActivity2 is called.
		if (applicationContext instanceof Activity) {
			activity = (Activity) applicationContext;
		}
		scover = new Scover();
		try {
			// If this or the manager construction throws, scoverManager stays null and every query
			// below returns its failure value.
			scover.initialize(applicationContext);
			scoverManager = new ScoverManager(applicationContext);
			if (scoverManager != null) {
				if (activity != null) {
					scoverManager.setCoverModeToWindow(activity.getWindow(), 1);
				}
				coverState = scoverManager.getCoverState();

				if (coverState != null) {
					// For example, SDK type 8 sets coverType to 2, while any type other than 1 or
					// 8 sets it to -1.
					int type = coverState.getType();

					// map the SDK cover type to this helper's cover type
					if (type == 1) {
						coverType = 1;
					} else if (type == 8) {
						coverType = 2;
					} else {
						coverType = -1;
					}
					LogUtil.info(TAG, "SecCover type " + type + " coverType " + coverType);
					LogUtil.info(TAG, "SecCover mScoverState " + coverState.toString());
					coverSupportState = 1;
				} else {
					coverSupportState = 0;
				}
			}
		} catch (IllegalArgumentException e) {
			LogUtil.error(TAG, "SecCover SecCover IllegalArgumentException");
		} catch (SsdkUnsupportedException e) {
			LogUtil.error(TAG, "SecCover SecCover SsdkUnsupportedException");
		}
		// Because the flag is static, an earlier instance that set it to 1 lets this one pass even
		// if its own initialization threw.
		if (!isSupportCover2()) {
			throw new IllegalAccessException("SecCover do not support!!");
		}
	}

	/**
	 * Reads the current cover state and returns whether a cover is attached.
	 */
	public boolean isCoverAttached() {
		if (scoverManager == null) {
			LogUtil.error(TAG, "SecCover isSupportCoverType() mScoverManager is null!!");
			return false;
		}
		coverState = scoverManager.getCoverState();
		if (coverState == null) {
			LogUtil.error(TAG, "SecCover getCoverType() mScoverState is null!!");
			return false;
		}
		// True only when the manager exists, returns a state, and that state reports the cover
		// attached.
		return coverState.getAttachState();

	}

	@Override
	public boolean isSupportCover2() {
		boolean isSupport = coverSupportState == 1;
		LogUtil.info(TAG, "SecCover isSupportCover() isSupport " + isSupport + " coverSupported " + coverSupportState);
		return isSupport;
	}

	@Override
	public boolean isSupportCoverType2() {
		int type = getCoverType2();
		// For example, SDK type 8 maps to 2, which counts as a supported type, but the result is
		// still false if the cover is detached.
		boolean isSupportType = type == 1 || type == 2;
		boolean isAttach = isCoverAttached();
		LogUtil.info(TAG, "SecCover isSupportCover() isSupportType " + isSupportType + " type " + type + " isAttach " + isAttach);
		return isSupportType && isAttach;
	}

	@Override
	public boolean isCoverClosed() {
		if (scoverManager == null) {
			LogUtil.error(TAG, "SecCover isCoverClose() mScoverManager is null!!");
			return false;
		}
		coverState = scoverManager.getCoverState();
		if (coverState == null) {
			LogUtil.error(TAG, "SecCover isCoverClose() mScoverState is null!!");
			return false;
		}
		// The closed flag is the negation of the SDK switch state.
		boolean isClosed = !coverState.getSwitchState();
		LogUtil.info(TAG, "SecCover isCoverClose() isClosed : " + isClosed);
		return isClosed;
	}

	@Override
	public int getCoverType2() {
		if (scoverManager == null) {
			LogUtil.error(TAG, "SecCover getCoverType() mScoverManager is null!!");
			return -1;
		}
		coverState = scoverManager.getCoverState();
		if (coverState == null) {
			LogUtil.error(TAG, "SecCover getCoverType() mScoverState is null!!");
			return -1;
		}

		// Uses the same mapping as the constructor, and also updates the coverType field as a side
		// effect.
		int type = coverState.getType();
		if (type == 1) {
			coverType = 1;
		} else if (type == 8) {
			coverType = 2;
		} else {
			coverType = -1;
		}
		return coverType;
	}

	@Override
	public void setActivity2(Activity ac) {
		if (ac == null) {
			LogUtil.error(TAG, "SecCover setActivity() activity is null");
			return;
		}

		activity = ac;
		if (scoverManager != null) {
			// Uses the same mode value, 1, as the constructor.
			scoverManager.setCoverModeToWindow(this.activity.getWindow(), 1);

		}
	}

	@Override
	public void addCoverChangeListener(CoverListener coverListenerSamsung) {
		// The SDK listeners are registered only while no CoverListener is held, so later calls
		// just replace the listener without registering twice.
		if (coverListener == null) {
			scoverManager.registerListener(stateListener);

			try {
				scoverManager.registerListener(coverSwitchListener);
			} catch (SsdkUnsupportedException e) {
				e.printStackTrace();
			}
		}
		coverListener = coverListenerSamsung;

	}

	@Override
	public void removeCoverChangeListener(CoverListener coverListenerSamsung) {
		// The listener is cleared first, so switch events stop reaching it even if unregistering
		// throws.
		coverListener = null;

		if (scoverManager != null) {
			scoverManager.unregisterListener(stateListener);
			try {
				scoverManager.unregisterListener(coverSwitchListener);
			} catch (SsdkUnsupportedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only logs state changes; nothing is forwarded from here.
	 */
	private ScoverManager.StateListener stateListener = new ScoverManager.StateListener() {
		@Override
		public void onCoverStateChanged(ScoverState state) {
			LogUtil.info(TAG, "SecCover StateListener.onCoverStateChanged state" + state);
		}
	};

	private ScoverManager.CoverStateListener coverSwitchListener = new ScoverManager.CoverStateListener() {
		@Override
		public void onCoverSwitchStateChanged(boolean switchState) {
			if (coverListener != null) {
				// The CoverListener receives the negated switch state; it is called only between
				// an add and a remove.
				boolean coverOpened = !switchState;
				coverListener.onCoverChanged(coverOpened);
			}
			LogUtil.info(TAG, "SecCover tester CoverStateListener.onCoverSwitchStateChanged switchState " + switchState);
		}

		@Override
		public void onCoverAttachStateChanged(boolean attached) {
			LogUtil.info(TAG, "SecCover tester CoverStateListener.onCoverAttachStateChanged attached " + attached);
		}
	};

}
