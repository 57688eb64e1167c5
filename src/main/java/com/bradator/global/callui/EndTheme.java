/*
 * Shows a floating overlay window above other apps after a phone call ends or is missed, filled
 * with caller data from a serialized SCIDObject in the start intent. onCreate builds the view
 * tree, attaches it through WindowManager and registers receivers that show, hide or dismiss it on
 * screen, cover and home-key events. onStartCommand then fills in the call time and icon, binds
 * caller info, buttons and an optional banner. A RowNumberLoader can deliver newer number data
 * later through onValueChanged, which rebinds the views. Exits go through finishCallEnd, and
 * onDestroy removes the window and the receivers.
 */
package com.bradator.global.callui;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.bradator.global.atv.recent.AtvAddShare;
import com.bradator.global.atv.recent.AtvAddSpam;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.atv.util.UsimImageView;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.domain.NumberInfo;
import com.bradator.global.domain.ads.AdsBehavior;
import com.bradator.global.listener.ValueListener;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.RowNumberLoader;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.CacheWebImageView;
import com.bradator.global.widget.ImageTextButton;
import com.bradator.global.widget.SVGImageView;
import com.bradator.global.widget.TopScreenBaseView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Stack;

import org.json.JSONObject;

/**
 * Implements click, touch, theme-callback and value-listener interfaces so this one service can be
 * handed to the views, the buttons and the RowNumberLoader as their listener.
 */
