/*
 * Gathers statistics helpers behind one shared instance. In debug builds, sendEvent only shows the
 * event as a toast when AppSettings allows it, and the exception and screen-view methods do
 * nothing. Other builds send hits through a Google Analytics tracker from getTracker, which builds
 * one tracker per TrackerName on first use and caches it in the trackers map. sendStat and logStat
 * only write their text through LogUtil, and sendIncallStats fills a Bundle of in-call values.
 */
package com.bradator.global.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.common.Constants;

import java.util.HashMap;

public class StatUtil {

	private static StatUtil instance = new StatUtil();
	private String tag = "StatUtil";

	public static StatUtil getInstance() {
		if ( instance == null ) {
			instance = new StatUtil();
		}
		return instance;
	}

	public void init(Context ctx) {}

	public void sendStat(Context ctx,String resultCase, String phoneState, String recordFile, String recordOnOff, String launcherMode) {

		// Each missing part becomes "000"; for example "1", null, "2", "" and "3" join to
		// "100020003".
		if(StringUtil.isEmpty(resultCase)) {
			resultCase = "000";
		}

		if(StringUtil.isEmpty(phoneState)) {
			phoneState = "000";
		}

		if(StringUtil.isEmpty(recordFile)) {
			recordFile = "000";
		}

		if(StringUtil.isEmpty(recordOnOff)) {
			recordOnOff = "000";
		}

		if(StringUtil.isEmpty(launcherMode)) {
			launcherMode = "000";
		}

		String cid = resultCase + phoneState + recordFile + recordOnOff + launcherMode;
		LogUtil.debug(tag, "Send Stat: " + cid);
	}

	public void logStat(Context ctx, String log) {
		LogUtil.debug(tag, "Send Stat: " + log);
	}

	public void sendIncallStats(Context ctx) {
		if (ctx == null) return;
		// Continues only when the application context is the WhoWhoAPP application class.
		ctx = ctx.getApplicationContext();
		if (ctx instanceof WhoWhoAPP) {
			Bundle events = new Bundle();
			final boolean isDefaultDialer = CommonUtil.isDefaultDialer(ctx);
			AppSettings.getInstance().getIncallTheme(ctx);

			// INCAL_CALL_BASIC is "1" for the default dialer on Android M or later, "0" when not
			// default and CommonUtil.isHuaweiOrXiaomiDevice is false, and "9" otherwise, including
			// all versions below M.
			if (ctx != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String inCallBasic = "9";
				if (isDefaultDialer) {
					inCallBasic = "1";
				} else if (!CommonUtil.isHuaweiOrXiaomiDevice(ctx)) {
					inCallBasic = "0";
				}
				events.putString("INCAL_CALL_BASIC", inCallBasic);
			} else {
				events.putString("INCAL_CALL_BASIC", "9");
			}

			final boolean isCallPopOnData = AppSettings.getInstance().isDefaultCallerPopupFunction(ctx);
			events.putString("INCAL_POPUP", isCallPopOnData ? "1" : "0");

			String theme_a = "0";
			String theme_b = "0";
			String theme_c = "0";
			events.putString("INCAL_THEMA_A", theme_a);
			events.putString("INCAL_THEMA_B", theme_b);
			events.putString("INCAL_THEMA_C", theme_c);
		}
	}

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}
	HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	public void sendEvent(Context ctx,String category,String action,String label){
		if (Constants.IS_DEBUG) {
			if (AppSettings.getInstance().isToastEnable(ctx)) {
				String str = category + " "+action+" "+label;
				try {
					Toast.makeText(ctx, str, Toast.LENGTH_LONG).show();
				}catch(Exception e){
					LogUtil.error(tag,"sendAnalyticsBtn e : "+e);
					e.printStackTrace();
				}
			}
			// Debug builds return before any tracker is created, so nothing is sent to Analytics.
			return;
		}
		Tracker mTracker = getTracker(ctx, TrackerName.APP_TRACKER);
		mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	public void sendExceptionEvent(Context ctx,String ecode){
		if (Constants.IS_DEBUG) {
			return;
		}

		// The account id becomes the event label as text.
		long accountId = AppSettings.getInstance().getAccountId(ctx);

		Tracker mTracker = getTracker(ctx, TrackerName.APP_TRACKER);
		mTracker.send(new HitBuilders.EventBuilder().setCategory("예외상황").setAction(ecode).setLabel(String.valueOf(accountId)).build());
	}

	public void sendScreenView(Context ctx,String screenView){
		if (Constants.IS_DEBUG) {
			return;
		}

		Tracker mTracker = getTracker(ctx, TrackerName.APP_TRACKER);
		mTracker.setScreenName(screenView);
		mTracker.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * synchronized guards the check-then-put on the trackers map, so concurrent first calls create
	 * only one tracker per name. APP_TRACKER is built from a property id string, GLOBAL_TRACKER
	 * from an XML resource, and any other name gets the ecommerce XML resource.
	 */
	synchronized Tracker getTracker(Context ctx, TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
			Tracker t;

			if(trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker("UA-00000000-0");
			} else if(trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}

			trackers.put(trackerId, t);
		}
		return trackers.get(trackerId);
	}
}
