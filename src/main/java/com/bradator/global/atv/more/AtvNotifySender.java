/*
 * Routes an incoming launch request to one screen of the app and then closes itself, so it never
 * stays on screen. onCreate first stops at a store-redirect dialog when the native library failed
 * to load. Otherwise it reads the target class name from the TO_SEND_ACTIVITY extra and sends
 * users who have not agreed to the terms, or have no profile email, to AtvIntro. Other requests
 * split four ways: dial intents go to handleDialIntent, call-log intents to AtvMain, a
 * notification-policy request to CommonUtil, and everything else to goToTargetActivity. That last
 * method copies simple extras and starts the target only when isAllowedTarget accepts it.
 */
package com.bradator.global.atv.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bradator.global.R;
import com.bradator.global.atv.block.AtvBlock;
import com.bradator.global.atv.main.AtvIntro;
import com.bradator.global.atv.main.AtvMain;
import com.bradator.global.atv.main.AtvTutorial;
import com.bradator.global.atv.memo.AtvMemoDetail;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.common.NativeCall;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.WhoApiManager;

import java.util.List;
import java.util.Set;

public class AtvNotifySender extends Activity {

	private static final String TAG = "AtvNotifySender";

	/**
	 * Extra key holding the fully qualified class name of the screen to open, or one of the two
	 * special tokens that onCreate checks for.
	 */
	public static final String EXTRA_TO_SEND_ACTIVITY = "TO_SEND_ACTIVITY";
	
	private static final int RESERVED_CODE = 135967;

	/**
	 * Set by readIntentData only when the target is AtvRecentDetail, and put back as PHONE_NUMBER
	 * in goToTargetActivity; null otherwise.
	 */
	private String phoneNumber = null;

    private int startPage = 0;

	/**
	 * Target class name. onCreate may overwrite it with AtvIntro or AtvMain before routing, and an
	 * empty value makes goToTargetActivity just finish.
	 */
	private String toActivityName = null;
	private boolean pendingFlag = false;

	/**
	 * Kept so onDestroy can dismiss the library-load dialog if the activity dies while the dialog
	 * is showing.
	 */
	private AlertDialog dialog = null;
	private WhoApiManager sessionHelper = null;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // A refused orientation request throws IllegalStateException; it is ignored so that
        // routing still runs.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }
		
        // Created before the library check so onDestroy can call clear on it even after the early
        // return below.
        sessionHelper = new WhoApiManager();

