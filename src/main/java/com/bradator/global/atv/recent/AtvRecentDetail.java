/*
 * Shows the detail screen for one phone number from the call history: a toolbar header, a top
 * summary panel, a middle info panel and a call-record list, each hosted in its own fragment. The
 * number comes from the launching intent and is normalized. Saved number info from the local
 * database is wrapped in scidObject, which drives the toolbar colours and the fragments. A
 * background loader then fetches fresh info and calls back into onEvent, and the result goes
 * through updateCallInfo. If that result carries a name in PUB_NM, the screen switches to a
 * location layout with a map panel and a floating button. Options-menu actions (call, message,
 * share, contact) read phoneNumber, detailJson and scidObject.
 */
package com.bradator.global.atv.recent;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cache.ContactCache;
import com.google.gson.JsonObject;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.AtvSherlockFragmentActivityBase;
import com.bradator.global.atv.main.AtvLogoIntro;
import com.bradator.global.callui.RecentDetailHelper;
import com.bradator.global.callui.SCIDObject;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.domain.ContactInfo;
import com.bradator.global.domain.NumberInfo;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.fragment.recent.RecentDetailFragment;
import com.bradator.global.fragment.recent.RecentDetailTopFragment;
import com.bradator.global.fragment.recent.RecentSummaryFragment;
import com.bradator.global.fragment.recent.SearchDetailFragment;
import com.bradator.global.fragment.search.AtvPhotoPager;
import com.bradator.global.fragment.util.PhotoBannerFragment;
import com.bradator.global.listener.BundleListener;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.listener.ValueListener;
import com.bradator.global.map.MapViewFullActivity;
import com.bradator.global.map.MapViewFullFragment;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DataUtil;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ValueListener and MessageListener, and is registered with the application object in
 * onCreate and removed in onDestroy, so number lookups done elsewhere in the app can reach this
 * screen while it lives.
 */
public class AtvRecentDetail extends AtvSherlockFragmentActivityBase implements ValueListener, MessageListener {

	private static String TAG = "AtvRecentDetail";

	/**
	 * Hosts the call-record summary fragment or the empty placeholder; showLocationMode hides it
	 * through setContainerVisible.
	 */
	private LinearLayout layoutContainer = null;
	/**
	 * Each fragment field stays null until its show method runs; refresh code checks for null
	 * before use because the middle panel is only created for regular phone numbers.
	 */
	private RecentDetailTopFragment topFragment;
	private RecentDetailFragment midFragment;
	private RecentSummaryFragment summaryFragment;
	private SearchDetailFragment mapFragment;

	/**
	 * Holds the normalized number after onCreate, except for numbers that start with "-" or are
	 * private or special, which are kept as given.
	 */
	private String phoneNumber		= "";
	/**
	 * Formatted version of phoneNumber; the menu and the middle panel are shown only when this
	 * passes StringUtil.isPhoneNumber.
	 */
	private String displayNumber	= "";

	/**
	 * When non-empty, onBackPressed broadcasts this value with ACTION_LIST_REFRESH so a list
	 * screen can update its favourite state.
	 */
	public String favoriteCount		= "";

	/**
	 * The loader still held from the last requestPreloading call; it is cancelled before a new one
	 * is created.
	 */
	private RowNumberLoader preloadTask;
	/**
	 * Set to true by showLocationMode and never reset here; it switches the menu to call, message
	 * and share and makes Share build the contact text.
	 */
	private boolean locationMode = false;

	// 화면이 일시적으로 가려졌다가 복귀할 때 자동 갱신 방지 플래그
	private boolean scrollRestorePending = false;
	/**
	 * Scroll offset captured in onPause; -1 means nothing has been saved yet.
	 */
	private int savedScrollY = -1;

	public Uri dataUri = null;
	/**
	 * Current number info behind the header, toolbar colours and fragments; built from the local
	 * database in setupViews and replaced by updateCallInfo.
	 */
	private SCIDObject scidObject = null;

	/**
	 * Saved server answer for the number, read from DbHelper; buildSpamShareText reads its fields.
	 */
	private JsonObject detailJson = null;
	/**
	 * Device-contact lookup result for the number, re-read in setupHeader, onResume and
	 * onPrepareOptionsMenu so the screen reflects contacts edited while it was open.
	 */
	private JSONObject contactJson = null;
	/**
	 * Label sent with every statistics event from the menu; it takes one value when the number is
	 * a saved contact and the other value when it is not.
	 */
	private String labelSourch = "모르는번호";

	/**
	 * Broadcast action sent on back press when favoriteCount is non-empty.
	 */
	public static final String ACTION_LIST_REFRESH = "LIST_REFRESH";
	private boolean stateFlag = false;
	private ThemeColorManager themeColorManager = ThemeColorManager.getInstance();
	private ThemeDrawableLoader themeDrawableLoader = ThemeDrawableLoader.getInstance();

