/*
 * Guides the user through granting the app's permissions and reports the outcome through the
 * activity result and a broadcast. onCreate sets alertPermission to true, so the screen shows the
 * overlay message and its button opens the overlay permission settings, falling back to the app
 * details screen. Answers come back through onActivityResult and are told apart by request code.
 * The runtime permission path requests every required permission and handles each answer, then
 * finishes, retries or sends the user to settings depending on whether asking again is still
 * possible.
 */
package com.bradator.global.atv.tutorial;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.atv.main.AtvMain;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.BadgeManager;

public class AtvPermissionTutorial extends AtvBaseToolbar {
	private final String tag = getClass().getSimpleName();
	/**
	 * Intent extra that switches the toolbar title to the overlay permission title.
	 */
	public static final String SYSTEM_ALERT_WINDOW_EXTRA = "REQUEST_SYSTEM_ALERT_WINDOW_PERMISSION";

	/**
	 * The dialog currently shown; each new dialog replaces it, and onDestroy dismisses it.
	 */
	private        Dialog dialog;

	/**
	 * Chooses between the overlay path (true) and the runtime permission path (false), and also
	 * picks which broadcast action is sent.
	 */
	private        boolean alertPermission;
	/**
	 * The three request codes keep permission answers, app details returns and overlay returns
	 * apart in the callbacks.
	 */
	private final  int     permissionRequestCode = 1;
	private final  int     settingRequestCode = 3;
	private final  int     overlayRequestCode = 4;
	/**
	 * Set when a denied permission can no longer be requested from inside the app; this turns the
	 * follow-up dialog from a retry into a link to settings.
	 */
	private        boolean permissionDenied = false;
	private        DialogHelper dialogFactory = new DialogHelper();

