/*
 * Hosts the main screen: a four-page ViewPager (recent calls, contacts, dialer, settings) with
 * themed custom tab views, a toolbar and a dual-SIM icon. On launch it either runs a first-run
 * guide and permission chain (overlay, notification listener, battery exemption) that ends in an
 * app-start request, or sends that request at once. Server replies come back through the
 * ResultCallback methods keyed by task id; they update stored notice, FAQ and QnA state, and may
 * show update dialogs, popup pages or event screens. Intent extras, onNewIntent and a broadcast
 * receiver switch tabs or open other screens. The static currentTab, the parallel webView arrays
 * and the single currentDialog slot are shared by many methods.
 */
package com.bradator.global.atv.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.adapter.TabFragmentAdapter;
import com.bradator.global.atv.more.AtvQuestionList;
import com.bradator.global.atv.more.callersetting.AtvCallerSettingBase;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.atv.util.UsimImageView;
import com.bradator.global.callui.TopScreenManager;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.common.ThemeManager;
import com.bradator.global.domain.UserAppConfigList;
import com.bradator.global.fragment.dialer.AtvWhoWhoQuickDial;
import com.bradator.global.fragment.dialer.DialerContainerFragment;
import com.bradator.global.fragment.dialer.FrgWhoWhoDialer;
import com.bradator.global.fragment.friend.WhoWhoContactsContainerFragment;
import com.bradator.global.fragment.recent.RecentContainerFragment;
import com.bradator.global.fragment.setting.SettingFragment;
import com.bradator.global.listener.CancelListener;
import com.bradator.global.listener.KeyListener;
import com.bradator.global.listener.LoadingListener;
import com.bradator.global.listener.QueryListener;
import com.bradator.global.listener.TabListener;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ConfigUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.GsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.BadgeManager;
import com.bradator.global.widget.RoundedImageView;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.common.ExceptionStatusCode;
import com.bradator.lib.model.ReqPushToken;
import com.bradator.lib.model.ResAppStart;
import com.bradator.lib.model.ResBase;
import com.bradator.lib.model.ResEventInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.HttpException;

/**
 * Serves as the listener for four roles: CancelListener (registered with the application's refresh
 * listeners), TabListener (BadgeManager badge counts), QueryListener (theme refreshes) and
 * ResultCallback (every WhoApiManager request made here passes this as its callback).
 */
public class AtvMain extends AppCompatActivity implements CancelListener, TabListener, QueryListener, ResultCallback {

	public static final int MAX_LIMIT = 1000000;

	/**
	 * Static, so every instance shares it. It holds a pager index matching the WhoWhoAPP.TAB_*
	 * constants. onTabChanged, the launch-intent routing and handleDeeplink write it; styleTabs,
	 * onResume, onBackPressed and dispatchKeyEvent read it.
	 */
	public static int currentTab;

	private static final String	LOG_TAG	= "AtvMain";
	/**
	 * The values handleEventInfo switches on, taken from ResEventInfo.linkActionFlag.
	 */
	public static final String LINK_FLAG_WBB = "WBB";
	public static final String LINK_FLAG_WBV = "WBV";
	public static final String LINK_FLAG_GWA = "GWA";
	public static final String LINK_FLAG_DEP = "DEP";

	private int	spareCountA;
	private int	spareCountB;

	private Toolbar				toolbar;

	private LayoutInflater		layoutInflater;
	private TabLayout			tabLayout;
	private ViewPager			viewPager;
	private TabFragmentAdapter 	pagerAdapter;
	private UsimImageView		usimImage;
	private ImageView 			newIconImage;

	private WhoApiManager		apiClient;

	/**
	 * Both are created lazily by the first onCancel and reused afterwards, so repeated calls post
	 * the same Runnable instance.
	 */
	private Handler				handler;
	private Runnable 			hideRunnable;
	/**
	 * Filled only when the first-run guide dialog is confirmed. Until then both stay null, which
	 * makes isSettingsLoaded false. handleEventInfo compares them with an event's key and value to
	 * decide whether to wait for a result.
	 */
	private String				savedManufacturerKey;
	private String				savedModelValue;

	/* WEBVIEW PROPERTIES */
	public  boolean[]			webViewShown;
	/**
	 * Parallel arrays of equal length, one slot per webViewInfoList entry, built in
	 * handleAppStartResponse. webViewShown[i] marks entry i as due for display.
	 * showAdvertisements, getAfterFinishUrl and showPendingDialogs each reset every flag to false.
	 */
	public  String[]			webViewUrls;
	public  String[]			webViewInputParams;
	public  int[]				webViewPeriods;

	KeyListener keyEventHandler;

	private Context				appContext;

	private ListView 			listView;
	private RoundedImageView 	profileImage;

	private final int 			initialValue = 1;
	/**
	 * Compared with the update notice's noticeFlag. A match selects the single-button update
	 * dialog and makes handleDeeplink drop any pending deep link.
	 */
	private final String 		FORCE_UPDATE_FLAG = "FOR";

	/* NOTICE */
	public boolean				noticeDialogPending = false;
	/**
	 * showPendingDialogs reads noticeRequested and ratingRequested and clears all three flags on
	 * every call that gets past its isFinishing check.
	 */
	public boolean				noticeRequested = false;
	public boolean				dialogShown = false;

	public boolean				ratingRequested = false;
	public boolean				hasNewQna = false;

	public List<String>			tabTitles = new ArrayList<>();

	/**
	 * The single slot for the activity's current dialog. Most dialog-showing paths dismiss
	 * whatever is here before replacing it, and onDestroy dismisses it if it is still showing.
	 */
	private Dialog currentDialog = null;

	private ThemeColorManager themeManager = ThemeColorManager.getInstance();
	private ThemeDrawableLoader themeImageLoader = ThemeDrawableLoader.getInstance();

	/**
	 * Set only in onBackPressed's move-to-back branch. The next onResume consumes it: it jumps to
	 * the saved main tab, repeats the app-start request and clears every page's loading state.
	 */
	private boolean 			movedToBackground = false;
	private boolean 			themeChangedFlag = false;

	/**
	 * Holds the last ResAppStart delivered to onNext. handleAppStartResponse reads it instead of
	 * taking a parameter.
	 */
	private ResAppStart 		appStartResponse = null;

	/**
	 * Keeps onCancel from posting the delayed SIM-icon refresh again while one is already pending.
	 * The posted Runnable clears it.
	 */
	private boolean 			animationRunning = false;

	/**
	 * Holds the launch intent when it arrives with afDeeplinkStatus true. The link is replayed
	 * only after the app-start reply (onNext case 50) or after the guide web page returns a non-OK
	 * result (onActivityResult case 1).
	 */
	private Intent				deeplinkIntent = null;
	boolean						isAppsflyerDeeplink = false;
	/**
	 * Stays empty until showAppUpdateDialog copies a noticeFlag into it. handleDeeplink checks it
	 * before acting.
	 */
	private String 				appUpdateFlag ="";

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Runs the startup steps in order: capture a deferred deep link, choose the first-run branch
	 * (which decides when requestAppStart is sent), record the version and migrations, request the
	 * answer-calls permission, build the pager and tabs, route launch extras to a tab or screen,
	 * register the receiver and listeners, register the push token, upload settings, then apply
	 * the theme.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.info(LOG_TAG, "onCreate");

		appContext = this;
		apiClient = new WhoApiManager();
		// Only an intent that carries the afDeeplinkStatus extra changes the deep-link state.
		// Without the extra, deeplinkIntent keeps its field default of null.
		if (getIntent().hasExtra("afDeeplinkStatus")){
			isAppsflyerDeeplink = getIntent().getBooleanExtra("afDeeplinkStatus",false);
			if (isAppsflyerDeeplink){
				deeplinkIntent = getIntent();
			}else {
				deeplinkIntent = null;
			}
		}