public class EndTheme extends Service implements View.OnClickListener,
		View.OnTouchListener, SmsThemeCallback, ValueListener {
	public EndTheme() {
		super();
	}

	/**
	 * Holds the running service from onCreate until onDestroy clears it; it is null whenever no
	 * end-call overlay service exists.
	 */
	public static EndTheme instance = null;
	private final String logTag = "EndTheme";
	/**
	 * Extra key and value compared in the home-key receiver; only an ACTION_CLOSE_SYSTEM_DIALOGS
	 * broadcast whose reason equals homeKeyReason dismisses the overlay.
	 */
	private final String reasonExtraKey = "reason";
	private final String homeKeyReason = "homekey";
	/**
	 * Read from the theme-size setting in findViews on each creation.
	 */
	private int adSetting = 0;
	/**
	 * State values matched against accessory and cover broadcast extras; the cover receiver
	 * declares its own copies with the same values, which shadow these inside it.
	 */
	public static final int COVER_OPEN = 0;
	public static final int COVER_CLOSE = 1;
	public static final int ACCESSORY_OPEN = 6;
	public static final int ACCESSORY_CLOSE = 5;
	public static final int LG_OPEN = 0;
	public static final int LG_CLOSE = 1;
	/**
	 * Call-state codes exposed as public constants.
	 */
	public static final int CALL_STATE_OFFHOOK = 2;
	public static final int CALL_STATE_IDLE = 3;

	/**
	 * Created in addOverlayView; onTouch rewrites layoutParams.y and pushes it back through
	 * windowManager to drag the window.
	 */
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;

	/**
	 * Caller data read from the start intent, or rebuilt from the local database in DEV_MODE.
	 * applyScidObject binds newer data to views and buttons without replacing this field, so the
	 * share, spam and click-stat code keeps reading the object from the start intent.
	 */
	private SCIDObject scidObject = null;
	/**
	 * networkFail selects the special-number layout in setupViews; progressShowing defaults to
	 * true, and only false hides the photo spinner in hideProgress.
	 */
	private boolean networkFail = false;
	private boolean progressShowing = false;
	private String phoneNumber = "";
	/**
	 * Overwritten from EXTRA_KEY_RECEIVE_CALL on each start, defaulting to false.
	 */
	boolean receiveCall = false;

	// Broadcast receivers
	private BroadcastReceiver homekeyReceiver;
	private BroadcastReceiver coverReceiver;
	private BroadcastReceiver lockscreenReceiver;

	private Stack<AdsBehavior> adsBehaviorStack = new Stack<AdsBehavior>();

	// Views
	private TopScreenBaseView baseView = null;
	/**
	 * Two photo views share one slot: bindMidPosViews shows photoView2 when a custom theme is
	 * installed and photoView otherwise, hiding the other.
	 */
	private SVGImageView photoView = null;
	private ImageView photoView2 = null;
	private ImageView badgeView = null;
	private TextView numberText = null;
	private TextView recentTimeText = null;
	private ImageView callTypeIcon = null;
	private UsimImageView dualSimImageView;
	/**
	 * Missed-call end time as "HH:mm:ss", set in updateRecentInfo and split there into an am/pm
	 * label.
	 */
	private String callEndTime = null;

	private LinearLayout memoLayout = null;
	private TextView memoText = null;
	private RelativeLayout infoLayout = null;
	private RelativeLayout dataLayout = null;
	private LinearLayout topDataLayout = null;
	private TextView topHeadText = null;
	private TextView topBodyText = null;
	private TextView midBodyText = null;
	private TextView midMoreText = null;
	private TextView bottomText = null;

	private RelativeLayout countLayout = null;
	private TextView countText = null;
	private ImageView countIcon = null;

	private LinearLayout bannerContainer = null;
	private View bannerShadow = null;

	private LinearLayout funcLayout = null;
	private ImageButton closeButton = null;
	private ImageTextButton funcButton1 = null;
	private ImageTextButton funcButton2 = null;
	private ImageTextButton funcButton3 = null;
	private ImageTextButton funcButton4 = null;
	private ImageTextButton funcButton5 = null;
	private TextView goRecentView = null;
	private CacheWebImageView floatingImageView = null;
	private TextView floatingTextView = null;
	private RelativeLayout floatingLayout = null;

	/**
	 * Created in setupViews, or in applyScidObject if data arrives first; bindMidPosViews does
	 * nothing while it is null.
	 */
	private CallUIHelper viewBuilder;

	/**
	 * Value returned by CallUIHelper.setBottomMenu when the five bottom buttons are configured.
	 */
	private int buttonState = 0;

	private KeyguardManager keyguardManager = null;
	private ThemeColorManager commonManager;
	/**
	 * Statistics code chosen in setupViews and sent when the floating view is clicked; it stays
	 * null until setupViews runs.
	 */
	private String statCode;

	/**
	 * At most one loader is kept; each place that starts one cancels the previous one first.
	 */
	private RowNumberLoader popupLoader;

	int defaultIconCount = 9;
	private int themeIndex = 0;

	protected Dialog dialog = null;

	// Touch tracking for dragging the overlay vertically
	private float portraitTouchStart = 0.0f;
	/**
	 * Drag state is kept separately per orientation: the raw touch Y and the window y are captured
	 * on ACTION_DOWN, and portraitY and landscapeY hold the last dragged y, clamped to 0 on
	 * ACTION_UP.
	 */
	private float landscapeTouchStart = 0.0f;
	private float portraitStartY = 0.0f;
	private float landscapeStartY = 0.0f;
	private float portraitRawY = 0.0f;
	private float landscapeRawY = 0.0f;
	private int portraitY = 0;
	private int landscapeY = -1;

	/**
	 * Steps run in a fixed order: findViews must build baseView before addOverlayView attaches it,
	 * and the null checks register each receiver at most once per instance.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
		// Announces creation of the service with a custom broadcast action before any view is
		// built.
		sendBroadcast(new Intent("WHOWHO_END_SMS_CREATE_SERVICE"));
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Find views
		this.findViews();

		// Add overlay view
		this.addOverlayView();

		// Screen off, screen on and user-present events drive the visibility logic in
		// createLockscreenReceiver.
		if (lockscreenReceiver == null) {
			lockscreenReceiver = createLockscreenReceiver();

			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_USER_PRESENT);
			registerReceiver(lockscreenReceiver, intentFilter);
			LogUtil.info("tester_receiver", "EndTheme add lockscreen_receiver");
		}
		// Listens for the two vendor-specific accessory and cover actions handled in
		// createCoverReceiver.
		if (coverReceiver == null) {
			coverReceiver = createCoverReceiver();

			final IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("com.lge.android.intent.action.ACCESSORY_EVENT");
			intentFilter
					.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
			registerReceiver(coverReceiver, intentFilter);
			LogUtil.info("tester_receiver", "EndTheme add lgCoverReceiver");
		}
		// ACTION_CLOSE_SYSTEM_DIALOGS is how the home-key press is detected; the reason extra is
		// checked inside the receiver.
		if (homekeyReceiver == null) {
			homekeyReceiver = createHomekeyReceiver();
			final IntentFilter receiverFilter = new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(homekeyReceiver, receiverFilter);
			LogUtil.info("tester_receiver", "EndTheme add homekeyEnventReceiver");
		}

	}

	/**
	 * Each of the two actions carries its state in a different extra; a missing extra reads as -1
	 * and is ignored, open states show the overlay, close states hide it, and any other value
	 * changes nothing.
	 */
	private BroadcastReceiver createCoverReceiver() {
		return new BroadcastReceiver() {
			private final String receiverName = "QuickCoverReceiver";
			// These local constants shadow the outer fields of the same names and carry the same
			// values.
			public static final int COVER_OPEN = 0;
			public static final int COVER_CLOSE = 1;

			public static final int ACCESSORY_OPEN = 6;
			public static final int ACCESSORY_CLOSE = 5;

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null)
					return;
				if (intent.getAction().equals(
						"com.lge.android.intent.action.ACCESSORY_EVENT")) {
					final int current = intent.getIntExtra(
							"com.lge.android.intent.extra.ACCESSORY_STATE", -1);

					if (current == -1) {
						return;
					}

					if (current == ACCESSORY_OPEN) {
						showView2();
					} else if (current == ACCESSORY_CLOSE) {
						hideView2();
					}

				} else if (intent.getAction().equals(
						"com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {
					final int current = intent.getIntExtra(
							"com.lge.intent.extra.ACCESSORY_COVER_STATE", -1);

					if (current == -1) {
						return;
					}

					if (current == COVER_OPEN) {
						showView2();
					} else if (current == COVER_CLOSE) {
						hideView2();
					}
				}
			}

		};
	}

	/**
	 * User-present always shows the overlay; screen-on shows it only when the keyguard is not
	 * restricting input, and every other case, including screen-off or screen-on while still
	 * locked, hides it. The overlay therefore stays hidden on the lock screen until the user
	 * unlocks.
	 */
	private BroadcastReceiver createLockscreenReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null)
					return;
				LogUtil.debug(logTag, "============DEV NewEndThemeService Receiver : "
								+ intent.getAction());
				if (baseView != null && intent != null) {
					if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
						showView2();
					} else if (intent.getAction()
							.equals(Intent.ACTION_SCREEN_ON)
							&& keyguardManager != null
							&& (!keyguardManager
									.inKeyguardRestrictedInputMode())) {
						showView2();
					} else {
						hideView2();
					}
				}
			}
		};

	}

	/**
	 * Only a close-system-dialogs broadcast whose reason extra equals homeKeyReason ends the
	 * service; other reasons and a null reason are ignored.
	 */
	private BroadcastReceiver createHomekeyReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.info(logTag, "BroadcastReceiver");
				if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
					final String reason = intent.getStringExtra(reasonExtraKey);
					LogUtil.info(logTag, "reason : " + reason);
					if (reason != null && reason.equals(homeKeyReason)) {
						finishCallEnd();
					}
				}
			}
		};
	}

	/**
	 * Every path returns START_NOT_STICKY, so the system does not recreate the service with a null
	 * intent after killing it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent == null) {
			LogUtil.info(logTag, "EndThee onStartCommand, intent is null!!");
			return START_NOT_STICKY;
		}

		// In game no-interruption mode the overlay is closed at once, before any extras are read.
		if(CommonUtil.isGameNoInterruption(getApplicationContext())){
			finishCallEnd();
			return START_NOT_STICKY;
		}

		// Must be set before updateRecentInfo, which uses commonManager to tint the call-type icon
		// under a custom theme.
		commonManager = ThemeColorManager.getInstance();

		this.networkFail = intent.getBooleanExtra(
				"isNetworkFail", false);
		this.progressShowing = intent.getBooleanExtra(
				"isProgressShowing", true);
		this.phoneNumber = intent
				.getStringExtra("phoneNumber");
		// Writes the static isMissedCall, which the share, floating and detail click handlers read
		// later to pick their statistics category.
		isMissedCall = intent.getBooleanExtra(
				"EXTRA_KEY_IS_MISSING_CALL", false);
		boolean isRejectCall = intent.getBooleanExtra(
				"EXTRA_KEY_REJECT_CALL", false);

		receiveCall = intent.getBooleanExtra(
				"EXTRA_KEY_RECEIVE_CALL", false);

		// A missing bundle, wrong type or null object throws here and is only logged, leaving
		// scidObject as it was (null on a first start); the check after the DEV_MODE branch then
		// stops the normal path.
		try {
			this.scidObject = (SCIDObject) intent.getBundleExtra("SCIDBundle")
					.getSerializable("SCIDObject");
			this.scidObject.setVIEW_TYPE("TYPE_CALLEND");
		} catch (Exception e) {
			LogUtil.debug(logTag, "onStartCommand e : " + e);
		}

		// baseView is null when findViews could not build the layout; nothing can be bound then.
		if (baseView == null) {
			LogUtil.error(logTag, "[DEV] baseView is null!!");
			return START_NOT_STICKY;
		}

		// DEV_MODE ignores the intent's SCIDObject and rebuilds it from the local database, then
		// also starts a RowNumberLoader with code 41 that receives this service as its listener.
		if (intent.getBooleanExtra("DEV_MODE", false)) {

			LogUtil.info(logTag, "[DEV] DEV_MODE : "
					+ intent.getBooleanExtra("DEV_MODE", false));
			this.scidObject = new SCIDObject(getApplicationContext(),
					this.phoneNumber, DbHelper.getInstance(
							getApplicationContext()).getNumberInfo(
							this.phoneNumber));
			this.scidObject.setVIEW_TYPE("TYPE_CALLEND");

			this.updateRecentInfo(intent, isMissedCall, isRejectCall);
			this.hideProgress();
			this.setupViews(isMissedCall);
			this.setListeners();

			if (this.popupLoader != null) {
				this.popupLoader.cancel();
			}
			this.popupLoader = new RowNumberLoader(getApplicationContext(),
					41, this.phoneNumber,
					this);
			baseView.requestFocus();
			LogUtil.info(logTag, "[DEV] baseView.isFocused() : " + baseView.isFocused());
			return START_NOT_STICKY;
		}
		if (this.scidObject == null) {
			LogUtil.info(logTag, "EndThee onStartCommand, scidObject is null!!");
			return START_NOT_STICKY;
		}
		// Order matters: updateRecentInfo sets the time and icon, setupViews creates viewBuilder
		// that bindMidPosViews needs, and setListeners binds the buttons to scidObject only after
		// setupViews has configured them.
		this.updateRecentInfo(intent, isMissedCall, isRejectCall);
		this.hideProgress();
		this.setupViews(isMissedCall);
		this.setListeners();
		baseView.requestFocus();
		LogUtil.info(logTag, "[DEV] baseView.isFocused() : " + baseView.isFocused());
		return START_NOT_STICKY;
	}

	/**
	 * Hides the spinner only when the caller passed isProgressShowing=false; when the extra is
	 * absent the default true keeps it visible.
	 */
	private void hideProgress() {
		if (!this.progressShowing && this.photoView != null) {
			this.photoView.setProgressVisibility(View.GONE);
		}
	}

	/**
	 * Picks one of three bindings: contact data when the number is in the address book, the
	 * network-failure layout, or the mid-position layout. It then restyles the bottom text, sets
	 * the memo and floating views, chooses the stat code and sends a display event, and finally
	 * adds or hides the banner.
	 */
	private void setupViews(boolean isMissed) {
		// setup views
		viewBuilder = new CallUIHelper(getApplicationContext(),
				this.scidObject);
		this.funcLayout.setVisibility(View.VISIBLE);

		this.numberText
				.setText(StringUtil.getDisplayPhoneNumber(this, phoneNumber));
		buttonState = this.viewBuilder.setBottomMenu(isMissed, funcButton1,
				funcButton2, funcButton3, funcButton4, funcButton5);

		// For contacts the whole data area opens the detail screen, so the bottom text is made
		// non-clickable.
		if (this.scidObject.isAddressNumber) {
			viewBuilder.setPhotoAndName(this.photoView, midBodyText,
					topDataLayout, bottomText);
			bottomText.setOnClickListener(null);
			bottomText.setClickable(false);
			dataLayout.setOnClickListener(this);
			dataLayout.setClickable(true);

		} else if (networkFail) {
			showSpecialNumberButtons();
		} else {
			bindMidPosViews();
		}

		// Outside network failure the bottom text is stripped of its background, padding and
		// drawables so it reads as plain text; the network-failure branch keeps its clickable
		// look.
		if (!networkFail && bottomText != null
				&& bottomText.getVisibility() == View.VISIBLE) {
			ViewGroup.LayoutParams layoutParams = bottomText.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			bottomText.setBackgroundResource(R.drawable.transparent_background);
			bottomText.setPadding(0, 0, 0, 0);
			bottomText.setCompoundDrawables(null, null, null, null);
		}

		viewBuilder.setMemoView(infoLayout, memoLayout, memoText);

		boolean floatingTutorialComplete = AppSettings.getInstance()
				.isFloatingTutorialComplete(getApplicationContext());
		// The floating hint text is hidden once the tutorial is complete or whenever the number is
		// not a contact, and the image margins are zeroed so the image no longer leaves room for
		// the text.
		if (floatingTutorialComplete == true || this.scidObject.isAddressNumber == false) {
			floatingTextView.setVisibility(View.GONE);
			if(floatingImageView != null) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) floatingImageView.getLayoutParams();
				mlp.setMargins(0, 0, 0, 0);
				floatingImageView.setLayoutParams(mlp);
			}
		}
		// The floating layout is kept only in portrait orientation and only when the country check
		// reports Korea.
		if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ||
				!CountryUtil.getInstance().isKorea()){
			floatingLayout.setVisibility(View.GONE);
		}

		// Defaults to "104"; contacts give "102", mid-position 5 gives "103", and mid-positions
		// 17, 18, 19 or 99 give "105" only with no block count and an empty ADDR_NM. Example:
		// midPos 18, BLOCK_CNT 0, ADDR_NM "" gives "105", while BLOCK_CNT 3 keeps "104".
		statCode = "104";

		if (this.scidObject.isAddressNumber) {
			statCode = "102";
		} else if (scidObject.getMidPos() == 5) {
			statCode = "103";

		} else if (scidObject.getMidPos() == 17
				|| scidObject.getMidPos() == 18
				|| scidObject.getMidPos() == 19
				|| scidObject.getMidPos() == 99) {
			if (scidObject.BLOCK_CNT == 0
					&& StringUtil.isNullOrEmpty(scidObject.ADDR_NM)) {
				statCode = "105";
			}
		}

		// Missed and ended calls send to different event categories; the label is chosen by
		// contact, then mid-position 5, then all others.
		if (isMissed) {
			StatUtil.getInstance().sendEvent(
					getApplicationContext(),
					"2016_부재중창",
					"부재중창 노출",
					this.scidObject.isAddressNumber ? "연락처등록번호"
							: (scidObject.getMidPos() == 5) ? "114상호" : "모르는번호");

		} else {
			StatUtil.getInstance().sendEvent(
					getApplicationContext(),
					"2016_종료창",
					"종료창 노출",

					this.scidObject.isAddressNumber ? "연락처등록번호"
							: (scidObject.getMidPos() == 5) ? "114상호" : "모르는번호");
		}

		// The banner is built only for an ended, not missed, call with mid-position 99; in every
		// other case both the container and its shadow are hidden.
		if (!isMissed && scidObject.getMidPos() == 99) {
			addBannerView(getApplicationContext());
			this.bannerShadow.setVisibility(View.VISIBLE);
		} else {
			this.bannerContainer.setVisibility(View.GONE);
			this.bannerShadow.setVisibility(View.GONE);
		}

	}

	/**
	 * Concatenates three string arrays and draws one random index over the combined list, so each
	 * string is equally likely. The index range selects the layout: the first block gives a
	 * single-text share banner, the second a spam / not-spam pair and the third a yes / no pair.
	 * Example: sizes 2, 3 and 1 map indices 0–1 to A, 2–4 to B and 5 to C. At least one string
	 * must exist overall, since Random.nextInt(0) throws.
	 */
	private void addBannerView(final Context context) {
		ArrayList<String> typesA = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(
						R.array.call_end_banner_type_a)));
		ArrayList<String> typesB = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(
						R.array.call_end_banner_type_b)));
		ArrayList<String> typesC = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(
						R.array.call_end_banner_type_c)));
		ArrayList<String> types = new ArrayList<String>();

		types.addAll(typesA);
		types.addAll(typesB);
		types.addAll(typesC);

		Random rn = new Random();
		int index = rn.nextInt(types.size());

		View bannerView;
		bannerView = ViewUtil.inflate(this, R.layout.ad_call_end_share,
				null);
		ConstraintLayout bannerLayout = (ConstraintLayout) bannerView
				.findViewById(R.id.bannerShare);
		// Banner is full width with a fixed height of 40dp, converted to pixels for the current
		// density.
		bannerLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
				ConstraintLayout.LayoutParams.MATCH_PARENT, ImageUtil.dpToPx(context,
				40)));

		if (index < typesA.size()) {
			TextView ivTextView = (TextView) bannerView
					.findViewById(R.id.ad_call_end_iv_txt);
			AppCompatImageView ivImageView = (AppCompatImageView) bannerView
					.findViewById(R.id.ad_call_end_iv_share);

			ivImageView.setVisibility(View.VISIBLE);
			ivTextView.setVisibility(View.VISIBLE);
			ivTextView.setText(types.get(index));
			// In the type-A banner the whole view is clickable; types B and C react only to their
			// two text buttons.
			bannerView.setOnClickListener(view -> onShareClick(context, view));
		} else if (index < typesA.size() + typesB.size()) {
			TextView twoBtnText = (TextView) bannerView
					.findViewById(R.id.ad_call_end_txt_2btn);
			TextView leftText = (TextView) bannerView
					.findViewById(R.id.ad_call_end_share_txt_left);
			TextView rightText = (TextView) bannerView
					.findViewById(R.id.ad_call_end_share_txt_right);

			twoBtnText.setVisibility(View.VISIBLE);
			twoBtnText.setText(types.get(index));

			leftText.setVisibility(View.VISIBLE);
			leftText.setTextColor(getResources().getColor(R.color.i_red));
			leftText.setBackgroundResource(R.drawable.type_b_spam_bg);
			leftText.setText(getString(R.string.STR_spam));

			rightText.setVisibility(View.VISIBLE);
			rightText.setTextColor(getResources().getColor(R.color.WT4));
			rightText.setBackgroundResource(R.drawable.type_b_notspam_bg);
			rightText.setText(getString(R.string.STR_not_spam));

			leftText.setOnClickListener(view -> onSpamClick(context, view));
			rightText.setOnClickListener(view -> onNotSpamClick(context, view));
		} else if (index < typesA.size() + typesB.size() + typesC.size()) {
			TextView twoBtnText = (TextView) bannerView
					.findViewById(R.id.ad_call_end_txt_2btn);
			TextView leftText = (TextView) bannerView
					.findViewById(R.id.ad_call_end_share_txt_left);
			TextView rightText = (TextView) bannerView
					.findViewById(R.id.ad_call_end_share_txt_right);

			twoBtnText.setVisibility(View.VISIBLE);
			twoBtnText.setText(types.get(index));

			leftText.setVisibility(View.VISIBLE);
			leftText.setTextColor(getResources().getColor(R.color.whowho_blue));
			leftText.setBackgroundResource(R.drawable.type_c_yes_bg);
			leftText.setText(getString(R.string.STR_yes));

			rightText.setVisibility(View.VISIBLE);
			rightText.setTextColor(getResources().getColor(R.color.WT4));
			rightText.setBackgroundResource(R.drawable.type_c_no_bg);
			rightText.setText(getString(R.string.STR_no));

			leftText.setOnClickListener(view -> onYesClick(context, view));
			rightText.setOnClickListener(view -> onNoClick(context, view));
		}
		// Clearing the container first ensures a repeated call leaves a single banner.
		this.bannerContainer.removeAllViews();
		this.bannerContainer.addView(bannerView);
		this.bannerContainer.setVisibility(View.VISIBLE);

	}

	/**
	 * Each banner handler checks the network first; without it a toast appears and the overlay
	 * stays open. Share, not-spam and yes open the share screen, while spam and no open the spam
	 * screen.
	 */
	private void onShareClick(Context context, View view) {
		if (!CommonUtil.isNetworkConnected(context)) {
			DialogHelper.showShortToast(context,
					getString(R.string.NET_network_instability));
			return;
		}
		openAddShare(context);
	}

	private void onSpamClick(Context context, View view) {
		if (!CommonUtil.isNetworkConnected(context)) {
			DialogHelper.showShortToast(context,
					getString(R.string.NET_network_instability));
			return;
		}
		openAddSpam(context);
	}

	private void onNotSpamClick(Context context, View view) {
		if (!CommonUtil.isNetworkConnected(context)) {
			DialogHelper.showShortToast(context,
					getString(R.string.NET_network_instability));
			return;
		}
		openAddShare(context);
	}

	private void onYesClick(Context context, View view) {
		if (!CommonUtil.isNetworkConnected(context)) {
			DialogHelper.showShortToast(context,
					getString(R.string.NET_network_instability));
			return;
		}
		openAddShare(context);
	}

	private void onNoClick(Context context, View view) {
		if (!CommonUtil.isNetworkConnected(context)) {
			DialogHelper.showShortToast(context,
					getString(R.string.NET_network_instability));
			return;
		}
		openAddSpam(context);
	}

	/**
	 * Launches the share screen for SCH_PH, flagging it as a special number when PUB_NM is
	 * non-empty and adding the user's own share info when isMyShare is set. FLAG_ACTIVITY_NEW_TASK
	 * is required because the launch comes from a service context, and the service then stops
	 * itself.
	 */
	private void openAddShare(Context context) {
		ActionUtil.sendAppConfig(context, "POB");

		Intent intent = new Intent(context, AtvAddShare.class);
		intent.putExtra("PHONE_NUMBER", this.scidObject.SCH_PH);
		intent.putExtra("isSpecialNumber",
				(!StringUtil.isNullOrEmpty(this.scidObject.PUB_NM)));
		if (this.scidObject.isMyShare) {
			intent.putExtra("MY_SHARE_INFO", this.scidObject.MY_SHARE_INFO);
			intent.putExtra("MY_SHARE_SEQ", this.scidObject.MY_SHARE_SEQ);
		}
		intent.putExtra("category", isMissedCall ? "2016_부재중창" : "2016_종료창");
		intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);

		stopSelf();
	}

	/**
	 * Same launch pattern as openAddShare, but for the spam screen with fixed extras for logo,
	 * lookup and route.
	 */
	private void openAddSpam(Context context) {
		ActionUtil.sendAppConfig(context, "POB");

		Intent intent = new Intent(context, AtvAddSpam.class);
		intent.putExtra("showWhoWhoLogo", true);
		intent.putExtra("isNeedScidGet", true);
		intent.putExtra("PHONE_NUMBER", this.scidObject.SCH_PH);
		intent.putExtra("I_ROUTE", "I2CS");
		intent.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);

		stopSelf();
	}


	/**
	 * Static, so its value outlives the service instance; overwritten on every onStartCommand.
	 */
	public static boolean isMissedCall = false;

	/**
	 * Missed calls show the end time as an am/pm clock label with the missed-call icon; other
	 * calls show the last call's duration with the ended icon, which a rejected call then
	 * replaces. Custom themes use SVG icons and a theme tint instead of the plain drawables.
	 */
	private void updateRecentInfo(Intent intent, boolean isMissedCall,
			boolean isRejectCall) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// The latest call-log entry for SCH_PH supplies CALL_DURATION; a missing entry or field
		// gives 0, shown as "00:00:00".
		JSONObject recentTimeObject = DbHelper.getInstance(
				getApplicationContext()).getLatestCallLog(
				getApplicationContext(), this.scidObject.SCH_PH);
		LogUtil.info(logTag, "recentTimeObject : " + recentTimeObject);
		int recentSecond = JsonUtil.getInt(recentTimeObject, "CALL_DURATION",
				0);
		boolean isCustomTheme = CommonUtil
				.hasCustomTheme(getApplicationContext());

		if (isMissedCall) {
			// Falls back to the current time when the end-time extra is absent.
			this.callEndTime = sdf.format(Long.valueOf(intent.getLongExtra(
					"EXTRA_KEY_CALL_END_TIME",
					System.currentTimeMillis())));

			if (!StringUtil.isNullOrEmpty(callEndTime)) {
				String[] time = this.callEndTime.split(":");
				if (time != null && time.length > 1) {
					int hour = 0;
					try {
						// A parse failure leaves hour at 0, so the label takes the am branch.
						hour = NumberParser.parseInt(time[0]);
					} catch (Exception e) {
						LogUtil.debug(logTag, "onStartCommand e : " + e);
					}
					// hour / 12 is 0 for hours 0–11. Examples: "09:05:10" gives am "09:05" with
					// the padded original text; "12:30:00" gives pm "12:30"; "15:07:00" gives pm
					// "3:07" with the hour unpadded.
					if (hour / 12 == 0) {
						recentTimeText.setText(getString(R.string.STR_am) + " "
								+ time[0] + ":" + time[1]);
					} else {
						hour -= 12;
						if (hour == 0) {
							recentTimeText.setText(getString(R.string.STR_pm)
									+ " 12:" + time[1]);
						} else {
							recentTimeText.setText(getString(R.string.STR_pm)
									+ " " + hour + ":" + time[1]);
						}
					}
				}
				if (isCustomTheme) {
					ImageUtil.setImageResourceCompat(getApplicationContext(),
							callTypeIcon, R.drawable.svg_call_log_ic_03);
				} else {
					callTypeIcon.setImageResource(R.drawable.call_ic_log_03);
				}
			}
		} else {
			String recentTime = formatDuration(recentSecond);
			recentTimeText.setText(recentTime);
			if (isCustomTheme) {
				ImageUtil.setImageResourceCompat(getApplicationContext(),
						callTypeIcon, R.drawable.svg_call_log_ic_09);
			} else {
				callTypeIcon.setImageResource(R.drawable.call_ic_log_05);
			}

			// Applied after the ended-call icon so a rejected call overrides it.
			if (isRejectCall) {
				if (isCustomTheme) {
					ImageUtil.setImageResourceCompat(getApplicationContext(),
							callTypeIcon, R.drawable.svg_call_log_ic_04);
				} else {
					callTypeIcon.setImageResource(R.drawable.call_ic_log_04);
				}
			}
		}
		// Depends on commonManager having been assigned in onStartCommand before this method runs.
		if (isCustomTheme)
			commonManager.setImageColor(callTypeIcon,
					"CallIcRecent");
	}

	/**
	 * Shows the network-failure layout; here the bottom text is the only clickable element and the
	 * data area is disabled.
	 */
	private void showSpecialNumberButtons() {
		CallUIHelper helper = new CallUIHelper(getApplicationContext(),
				scidObject);
		helper.setNetworkFailView(networkFail, topDataLayout, bottomText,
				photoView, memoLayout, midBodyText);
		midMoreText.setVisibility(View.GONE);

		dataLayout.setOnClickListener(null);
		dataLayout.setClickable(false);
		bottomText.setClickable(true);
		bottomText.setOnClickListener(detailClickListener);
	}

	/**
	 * A tap cancels any earlier loader and starts a new one with code 49 for phoneNumber. Inside
	 * this anonymous class "this" is the listener itself, so later taps on dataLayout rerun this
	 * handler until applyScidObject or bindMidPosViews points dataLayout back at the service.
	 */
	private View.OnClickListener detailClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LogUtil.info(logTag, "tvBottomTextView onClickListener");

			if (popupLoader != null) {
				popupLoader.cancel();
			}

			popupLoader = new RowNumberLoader(getApplicationContext(),
					49,
					phoneNumber,
					EndTheme.this);

			dataLayout.setOnClickListener(this);
			dataLayout.setClickable(true);
			bottomText.setOnClickListener(null);
			bottomText.setClickable(false);
		}
	};

	/**
	 * The window is removed only while overlay permission is still granted; the receivers are then
	 * unregistered. Any exception ends the cleanup silently, skipping the steps after it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			LogUtil.info(logTag, "EndTheme onDestroy()");
			instance = null;
			if (CommonUtil.canDrawOverTop(getApplicationContext())) {
				if (windowManager != null && baseView != null) {
					LogUtil.info("tester_receiver", "EndTheme canDrawCallUI");
					windowManager.removeView(baseView);
					windowManager = null;
					baseView = null;
				}
			}
			if (lockscreenReceiver != null) {
				unregisterReceiver(lockscreenReceiver);
				lockscreenReceiver = null;
				LogUtil.info("tester_receiver", "EndTheme remove lockscreen_receiver");
			}
			if (coverReceiver != null) {
				LogUtil.info("tester_receiver", "EndTheme remove lgCoverReceiver");
				unregisterReceiver(coverReceiver);
				coverReceiver = null;
			}
			if (homekeyReceiver != null) {
				LogUtil.info("tester_receiver", "EndTheme remove homekeyEnventReceiver");
				unregisterReceiver(homekeyReceiver);
				homekeyReceiver = null;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The width is the shorter display side, so the window is the same width in both orientations.
	 * FLAG_NOT_TOUCH_MODAL lets touches outside reach the apps below, and FLAG_WATCH_OUTSIDE_TOUCH
	 * delivers ACTION_OUTSIDE to onTouch. Without permission a notification explains what is
	 * missing and the service finishes.
	 */
	private void addOverlayView() {
		try {

			if (CommonUtil.canDrawOverTop(getApplicationContext())) {

				int callScreenWidth = CommonUtil
						.getDisplayMinSide(getApplicationContext());

				int type;
				// TYPE_APPLICATION_OVERLAY is required from Android O onward; older releases use
				// TYPE_SYSTEM_ALERT.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				}else {
					type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				}
				layoutParams = new WindowManager.LayoutParams(
						callScreenWidth,
						WindowManager.LayoutParams.WRAP_CONTENT,
						type,
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);

				// Korea places the window 80dp below the top; elsewhere it is centred, so a
				// dragged y is then an offset from the centre.
				if(CountryUtil.getInstance().isKorea()){
					layoutParams.gravity = Gravity.TOP;
					layoutParams.y = ImageUtil.dpToPx(getApplicationContext(), 80);
				} else {
					layoutParams.gravity = Gravity.CENTER;
				}

				windowManager.addView(baseView, layoutParams);

			} else {
				// Missing required permissions take priority; the overlay-specific notice is
				// posted only when that permission is absent and game no-interruption mode is off.
				if (!CommonUtil.hasRequiredPermissions(getApplicationContext())) {
					String allowPermissionString = getString(R.string.noti_warning_permission_deny);
					CommonUtil.showSpecialAccessNotification(
							getApplicationContext(), allowPermissionString,
							false);
				} else if (!CommonUtil.canDrawOverTop(getApplicationContext())&& !CommonUtil.isGameNoInterruption(getApplicationContext())){
					String allowPermissionString = getString(R.string.noti_warning_permission_deny_alert);
					CommonUtil.showSpecialAccessNotification(
							getApplicationContext(), allowPermissionString,
							true);
				}
				finishCallEnd();
			}
		} catch (Exception e) {

			// SecurityException and BadTokenException are logged with the permission state and
			// reported; other exceptions are dropped.
			if (e instanceof SecurityException) {

				LogUtil.error(logTag, "canDrawCallUI : "
						+ CommonUtil.canDrawOverTop(getApplicationContext()));
				LogUtil.reportCrash(e);
			} else if (e instanceof WindowManager.BadTokenException) {
				LogUtil.error(logTag, "canDrawCallUI : "
						+ CommonUtil.canDrawOverTop(getApplicationContext()));
				LogUtil.reportCrash(e);
			}
		}
	}

	/**
	 * setMidTextView returns the mid-position that drives the bottom layout, bottom text and icon
	 * choice. Both scidObject and viewBuilder must be set, otherwise nothing is bound.
	 */
	private void bindMidPosViews() {
		if (scidObject != null && viewBuilder != null) {
			int midPos = viewBuilder.setMidTextView(0, midBodyText);
			LogUtil.info("DEV", "midPos : " + midPos);
			viewBuilder.setBottomLayout(midPos, topDataLayout, topHeadText, topBodyText);
			viewBuilder.setBottomTextView(midPos, bottomText, Constants.BOTTOM_TEXT_OPTION);

			if (CommonUtil.hasCustomTheme(getApplicationContext()) && photoView2 != null) {
				photoView2.setVisibility(View.VISIBLE);
				photoView.setVisibility(View.GONE);
				viewBuilder.loadIcon(midPos, photoView2);
			} else {
				photoView2.setVisibility(View.GONE);
				photoView.setVisibility(View.VISIBLE);
				viewBuilder.loadPhotoIcon(midPos, photoView);
			}

			if (networkFail) {
				midMoreText.setVisibility(View.GONE);
			}

			// The number text is hidden for mid-positions 17, 18, 19 and 99 and shown for all
			// others.
			if (midPos != 17 && midPos != 18 && midPos != 19 && midPos != 99) {
				numberText.setVisibility(View.VISIBLE);
			} else {
				numberText.setVisibility(View.GONE);
			}

			// In this layout taps go to the data area, which calls the service's onClick.
			bottomText.setOnClickListener(null);
			bottomText.setClickable(false);
			dataLayout.setOnClickListener(this);
			dataLayout.setClickable(true);
		}
	}

	/**
	 * Runs in onCreate before any intent arrives, so CallUIHelper builds the layout with a null
	 * scidObject; on failure the service finishes before any view is looked up.
	 */
	private void findViews() {
		adSetting = AppSettings.getInstance().getWhowhoThemeSize(
				getApplicationContext());
		baseView = new CallUIHelper(getApplicationContext(), scidObject)
				.createEndSmsView(getApplicationContext());

		if (baseView == null) {
			this.finishCallEnd();
			return;
		}

		dualSimImageView = (UsimImageView) baseView.findViewById(R.id.ivDualSim);
		dualSimImageView.updateVisibility(this);
		dualSimImageView.setImageBg(this);

		numberText = (TextView) baseView.findViewById(R.id.tvNumber);
		recentTimeText = (TextView) baseView.findViewById(R.id.tvRecentTime);
		callTypeIcon = (ImageView) baseView.findViewById(R.id.ivCallType);
		photoView = (SVGImageView) baseView.findViewById(R.id.rivPhoto);
		photoView2 = (ImageView) baseView.findViewById(R.id.rivPhoto2);

		memoLayout = (LinearLayout) baseView.findViewById(R.id.llMemoView);
		memoText = (TextView) baseView.findViewById(R.id.tvMemo);

		topDataLayout = (LinearLayout) baseView
				.findViewById(R.id.llTopDataTextView);
		topBodyText = (TextView) baseView
				.findViewById(R.id.tvTopTextView_body);
		topHeadText = (TextView) baseView
				.findViewById(R.id.tvTopTextView_head);

		midBodyText = (TextView) baseView
				.findViewById(R.id.tvMidTextView_body);
		midMoreText = (TextView) baseView
				.findViewById(R.id.tvMidTextView_more);
		bottomText = (TextView) baseView
				.findViewById(R.id.tvBottomTextView);

		infoLayout = (RelativeLayout) baseView.findViewById(R.id.rlInfoView);
		dataLayout = (RelativeLayout) baseView.findViewById(R.id.rlData);

		closeButton = (ImageButton) baseView.findViewById(R.id.btClose);

		funcLayout = (LinearLayout) baseView.findViewById(R.id.llFunc);

		bannerContainer = (LinearLayout) baseView.findViewById(R.id.lyBannerContainer);
		bannerShadow = baseView.findViewById(R.id.bannerShadowBottom);

		countText = (TextView) baseView.findViewById(R.id.tvCount);
		countIcon = (ImageView) baseView.findViewById(R.id.ivCount);
		countLayout = (RelativeLayout) baseView.findViewById(R.id.rlCount);

		funcButton1 = (ImageTextButton) baseView
				.findViewById(R.id.itbFuncBt01);
		funcButton2 = (ImageTextButton) baseView
				.findViewById(R.id.itbFuncBt02);
		funcButton3 = (ImageTextButton) baseView
				.findViewById(R.id.itbFuncBt03);
		funcButton4 = (ImageTextButton) baseView
				.findViewById(R.id.itbFuncBt04);
		funcButton5 = (ImageTextButton) baseView
				.findViewById(R.id.itbFuncBt05);

		// The five function buttons are tagged "end" to mark them as belonging to the end-call
		// screen.
		funcButton1.setTag("end");
		funcButton2.setTag("end");
		funcButton3.setTag("end");
		funcButton4.setTag("end");
		funcButton5.setTag("end");

		goRecentView = (TextView) baseView.findViewById(R.id.ibGoRecent);
		floatingImageView = (CacheWebImageView) baseView.findViewById(R.id.ibFloatingView);
		floatingTextView = (TextView) baseView.findViewById(R.id.tvFloatingView);
		floatingLayout = (RelativeLayout) baseView.findViewById(R.id.rlFloatingView);

	}

	/**
	 * Returns before binding anything when the layout lacks the floating image view. For
	 * mid-position 5 the go-recent link is hidden; otherwise it is shown and both floating views
	 * are hidden.
	 */
	private void setListeners() {
		if (floatingImageView == null) {
			return;
		}

		baseView.setOnTouchListener(this);
		closeButton.setOnClickListener(this);
		funcButton1.bind(this, scidObject);
		funcButton2.bind(this, scidObject);
		funcButton3.bind(this, scidObject);
		funcButton4.bind(this, scidObject);
		funcButton5.bind(this, scidObject);
		if (scidObject.getMidPos() == 5) {
			goRecentView.setVisibility(View.GONE);
		} else {
			goRecentView.setVisibility(View.VISIBLE);
			floatingTextView.setVisibility(View.GONE);
			floatingImageView.setVisibility(View.GONE);
			goRecentView.setOnClickListener(this);
		}

	}

	/**
	 * Routes clicks by view id; the close button, go-recent link, floating view and data area each
	 * end the overlay.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btClose:
			finishCallEnd();
			break;
		// Opens the main screen through AtvNotifySender with the missed-call flag, then closes the
		// overlay.
		case R.id.ibGoRecent:
			StatUtil.getInstance().sendEvent(getApplicationContext(), "알림창 플로팅", "최근기록보기",
					"최근기록보기");
			Intent intent = new Intent(getApplicationContext(),
					AtvNotifySender.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TO_SEND_ACTIVITY",
					AtvMain.class.getName());
			intent.putExtra("EXTRA_KEY_MISSED_CALL", true);
			intent.putExtra("setMain", WhoWhoAPP.CODE_ZERO);
			startActivity(intent);

			finishCallEnd();
			break;
		// The overlay is closed before the statistics are sent; the three sendStat calls add
		// detail step by step, the last one carrying statCode from setupViews.
		case R.id.ibFloatingView:
			String category;
			if(isMissedCall) {
				category = "부재중";
			} else {
				category = "통화종료";
			}

			String label;
			if(scidObject.isAddressNumber) {
				label = category + "_연락처번호";
			} else if(scidObject.getMidPos() == 5) {
				label = category + "_114상호";
			} else {
				label = category + "_모르는번호";
			}
			finishCallEnd();
			StatUtil.getInstance().sendEvent(getApplicationContext(), "알림창 플로팅", label, "플로팅 클릭");
			StatUtil.getInstance().sendStat(getApplicationContext(), "500", "", "", "", "");
			StatUtil.getInstance().sendStat(getApplicationContext(), "500", "100", "", "", "");
			StatUtil.getInstance().sendStat(getApplicationContext(), "500", "100", statCode, "", "");
			break;
		// Private numbers only close the overlay. Others may refresh the database when the feature
		// flag is off, notify the application's listeners, log an event whose label uses PUB_NM
		// rather than mid-position, and open the recent-detail screen.
		case R.id.rlData:
			if(scidObject == null){
				return;
			}

			if(!StringUtil.isPrivateNumber(this, scidObject.SCH_PH)) {
				if(!CommonUtil.isFeatureFlagEnabled(this)) {
					DbHelper.getInstance(getApplicationContext()).refresh(getApplicationContext());
				}
				WhoWhoAPP app = (WhoWhoAPP) getApplicationContext();
				if(app != null) {
					app.notifyServiceListeners();
				}

				String categoryName = isMissedCall? "2016_부재중창" : "2016_종료창";
				String midPosName;
				if(this.scidObject.isAddressNumber) {
					midPosName = "연락처등록번호";
				} else if(!StringUtil.isNullOrEmpty(scidObject.PUB_NM)) {
					midPosName = "114상호";
				} else {
					midPosName = "모르는번호";
				}
				StatUtil.getInstance().sendEvent(getApplicationContext(), categoryName, midPosName, "상세정보");

				ActionUtil.sendAppConfig(getBaseContext(), "POE");
				final Intent recentDetailIntent = new Intent(
						getApplicationContext(), AtvNotifySender.class);
				recentDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				recentDetailIntent.putExtra("PHONE_NUMBER",
						scidObject.SCH_PH);
				recentDetailIntent.putExtra("TO_SEND_ACTIVITY",
						AtvRecentDetail.class.getName());
				startActivity(recentDetailIntent);

				finishCallEnd();
				break;
			}

			finishCallEnd();
			break;
		default:
			break;
		}
	}

	/**
	 * Only toggles visibility; the window stays attached, so showView2 can bring it back.
	 */
	public void hideView2() {
		if (baseView != null) {
			LogUtil.info(logTag, "EndTheme hideView()");
			baseView.setVisibility(View.GONE);
		}
	}

	public void showView2() {
		if (baseView != null) {
			LogUtil.info(logTag, "EndTheme showView()");
			baseView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Rebinds the views to freshly loaded data: clears the spinner and network-failure state,
	 * rebinds or creates viewBuilder, and passes the object to all five buttons. The go-recent
	 * link and floating image are hidden in every case. A null object falls back to the
	 * network-failure layout, which still reads the original scidObject field.
	 */
	private void applyScidObject(SCIDObject object) {
		if(object != null){
			if (photoView != null) {
				photoView.setProgressVisibility(View.GONE);
			}
			networkFail = false;
			progressShowing = false;

			object.setVIEW_TYPE("TYPE_CALLEND");

			if (viewBuilder == null) {
				viewBuilder = new CallUIHelper(getApplicationContext(), object);
			} else {
				viewBuilder.bind(getApplicationContext(), object);
			}
			
			this.funcButton1.setScidObject(object);
			this.funcButton2.setScidObject(object);
			this.funcButton3.setScidObject(object);
			this.funcButton4.setScidObject(object);
			this.funcButton5.setScidObject(object);

			if (object.isAddressNumber) {
				viewBuilder.setPhotoAndName(photoView, midBodyText,
						topDataLayout, bottomText);
				bottomText.setOnClickListener(null);
				bottomText.setClickable(false);

				dataLayout.setOnClickListener(this);
				dataLayout.setClickable(true);
			} else {
				bindMidPosViews();

				Intent data = new Intent();
				data.putExtra("phoneNumber", phoneNumber);
			}
			
			if (goRecentView != null && floatingImageView != null && floatingTextView != null) {
				if (object.getMidPos() == 5) {
					goRecentView.setVisibility(View.GONE);
					floatingImageView.setVisibility(View.GONE);
				} else {
					goRecentView.setVisibility(View.GONE);
					floatingTextView.setVisibility(View.GONE);
					floatingImageView.setVisibility(View.GONE);
				}
			}
			
		} else {
			showSpecialNumberButtons();
		}
	}
	
	/**
	 * obj must be a NumberInfo or the cast throws. A new SCIDObject is always passed, so
	 * applyScidObject's null branch is never reached from here.
	 */
	@Override
	public void onValueChanged(String number, Object obj, boolean isSpecial) {
		NumberInfo numberInfo = (NumberInfo) obj;
		applyScidObject(new SCIDObject(this, number, numberInfo));
	}
	
	/**
	 * Shows the photo spinner while the loader reports it is enabled and hides it otherwise.
	 */
	@Override
	public void onEnabledChanged(boolean isEnabled) {
		if (photoView != null) {
			photoView.setProgressVisibility(isEnabled? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * On Android M and later nothing changes once overlay permission is revoked. Otherwise
	 * visibility follows orientation alone: portrait shows the banner container and shadow,
	 * landscape hides them, and both hide the floating layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(!Settings.canDrawOverlays(getApplicationContext())) {
				return;
			}
		}

		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			if(bannerContainer != null)
				bannerContainer.setVisibility(View.VISIBLE);
			if(bannerShadow != null)
				bannerShadow.setVisibility(View.VISIBLE);

			if(floatingLayout != null)
				floatingLayout.setVisibility(View.GONE);
		} else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			if(bannerContainer != null)
				bannerContainer.setVisibility(View.GONE);
			if(bannerShadow != null)
				bannerShadow.setVisibility(View.GONE);

			if(floatingLayout != null)
				floatingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hiding first makes the overlay vanish at once; stopSelf then leads to onDestroy, which
	 * removes the window.
	 */
	private void finishCallEnd() {
		LogUtil.info(logTag, "stopService()");

		hideView2();
		stopSelf();
	}

	/**
	 * Formats a call duration in seconds as HH:MM:SS.
	 */
	private String formatDuration(int recentSecond) {
		// Durations wrap at 24 hours, and every branch yields two-digit fields. Example: 3725
		// gives 1 h, 2 min, 5 s, so "01:02:05"; 90000 wraps to 3600 and gives "01:00:00".
		String recentTime = "";
		int hour = recentSecond % (24 * 60 * 60) / (60 * 60);
		int minute = recentSecond % (24 * 60 * 60) % (60 * 60) / 60;
		int second = recentSecond % (24 * 60 * 60) % (60 * 60) % 60 % 60;

		if (hour == 0) {
			if (minute == 0) {
				if (second == 0) {
					recentTime = "00:00:00";
				} else {
					recentTime = "00:00:" + formatTwoDigits(second);
				}
			} else {
				recentTime = "00:" + formatTwoDigits(minute);
				if (second == 0) {
					recentTime += ":00";
				} else {
					recentTime += ":" + formatTwoDigits(second);
				}
			}
		} else {
			recentTime = formatTwoDigits(hour) + ":";
			if (minute == 0) {
				recentTime = recentTime + "00";
				if (second == 0) {
					recentTime = recentTime + ":00";
				} else {
					recentTime = recentTime + ":" + formatTwoDigits(second);
				}
			} else {
				recentTime += formatTwoDigits(minute);
				if (second == 0) {
					recentTime = recentTime + ":00";
				} else {
					recentTime += ":" + formatTwoDigits(second);
				}
			}
		}

		return recentTime;
	}

	/**
	 * Pads a number below 10 with a leading zero.
	 */
	private String formatTwoDigits(int digit) {
		// digit / 10 > 0 holds for 10 and above, which are used as is; 0–9 get a leading zero, so
		// 7 becomes "07" and 42 stays "42".
		String formatDigit = "";
		if (digit / 10 > 0) {
			formatDigit = Integer.toString(digit);
		} else {
			formatDigit = "0" + Integer.toString(digit);
		}
		return formatDigit;
	}

	/**
	 * The theme callback's action closes the overlay.
	 */
	@Override
	public void onAction() {
		finishCallEnd();
	}

	/**
	 * Dragging moves the window vertically: the new y is the y at touch-down plus the raw finger
	 * movement. Example: down at raw 500 with y 80, move to raw 560, and y becomes 140. Returning
	 * false lets child views still receive clicks, while ACTION_OUTSIDE and ACTION_CANCEL are
	 * consumed without moving anything.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (this.getApplicationContext() == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				portraitTouchStart = event.getRawY();
				portraitStartY = layoutParams.y;
			} else if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				landscapeTouchStart = event.getRawY();
				landscapeStartY = layoutParams.y;
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				portraitRawY = event.getRawY();
				int moveY = (int) (portraitRawY - portraitTouchStart);
				int y = (int) (portraitStartY + moveY);

				portraitY = layoutParams.y = y;
			} else if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				landscapeRawY = event.getRawY();
				int moveY = (int) (landscapeRawY - landscapeTouchStart);
				int y = (int) (landscapeStartY + moveY);

				landscapeY = layoutParams.y = y;
			}
			// The layout is pushed only while the window and view still exist.
			if (windowManager != null && baseView != null)
				windowManager.updateViewLayout(baseView, layoutParams);

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			return true;
		// Only the tracked values are clamped; layoutParams.y is not changed, so the window stays
		// where it was dropped.
		case MotionEvent.ACTION_UP:
			if (portraitY < 0) {
				portraitY = 0;
			}
			if (landscapeY < 0) {
				landscapeY = 0;
			}
			break;

		default:
			break;
		}

		return false;
	}

	/**
	 * Read on every event, so a rotation during a drag switches which pair of tracking fields is
	 * used.
	 */
	private int getOrientation() {
		return getApplicationContext().getResources().getConfiguration().orientation;
	}

	/**
	 * Returning null makes the service start-only; it cannot be bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
