/*
 * Turns a push-message bundle into a status-bar notification, or into a sign-out for the withdraw
 * event. The constructor resets the shared static eventType, and handleGcmEvent picks the event
 * kind from "gcm_event" and fills the title and content text. postNotification then builds and
 * posts the notification, directly or after loading images on a background task. buildNotification
 * reads eventType to choose the tap actions, and applyStyle picks the expanded layout. notifyUser
 * always posts with id 9973, so each new push replaces the previous one on screen.
 */
package com.bradator.global.gcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.more.callersetting.AtvCallerSettingBase;
import com.bradator.global.common.Constants;
import com.bradator.global.service.WhoWhoNotificationActionService;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

import java.io.File;

public class GcmEventParser {

	private static final String TAG = "WhoWhoGCMEventParser";

	/**
	 * Static, so every instance shares it. 0 means nothing to post. The constructor and
	 * handleGcmEvent write it, and buildNotification reads it to choose the tap action.
	 */
	public static int eventType = 0;
	/**
	 * handleGcmEvent stores these codes in eventType, and buildNotification switches on them.
	 */
	public static final int TYPE_NOTICE = 1;
	public static final int TYPE_UPGRADE = 2;
	public static final int TYPE_EVENT = 3;
	public static final int TYPE_SHARE_PHONE = 4;
	public static final int TYPE_SMISHING = 5;
	public static final int TYPE_WITHDRAW = 6;
	public static final int TYPE_BATTERY_OFF = 7;

	/**
	 * These strings are matched against the bundle's "gcm_event" value. ACTION_UPGRADE_NOTICE_ALL
	 * and ACTION_SHARE_PHONE_INFO are also sent as the "action" extra to
	 * WhoWhoNotificationActionService.
	 */
	public static final String ACTION_NOTICE_ALL = "notice-all";
	public static final String ACTION_UPGRADE_NOTICE_ALL = "upgrade-notice-all";
	public static final String ACTION_EVENT_NOTICE_ALL = "event-notice-all";
	public static final String ACTION_SHARE_PHONE_INFO = "share-phone-info";
	public static final String ACTION_SMISHING_QNA_LIST = "smishing-qna-list";
	public static final String ACTION_WITHDRAW_REQ = "withdraw-req";
	public static final String ACTION_BATTERY_OFF = "battery-off";

	NotificationCompat.Builder builder;
	/**
	 * postNotification sets this and notifyUser reads it, so notifyUser must only run after
	 * postNotification.
	 */
	private NotificationManager notificationManager;

	/**
	 * handleGcmEvent fills both fields. buildNotification uses contentText as the body and ticker
	 * text.
	 */
	public String titleText = "";
	public String contentText = "";

	@SuppressLint("NewApi")
	public GcmEventParser(Context context, Bundle data) {
		// The early return comes before eventType is reset, so the static keeps whatever value an
		// earlier message left in it.
		if (context == null || data == null) {
			LogUtil.error(TAG, "WhoWhoGCMEventParser Error context " + context
					+ " data " + data);
			return;
		}
		// The guard is needed because switching on a null String throws, so handleGcmEvent must
		// only be reached with a non-empty gcm_event; without one nothing is posted.
		eventType = 0;
		if (!StringUtil.isEmpty(data.getString("gcm_event"))) {
			handleGcmEvent(context, data);
		}
		LogUtil.info(TAG, "WhoWhoGCMEventParser : " + CommonUtil.bundleToString(data));
		// TYPE_WITHDRAW is skipped here because handleGcmEvent already posted that notification
		// before signing out.
		if (eventType > 0 && eventType != GcmEventParser.TYPE_WITHDRAW) {
			postNotification(context, data);
		}
	}

