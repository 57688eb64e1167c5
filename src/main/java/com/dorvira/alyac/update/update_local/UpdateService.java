/*
 * Runs registered update tasks on the IntentService worker thread. Tasks live in a static map
 * keyed by intent action, so addUpdateServiceMap() must be called before an intent for that action
 * arrives. onHandleIntent finds the task, checks connectivity and the mobile-data opt-in, then
 * calls update() and only logs the result.
 */
package com.dorvira.alyac.update.update_local;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * アップデート要請を処理するIntentServiceです。<br>
 * Intentのアクションをキーにして登録されたUpdateBaseTaskを探し、<br>
 * ネットワーク状態を確認してからアップデートを実行します。<br>
 * タスクはaddUpdateServiceMap()で登録します。
 *
 * @see {@link UpdateFileTask}
 */
public class UpdateService extends IntentService {
	/**
	 * Static, so it is shared by every service instance and keeps tasks until
	 * removeUpdateServiceMap() is called. There is one task per action, and adding the same action
	 * again replaces the earlier task.
	 */
	protected static Map<String, UpdateBaseTask> sActionUpdateCallbackMap =
			new HashMap<String, UpdateBaseTask>();

	public static void addUpdateServiceMap(final String action, final UpdateBaseTask callback) {
		sActionUpdateCallbackMap.put(action, callback);
	}

	public static void removeUpdateServiceMap(final String action) {
		sActionUpdateCallbackMap.remove(action);
	}

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		patchEOFException();
	}

	/**
	 * HttpURLConnectionで発生するEOFExceptionに対する回避パッチです。
	 */
	private void patchEOFException() {
		// A system property changes every HttpURLConnection in the process, turning off connection
		// reuse for all of them.
		System.setProperty("http.keepAlive", "false");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();
		if(TextUtils.isEmpty(action)) {
			return;
		}

		// 1. Map에서 Callback찾기
		if(!sActionUpdateCallbackMap.containsKey(action)) {
			DebugLog.d("qa_update", "Cannot found " + action + " action");
			return;
		}

		// 2. 해당하는 콜백 불러오기
		UpdateBaseTask updateCallback =	sActionUpdateCallbackMap.get(action);
		// Catches an action that was registered with a null task, which still passes containsKey
		// above.
		if(updateCallback == null) {
			DebugLog.d("qa_update", "Update Callback is empty.( " + action + " )");
			return;
		}

		// 3. Extra에 있는 MobileData 사용여부를 확인해서 가능하면 요청.
		boolean useMobileData = intent.getBooleanExtra(UpdateBaseTask.EXTRA_USE_MOBILE_DATA, false);
		// None stops here, MOBILE needs EXTRA_USE_MOBILE_DATA set to true, and any other
		// connection type goes ahead.
		NetworkUtils.ConnectType connectType = NetworkUtils.getConnectivityStatus(this);
		if(connectType == NetworkUtils.ConnectType.None) {
			DebugLog.d("qa_update", "Network not connected.( " + action + " )");
			return;
		}

		if(connectType == NetworkUtils.ConnectType.MOBILE && !useMobileData) {
			DebugLog.d("qa_update", "update request use only wifi( " + action + " )");
			return;
		}

		DebugLog.d("qa_update", "Start " + action + ".");

		// 4. Update.
		boolean status = updateCallback.update(intent);

		// The result is only logged; nothing is sent back to the sender of the intent.
		DebugLog.d("qa_update", "Finished " + action + ". " +
				(status ? "Success" : "Fail"));
	}


}