	@Override
	public String getToolbarTitle() {
		int titleId = R.string.SETTING_WHOWHO_PERMISSION;
		if (getIntent().getBooleanExtra(SYSTEM_ALERT_WINDOW_EXTRA, false)) {
			titleId = R.string.SYSTEM_ALERT_WINDOW;
		}
		return getString(titleId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_permission_tutorial);

		initToolbar();
		getToolbar().setTitleMarginStart(ImageUtil.dpToPx(this, 30));
		
		// Up navigation is off, so leaving the screen goes through onBackPressed and its dialog.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		// 알림 권한 설정 화면 최초 한번에 확인을 위함
		AppSettings.isProviderMode().setAlertPermissionFirstCheck(this, false);

		Button btSetting = (Button) findViewById(R.id.btSetting);
		
		// Set unconditionally, so the header stays hidden and the overlay message and image are
		// shown.
		alertPermission = true;
		
		TextView header    = (TextView) findViewById(R.id.header);
		TextView message   = (TextView) findViewById(R.id.tvMessage);
		ImageView iv_tutorial = (ImageView) findViewById(R.id.iv_tutorial);
		
		if (alertPermission) {
			header.setVisibility(View.GONE);
			message.setText(Html.fromHtml(getString(R.string.message_alert_permission)));
			iv_tutorial.setImageResource(R.drawable.tutorial_android_img_01);
		} else {
			header.setVisibility(View.VISIBLE);
			message.setText(getString(R.string.message_permission));
			String lang = CountryUtil.getInstance().getLanguage(getApplicationContext());
			iv_tutorial.setImageResource(("ko".equals(lang)) ? R.drawable.tutorial_android_img_02 : R.drawable.tutorial_android_img_en_02);
		}
		
		TextView warning = (TextView) findViewById(R.id.tvWarning);
		warning.setText(Html.fromHtml(getString(R.string.wait)));
		
		btSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				if (!alertPermission) {
					// An empty list is treated as every required permission being held, and the
					// screen finishes with RESULT_OK at once.
					String[] permissions = CommonUtil.getAllRequiredPermissions(getApplicationContext());
					if (permissions.length > 0) {
						ActivityCompat.requestPermissions(AtvPermissionTutorial.this, permissions, permissionRequestCode);
					} else {
						setResult(Activity.RESULT_OK);
						finish();
					}
				} else {
					try {
						// Opens the overlay settings for this package; if no activity handles that
						// action, the app details screen opens instead under the settings request
						// code.
						Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
						startActivityForResult(intent, overlayRequestCode);
					} catch (android.content.ActivityNotFoundException e) {
						try {
							Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
							intent.setData(Uri.fromParts("package", getPackageName(), null));
							startActivityForResult(intent, settingRequestCode);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == permissionRequestCode) {
			// Each answer is handled in order: a granted permission starts its features, and a
			// denied one may set permissionDenied.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					// 권한이 체크된 목록
					handlePermissionGranted(permissions[i]);
				} else {
					// 권한이 체크 해제된 목록
					handlePermissionDenied(permissions[i]);
				}
			}
			
			// 일반권한 허락여부 다이얼로그 처리
			if (!CommonUtil.hasRequiredPermissions(getApplicationContext()) && !permissionDenied) {
				// Reached when something is still missing but every denial can be asked again: End
				// finishes with RESULT_CANCELED and a denied broadcast, and Retry requests the
				// required permissions again.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				dialog = new AlertDialog.Builder(AtvPermissionTutorial.this, R.style.CustomAlertTheme)
						.setCancelable(false)
						.setMessage("\n" + getString(R.string.warning_not_agreed_normal_permission))
						.setPositiveButton(getString(R.string.STR_end), new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setResult(Activity.RESULT_CANCELED);
								sendBroadcast(new Intent(alertPermission ? "com.bradator.global.ACTION_ALERT_PERMISSION_DENIED" : "com.bradator.global.ACTION_NORMAL_PERMISSION_DENIED"));
								finish();
							}
						})
						.setNegativeButton(getString(R.string.STR_retry), new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								String[] permissions = CommonUtil.getAllRequiredPermissions(getApplicationContext());
								if (permissions.length > 0) {
									ActivityCompat.requestPermissions(AtvPermissionTutorial.this, permissions, permissionRequestCode);
								}
							}
						}).show();
			} else if (!CommonUtil.hasRequiredPermissions(getApplicationContext()) && permissionDenied) {
				// Reached when something is missing and at least one denial will no longer prompt:
				// the second button opens the app details screen, whose return is handled in
				// onActivityResult.
				dialog = new AlertDialog.Builder(AtvPermissionTutorial.this, R.style.CustomAlertTheme)
						.setCancelable(false)
						.setMessage("\n" + getString(R.string.dialog_message_no_grant_all_permission))
						.setPositiveButton(getString(R.string.STR_end), new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setResult(Activity.RESULT_CANCELED);
								
								sendBroadcast(new Intent(alertPermission ? "com.bradator.global.ACTION_ALERT_PERMISSION_DENIED" : "com.bradator.global.ACTION_NORMAL_PERMISSION_DENIED"));
								
								finish();
							}
						})
						.setNegativeButton(getString(R.string.STR_setting), new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Setting
								Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
								intent.setData(Uri.fromParts("package", getPackageName(), null));
								startActivityForResult(intent, settingRequestCode);
							}
						}).show();
			} else {
				// 모든권한 체크 완료 처리
				setResult(Activity.RESULT_OK);
				sendBroadcast(new Intent(alertPermission ? "com.bradator.global.ACTION_ALERT_PERMISSION_GRANTED" : "com.bradator.global.ACTION_NORMAL_PERMISSION_GRANTED"));
				finish();
			}
		}
	}
	private void handlePermissionDenied(String permission) {
		LogUtil.info(tag, "initPermissionDenied(" + permission + ")");

		// shouldShowRequestPermissionRationale returns false after a denial with the
		// do-not-ask-again choice, so such a permission can only be granted from system settings.
		if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			permissionDenied = true;
		}
	}

	private void handlePermissionGranted(String permission) {
		LogUtil.info(tag, "initPermissionGranted(" + permission  + ")");

		// Only call log and SMS grants trigger extra work; other permissions get just the log
		// line.
		switch (permission) {
			case Manifest.permission.READ_CALL_LOG: {	// 수신전화 처리
				// Call log access enables the badge listener and the application's receivers and
				// data binding; the casts require the application object to be the app's own
				// class.
				BadgeManager.getInstance().setListener(this);

				// add receivers
				((WhoWhoAPP) getApplicationContext()).initReceivers();
				((WhoWhoAPP) getApplicationContext()).initDataBinding();
				break;
			}
			case Manifest.permission.READ_SMS: {	// 내전화번호 수집처리

				// The phone number is stored only when it is non-empty.
				String phoneNumber = StringUtil.getMyPhoneNumber(getApplicationContext());
				if(!StringUtil.isEmpty(phoneNumber)) {
					AppSettings.isProviderMode().setPhoneNumberTemp(getApplicationContext(), phoneNumber);
				}
				break;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On return from app details, the screen finishes with RESULT_OK and a granted broadcast
		// only when no required permission is left; otherwise it stays open.
		if (requestCode == settingRequestCode) {
			String[] permissions = CommonUtil.getAllRequiredPermissions(getApplicationContext());
			if (permissions.length == 0) {
				// 필수권한 체크 완료 처리
				BadgeManager.getInstance().setListener(this);

				// add receivers
				((WhoWhoAPP) getApplicationContext()).initReceivers();
				((WhoWhoAPP) getApplicationContext()).initDataBinding();

				setResult(Activity.RESULT_OK);
				sendBroadcast(new Intent(alertPermission ? "com.bradator.global.ACTION_ALERT_PERMISSION_GRANTED" : "com.bradator.global.ACTION_NORMAL_PERMISSION_GRANTED"));
				finish();
			}
		} else if (requestCode == overlayRequestCode) {
			// 안드로이드 마시멜로 이상에서만 처리됨.
			if (Build.VERSION.SDK_INT >= 23) {
				if (Settings.canDrawOverlays(getApplicationContext())) {
					setResult(Activity.RESULT_OK);
					sendBroadcast(new Intent( alertPermission ? "com.bradator.global.ACTION_ALERT_PERMISSION_GRANTED" : "com.bradator.global.ACTION_NORMAL_PERMISSION_GRANTED"));
				} else {
					setResult(Activity.RESULT_OK);
				}

				startActivity(new Intent(this, AtvMain.class));
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		
		if (alertPermission) {
			// The message and button labels follow alertPermission; one listener handles both
			// variants.
			dialog = dialogFactory.createButtonsDialog(this, getString(R.string.warning_not_agreed_alert_permission), false, new String[]{getString(R.string.STR_setting), getString(R.string.STR_set_next)}).create();
		} else {
			dialog = dialogFactory.createButtonsDialog(this, getString(R.string.dialog_message_no_grant_all_permission), false, new String[]{getString(R.string.STR_ok), getString(R.string.STR_end)}).create();
		}
		
		dialogFactory.setButtonListener(new DialogHelper.ButtonListener() {
			
			@Override
			public void onButtonClick(DialogInterface dialog, int which) {
				switch(which) {
					// A which value of 1 presets RESULT_CANCELED and opens the settings screen for
					// the current path, keeping this activity open so its return reaches
					// onActivityResult.
					case 1:
						setResult(Activity.RESULT_CANCELED);
						
						try {
							if (!alertPermission) {
								Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
								intent.setData(Uri.fromParts("package", getPackageName(), null));
								startActivityForResult(intent, settingRequestCode);
							} else {
								startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), overlayRequestCode);
							}
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						
						break;
					// A which value of 2 moves on to the main screen and finishes with
					// RESULT_CANCELED.
					case 2:
						setResult(Activity.RESULT_CANCELED);
						startActivity(new Intent(AtvPermissionTutorial.this, AtvMain.class));
						finish();
						break;
				}
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps its window from outliving the activity.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
}
