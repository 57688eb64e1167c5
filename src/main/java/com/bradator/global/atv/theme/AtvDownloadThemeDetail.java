/*
 * Shows one theme's preview pages and lets the user download, apply, update or delete that theme.
 * onCreate reads a RetThemeDetail from the intent, and loadThemeDetail builds the pager and sets
 * the inUse, downloaded, expired and updateAvailable flags; updateButtons turns those flags into
 * the visible buttons. A download first asks WhoApiManager for a URL, and onNext hands that URL to
 * ThinDownloadManager. DownloadCallback then reports progress, failure or completion, and on
 * completion unzipDownloadedTheme extracts the zip into filesPath/themeConfig and records it in
 * DbHelper. Applying and deleting both go through ThemeManager.changeTheme and end the activity
 * with a result code, and while a theme is being applied, back and up navigation are ignored.
 */
package com.bradator.global.atv.theme;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.common.ThemeManager;
import com.bradator.global.domain.UserAppConfigList;
import com.bradator.global.listener.QueryListener;
import com.bradator.global.net.RetThemeDetail;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.ClickUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.FileSizeFormatter;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ZipUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AtvDownloadThemeDetail extends AtvBaseToolbar implements ViewPager.OnPageChangeListener, ResultCallback {

	private final String tag = getClass().getSimpleName();
	/**
	 * Matches the five page indicators; setOffscreenPageLimit uses 5 - 2 = 3, and a preview list
	 * shorter than this hides the fifth indicator.
	 */
	private final int maxPreviewCount = 5;
	/**
	 * Canonical path of the app files directory. It is the parent of each theme folder and of
	 * download.zip, and it stays null if resolving the path throws.
	 */
	private String filesPath = null;

	private RetThemeDetail themeDetail = null;
	/**
	 * Parsed from the detail's string id and sent back as a string when requesting the download
	 * URL.
	 */
	private int themeId = 0;
	/**
	 * A built-in theme; its only action is Apply, and it always counts as downloaded.
	 */
	private boolean defaultFlag = false;
	/**
	 * True when themeConfig equals appliedTheme, or right after applyTheme runs.
	 */
	private boolean inUse = false;
	private boolean downloaded = false;
	/**
	 * Computed from the display end date. It disables Download and appends an expired label to the
	 * price.
	 */
	private boolean expired = false;
	/**
	 * Comes from DbHelper.hasNewVersion. It switches the apply button to Update, and it makes the
	 * unzip step replace the old folder and apply the theme at once.
	 */
	private boolean updateAvailable = false;
	/**
	 * Set when the applied theme was deleted and the default was restored; finishWithResult then
	 * returns 5001 instead of RESULT_OK.
	 */
	private boolean deletedTheme  = false;
	/**
	 * Raised by applyTheme and cleared in the ThemeManager callback, so that back and up do
	 * nothing while a theme change is pending.
	 */
	private boolean applying = false;
	/**
	 * Set by finishWithResult so that the next click is swallowed once and then reset.
	 */
	private boolean ignoreClicks = false;

	/**
	 * Key that names the theme's folder under filesPath and its database row, and that is compared
	 * against appliedTheme.
	 */
	private String themeConfig = null;
	private String downloadUrl = null;
	/**
	 * Starts as the stored theme read in loadThemeDetail and is overwritten by applyTheme. Every
	 * "is this the current theme" check compares against it.
	 */
	private String appliedTheme = null;
	private String currentTheme2 = null;

	private WhoApiManager configManager;
	private ThinDownloadManager downloadManager;
	/**
	 * Id returned by ThinDownloadManager.add. Each callback compares its request's id with this
	 * value and ignores any other request. It is 0 before the first add.
	 */
	private int downloadId;
	private ThemeDetailPagerAdapter previewAdapter = null;

	private boolean downloading = false;
	/**
	 * Lets onDownloadFailed tell a user cancel from a real failure and pick the matching toast.
	 */
	private boolean cancelled = false;
	/**
	 * Last percentage shown, so that repeated progress events with the same value skip the UI
	 * work.
	 */
	private int downloadProgress = 0;
	/**
	 * Fixed path filesPath/download.zip. It is reused by every download and removed by
	 * deleteTempFile.
	 */
	private String tempFilePath = null;
	/**
	 * One listener instance serves every request this screen starts.
	 */
	private DownloadCallback downloadCallback = new DownloadCallback();

	/**
	 * These views are filled by ButterKnife.bind in onCreate, so they are only usable after that
	 * call.
	 */
	@BindView(R.id.vpTheme)
	ViewPager vpTheme;
	@BindView(R.id.ivBackLeft)
	ImageView ivBackLeft;
	@BindView(R.id.ivBackRight)
	ImageView ivBackRight;
	@BindView(R.id.tvThemeApplying)
	TextView tvThemeApplying;

	@BindView(R.id.tvDownOrDelete)
	TextView tvDownOrDeleted;
	@BindView(R.id.tvDownApply)
	TextView tvDownApply;
	@BindView(R.id.tvDownDelete)
	TextView tvDownDelete;

	@BindView(R.id.ivDownOrDelete)
	ImageView ivDownOrDelete;
	@BindView(R.id.ivDownApply)
	ImageView ivDownApply;
	@BindView(R.id.ivDownDelete)
	ImageView ivDownDelete;
	@BindView(R.id.ivThemeIndicator01)
	ImageView ivThemeIndicator01;
	@BindView(R.id.ivThemeIndicator02)
	ImageView ivThemeIndicator02;
	@BindView(R.id.ivThemeIndicator03)
	ImageView ivThemeIndicator03;
	@BindView(R.id.ivThemeIndicator04)
	ImageView ivThemeIndicator04;
	@BindView(R.id.ivThemeIndicator05)
	ImageView ivThemeIndicator05;
	@BindView(R.id.ivDownloadStop)
	ImageView ivDownloadStop;

	@BindView(R.id.pbDownloading)
	ProgressBar pbDownloading;
	@BindView(R.id.pbApplyLoading)
	ProgressBar pbApplyLoading;

	@BindView(R.id.tvThemePrice)
	TextView tvThemePrice;
	@BindView(R.id.tvThemeSize)
	TextView tvThemeSize;
	@BindView(R.id.tvReceivedSize)
	TextView tvReceivedSize;
	@BindView(R.id.tvAllSize)
	TextView tvAllSize;
	@BindView(R.id.tvDownloadPercent)
	TextView tvDownloadPercent;
	@BindView(R.id.tvThemeVersion)
	TextView tvThemeVersion;
	@BindView(R.id.tvThemeUsing)
	TextView tvThemeUsing;

	@BindView(R.id.vApplyBG)
	RelativeLayout vApplyBG;
	@BindView(R.id.llDownOrDelete)
	LinearLayout llDownOrDelete;
	@BindView(R.id.llIndicator)
	LinearLayout llIndicator;
	@BindView(R.id.llDownDelete)
	LinearLayout llDownDelete;
	@BindView(R.id.llDeleteAndApply)
	LinearLayout llDeleteAndApply;
	@BindView(R.id.llThemeApply)
	LinearLayout llThemeApply;
	@BindView(R.id.llThemeInfo)
	LinearLayout llThemeInfo;
	@BindView(R.id.llBottomBtn)
	LinearLayout llBottomBtn;
	@BindView(R.id.rlDownloadProgress)
	RelativeLayout rlDownloadProgress;

	@BindView(R.id.vLine1)
	View vLine1;
	@BindView(R.id.vLine2)
	View vLine2;
	@BindView(R.id.vLine_bottom)
	View vLine_bottom;

	private Context appContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_theme_download_detail);
		// Must follow setContentView, because binding looks the ids up in the inflated layout.
		ButterKnife.bind(this);
		appContext = this;

		try {
			filesPath = appContext.getFilesDir().getCanonicalPath();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Created before any click can request a download URL, and cleared in onDestroy.
		this.configManager = new WhoApiManager();
		// Runs last, once the views and filesPath are ready.
		loadThemeDetail();
	}

	@Override
	public void navigateUp() {
		if (!applying) {
			finishWithResult(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// finishWithResult(false) only sets the result and cancels a download, and
		// super.onBackPressed does the finishing; while applying, the press is swallowed entirely.
		if (!applying) {
			finishWithResult(false);
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.configManager.clear();
	}

	@Override
	public void onPageSelected(int position) {
		int indicator01Img = R.drawable.svg_theme_paging_n;
		int indicator02Img = R.drawable.svg_theme_paging_n;
		int indicator03Img = R.drawable.svg_theme_paging_n;
		int indicator04Img = R.drawable.svg_theme_paging_n;
		int indicator05Img = R.drawable.svg_theme_paging_n;

		switch (position) {
			case 0:
				indicator01Img = R.drawable.svg_theme_paging_s;
				indicator02Img = R.drawable.svg_theme_paging_n;
				indicator03Img = R.drawable.svg_theme_paging_n;
				indicator04Img = R.drawable.svg_theme_paging_n;
				indicator05Img = R.drawable.svg_theme_paging_n;
				break;
			case 1:
				ivBackLeft.setVisibility(View.VISIBLE);
				indicator01Img = R.drawable.svg_theme_paging_n;
				indicator02Img = R.drawable.svg_theme_paging_s;
				indicator03Img = R.drawable.svg_theme_paging_n;
				indicator04Img = R.drawable.svg_theme_paging_n;
				indicator05Img = R.drawable.svg_theme_paging_n;
				break;
			case 2:
				indicator01Img = R.drawable.svg_theme_paging_n;
				indicator02Img = R.drawable.svg_theme_paging_n;
				indicator03Img = R.drawable.svg_theme_paging_s;
				indicator04Img = R.drawable.svg_theme_paging_n;
				indicator05Img = R.drawable.svg_theme_paging_n;
				break;
			case 3:
				if (ivBackRight != null) {
					ivBackRight.setVisibility(View.VISIBLE);
				}
				indicator01Img = R.drawable.svg_theme_paging_n;
				indicator02Img = R.drawable.svg_theme_paging_n;
				indicator03Img = R.drawable.svg_theme_paging_n;
				indicator04Img = R.drawable.svg_theme_paging_s;
				indicator05Img = R.drawable.svg_theme_paging_n;
				break;
			case 4:
				indicator01Img = R.drawable.svg_theme_paging_n;
				indicator02Img = R.drawable.svg_theme_paging_n;
				indicator03Img = R.drawable.svg_theme_paging_n;
				indicator04Img = R.drawable.svg_theme_paging_n;
				indicator05Img = R.drawable.svg_theme_paging_s;
				break;
		}

		ivThemeIndicator01.setImageResource(indicator01Img);
		ivThemeIndicator02.setImageResource(indicator02Img);
		ivThemeIndicator03.setImageResource(indicator03Img);
		ivThemeIndicator04.setImageResource(indicator04Img);
		// The fifth indicator is hidden when there are fewer than five previews, so it is only
		// updated while visible.
		if (ivThemeIndicator05 != null && ivThemeIndicator05.getVisibility() == View.VISIBLE) {
			ivThemeIndicator05.setImageResource(indicator05Img);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@OnClick({R.id.ivDownloadStop, R.id.llDownDelete, R.id.llThemeApply, R.id.llDownOrDelete, 2131296836})
	public void onViewClicked(View view) {
		// A double tap, or the single click swallowed after finishWithResult, does nothing. For
		// example, the click that follows finishWithResult clears ignoreClicks and returns.
		if (ClickUtil.isDoubleClick() || ignoreClicks) {
			ignoreClicks = false;
			return;
		}
		switch (view.getId()) {
			case R.id.llThemeApply:
				// With an update pending this button means Update: it asks for confirmation and
				// re-downloads. Otherwise it applies the downloaded theme.
				if (updateAvailable) { // Update
					confirmUpdate();
				} else { // Apply
					applyTheme(false, false);
					// Switches the main button to Delete; applyTheme finishes the screen once
					// ThemeManager reports back.
					llDownOrDelete.setVisibility(View.VISIBLE);
					ivDownOrDelete.setImageResource(R.drawable.svg_theme_preview_ic_delete);
					tvDownOrDeleted.setText(R.string.STR_delete);
				}
				break;
			case R.id.llDownOrDelete:
				if (defaultFlag) { // Default Theme is Apply Only
					if (!inUse) {
						applyTheme(true, false);
					}
				} else {
					// Not downloaded yet: ask the server for the download URL. The answer arrives
					// asynchronously in onNext, which starts the download.
					if (!inUse && !downloaded) {
						if (CommonUtil.isNetworkConnected(this)) {
							String densityDpi = ImageUtil.getDensityName(this);
							this.configManager.requestDownloadUrl(getApplicationContext(), Integer.toString(themeId), CountryUtil.getInstance().getLanguage(this), densityDpi, this);
						} else {
							DialogHelper.showLongToast(this, getString(R.string.NET_network_instability));
							llDownOrDelete.setVisibility(View.VISIBLE);
						}
					} else { // Download 완료
						// Already downloaded or in use: offer deletion, but only when there is a
						// config key to delete by.
						if (!StringUtil.isEmpty(themeConfig)) { // delete
							confirmDelete();
						} else {
							LogUtil.error(tag, "No Downloaded !!!");
						}
					}
				}
				break;
			case R.id.llDownDelete:
				confirmDelete();
				break;
			case R.id.ivDownloadStop:
				// Stopping from the progress row cancels without the toast that back navigation
				// shows.
				cancelDownload(false);
				break;
			default:
				break;
		}

	}

	private void loadThemeDetail() {

		Intent intent = getIntent();

		try {
			// A missing bundle or a non-RetThemeDetail value is caught, leaving themeDetail null,
			// so the screen keeps its layout defaults.
			Bundle bundle = intent.getBundleExtra("ThemeDetail");
			themeDetail = (RetThemeDetail) bundle.getSerializable("retDetail");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (themeDetail == null) {
			return;
		}

		ArrayList<String> imgUrlList = (ArrayList<String>) themeDetail.getPreviewList();
		// Integer.parseInt throws NumberFormatException for a non-numeric id; it is not caught
		// here.
		themeId = Integer.parseInt(themeDetail.getThemeId());
		themeConfig = themeDetail.getConfigValue();

		String priceStr = themeDetail.getPrice();
		String size = themeDetail.getFileSize();
		String version = themeDetail.getVersion();
		defaultFlag = themeDetail.getDefaultFlag();

		setShowShadow(true);
		getSupportActionBar().setTitle(themeDetail.getThemeName());

		currentTheme2 = AppSettings.isProviderMode().getWhowhoDownTheme(this);
		// appliedTheme starts as the stored theme, so the setup methods below can decide inUse by
		// comparing it with themeConfig.
		appliedTheme = currentTheme2;

		// A non-default theme with no preview URLs runs neither setup, so inUse and the buttons
		// keep their initial state.
		if (defaultFlag) {
			setupDefaultPreviews(imgUrlList);

		} else if (imgUrlList != null && imgUrlList.size() > 0) {
			setupDownloadedPreviews(imgUrlList);
		}

		// inUse has already been set by the setup method that ran above.
		int visible = (inUse) ? View.VISIBLE : View.GONE;
		tvThemeUsing.setVisibility(visible);
		vLine1.setVisibility(visible);

		rlDownloadProgress.setVisibility(View.GONE);

		if (!StringUtil.isEmpty(priceStr)) {
			int color = 0;
			String price = "";
			// A price of "0" shows the free-theme string in text_2; any other value is formatted
			// by StringUtil.formatPrice and drawn in s3_recent_bg_spam.
			if ("0".equals(priceStr)) {
				color = getResources().getColor(R.color.text_2);
				price = appContext.getResources().getString(R.string.STR_free_theme);
			} else {
				price = StringUtil.formatPrice(this, priceStr, true);
				color = getResources().getColor(R.color.s3_recent_bg_spam);
			}
			String saleDate = null;
			if (!StringUtil.isEmpty(saleDate) && !expired) {
				price += " ( ~" + StringUtil.formatDate(saleDate) + ")";
			}

			// The color span covers only the appended part. For example, with price "Free" (4
			// chars) it runs from index 4 to the end, coloring the space and the expired label.
			if (expired) {
				String expiredText = price + " " + appContext.getString(R.string.STR_theme_expired);
				SpannableStringBuilder ssb = new SpannableStringBuilder(expiredText);
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#E33D7B")), price.length(),
						expiredText.length(), 33);
				tvThemePrice.setText(ssb);
			} else {
				tvThemePrice.setText(price);
				tvThemePrice.setTextColor(color);
			}
		}

		if (!StringUtil.isEmpty(size)) {
			tvThemeSize.setText(size);
			// Shown after the received size in the progress row, for example "0MB" followed by " /
			// " plus this size.
			tvAllSize.setText(" / " + size);
		}

		if (!StringUtil.isEmpty(version)) {
			tvThemeVersion.setText(version);
		}
	}

	private void setupDefaultPreviews(ArrayList<String> imgList) {
		//BAS 테마인 경우 basic, 아닐 경우 big사이즈 프리뷰를 적용한다
		String prefixImgPath = "basic";
		if (!"BAS".equals(themeConfig)) {
			prefixImgPath = "big";
		}
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		for (int i = 1; i < 3; i++) {
			// These local names are appended after any URLs already in the list, with i running
			// over 1 and 2 only.
			imgList.add("preview_" + prefixImgPath + "_0" + String.valueOf(i));
		}

		// Below API 23 the second entry is dropped and the first two indicators are hidden. With
		// only the two appended names, a single page remains.
		if (Build.VERSION.SDK_INT < 23) {
			if (imgList != null) {
				imgList.remove(1);
			}
			ivThemeIndicator01.setVisibility(View.GONE);
			ivThemeIndicator02.setVisibility(View.GONE);
		}

		// Indicators 3 to 5 are always hidden, so a default theme shows at most two indicators.
		ivThemeIndicator03.setVisibility(View.GONE);
		ivThemeIndicator04.setVisibility(View.GONE);
		ivThemeIndicator05.setVisibility(View.GONE);

		previewAdapter = new ThemeDetailPagerAdapter(this, imgList, true);
		vpTheme.setAdapter(previewAdapter);
		vpTheme.setOffscreenPageLimit(maxPreviewCount - 2);
		vpTheme.setOnPageChangeListener(this);

		if (this.themeConfig.equals(appliedTheme)) {
			this.inUse = true;
		}

		// A built-in theme has nothing to download, so it is marked downloaded and its file size
		// is hidden.
		this.downloaded = true;
		vLine2.setVisibility(View.GONE);
		tvThemeSize.setVisibility(View.GONE);

		int visible = View.VISIBLE;
		// When the theme is already applied, the button becomes INVISIBLE, which hides it but
		// keeps its space. Otherwise it is relabeled Apply.
		if (inUse) {
			visible = View.INVISIBLE;
		} else {
			tvDownOrDeleted.setText(R.string.STR_theme_apply);
			ivDownOrDelete.setImageResource(R.drawable.svg_theme_preview_ic_apply);
		}

		ivDownOrDelete.setVisibility(visible);
		vLine_bottom.setVisibility(visible);
		llDownOrDelete.setVisibility(visible);
	}

	private void setupDownloadedPreviews(ArrayList<String> imgList) {
		if (Build.VERSION.SDK_INT < 23) {
			// Drops the second preview below API 23; a list with fewer than two entries throws
			// IndexOutOfBoundsException here.
			imgList.remove(1);
		}

		previewAdapter = new ThemeDetailPagerAdapter(this, imgList, false);

		// On hdpi screens the pager is fixed at 300dp tall.
		if (ImageUtil.getDensityName(this).equals("hdpi")) {
			ViewGroup.LayoutParams params = vpTheme.getLayoutParams();
			params.height = ImageUtil.dpToPx(this, 300);
			vpTheme.setLayoutParams(params);
		}

		vpTheme.setAdapter(previewAdapter);
		vpTheme.setOffscreenPageLimit(maxPreviewCount - 2);
		vpTheme.setOnPageChangeListener(this);

		if (imgList.size() < maxPreviewCount) {
			ivThemeIndicator05.setVisibility(View.GONE);
		} else if (imgList.size() < maxPreviewCount - 1) {
			LogUtil.error(tag, "URL Img List count is under 4");
		}

		// Downloaded means the folder filesPath/themeConfig exists; the database row is not
		// consulted.
		downloaded = FileSizeFormatter.exists(filesPath + "/" + themeConfig);

		String dateStr = themeDetail.getDispEndDate();
		if (!StringUtil.isEmpty(dateStr)) {
			expired = StringUtil.isExpired(dateStr);
		}

		//테마 업데이트 체크
		this.updateAvailable = DbHelper.getInstance(this).hasNewVersion(themeDetail.getConfigValue(), themeDetail.getVersion());
		// Runs after all four flags are set, because the button layout depends on every one of
		// them.
		updateButtons();
	}

	private void applyTheme(boolean isDefault, final boolean update) {
		// Set before the asynchronous theme change so that back and up are ignored until onQuery
		// clears it.
		applying = true;
		showApplyingProgress(true);

		inUse = true;

		if (isDefault) {
			// Only the default-theme path hides the download/delete row here, leaving its space in
			// place.
			vLine_bottom.setVisibility(View.INVISIBLE);
			llDownOrDelete.setVisibility(View.INVISIBLE);
		}

		llDeleteAndApply.setVisibility(View.GONE);
		tvThemeUsing.setVisibility(View.VISIBLE);
		vLine1.setVisibility(View.VISIBLE);

		// Updated first, so the user config sent to the server and the ThemeManager call both
		// carry this theme.
		appliedTheme = themeConfig;
		String params = appliedTheme;
		this.configManager.sendUserAppConfig(getApplicationContext(), new UserAppConfigList("MEN", "THM", params, "", "", "THM", appliedTheme), null);
		// The theme folder is filesPath/themeConfig. The flag is true for an update or a default
		// theme.
		ThemeManager.getInstance().changeTheme(this, appliedTheme, filesPath + "/" + appliedTheme, update || isDefault,
				new QueryListener() {
					@Override
					public void onQuery(String result) {
						applying = false;
						// Skips the toast, broadcast and result when the activity is already
						// finishing, though applying is still cleared.
						if (isFinishing()) return;

						DialogHelper.showShortToastRes(AtvDownloadThemeDetail.this, R.string.STR_theme_applied);
						StatUtil.getInstance().sendEvent(AtvDownloadThemeDetail.this, "theme_select", "theme_list", result);

						// Notifies other components that the downloaded theme changed; result 5000
						// then reports an applied theme to the caller.
						Intent intent = new Intent("WHOWHO_DOWNLOAD_THEME_CHANGE_ACTION");
						sendBroadcast(intent);

						setResult(5000);
						finish();
					}
				});
	}

	/**
	 * The layout depends on two things: whether the theme is applied, and its flags. An applied
	 * theme with no update shows a single Delete button. An applied theme with an update shows the
	 * two-button row labeled Update. A theme not yet downloaded shows Download, which is disabled
	 * and faded when expired. A downloaded but expired theme shows Delete. Any other theme shows
	 * the two-button row, which is relabeled Apply only when an update exists.
	 */
	private void updateButtons() {
		int downOrDeleted = View.GONE, downApplyDelete = View.GONE;
		if (themeConfig.equals(appliedTheme)) { // 현재 테마
			inUse = true;
			// The applied theme is treated as downloaded even if its folder check failed.
			downloaded = true;

			if (!updateAvailable) {
				downOrDeleted = View.VISIBLE;
				ivDownOrDelete.setImageResource(R.drawable.svg_theme_preview_ic_delete);
				tvDownOrDeleted.setText(R.string.STR_delete);
			} else {
				downApplyDelete = View.VISIBLE;
				ivDownApply.setImageResource(R.drawable.svg_theme_preview_ic_update);
				tvDownApply.setText(R.string.STR_update);
			}
		} else {
			inUse = false;
			if (!downloaded) { // Download : DownOrDelete
				downOrDeleted = View.VISIBLE;

				if (expired) {
					// Expiry disables Download permanently: the listener is removed and the view
					// is faded to 0.2 alpha.
					llDownOrDelete.setEnabled(false);
					llDownOrDelete.setOnClickListener(null);
					llDownOrDelete.setAlpha(0.2f);
				}

				tvDownOrDeleted.setText(R.string.STR_download);
				ivDownOrDelete.setImageResource(R.drawable.svg_theme_preview_ic_download);

			} else if (expired) {
				downOrDeleted = View.VISIBLE;

				ivDownOrDelete.setImageResource(R.drawable.svg_theme_preview_ic_delete);
				tvDownOrDeleted.setText(R.string.STR_delete);

			} else {
				downApplyDelete = View.VISIBLE;
				if (updateAvailable) {
					ivDownApply.setImageResource(R.drawable.svg_theme_preview_ic_apply);
					tvDownApply.setText(R.string.STR_theme_apply);
				}
			}
		}

		llDeleteAndApply.setVisibility(downApplyDelete);
		// Always hides the progress row, so this also serves as the reset after a failed download.
		rlDownloadProgress.setVisibility(View.GONE);
		llDownOrDelete.setVisibility(downOrDeleted);
	}

	private void finishWithResult(boolean finishTheme) {
		// Swallows one stray click while the screen is closing, and a running download is
		// cancelled silently.
		ignoreClicks = true;
		if (downloading) cancelDownload(true);
		if (deletedTheme) {
			setResult(5001);

		} else {
			setResult(RESULT_OK);
		}
		// Back navigation passes false here, because super.onBackPressed finishes the activity
		// itself.
		if (finishTheme) finish();
	}

	private void startDownload(Context context) {
		String url = this.downloadUrl;
		// mkdir creates only one level, so the WhoWho/Theme folder is made only if WhoWho already
		// exists.
		File file = new File(context.getFilesDir(), "/WhoWho/Theme");
		if (!file.exists()) {
			file.mkdir();
		}

		downloadProgress = 0;
		pbDownloading.setProgress(0);

		llDeleteAndApply.setVisibility(View.GONE);
		llDownOrDelete.setVisibility(View.GONE);
		rlDownloadProgress.setVisibility(View.VISIBLE);
		tvReceivedSize.setText("0MB");
		tvDownloadPercent.setText("0%");
		DefaultRetryPolicy config = new DefaultRetryPolicy();
		// A new manager is created for each download, and cancelDownload cancels everything on
		// this one.
		downloadManager = new ThinDownloadManager();

		Uri downloadUri = Uri.parse(url);
		tempFilePath = filesPath + "/download.zip";
		Uri destinationUri = Uri.parse(tempFilePath);
		DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setDestinationURI(destinationUri)
				.setPriority(DownloadRequest.Priority.IMMEDIATE).setRetryPolicy(config).setDownloadContext("Download").setStatusListener(downloadCallback);

		// The request is added only when the manager reports status 64 for the previous downloadId
		// (0 before the first add). Otherwise nothing is queued, although the progress row is
		// already shown.
		if (downloadManager.query(downloadId) == 64) {
			downloading = true;
			//Add a new download and start it
			downloadId = downloadManager.add(downloadRequest);
			LogUtil.debug(tag, "Download Start. DownId: " + downloadId);
		}
	}

	private void cancelDownload(boolean isBack) {
		// Does nothing when no download was ever started on this screen.
		if (this.downloadManager != null) {
			if (isBack) {
				DialogHelper.showShortToastRes(this, R.string.STR_download_canceled);
			}
			downloading = false;
			// A failure callback that arrives after this point shows the canceled toast instead of
			// the failure toast.
			cancelled = true;
			this.downloadManager.cancelAll();
			rlDownloadProgress.setVisibility(View.GONE);
			llDownOrDelete.setVisibility(View.VISIBLE);

			// Removes the partial zip so a later download starts clean.
			deleteTempFile();
		}
	}

	private void confirmDelete() {
		int strid = R.string.STR_do_you_delete_down_theme;

		// Deleting the applied theme gets its own warning, because removeThemeData then restores
		// the default theme.
		if (themeConfig.equals(appliedTheme)) {
			strid = R.string.STR_delete_using_theme;
		}
		new AlertDialog.Builder(this, R.style.CustomAlertTheme).setTitle(getString(R.string.STR_delete_down_theme))
				.setMessage("\n" + getString(strid)).setPositiveButton(getString(R.string.STR_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The confirmed delete goes through removeThemeData with update false,
						// which ends the screen.
						if (downloaded) {
							deleteTheme(themeConfig, false);
						} else {
							LogUtil.error(tag, "No Downloaded !!!");
						}
					}
				}).setNegativeButton(R.string.STR_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void confirmUpdate() {
		new AlertDialog.Builder(this, R.style.CustomAlertTheme).setTitle(getString(R.string.STR_theme_update_title))
				.setMessage("\n" + getString(R.string.STR_theme_update_msg))
				.setPositiveButton(getString(R.string.STR_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!CommonUtil.isNetworkConnected(AtvDownloadThemeDetail.this)) {
							DialogHelper.showLongToast(AtvDownloadThemeDetail.this, getString(R.string.NET_network_instability));

						} else {
							// A theme not in use loses its folder and database row before the new
							// download, which is why rowKept later picks insert. An applied theme
							// is kept until the unzip step replaces its folder.
							if (!inUse) deleteTheme(themeConfig, true);
							String densityDpi = ImageUtil.getDensityName(AtvDownloadThemeDetail.this);
							configManager.requestDownloadUrl(getApplicationContext(), Integer.toString(themeId), CountryUtil.getInstance().getLanguage(AtvDownloadThemeDetail.this), densityDpi, AtvDownloadThemeDetail.this);
						}
					}
				}).setNegativeButton(R.string.STR_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onComplete(int what) {

	}

	@Override
	public void onError(int what, Throwable e) {

	}

	/**
	 * Completion and error notifications from WhoApiManager are ignored, so only this method
	 * drives the download.
	 */
	@Override
	public void onNext(int what, Object result) {
		switch (what) {
			case 7: // 다운로드 URL 응답
				if (result instanceof String) {
					this.downloadUrl = (String) result;
					startDownload(this);
				} else {
					// A non-String URL response goes through the same failure path as a failed
					// transfer, which restores the buttons.
					onDownloadFailed();
				}
				break;
		}
	}

	@Override
	public String getCallerName() {
		return getClass().getName();
	}

	private void deleteTempFile() {
		try {
			// Nothing has been downloaded while tempFilePath is still null, so there is nothing to
			// remove; a missing file is only logged.
			if (!StringUtil.isEmpty(tempFilePath)) {
				File destFile = new File(tempFilePath);
				if (destFile.exists()) {
					destFile.delete();
				} else {
					LogUtil.error(tag, "Delete Temp file not exist!!!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * A folder deletion failure is caught so that the database row and the buttons are still
	 * cleaned up.
	 */
	private void deleteTheme(String configValue, boolean update) {
		try {
			// 기존 테마 삭제
			FileSizeFormatter.delete(filesPath + "/" + configValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		removeThemeData(configValue, update);
	}

	private void removeThemeData(String configValue, final boolean update) {
		// During an update no overlay is shown and the screen stays open for the new download.
		if (!update) {
			showApplyingProgress(false);
		}

		// Removes the database row first, so hasNewVersion and rowKept no longer see this theme.
		DbHelper.getInstance(this).deleteDownloadTheme(configValue);

		inUse = false;
		downloaded = false;
		tvThemeUsing.setVisibility(View.GONE);

		llDeleteAndApply.setVisibility(View.GONE);
		llDownOrDelete.setVisibility(View.VISIBLE);
		tvDownOrDeleted.setText(R.string.STR_download);
		ivDownOrDelete.setImageResource(R.drawable.svg_theme_preview_ic_download);

		// The flags were just cleared, so appliedTheme, not inUse, tells whether the deleted theme
		// was applied.
		if (themeConfig.equals(appliedTheme)) {
			// 사용 중인 테마를 지운 경우 기본테마 적용
			vLine1.setVisibility(View.GONE);
			String params = "BAS";

			this.configManager.sendUserAppConfig(getApplicationContext(), new UserAppConfigList("MEN", "THM", params, "", "", "THM", "BAS"), null);
			// Makes finishWithResult return 5001, telling the caller the applied theme was
			// replaced by "BAS".
			deletedTheme = true;
			ThemeManager.getInstance().changeTheme(this, "BAS", null, true,
					new QueryListener() {
						@Override
						public void onQuery(String result) {
							// An update keeps the screen open here, because the re-download will
							// finish it.
							if (!update) {
								DialogHelper.showShortToastRes(AtvDownloadThemeDetail.this, R.string.TOAST_delete_successed);
								updateAvailable = false;
								finishWithResult(true);
							}
						}
					});
		} else {
			if (!update) {
				DialogHelper.showShortToastRes(this, R.string.TOAST_delete_successed);
				updateAvailable = false;
				finishWithResult(true);
			}
		}
	}

	/**
	 * Returns 1 once the temp zip was extracted, otherwise 0. An extraction exception is reported,
	 * the partial files and temp zip are removed, and the download counts as failed.
	 */
	private int unzipDownloadedTheme() {
		try {
			if (!StringUtil.isEmpty(tempFilePath)) {
				File zipFileDir = new File(tempFilePath);
				if (zipFileDir.exists()) {
					// Target folder filesPath/themeConfig, the same path that
					// setupDownloadedPreviews checks to decide downloaded.
					String saveToFilePath = filesPath + "/" + themeConfig;
					// A theme that was not in use had its database row removed before the update.
					boolean rowKept = inUse;

					File dir = new File(appContext.getFilesDir(), themeConfig);
					if (!dir.exists()) {
						dir.mkdir();
					}

					if (updateAvailable) {
						// An update clears the old folder before extracting, so files removed in
						// the new version do not remain. A failed delete is only logged.
						boolean deleted = FileSizeFormatter.delete(saveToFilePath);
						if (!deleted) {
							LogUtil.error(tag, "Delete Failed 1");
						}
					}

					boolean unzipFailed = false;
					try {
						// The destination folder comes first and the zip file second.
						ZipUtil.extractZip(saveToFilePath, zipFileDir);
					} catch (IOException e) {
						StatUtil.getInstance().sendExceptionEvent(this,
								"Theme Download Unzip Filed 1. E: " + e.toString());
						e.printStackTrace();
						unzipFailed = true;
					} catch (Exception e) {
						StatUtil.getInstance().sendExceptionEvent(this,
								"Theme Download Unzip Filed 2. E: " + e.toString());
						e.printStackTrace();
						unzipFailed = true;
					}

					// A failed extraction removes both the partial folder and the zip, then shows
					// Download again so the user can retry.
					if (unzipFailed) {
						FileSizeFormatter.delete(saveToFilePath);
						deleteTempFile();
						downloaded = false;
						DialogHelper.showShortToastRes(this, R.string.STR_download_failed);
						llDeleteAndApply.setVisibility(View.GONE);
						rlDownloadProgress.setVisibility(View.GONE);
						llDownOrDelete.setVisibility(View.VISIBLE);
						return 0;
					}

					downloaded = true;

					if (rlDownloadProgress != null) {
						rlDownloadProgress.setVisibility(View.GONE);
					}

					if (updateAvailable) {

						ivDownOrDelete.setImageResource(R.drawable.svg_theme_preview_ic_delete);
						tvDownOrDeleted.setText(R.string.STR_delete);
						llDownOrDelete.setVisibility(View.VISIBLE);
						// An update is applied right away with update true, and that call finishes
						// the screen once ThemeManager reports back.
						applyTheme(false, updateAvailable);
					} else {
						if (llDeleteAndApply != null) {
							DialogHelper.showLongToast(this, getString(R.string.STR_download_completed));
							llDeleteAndApply.setVisibility(View.VISIBLE);
							ivDownApply.setImageResource(R.drawable.svg_theme_preview_ic_apply);
							tvDownApply.setText(R.string.STR_theme_apply);
						}
					}

					deleteTempFile();

					if (themeDetail != null) {
						// For example, updating the applied theme keeps its row, so only the
						// version changes. Updating a theme not in use had its row deleted in
						// confirmUpdate, so a new row is inserted.
						if (updateAvailable && rowKept) {
							DbHelper.getInstance(this).updateThemeVersion(themeId, themeDetail.getVersion());
						} else {
							DbHelper.getInstance(this).insertDownloadTheme(themeId, themeConfig, themeDetail.getPrice(),
									"TRUE", themeDetail.getNewDate(), themeDetail.getDispStartDate(), themeDetail.getDispEndDate(), themeDetail.getConfigValue(), themeDetail.getVersion());
						}
					}

					return 1;
				} else {
					LogUtil.error(tag, "unZip Temp file not exist!!!");
					StatUtil.getInstance().sendExceptionEvent(this, "Theme Download File is not exist");

					downloaded = false;
					DialogHelper.showShortToastRes(this, R.string.STR_download_failed);
					llDeleteAndApply.setVisibility(View.GONE);
					rlDownloadProgress.setVisibility(View.GONE);
					llDownOrDelete.setVisibility(View.VISIBLE);
				}
			} else {
				LogUtil.error(tag, "Temp file is not exist!!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Every callback below acts only when the request id matches downloadId.
	 */
	private class DownloadCallback implements DownloadStatusListenerV1 {
		// 다운로드 완료
		@Override
		public void onDownloadComplete(DownloadRequest request) {
			int downId = request.getDownloadId();
			LogUtil.debug(tag, "Download Success. DownId: " + downloadId);
			if (downId == downloadId) {
				// Cleared before unzipping, so closing the screen afterwards does not cancel
				// anything.
				downloading = false;

				StatUtil.getInstance().sendEvent(AtvDownloadThemeDetail.this, "theme_download", "theme_list", themeConfig);
				unzipDownloadedTheme();
			}

		}

		// 다운로드 실패
		@Override
		public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
			int downId = request.getDownloadId();
			LogUtil.error(tag, "Download Failed. DownId: " + downloadId);
			if (downId == downloadId) {
				AtvDownloadThemeDetail.this.onDownloadFailed();
			}
		}

		// 다운로드 진행
		@Override
		public void onProgress(DownloadRequest request, long total, long down, int progress) {
			int downId = request.getDownloadId();
			if (downId == downloadId) {
				// Skips events whose percentage has not changed. For example, several chunks that
				// all report 42 update the UI only once.
				if (downloadProgress != progress) {
					LogUtil.debug(tag, "Download onProgress. DownId: " + downloadId + ", downed Bytes: " + down + ", progress: " + progress);
					downloadProgress = progress;
					pbDownloading.setProgress(progress);
					// Received bytes are shown through FileSizeFormatter, next to the fixed total
					// size.
					String size = FileSizeFormatter.format(down);
					tvReceivedSize.setText(size);
					tvDownloadPercent.setText(String.valueOf(progress) + "%");
				}
			}
		}
	}

	/**
	 * Handles both a failed transfer and an unusable URL response. The cancelled flag is consumed
	 * here, so each cancel changes only one toast.
	 */
	private void onDownloadFailed() {
		downloading = false;
		if (cancelled) {
			cancelled = false;
			DialogHelper.showShortToastRes(this,  R.string.STR_download_canceled);
		} else {
			StatUtil.getInstance().sendExceptionEvent(this, "Theme Download Failed");
			DialogHelper.showShortToastRes(this,  R.string.STR_download_failed);
		}

		if (pbDownloading != null) {
			pbDownloading.setProgress(0);
		}

		if (rlDownloadProgress != null) {
			rlDownloadProgress.setVisibility(View.GONE);
		}

		// Recomputes the buttons from the current flags, restoring Download, or Delete and Apply
		// during an update.
		updateButtons();
	}

	/**
	 * Shows the overlay labeled "applying" or "deleting"; the screen finishes after either action
	 * rather than hiding it.
	 */
	private void showApplyingProgress(boolean isApply) {
		vApplyBG.setVisibility(View.VISIBLE);
		pbApplyLoading.setVisibility(View.VISIBLE);
		if (isApply) {
			tvThemeApplying.setText(R.string.STR_theme_applying);
		} else {
			tvThemeApplying.setText(R.string.STR_deleting_theme);
		}
	}
}
