/*
 * Runs the message card as a service that draws a view in an overlay window instead of an
 * activity. onCreate builds and binds the view, adds the overlay and listens for the home key.
 * Each onStartCommand fills the card for one message, shows the local caller-ID at once and starts
 * a RowNumberLoader; its answer reaches onValueChanged, which rebinds the caller views and
 * buttons. scidObject, viewBuilder and phoneNumber are shared by the click handlers and change
 * with each message. Every way out goes through finishSmsTheme, and onDestroy then undoes what
 * onCreate added.
 */
package com.bradator.global.callui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.main.AtvMain;
import com.bradator.global.atv.more.AtvNotifySender;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.atv.util.UsimImageView;
import com.bradator.global.common.Constants;
import com.bradator.global.domain.NumberInfo;
import com.bradator.global.fragment.recent.FrgLinkyPopup;
import com.bradator.global.listener.ValueListener;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.RowNumberLoader;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.ImageTextButton;
import com.bradator.global.widget.SVGImageView;
import com.bradator.global.widget.TopScreenBaseView;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The message card: an overlay shown when an SMS or MMS arrives, with the sender's caller-ID (from
 * the local database at once, then from the server), the message with its links, the reply, call,
 * block and report buttons and the smishing check of the message's link. The twin of EndTheme.
 * Started with action "SMS" or "MMS".
 */
