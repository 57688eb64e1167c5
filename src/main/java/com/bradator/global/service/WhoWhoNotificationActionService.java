/*
 * Handles notification action taps on a background worker thread, choosing the branch by the
 * "action" string extra. For share-phone-info it reads sender data from the extras and cancels
 * notification 9973. For upgrade-notice-all it gets the store link from AppSettings and passes it
 * to openUrl, which opens the link in a viewer through a PendingIntent and then stops the service.
 */
package com.bradator.global.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

public class WhoWhoNotificationActionService extends IntentService {
	
	public WhoWhoNotificationActionService(String name) {
		super(name);
	}
	
	public WhoWhoNotificationActionService() {
		// The system needs this no-argument constructor to create the service, and the name labels
		// its worker thread.
		super("WhoWhoNotificationActionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the worker thread; an action that matches neither string is ignored.
		String action = intent.getStringExtra("action");
		LogUtil.info("DEV", "WhoWhoNotificationActionService : " + action);
		
		if ("share-phone-info".equals(action)) {
			String from = intent.getStringExtra("gcm_sender");
			String call_state = intent.getStringExtra("gcm_working_type");
			String target_number = intent.getStringExtra("gcm_working_number");
			
			LogUtil.error("DEV", "working_type : " + call_state);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(9973);

		} else if ("upgrade-notice-all".equals(action)) {
			String marketUrl = AppSettings.isProviderMode().getMarketUrl(this);
			
			openUrl(marketUrl);
		}
	}
	
	public void showToast(final String message) {
	    // Toasts need a thread with a Looper, so the message is posted to the main thread instead
	    // of being shown from the worker thread.
	    new Handler(getMainLooper()).post(new Runnable() {
	        @Override
	        public void run() {
	            DialogHelper.showLongToast(getApplicationContext(), message);
	        }
	    });
	}
	
	private void openUrl(String marketUrl) {
		// An empty link falls back to the default site.
		if (StringUtil.isEmpty(marketUrl))
			marketUrl = "https://m.memoapp.example/";
		
		Intent inte = null;
        try {
        	inte = new Intent(Intent.ACTION_VIEW);
			inte.setData(Uri.parse(marketUrl));
        } catch (Exception e) {
        	LogUtil.logException(e);
        	inte = new Intent(Intent.ACTION_VIEW);
			inte.setData(Uri.parse("https://m.memoapp.example/"));
        } finally {
        	// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
        	// replaces its extras; Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE on
        	// every pending intent.
        	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, inte, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			LogUtil.error("DEV", "marketUrl : " + marketUrl);
			LogUtil.error("DEV", "Constants.MARKET_URL : https://m.memoapp.example/");
    		try {
    			pendingIntent.send();
    		} catch (PendingIntent.CanceledException e1) {
    			e1.printStackTrace();
    		}
			
    		stopSelf();
        }
	}
}
