/*
 * Hidden diagnostics screen whose three buttons share one onClick switch. The debug button flips
 * the stored debug flag and then resets the app: it stops background services, deletes profile
 * files and database directories, restores first-run settings, finishes the task's activities and
 * exits. The TOP button starts TopScreenManager as if a call were ringing from a fixed test
 * number. The change-number button saves the typed number as a call-number setting. A label at the
 * top names the API server this build talks to.
 */
package com.bradator.global.atv.more;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.callui.TopScreenManager;
import com.bradator.global.common.Constants;
import com.bradator.global.service.MmsService;
import com.bradator.global.service.PhoneHistoryService;
import com.bradator.global.service.RecentListService;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.lib.api.WhoApiManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AtvHiddenLGEMenu
		extends
			AtvBaseToolbar
		implements
			View.OnClickListener {

	private EditText numberInput;
	private Button changeNumberButton;

	private Button debugButton = null;
	private Button topButton = null;
	private TextView debugModeText = null;

	/**
	 * Created after the listeners are set; only the debug button uses it, to send an account check
	 * request.
	 */
	private WhoApiManager cacheCleaner = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_hidden_lge_menu);
		
		bindViews();
		initToolbar();
		setListeners();

		cacheCleaner = new WhoApiManager();
	}
	
	private void bindViews() {
		debugButton = (Button) findViewById(R.id.btDebug);
		topButton = (Button) findViewById(R.id.btTOP);

		debugModeText = (TextView) findViewById(R.id.tvDebugMode);
		// Runs during binding, so debugModeText has to be found before this call.
		showServerMode();

		numberInput = (EditText)findViewById(R.id.etchangenum);

		changeNumberButton = (Button)findViewById(R.id.btchangenum);
	}

	/**
	 * Compares Constants.API_SERVER_URL with four known server addresses and shows the matching
	 * label; any other value shows "Unknown".
	 */
	private void showServerMode() {
		String serverMode = "Unknown";
		if ("http://203.0.113.10:8214".equals(Constants.API_SERVER_URL)) { // kr live
			serverMode = "Official(KR)";
		} else if ("http://dev.server.example:8114".equals(Constants.API_SERVER_URL)) { // kr dev
			serverMode = "Dev(KR)";
		} else if ("http://203.0.113.20:18114".equals(Constants.API_SERVER_URL)) { // gl live
			serverMode = "Official(Glo)";
		} else if ("http://dev.server.example:18114".equals(Constants.API_SERVER_URL)) { // gl dev
			serverMode = "Dev(Glo)";
		}

		debugModeText.setText("Server Mode : " + serverMode);
	}

	private void setListeners() {
		debugButton.setOnClickListener(this);
		topButton.setOnClickListener(this);
		changeNumberButton.setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private String getInstallTime() {
		long installTime = 0;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			installTime = pInfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return formatTime(installTime);
	}

	/**
	 * Builds a new formatter on each call and formats in the device's default time zone and
	 * locale.
	 */
	private String formatTime(long timestamp) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		return format.format(calendar.getTime());
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.btDebug :
				// 로그 사용 설정
				AppSettings.isProviderMode().setDebugEnable(getApplicationContext(),
						!AppSettings.isProviderMode().isDebugEnable(getApplicationContext()));

				// 캐쉬 지움.
				cacheCleaner.requestAccountCheck(getApplicationContext(), null);
				// Background services are stopped before their profile files and database are
				// deleted.
				getApplicationContext().stopService(new Intent(getApplicationContext(), PhoneHistoryService.class));
				getApplicationContext().stopService(new Intent(getApplicationContext(), TopScreenManager.class));
				getApplicationContext().stopService(new Intent(getApplicationContext(), RecentListService.class));
                getApplicationContext().stopService(new Intent(getApplicationContext(), MmsService.class));

                // 프로 필 저장 파일 날린다.
				deleteProfileFiles();
				// The shared database is closed before its files are removed below.
				DbHelper.getInstance(this).getDatabase().close();
                clearDatabaseFiles(getApplicationContext());

                // app init
				AppSettings.isProviderMode().setFirstRun(getApplicationContext(), true);
				AppSettings.isProviderMode().setTermServiceAgree(getApplicationContext(), false);
				AppSettings.isProviderMode().setSnsAccount(getApplicationContext(), "");

				// 스택에 있는 모든 액션을 종료한다.
				android.support.v4.app.ActivityCompat.finishAffinity(AtvHiddenLGEMenu.this);

				((WhoWhoAPP)getApplicationContext()).exitApp(getApplicationContext());
				break;

				case R.id.btTOP :
					// Imitates an incoming-call event: action START_TEL, STATE RINGING and a fixed
					// test number.
					Intent topIntent=new Intent(getApplicationContext(), TopScreenManager.class);
					topIntent.setAction("START_TEL");
					topIntent.putExtra("STATE","RINGING");
					topIntent.putExtra("phoneNumber","0212345678");
					// On Android O and later, with notification-listener access off, the service
					// is started in the foreground; otherwise a plain startService is used. The
					// version check also keeps startForegroundService, which exists only from API
					// 26, off older devices.
					if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (!CommonUtil.isNotificationListenerEnabled(this))){
						getApplicationContext().startForegroundService(topIntent);
					}else{
						getApplicationContext().startService(topIntent);
					}
					break;
			case R.id.btchangenum :
				// The text is saved exactly as typed, an empty string included, and the toast
				// repeats it.
				String stringNumber = numberInput.getText().toString();
				AppSettings.isProviderMode().setChangeCallNum(getApplicationContext(), stringNumber);
				DialogHelper.showLongToast(getApplicationContext(), stringNumber + "번 으로 수신번호 변경 합니다.");

				break;
		}
	}

	/**
	 * Deletes each entry under the files directory's <package>/Profile/ folder and keeps the
	 * folder itself; if the folder is missing, list returns null and nothing is deleted.
	 */
	public void deleteProfileFiles() {
		String path = getApplicationContext().getFilesDir() + "/" + this.getPackageName()
				+ "/Profile/";
		File directory = new File(path);
		String[] fileList = directory.list();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				String fileName = fileList[i];
				File file = new File(path + fileName);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Looks in the app's data directory, the parent of the cache directory, and deletes every
	 * entry whose name contains "database", for example a "databases" folder. Each path that was
	 * fully removed is logged.
	 */
	public static void clearDatabaseFiles(Context context) {
		File cacheDir = context.getCacheDir();
		File appDir = new File(cacheDir.getParent());

		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				File f = new File(appDir, s);

				if (f.getName().contains("database")) {
					if (deleteRecursively(f)) {
						LogUtil.debug("DEV", f.getAbsolutePath());
					}
				}
			}
		}
	}

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory; it returns false at
	 * the first child that cannot be removed, leaving that child's later siblings in place.
	 */
	private static boolean deleteRecursively(File f) {

		if (f != null && f.isDirectory()) {
			String[] children = f.list();
			for (int i = 0; i < children.length; i++) {
				if (!deleteRecursively(new File(f, children[i]))) {
					return false;
				}
			}
		}
		return f.delete();
	}

	@Override
	public String getToolbarTitle() {
		return "HiddenMenu";
	}


}
