/*
 * Runs history, cache and block-list sync jobs on background threads for clients that talk to this
 * bound Android service through a Messenger. IncomingHandler drops every message while the service
 * is unbound and records client reply Messengers on connect and disconnect. For each sync request
 * it reads type, count, run time and optional JSON from the Bundle and starts a new Thread running
 * RecentSyncRunnable or BlockSyncRunnable. Those call syncRecentList or syncBlockList, which
 * branch on the SYNC_TYPE_ value, do the work through DbHelper, the caches and AppSettings, and
 * report a JSON result to every registered client. Static boolean flags mark which kind of job is
 * running; other classes read them through the static getters, and new requests check them to skip
 * a job of the same kind.
 */
package com.bradator.global.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.android.cache.ContactCache;
import com.android.cache.DeleteRecentCache;
import com.android.cache.MessageNumberCache;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.domain.ContactInfo;
import com.bradator.global.domain.ContactInfoList;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ConfigUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.BadgeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneHistoryService extends Service {
	
	// 정보동기화 타입
		// 전체 동기화
		public static final int SYNC_TYPE_FULL = 0;
		
		/**
		 * In syncRecentList this syncs messages over a range taken from DbHelper.getSyncRange,
		 * then checks the last-sync flags and refreshes the badge.
		 */
		public static final int SYNC_TYPE_CALL_LOG = 1;
		
		/**
		 * In syncRecentList this runs a contact sync, checks the same last-sync flags, and then
		 * always turns off the application's sync-enabled setting.
		 */
		public static final int SYNC_TYPE_CONTACT_REMOVE = 2;
		
		// 최근 통화 동기화
		public static final int SYNC_TYPE_CONTACT_RECENT = 3;
		
		/**
		 * In syncRecentList this syncs the call log with the count from the request Bundle.
		 */
		public static final int SYNC_TYPE_RECENT_LOG = 4;
		
		/**
		 * Handled by syncRecentList, not syncBlockList: it clears contact-last data and reruns the
		 * call and SMS log sync, guarded by dbSyncing.
		 */
		public static final int SYNC_TYPE_BLOCK_WHITE = 5;
		
		/**
		 * Handled by syncBlockList, which stores the JSON list under list kind "W".
		 */
		public static final int SYNC_TYPE_BLOCK_ALL = 6;
		
		/**
		 * Handled by syncBlockList, which stores the JSON list under list kind "N" and may queue
		 * an OEM_BLOCK request.
		 */
		public static final int SYNC_TYPE_BLOCK_CHUNK = 7;
		
		/**
		 * Handled by syncBlockList, which copies stored "N" numbers into the platform
		 * blocked-number list.
		 */
		public static final int SYNC_TYPE_OEM_BLOCK = 8;
		
		/**
		 * This is the only type that still runs while recentSyncing is set, and it never changes
		 * that flag.
		 */
		public static final int SYNC_TYPE_CACHE = 9;
	
	/**
	 * Set only while syncCallLog runs in the FULL or BLOCK_WHITE branch. BLOCK_WHITE skips with
	 * result 0 when it is already set. It is static, so every instance and outside callers see the
	 * same value.
	 */
	private static boolean dbSyncing = false;
	
	/**
	 * Set in the FULL branch from before the call-log sync until after the SMS-log sync, so it
	 * spans both steps, while dbSyncing covers only the first.
	 */
	private static boolean fullSyncing = false;
	
	public static boolean isDbSyncing() {
		return dbSyncing;
	}
	
	public static boolean isFullSyncing() {
		return fullSyncing;
	}
	
	private final String tag = this.getClass().getSimpleName().toString();
	
	/**
	 * Reply Messengers of connected clients. The handler thread adds and removes them, and sync
	 * threads read them in sendMessageToClients.
	 */
	private CopyOnWriteArrayList<Messenger> clients = new CopyOnWriteArrayList<Messenger>();
	/**
	 * IncomingHandler is built without a Looper argument, so it handles messages on the thread
	 * that creates the service. onBind hands its binder to every client, and syncBlockList also
	 * sends itself requests through it.
	 */
	private final Messenger mMessenger = new Messenger(new IncomingHandler());
	
    private int pendingSyncCount = 0;
	
	private int runCount = 0;
	
	private int lastMessageType = 0;
	
	/**
	 * Set by onBind and cleared by onUnbind. IncomingHandler ignores all messages while it is
	 * false.
	 */
	private boolean bound = false;
	
	/**
	 * Start requests do nothing but log the intent and its action. START_NOT_STICKY tells the
	 * system not to recreate the service after it is killed.
	 */
	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		LogUtil.error(tag, "onStartCommand");
		LogUtil.logIntent(tag, intent);
		if (intent != null) {
			String action = intent.getAction();
			LogUtil.error(tag, "action : " + action);
		}
		return Service.START_NOT_STICKY;
				
    }
	
	/**
	 * Held for the whole of syncRecentList for every type except CACHE. RecentSyncRunnable drops
	 * non-cache requests while it is set, and those requests get no reply.
	 */
	private static boolean recentSyncing = false;
	
	/**
	 * Lets a second cache request return at once with result 0 while one is running.
	 */
	private static boolean cacheSyncing = false;
	
	public static boolean isRecentSyncing() {
		return recentSyncing;
	}
	
	/**
	 * Set during BLOCK_ALL. The handler checks it before starting a thread for
	 * MSG_PHONE_HISTORY_SERVICE_SYNC_WHITE.
	 */
	private static boolean whiteSyncing = false;
	
	/**
	 * Set during BLOCK_CHUNK. The handler checks it before starting a thread for
	 * MSG_PHONE_HISTORY_SERVICE_SYNC_BLOCK.
	 */
	private static boolean blockSyncing = false;
	
	/**
	 * Set during OEM_BLOCK. The handler checks it before starting a thread for
	 * MSG_PHONE_HISTORY_SERVICE_SYNC_OEM_BLOCK.
	 */
	private static boolean oemBlockSyncing = false;

	/**
	 * Runs on a worker thread. result starts at 1. When CommonUtil.isFeatureFlagEnabled is true,
	 * no sync runs, and most branches only drop result to 0 when hasRecords(…, 498) is false;
	 * otherwise the DbHelper sync counts become the result. It always ends by sending type, result
	 * and the request's runTime to the clients as MSG_PHONE_HISTORY_SERVICE_SEND_SYNC_RESULT.
	 */
	@SuppressLint("NewApi")
	private void syncRecentList(int type, int count, long runTime) {
		
		int result = 1;
		
		// CACHE leaves recentSyncing untouched, so a cache preload can overlap another recent
		// sync, matching the exception in RecentSyncRunnable.
		if (type != SYNC_TYPE_CACHE) {
			recentSyncing = true;			
		}
		
		long ts = System.currentTimeMillis();
		LogUtil.error(tag, "recentListSync start type " + type);
		
		switch (type) {
			case SYNC_TYPE_FULL:
				// With the flag off, result is the call-log count plus the SMS-log count. With it
				// on, the else branch sets result to 1 or 0 from hasRecords.
				if (!CommonUtil.isFeatureFlagEnabled(PhoneHistoryService.this) ) {
					dbSyncing = true;
					fullSyncing = true;
					result = DbHelper.getInstance(getApplicationContext()).syncCallLog(getApplicationContext());
					dbSyncing = false;
					result += DbHelper.getInstance(getApplicationContext()).syncSmsLog(getApplicationContext());
					fullSyncing = false;
				}
				else {
					if (DbHelper.getInstance(PhoneHistoryService.this).hasRecords(PhoneHistoryService.this, 498)) {
						result = 1;
					}
					else {
						result = 0;
					}
				}
				// The first-sync setting is marked only on a positive result; for example, 0
				// call-log rows plus 3 SMS rows gives 3 and marks it.
				if (result > 0) {
					AppSettings.getInstance().setAppFirstSyncRecent(PhoneHistoryService.this, true);
				}
				break;
			case SYNC_TYPE_RECENT_LOG:
				if (!CommonUtil.isFeatureFlagEnabled(PhoneHistoryService.this) ) {
					// count comes from the request and is -1 when the Bundle lacks
					// EXTRA_KEY_COUNT.
					result = DbHelper.getInstance(PhoneHistoryService.this).syncCallLogCount(PhoneHistoryService.this, count);
				}
				else {
					if (!DbHelper.getInstance(PhoneHistoryService.this).hasRecords(PhoneHistoryService.this, 498)) {
						result = 0;
					}
				}
				break;
			case SYNC_TYPE_BLOCK_WHITE:
				// do call log sync
				if (!CommonUtil.isFeatureFlagEnabled(PhoneHistoryService.this) ) {
					// If a FULL or another BLOCK_WHITE sync already holds dbSyncing, this request
					// returns 0 instead of running a second call-log sync alongside it.
					if (!dbSyncing) {
						DbHelper.getInstance(PhoneHistoryService.this).removeContactLast(0);
						dbSyncing = true;
						result = DbHelper.getInstance(getApplicationContext()).syncCallLog(getApplicationContext());
						dbSyncing = false;
						result += DbHelper.getInstance(getApplicationContext()).syncSmsLog(getApplicationContext());
						if (result > 0) {
							AppSettings.getInstance().setAppFirstSyncRecent(PhoneHistoryService.this, true);
						}
						
						// On API 21 and up, the stored renewal level takes the remote value only
						// in one bit pattern: remote has bit 8 set and bit 2 clear, and stored has
						// bit 8 clear and bit 2 set. For example, remote 8 and stored 2 becomes 8;
						// remote 10 leaves it as is because bit 2 is set.
						if (Build.VERSION.SDK_INT >= 21) {
							int flag = (int)ConfigUtil.getInstance(this).getLong(ConfigUtil.remoteEnableRenewalRecent);
							int message = AppSettings.getInstance().getRenewalRecentLevel(this);
							
							if (message != flag && ((flag & 8) > 0 && (flag & 2) == 0) && ((message & 8) == 0 && (message & 2) > 0)) {
								AppSettings.getInstance().setRenewalRecentLevel(this, flag);
							} 								
						}
					}
					else {
						result = 0;
					}
				}
				else {
					if (!DbHelper.getInstance(PhoneHistoryService.this).hasRecords(PhoneHistoryService.this, 498)) {
						result = 0;
					}
				}
				break;
			case SYNC_TYPE_CALL_LOG:
				if (!CommonUtil.isFeatureFlagEnabled(PhoneHistoryService.this) ) {
					// The range DbHelper returns for the argument 50 decides how much syncMessages
					// covers.
					int range = DbHelper.getInstance(getApplicationContext()).getSyncRange(getApplicationContext(), 50);
					result = DbHelper.getInstance(getApplicationContext()).syncMessages(getApplicationContext(), range);
					// Bit 1 is added when arr[0] is 0 and bit 2 when arr[1] is 0. For example,
					// {0,5,…} gives 1 and {0,0,…} gives 3. This branch needs more than two
					// elements, while CONTACT_REMOVE needs more than one.
					int[] arr = DbHelper.getInstance(this).getLastSyncFlags(PhoneHistoryService.this, -365L);
					if (arr != null && arr.length > 2) {
						int flag = 0;
						if (arr[0] == 0) {
							flag += 1;
						}
						if (arr[1] == 0) {
							flag += 2;
						}
						if (flag > 0) {
							LogUtil.debug(tag, "removeContactLastAll");
							DbHelper.getInstance(PhoneHistoryService.this).removeContactLast(flag);
							
							// The broadcast is sent only after contact-last data was removed, that
							// is, when flag is above 0.
							sendBroadcast(new Intent("com.bradator.global.receiver.CallLogReceiver"));
							LogUtil.debug("mgkim01", "send Brodcast");
						}
					}
				}
				else {
					if (!DbHelper.getInstance(PhoneHistoryService.this).hasRecords(PhoneHistoryService.this, 498)) {
						result = 0;
					}
				}
				// The badge refresh runs after either feature-flag path whenever badge counts are
				// enabled.
				if (AppSettings.getInstance().isBadgeCountEnable(this)) {
					BadgeManager.getInstance().refreshOemBadge(this);
				}
				break;
			case SYNC_TYPE_CONTACT_REMOVE:
				// Uses the same flag arithmetic as CALL_LOG after syncContacts.
				if (!CommonUtil.isFeatureFlagEnabled(this) ) {
					result =  DbHelper.getInstance(this).syncContacts(this, true);
					int[] arr = DbHelper.getInstance(this).getLastSyncFlags(PhoneHistoryService.this, -365L);
					if (arr != null && arr.length > 1) {
						int flag = 0;
						if (arr[0] == 0) {
							flag += 1;
						}
						if (arr[1] == 0) {
							flag += 2;
						}
						if (flag > 0) {
							// 완전동기화
							LogUtil.debug(tag, "removeContactLastAll");
							DbHelper.getInstance(PhoneHistoryService.this).removeContactLast(flag);
							
							sendBroadcast(new Intent("com.bradator.global.receiver.CallLogReceiver"));
							LogUtil.debug("mgkim01", "send Brodcast");
						}
					}
				}
				else {
					if (!DbHelper.getInstance(PhoneHistoryService.this).hasRecords(PhoneHistoryService.this, 498)) {
						result = 0;
					}
				}
	
				// 완전동기화 끝난걸로 처리
				WhoWhoAPP app = ((WhoWhoAPP)getApplicationContext());
				// The cast needs the application class to be WhoWhoAPP. The setting is turned off
				// whatever the result and feature flag were.
				app.setSyncEnabled(false);
							
				break;
			case SYNC_TYPE_CONTACT_RECENT:
				if (!CommonUtil.isFeatureFlagEnabled(this) ) {
					LogUtil.debug(tag, "getNeedRecentSync " + AppSettings.getInstance().isNeedRecentSync(this));
					// The one-shot setting is cleared before the 7-step syncMessages, so later
					// requests take the refresh path even if this sync produces nothing.
					if (AppSettings.getInstance().isNeedRecentSync(this)) {
						AppSettings.getInstance().setNeedRecentSync(PhoneHistoryService.this, false);
						result = DbHelper.getInstance(getApplicationContext()).syncMessages(getApplicationContext(), 7);
					}
					else {
						result = DbHelper.getInstance(PhoneHistoryService.this).refresh(this);
					}
				}
				else {
					if (!DbHelper.getInstance(PhoneHistoryService.this).hasRecords(PhoneHistoryService.this, 498)) {
						result = 0;
					}
				}
				if (AppSettings.getInstance().isBadgeCountEnable(this)) {
					BadgeManager.getInstance().refreshOemBadge(this);					
				}
				break;
			case SYNC_TYPE_CACHE:
				// The five preload steps run in this order and each is timed in the log. result is
				// 0 whether the steps ran or were skipped.
				if (!cacheSyncing) {
					cacheSyncing = true;
					long tmp = System.currentTimeMillis();
					MessageNumberCache.getInstance().preSyncCache(getApplicationContext());
					DeleteRecentCache.getInstance().preloadDeleted(getApplicationContext(), 10);
					LogUtil.debug(tag, "syncCache1 runtime " + (System.currentTimeMillis() - tmp));
					tmp = System.currentTimeMillis();
					DeleteRecentCache.getInstance().preloadDeleted(getApplicationContext(), -1);
					LogUtil.debug(tag, "syncCache2 runtime " + (System.currentTimeMillis() - tmp));
					tmp = System.currentTimeMillis();
					DbHelper.getInstance(getApplicationContext()).clearStaleEntries(getApplicationContext());
					LogUtil.debug(tag, "syncCache3 runtime " + (System.currentTimeMillis() - tmp));
					tmp = System.currentTimeMillis();
					ContactCache.getInstance().preloadContacts(getApplicationContext());
					LogUtil.debug(tag, "syncCache4 runtime " + (System.currentTimeMillis() - tmp));
					tmp = System.currentTimeMillis();
					MessageNumberCache.getInstance().syncCache(getApplicationContext());
					LogUtil.debug(tag, "syncCache5 runtime " + (System.currentTimeMillis() - tmp));
					cacheSyncing = false;
				}
				result = 0;
				break;
			// Unknown types reach here, including -1 from a Bundle that lacks the type, and block
			// types sent with a recent or cache message; they still get a reply with count 0.
			default:
				result = 0;
				break;
		}
		
		// A reply is built even for skipped or unknown work, so clients can match it to their
		// request by runTime.
		JSONObject data = new JSONObject();

		JsonUtil.putValue(data, EXTRA_KEY_SERVICE_TYPE, type); // 동기화 종류
		JsonUtil.putValue(data, EXTRA_KEY_COUNT, result); // 동기화된 아이템 수
		JsonUtil.putValue(data, EXTRA_KEY_RUN_TIME, runTime); // 요청한 시간
		
		sendMessageToClients(data, MSG_PHONE_HISTORY_SERVICE_SEND_SYNC_RESULT);
		
		LogUtil.error(tag, "recentListSync end type " + type + " runTime " + (System.currentTimeMillis() - ts));
		
		if (type != SYNC_TYPE_CACHE) {
			recentSyncing = false;
		}
	}
	
	@Override
    public void onDestroy() {
		LogUtil.error("HSJ", "phone history service onDESTROY!!!!!!!!!!!!!!!!");
		super.onDestroy();
	}
	
	/**
	 * Carries the request values onto a new thread. The recentSyncing check happens when the
	 * thread runs, not when the message arrives.
	 */
	private class RecentSyncRunnable implements Runnable {
		
		int type, count;
		long runTime;
		
		public RecentSyncRunnable( int type, int count, long runTime ) {
			
			this.type = type;
			this.count = count;		
			this.runTime = runTime;
		}
		
		@Override
        public void run() {
			LogUtil.error(tag, "sendResultPhoneContactList(run) isRecentSyncRunning " + recentSyncing);
						
			if (!recentSyncing || type == SYNC_TYPE_CACHE) {
				syncRecentList( type, count, runTime);
			}
	    }
	}
	
	/**
	 * Runs on a worker thread. count is passed in but the branches below do not read it. Every
	 * type replies with count 0 under what MSG_PHONE_HISTORY_SERVICE_SYNC_OEM_BLOCK, and a type
	 * without a case here still sends that reply.
	 */
	private void syncBlockList( int type, int count, long runTime, String resultJson ) {
		
		long ts = System.currentTimeMillis();
		
		LogUtil.error(tag, "blockListSync start type " + type);
		
		switch( type )	{
			case SYNC_TYPE_OEM_BLOCK:
				oemBlockSyncing = true;
				
				// Numbers already in the platform block list are skipped. The OEM sync setting is
				// marked even for an empty list, but not when an exception stops the loop, because
				// that call sits inside the try.
				ArrayList<String> blockList = DbHelper.getInstance(getApplicationContext()).getBlockNumbers("N");
				try {
					if (blockList != null && blockList.size() > 0) {
						for (String block : blockList) {
							if (!ActionUtil.isBlockedNumber(getApplicationContext(), block)) {
								ActionUtil.addBlockedNumber(getApplicationContext(), block);
							}
						}
					}
					
					AppSettings.getInstance().setOemBlockSync(this, true);
				} catch (Exception e) {
					LogUtil.error(tag, "blockListSync type " + type +  " Error e : " + e);
				}
				
				oemBlockSyncing = false;
				break;
				
			case SYNC_TYPE_BLOCK_CHUNK:
				blockSyncing = true;
				// resultJson is "" when the Bundle had no "data" entry.
				JSONArray blockData = JsonUtil.parseArray(resultJson);
				
				DbHelper.getInstance(this).saveBlockList(this, blockData, "N");
				
				// When the app is the default dialer on API 24 and up and remote config allows it,
				// an OEM_BLOCK request is queued to this service's own Messenger. It runs on its
				// own thread only if the service is still bound and oemBlockSyncing is clear. With
				// the config off, OEM sync is only marked done.
				if (CommonUtil.isDefaultDialerOnApi24(getApplicationContext())) {
					if (ConfigUtil.getInstance(this).self().getBoolean(ConfigUtil.remoteEnableCallScreeningSync)) {
						Message msg = Message.obtain(null, MSG_PHONE_HISTORY_SERVICE_SYNC_OEM_BLOCK);
						
						Bundle bundle = new Bundle();
						bundle.putLong(EXTRA_KEY_RUN_TIME, System.currentTimeMillis());
						bundle.putInt(EXTRA_KEY_SERVICE_TYPE, PhoneHistoryService.SYNC_TYPE_OEM_BLOCK);
						msg.setData(bundle);
						
						try {
							mMessenger.send(msg);
						} catch (RemoteException e) {
							e.printStackTrace();
						}	
					} else {
						AppSettings.getInstance().setOemBlockSync(this, true);
					}
				}
				// The block sync is marked done whether or not an OEM copy was queued.
				AppSettings.getInstance().setBlockSync(this, true);
				
				blockSyncing = false;
				break;				
			case SYNC_TYPE_BLOCK_ALL:
				whiteSyncing = true;
				JSONArray whiteData = JsonUtil.parseArray(resultJson);
				
				DbHelper.getInstance(this).saveBlockList(this, whiteData, "W");
				
				Context ct = getApplicationContext();
				// Listeners are notified only when the application context is a WhoWhoAPP.
				if (ct instanceof WhoWhoAPP) {
					WhoWhoAPP app = (WhoWhoAPP)ct;
					if (app != null) {
						app.notifyServiceListeners();
					}
				}
								
				AppSettings.getInstance().setSafeSync(this, true);
				
				whiteSyncing = false;
				
				break;
		}
		
		JSONObject data = new JSONObject();

		JsonUtil.putValue(data, EXTRA_KEY_SERVICE_TYPE, type); // 동기화 종류
		JsonUtil.putValue(data, EXTRA_KEY_COUNT, 0); // 동기화된 아이템 수
		JsonUtil.putValue(data, EXTRA_KEY_RUN_TIME, runTime); // 요청한 시간
		
		sendMessageToClients(data, MSG_PHONE_HISTORY_SERVICE_SYNC_OEM_BLOCK);
		
		LogUtil.error(tag, "blockListSync end type " + type + " runTime " + (System.currentTimeMillis() - ts));
	}
	
	/**
	 * Does no busy check of its own; the handler checks the matching flag before it creates this.
	 */
	private class BlockSyncRunnable implements Runnable {	
		
		int type, count;
		long runTime;
		String resultJson;
		
		public BlockSyncRunnable( int type, int count, long runTime, String data ) {
			
			this.type = type;
			this.count = count;		
			this.runTime = runTime;
			this.resultJson = data;
		}
		
		@Override
        public void run() {
			LogUtil.error(tag, "RunnableSyncBlockList (run)");
									
			syncBlockList( type, count, runTime, resultJson);
			
	    }
	}
	
	public static final int MSG_PHONE_HISTORY_SERVICE_CONNECTED = 1;
	public static final int MSG_PHONE_HISTORY_SERVICE_DISCONNECTED = 2;
	public static final int MSG_PHONE_HISTORY_SERVICE_SYNC_RECENT = 1999;
	public static final int MSG_PHONE_HISTORY_SERVICE_SEND_SYNC_RESULT = 999;
	public static final int MSG_PHONE_HISTORY_SERVICE_SYNC_CACHE = 1983;
	public static final int MSG_PHONE_HISTORY_SERVICE_SYNC_BLOCK = 1981;
	public static final int MSG_PHONE_HISTORY_SERVICE_SYNC_WHITE = 1980;
	public static final int MSG_PHONE_HISTORY_SERVICE_SYNC_OEM_BLOCK = 1982;
	
	
	public static final String EXTRA_KEY_SERVICE_TYPE = "EXTRA_KEY_SERVICE_TYPE";
	public static final String EXTRA_KEY_COUNT = "EXTRA_KEY_COUNT";
	public static final String EXTRA_KEY_RUN_TIME = "EXTRA_KEY_RUN_TIME";
	
	/******************************************************
	* 핸들러 
	******************************************************/
	private class IncomingHandler extends Handler {
		
		/**
		 * Sync requests are ignored unless the Bundle contains EXTRA_KEY_SERVICE_TYPE. The work
		 * done is chosen by that Bundle type, while msg.what only picks which busy flag is
		 * checked. For example, SYNC_OEM_BLOCK carrying type BLOCK_CHUNK checks oemBlockSyncing
		 * but saves a chunk.
		 */
		@Override
		public void handleMessage( Message msg ) {
			
			// Messages that arrive after onUnbind are dropped here, including the OEM request the
			// service queues to itself.
			if (bound == false) {
				return;
			}
			
			Bundle bundle = null;
			Thread t;
			int type, count;
			long runTime;
			String resultJson;
			
			switch( msg.what ) {
				case MSG_PHONE_HISTORY_SERVICE_CONNECTED:
					LogUtil.error(tag, "handleMessage!! MSG_SERVICE_CONNECTED!!");
					// Duplicates are not checked, so a client that connects twice gets each result
					// twice, and a single DISCONNECTED removes only one copy.
					clients.add(msg.replyTo);
					break;
				case MSG_PHONE_HISTORY_SERVICE_DISCONNECTED:
					LogUtil.error(tag, "handleMessage!! MSG_SERVICE_DISCONNECTED!!");
					clients.remove(msg.replyTo);
					break;
				// Cache requests share RecentSyncRunnable with recent requests, so the Bundle type
				// must be SYNC_TYPE_CACHE for the cache preload to run.
				case MSG_PHONE_HISTORY_SERVICE_SYNC_CACHE:
					LogUtil.error(tag, "handleMessage!! MSG_PHONE_HISTORY_SERVICE_SYNC_CACHE!!");
					bundle = msg.getData();
					if( bundle != null && bundle.containsKey( EXTRA_KEY_SERVICE_TYPE ) ) {
						
						type = bundle.getInt( EXTRA_KEY_SERVICE_TYPE, -1 );
						count = bundle.getInt( EXTRA_KEY_COUNT, -1 );
						runTime = bundle.getLong( EXTRA_KEY_RUN_TIME, 0 );

						// 리모트 서비스에서는 쓰레드로 작업을 하도록 한다
						t = new Thread( new RecentSyncRunnable( type, count, runTime ) );
						t.start();			
					}
					break;
				case MSG_PHONE_HISTORY_SERVICE_SYNC_OEM_BLOCK:
					LogUtil.debug(tag, "handleMessage!! MSG_PHONE_HISTORY_SERVICE_SYNC_OEM_BLOCK!! isSyncOEMBlockRunning " + oemBlockSyncing);
					bundle = msg.getData();
					if( bundle != null && bundle.containsKey( EXTRA_KEY_SERVICE_TYPE ) ) {
						
						type = bundle.getInt( EXTRA_KEY_SERVICE_TYPE, -1 );
						count = bundle.getInt( EXTRA_KEY_COUNT, -1 );
						runTime = bundle.getLong( EXTRA_KEY_RUN_TIME, 0 );
						resultJson = bundle.getString( "data", "" );
						
						// 리모트 서비스에서는 쓰레드로 작업을 하도록 한다
						if( !oemBlockSyncing ) {
							t = new Thread( new BlockSyncRunnable( type, count, runTime, resultJson ) );
							t.start();
						}								
					}
					break;
				case MSG_PHONE_HISTORY_SERVICE_SYNC_WHITE:
					LogUtil.debug(tag, "handleMessage!! MSG_PHONE_HISTORY_SERVICE_SYNC_WHITE!! isSyncWhiteRunning " + whiteSyncing);
					bundle = msg.getData();
					if( bundle != null && bundle.containsKey( EXTRA_KEY_SERVICE_TYPE ) ) {
						
						type = bundle.getInt( EXTRA_KEY_SERVICE_TYPE, -1 );
						count = bundle.getInt( EXTRA_KEY_COUNT, -1 );
						runTime = bundle.getLong( EXTRA_KEY_RUN_TIME, 0 );
						resultJson = bundle.getString( "data", "" );
						
						// 리모트 서비스에서는 쓰레드로 작업을 하도록 한다
						if( !whiteSyncing ) {
							t = new Thread( new BlockSyncRunnable( type, count, runTime, resultJson ) );
							t.start();
						}								
					}
					break;
					
				case MSG_PHONE_HISTORY_SERVICE_SYNC_BLOCK :
					LogUtil.debug(tag, "handleMessage!! MSG_PHONE_HISTORY_SERVICE_SYNC_BLOCK!! isSyncBlockRunning " + blockSyncing);
					bundle = msg.getData();
					if( bundle != null && bundle.containsKey( EXTRA_KEY_SERVICE_TYPE ) ) {

						type = bundle.getInt( EXTRA_KEY_SERVICE_TYPE, -1 );
						count = bundle.getInt( EXTRA_KEY_COUNT, -1 );
						runTime = bundle.getLong( EXTRA_KEY_RUN_TIME, 0 );
						
						resultJson = bundle.getString( "data", "" );
						// 리모트 서비스에서는 쓰레드로 작업을 하도록 한다
						if( !blockSyncing ) {
							t = new Thread( new BlockSyncRunnable( type, count, runTime, resultJson ) );
							t.start();
						}						
					}						
					break;
						
				case MSG_PHONE_HISTORY_SERVICE_SYNC_RECENT:
					LogUtil.error(tag, "handleMessage!! SEND_MESSAGE_TO_SYNC_RECENT!!");
					bundle = msg.getData();
					if( bundle != null && bundle.containsKey( EXTRA_KEY_SERVICE_TYPE ) ) {
						
						type = bundle.getInt( EXTRA_KEY_SERVICE_TYPE, -1 );
						count = bundle.getInt( EXTRA_KEY_COUNT, -1 );
						runTime = bundle.getLong( EXTRA_KEY_RUN_TIME, 0 );
												
						// 리모트 서비스에서는 쓰레드로 작업을 하도록 한다
						t = new Thread( new RecentSyncRunnable( type, count, runTime ) );
						t.start();			
					}
									
					break;
				default:
					super.handleMessage( msg );
			}
		}
		
	}
	
	/**
	 * synchronized, so replies from concurrent sync threads go out one at a time. Null data
	 * becomes an empty object and NOTI is set to true. The loop runs from the last index down, so
	 * removing a dead client at i does not shift entries still to be visited. Each client gets its
	 * own Message.
	 */
	private synchronized void sendMessageToClients( JSONObject data, int msgWhat )
	{
		LogUtil.info(tag, "sendMessage : " + StringUtil.toStringSafe(data));
		LogUtil.info(tag, "mClients.size() : "+clients.size() );
		if (data == null) {
			data = new JSONObject();
		}
		
		JsonUtil.putValue(data, "NOTI", true);
		
		for( int i=clients.size()-1; i>=0; i-- ) {
			try {
				Message msg = Message.obtain( null, msgWhat );
				Bundle bundle = new Bundle();
				bundle.putString( "EXTRA_KEY_JSON_OBJECT", data.toString() );
				msg.setData(bundle);
				clients.get(i).send(msg);
			}
			catch (RemoteException e) { 
				// 연결이 끊긴 클라이언트는 목록에서 제거한다
				if( clients.size() > i ) {
					try {
						clients.remove(i);
					} catch (Exception e2) {
						
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Uses the same loop and dead-client removal as sendMessageToClients but sends a JSON array
	 * under EXTRA_KEY_JSON_ARRAY, and it sends nothing for empty data.
	 */
	private synchronized void sendArrayToClients( JSONArray data, int msgWhat )
	{
		if (StringUtil.isEmpty(data)) {
			return;
		}
		
		for( int i=clients.size()-1; i>=0; i-- ) {
			try {
				Message msg = Message.obtain( null, msgWhat );
				Bundle bundle = new Bundle();
				bundle.putString( "EXTRA_KEY_JSON_ARRAY", data.toString() );
				msg.setData(bundle);
				clients.get(i).send(msg);
			}
			catch (RemoteException e) { 
				if( clients.size() > i ) {
					try {
						clients.remove(i);
					} catch (Exception e2) {
						
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		bound = true;
		// Every client gets the same binder, so all requests go through one IncomingHandler.
		return mMessenger.getBinder();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		bound = false;
		
		boolean ret = super.onUnbind(intent);
		
		if (clients != null && clients.size() <= 0) {			
			stopSelf();
		}
		return ret;
	}
	
	/**
	 * Returns true when any running service's process name equals this package name, ignoring
	 * case. The match is by process, not by this class, and a null context returns false.
	 */
	public static boolean isServiceRunning(Context ctx)	{
		
		boolean ret = false;
		
		if (ctx == null) return false;
		
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		
		if( list != null && list.size() > 0 )	{
			for( ActivityManager.RunningServiceInfo info : list ) {
				if( ctx.getPackageName().equalsIgnoreCase( info.process ) ) {
					ret = true;
					break;
				}
			}
		}
		
		LogUtil.error("isRunning","PhoneHistoryService is running ? " + ret);
		
		return ret;
	}
	
	/**
	 * Acts only when the cached contact list has entries. A found contact updates the cached
	 * entry, updating only fields that came back non-null, or creates one from the parsed ids. An
	 * empty lookup removes the number from the cache.
	 */
	private void refreshContactInfo(Context ctx, String phone) {
		if (getApplicationContext() == null) {
			return;
		}
		
		WhoWhoAPP app = (WhoWhoAPP)getApplicationContext();
		if (app != null) {
			ContactInfoList mContactInfoList = app.getObjectCache().getContactInfoList();
			
			if (mContactInfoList != null && mContactInfoList.size() > 0) {
				ContactInfo ci = mContactInfoList.get(phone);
				
				JSONObject result = AddressUtil.getContactDetails(ctx, phone);
				if (!StringUtil.isEmpty(result)) {
					String id = JsonUtil.getStringOrNull(result, "id");
					String displayName = JsonUtil.getStringOrNull(result, "displayName");		
					String contactId = JsonUtil.getStringOrNull(result, "ContactID");						
					String photoId = JsonUtil.getStringOrNull(result, "photoId");
					
					if (ci == null) {
						ci = new ContactInfo(NumberParser.parseInt(id)	, phone, displayName, NumberParser.parseInt(contactId), NumberParser.parseInt(photoId));
					} else {
						if (photoId != null) ci.setContact_id(NumberParser.parseInt(photoId));
						if (displayName != null) ci.setName(displayName);
					}
					mContactInfoList.put(phone, ci);
				} else {
					mContactInfoList.remove(phone);
				}
			}					
		}
	}
}