	/**
	 * statusbar notification
	 */
	private void postNotification(Context context, Bundle data) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// If any of the four image keys is present, posting moves to a background load, and the
		// notification appears later from the main thread.
		if (data.containsKey("image_url") || data.containsKey("image_url2")
				|| data.containsKey("image_url3") || data.containsKey("image_url4")) {
			loadImagesThenNotify(context, data);
		} else {
			final Notification notification = buildNotification(context, data,
					null, null, null, null);

			if (notification != null) {
				// Sets the Notification priority field on API 16 and above. applyStyle also sets
				// the builder priority to max.
				if (Build.VERSION.SDK_INT >= 16) {
					notification.priority = Notification.PRIORITY_MAX;
				}
				notifyUser(context, notification, data);
			}
		}
	}

	/**
	 * Requires a non-null "gcm_event", because the switch on a null String throws. Notice, event
	 * and smishing pushes are dropped when the push setting is off. Upgrade, share, withdraw and
	 * battery pushes don't check that setting. Unknown events leave eventType at 0.
	 */
	public void handleGcmEvent(Context context, Bundle data) {
		String gcmEvent = data.getString("gcm_event");
		switch (gcmEvent) {
		case ACTION_NOTICE_ALL:
			if (!AppSettings.isProviderMode().isGcmNotiPushEnabled(context)) {
				eventType = 0;
				break;
			}
			eventType = TYPE_NOTICE;

			// Title and body both take "gcm_content", which is null if the key is absent.
			titleText = contentText = data.getString("gcm_content");
			break;
		case ACTION_UPGRADE_NOTICE_ALL:
			eventType = TYPE_UPGRADE;

			titleText = contentText = data.getString("gcm_content");
			break;
		case ACTION_EVENT_NOTICE_ALL:
			if (!AppSettings.isProviderMode().isGcmNotiPushEnabled(context)) {
				eventType = 0;
				break;
			}
			eventType = TYPE_EVENT;

			titleText = contentText = data.getString("gcm_content");
			break;
		case ACTION_SHARE_PHONE_INFO:
			eventType = TYPE_SHARE_PHONE;

			String senderNumber = data.getString("gcm_sender");
			if (!StringUtil.isEmpty(senderNumber)) {
				// Looks the sender up in the device contacts so the message can show a contact
				// name. If there is no match, the raw number stays.
				Uri uri_new = Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(senderNumber));
				String[] projection = new String[] { ContactsContract.PhoneLookup._ID,
						ContactsContract.PhoneLookup.DISPLAY_NAME };
				Cursor cur = context.getContentResolver().query(uri_new,
						projection, null, null, null);

				if (cur != null) {
					if (cur.getCount() > 0) {
						cur.moveToFirst();
						// Index 1 is DISPLAY_NAME because of the projection order above.
						senderNumber = cur.getString(1);
					}
					cur.close();
				}
			}

			String workingType = data.getString("gcm_working_type");
			// "S" uses the short format with the spam label and sets only contentText. "B" and "R"
			// put a localized label into the full format. Any other value is passed through as it
			// is, null included.
			if ("S".equals(workingType)) {
				String spamType = context.getResources().getString(
						R.string.COMP_endatv_spam_dec);
				workingType = data.getString("gcm_spam_type");

				contentText = String
						.format(context.getResources().getString(
								R.string.STR_gcm_friends_push_content_text_short),
								senderNumber,
								data.getString("gcm_working_number"), spamType);
			} else if ("B".equals(workingType)) {
				workingType = context.getResources().getString(
						R.string.STR_block);

				contentText = titleText = String.format(context.getResources()
						.getString(R.string.STR_gcm_friends_push_content_text),
						senderNumber, data.getString("gcm_working_number"),
						workingType);
			} else if ("R".equals(workingType)) {
				workingType = context.getResources().getString(
						R.string.COMP_blockatv_safe_number_regist);

				contentText = titleText = String.format(context.getResources()
						.getString(R.string.STR_gcm_friends_push_content_text),
						senderNumber, data.getString("gcm_working_number"),
						workingType);
			} else {
				contentText = titleText = String.format(context.getResources()
						.getString(R.string.STR_gcm_friends_push_content_text),
						senderNumber, data.getString("gcm_working_number"),
						workingType);
			}
			break;
		case ACTION_SMISHING_QNA_LIST:
			if (!AppSettings.isProviderMode().isGcmNotiPushEnabled(context)) {
				eventType = 0;
				break;
			}
			eventType = TYPE_SMISHING;

			titleText = contentText = data.getString("gcm_content");
			break;
		case ACTION_WITHDRAW_REQ:

			titleText = contentText = data.getString("gcm_content");
			eventType = TYPE_WITHDRAW;

			// The post happens while eventType is TYPE_WITHDRAW, so buildNotification attaches the
			// app launch intent. The post has to come before signOutAll clears the session.
			postNotification(context, data);
			CommonUtil.signOutAll(context);
			break;
		case ACTION_BATTERY_OFF:
			titleText = contentText = context.getResources().getString(
					R.string.noti_battery_optimization_big_title);
			eventType = TYPE_BATTERY_OFF;
			// The battery push is suppressed by resetting eventType to 0 when the app is already
			// exempt from battery optimization.
			if (CommonUtil.isIgnoringBatteryOptimizations2(context)) {
				eventType = 0;
			}
			break;
		default:
			eventType = 0;
			break;
		}
	}

	/**
	 * Returns null for an upgrade push that has no server version or is not newer than the
	 * installed app. Both callers then post nothing.
	 */
	private Notification buildNotification(Context context, Bundle data,
			Bitmap bigImage, Bitmap customImage, Bitmap largeIcon,
			Bitmap extraImage) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context, Constants.NOTIFICATION_CHANNEL_ID);
		builder.setSmallIcon(R.drawable.notification_icon)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.mipmap.ic_launcher)).setContentText(contentText)
				.setAutoCancel(true);

		/* 타이틀값 */
		String contentTitle = data.getString("title");
		if (StringUtil.isEmpty(contentTitle))
			contentTitle = data.getString("gcm_title");

		// The literal "noTitle" clears the title. A missing "title" and "gcm_title" falls back to
		// the share-phone or notice default string.
		if ("noTitle".equals(contentTitle)) {
			builder.setContentTitle(null);
		} else if (!StringUtil.isEmpty(contentTitle)) {
			builder.setContentTitle(contentTitle);
		} else {
			/*
			 * default title
			 */
			builder.setContentTitle(eventType == TYPE_SHARE_PHONE ? context
					.getResources().getString(R.string.STR_gcm_friends_push_title)
					: context.getResources().getString(
							R.string.STR_gcm_whowho_notice));
		}

		/* 스타일적용값 */
		applyStyle(context, builder, data, bigImage, customImage, largeIcon, extraImage);

		/* 진동,sound */
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		// The ticker shows the field contentText, which can differ from the expanded text
		// applyStyle reads from the bundle.
		builder.setTicker(contentText);

		Intent intentAction = null;
		PendingIntent pendingIntentAction = null;

		switch (eventType) {
		case GcmEventParser.TYPE_NOTICE:
		case GcmEventParser.TYPE_WITHDRAW:
			// Activity intents here reuse request code 9973 with FLAG_UPDATE_CURRENT, so a newer
			// push replaces the extras of the earlier pending intent.
			pendingIntentAction = PendingIntent.getActivity(context, 9973,
					context.getPackageManager().getLaunchIntentForPackage(
									context.getPackageName()),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(pendingIntentAction);
			break;

		case GcmEventParser.TYPE_UPGRADE:
			// 서버 & OEM 버전 비교
			int buildVersionCode = NumberParser.parseInt(CommonUtil.getAppVersionName(
					context).replaceAll("\\.", ""));
			// Both versions are compared as integers after the dots are removed. For example, app
			// "2.1.5" gives 215 and server "2.2.0" gives 220; 215 < 220, so the notification is
			// built with the upgrade action.
			String serverVersionName = data.getString("gcm_version");
			if (StringUtil.isEmpty(serverVersionName)) {
				return null;
			}
			LogUtil.error("HSJ", "version : " + serverVersionName);
			serverVersionName = serverVersionName.replaceAll("\\.", "");
			LogUtil.error("HSJ", "OEM versionCode : " + buildVersionCode);
			if (buildVersionCode < NumberParser
					.parseInt(serverVersionName)) {
				intentAction = new Intent(context,
						WhoWhoNotificationActionService.class);
				intentAction.putExtras(data);
				intentAction.putExtra("action", ACTION_UPGRADE_NOTICE_ALL);
				pendingIntentAction = PendingIntent.getService(context, 9973,
						intentAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				builder.setContentIntent(pendingIntentAction);
			} else {
				// A server version that is not newer yields no notification at all.
				return null;
			}
			break;

		case GcmEventParser.TYPE_EVENT:
			String url = data.getString("gcm_url");
			LogUtil.error("HSJ", "server url : " + url);
			if (!StringUtil.isEmpty(url)) {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				// SINGLE_TOP with CLEAR_TOP brings an existing launcher activity forward instead
				// of stacking a new one. The "isWidgetCall_gcm_work" extra tells it to handle the
				// pushed URL.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(data);
				intent.putExtra("isWidgetCall_gcm_work", true);

				pendingIntentAction = PendingIntent.getActivity(context, 9973,
						intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				builder.setContentIntent(pendingIntentAction);
			}
			break;

		case GcmEventParser.TYPE_BATTERY_OFF:
			intentAction = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			// NEW_TASK is added here along with the flags used for the other launch intents.
			intentAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentAction.putExtras(data);
			intentAction.putExtra("isBatteryOptimizePush", true);

			pendingIntentAction = PendingIntent.getActivity(context, 9973,
					intentAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(pendingIntentAction);
			// The app-wide flag is set when the notification is built, not when it is tapped.
			WhoWhoAPP.isBatteryOptimizePushed = true;
			break;

		case GcmEventParser.TYPE_SHARE_PHONE:
			String senderNumber = data.getString("gcm_sender");
			String workingType = data.getString("gcm_working_type");
			String workingNumber = data.getString("gcm_working_number");
			int resId = 0;
			String barTitle = "";
			// "S" and "B" share the block label and icon, and "R" gets the register label. Any
			// other type leaves the button with icon 0 and an empty label.
			if ("S".equals(workingType)) {
				barTitle = context.getResources().getString(
						R.string.STR_gcm_block_together);
				resId = R.drawable.nav_btn_04_n;
			} else if ("B".equals(workingType)) {
				barTitle = context.getResources().getString(
						R.string.STR_gcm_block_together);
				resId = R.drawable.nav_btn_04_n;
			} else if ("R".equals(workingType)) {
				barTitle = context.getResources().getString(
						R.string.STR_gcm_register_together);
				resId = R.drawable.nav_btn_08_n;
			}

			intentAction = new Intent(context,
					WhoWhoNotificationActionService.class);
			intentAction.putExtras(data);
			intentAction.putExtra("action", ACTION_SHARE_PHONE_INFO);
			// Request code 0 keeps this service intent apart from the 9973 activity intent set as
			// the content intent below.
			pendingIntentAction = PendingIntent.getService(context, 0,
					intentAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			builder.addAction(resId, barTitle, pendingIntentAction);

			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(data);
			// Tapping the body opens the recent-call detail for the acted-on number, while the
			// action button goes through the service.
			intent.putExtra("isWidgetCall_recent_detail", true);
			intent.putExtra("PHONE_NUMBER", workingNumber);

			pendingIntentAction = PendingIntent.getActivity(context, 9973,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(pendingIntentAction);
			break;

		case GcmEventParser.TYPE_SMISHING:
			String seqNum = data.getString("gcm_seq_num");
			if (!StringUtil.isEmpty(seqNum)) {
				// A missing or "0" sequence number gets an empty Intent with FLAG_CANCEL_CURRENT
				// instead of the launch intent.
				if (!"0".equals(seqNum)) {
					Intent intentForGCM = context
							.getPackageManager()
							.getLaunchIntentForPackage(context.getPackageName());
					intentForGCM.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentForGCM.putExtras(data);
					intentForGCM.putExtra("isWidgetCall_gcm_work", true);

					pendingIntentAction = PendingIntent.getActivity(context,
							9973, intentForGCM,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					builder.setContentIntent(pendingIntentAction);
				} else {
					pendingIntentAction = PendingIntent.getActivity(context,
							9973, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					builder.setContentIntent(pendingIntentAction);
				}
			} else {
				pendingIntentAction = PendingIntent.getActivity(context, 9973,
						new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				builder.setContentIntent(pendingIntentAction);
			}
			break;
		}

		LogUtil.debug(TAG, "makeNotification EVENT_CURRENT " + eventType
				+ " data " + data + " bigImage " + bigImage);
		// Whatever the event type, the notification gets a settings button that opens
		// AtvCallerSettingBase with EXTRA_TYPE 0 and the "isGcmNoti" flag.
		Intent intent = new Intent(context, AtvCallerSettingBase.class);
		intent.putExtra(AtvCallerSettingBase.EXTRA_TYPE, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isGcmNoti", true);
		builder.addAction(R.drawable.nav_btn_01_n, context.getResources()
				.getString(R.string.STR_gcm_receiver_setting),
				PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		return builder.build();
	}

	/**
	 * A non-null bigImage selects BigPictureStyle; otherwise BigTextStyle is used. The local
	 * contentText reads "gcm_content" from the bundle and shadows the field, so the expanded text
	 * can differ from the collapsed body.
	 */
	private void applyStyle(Context context, NotificationCompat.Builder builder, Bundle data,
			Bitmap bigImage, Bitmap customImage, Bitmap largeIcon, Bitmap extraImage) {
		/* 타이틀값 */
		String contentTitle = data.getString("title");
		if (StringUtil.isEmpty(contentTitle))
			contentTitle = data.getString("gcm_title");

		String contentText = data.getString("gcm_content");

		if (bigImage != null) {
			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
			bigPictureStyle.bigPicture(bigImage);

			if (extraImage != null) {
				bigPictureStyle.bigLargeIcon(extraImage);
			} else {
				// Clears the large icon in the expanded picture view when no extra image was
				// loaded.
				bigPictureStyle.bigLargeIcon((Bitmap) null);
			}

			if ("noTitle".equals(contentTitle)) {
				bigPictureStyle.setBigContentTitle((CharSequence) null);
			} else if (!StringUtil.isEmpty(contentTitle)) {
				bigPictureStyle.setBigContentTitle(contentTitle);
			}

			if (!StringUtil.isEmpty(contentText)) {
				bigPictureStyle.setSummaryText(contentText);
			}
			builder.setStyle(bigPictureStyle);
		} else {
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			if ("noTitle".equals(contentTitle)) {
				bigTextStyle.setBigContentTitle(null);
			} else if (!StringUtil.isEmpty(contentTitle)) {
				bigTextStyle.setBigContentTitle(contentTitle);
			}
			if (!StringUtil.isEmpty(contentText)) {
				bigTextStyle.bigText(contentText);
			}
			builder.setStyle(bigTextStyle);
		}

		// The custom image goes into a RemoteViews layout used for both the collapsed and the
		// heads-up view.
		if (customImage != null) {
			RemoteViews externalView = new RemoteViews(context.getPackageName(), R.layout.notification_event_push);
			builder.setCustomContentView(externalView);
			builder.setCustomHeadsUpContentView(externalView);
			externalView.setImageViewBitmap(R.id.ivImage, customImage);
		}

		// Replaces the launcher icon that buildNotification set as the large icon.
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}

		builder.setPriority(NotificationCompat.PRIORITY_MAX);
	}

	private void notifyUser(Context context, Notification notification,
			Bundle data) {
		try {
			// On API 26 and above, the channel named in the builder must exist before notify, so
			// it is created first.
			if (Build.VERSION.SDK_INT >= 26) {
				// 공통 알림 채널 생성
				CommonUtil.createDefaultNotificationChannel(context, false, false);
			}

			// The fixed id means each new push replaces the one already shown.
			notificationManager.notify(9973, notification);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	private void showToast(final Context context, final String message) {
		// Posting to the main looper lets the toast be requested from any thread.
		Handler h = new Handler(context.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				DialogHelper.showShortToast(context, "" + message);
			}
		});
	}

	/**
	 * Deletes each entry under the parent of the cache directory, that is, the app's data
	 * directory. Only entries that were fully deleted are logged.
	 */
	public static void clearAppData(Context context) {
		File file;
		file = context.getCacheDir();
		// 해당 패키지의 cache path 는 /data/data/packagename 이하를 모두 지워야 한다.
		// 해서 file 의 parent 로 다시 삪아서 상위 - /data/data/packagename/ 을 초기화하는 것이다.
		file = new File(file.getParent());
		// 해당 디렉토리가 있다면
		if (file.exists()) {
			// 해당 디렉토리 내의 디렉토리 리스트를 가져와서...
			String[] filenames = file.list();
			File fl;
			for (String filename : filenames) {
				// 디렉토리 명으로 다시 파일을 만든다.
				fl = new File(file, filename);
				// 파일 삭제
				if (deleteRecursively(fl)) {
					LogUtil.debug("PYH", fl.getAbsolutePath()); // 삭제할 때는 파일명을 로그에 남겨본다.
				}
			}

		}

	}

	/**
	 * 디렉토리 삭제
	 */
	private static boolean deleteRecursively(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory. The first
		// child that fails stops the walk and returns false, leaving the rest in place.
		if (file != null && file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(file, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// A plain file, or a directory already emptied above, is deleted directly.
		return file.delete();
	}

	/*
	 * image load
	 */
	private void loadImagesThenNotify(final Context context, final Bundle data) {
		// The fields carry the loaded bitmaps from doInBackground to onPostExecute, and each stays
		// null when its key is absent.
		new AsyncTask<Void, Void, Void>() {
			Bitmap bigImage = null;
			Bitmap customImage = null;
			Bitmap largeIcon = null;
			Bitmap extraImage = null;
			// Captured when the task is created, because another push can overwrite the static
			// eventType before the images finish loading.
			final int taskEventType = eventType;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					if (data.containsKey("image_url")) {
						bigImage = Glide.with(context).asBitmap()
								.load(data.getString("image_url")).submit().get();
					}

					if (data.containsKey("image_url2")) {
						customImage = Glide.with(context)
								.asBitmap().load(data.getString("image_url2")).submit().get();
					}

					if (data.containsKey("image_url3")) {
						largeIcon = Glide.with(context).asBitmap()
								.load(data.getString("image_url3")).submit().get();
					}

					if (data.containsKey("image_url4")) {
						extraImage = Glide.with(context).asBitmap()
								.load(data.getString("image_url4")).submit().get();
					}
				} catch (Exception e) {
					LogUtil.error(TAG, "doImageTask doInBackground e : " + e);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// This runs on the main thread. The event type from when the task started is
				// used for the build, and the current one is put back afterwards.
				final int currentEventType = eventType;
				final Notification notification;
				try {
					eventType = taskEventType;
					notification = buildNotification(context,
							data, bigImage, customImage, largeIcon, extraImage);
				} finally {
					// The finally block puts the newer eventType back even if the build throws.
					eventType = currentEventType;
				}

				// A null result means an upgrade push that is not newer, so nothing is posted.
				if (notification != null) {
					if (Build.VERSION.SDK_INT >= 16) {
						notification.priority = Notification.PRIORITY_MAX;
					}
					notifyUser(context, notification, data);
				}
			}
		}.execute();
	}

}