public class SmsTheme extends Service implements View.OnClickListener, View.OnTouchListener,
		SmsThemeCallback, ValueListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no card service is alive.
	 */
	public static SmsTheme instance = null;
	private static final String logTag = "SmsTheme";
	/**
	 * Prefixes put before a link's text in the Uri handed to FrgLinkyPopup, telling a web address
	 * from a phone number.
	 */
	private static final String SCHEME_WEB = "WhoWholinkpopup_weburl:";
	private static final String SCHEME_PHONE = "WhoWholinkpopup__phone:";

	TextView tvPhoneNumber;
	TextView tvRecentTime;
	SVGImageView rivPhoto;
	ImageView rivPhoto2;
	LinearLayout llMemoView;
	TextView tvMemo;
	LinearLayout llTopDataTextView;
	TextView tvTopTextView_body;
	TextView tvTopTextView_head;
	TextView tvMidTextView_body;
	TextView tvMidTextView_more;
	TextView tvBottomTextView;
	RelativeLayout rlInfoView;
	RelativeLayout rlData;
	ImageButton btClose;
	LinearLayout llFuncBt01;
	TextView btn_sms_alyac_search;
	TextView tvCount;
	ImageView ivCount;
	RelativeLayout rlCount;
	RelativeLayout rlOEMSMSbtView;
	LinearLayout btOEMSMS;
	RelativeLayout rlSMSView;
	TextView tvSMSWarning;
	TextView tvSMS;
	LinearLayout lyBannerContainer;
	View bannerShadowBottom;
	ImageTextButton itbFuncBt01;
	ImageTextButton itbFuncBt02;
	ImageTextButton itbFuncBt03;
	ImageTextButton itbFuncBt04;
	ImageTextButton itbFuncBt05;
	TextView ibGoRecent;
	TextView tvFloatingView;
	RelativeLayout rlFloatingView;
	UsimImageView ivDualSim;

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;
	private TopScreenBaseView baseView = null;
	private Unbinder unbinder = null;
	private BroadcastReceiver homekeyReceiver = null;
	/**
	 * True only once addView succeeded, so onDestroy removes the view only from a window it was
	 * added to.
	 */
	private boolean overlayAdded = false;

	/**
	 * Replaced by every new message and by the server's answer; the function buttons are given the
	 * same object.
	 */
	private SCIDObject scidObject = null;
	private CallUIHelper viewBuilder = null;
	private RowNumberLoader popupLoader = null;
	private String phoneNumber = "";
	/**
	 * The first web address of the current message, or null; the smishing button opens it.
	 */
	private String firstLink = null;
	/**
	 * Raw touch Y and window Y at ACTION_DOWN, from which each move is measured.
	 */
	private float touchStartY = 0.0f;
	private int touchStartWindowY = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Sent before the view is built, so it goes out even when building fails.
		sendBroadcast(new Intent("WHOWHO_END_SMS_CREATE_SERVICE"));
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		baseView = new CallUIHelper(getApplicationContext(), null).createEndSmsView(getApplicationContext());
		// Without a view there is nothing to show: the service stops, and any later onStartCommand
		// returns early on the null baseView.
		if (baseView == null) {
			stopSelf();
			return;
		}
		// ButterKnife fills the view fields from baseView, so it must run before any of them is
		// used, as the tag loop below does.
		unbinder = ButterKnife.bind(this, baseView);
		for (ImageTextButton button : getFuncButtons()) {
			button.setTag("sms");
		}
		addOverlayView();

		homekeyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// ACTION_CLOSE_SYSTEM_DIALOGS is sent for other reasons too; only the "homekey"
				// reason closes the card.
				if ("homekey".equals(intent.getStringExtra("reason"))) {
					finishSmsTheme();
				}
			}
		};
		registerReceiver(homekeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	private ImageTextButton[] getFuncButtons() {
		return new ImageTextButton[] { itbFuncBt01, itbFuncBt02, itbFuncBt03, itbFuncBt04, itbFuncBt05 };
	}

	/**
	 * "SMS" gives the sender in phoneNumberDis (PHONE_NUMBER from the receiver), "MMS" in
	 * PHONE_NUMBER or address; the text is contentDis, or mmsText from MmsService.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a view that failed to build leaves the service as it is.
		// START_NOT_STICKY keeps the system from restarting it with a null intent.
		if (intent == null || baseView == null) {
			return START_NOT_STICKY;
		}
		String message;
		if ("MMS".equals(intent.getAction())) {
			// firstOf never returns null, so phoneNumber and message are at worst "".
			phoneNumber = firstOf(intent.getStringExtra("PHONE_NUMBER"), intent.getStringExtra("address"));
			message = firstOf(intent.getStringExtra("contentDis"), intent.getStringExtra("mmsText"));
		} else {
			phoneNumber = firstOf(intent.getStringExtra("phoneNumberDis"), intent.getStringExtra("PHONE_NUMBER"));
			message = firstOf(intent.getStringExtra("contentDis"), intent.getStringExtra("contentOri"));
		}
		String date = intent.getStringExtra("EXTRA_KEY_DATE");
		// With no date extra the card shows the current time in the "MM/dd HH:mm" pattern, e.g.
		// "03/07 14:05".
		tvRecentTime.setText(StringUtil.isEmpty(date) ? StringUtil.formatDate(new Date(), "MM/dd HH:mm") : date);

		// The local database row gives the first caller-ID, shown before the server answers.
		scidObject = new SCIDObject(getApplicationContext(), phoneNumber,
				DbHelper.getInstance(getApplicationContext()).getNumberInfo(phoneNumber));
		scidObject.setVIEW_TYPE(SCIDObject.TYPE_CALLEND);
		setupViews(message);

		// The server's caller-ID follows through onValueChanged.
		if (popupLoader != null) {
			// A loader still running for the previous message is cancelled before a new one starts
			// for this sender.
			popupLoader.cancel();
		}
		popupLoader = new RowNumberLoader(getApplicationContext(), 49, phoneNumber, this);
		baseView.requestFocus();
		return START_NOT_STICKY;
	}

	/**
	 * An empty a counts as missing: ("", "123") gives "123", and (null, null) gives "".
	 */
	private static String firstOf(String a, String b) {
		return !StringUtil.isEmpty(a) ? a : b == null ? "" : b;
	}

	private void setupViews(String message) {
		// A new CallUIHelper is made for each message around its scidObject; a server answer
		// rebinds it through viewBuilder.bind.
		viewBuilder = new CallUIHelper(getApplicationContext(), scidObject);
		tvPhoneNumber.setText(StringUtil.getDisplayPhoneNumber(this, phoneNumber));
		viewBuilder.setBottomMenu(false, itbFuncBt01, itbFuncBt02, itbFuncBt03, itbFuncBt04, itbFuncBt05);
		for (ImageTextButton button : getFuncButtons()) {
			button.bind(this, scidObject);
		}
		bindCallerViews(scidObject);
		viewBuilder.setMemoView(rlInfoView, llMemoView, tvMemo);
		showMessage(message);

		// Banner, its shadow and the floating view are hidden on every message.
		lyBannerContainer.setVisibility(View.GONE);
		bannerShadowBottom.setVisibility(View.GONE);
		rlFloatingView.setVisibility(View.GONE);
		ibGoRecent.setVisibility(scidObject.getMidPos() == 5 ? View.GONE : View.VISIBLE);
	}

	/** Contacts show their photo and name; other numbers what the caller-ID holds. */
	private void bindCallerViews(SCIDObject object) {
		// For a contact the caller-ID rows are skipped, and the photo views keep the visibility
		// they last had.
		if (object.isAddressNumber) {
			viewBuilder.setPhotoAndName(rivPhoto, tvMidTextView_body, llTopDataTextView, tvBottomTextView);
			return;
		}
		// midPos, returned by the middle line, decides what the top and bottom lines and the icon
		// show.
		int midPos = viewBuilder.setMidTextView(0, tvMidTextView_body);
		viewBuilder.setBottomLayout(midPos, llTopDataTextView, tvTopTextView_head, tvTopTextView_body);
		viewBuilder.setBottomTextView(midPos, tvBottomTextView, Constants.BOTTOM_TEXT_OPTION);
		// A custom theme shows its icon in rivPhoto2 and hides rivPhoto, otherwise the reverse, so
		// exactly one of them is visible after this branch.
		boolean customTheme = CommonUtil.hasCustomTheme(getApplicationContext());
		rivPhoto2.setVisibility(customTheme ? View.VISIBLE : View.GONE);
		rivPhoto.setVisibility(customTheme ? View.GONE : View.VISIBLE);
		if (customTheme) {
			viewBuilder.loadIcon(midPos, rivPhoto2);
		} else {
			viewBuilder.loadPhotoIcon(midPos, rivPhoto);
		}
	}

	/**
	 * The message with its web addresses and phone numbers as links to the link check. The
	 * smishing check and the warning show only when the message holds a web address.
	 */
	private void showMessage(String message) {
		SpannableString text = new SpannableString(message);
		// Web addresses are linked first, so a number inside an address is already spanned and the
		// phone pass skips it. The phone pass's first match is not kept.
		firstLink = addLinks(text, Patterns.WEB_URL, SCHEME_WEB);
		addLinks(text, Patterns.PHONE, SCHEME_PHONE);
		tvSMS.setText(text);
		// LinkMovementMethod is what lets a tap reach the ClickableSpans.
		tvSMS.setMovementMethod(LinkMovementMethod.getInstance());
		btn_sms_alyac_search.setText(R.string.STR_smishing_search);
		tvSMSWarning.setText(R.string.sms_link_warning);
		btn_sms_alyac_search.setVisibility(firstLink == null ? View.GONE : View.VISIBLE);
		tvSMSWarning.setVisibility(firstLink == null ? View.GONE : View.VISIBLE);
	}

	/** Spans each match that no link covers yet; returns the first match, or null. */
	private String addLinks(SpannableString text, Pattern pattern, final String scheme) {
		String first = null;
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			// A ClickableSpan over the range means an earlier pass already linked this text.
			if (text.getSpans(m.start(), m.end(), ClickableSpan.class).length > 0) {
				continue;
			}
			// Captured per match, so each span opens its own text.
			final String link = m.group();
			first = first == null ? link : first;
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openLink(scheme, link);
				}
			}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return first;
	}

	/** FrgLinkyPopup checks a web address for smishing before opening it, or saves a number. */
	private void openLink(String scheme, String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + link), this, FrgLinkyPopup.class);
		// A service has no task of its own, so NEW_TASK is needed to start an activity; SINGLE_TOP
		// reuses the popup when it is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finishSmsTheme();
	}

	/**
	 * The caller's extras name the next screen in TO_SEND_ACTIVITY, and the intent itself goes to
	 * AtvNotifySender.
	 */
	private void openNotifySender(Intent intent) {
		intent.setClass(getApplicationContext(), AtvNotifySender.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finishSmsTheme();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btClose:
		case R.id.ibFloatingView:
			finishSmsTheme();
			break;
		case R.id.btn_sms_alyac_search:
			if (firstLink != null) {
				openLink(SCHEME_WEB, firstLink);
			}
			break;
		case R.id.btOEMSMS:
		case R.id.rlSMSView:
			ActionUtil.sendSmsIntentWithFlags(getApplicationContext(), phoneNumber);
			finishSmsTheme();
			break;
		case R.id.ibGoRecent:
			openNotifySender(new Intent().putExtra("TO_SEND_ACTIVITY", AtvMain.class.getName())
					.putExtra("setMain", WhoWhoAPP.CODE_ZERO));
			break;
		case R.id.rlData:
			// A missing caller-ID or a private number has no detail page, so the tap only closes
			// the card.
			if (scidObject == null || StringUtil.isPrivateNumber(this, scidObject.SCH_PH)) {
				finishSmsTheme();
				break;
			}
			openNotifySender(new Intent().putExtra("PHONE_NUMBER", scidObject.SCH_PH)
					.putExtra("TO_SEND_ACTIVITY", AtvRecentDetail.class.getName()));
			break;
		default:
			break;
		}
	}

	/** The server's answer replaces the local caller-ID; none leaves the local one. */
	@Override
	public void onValueChanged(String number, Object obj, boolean isSpecial) {
		// Anything other than a NumberInfo is ignored, and so is an answer that arrives after
		// onDestroy cleared baseView.
		if (!(obj instanceof NumberInfo) || baseView == null) {
			return;
		}
		SCIDObject object = new SCIDObject(this, number, (NumberInfo) obj);
		object.setVIEW_TYPE(SCIDObject.TYPE_CALLEND);
		scidObject = object;
		// viewBuilder, the buttons and the caller views all move to the new object, so later
		// clicks act on the server's data.
		viewBuilder.bind(getApplicationContext(), object);
		for (ImageTextButton button : getFuncButtons()) {
			button.setScidObject(object);
		}
		bindCallerViews(object);
	}

	@Override
	public void onEnabledChanged(boolean isEnabled) {
		if (rivPhoto != null) {
			rivPhoto.setProgressVisibility(isEnabled ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onAction() {
		finishSmsTheme();
	}

	private void addOverlayView() {
		// Without overlay permission a notification asks for it, and the card ends before any
		// window is added.
		if (!CommonUtil.canDrawOverTop(getApplicationContext())) {
			CommonUtil.showSpecialAccessNotification(getApplicationContext(),
					getString(R.string.noti_warning_permission_deny_alert), true);
			finishSmsTheme();
			return;
		}
		// TYPE_SYSTEM_ALERT can no longer be used for overlays from API 26, so
		// TYPE_APPLICATION_OVERLAY is taken there. FLAG_NOT_TOUCH_MODAL lets touches outside the
		// card reach the windows below. FLAG_WATCH_OUTSIDE_TOUCH reports those touches as
		// ACTION_OUTSIDE.
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// The width is the display's shorter side, so the card keeps the same width in landscape.
		layoutParams = new WindowManager.LayoutParams(CommonUtil.getDisplayMinSide(getApplicationContext()),
				WindowManager.LayoutParams.WRAP_CONTENT, type,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		// In Korea the card sits 80 dp below the top. Elsewhere it is centred, and y then offsets
		// it from the centre.
		if (CountryUtil.getInstance().isKorea()) {
			layoutParams.gravity = Gravity.TOP;
			layoutParams.y = ImageUtil.dpToPx(getApplicationContext(), 80);
		} else {
			layoutParams.gravity = Gravity.CENTER;
		}
		// A failed addView is reported and stops the service, and overlayAdded stays false.
		try {
			windowManager.addView(baseView, layoutParams);
			overlayAdded = true;
			baseView.setOnTouchListener(this);
		} catch (Exception e) {
			LogUtil.reportCrash(e);
			finishSmsTheme();
		}
	}

	/** Dragging moves the card up and down. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = event.getRawY();
			// The raw screen Y does not shift as the window moves. A drag down of 50 px from
			// window y 200 sets y to 250.
			touchStartWindowY = layoutParams.y;
			break;
		case MotionEvent.ACTION_MOVE:
			layoutParams.y = touchStartWindowY + (int) (event.getRawY() - touchStartY);
			windowManager.updateViewLayout(baseView, layoutParams);
			break;
		case MotionEvent.ACTION_CANCEL:
		// Outside touches are consumed but leave the card open.
		case MotionEvent.ACTION_OUTSIDE:
			return true;
		default:
			break;
		}
		return false;
	}

	private void finishSmsTheme() {
		if (baseView != null) {
			// The view is hidden at once; it leaves the window only in onDestroy.
			baseView.setVisibility(View.GONE);
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		if (popupLoader != null) {
			popupLoader.cancel();
		}
		// Receiver, overlay and bindings are released inside one try, and an exception there is
		// logged.
		try {
			if (homekeyReceiver != null) {
				unregisterReceiver(homekeyReceiver);
			}
			if (overlayAdded) {
				windowManager.removeView(baseView);
			}
			if (unbinder != null) {
				unbinder.unbind();
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		// Cleared last, so a late onValueChanged or onStartCommand returns early.
		baseView = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The card is only started, never bound.
		return null;
	}
}
