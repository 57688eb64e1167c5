/*
 * Picks one cover helper at construction and fronts it. The constructor refuses to run in a
 * process whose name contains a colon. initHelper then picks a starting helper index from the
 * stored setting or the device maker and tries helpers in rotation until one constructs. Queries
 * forward to that helper and return false or 0 when none was made. The manager registers itself as
 * the helper's listener and passes each change on to its own listener list, which release detaches
 * and empties.
 */
package com.bradator.global.cover;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 커버 상태를 리턴한다.
 */
public class CoverManager implements CoverHelper, CoverListener {

	/** 지원하지 않음 */
	public static final int TYPE_NONE = -1;
	
	public static final int TYPE_LG = 1;
	public static final int TYPE_LG_OLD = 2;

	public static final int TYPE_THIRD = 3;

	public static final int TYPE_FOURTH = 4;

	public static final int TYPE_FIFTH = 5;
	

	private static final String TAG = "CoverManager";
	
	/**
	 * Number of helper indices (0 to 2 below); the rotation in initHelper wraps modulo this value.
	 */
	private static final int HELPER_COUNT = 3;
	
	/**
	 * These helper indices are separate from the public TYPE_ constants, and they are the values
	 * stored as the recent supported cover.
	 */
	private static final int HELPER_SEC = 0;
	private static final int HELPER_LG = 1;
	private static final int HELPER_LG_OLD = 2;
	

	private Context context;
	private Activity activity;

	/**
	 * Stays null when no helper could be built, so each query checks it first.
	 */
	private CoverHelper coverHelper;
	
	/**
	 * Copy-on-write, so dispatch in onCoverChanged iterates a snapshot even if listeners are added
	 * or removed during it.
	 */
	private CopyOnWriteArrayList<CoverListener> listeners = new CopyOnWriteArrayList<CoverListener>();
	
	/**
	 * Holds a helper index once initHelper runs, even though it starts at TYPE_NONE.
	 */
	private int supportType = TYPE_NONE;
	
	public CoverManager(Context context) throws IllegalAccessException, NullPointerException {
		String currentProcessName = null;
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
		// Finds this process by pid. Android names secondary processes as package:suffix, so a
		// colon marks a sub-process and construction is refused.
		for(ActivityManager.RunningAppProcessInfo procInfo : list) {
			if(procInfo.pid == pid){
				currentProcessName = procInfo.processName;
				if(!StringUtil.isEmpty(currentProcessName)) {
					if(currentProcessName.contains(":")) {
						throw new IllegalAccessException("CoverManager do not support sub process!! currentProcessName " + currentProcessName);
					}
				}
			}
		}
		
		this.context = context;
		if(context instanceof Activity) {
			this.activity = (Activity) context;
		}
		// Runs after context is stored, because createHelper passes this.context to the helper
		// constructors.
		initHelper(context);
	}

	private void initHelper(Context context) {
		supportType = AppSettings.getInstance().getRecentSupportCover(context);
		LogUtil.info(TAG, "init supportType " + supportType);
		
		// With no stored helper, Samsung starts at index 0 and LGE at 1; any other maker keeps the
		// negative value.
		if(supportType < 0) {
			if("SAMSUNG".equalsIgnoreCase(Build.MANUFACTURER)) {
				supportType = HELPER_SEC;
			} else if("LGE".equalsIgnoreCase(Build.MANUFACTURER)) {
				supportType = HELPER_LG;
			}
		}
		
		//기존의 값에서 순환
		for(int i=0; i<HELPER_COUNT; i++) {
			// Adding HELPER_COUNT keeps the operand nonnegative for -1. Starting at -1 tries
			// indices 2, 0, 1, and starting at 1 tries 1, 2, 0. The first helper that constructs
			// wins, and the manager subscribes to it.
			coverHelper = createHelper((supportType + i + HELPER_COUNT) % HELPER_COUNT);
			if(coverHelper != null) {
				coverHelper.addCoverChangeListener(this);
				break;
			}
		}
	}
	