        // Without the native library nothing is routed: the dialog is the only way out, and
        // setCancelable(false) keeps the back key from skipping it.
        if (NativeCall.loaded == false)  {
            String body1 = getString(R.string.STR_loadLibrary_exception_body1) + " ";
            String body2 = getString(R.string.STR_loadLibrary_exception_body2);
            String body3 = " " + getString(R.string.STR_loadLibrary_exception_body3);
			
            SpannableStringBuilder ssb = new SpannableStringBuilder(body1 + body2 + body3);
            // Colours exactly body2: if body1 with its trailing space is 10 characters and body2
            // is 5, the span covers characters 10 to 15, leaving the surrounding spaces plain.
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_spam)), body1.length(), body1.length() + body2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
			dialog = new AlertDialog.Builder(this, R.style.CustomAlertTheme)
        	.setTitle(getString(R.string.STR_loadLibrary_exception_title))
        	.setMessage(ssb)
        	.setCancelable(false)
        	.setNegativeButton(getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					finish();
				}
			})
        	.setPositiveButton(getString(R.string.STR_loadLibrary_exception_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialogInterface.dismiss();
					// 스토어의 앱 상세 화면으로 이동
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://details?id=com.bradator.global"));
					startActivity(marketIntent);
					finish();
				}
			})
        	.create();

			dialog.show();
			return;
		}

		Intent intent = getIntent();
		toActivityName = intent.getStringExtra(EXTRA_TO_SEND_ACTIVITY);
		
		LogUtil.debug(TAG, "[PYH] toActivityName : " + toActivityName);
		
		// Must run after toActivityName is read, because it takes the phone number only when that
		// name is AtvRecentDetail.
		readIntentData(intent);

		// An unregistered user always goes to AtvIntro, whatever target or dial action was
		// requested.
		if (!AppSettings.getInstance().isTermServiceAgree(this)
				|| AppSettings.getInstance().getProfileEmail(this).equals("")) {
			toActivityName = AtvIntro.class.getName();
			goToTargetActivity();
		} else {

			if (Intent.ACTION_DIAL.equals(getIntent().getAction())) {
				handleDialIntent();
			} else {
				// Matches either the token passed as the extra or a call-log intent recognised by
				// its action, MIME type or data URI.
				if("com.android.phone.action.RECENT_CALLS".equals(toActivityName) || isRecentCallsIntent()) {
					toActivityName = AtvMain.class.getName();
					Intent toAtvMain = new Intent();
					toAtvMain.setClassName(this, toActivityName);
					toAtvMain.putExtra("EXTRA_KEY_MISSED_CALL", true);
		            // NEW_TASK, SINGLE_TOP and CLEAR_TOP reuse an existing AtvMain and clear
		            // screens above it instead of stacking a second copy.
		            toAtvMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(toAtvMain);
					finish();
				} else if ("NOTIFICATION_POLICY_ACCESS_SETTINGS".equals(toActivityName)) {
					CommonUtil.requestNotificationPolicyAccess(this, false);
					finish();
		        } else {
					goToTargetActivity();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sessionHelper.clear();
		// Dismissing here keeps a showing dialog from outliving its window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * True when any one of the action, the MIME type or the full data string names the call log;
	 * data stays null when the intent carries no URI.
	 */
	private boolean isRecentCallsIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String data = null;
		if (intent.getData() != null) {
			data = intent.getDataString();
		}
		String type = intent.getType();

		return "com.android.phone.action.RECENT_CALLS".equals(action)
				|| "vnd.android.cursor.dir/calls".equals(type)
				|| "content://call_log/calls".equals(data);
	}

	/**
	 *
	 * @return flag
	 */
	private boolean handleDialIntent() {
		Intent intent = null;
		String number = "";

		try {
			intent = getIntent();
			String scheme = getIntent().getScheme();
			if (intent != null
					&& !StringUtil.isEmpty(scheme)
					&& scheme.length() > 0) {
				// For a data URI of tel:0101234 the scheme-specific part is 0101234. Any failure
				// here leaves the number empty, and AtvMain still opens with an empty keypad
				// number.
				number = getIntent().getData().getSchemeSpecificPart();
				LogUtil.info(TAG, "[PYH]EXTRA_NUMBER_REQUEST_KEYPAD_FROM_ANOTHER_APP : "
						+ number);
			}
		} catch (Exception e) {

		}
		boolean hasAgreedTS = AppSettings.getInstance().isTermServiceAgree(this.getApplicationContext());
		String userEmail = AppSettings.getInstance().getProfileEmail(this.getApplicationContext());
		
		// Returns false without finishing, leaving the caller to keep routing; neither caller
		// reads the result.
		if (!hasAgreedTS || StringUtil.isEmpty(userEmail)) {
			return false;
		}

		Intent toAtvMain = new Intent(this, AtvMain.class);
		toAtvMain.putExtra("EXTRA_NUMBER_REQUEST_KEYPAD_FROM_ANOTHER_APP",
				number);
		toAtvMain.putExtra("EXTRA_REQUEST_KEYPAD_FROM_ANOTHER_APP", true);

		toAtvMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		toAtvMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		toAtvMain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(toAtvMain);
		finish();
		return true;
	}

	private void readIntentData(Intent intent) {
		LogUtil.debug(TAG, "[PYH] getIntentData()");
		
		if(AtvRecentDetail.class.getName().equals(toActivityName)) {
			phoneNumber = intent.getStringExtra("PHONE_NUMBER");
		}
			
	}

	/**
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		LogUtil.debug(TAG, "[PYH] AtvNotifySender onActivityResult(requestCode, resultCode, data) : (" + _requestCode + ", " + _resultCode + ", " + _data + ")");
    	// Any result closes this screen, since it has nothing of its own to show.
    	finish();
	}

	private void goToTargetActivity() {
		LogUtil.debug(TAG, "[PYH] goObjectedActivity()");
		String scheme = getIntent().getScheme();
		// Any intent with a URI scheme is first handed to handleDialIntent, and routing below
		// continues whether or not that started AtvMain.
		if(!StringUtil.isEmpty(scheme)){
			handleDialIntent();
		}

		// An empty or missing target cannot be resolved, so the screen just closes.
		if (StringUtil.isEmpty(toActivityName)) {
			finish();
			return;
		}

		Intent toActivity = new Intent();

		toActivity.setClassName(this, toActivityName);

		Bundle bundle = null;
		if ((bundle = getIntent().getExtras()) != null)
		{
			Set<String> keySet = bundle.keySet();
			Object obj = null;

			// Only String, Integer and Boolean extras are copied; values of any other type are
			// dropped from the forwarded intent.
			for (String key : keySet) {
				obj = bundle.get(key);
				if (obj instanceof String) {
					toActivity.putExtra(key, (String) obj);
				} else if (obj instanceof Integer) {
					toActivity.putExtra(key, (Integer) obj);
				} else if (obj instanceof Boolean) {
					toActivity.putExtra(key, (Boolean) obj);
				}
			}

			if (AtvBlock.class.getName().equals(toActivityName)) {
				ActionUtil.sendAppConfig(this, "BLN");
			}

            if (AtvRecentDetail.class.getName().equals(toActivityName)) {
                // Overwrites the copied PHONE_NUMBER extra with the value readIntentData took from
                // that same extra.
                toActivity.putExtra("PHONE_NUMBER", phoneNumber);
                LogUtil.debug(TAG, "[KHY_GOM] startPage = " + startPage);
            }


		} else {
			// setClass replaces the class name set above, so an intent with no extras always opens
			// AtvIntro.
			toActivity.setClass(this, AtvIntro.class);
		}

		try {
			// The screen starts only if the intent resolves and its first match passes
			// isAllowedTarget; otherwise the attempt is just logged.
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(toActivity, 0);
			if (list != null && list.size() > 0 && isAllowedTarget(list.get(0))) {
		        toActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(toActivity);
			} else {
				LogUtil.error(TAG, "goObjectedActivity Error sendIntent " + toActivity);
			}
		} catch (Exception e) {
			LogUtil.error(TAG, "goObjectedActivity Exception e : " + e);
		}
		// Reached on every path, errors included, so this activity always closes.
		finish();
	}

	/**
	 * Accepts any exported activity, plus the listed in-app screens even when they are not
	 * exported. A null match, or one without activity info, is refused.
	 */
	private boolean isAllowedTarget(ResolveInfo info) {
		if (info == null || info.activityInfo == null) {
			return false;
		}
		String name = info.activityInfo.name;
		return info.activityInfo.exported
				|| AtvIntro.class.getName().equals(name)
				|| AtvMain.class.getName().equals(name)
				|| AtvRecentDetail.class.getName().equals(name)
				|| AtvBlock.class.getName().equals(name)
				|| AtvMemoDetail.class.getName().equals(name)
				|| AtvTutorial.class.getName().equals(name);
	}

}