		// 삼성폰에서는 사전 요청 팝업을 표시하지 않음
		LogUtil.info("AtvMain_hs", "manufacture : " + Build.MANUFACTURER);
		LogUtil.info("AtvMain_hs", "model : " + CommonUtil.getDeviceModel());
		// Three-way choice on the guide-clicked flag. If not clicked and the manufacturer string
		// differs, a confirm dialog appears, and its button stores the guide keys and calls
		// requestUserUpdate. If not clicked and the string matches, the flag is set and
		// checkOverlayPermissions runs directly. If already clicked, requestAppStart runs at once.
		// In the first two cases the app-start request is sent later, at the end of the permission
		// chain.
		if (!Build.MANUFACTURER.equals("samsung") && !AppSettings.isProviderMode().isClickGuide(this)) {
			DialogHelper.createConfirmDialogCustomOk(appContext, getString(R.string.noti_enable_show_caller_title),
					getString(R.string.noti_enable_show_caller_body), getString(R.string.noti_enable_show_caller_button), false,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Read at click time, before the guide flag is stored. The event reply
							// to requestUserUpdate reaches handleEventInfo, which opens the guide
							// page with request code 1 when these values match the event. A
							// RESULT_OK from that page then starts checkOverlayPermissions.
							savedManufacturerKey = ConfigUtil.getInstance(AtvMain.this).getString(ConfigUtil.guideManufactureKey);
							savedModelValue = ConfigUtil.getInstance(AtvMain.this).getString(ConfigUtil.guideModelValue);

							LogUtil.info("AtvMain_hs", "manufactureKey : " + savedManufacturerKey);
							LogUtil.info("AtvMain_hs", "modelValue : " + savedModelValue);

							AppSettings.isProviderMode().setClickGuide(AtvMain.this, true);
							requestUserUpdate(savedManufacturerKey, savedModelValue);
						}
					}).show();
		} else if (Build.MANUFACTURER.equals("samsung") && !AppSettings.isProviderMode().isClickGuide(this)) {
			AppSettings.isProviderMode().setClickGuide(this, true);
			checkOverlayPermissions();
		} else {
			requestAppStart();
		}

		// Both run on every creation. saveAppVersion only ever raises the stored code, and
		// migrateCallSettings checks its own version window.
		saveAppVersion();
		migrateCallSettings();

		Bundle phoneBundle		 = new Bundle();

		String numberFromAnotherApp = "";
		if (getIntent() != null) {
			numberFromAnotherApp = getIntent().getStringExtra("EXTRA_NUMBER_REQUEST_KEYPAD_FROM_ANOTHER_APP");

			LogUtil.info(LOG_TAG, "[PYH]EXTRA_NUMBER_REQUEST_KEYPAD_FROM_ANOTHER_APP : " + numberFromAnotherApp);
		}

		// ANSWER_PHONE_CALLS exists only from API 26, hence the version gate. The request is
		// repeated on each creation while the permission is still missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
				ContextCompat.checkSelfPermission(appContext, Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ANSWER_PHONE_CALLS}, 2000);
		}

		if (Constants.DEVELOPER_MODE)
			DialogHelper.showLongToast(getApplicationContext(), "DEV MODE(" + Constants.DEV_MODE_LABEL + ")");

		layoutInflater = LayoutInflater.from(this);

		setContentView(R.layout.atv_main_layout);

		StatUtil.getInstance().sendEvent(getApplication(), "메인탭", "Show", "메인화면");

		newIconImage 		= (ImageView) findViewById(R.id.ivNew);
		tabLayout 			= (TabLayout) findViewById(R.id.mTabLayout);
		viewPager 			= (ViewPager) findViewById(R.id.mViewPager);
		viewPager.setPageMargin(20);
		if (Build.VERSION.SDK_INT > 10)
			viewPager.setPageMarginDrawable(R.color.color_bg_tabwidget);

		// A negative stored main tab means the user has not chosen one, so the recent tab is the
		// default.
		int mainTab = AppSettings.isProviderMode().getSetMainTab(this);
		if (mainTab < 0)
			currentTab = WhoWhoAPP.TAB_RECENT;
		else
			currentTab = mainTab;

		//첫 실행.
		if (AppSettings.isProviderMode().getBadgeModel(appContext) == -1) {
			// Runs once. The stored value -1 means undecided, and it is replaced by 1 or 0 from
			// the device-model check, so later launches skip this block.
			boolean needBadgeModel  = CommonUtil.isOldSamsungOrLgModel(CommonUtil.getDeviceModel(appContext));
			AppSettings.isProviderMode().setBadgeModel(appContext, needBadgeModel?1:0);
		}

		// One argument bundle per tab index 0..4, so bundles[currentTab] below is valid for any
		// stored tab in that range. A stored index of 5 or more would throw here.
		Bundle[] bundles 		 = new Bundle[5];

		bundles[0]	= new Bundle();
		bundles[1]	= new Bundle();
		bundles[2]	= new Bundle();
		bundles[3]   = new Bundle();
		bundles[4]   = new Bundle();

		// Pages other than the start page get a larger creation delay, so the visible page is
		// built first.
		final int DELAY_1 = 1500;
		final int DELAY_2 = 1000;

		bundles[0].putInt("EXTRA_KEY_CREATE_TAB_DELAY",	DELAY_1);
		bundles[1].putInt("EXTRA_KEY_CREATE_TAB_DELAY",	DELAY_2);
		bundles[2].putInt("EXTRA_KEY_CREATE_TAB_DELAY",	DELAY_2);
		bundles[3].putInt("EXTRA_KEY_CREATE_TAB_DELAY", DELAY_2);
		bundles[4].putInt("EXTRA_KEY_CREATE_TAB_DELAY", DELAY_2);

		int delay = DELAY_2;

		// The dialer's bundle (phoneBundle) gets delay 1 when launch asks for setMain 3 or passes
		// a number from another app. Otherwise it gets DELAY_2.
		if (getIntent() != null
				&& (getIntent().getIntExtra("setMain", -1) == 3  || !StringUtil.isEmpty(getApplicationContext(), numberFromAnotherApp)))
			delay = 1;

		// Overrides the delay for whichever bundle belongs to the starting tab, so that page
		// builds with delay 1. For example, currentTab 1 gives the contacts fragment 1 instead of
		// 1000.
		bundles[currentTab].putInt("EXTRA_KEY_CREATE_TAB_DELAY", 1);

		phoneBundle.putString("PHONE_NUMBER", numberFromAnotherApp);
		phoneBundle.putInt("EXTRA_KEY_CREATE_TAB_DELAY", delay);

		// Title and fragment order must match the WhoWhoAPP.TAB_* indices. Later code casts
		// pagerAdapter.getItem(TAB_DIALER) to DialerContainerFragment and getItem(TAB_RECENT) to
		// RecentContainerFragment, so reordering breaks those casts.
		ArrayList<String> items 								= new ArrayList<>();
		ArrayList<Fragment> frgs 			= new ArrayList<>();

		items.add(getString(R.string.STR_recentlist));
		items.add(getString(R.string.STR_contact));
		items.add(getString(R.string.STR_dialer));
		items.add(getString(R.string.STR_search_more));

		Fragment frg	= new RecentContainerFragment();
		frg.setArguments(bundles[0]);
		frgs.add(frg);

		frg	= new WhoWhoContactsContainerFragment();
		frg.setArguments(bundles[1]);
		frgs.add(frg);

		frg = new DialerContainerFragment();
		frg.setArguments(phoneBundle);
		frgs.add(frg);

		frg = new SettingFragment();
		frg.setArguments(bundles[2]);
		frgs.add(frg);

		pagerAdapter 				= new TabFragmentAdapter(getSupportFragmentManager(), items, frgs);

		viewPager.setAdapter(pagerAdapter);
		// Keeping every page alive means the fragments reached through getItem stay created while
		// other tabs are showing.
		viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());

		// The tabs exist only after setupWithViewPager, so styleTabs must run after it to attach
		// the custom views that the badge, new-dot and selection code later look up.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(tabSelectionListener);
		styleTabs();

		// On each page change the keyboard is hidden, currentTab and the stored main tab are
		// updated through onTabChanged, and every VisibilityListener page is told whether it is
		// now the visible one. Exactly one page receives true.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				CommonUtil.hideKeyboard(AtvMain.this);
				onTabChanged(position);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment fragment = pagerAdapter.getItem(i);
					if (fragment instanceof VisibilityListener) {
						VisibilityListener listener = (VisibilityListener) fragment;
						if (position == i)
							listener.onVisibilityChanged(true);
						else
							listener.onVisibilityChanged(false);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
		});

		// Must run before refreshTheme at the end of onCreate, because refreshTheme tints toolbar
		// icons and usimImage, which are assigned here.
		setupToolbar();

		final Intent intent 	= getIntent();

		if (intent != null) {
			// Launch extras are checked in order and only the first match acts. A setMain value of
			// 0 or more wins over all the widget, push and search flags.
			if (intent.getIntExtra("setMain", -1) >= 0) {
				currentTab = getIntent().getIntExtra("setMain", -1);
			} else if (intent.getBooleanExtra("isWidgetCall_recent_detail", false)) {
				Intent detail = new Intent(this, AtvRecentDetail.class);
				detail.putExtras(getIntent().getExtras());
				detail.putExtra("PHONE_NUMBER", getIntent().getStringExtra("PHONE_NUMBER"));
				detail.putExtra("isWidgetCall", true);
				startActivity(detail);
			} else if (intent.getBooleanExtra("isWidgetCall_QuickDial", false)) {
				currentTab = WhoWhoAPP.TAB_DIALER;
				Intent quickDial = new Intent(this, AtvWhoWhoQuickDial.class);
				if (getIntent().getBooleanExtra("isModify", false))
					quickDial.putExtra("isModify", true);
				quickDial.putExtra("ADD_DIRECT_QUICK_NUMBER", getIntent().getIntExtra("ADD_DIRECT_QUICK_NUMBER", -1));
				startActivity(quickDial);
			} else if (intent.getBooleanExtra("isWidgetCall_gcm_work", false)) {
				ActionUtil.sendAppConfig(this, "EVN");

				String gcm_url = getIntent().getStringExtra("gcm_url");
				String gcm_seq_num = getIntent().getStringExtra("gcm_seq_num");

				if (!StringUtil.isEmpty(gcm_url)) {
					Intent openAdvertisement = new Intent(this, AtvAdvertisement.class);
					openAdvertisement.putExtra("URL", gcm_url);
					startActivity(openAdvertisement);
				} else if (!StringUtil.isEmpty(gcm_seq_num)) {
					Intent questionList = new Intent(this, AtvQuestionList.class);
					questionList.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					questionList.putExtra("gcm_seq_num", gcm_seq_num);
					startActivity(questionList);
				}
			} else if (intent.getBooleanExtra("isWidgetCall_contact_search", false)) {
				currentTab = WhoWhoAPP.TAB_CONTACT;
			} else if (intent.getBooleanExtra("EXTRA_KEY_MISSED_CALL", false)) {
				currentTab = WhoWhoAPP.TAB_RECENT;
			} else if (intent.getBooleanExtra("isFloating_search", false)) {
				currentTab = WhoWhoAPP.TAB_SEARCH;
			} else if (!AppSettings.isProviderMode().isBatteryOptimizationQuestion(this) && intent.getBooleanExtra("isBatteryOptimizePush", false) || WhoWhoAPP.firstRun){
				showBatteryOptimizeDialog();
			}
		}

		// A number handed over by another app forces the dialer tab, overriding any tab chosen by
		// the extras above.
		if(!StringUtil.isEmpty(getApplicationContext(), numberFromAnotherApp))
			currentTab = WhoWhoAPP.TAB_DIALER;

		viewPager.setCurrentItem(currentTab);

		// Every action added here must also have a branch in settingsReceiver. The receiver stays
		// registered until onDestroy.
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.bradator.global.ACTION_MAIN_TAB_SET_NEED_CHANGE");// 메인화면 설정에서 설정한 화면으로 이동
		filter.addAction("com.bradator.global.receiver.ProfileUpdateReceiver");
		filter.addAction("com.bradator.global.ACTION_DIALER_REFRESH_CACHE");
		filter.addAction("com.bradator.global.ACTION_EVENT_NAVI");
		filter.addAction("ACTION_MORE_TAB_NEW_CHECK");
		filter.addAction("com.bradator.global.ACTION_SEARCH_ADD_NEW_ICON");
		filter.addAction("WHOWHO_DOWNLOAD_THEME_CHANGE_ACTION");
		filter.addAction("com.bradator.global.ACTION_MAIN_TAB");
		registerReceiver(settingsReceiver, filter);

		((WhoWhoAPP) getApplicationContext()).addRefreshListener((CancelListener) this);

		/* BADGE COUNT ON TAB WIDGET 통화기록*/
		BadgeManager.getInstance().setListener((TabListener) this);
		// Seeds the recent-tab badge with the last known count, since BadgeManager only calls
		// onTabSelected when the count changes afterwards.
		setBadgeCount(BadgeManager.getInstance().getLastBadgeCount());

		// The push token is sent only when Play Services is usable, the token is not yet marked
		// registered, and a stored token exists. A success reaches onNext as task 51, which sets
		// the registered flag so later launches skip this.
		if (CommonUtil.checkPlayServices((Context) this, (DialogInterface.OnCancelListener) null)) {
			if (!AppSettings.isProviderMode().isGcmRegIdRegistered(this)) {
				final String regid = AppSettings.isProviderMode().getPropertyRegId(this);
				if (!StringUtil.isEmpty(regid)) {
					ReqPushToken request = new ReqPushToken();
					request.setPushToken(regid);
					apiClient.registerPushToken(this, request, this);
				}
			}
		} else {
            LogUtil.info("HSJ", "No valid Google Play Services APK found.");
        }

		StatUtil.getInstance().sendIncallStats(getApplicationContext());
		sendUserAppConfigs();

		ActionUtil.sendAppConfig(this, "APP");

		// An empty table (count below 1) is repopulated with defaults.
		if (DbHelper.getInstance(this).getRecordCount() < 1)
			DbHelper.getInstance(this).resetDefaults();

		// Passes false because styleTabs already ran during tab setup above.
		ThemeManager.getInstance().addListener(this);
		refreshTheme(false);

		// The specialAccess extra restarts the permission chain, which ends in
		// onPermissionsGranted.
		if (getIntent() != null && getIntent().getBooleanExtra("specialAccess", false))
			checkOverlayPermissions();
	}

	/**
	 * Builds or reuses each tab's custom view and applies theme colours and images. The first
	 * tab's badge gets the recent-tab colours, and every other tab's new dot gets the dot colour.
	 * The tab at currentTab gets the visible background, selected colour and bold title, which
	 * tabSelectionListener later keeps up to date. It runs both at creation and on theme change.
	 */
	private void styleTabs() {
		tabLayout.setSelectedTabIndicatorColor(themeManager.getColorOrDefault("MainTabBar"));
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			TabLayout.Tab	tab = tabLayout.getTabAt(i);
			if (tab!= null) {
				// Reusing an existing custom view lets a theme change restyle tabs without
				// stacking duplicate views.
				View convertView = tab.getCustomView() == null ? LayoutInflater.from(this).inflate(R.layout.s2_tab_indicator_whowho_renewal, null, false) : tab.getCustomView();
				ImageView ivTabBG = (ImageView) convertView.findViewById(R.id.ivTabBG);
				TextView title = (TextView) convertView.findViewById(R.id.title);
				TextView badge     = (TextView) convertView.findViewById(R.id.badge);
				ImageView ivNewDot = (ImageView) convertView.findViewById(R.id.ivNewDot);
				ivTabBG.setVisibility(View.INVISIBLE);
				if (i == 0)	{
					themeManager.setDrawableColor(badge.getBackground(), "MainTabRecentDot");
					themeManager.setTextColor(badge, "MainTabRecentText");
				} else
					themeManager.setImageColor(ivNewDot, "MainTabDot");

				// The image name is built from the one-based index; tab index 2 loads
				// "theme_tab_03". If the theme has no such image, the background is made
				// transparent.
				if (!themeImageLoader.loadImage(this, ivTabBG, "theme_tab_0" + (i + 1)))
					ivTabBG.setImageResource(R.color.color_transparent);
				title.setText(tab.getText());
				// Selection styling follows currentTab, not the TabLayout's own selected tab.
				if (i == currentTab) {
					ivTabBG.setVisibility(View.VISIBLE);
					title.setTextColor(themeManager.getColorOrDefault("MainTabText"));
					title.setTypeface(null, Typeface.BOLD);
				} else {
					ivTabBG.setVisibility(View.INVISIBLE);
					title.setTextColor(themeManager.getColorOrDefault("MainTabTextNone"));
					title.setTypeface(null, Typeface.NORMAL);
				}
				if (tab.getCustomView() == null)
					tab.setCustomView(convertView);
			}
		}
	}

	/**
	 * Sends one entry per setting. Each value is mapped from stored preferences into the
	 * three-letter codes the server receives. Some switches add nothing when the stored value
	 * matches no case, so the list length varies. The request passes a null callback, so no reply
	 * reaches this activity.
	 */
	private void sendUserAppConfigs() {
		ArrayList<UserAppConfigList> list = new ArrayList<>();

		final boolean isNotiContactCall = AppSettings.isProviderMode().isNotiContactCall(appContext);

		//전화 착신 수신 설정.
		if (!AppSettings.isProviderMode().isCallThemeNotUse(appContext))
			list.add(new UserAppConfigList("MEN", "CAS", "CAU", "RCA", "", "RCA", "OFF"));
		else if (isNotiContactCall)
			list.add(new UserAppConfigList("MEN", "CAS", "CAU", "RCA", "", "RCA", "NKN"));
		else
			list.add(new UserAppConfigList("MEN", "CAS", "CAU", "RCA", "", "RCA", "ALL"));

		//전화 발신 수신 설정.
		switch (AppSettings.isProviderMode().getCallThemeOutNotUse(appContext)) {
			case 0 :
				list.add(new UserAppConfigList("MEN", "CAS", "CAU", "OCA", "", "OCA", "ALL"));
				break;
			case 1 :
				list.add(new UserAppConfigList("MEN", "CAS", "CAU", "OCA", "", "OCA", "NKN"));
				break;
			case 2 :
				list.add(new UserAppConfigList("MEN", "CAS", "CAU", "OCA", "", "OCA", "OFF"));
				break;
		}

		//수신 실행, 비연락처 발신 실행.
		final boolean autoClose = AppSettings.isProviderMode().isWhowhoCloseInContact(appContext);
		final boolean exec		= AppSettings.isProviderMode().isWhowhoExecNotInContact(appContext);

		// The four combinations of the two flags map to four distinct values. The final else-if is
		// always true when reached.
		if (autoClose && exec)
			list.add(new UserAppConfigList("MEN", "CAS", "CAU", "ACA", "", "ACA", "ALL"));
		else if (!autoClose && exec)
			list.add(new UserAppConfigList("MEN", "CAS", "CAU", "ACA", "", "ACA", "NKN"));
		else if (autoClose && !exec)
			list.add(new UserAppConfigList("MEN", "CAS", "CAU", "ACA", "", "ACA","CON"));
		else if (!autoClose && !exec)
			list.add(new UserAppConfigList("MEN", "CAS", "CAU", "ACA", "", "ACA","OFF"));

		//부재중 닫기. 비연락처 닫기.
		final boolean firstClose 		= AppSettings.isProviderMode().isWhowhoCloseNonReceive(appContext);
		final boolean secondClose		= AppSettings.isProviderMode().isWhowhoCloseNonReceiveNonContact(appContext);

		if (firstClose && secondClose)
			list.add(new UserAppConfigList("MEN", "CAS", "CAU", "MCA", "", "MCA", "ALL"));
		else if (!firstClose && secondClose)
			list.add(new UserAppConfigList("MEN", "CAS", "CAU", "MCA", "", "MCA", "NKN"));
		else if (firstClose && !secondClose)
			list.add(new UserAppConfigList("MEN", "CAS", "CAU", "MCA", "", "MCA","CON"));
		else if (!firstClose && !secondClose)
			list.add(new UserAppConfigList("MEN", "CAS", "CAU", "MCA", "", "MCA","OFF"));

		//콜 테마 시간 설정.
		switch (AppSettings.isProviderMode().getCallThemeTime(appContext)) {
			// Stored times other than 7, 10, 20 and 999 add no call-time entry. The value 999 is
			// sent as "0".
			case 7:
				list.add(new UserAppConfigList("MEN", "CAS", "CAU", "CAT", "", "CAT", "7S"));
				break;
			case 10:
				list.add(new UserAppConfigList("MEN", "CAS", "CAU", "CAT", "", "CAT", "10S"));
				break;
			case 20:
				list.add(new UserAppConfigList("MEN", "CAS", "CAU", "CAT", "", "CAT", "20S"));
				break;
			case 999:
				list.add(new UserAppConfigList("MEN", "CAS", "CAU", "CAT", "", "CAT", "0"));
				break;
		}

		//기록 설정.
		String callLogRecored = AppSettings.isProviderMode().getSetMemoWrite(appContext) ? "ON" : "OFF";
		list.add(new UserAppConfigList("MEN", "CAS", "CAU", "MEM", "", "MEM", callLogRecored));

		//문자 발신 설정.
		switch (AppSettings.isProviderMode().getWhowhoExecSmsInt(appContext)) {
			case 0 :
				list.add(new UserAppConfigList("MEN", "MAS", "MAP", "", "", "MAP", "ALL"));
				break;
			case 1 :
				list.add(new UserAppConfigList("MEN", "MAS", "MAP", "", "", "MAP", "NKN"));
				break;
			case 2 :
				list.add(new UserAppConfigList("MEN", "MAS", "MAP", "", "", "MAP", "OFF"));
				break;
		}

		//문자 테마 시간 설정.
		switch (AppSettings.isProviderMode().getMsgThemeTime(appContext)) {
			// Same mapping as the call-time switch: other stored values add no entry, and 999 is
			// sent as "0".
			case 5:
				list.add(new UserAppConfigList("MEN", "MAS", "MAT", "", "", "MAT", "5S"));
				break;
			case 10:
				list.add(new UserAppConfigList("MEN", "MAS", "MAT", "", "", "MAT", "10S"));
				break;
			case 20:
				list.add(new UserAppConfigList("MEN", "MAS", "MAT", "", "", "MAT", "20S"));
				break;
			case 999:
				list.add(new UserAppConfigList("MEN", "MAS", "MAT", "", "", "MAT", "0"));
				break;
		}

		//비밀번호 체크 여부 설정.
		if (AppSettings.isProviderMode().isAppPasswordCheck(this)) {
			list.add(new UserAppConfigList("MEN", "GES", "PAS", "", "", "PAS", "ON"));
		} else {
			list.add(new UserAppConfigList("MEN", "GES", "PAS", "", "", "PAS", "OFF"));
		}

		//메인화면 설정.
		if (AppSettings.isProviderMode().isSettingMainTab(appContext)) {
			// Only indices 0 to 3 are mapped. Any other stored index adds no main-tab entry even
			// when the setting is on.
			switch (AppSettings.isProviderMode().getSetMainTab(this)) {
				case 0:
					list.add(new UserAppConfigList("MEN", "GES", "SSM", "", "", "SSM", "LOG"));
					break;
				case 1:
					list.add(new UserAppConfigList("MEN", "GES", "SSM", "", "", "SSM", "COT"));
					break;
				case 2:
					list.add(new UserAppConfigList("MEN", "GES", "SSM", "", "", "SSM", "KPD"));
					break;
				case 3:
					list.add(new UserAppConfigList("MEN", "GES", "SSM", "", "", "SSM", "SCH"));
					break;
			}
		} else {
			list.add(new UserAppConfigList("MEN", "GES", "SSM", "", "", "SSM", "NON"));
		}

		//기록 동기화 설정.
		if(AppSettings.isProviderMode().isCallLogDeleteEnable(this.getApplicationContext())) {
			list.add(new UserAppConfigList("MEN", "GES", "SYN", "", "", "SYN", "ON"));
		}else {
			list.add(new UserAppConfigList("MEN", "GES", "SYN", "", "", "SYN", "OFF"));
		}

		//전체 번호 스팸 신고 내역.
		if (AppSettings.isProviderMode().getSpamAllReport(this) > 0)
			list.add(new UserAppConfigList("MEN", "BLM", "BLS", "ABL", "", "ABL","ON"));
		else
			list.add(new UserAppConfigList("MEN", "BLM", "BLS", "ABL", "", "ABL","OFF"));

		//유저 차단 내역.
		if (AppSettings.isProviderMode().getSpamCountBlock(this) > 0)
			list.add(new UserAppConfigList("MEN", "BLM", "BLS", "CBL", "", "CBL","ON"));
		else
			list.add(new UserAppConfigList("MEN", "BLM", "BLS", "CBL", "", "CBL","OFF"));

		//전체 번호 스팸 신고 지수 차단.
		if (AppSettings.isProviderMode().getSpamIndexBlock(this) > 0)
			list.add(new UserAppConfigList("MEN", "BLM", "BLS", "RBL", "", "RBL","ON"));
		else
			list.add(new UserAppConfigList("MEN", "BLM", "BLS", "RBL", "", "RBL","OFF"));

		//차단 알림.
		if (AppSettings.isProviderMode().isNotiBlockCall(this))
			list.add(new UserAppConfigList("MEN", "BLM", "BLS", "BLA", "", "BLA","ON"));
		else
			list.add(new UserAppConfigList("MEN", "BLM", "BLS", "BLA", "", "BLA","OFF"));

		if(SimInfoManager.getInstance().isDualSim()) {
			// The stored SIM position indexes SIM_VALUES directly, so it must lie within that
			// array. The entry is added only on dual-SIM devices.
			list.add(new UserAppConfigList("MAN","SIM","","","","SIM", Constants.CallSettingOptions.SIM_VALUES[AppSettings.isProviderMode().getDualSimPos(this)]));
		}

		//사용 테마 설정.
		String whowhodown = AppSettings.isProviderMode().getWhowhoDownTheme(this);
		// The downloaded theme name fills both the third field and the value.
		list.add(new UserAppConfigList("MEN", "THM", whowhodown, "", "", "THM", whowhodown));

		apiClient.sendUserAppConfigList(getApplicationContext(), list, null);
	}

	/**
	 * Ignores the query text. It re-applies the theme including tab styling, and sets
	 * themeChangedFlag, which the next onResume clears.
	 */
	@Override
	public void onQuery(String query) {
		refreshTheme(true);
		themeChangedFlag = true;
	}

	/**
	 * Applies theme colours to the status bar (API 21 and up), header, logo, toolbar icons and SIM
	 * icon. It must run after setupToolbar has assigned toolbar and usimImage. Pass true to also
	 * restyle the tabs.
	 */
	protected void refreshTheme(boolean shouldMigrate) {
		if (Build.VERSION.SDK_INT >= 21) {
			if (themeManager.hasColor("MainTabStatusBg"))
				getWindow().setStatusBarColor(themeManager.getColorOrDefault("MainTabStatusBg"));
			else
				getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.toolbar_bg));
			((ImageView) findViewById(R.id.ivHeaderBG)).setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			((ImageView) findViewById(R.id.ivHeaderBG)).setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		themeManager.setImageColor(newIconImage, "MainTabDot");

		themeManager.setImageColor((ImageView) findViewById(R.id.iv_title), "MainTabLogo");
		themeManager.setDrawableColor(toolbar.getNavigationIcon(), "MainTabDot");
		themeManager.setDrawableColor(toolbar.getNavigationIcon(), "MainTabBtn");
		themeManager.setDrawableColor(toolbar.getOverflowIcon(), "MainTabBtn");
		themeManager.setImageColor(usimImage, "MainTabBtn");

		// A custom theme supplies the header image; otherwise the header is plain white.
		if (CommonUtil.hasCustomTheme(getApplicationContext()))
			themeImageLoader.loadImage(this, (ImageView) findViewById(R.id.ivHeaderBG), "theme_bg_top");
		else
			((ImageView) findViewById(R.id.ivHeaderBG)).setImageResource(android.R.color.white);
		if (shouldMigrate)
			styleTabs();
	}

	/**
	 * Dispatches on the action string. Tab changes only happen when viewPager exists. The
	 * theme-download action also reports the chosen theme to the server through requestUserUpdate,
	 * using the event key "settingTheme".
	 */
	BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.info(LOG_TAG, "onReceive(" + intent.getAction() + ")");

			if (intent.getAction().equals("com.bradator.global.ACTION_MAIN_TAB_SET_NEED_CHANGE")) {
				int mainTabPos = AppSettings.isProviderMode().getSetMainTab(AtvMain.this);

				// Uses the same negative-means-unset rule as onCreate, falling back to the recent
				// tab.
				if (mainTabPos < 0)
					mainTabPos = WhoWhoAPP.TAB_RECENT;

				if (viewPager != null)
					viewPager.setCurrentItem(mainTabPos);

			} else if (intent.getAction().equals("com.bradator.global.receiver.ProfileUpdateReceiver")) {
				// The cast assumes the recent page holds a RecentContainerFragment. Any exception
				// is printed and the broadcast is otherwise ignored.
				try {
					RecentContainerFragment recentListFragment = ((RecentContainerFragment)pagerAdapter.getItem(WhoWhoAPP.TAB_RECENT));
					if(recentListFragment != null && recentListFragment.isAdded()) {
						recentListFragment.refreshRecentList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals("com.bradator.global.ACTION_DIALER_REFRESH_CACHE")) {
				LogUtil.info(LOG_TAG, "com.bradator.global.ACTION_DIALER_REFRESH_CACHE");
				refreshDialerCache();

			} else if (intent.getAction().equals("com.bradator.global.ACTION_EVENT_NAVI")) {
				LogUtil.info(LOG_TAG, "com.bradator.global.ACTION_EVENT_NAVI");

			} else if (intent.getAction().equals("com.bradator.global.ACTION_SEARCH_ADD_NEW_ICON") || intent.getAction().equals("ACTION_MORE_TAB_NEW_CHECK")) {
				setNewDotVisible(intent.getBooleanExtra("isNew", false));
			} else if (intent.getAction().equals("com.bradator.global.ACTION_MAIN_TAB")){
				// A missing setMain extra moves to page 0.
				int tab = intent.getIntExtra("setMain",0);
				if (viewPager != null)
					viewPager.setCurrentItem(tab);
			} else if (intent.getAction().equals("WHOWHO_DOWNLOAD_THEME_CHANGE_ACTION")) {
				if (viewPager != null)
					viewPager.setCurrentItem(WhoWhoAPP.TAB_DIALER);
				requestUserUpdate("settingTheme", AppSettings.isProviderMode().getWhowhoDownTheme(AtvMain.this));
			}
		}
	};
	/**
	 * Mirrors the selected and unselected styling of styleTabs. It relies on every tab already
	 * having the custom view that styleTabs attached, because getCustomView() is dereferenced
	 * without a check.
	 */
	TabLayout.OnTabSelectedListener tabSelectionListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			((ImageView)tab.getCustomView().findViewById(R.id.ivTabBG)).setVisibility(View.VISIBLE);
			TextView title = (TextView) tab.getCustomView().findViewById(R.id.title);
			title.setTextColor(themeManager.getColorOrDefault("MainTabText"));
			title.setTypeface(null, Typeface.BOLD);
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
			((ImageView) tab.getCustomView().findViewById(R.id.ivTabBG)).setVisibility(View.INVISIBLE);
			TextView title = (TextView) tab.getCustomView().findViewById(R.id.title);
			title.setTextColor(themeManager.getColorOrDefault("MainTabTextNone"));
			title.setTypeface(null, Typeface.NORMAL);
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {

		}
	};

	/**
	 * Replaces any showing dialog so currentDialog holds only this one. Button index 1 asks for
	 * the battery exemption with request code 5892, handled in onActivityResult. Clearing
	 * WhoWhoAPP.firstRun stops the onResume check from showing the dialog a second time right
	 * after onCreate showed it.
	 */
	private void showBatteryOptimizeDialog() {
		LogUtil.info(LOG_TAG, "showBatteryOptimizePushDialog()");

		if (currentDialog!=null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		DialogHelper dialogHelper = new DialogHelper();
		currentDialog = dialogHelper.createTitledButtonsDialog(this, getString(R.string.noti_battery_optimization_title), getString(R.string.noti_battery_optimization_message), false,
				new String[]{getString(R.string.STR_ok), getString(R.string.STR_cancel)}).show();
		dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {
			@Override
			public void onButtonClick(DialogInterface dialog, int which) {
				if (which == 1)
					ActionUtil.requestIgnoreBatteryOptimization(AtvMain.this, 5892);
			}
		});
		WhoWhoAPP.firstRun = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Order matters. Missing permissions send the user to the tutorial and close the whole task
	 * before anything else runs. Then the new dot reflects four stored flags, a return from
	 * background resets the tab and repeats the app-start request, the recent-on badge state
	 * follows the current tab, and a first run without a battery exemption shows the battery
	 * dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.info(LOG_TAG, "onResume()");

		if (!isFinishing() && !CommonUtil.hasRequiredPermissions(getApplicationContext())) {
			Intent intent = new Intent(this, AtvTutorial.class);
			intent.putExtra("fromAtvMain", true);
			startActivity(intent);

			ActivityCompat.finishAffinity(this);
			return;
		}

		if(newIconImage != null) {
			// The dot shows if any one of the guide, notice, QnA or downloaded-theme flags is set.
			// For example, only a new QnA reply still shows it.
			if(AppSettings.isProviderMode().isGuideNew(this)
					|| AppSettings.isProviderMode().isNoticeNew(this)
					|| AppSettings.isProviderMode().isQnaNew(this)
					|| AppSettings.isProviderMode().isWhowhoDownThemeIsNew(this)) {
				newIconImage.setVisibility(View.VISIBLE);
			} else {
				newIconImage.setVisibility(View.GONE);
			}
		}

		if (!isFinishing() && !CommonUtil.hasRequiredPermissions(getApplicationContext())) {
			Intent intent = new Intent(this, AtvTutorial.class);
			intent.putExtra("fromAtvMain", true);
			startActivity(intent);

			ActivityCompat.finishAffinity(this);
			return;
		}

		if (movedToBackground) {
			movedToBackground = false;

			if (viewPager != null)
				viewPager.setCurrentItem(AppSettings.isProviderMode().getSetMainTab(this));

			requestAppStart();

			// Clears each page's loading state after the repeated app-start request, so no page
			// stays stuck loading from before the move to the background.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment fragment = pagerAdapter.getItem(i);

				if (fragment instanceof LoadingListener)
					((LoadingListener) fragment).setLoading(false);
			}
		}

		// Only while the recent tab is showing is BadgeManager told the list is in view. As
		// default dialer, the missed-call notification is also cancelled then.
		if (currentTab == WhoWhoAPP.TAB_RECENT) {
			BadgeManager.getInstance().setRecentOn(this, true);

			if (CommonUtil.isDefaultDialer(this))
				com.android.calllog.utils.PermissionHelper.cancelMissedCallsNotification(this);
		} else {
			BadgeManager.getInstance().setRecentOn(this, false);
		}

		if (!CommonUtil.isIgnoringBatteryOptimizations2(this) && WhoWhoAPP.firstRun) {
			showBatteryOptimizeDialog();
		}

		if (themeChangedFlag) themeChangedFlag = false;
	}

	/**
	 * Gathers language, device model, network and SIM codes, OS version, country calling code and
	 * version code, then sends the app-start request. Its reply comes back as onNext case 50 with
	 * a ResAppStart, or as onError task 50.
	 */
	private void requestAppStart() {
		//앱 시작통신
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		final String lang = Locale.getDefault().getLanguage();

		final String model = CommonUtil.getDeviceModel();
		int networkMcc = CountryUtil.getInstance().getNetworkMcc(getApplicationContext());
		int networkMnc = CountryUtil.getInstance().getNetworkMnc(getApplicationContext());
		final String osVersion = CommonUtil.getOsVersion(getApplicationContext());
		int simMcc = CountryUtil.getInstance().getSimMcc(getApplicationContext());
		int simMnc = CountryUtil.getInstance().getSimMnc(getApplicationContext());
		int userCountryNumber = 66;

		try {
			// Any failure here, such as a missing SIM country or a code that does not parse, keeps
			// the default of 66.
			userCountryNumber = Integer.parseInt(CountryUtil.getInstance().getPhoneCode(tm.getSimCountryIso()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		final int versionCode = CommonUtil.getPackageVersionCode(getApplicationContext(), getPackageName());

		LogUtil.info("AtvMain_hs", "requestAppStart { " +
				"language : " + lang + ", " +
				"model : " + model + ", " +
				"networkMcc : " + networkMcc + ", " +
				"networkMnc : " + networkMnc + ", " +
				"osVersion : " + osVersion + ", " +
				"simMcc : " + simMcc + ", " +
				"simMnc : " + simMnc + ", " +
				"userCountryNumber : " + userCountryNumber + ", " +
				"versionCode : " + versionCode + " } ");

		apiClient.requestAppStart(this, lang, model, networkMcc, networkMnc, osVersion, simMcc, simMnc, userCountryNumber, versionCode, this);
	}

	/**
	 * Sends an event key and value with the country code and version code. A ResEventInfo reply
	 * reaches handleEventInfo through onNext case 52. The callers are the guide dialog, the
	 * theme-download broadcast, migrateCallSettings and onPermissionsGranted.
	 */
	private void requestUserUpdate(String eventKey, String eventValue) {
		final TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

		int userCountryNumber = 66;
		try {
			userCountryNumber = Integer.parseInt(CountryUtil.getInstance().getPhoneCode(tm.getSimCountryIso()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		final int versionCode = CommonUtil.getPackageVersionCode(getApplicationContext(), getPackageName());

		apiClient.loadEventInfo(this, eventKey, eventValue, userCountryNumber, versionCode, this);
	}

	@Override
	public void onPause() {
		// Clears the recent-on state set by onResume, so the badge is not treated as seen while
		// the activity is paused.
		BadgeManager.getInstance().setRecentOn(this, false);

		if (Build.VERSION.SDK_INT < 21)
			System.gc();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Undoes each registration made in onCreate: the receiver, the refresh listener, the badge
		// listener and the theme listener. It also dismisses any open dialog and clears the API
		// client and image cache.
		super.onDestroy();

		LogUtil.info(LOG_TAG, "onDestroy()");

		if (settingsReceiver != null)
			unregisterReceiver(settingsReceiver);

		if (currentDialog != null && currentDialog.isShowing())
			currentDialog.dismiss();

		if (apiClient != null)
			apiClient.clear();

		((WhoWhoAPP) getApplicationContext()).removeRefreshListener((CancelListener) this);
		((WhoWhoAPP) getApplicationContext()).clearImageCache();

		int tab = viewPager==null ? 0 : viewPager.getCurrentItem();

		BadgeManager.getInstance().setListener((TabListener) null);
        ThemeManager.getInstance().removeListener(this);
	}

	/**
	 * Takes the toolbar and dual-SIM icon from the activity layout and installs the toolbar as the
	 * action bar. The up arrow and text title are hidden, and the iv_title image is shown instead.
	 */
	private void setupToolbar() {	//actionbar custom view
		toolbar = (Toolbar) layoutInflater.inflate(R.layout.s2_actionbar_custom_view_premenu, null, false);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		usimImage = (UsimImageView) findViewById(R.id.ivDualSim);

		findViewById(R.id.iv_title).setVisibility(View.VISIBLE);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		usimImage.updateVisibilityAndClick(this, true);
	}

	/**
	 * Always returns false, so menu selections are left to other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		LogUtil.info("HSJ", " MAIN onOptionsItemSelected");
		item.getItemId();
		return false;
	}

	/**
	 * Called on every page change. It updates currentTab, sends one statistics event for the tab,
	 * and stores the position as the main tab. On the search tab outside Korea it returns early,
	 * so no event is sent, GPS settings are not migrated and the position is not stored as the
	 * main tab.
	 */
	public void onTabChanged(final int position) {
		LogUtil.error(LOG_TAG, "OnPagerAndTabChanged : " + position);

		if (AppSettings.isProviderMode().getSetMainTab(getApplicationContext()) < 0) {
			int tab = WhoWhoAPP.TAB_RECENT;
		}

		currentTab = position;

		if (position == WhoWhoAPP.TAB_RECENT) {
			StatUtil.getInstance().sendEvent(getApplication(), "메인탭", "최근기록목록", "최근기록화면진입");
		} else if (position == WhoWhoAPP.TAB_CONTACT) {
			StatUtil.getInstance().sendEvent(getApplication(), "메인탭", "연락처", "연락처화면진입");
		} else if (position == WhoWhoAPP.TAB_DIALER) {
			StatUtil.getInstance().sendEvent(getApplication(), "메인탭", "키패드", "키패드화면진입");
		} else if (position == WhoWhoAPP.TAB_SEARCH) {

			if(!CountryUtil.getInstance().isKorea())
				return;

			StatUtil.getInstance().sendEvent(getApplication(), "메인탭", "번호검색", "번호검색화면진입");
			// The GPS settings migration runs only on visits to the search tab, and only where
			// CountryUtil reports Korea.
			migrateGpsSettings();

		} else if (position == WhoWhoAPP.TAB_MORE) {
			StatUtil.getInstance().sendEvent(getApplication(), "메인탭", "더보기", "더보기화면진입");
		}

		AppSettings.isProviderMode().setSetMainTab(getApplicationContext(), position);
	}

	@Override
	public void onComplete(final int taskId) {}

	/**
	 * Routes results by task id. Case 50 stores the market URL and check time, then processes the
	 * ResAppStart. A pending deep link is replayed even when the payload is not a ResAppStart.
	 * Case 51 records that the push token was registered, and case 52 handles event info.
	 */
	@Override
	public void onNext(final int taskId, final Object object) {
		switch (taskId) {
			case 50: {
				if (object instanceof ResAppStart) {
					appStartResponse = (ResAppStart) object;

					/* SAVE TIME */
					AppSettings.isProviderMode().setMarketUrl(this, appStartResponse.appDownloadLink);
					AppSettings.isProviderMode().setCurrApp2Check(getApplicationContext(), StringUtil.getCurrentDateTime());
					handleAppStartResponse();
				}
				if (isAppsflyerDeeplink && deeplinkIntent != null) {
					handleDeeplink(deeplinkIntent);
				}
				break;
			}
			case 51: {
				AppSettings.isProviderMode().setGcmRegIdRegistered(this, true);
				break;
			}
			case 52: {
				if (object instanceof ResEventInfo) {
					handleEventInfo((ResEventInfo)object);
				}
				break;
			}
		}
	}

	/* HELPER METHODS FOR ONNEXT */
	private void handleAppStartResponse() {
		/* NOTE: generate WebView(Popup) urls and inputParams */
		if (appStartResponse == null) {
			// A missing response is reported as an exception event and nothing is updated.
			StatUtil.getInstance().sendExceptionEvent(this, "resAppStart is null");
			return;
		}

		// Popups and the update dialog are skipped while the pager is on index 2, but board,
		// version and QnA state are still updated below. An update notice takes priority, so no
		// popup arrays are built when one is present.
		if (viewPager.getCurrentItem() != 2) {
			if (appStartResponse.appUpdateNotice != null) {
				showAppUpdateDialog(appStartResponse.appUpdateNotice);

			} else if (appStartResponse.webViewInfoList != null && appStartResponse.webViewInfoList.size() > 0) {
				int i = 0;
				webViewUrls = new String[appStartResponse.webViewInfoList.size()];
				webViewShown = new boolean[appStartResponse.webViewInfoList.size()];
				webViewInputParams = new String[appStartResponse.webViewInfoList.size()];
				webViewPeriods = new int[appStartResponse.webViewInfoList.size()];

				for (ResAppStart.WebViewInfo info : appStartResponse.webViewInfoList) {
					webViewUrls[i] = info.linkUrl;
					webViewPeriods[i] = info.notDisplayPeriod;
					webViewInputParams[i] = info.inputParameter;

					// A URL seen for the first time is stored and shown. A known URL is shown only
					// when StringUtil.isDisplayable approves its stored second part for that
					// entry's notDisplayPeriod.
					if (StringUtil.isEmpty(AppSettings.isProviderMode().getFirstPart(appContext, webViewUrls[i]))) {
						AppSettings.isProviderMode().setFirstPart(appContext, webViewUrls[i], webViewUrls[i]);
						webViewShown[i] = true;

					} else if (StringUtil.isDisplayable(AppSettings.isProviderMode().getSecondPart(this, webViewUrls[i]), webViewPeriods[i]))
						webViewShown[i] = true;
					else
						webViewShown[i] = false;
					i++;
				}
				// With a deep link pending, the popups are not opened here. Their flags stay set,
				// so getAfterFinishUrl or a later showAdvertisements can still use them.
				if(!isAppsflyerDeeplink) {
					showAdvertisements();
				}
			}
		}
		// Dates are compared as strings, which follows time order only when both use the same
		// fixed-width format; "09" sorts before "10", but "9" would sort after "10". An empty
		// stored date also counts as new.
		if (appStartResponse.boardFaq != null) {
			AppSettings.isProviderMode().setGuideLink(this, appStartResponse.boardFaq.url);
			final String faqLastDate = AppSettings.isProviderMode().getGuideLastDate(this);
			final String responseDate = appStartResponse.boardFaq.lastDisplayStartDatetime;

			if (!StringUtil.isEmpty(responseDate)) {
				if (StringUtil.isEmpty(faqLastDate)) {
					AppSettings.isProviderMode().setGuideLastDate(this, responseDate);
					AppSettings.isProviderMode().setGuideNew(this, true);
				} else {
					if (faqLastDate.compareTo(responseDate) < 0) {
						AppSettings.isProviderMode().setGuideLastDate(this, responseDate);
						AppSettings.isProviderMode().setGuideNew(this, true);
					}
				}
			}
		}

		// Same rule as the FAQ block. It also broadcasts ACTION_NOTICE_NEW_CHECK so other screens
		// can show the new mark.
		if (appStartResponse.boardNotice != null) {
			AppSettings.isProviderMode().setNoticeLink(this, appStartResponse.boardNotice.url);
			final String noticeLastDate = AppSettings.isProviderMode().getNoticeLastDate(this);
			final String responseDate = appStartResponse.boardNotice.lastDisplayStartDatetime;

			if (!StringUtil.isEmpty(responseDate)) {
				if (StringUtil.isEmpty(noticeLastDate)) {
					AppSettings.isProviderMode().setNoticeLastDate(this, responseDate);
					AppSettings.isProviderMode().setNoticeNew(this, true);
					sendBroadcast(new Intent("ACTION_NOTICE_NEW_CHECK"));
				} else {
					if (noticeLastDate.compareTo(responseDate) < 0) {
						AppSettings.isProviderMode().setNoticeLastDate(this, responseDate);
						AppSettings.isProviderMode().setNoticeNew(this, true);
						sendBroadcast(new Intent("ACTION_NOTICE_NEW_CHECK"));
					}
				}
			}
		}

		// With no lastVersion in the reply, the installed version name is stored, so the stored
		// newest version equals the current one.
		if (!StringUtil.isEmpty(appStartResponse.lastVersion))
			AppSettings.isProviderMode().setNewAppVersion(appContext, appStartResponse.lastVersion);
		else
			AppSettings.isProviderMode().setNewAppVersion(appContext, CommonUtil.getAppVersionName(getApplicationContext()));

		final int qnaOnmyPrevious = AppSettings.isProviderMode().getOQnaRepl(this);
		final int qnaOnmyNew = appStartResponse.qnaReplyCount;

		// Only an increase counts. A stored 3 and a reply of 5 stores 5, sets the QnA flag and
		// broadcasts isNew. A reply of 2 changes nothing and keeps 3.
		if(qnaOnmyPrevious < qnaOnmyNew) {
			AppSettings.isProviderMode().setOQnaRepl(this, qnaOnmyNew);
			AppSettings.isProviderMode().setQnaNew(this, true);
			Intent intent = new Intent("ACTION_QNA_NEW_CHECK");
			intent.putExtra("isNew", true);
			sendBroadcast(intent);
		}

	}


	/**
	 * True only after the first-run guide dialog was confirmed and both stored values were read as
	 * non-null.
	 */
	private boolean isSettingsLoaded() {
		return savedManufacturerKey != null && savedModelValue != null;
	}

	/**
	 * Acts only when the pager is not on index 2 and a link flag is present. WBB and DEP open the
	 * link URL. WBV opens the web view when the guide values are loaded or the event is
	 * "downloadEvent", and otherwise hands the event to ActionUtil.
	 */
	private void handleEventInfo(ResEventInfo eventInfo) {

		if (viewPager.getCurrentItem() != 2 && eventInfo != null && eventInfo.linkActionFlag != null) {
			switch (eventInfo.linkActionFlag) {
				case LINK_FLAG_WBB:
					ActionUtil.openUrl(appContext, eventInfo.linkUrl);
					break;
				case LINK_FLAG_WBV:
					if (isSettingsLoaded() || "downloadEvent".equals(eventInfo.eventKey)) {
						Intent appContext = new Intent(this.appContext, AtvWebview.class);

						appContext.putExtra("URL", eventInfo.linkUrl);
						appContext.putExtra("inputParam", eventInfo.inputParameter);
						appContext.putExtra("notDisPlayPeriod", eventInfo.notDisplayPeriod);
						appContext.putExtra("eventKey", eventInfo.eventKey);
						appContext.putExtra("eventValue", eventInfo.eventValue);
						appContext.putExtra("SET_BOTTOM", 0);


						// getAfterFinishUrl also clears every popup flag, so entries passed here
						// are not opened again as popups.
						appContext.putExtra("AFTER_FINISH", getAfterFinishUrl());

						appContext.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

						// Waiting for a result (request code 1) only when the event is the guide
						// event lets onActivityResult continue the permission chain or replay the
						// deep link.
						if (savedManufacturerKey != null && savedManufacturerKey.equals(eventInfo.eventKey) && savedModelValue != null && savedModelValue.equals(eventInfo.eventValue))
							startActivityForResult(appContext, 1);
						else
							startActivity(appContext);
					} else
						ActionUtil.openEventAdvertisement(this, eventInfo);
					break;
				case LINK_FLAG_GWA:

					break;
				case LINK_FLAG_DEP:
					ActionUtil.openUrl(appContext, eventInfo.linkUrl);
					break;
			}
		}
	}

	/**
	 * Replaces any current dialog. An empty notice title falls back to a string resource. Both
	 * variants open the market URL and then finish the activity, and the forced variant offers
	 * only the update button.
	 */
	private void showAppUpdateDialog(ResAppStart.AppUpdateNotice noticeInfo) {
		DialogHelper.dismissDialogSafely(currentDialog);

		String title = noticeInfo.noticeTitle;

		// Stored so handleDeeplink can tell that a forced update is pending.
		appUpdateFlag = noticeInfo.noticeFlag;
		if (StringUtil.isEmpty(title))
			title = getString(R.string.COMP_introatv_something_update);

		if (appUpdateFlag.equals(FORCE_UPDATE_FLAG))
			currentDialog = DialogHelper.createConfirmDialogCustomOk(appContext, getString(R.string.COMP_introatv_new_version_update_info), title, getString(R.string.STR_update), false, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url = AppSettings.isProviderMode().getMarketUrl(AtvMain.this);
					openMarketUrl(url);
					dialog.dismiss();
					finish();
				}
			});

		else
			currentDialog = DialogHelper.createConfirmDialog(appContext, getString(R.string.COMP_introatv_new_version_update_info), title, false, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String url = AppSettings.isProviderMode().getMarketUrl(AtvMain.this);
					openMarketUrl(url);
					dialog.dismiss();
					finish();
				}
			});
		currentDialog.show();
	}

	/**
	 * Only app-start failures are examined. For a service-unavailable error whose body parses with
	 * emergency set, a dialog shows the message and end time, and its button closes the activity.
	 * Any failure while reading or parsing the body is only logged.
	 */
	@Override
	public void onError(final int taskId, final Throwable throwable) {
		if (taskId == 50) {
			if (ExceptionStatusCode.isServiceUnavailable(throwable)) {
				try {
					ResBase resBase = GsonUtil.fromJsonString(((HttpException)throwable).response().errorBody().string(), ResBase.class);

					if (resBase != null && resBase.emergency) {
						DialogHelper.dismissDialogSafely(currentDialog);
						String msg = resBase.emergencyMessage
								+ "\n" + getString(R.string.STR_call_error_end_time) + " : " + StringUtil.formatDateTime(resBase.emergencyEndZonedDateTime);
						currentDialog = DialogHelper.createConfirmDialog(appContext, getString(R.string.STR_call_server_error), msg, false, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
						currentDialog.show();
					}

					LogUtil.error("AtvMain", "no retry isHttp503Error resBase " + resBase);
				} catch (Exception e) {
					LogUtil.error("AtvMain", "refreshTokenAndRetryObser Exception e " + e);
				}
			}
		}
	}

	/**
	 * Does nothing on single-SIM devices or while a refresh is already pending. Otherwise it
	 * refreshes the SIM icon 2000 ms later and clears animationRunning at that point.
	 */
	@Override
	public void onCancel() {

		SimInfoManager sm = SimInfoManager.getInstance();
		if (!sm.isDualSim() || animationRunning) {
			return;
		}

		animationRunning = true;

		if (handler == null) {
			handler = new Handler();
		}

		if (hideRunnable == null) {
			hideRunnable = new Runnable() {
				@Override
				public void run() {
					usimImage.refreshUsim(AtvMain.this);
					animationRunning = false;
				}
			};
		}

		handler.postDelayed(hideRunnable, 2000);
	}

	/**
	 * On the dialer tab, back first closes the quick info panel and resets to the own number, or
	 * else hides the keypad when contacts exist; either way it consumes the press. Otherwise it
	 * falls to the branch below, using super.onBackPressed inside a try.
	 */
	@Override
	public void onBackPressed() {
		if(currentTab != WhoWhoAPP.TAB_SEARCH && currentTab == WhoWhoAPP.TAB_DIALER) {
			DialerContainerFragment dialerFrg = ((DialerContainerFragment) pagerAdapter.getItem(WhoWhoAPP.TAB_DIALER));
			FrgWhoWhoDialer dialer = dialerFrg.getDialerFragment();

			if (dialer != null && dialer.isAdded()) {
				if (dialer.isQuickInfoVisible()) {
					dialer.setQuickInfoVisible(false);
					dialer.resetToOwnNumber();
					return;
				} else if (dialer.isKeypadVisible() && dialer.getContactCount() > 0) {
					dialer.setDialerVisible(false);
					return;
				}
			}
		}

		// shouldMoveTaskToBack returns false, so the default back handling below is taken.
		if (shouldMoveTaskToBack()) {
			LogUtil.debug("jdoe_test", "moveTaskToBack");
			moveTaskToBack(true);
			movedToBackground = true;

		} else {
			if (isFinishing() == false) {
				try {
					super.onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only consulted by dispatchKeyEvent, and only while currentTab is the dialer.
	 */
	public void setKeyEventHandler(KeyListener handler) {
		keyEventHandler = handler;
	}

	/**
	 * On the dialer tab the registered handler sees each key event first. A true return consumes
	 * the event before the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (currentTab == WhoWhoAPP.TAB_DIALER && keyEventHandler != null) {
			if(keyEventHandler.onKey(event))
				return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * When a notice was requested and a stored emergency notice exists, it replaces the current
	 * dialog and clears every popup flag. Otherwise a requested rating dialog appears once, if the
	 * market was not yet visited. The stored notice is cleared on OK or on any dismissal, and OK
	 * also finishes. All three request flags are reset whether or not anything was shown.
	 */
	public void showPendingDialogs() {
		if (isFinishing())
			return;
		if (noticeRequested){
			String noticeMessage = AppSettings.isProviderMode().getEmergencyNoticeString(this);

			if (!StringUtil.isEmpty(noticeMessage)) {
				DialogHelper.dismissDialogSafely(currentDialog);
				currentDialog = DialogHelper.createTwoButtonEndDialog(this,getString(R.string.STR_notice_title),noticeMessage,false, null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppSettings.isProviderMode().setEmergencyNoticeString(AtvMain.this, null);
						dialog.dismiss();
						finish();
					}
				});
				currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						AppSettings.isProviderMode().setEmergencyNoticeString(AtvMain.this, null);
					}
				});
				currentDialog.show();

				dialogShown = false;
				noticeRequested = false;
				noticeDialogPending = false;
				if (webViewShown != null && webViewShown.length > 0) {
					for (int i = 0; i < webViewShown.length; i++)
						webViewShown[i] = false;
				}
			}
		} else {
			if (ratingRequested)
				if (!AppSettings.isProviderMode().isMarketRead(this)) {
					showRatingDialog();
				}
		}
		dialogShown = false;
		noticeRequested = false;
		noticeDialogPending = false;
	}

	/**
	 * Runs only with a network connection and when the manufacturer matches or the guide was
	 * clicked. Each flagged entry with a non-empty URL opens AtvAdvertisement after 100 ms, so two
	 * flagged entries open two screens in order. All flags are then cleared, so a second call
	 * shows nothing.
	 */
	private void showAdvertisements() {
		LogUtil.info("AtvMain_hs", "check");

		if (CommonUtil.isNetworkConnected(getApplicationContext()) && (Build.MANUFACTURER.equals("samsung") || AppSettings.isProviderMode().isClickGuide(this))  ) {

			if (webViewShown != null && webViewShown.length > 0) {
				if (webViewUrls != null && webViewUrls.length > 0) {
					for (int i = 0; i < webViewShown.length; i++) {
						if (webViewShown[i]) {
							// Final copies, because the Runnable runs after the loop has moved on
							// and the arrays may be cleared.
							final String url = webViewUrls[i];
							final String inputParam = webViewInputParams[i];
							final int period = webViewPeriods[i];

							if (!StringUtil.isEmpty(url)) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Intent advertisement = new Intent(AtvMain.this, AtvAdvertisement.class);
										advertisement.putExtra("URL", url);
										advertisement.putExtra("inputParam", inputParam);
										advertisement.putExtra("notDisPlayPeriod", period);
										startActivity(advertisement);
									}
								}, 100);
							}
						}
					}
				}

				// Clear webViewShown
				for (int i = 0; i < webViewShown.length; i++)
					webViewShown[i] = false;
			}
		}
	}

	/**
	 * Returns the URL of the last flagged entry; flags [true, false, true] return webViewUrls[2].
	 * It returns null when offline, when the arrays are empty or when nothing is flagged. It
	 * clears all flags except in the offline case, which returns before touching them.
	 */
	private String getAfterFinishUrl() {
		LogUtil.info("AtvMain_hs", "check");
		String afterFinishUrl = null;

		if(!CommonUtil.isNetworkConnected(getApplicationContext()))
			return afterFinishUrl;

		if (webViewShown != null && webViewShown.length > 0) {

			if (webViewUrls != null && webViewUrls.length > 0) {
				for (int i = 0; i < webViewShown.length; i++) {
					if (webViewShown[i]) {
						afterFinishUrl = webViewUrls[i];
					}
				}
			}
			// Clear webViewShown
			for (int i = 0; i < webViewShown.length; i++)
				webViewShown[i] = false;
		}

		return afterFinishUrl;
	}

	/**
	 * If no activity handles the stored URL, the store's web details page for this package is
	 * opened instead.
	 */
	private void openMarketUrl(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}

	/**
	 * The activity finishes in every case, whether or not the browser started.
	 */
	private void openUrlInBrowser(String url) {
		try {
			Intent browse = new Intent(Intent.ACTION_VIEW);
			browse.setData(Uri.parse(url));

			startActivity(browse);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			finish();
		}
	}

	/**
	 * Marks the market as read before showing the dialog, so showPendingDialogs offers it only
	 * once. Button index 1 opens the market URL.
	 */
	private void showRatingDialog() {
		if (isFinishing())
			return;

		AppSettings.isProviderMode().setMarketRead(this, true);

		DialogHelper dialogHelper = new DialogHelper();
		currentDialog = dialogHelper.createStyledButtonsDialog(this,
				R.style.CustomAlertTheme,
				getString(R.string.COMP_recentatv_go_star),
				getString(R.string.STR_market_star_value),
				false,
				new String[]{getString(R.string.COMP_recentatv_go_starpoint),
						getString(R.string.STR_close)}).create();
		currentDialog.show();

		dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {
			@Override
			public void onButtonClick(DialogInterface dialog, int which) {
				if (which == 1) {
					final String url = AppSettings.isProviderMode().getMarketUrl(AtvMain.this);
					openMarketUrl(url);
				}
			}
		});
	}

	/**
	 * Runs the permission chain from its first missing step: overlay (API 23+), then notification
	 * listener (API 22+), then the battery exemption while that question is pending and no
	 * exemption exists. With every step satisfied, onPermissionsGranted runs. Each request returns
	 * through onActivityResult, whose cases 5890 to 5892 resume the chain at the following step.
	 */
	private void checkOverlayPermissions() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(this))
				CommonUtil.requestOverlayPermission(this,false);
			else {
				if (Build.VERSION.SDK_INT >= 22)
					if (!CommonUtil.isNotificationListenerEnabled(this)) {
						CommonUtil.requestNotificationListenerPermission(this,false);
					} else if (AppSettings.isProviderMode().isBatteryOptimizationQuestion(getApplicationContext()) && !CommonUtil.isIgnoringBatteryOptimizations2(getApplicationContext()))
						ActionUtil.requestIgnoreBatteryOptimization(this, 5892);
					else
						onPermissionsGranted();
			}
		} else if (Build.VERSION.SDK_INT >= 22) {
			if (!CommonUtil.isNotificationListenerEnabled(this)) {
				CommonUtil.requestNotificationListenerPermission(this,false);
			} else if (AppSettings.isProviderMode().isBatteryOptimizationQuestion(getApplicationContext()) && !CommonUtil.isIgnoringBatteryOptimizations2(getApplicationContext()))
				ActionUtil.requestIgnoreBatteryOptimization(this, 5892);
			else
				onPermissionsGranted();
		} else {
			if (AppSettings.isProviderMode().isBatteryOptimizationQuestion(getApplicationContext()) && !CommonUtil.isIgnoringBatteryOptimizations2(getApplicationContext()))
				ActionUtil.requestIgnoreBatteryOptimization(this, 5892);
			else
				onPermissionsGranted();
		}
	}

	/**
	 * Handles returns from the screens started here. 5885 follows the default-dialer request, and
	 * 5890, 5891 and 5892 continue the permission chain. 100 closes on RESULT_OK (-1). 1 is the
	 * guide web page: OK continues the permission chain, and any other result replays the pending
	 * deep link.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.info(LOG_TAG, "onActivityResult");

		switch (requestCode) {
			case 5885: //발신 전화앱 등록
				if (CommonUtil.isDefaultDialer(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), getString(R.string.TOAST_incall_use_incall), Toast.LENGTH_LONG).show();

					// On API 24 and up as default dialer, call screening is enabled, and the
					// app-level notify hook is called unless OEM block sync is set.
					if (CommonUtil.isDefaultDialerOnApi24(getApplicationContext())) {
						AppSettings.isProviderMode().setEnableCallScreening(this, 1);

						if (!AppSettings.isProviderMode().isOemBlockSync(this)) {
							((WhoWhoAPP) getApplication()).notifyAppsFlyer();
						}
					}
				}
				break;
			case 5890:
				if (Build.VERSION.SDK_INT >= 22) {
					if (!CommonUtil.isNotificationListenerEnabled(this)) {
						CommonUtil.requestNotificationListenerPermission(this,false);
					} else if (AppSettings.isProviderMode().isBatteryOptimizationQuestion(getApplicationContext()) && !CommonUtil.isIgnoringBatteryOptimizations2(getApplicationContext()))
						ActionUtil.requestIgnoreBatteryOptimization(this, 5892);
					else
						onPermissionsGranted();
				} else {
					if (AppSettings.isProviderMode().isBatteryOptimizationQuestion(getApplicationContext()) && !CommonUtil.isIgnoringBatteryOptimizations2(getApplicationContext())) {
						ActionUtil.requestIgnoreBatteryOptimization(this, 5892);
					} else {
						onPermissionsGranted();
					}
				}

				break;
			case 5891:
				// A denied listener broadcasts the alert action, but the chain still moves on to
				// the battery step.
				if (CommonUtil.isNotificationListenerEnabled(this))
					TopScreenManager.canDrawOverlays = true;
				else
					sendBroadcast(new Intent("com.bradator.global.ACTION_ALERT_PERMISSION_DENIED"));

				if (AppSettings.isProviderMode().isBatteryOptimizationQuestion(getApplicationContext()) && !CommonUtil.isIgnoringBatteryOptimizations2(getApplicationContext()))
					ActionUtil.requestIgnoreBatteryOptimization(this, 5892);
				else
					onPermissionsGranted();
				break;
			case 5892:
				// The question is cleared whatever the result, so the chain never asks again, and
				// it then always completes through onPermissionsGranted.
				AppSettings.isProviderMode().setBatteryOptimizationQuestion(getApplicationContext(), false);
				if(resultCode == Activity.RESULT_OK)
					DialogHelper.showLongToast(getApplicationContext(), getString(R.string.TOAST_doze_white_list_complete));

				onPermissionsGranted();
				break;
			case 100:
				if (resultCode == -1)
					finish();

				break;
			case 1:
				if (resultCode == -1) {
					checkOverlayPermissions();
				} else {
					if (isAppsflyerDeeplink && deeplinkIntent != null) {
						handleDeeplink(deeplinkIntent);
					}
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * End of the permission chain. It sends the "newAccount" event and then the app-start request,
	 * which is the first app-start request on a first run.
	 */
	private void onPermissionsGranted() {
		requestUserUpdate("downloadEvent", "newAccount");

		requestAppStart();
	}

	/**
	 * Stored version code only moves up. After a downgrade the higher stored value stays.
	 */
	private void saveAppVersion() {
		int currentVersion = CommonUtil.getAppVersionCode(this);
		int currentStoredVersion = AppSettings.isProviderMode().getAppVersionCode(this);
		if(currentStoredVersion < currentVersion) {
			AppSettings.isProviderMode().setAppVersionCode(this, currentVersion);
		}
	}

	/**
	 * Reports the default-call setting when the join version is below 1902000, the installed
	 * version is at least 1902000 and this app is the default dialer. For example, join 1901000
	 * with installed 1902000 sends it. The check runs on every launch.
	 */
	private void migrateCallSettings() {
		int join = AppSettings.isProviderMode().getJoinAppVersionCode(this);
		if(join < 1902000 && CommonUtil.getAppVersionCode(this) >= 1902000 && CommonUtil.isDefaultDialer(this)) {
			requestUserUpdate("updateUser", "defaultCallSetting");
		}
	}

	/**
	 * Copies each GPS value into local storage only when the app-wide store has it and the local
	 * store does not. Once copied, later calls skip that key.
	 */
	private void migrateGpsSettings() {
		/* 이전 세팅값을 로드하여 SharedPreferences를 로컬에 옮깁니다. */
		if (!AppSettings.isProviderMode().hasLocalKey(appContext, "SPU_K_GPS_AGREE") && AppSettings.isProviderMode().hasAppKey(getApplicationContext(), "SPU_K_GPS_AGREE"))
			AppSettings.isProviderMode().setGpsAgree(appContext, AppSettings.isProviderMode().isGpsAgree(appContext));

		if (!AppSettings.isProviderMode().hasLocalKey(appContext, "SPU_K_GPS_LONGITUDE") && AppSettings.isProviderMode().hasAppKey(getApplicationContext(), "SPU_K_GPS_LONGITUDE"))
			AppSettings.isProviderMode().setGpsLongitude(appContext, AppSettings.isProviderMode().getGpsLongitude(appContext));

		if (!AppSettings.isProviderMode().hasLocalKey(appContext, "SPU_K_GPS_LATITUDE") && AppSettings.isProviderMode().hasAppKey(getApplicationContext(), "SPU_K_GPS_LATITUDE"))
			AppSettings.isProviderMode().setGpsLatitude(appContext, AppSettings.isProviderMode().getGpsLatitude(appContext));

		if (!AppSettings.isProviderMode().hasLocalKey(appContext, "SPU_K_GPS_ADDRESS") && AppSettings.isProviderMode().hasAppKey(getApplicationContext(), "SPU_K_GPS_ADDRESS"))
			AppSettings.isProviderMode().setGpsAddressLocal(appContext, AppSettings.isProviderMode().getGpsAddress(appContext));
	}

	/**
	 * No-op before the adapter exists or while the dialer fragment is not attached. Otherwise it
	 * reloads dialer settings, hand preference and the keypad's quick-dial items.
	 */
	public void refreshDialer(){
		 LogUtil.info(LOG_TAG, "setDialerFragment()");

		if(pagerAdapter == null) return;
		DialerContainerFragment dialerFrg = ( (DialerContainerFragment) pagerAdapter.getItem(WhoWhoAPP.TAB_DIALER));
		FrgWhoWhoDialer dialer = dialerFrg.getDialerFragment();

		if (dialer != null && dialer.isAdded()) {
			LogUtil.info(LOG_TAG, "setDialerFragment() - dialer != null && dialer.isAdded()");

			dialer.reloadDialerSettings();
			dialer.updateHandPreference();
			dialer.populateKeypad(dialer.getQuickDialItems());
		}
	}

	public void refreshDialerCache(){
		 LogUtil.info(LOG_TAG, "refreshDialerCache()");

		 if(pagerAdapter == null) return;

		 DialerContainerFragment dialerFrg = (DialerContainerFragment) pagerAdapter.getItem(WhoWhoAPP.TAB_DIALER);
		 FrgWhoWhoDialer dialer = dialerFrg.getDialerFragment();

		 if (dialer != null && dialer.isAdded()) {
			 LogUtil.info(LOG_TAG, "setDialerFragment() - dialer != null && dialer.isAdded()");
		 }

	 }

	/**
	 * Unlike onCreate, a deep link here is handled at once, without waiting for the app-start
	 * reply. ThemeChanged jumps to the dialer and stops. The other extras are checked in order and
	 * only the first match acts, and specialAccess is checked afterwards regardless.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.info(LOG_TAG, "onNewIntent()");
		if(intent != null  && intent.hasExtra("afDeeplinkStatus")) {
			isAppsflyerDeeplink = intent.getBooleanExtra("afDeeplinkStatus", false);
			if (isAppsflyerDeeplink) {
				handleDeeplink(intent);
			}
		}
		if (intent.getBooleanExtra("ThemeChanged", false)) {
			viewPager.setCurrentItem(WhoWhoAPP.TAB_DIALER);
			return;
		}

		String numberFromAnotherApp = intent.getStringExtra("EXTRA_NUMBER_REQUEST_KEYPAD_FROM_ANOTHER_APP");
		boolean extraRequestKeypadFromAnotherApp =  intent.getBooleanExtra("EXTRA_REQUEST_KEYPAD_FROM_ANOTHER_APP", false);

		LogUtil.info(LOG_TAG, "[PYH]EXTRA_NUMBER_REQUEST_KEYPAD_FROM_ANOTHER_APP : " + numberFromAnotherApp);

		// Both the request flag and a non-empty number are needed. The number goes to the dialer
		// by broadcast, since the page already exists.
		if(extraRequestKeypadFromAnotherApp && !StringUtil.isEmpty(numberFromAnotherApp)) {
			viewPager.setCurrentItem(WhoWhoAPP.TAB_DIALER);

			Intent keypadIntent = new Intent("ACTION_REQUEST_KEYPAD_FROM_ANOTHER_APP");
			keypadIntent.putExtra("EXTRA_NUMBER_REQUEST_KEYPAD_FROM_ANOTHER_APP", numberFromAnotherApp);
			sendBroadcast(keypadIntent);
		} else if (intent != null  && intent.getBooleanExtra("isWidgetCall_contact_search", false)) {
			viewPager.setCurrentItem(WhoWhoAPP.TAB_CONTACT);

			Intent searchIntent = new Intent("com.bradator.global.ACTION_SEARCH_CONTACTS");
			searchIntent.putExtras(intent.getExtras());
			sendBroadcast(searchIntent);

		} else if (intent != null  && intent.getBooleanExtra("isWidgetCall_QuickDial", false)) {
			currentTab = WhoWhoAPP.TAB_DIALER;
			viewPager.setCurrentItem(currentTab);
			Intent quickDial = new Intent(this, AtvWhoWhoQuickDial.class);
			if (intent.getBooleanExtra("isModify", false))
				quickDial.putExtra("isModify", true);
			quickDial.putExtra("ADD_DIRECT_QUICK_NUMBER", intent.getIntExtra("ADD_DIRECT_QUICK_NUMBER", -1));
			startActivity(quickDial);
		} else if (intent != null && intent.getBooleanExtra("isWidgetCall_gcm_work", false)) {
			String gcm_url = intent.getStringExtra("gcm_url");
			String gcm_seq_num = intent.getStringExtra("gcm_seq_num");

			if (!StringUtil.isEmpty(gcm_url)) {
				Intent openAdvertisement = new Intent(this, AtvAdvertisement.class);
				openAdvertisement.putExtra("URL", gcm_url);
				startActivity(openAdvertisement);
			} else if (!StringUtil.isEmpty(gcm_seq_num)) {
				Intent questionList = new Intent(this, AtvQuestionList.class);
				questionList.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				questionList.putExtra("gcm_seq_num", gcm_seq_num);
				startActivity(questionList);
			}

		} else if (intent != null && intent.getBooleanExtra("EXTRA_KEY_MISSED_CALL", false)){
			viewPager.setCurrentItem(WhoWhoAPP.TAB_RECENT);

		} else if (intent != null && intent.getBooleanExtra("isFloating_search", false)) {
			viewPager.setCurrentItem(WhoWhoAPP.TAB_SEARCH);
		}
		CommonUtil.isDefaultDialerOnApi24(this);

		if (intent != null && intent.getBooleanExtra("specialAccess", false))
			checkOverlayPermissions();
	}

	/**
	 * Runs on the UI thread and does nothing before tabs exist. A count of 0 hides the recent
	 * tab's badge; 3 shows "3". It relies on the custom view that styleTabs attached.
	 */
	private void setBadgeCount(final int count) {
		AtvMain.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(pagerAdapter == null) return;

				TextView badge = (TextView) tabLayout.getTabAt(WhoWhoAPP.TAB_RECENT).getCustomView().findViewById(R.id.badge);

				if (count == 0)
					badge.setVisibility(View.GONE);
				else {
					badge.setVisibility(View.VISIBLE);
					badge.setText(String.valueOf(count));
				}

			}
		});
	}

	/**
	 * Same pattern as setBadgeCount, applied to the search tab's new dot.
	 */
	private void setNewDotVisible(final boolean isVisible){
		AtvMain.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(pagerAdapter == null) return;

				ImageView imageView = (ImageView) tabLayout.getTabAt(WhoWhoAPP.TAB_SEARCH).getCustomView().findViewById(R.id.ivNewDot);

				if (isVisible) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * BadgeManager's callback; the value is a badge count, not a tab index.
	 */
	@Override
	public void onTabSelected(int count) {
		setBadgeCount(count);
	}

	/**
	 * Dropped when a forced update is pending, or when terms are not accepted or the profile email
	 * is empty. In each of those cases the deep-link flag is cleared. "voice_guide" switches to
	 * the search tab and opens caller settings with type 0. "main" only clears the flag.
	 */
	private void handleDeeplink(Intent intent){

		if (!appUpdateFlag.equals("") && appUpdateFlag.equals(FORCE_UPDATE_FLAG)){
			isAppsflyerDeeplink = false;
			return;
		}

		if (AppSettings.isProviderMode().isTermServiceAgree(this) && !AppSettings.isProviderMode().getProfileEmail(this).equals("")) {
			String serviceId = "";
			if (intent != null && isAppsflyerDeeplink) {
				serviceId = intent.getStringExtra("afServiceId");
				String appKind = intent.getStringExtra("afAppKind");
				String noticeSeq = intent.getStringExtra("afNoticeSeq");

				LogUtil.debug("appsflyer", "onCreate  >>  isAppsflyerDeeplink :" + isAppsflyerDeeplink + " || serviceId : " + serviceId + " || appKind : " + appKind + " || noticeSeq : " + noticeSeq);
			}

			if (serviceId != null && !serviceId.equals("")) {
				if (serviceId.equals("voice_guide")) {
					if (viewPager != null) {
						currentTab = WhoWhoAPP.TAB_SEARCH;
						viewPager.setCurrentItem(currentTab);
					}
					final Intent intent2 = new Intent(getApplicationContext(),	AtvCallerSettingBase.class);
					intent2.putExtra(AtvCallerSettingBase.settingTypeExtra, 0);
					intent2.putExtra("afDeeplinkStatus", isAppsflyerDeeplink);
					startActivity(intent2);
				} else if (serviceId.equals("main")) {
					isAppsflyerDeeplink = false;
				}
			}
		}else {
			isAppsflyerDeeplink = false;
		}
	}

	/**
	 * Constant false, so onBackPressed always uses the default back handling.
	 */
	@SuppressLint("NewApi")
	private boolean shouldMoveTaskToBack() {
		return false;

	}

	@Override
	public String getCallerName() {
		return null;
	}
}