	/**
	 * Read by the hosted fragments to get the current number info; it can be replaced after they
	 * first read it.
	 */
	public SCIDObject getScidObject() {
		return scidObject;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The permission check runs after super.onCreate; when a permission is missing it opens
		// the intro screen and finishes every activity of this task, and the early return keeps
		// the rest of setup from running without a layout.
		super.onCreate(savedInstanceState);
		if (!isFinishing()) {
			if (!CommonUtil.hasRequiredPermissions(getApplicationContext())){
				Intent intent = new Intent(this, AtvLogoIntro.class);
				intent.putExtra("fromAtvMain", true);
				startActivity(intent);
				android.support.v4.app.ActivityCompat.finishAffinity(AtvRecentDetail.this);
				return;
			}
		}
		// This registration is matched by removal in onDestroy; without that, the application
		// object would keep a reference to a destroyed activity.
		if (this.getApplicationContext() instanceof WhoWhoAPP) {
			((WhoWhoAPP) this.getApplicationContext()).addResultListener(this);
		}
		// Applies the theme before setContentView so the inflated views pick it up.
		onApplyThemeResource(getTheme(), R.style.ThemeA, false);

		setContentView(R.layout.atv_recent_detail);
		StatUtil.getInstance().sendScreenView(getApplicationContext(), "상세최근 기록");

		// A PHONE_NUMBER query parameter on the data URI wins over the PHONE_NUMBER extra; the
		// extra is used only when the URI is missing or its parameter is empty.
		dataUri = getIntent().getData();
		if (dataUri != null && !StringUtil.isEmpty(dataUri.getQueryParameter("PHONE_NUMBER"))) {
			phoneNumber = dataUri.getQueryParameter("PHONE_NUMBER");
		} else {
			phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
		}

		// Normalization is skipped for null, for values starting with "-", and for private or
		// special numbers, so those keep their raw form for the checks below.
		if (phoneNumber != null
				&& !phoneNumber.startsWith("-")
				&& !StringUtil.isPrivateNumber(this, phoneNumber)
				&& !StringUtil.isSpecialNumber(this, phoneNumber)) {
			phoneNumber = StringUtil.normalizeNumber(phoneNumber);
		}

		// Writes the final number back into the intent, so anything reading the PHONE_NUMBER extra
		// later sees the same value as phoneNumber.
		getIntent().putExtra("PHONE_NUMBER", phoneNumber);
		// setupHeader must run before setupViews: it sets the support action bar and fills
		// contactJson and the contact cache first.
		setupHeader(phoneNumber);

		displayNumber = StringUtil.getDisplayNumber(this, phoneNumber);

		// 상단 컨테이너들의 위쪽 마진을 상태바 높이만큼 음수로 설정
		CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
		collapsingToolbar.setTitleEnabled(true);
		LinearLayout topContainer = (LinearLayout) findViewById(R.id.topContainer);
		CollapsingToolbarLayout.LayoutParams topParams = (CollapsingToolbarLayout.LayoutParams) topContainer.getLayoutParams();
		// The negative top margin, equal to the status bar height, pulls both header containers up
		// under the status bar.
		topParams.setMargins(topParams.leftMargin, -ImageUtil.getStatusBarHeight(this), topParams.rightMargin, topParams.bottomMargin);
		topContainer.setLayoutParams(topParams);

		LinearLayout searchTop = (LinearLayout) findViewById(R.id.search_top);
		CollapsingToolbarLayout.LayoutParams searchParams = (CollapsingToolbarLayout.LayoutParams) searchTop.getLayoutParams();
		searchParams.setMargins(searchParams.leftMargin, -ImageUtil.getStatusBarHeight(this), searchParams.rightMargin, searchParams.bottomMargin);
		searchTop.setLayoutParams(searchParams);

		layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
		// setupViews needs displayNumber, set just above, to decide whether to add the middle
		// panel.
		setupViews();

		invalidateOptionsMenu();

		// Only regular numbers are sent to the loader; private and special numbers keep the info
		// read from the database.
		if (!StringUtil.isPrivateNumber(this, phoneNumber) && !StringUtil.isSpecialNumber(this, phoneNumber)) {
			requestPreloading(true);
		}
	}