	private CoverHelper createHelper(int type) {
		CoverHelper helper = null;
		
		// A constructor that throws leaves helper null, so initHelper moves on to the next index.
		switch (type) {
		case HELPER_LG:
			try {
				helper = new LgCover(context);
				LogUtil.info(TAG, "getHelper Create LGCover");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		case HELPER_SEC:
			try {
				helper = new SamsungCover(context);
				LogUtil.info(TAG, "getHelper Create SecCover");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		case HELPER_LG_OLD:
			try {
				helper = new LgCoverOld(context);
				LogUtil.info(TAG, "getHelper Create LGCoverOld");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			

		default:
			break;
		}
		
		// Persists the index that worked, so the next initHelper starts from it.
		if(helper != null && AppSettings.getInstance().getRecentSupportCover(context) != type) {
			AppSettings.getInstance().setRecentSupportCover(context, type);
		}
		
		return helper;
	}
	
	/* (non-Javadoc)
	 * @see com.bradator.global.cover.CoverHelper#isSupportCover2()
	 */
	@Override
	public boolean isSupportCover2() {
		if(coverHelper != null) {
			LogUtil.info(TAG, "isSupportCover " + coverHelper.isCoverClosed());
			return coverHelper.isSupportCover2();
		}
		LogUtil.error(TAG, "isSupportCover coverHelper is null false");
		return false;
	}
	@Override
	public boolean isSupportCoverType2() {
		if(coverHelper != null) {
			LogUtil.info(TAG, "isSupportCoverType " + coverHelper.isSupportCoverType2());
			return coverHelper.isSupportCoverType2();
		}
		LogUtil.error(TAG, "isSupportCoverType coverHelper is null false");
		return false;
	}

	/* (non-Javadoc)
	 * @see com.bradator.global.cover.CoverHelper#isCoverClosed()
	 */
	@Override
	public boolean isCoverClosed() {
		if(coverHelper != null) {
			LogUtil.info(TAG, "isCoverClose " + coverHelper.isCoverClosed());
			return coverHelper.isCoverClosed();
		}
		LogUtil.error(TAG, "isCoverClose coverHelper is null false");
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.bradator.global.cover.CoverHelper#getCoverType2()
	 */
	@Override
	public int getCoverType2() {
		if(coverHelper != null) {
			LogUtil.info(TAG, "getCoverType " + coverHelper.getCoverType2());
			return coverHelper.getCoverType2();
		}
		LogUtil.error(TAG, "getCoverType coverHelper is null 0");
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.bradator.global.cover.CoverHelper#setActivity2(android.app.Activity)
	 */
	@Override
	public void setActivity2(Activity activity) {
		if(coverHelper == null) {
			LogUtil.info(TAG, "setActivity coverHelper is null!! activity " + activity);
			return;
		}
		LogUtil.info(TAG, "setActivity activity " + activity);
		// The activity is stored only when a helper exists; with no helper it is neither kept nor
		// forwarded.
		this.activity = activity;
		coverHelper.setActivity2(this.activity);
	}

	/* (non-Javadoc)
	 * @see com.bradator.global.cover.CoverHelper#addCoverChangeListener(com.bradator.global.cover.CoverListener)
	 */
	@Override
	public void addCoverChangeListener(CoverListener listener) {
		// Listeners are kept only when the helper supports the cover type; null listeners and ones
		// already present are ignored.
		if(isSupportCoverType2()) {
			LogUtil.info(TAG, "registerCoverChangeListener listener " + listener);
			if(listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			} 
		} else {
			LogUtil.info(TAG, "registerCoverChangeListener do not sopport type " + listener);
		}
	}

	/* (non-Javadoc)
	 * @see com.bradator.global.cover.CoverHelper#removeCoverChangeListener(com.bradator.global.cover.CoverListener)
	 */
	@Override
	public void removeCoverChangeListener(CoverListener listener) {
		if(isSupportCoverType2()) {
			LogUtil.info(TAG, "unregisterCoverChangeListener listener " + listener);
			// Removal is likewise skipped when the type is unsupported.
			listeners.remove(listener);
		} else {
			LogUtil.info(TAG, "unregisterCoverChangeListener do not sopport type " + listener);
		}
	}

	/* (non-Javadoc)
	 * @see com.bradator.global.cover.CoverListener#onCoverChanged(boolean)
	 */
	@Override
	public void onCoverChanged(boolean isClosed) {
		LogUtil.info(TAG, "onCoverChange isClosed " + isClosed +" listCnt " + listeners.size());
		if(isSupportCoverType2()) {
			for(CoverListener listener : listeners) {
				if(listener != null) {
					// Each listener gets the helper's current state, re-read for that listener,
					// not the isClosed argument.
					listener.onCoverChanged(isCoverClosed());
				}
			}
		}
	}
	
	/**
	 * Detaches from the helper and drops all listeners. coverHelper itself is kept, so queries
	 * still forward after release.
	 */
	public void release() {
		if(coverHelper == null) {
			LogUtil.info(TAG, "remove coverHelper is null!!");
			return;
		}
		LogUtil.info(TAG, "remove");
		coverHelper.removeCoverChangeListener(this);
		listeners.clear();
	}
}
