/*
 * Marks the app's cached contact info for reload on each contact change and rebuilds the contact
 * cache two seconds later on this observer's own handler; the running flag ties onChange to the
 * posted task.
 */
package com.bradator.global.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.util.LogUtil;

public class ContactChangeObserver extends ContentObserver {

	private static final String TAG = "ContactReceiver";

	private Context context;

	/**
	 * True from the moment a reload is posted until its run() finishes.
	 */
	private boolean running = false;
	private Handler handler = new Handler();
	private Thread reloadThread = new Thread(new Runnable() {
		@Override
		public void run() {
			com.android.cache.ContactCache.getInstance().preloadContacts(context);
			running = false;
		}
	});

	public ContactChangeObserver(Context context, Handler handler) {
		super(handler);

		this.context = context;
	}

	@Override
	public boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}

	@Override
	public void onChange(boolean selfChange) {
		WhoWhoAPP whowho = (WhoWhoAPP) context.getApplicationContext();
		if (whowho != null) {
			whowho.getObjectCache().setReloadContactInfoList(true);
		}
		scheduleReload();
		WhoWhoAPP.isReady = true;
		super.onChange(selfChange);
	}

	/**
	 * Schedule contact list reloading few seconds later when a contact info is changed
	 */
	private void scheduleReload() {
		if (reloadThread != null) {
			LogUtil.debug(TAG, "isRun " + running);
			if (handler != null) {
				LogUtil.debug(TAG, "isRun " + running);
				// A change within 2000 ms of the last one removes the pending post and reposts it,
				// so a burst of edits yields one preload, run 2000 ms after the latest change.
				if (running) {
					handler.removeCallbacks(reloadThread);
					handler.postDelayed(reloadThread, 2000);
					running = true;
				} else {
					handler.postDelayed(reloadThread, 2000);
					running = true;
				}
			}
		}
	}

}