	@Override
	protected void onResume() {
		// The same permission gate as in onCreate, because permissions can be withdrawn while the
		// activity is in the background.
		if (!isFinishing()) {
			if (!CommonUtil.hasRequiredPermissions(getApplicationContext())){
				Intent intent = new Intent(this, AtvLogoIntro.class);
				intent.putExtra("fromAtvMain", true);
				startActivity(intent);
				android.support.v4.app.ActivityCompat.finishAffinity(AtvRecentDetail.this);
				return;
			}
		}
		// 화면 복귀 시 스크롤 위치 복원
		if (scrollRestorePending) {
			scrollRestorePending = false;
			final NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.containerView);
			// The short delay lets layout finish first; setting the offset at once could be undone
			// by a layout pass.
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.setScrollY(savedScrollY);
				}
			}, 10);
		} else {
			// On any other resume, including the first one after onCreate, contactJson is re-read
			// so that a contact added or removed in another app updates labelSourch and the
			// ContactCache entry.
			contactJson = AddressUtil.getContactInfo(getApplicationContext(), phoneNumber);
			if (!StringUtil.isEmptyJson(contactJson)) {
				labelSourch = "연락처등록번호";
				JsonUtil.getStringOrNull(contactJson, "displayName");
				String idx = JsonUtil.getStringOrNull(contactJson, "id"); // 연락처 인덱스
				String labelName = JsonUtil.getStringOrNull(contactJson, "displayName");
				String lookUpKey = JsonUtil.getStringOrNull(contactJson, "ContactID");
				String photoId = JsonUtil.getStringOrNull(contactJson, "photoId");

				// Contact id, lookup key and photo id come back as strings and are parsed to ints
				// before caching.
				ContactInfo contactInfo = new ContactInfo(NumberParser.parseInt(idx), phoneNumber, labelName, NumberParser.parseInt(lookUpKey), NumberParser.parseInt(photoId));
				ContactCache.getInstance().cacheContactInfo(this, phoneNumber, contactInfo);
			} else {
				labelSourch = "모르는번호";
				StringUtil.formatNumber(getApplicationContext(), phoneNumber);
				// Removes any cached contact for this number, so a contact deleted elsewhere stops
				// showing.
				ContactCache.getInstance().remove(phoneNumber);
			}
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		// 화면이 가려질 때 현재 스크롤 위치 저장 (최초 1회만 저장)
		if (!scrollRestorePending && savedScrollY < 0) {
			NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.containerView);
			savedScrollY = scrollView.getScrollY();
			scrollRestorePending = true;
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop calls are paired with onStart and onStop so the screen's
		// visible time is measured.
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener registered in onCreate.
		if (this.getApplicationContext() instanceof WhoWhoAPP) {
			((WhoWhoAPP) this.getApplicationContext()).removeResultListener(this);
		}
 	}

	/**
	 * 요청 결과가 성공이면 데이터를 다시 조회한다
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2799 && resultCode == RESULT_OK) {
			// What was sent there (a report, a tag) changes the server's answer: the saved one is old.
			requestPreloading(false);
		}
		// The superclass call still runs for every request code, so results meant for fragments
		// are passed on.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// 백버튼 시 즐겨찾기 변경 정보를 리스트에 전달
		if (!StringUtil.isEmpty(favoriteCount)) {
			// Any receiver registered for ACTION_LIST_REFRESH gets the favourite count in the
			// FAVORITE_COUNT extra.
			Intent broadcastIntent = new Intent(ACTION_LIST_REFRESH);
			broadcastIntent.putExtra("FAVORITE_COUNT", favoriteCount);
			sendBroadcast(broadcastIntent);
		}
		//task에 activity가 1개일때는 앱의 시작 화면을 띄워준다
		if (isTaskRoot()) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
		super.onBackPressed();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch on every prepare call, so items from an earlier mode
		// never stay behind.
		if (menu != null) menu.clear();

		// Returning false here shows no menu for empty, private or special numbers.
		if (StringUtil.isEmpty(phoneNumber) || StringUtil.isPrivateNumber(this, phoneNumber) || StringUtil.isSpecialNumber(this, phoneNumber)) return false;

		boolean shouldInflate = false;
		// Item titles "Call", "Msg" and "Share" are matched as text in onOptionsItemSelected, so
		// changing a title string here breaks its action.
		if (locationMode) {
			MenuItem callItem = menu.add("Call");
			callItem.setIcon(R.drawable.svg_sub_tab_call_btn);
			callItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			MenuItem msgItem = menu.add("Msg");
			msgItem.setIcon(R.drawable.svg_sub_tab_mess_btn);
			msgItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			MenuItem shareItem = menu.add("Share");
			shareItem.setIcon(R.drawable.svg_sub_tab_share_btn);
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			return super.onCreateOptionsMenu(menu);
		} else if (StringUtil.isPhoneNumber(displayNumber)) {
			MenuItem callItem = menu.add("Call");
			callItem.setIcon(R.drawable.svg_sub_tab_call_btn);
			callItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			MenuItem msgItem = menu.add("Msg");
			msgItem.setIcon(R.drawable.svg_sub_tab_mess_btn);
			msgItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			MenuInflater inflater = getMenuInflater();
			// Non-contacts get the inflated menu, whose submenu_0 and submenu_1 entries are
			// handled by id; saved contacts get a Share item instead.
			contactJson = AddressUtil.getContactInfo(getApplicationContext(), phoneNumber);
			if (StringUtil.isEmptyJson(contactJson)) {
				inflater.inflate(R.menu.menu_new_recent_detail, menu);
			} else {
				MenuItem shareItem = menu.add("Share");
				shareItem.setIcon(R.drawable.svg_sub_tab_share_btn);
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
			shouldInflate = true;
		}
		// Custom-theme icon tinting runs only for the non-location menu, since shouldInflate is
		// set only in that branch.
		if (shouldInflate && CommonUtil.hasCustomTheme(this)) {
			for (int i = 0; i < menu.size(); i++) {
				Drawable dr = menu.getItem(i).getIcon();
				if (dr != null) {
					ThemeColorManager.getInstance().setDrawableColor(dr, "RecentDetailTopBtn");
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtil.debug(TAG, "[ABC_3]onOptionsItemSelected  = " + item.getItemId());

		// Inflated items are handled by id here, then every item also goes through the title
		// checks below.
		switch (item.getItemId()) {
			case R.id.submenu_0:
				StatUtil.getInstance().sendEvent(getApplicationContext(), "2016_최근기록상세", labelSourch, "연락처");
				ActionUtil.addOrEditContact(this, phoneNumber);
				break;

			case R.id.submenu_1:
				StatUtil.getInstance().sendEvent(getApplicationContext(), "2016_최근기록상세", labelSourch, "문자");
				// The submenu_1 entry shares the same spam-info text as the Share item outside
				// location mode.
				String msgShareMesg = buildSpamShareText();
				shareText(msgShareMesg, getString(R.string.STR_send_sharetitle_whowho1));
				break;
		}
		String title = item.getTitle().toString();
		if (!StringUtil.isEmpty(title)) {
			if (title.equals("Call")) {
				StatUtil.getInstance().sendEvent(getApplicationContext(), "2016_최근기록상세", labelSourch, "전화");
				ActionUtil.callNumber(this, phoneNumber);
			} else if (title.equals("Msg")) {
				StatUtil.getInstance().sendEvent(getApplicationContext(), "2016_최근기록상세", labelSourch, "문자");
				startActivity(ActionUtil.createSmsIntentWithBody(AtvRecentDetail.this, phoneNumber, null));
			} else if (title.equals("Share")) {
				// In location mode the shared text comes from scidObject and the map fragment;
				// otherwise it comes from the saved server answer in detailJson.
				if (locationMode) {
					String msgShareMesg = buildContactShareText();
					shareText(msgShareMesg, getString(R.string.STR_send_sharetitle_whowho1));
				} else {
					String msgShareMesg = buildSpamShareText();
					shareText(msgShareMesg, getString(R.string.STR_send_sharetitle_whowho1));
				}
				StatUtil.getInstance().sendEvent(getApplicationContext(), "2016_최근기록상세", labelSourch, "앱내공유하기");
			} else {
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets up the toolbar as the action bar, sets labelSourch and the contact cache from the
	 * device contacts, and puts the number in the title.
	 */
	private void setupHeader(String number) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setSelected(true);

		// 최초 로딩 시 타이틀 설정
		contactJson = AddressUtil.getContactInfo(getApplicationContext(), number);
		// An empty contact result marks the number as unknown and removes any cached contact for
		// it.
		if (StringUtil.isEmptyJson(contactJson)) {
			labelSourch = "모르는번호";
			if (!StringUtil.isPrivateNumber(this, number)) {
				StringUtil.formatNumber(getApplicationContext(), number);
			} else {
				Constants.init(this);
			}
			ContactCache.getInstance().remove(number);
		} else {
			labelSourch = "연락처등록번호";
			String idx = JsonUtil.getStringOrNull(contactJson, "id"); // 연락처 인덱스
			String labelName = JsonUtil.getStringOrNull(contactJson, "displayName");
			String lookUpKey = JsonUtil.getStringOrNull(contactJson, "ContactID");
			String photoId = JsonUtil.getStringOrNull(contactJson, "photoId");
			ContactInfo contactInfo = new ContactInfo(NumberParser.parseInt(idx), number, labelName, NumberParser.parseInt(lookUpKey), NumberParser.parseInt(photoId));
			ContactCache.getInstance().cacheContactInfo(this, number, contactInfo);
		}
		// The title always shows the number passed in, not the contact name.
		tvTitle.setText(number);
		// Navigation mirrors onBackPressed for the task-root case but finishes directly and sends
		// no favourite broadcast.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//task에 activity가 1개일때는 앱의 시작 화면을 띄워준다
				if (isTaskRoot()) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				} else {
					finish();
				}
			}
		});

	}

	/**
	 * Reads the saved number info so the screen can be drawn at once before the loader returns.
	 */
	private void setupViews() {
		detailJson = DbHelper.getInstance(this).getNumberInfo(phoneNumber);

		// scidObject must exist before applyToolbarTheme, which builds a RecentDetailHelper from
		// it.
		scidObject = new SCIDObject(this, phoneNumber, detailJson);
		scidObject.setVIEW_TYPE("TYPE_DETAIL");

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
		// Clearing the anchor and hiding the button leaves the floating button out of the normal
		// layout; showLocationMode anchors it again and shows it.
		params.setAnchorId(View.NO_ID);
		fab.setLayoutParams(params);
		fab.setVisibility(View.GONE);
		applyToolbarTheme(); //적용

		showTopFragment();
		// The middle panel is added only for regular phone numbers; midFragment stays null
		// otherwise.
		if (!StringUtil.isPrivateNumber(this, phoneNumber) && !StringUtil.isSpecialNumber(this, phoneNumber) && StringUtil.isPhoneNumber(displayNumber)) {
			showMidFragment();
		}
		// Passing false always adds the summary fragment, whatever the call-record count.
		showSummaryOrEmpty(false);

	}

	/**
	 * Re-applies the toolbar colours and pushes the given info into each panel that exists, then
	 * reloads the summary list.
	 */
	private void refreshFragments(SCIDObject scidObject) {

		applyToolbarTheme(); //적용

		// 최상단
		if (topFragment != null) {
			topFragment.refresh(scidObject);
		}
		// 두번째 박스
		if (midFragment != null) {
			midFragment.refresh(scidObject);
		}
		if (summaryFragment != null) {
			summaryFragment.reload();
		}
	}

	/**
	 * Toolbar 색상 설정
	 * - Custom theme일 경우 ThemeColorManager 이용<br>
	 * - 그 외에는 상세 타입별 배경색으로 설정
	 */
	private void applyToolbarTheme() {
		// A custom theme wins only when it defines the RecentDetailBg colour; otherwise the colour
		// comes from the detail type RecentDetailHelper derives from scidObject.
		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
		if (CommonUtil.hasCustomTheme(this) && themeColorManager.hasColor("RecentDetailBg")) {
			collapsingToolbarLayout.setContentScrimColor(themeColorManager.getColorOrDefault("RecentDetailBg")); //적용
		}
else {
			RecentDetailHelper recentDetailHelper = new RecentDetailHelper(this, scidObject);
			int detailType = recentDetailHelper.getDetailType();
			int backgroundColor = recentDetailHelper.getBackgroundColor(detailType);
			int c = ContextCompat.getColor(this, backgroundColor);
			collapsingToolbarLayout.setContentScrimColor(c);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (CommonUtil.hasCustomTheme(this)) {
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			this.themeColorManager.setTextColor(tvTitle, "RecentDetailTopText");
			this.themeColorManager.setDrawableColor(toolbar.getNavigationIcon(), "RecentDetailTopText");
			this.themeColorManager.setDrawableColor(toolbar.getOverflowIcon(), "RecentDetailTopText");
		} else {
			// mutate() gives the icon its own drawable state, so the white filter does not tint
			// other views sharing the same drawable.
			if (toolbar.getNavigationIcon() != null) {
				toolbar.getNavigationIcon().mutate().setColorFilter(ContextCompat.getColor(this, R.color.i_white), PorterDuff.Mode.SRC_IN);
			}
			if (toolbar.getOverflowIcon() != null) {
				toolbar.getOverflowIcon().mutate().setColorFilter(ContextCompat.getColor(this, R.color.i_white), PorterDuff.Mode.SRC_IN);
			}
		}

	}
	/**
	 * The top panel is told to add a toolbar margin, since its container sits under the collapsing
	 * toolbar.
	 */
	private void showTopFragment() {
		topFragment = new RecentDetailTopFragment();
		Bundle b = new Bundle();
		b.putBoolean("isAddToolbarMargin", true);
		topFragment.setArguments(b);
		addFragment(topFragment, R.id.topContainer, false);

		LinearLayout topContainer = (LinearLayout) findViewById(R.id.topContainer);
		if (topContainer.getChildCount() >= 0) {
			topContainer.removeAllViews();
		}
	}

	private void showMidFragment() {
		midFragment = new RecentDetailFragment();
		addFragment(midFragment, R.id.midContainer, false);
	}

	/**
	 * Counts this number's call records from the date StringUtil.getDateBefore(-365) gives; the
	 * empty placeholder replaces the container's content only when hasConnection is true and that
	 * count is zero or less.
	 */
	private void showSummaryOrEmpty(boolean hasConnection) {
		// 통화기록을 조회하여 기록이 없으면 empty를 표시함
		int count = DbHelper.getInstance(this).countByCondition(StringUtil.getDateBefore(-365), phoneNumber, -1);

		if (hasConnection && count <= 0) {
			if (layoutContainer != null) {
				if (layoutContainer.getChildCount() >= 0) {
					layoutContainer.removeAllViews();
				}
			}

			View view = ViewUtil.inflate(this, R.layout.empty_layout_full_bg, null);
			LinearLayout.LayoutParams params;
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// The placeholder fills the container and starts 95 dp down.
			params.topMargin = ImageUtil.dpToPx(this, 95);
			view.setLayoutParams(params);

			TextView empty = (TextView) view.findViewById(R.id.empty);
			TextView emptyInfo = (TextView) view.findViewById(R.id.emptyInfo);
			View emptyimg = view.findViewById(R.id.emptyimg);
			empty.setVisibility(View.VISIBLE);
			emptyInfo.setVisibility(View.GONE);
			emptyimg.setVisibility(View.VISIBLE);

			empty.setText(getResources().getString(R.string.STR_spam_nodata));

			layoutContainer.addView(view);

		} else {
			// Reuses an existing summary fragment, so repeated calls do not build a new one.
			if (summaryFragment == null) summaryFragment = new RecentSummaryFragment();

			addFragment(summaryFragment, R.id.layoutContainer, false);
		}
	}

	/**
	 * Switches to the location layout: a floating button, location colours, the search header in
	 * place of the top panel, and a map fragment in the middle container.
	 */
	private void showLocationMode() {
		locationMode = true;

		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
		// Sets the button's bottom margin to the screen height minus 320 dp; for example, on a
		// 1920 px tall screen where dpToPx gives 960 for 320 dp, the margin is 960 px.
		params.bottomMargin = getResources().getDisplayMetrics().heightPixels - ImageUtil.dpToPx(this, 320);
		params.setAnchorId(R.id.appbar);
		fab.setVisibility(View.VISIBLE);
		fab.setLayoutParams(params);
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button opens the number-info screen for the same number, reusing an existing
				// instance through CLEAR_TOP and SINGLE_TOP.
				Intent intent = new Intent(getApplication(), AtvNumberInfo.class);
				intent.putExtra("PHONE_NUMBER", phoneNumber);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});

		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
		// Same rule as applyToolbarTheme but with the LocationDetailBg key, and a fixed blue when
		// no theme colour exists.
		if (CommonUtil.hasCustomTheme(this) && themeColorManager.hasColor("LocationDetailBg")) {
			collapsingToolbarLayout.setContentScrimColor(themeColorManager.getColorOrDefault("LocationDetailBg"));
		} else {
			collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.whowho_blue));
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (CommonUtil.hasCustomTheme(this)) {
			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
			this.themeColorManager.setTextColor(tvTitle, "LocationDetailTopText");
			this.themeColorManager.setDrawableColor(toolbar.getNavigationIcon(), "LocationDetailTopText");
			this.themeColorManager.setDrawableColor(toolbar.getOverflowIcon(), "LocationDetailTopText");
		} else {
			if (toolbar.getNavigationIcon() != null) {
				toolbar.getNavigationIcon().mutate().setColorFilter(ContextCompat.getColor(this, R.color.i_white), PorterDuff.Mode.SRC_IN);
			}
			if (toolbar.getOverflowIcon() != null) {
				toolbar.getOverflowIcon().mutate().setColorFilter(ContextCompat.getColor(this, R.color.i_white), PorterDuff.Mode.SRC_IN);
			}
		}

		LinearLayout topContainer = (LinearLayout) findViewById(R.id.topContainer);
		topContainer.setVisibility(View.GONE);

		LinearLayout searchTop = (LinearLayout) findViewById(R.id.search_top);
		searchTop.setVisibility(View.VISIBLE);
		searchTop.setPadding(0, 0, 0, ImageUtil.getStatusBarHeight(this));

		TextView searchInfo = (TextView) findViewById(R.id.tvSearchInfo);
		searchInfo.setVisibility(View.VISIBLE);
		searchInfo.setText(Html.fromHtml(getString(R.string.STR_detail_searchinfo)));

		mapFragment = new SearchDetailFragment();

		Bundle bundle = new Bundle();
		// The map fragment gets coordinates, address, names and category from the info that
		// triggered location mode.
		bundle.putDouble("latitude", scidObject.LATITUDE);
		bundle.putDouble("longitude", scidObject.LONGITUDE);
		bundle.putString("address", scidObject.ADDR_NM);
		bundle.putString("pub_name", scidObject.PUB_NM);
		bundle.putString("busi_name", scidObject.BUSI_NM);
		bundle.putString("category", scidObject.CATEGORY);
		bundle.putString("phoneNumber", phoneNumber);
		mapFragment.setArguments(bundle);

		addFragment(mapFragment, R.id.midContainer, false);

		setFillViewport2(false);
		// With hasConnection true, a number with no records in the counted period gets the empty
		// placeholder; the container is then hidden right away, so the list or placeholder shows
		// only after setContainerVisible(true).
		showSummaryOrEmpty(true);
		setContainerVisible(false);
	}

	/**
	 * Returns without adding anything when there are no image URLs.
	 */
	public void showPhotoGallery(ArrayList<String> IMG_URL, ArrayList<String> BUSI_SRC, ArrayList<String> BUSI_URL) {
		if (IMG_URL.size() < 1) return;

		PhotoBannerFragment photoBannerFragment = new PhotoBannerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("GRADIENT_IMAGE", R.drawable.locationinfo_cover_img);
		bundle.putStringArrayList("IMG_URL", IMG_URL);
		bundle.putStringArrayList("BUSI_SRC", BUSI_SRC);
		bundle.putStringArrayList("BUSI_URL", BUSI_URL);
		photoBannerFragment.setArguments(bundle);
		addFragment(photoBannerFragment, R.id.searchTopContain, false);

		// 기업사진 배너 클릭 이벤트
		photoBannerFragment.setBannerClickListener(new BundleListener() {
			@Override
			public void onResult(int act, Bundle bundle) {
				StatUtil.getInstance().sendEvent(getApplicationContext(), "후후114", "상세보기화면", "후후114 상세보기화면 큰이미지");

				Intent intent = new Intent(getApplication(), AtvPhotoPager.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle target = new Bundle();
				target.putStringArrayList("IMG_URL", bundle.getStringArrayList("IMG_URL"));
				target.putStringArrayList("BUSI_SRC", bundle.getStringArrayList("BUSI_SRC"));
				target.putStringArrayList("BUSI_URL", bundle.getStringArrayList("BUSI_URL"));
				intent.putExtra("POSITION", act);
				intent.putExtras(target);
				startActivity(intent);
			}
		});
	}

	/**
	 * MapView Fragment
	 *
	 * @return : success -> true, fail -> false
	 */
	public boolean showMapView() {
		LogUtil.debug("JDOE", "Add MapView: " + scidObject.LATITUDE + ", lon: " + scidObject.LONGITUDE);
		boolean success = false;

		// 위치정보 없는 경우 지도뷰 생성 하지 않음
		if (scidObject.LATITUDE < 1.0 || scidObject.LONGITUDE < 1.0) {
			return success;
		} else {
			success = true;
		}

		LinearLayout searchTopContain = (LinearLayout) findViewById(R.id.searchTopContain);
		// The listener returns false, so it never consumes touches and they reach the map below.
		searchTopContain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		ImageView btnFullMap = (ImageView) findViewById(R.id.btnFullMap);
		btnFullMap.setVisibility(View.VISIBLE);
		btnFullMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AtvRecentDetail.this, MapViewFullActivity.class);
				intent.putExtra("latitude", scidObject.LATITUDE);
				intent.putExtra("longitude", scidObject.LONGITUDE);
				intent.putExtra("address", scidObject.ADDR_NM);
				intent.putExtra("DEST_TITLE", scidObject.PUB_NM);
				startActivity(intent);
			}
		});

		MapViewFullFragment fragment = new MapViewFullFragment();
		Bundle bundle = new Bundle();
		bundle.putDouble("latitude", scidObject.LATITUDE);
		bundle.putDouble("longitude", scidObject.LONGITUDE);
		bundle.putString("address", scidObject.ADDR_NM);
		fragment.setArguments(bundle);

		addFragment(fragment, R.id.searchTopContain, false);

		return success;
	}

	private void setFillViewport2(boolean fillViewport) {
		NestedScrollView containerView = (NestedScrollView) findViewById(R.id.containerView);
		containerView.setFillViewport(fillViewport);
	}

	/**
	 * Every fragment here is committed without the back stack and with no tag.
	 */
	private void addFragment(Fragment fragment, int viewId, boolean addToBackStack) {
		FragmentManager fm = getSupportFragmentManager();

		CommonUtil.commitFragment(this, fm, viewId, fragment, addToBackStack, null);
	}

	/**
	 * Posts to the UI thread, so it can be called from a background callback.
	 */
	private void showMessageRes(int resId) {
		final int resIdMessage = resId;
		runOnUiThread(new Runnable() {
			public void run() {
				DialogHelper.showShortToast(AtvRecentDetail.this, getString(resIdMessage));
			}
		});
	}

	private void shareText(String msgShareMesg, String shareTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Intent.EXTRA_TEXT, msgShareMesg);
		intent.setType("text/plain");
		// FLAG_ACTIVITY_NEW_TASK is set on the inner send intent, not on the chooser.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, shareTitle));
	}

	/**
	 * Builds plain text from detailJson; a missing key becomes an empty string and its line is
	 * skipped.
	 */
	private String buildSpamShareText() {

		StringBuilder builder = new StringBuilder();

		String O_PUB_NM 			= JsonUtil.getString(detailJson, "O_PUB_NM", "");
		String O_MNG_MSG 			= JsonUtil.getString(detailJson, "O_MNG_MSG", "");
		String O_ADDR_NM 			= JsonUtil.getString(detailJson, "O_ADDR_NM", "");
		String O_PH_PUB_NM 			= JsonUtil.getString(detailJson, "O_PH_PUB_NM", "");
		String O_BUSI_NM 			= JsonUtil.getString(detailJson, "O_BUSI_NM", "");
		String O_SCH_SPAM 			= JsonUtil.getString(detailJson, "O_SCH_SPAM", "");
		String O_FULL_ADDRESS 		= JsonUtil.getString(detailJson, "O_FULL_ADDRESS", "");
		String O_FRIEND_SPAM_CNT 	= JsonUtil.getString(detailJson, "O_FRIEND_SPAM_CNT", "");
		String O_SAFE_PH 			= JsonUtil.getString(detailJson, "O_SAFE_PH", "");
		String O_SCH_SHARE 			= JsonUtil.getString(detailJson, "O_SCH_SHARE", "");

		// 각각의 json data
		JSONObject obj_sch_spam = JsonUtil.parseObject(O_SCH_SPAM);
		// Both values may fail to parse; the share section is added only when the parsed array is
		// non-null and has entries.
		JSONArray obj_sch_share = JsonUtil.parseArray(O_SCH_SHARE);

		int spamCount = 0;
		// 가장 기본적인 데이터를 담습니다
		builder.append(getString(R.string.STR_invite_whowho_head));
		builder.append("\n");
		builder.append(getString(R.string.STR_hint_search_result));
		builder.append("\n");

		if (!StringUtil.isEmpty(phoneNumber)) {
			builder.append(StringUtil.formatNumber(this, phoneNumber));
			builder.append("\n");
		}
		if (!StringUtil.isEmpty(O_PUB_NM)) {
			builder.append(O_PUB_NM);
			builder.append("\n");
		}
		if (!StringUtil.isEmpty(O_ADDR_NM)) {
			builder.append(O_ADDR_NM);
			builder.append("\n");
		}
		if (!StringUtil.isEmpty(O_BUSI_NM)) {
			builder.append(getString(R.string.STR_industry) + " : ");
			builder.append(O_BUSI_NM);
			builder.append("\n");
		}

		// The spam section is added only when O_SCH_SPAM is non-empty and its TOTALCOUNT is above
		// zero; for TOTALCOUNT 3 it adds the spam heading, "(3)" as formatCount gives it plus the
		// count word, then a call summary.
		if (!StringUtil.isEmpty(O_SCH_SPAM)) {
			spamCount = JsonUtil.getInt(obj_sch_spam, "TOTALCOUNT", 0);
			if (spamCount > 0) {
				builder.append("\n");
				builder.append(getString(R.string.STR_pattern_spam));
				builder.append("(" + StringUtil.formatCount(this, spamCount, false) + ")" + getString(R.string.STR_count));
				builder.append("\n");
				builder.append(DataUtil.getCallSummary(this, obj_sch_spam));
				builder.append("\n");
			}
		}
		if (obj_sch_share != null && obj_sch_share.length() > 0) {
			builder.append("\n");
			builder.append(getString(R.string.STR_share_info));
			builder.append("\n");
			builder.append(DataUtil.getShareInfoText(this, obj_sch_share));
		}
		builder.append("\n");
		builder.append(getString(R.string.STR_invite_whowho_download));
		builder.append("\n");
		builder.append("https://m.callinfo.example/");

		return builder.toString();
	}

	@Override
	public void onEvent(int code, String key, boolean a_result, Object val) {
		if (a_result) {
			SCIDObject scidObject = null;
			if (val instanceof RowNumberInfo) {
				scidObject = new SCIDObject(this, key, (NumberInfo) val);
			}
			updateCallInfo(scidObject);
		} else {
			// 현재 번호의 조회가 실패한 경우 다시 요청
			if (key != null) {
				// Both sides are normalized, so keys that differ only in formatting still count as
				// the current number and trigger a new request.
				if (StringUtil.normalizeNumber(key).equals(StringUtil.normalizeNumber(phoneNumber))) {
					requestPreloading(true);
				}
			}
		}
	}

	public void setContainerVisible(boolean bVisible) {
		if (layoutContainer != null) {
			if (bVisible) {
				layoutContainer.setVisibility(View.VISIBLE);
			} else {
				layoutContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns null until showLocationMode has created the map fragment; the number is written raw,
	 * not formatted as in buildSpamShareText.
	 */
	private String buildContactShareText() {
		if (mapFragment == null) return null;

		try {
			StringBuilder builder = new StringBuilder();
			builder.append(getString(R.string.STR_invite_whowho_head));
			builder.append("\n");

			if (!StringUtil.isEmpty(phoneNumber)) {
				builder.append(getString(R.string.STR_phonenumber));
				builder.append(" : ");
				builder.append(phoneNumber);
				builder.append("\n");
			}

			if (!StringUtil.isEmpty(scidObject.PUB_NM)) {
				builder.append(getString(R.string.STR_pubname));
				builder.append(" : ");
				builder.append(scidObject.PUB_NM);
				builder.append("\n");
				builder.append("\n");
			}

			builder.append(getString(R.string.STR_invite_whowho_tail));
			builder.append("\n");
			builder.append("https://m.callinfo.example/");
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** useCache false asks the server even when the number's answer is saved. */
	private void requestPreloading(boolean useCache) {

		LogUtil.error(TAG, "callApi : callApi_getPreloading");

		// The loader gets the normalized form even for numbers onCreate left unnormalized.
		String numberFormat = StringUtil.normalizeNumber(phoneNumber);

		if (preloadTask != null) {
			preloadTask.cancel();
		}
		// This activity is passed as both context and result listener.
		preloadTask = new RowNumberLoader(this, 40, numberFormat, this, useCache, false);
	}

	/**
	 * Hides the buttons, reloads the current info and pushes it to the toolbar and panels; unlike
	 * refreshFragments it does not reload the summary list.
	 */
	private void refreshData() {
		setButtonVisible(false);

		if (scidObject != null) {
			scidObject.refresh();
			applyToolbarTheme(); //적용
			if (topFragment != null) {
				topFragment.refresh(scidObject);
			}

			if (midFragment != null) {
				midFragment.refresh(scidObject);
			}
		}
	}

	@Override
	public void onMessage(String args) {
		LogUtil.debug("TAG", "number : " + args);
	}

	@Override
	public void onValueChanged(String number, Object obj, boolean bUseCache) {
		// The value is cast directly to NumberInfo, so callers must pass that type.
		NumberInfo numberInfo = (NumberInfo) obj;

		SCIDObject scidInfo = new SCIDObject(this, number, numberInfo);
		updateCallInfo(scidInfo);
	}

	/**
	 * 콜 정보 업데이트
	 *
	 * @param scidInfo
	 */
	private void updateCallInfo(SCIDObject scidInfo) {
		// Replaces the screen's current info; any result with a non-empty PUB_NM switches to
		// location mode, and the panels are refreshed only when it does not.
		scidObject = scidInfo;
		scidObject.setVIEW_TYPE("TYPE_DETAIL");
		if (!StringUtil.isEmpty(scidObject.PUB_NM)) {
			showLocationMode();
		} else {
			applyToolbarTheme(); //적용
			if (topFragment != null) {
				topFragment.refresh(scidInfo);
			}
			if (midFragment != null) {
				midFragment.refresh(scidInfo);
			}
		}
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		// Enabled hides the progress indicator; disabled hides the buttons.
		if (enabled) setProgressVisible(false); else setButtonVisible(false);
	}
}
