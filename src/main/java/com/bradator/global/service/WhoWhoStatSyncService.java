/*
 * Keeps the CPU awake briefly whenever the service is started, and calls setStatTotal when the
 * intent carries the START_STAT action. Each start command gets one partial wake lock that all
 * instances share through acquireWakeLock. It acquires that lock with a ten-second timeout on API
 * 14 and later, without one on older versions, and onDestroy releases it if it is still held.
 */
package com.bradator.global.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.bradator.global.util.LogUtil;

public class WhoWhoStatSyncService extends Service {

	public static final String ACTION_START_STAT = "START_STAT";
	private static final String TAG = "WhoWhoStatSyncService";
	private Context context;
	/**
	 * Points to the shared static lock once a start command has run; it is null before that.
	 */
	PowerManager.WakeLock wakeLock;
	
	public WhoWhoStatSyncService() {
		wakeLock = null;
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.debug(TAG, "onStartCommand");
		// The lock is taken on every start command, not only for START_STAT; the 10,000 ms timeout
		// releases it on its own even if the service is never destroyed.
		wakeLock = acquireWakeLock(getApplicationContext());
		if (wakeLock != null) {
			if (Build.VERSION.SDK_INT < 14) {
				wakeLock.acquire();
			} else {
				wakeLock.acquire(10000);
			}
		}
		
		// Any other action, or a null intent, only takes the wake lock.
		if (intent != null && ACTION_START_STAT.equals(intent.getAction())) {
			LogUtil.debug(TAG, "onStartCommand setStatTotal()");
			setStatTotal();
		}
		return START_NOT_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.debug(TAG, "onCreate()");
		
		this.context = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// isHeld avoids releasing a lock whose timeout has already expired, since releasing a
		// reference-counted lock that is not held throws.
		if (wakeLock != null)
			if (wakeLock.isHeld())
				wakeLock.release();
	}

	private void setStatTotal() {
		LogUtil.debug(TAG, "setStatTotal()");
	}
	
	private static volatile PowerManager.WakeLock sharedWakeLock = null;
	/**
	 * Synchronized lazy creation gives every instance the same PARTIAL_WAKE_LOCK, tagged with the
	 * class name, which keeps the CPU running while the screen may be off.
	 */
	private static synchronized PowerManager.WakeLock acquireWakeLock(Context context) {
		if (sharedWakeLock == null)
			sharedWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		
		if (sharedWakeLock == null)
			sharedWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		
		return sharedWakeLock;
	}
}
