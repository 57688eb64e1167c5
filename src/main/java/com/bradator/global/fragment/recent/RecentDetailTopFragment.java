/*
 * Fills the top header of a recent-call detail screen for the number passed as the host activity's
 * "PHONE_NUMBER" extra. onCreateView inflates the layout and binds the views. It then takes call
 * info from the host AtvRecentDetail, or builds it from the database record for the number.
 * updateDetail sizes the background, can push the container below the toolbar, and renders one of
 * two views: a contact view when the number matches an address-book entry, and a call view
 * otherwise. refresh runs the same path again with new call info, and the contact view's star
 * writes the starred flag both to the contacts provider and to the app's cached profile map.
 */
package com.bradator.global.fragment.recent;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.callui.RecentDetailHelper;
import com.bradator.global.callui.SCIDObject;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.SVGImageView;

import java.util.Map;

import org.json.JSONObject;

public class RecentDetailTopFragment extends Fragment {

	private static final String LOG_TAG = "FrgRecentDetailTop";

	private View rootView;

	private LinearLayout dataTextLayout;
	private ImageView icon1;
	private TextView text1;
	private ImageView icon2;
	private TextView text2;
	private ImageView divider;

	private LinearLayout numberLayout;
	private TextView numberText;
	private ImageView callTypeIcon;
	private TextView recentTimeText;
	private LinearLayout midLayout;
	private TextView bodyText;
	private TextView bottomText;
	private SVGImageView photoView;
	private ImageView photoView2;
	private ImageView favoriteIcon;
	/**
	 * Holds the intent extra, which is null when the extra is absent; updateDetail turns null or
	 * empty into "" before the contact lookup.
	 */
	private String phoneNumber = "";

	/**
	 * The view fields stay null until bindViews runs inside onCreateView, so nothing that touches
	 * them may run earlier.
	 */
	public RecentDetailTopFragment() {
		rootView = null;
		dataTextLayout = null;
		icon1 = null;
		text1 = null;
		icon2 = null;
		text2 = null;
		divider = null;

		numberLayout = null;
		numberText = null;
		callTypeIcon = null;
		recentTimeText = null;
		midLayout = null;

		bodyText = null;
		bottomText = null;

		photoView = null;
		photoView2 = null;
		favoriteIcon = null;
		phoneNumber = "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Read before updateDetail, because the contact-or-call decision and the contact lookups
		// all key on this number.
		phoneNumber = getActivity().getIntent().getStringExtra("PHONE_NUMBER");

		rootView = inflater.inflate(R.layout.include_recent_top_layout, container, false);
		bindViews();

		// Host-supplied call info takes priority; the database record is only a fallback when the
		// host is another activity or returns null.
		SCIDObject callInfo = null;
		if (getActivity() instanceof AtvRecentDetail) {
			callInfo = ((AtvRecentDetail) getActivity()).getScidObject();
		}

		if (callInfo == null) {
            //callInfo가 없으면 DB 정보로 생성
			JsonObject detailInfo = DbHelper.getInstance(getActivity()).getNumberInfo(phoneNumber);
			callInfo = new SCIDObject(getActivity(), phoneNumber, detailInfo);
		}
		callInfo.setVIEW_TYPE("TYPE_DETAIL");
		updateDetail(callInfo);

		return rootView;
	}

	private void bindViews() {
		dataTextLayout = rootView.findViewById(R.id.llTopDataTextView);
		text1 = rootView.findViewById(R.id.tvTopTextView1);
        icon1 = rootView.findViewById(R.id.ivTopIconView1);
        text2 = rootView.findViewById(R.id.tvTopTextView2);
		icon2 = rootView.findViewById(R.id.ivTopIconView2);
		divider = rootView.findViewById(R.id.ivbar_division);

        numberLayout = rootView.findViewById(R.id.llNumberAndRecent_forMainView);
    	numberText = rootView.findViewById(R.id.tvNumber_forMainView);
    	callTypeIcon = rootView.findViewById(R.id.ivCallType_forMainView);
    	recentTimeText = rootView.findViewById(R.id.tvRecentTime_forMainView);

    	midLayout = rootView.findViewById(R.id.llMidDataTextView);
    	bodyText = rootView.findViewById(R.id.tvMidTextView_body);
    	bottomText = rootView.findViewById(R.id.tvBottomTextView);
    	photoView = rootView.findViewById(R.id.rivPhoto);
    	photoView2 = rootView.findViewById(R.id.rivPhoto2);
    	favoriteIcon = rootView.findViewById(R.id.ivFavorite);
	}

	private void updateDetail (SCIDObject callInfo) {
		// refresh can be called from outside, so this guards against rendering into a detached
		// fragment.
		if (getActivity() == null || isAdded() == false) return;
		
		ImageView containerBg = rootView.findViewById(R.id.ivContainerBg);
		RelativeLayout topContainer = rootView.findViewById(R.id.topContainer);

		// From API 23 the background fills the parent and its bottom is aligned to the top
		// container; older releases get a fixed 186 dp height instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			RelativeLayout.LayoutParams paramReset = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			paramReset.addRule(RelativeLayout.ALIGN_BOTTOM, topContainer.getId());
			containerBg.setLayoutParams(paramReset);
		} else {
			RelativeLayout.LayoutParams paramReset2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtil.dpToPx(getActivity(), 186));
			containerBg.setLayoutParams(paramReset2);
		}

		// A positive "containerHeight" argument, in dp, replaces both layouts above with a fresh
		// params object, which drops the ALIGN_BOTTOM rule; for example 200 gives dpToPx(200)
		// pixels. A missing key, the -1 default or any value of 0 or below keeps the earlier
		// params.
		if (getArguments() != null && getArguments().containsKey("containerHeight")) {
			int height = getArguments().getInt("containerHeight", -1);
			if (height > 0) {
				RelativeLayout.LayoutParams paramHeight = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtil.dpToPx(getActivity(), height));
				containerBg.setLayoutParams(paramHeight);
			}
		}

		if (getArguments() != null && getArguments().containsKey("isAddToolbarMargin") && getArguments().getBoolean("isAddToolbarMargin", false)) {
			applyToolbarOffset();
		}

		// 주소록에 있는 번호면 연락처 상세, 없으면 통화 상세 표시
		String phone = StringUtil.isEmpty(phoneNumber) ? "" : phoneNumber;
		// Any non-empty contact JSON selects the contact view; an empty number is looked up as "".
		JSONObject contactInfo = AddressUtil.getContactInfo(getActivity(), phone);

		if (!StringUtil.isEmptyJson(contactInfo)) {
			showContactDetail(callInfo);
		} else {
			showCallDetail(callInfo);
		}
	}

	public void refresh (SCIDObject objCall) {
		if (getActivity() == null || isAdded() == false) return;
		
		updateDetail(objCall);
	}

	// top container 레이아웃을 toolbar 아래로 내리기위해 상단 마진을 toolbar 높이만큼 adjust
	private void applyToolbarOffset() {
		// 106 px is used only when the theme's actionBarSize attribute cannot be resolved;
		// otherwise the attribute is converted to pixels for this display.
		int actionBarHeight = 106; // 기본값
		TypedValue tv = new TypedValue();
		if (getActivity() != null && getActivity().getTheme() != null && getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}

        RelativeLayout topContainer = rootView.findViewById(R.id.topContainer);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
		// Without removing the centering rule the container would stay centered, and the top
		// margin (status bar height plus action bar height, e.g. 63 + 106 = 169 px) would not
		// place it below the toolbar.
		params.removeRule(RelativeLayout.CENTER_IN_PARENT);
		params.setMargins(params.leftMargin, ImageUtil.getStatusBarHeight(getActivity()) + actionBarHeight, params.rightMargin, params.bottomMargin);
		topContainer.setLayoutParams(params);
	}

    private void showContactDetail(SCIDObject callInfo) {
		if (getActivity() == null || isAdded() == false) return;

        ImageView containerBg = rootView.findViewById(R.id.ivContainerBg);
		if (CommonUtil.hasCustomTheme(getActivity())) {
			ThemeDrawableLoader.getInstance().loadImage(getActivity(), containerBg, "theme_bg_detail");
		} else {
			containerBg.setImageResource(R.color.s3_whowho_blue);
		}

		long photoID = 0;

		// 사진 유무 확인
		// 프로필 사진이 있을 경우 프로필 사진 먼저 표시
		if (!StringUtil.isEmpty(callInfo.USER_IMG)) {
			// A server profile image wins; the address-book photo is only tried when USER_IMG is
			// empty and a contact id exists for SCH_PH.
			photoView.setAdURL(Constants.imageServerUrl + callInfo.USER_IMG);
		} else if (AddressUtil.getContactIdByNumber(getActivity().getApplicationContext(), callInfo.SCH_PH) > 0) {
			photoID = AddressUtil.getContactIdByNumber(getActivity(), callInfo.SCH_PH);
			LogUtil.info("XYZ", "photo_ID : " + photoID);

			// 사진을 찾지 못하면 다시 불러옴
			Bitmap contactPhoto = AddressUtil.getContactPhotoWithRetry(getActivity(), photoID);
			if (contactPhoto == null) {
				contactPhoto = AddressUtil.getContactPhoto(getActivity(), photoID, false);
			}
			if (contactPhoto != null) {
				photoView.setImageBitmap(contactPhoto);
			} else {
				// With a custom theme the placeholder is drawn in photoView2; if the theme image
				// fails to load, both views swap back and the bundled icon goes in photoView.
				if (CommonUtil.hasCustomTheme(getActivity())) {
					photoView2.setVisibility(View.VISIBLE);
					photoView.setVisibility(View.GONE);

					if (!ThemeDrawableLoader.getInstance().loadImage(getActivity(), photoView2, "theme_call_info_ic_05")) {
						photoView.setImageResource(R.drawable.svg_recent_detail_ic_05);
						photoView2.setVisibility(View.GONE);
						photoView.setVisibility(View.VISIBLE);
					}
				} else {
					photoView.setImageResource(R.drawable.svg_recent_detail_ic_05);
				}
			}
			photoView.setUrlWithParams(null, callInfo.SCH_PH, "");
		}

        dataTextLayout.setVisibility(View.GONE);

        numberLayout.setVisibility(View.GONE);

		// 번호 표시
		numberText.setText(StringUtil.formatPhoneNumber(getActivity().getApplicationContext(), callInfo.SCH_PH));
		midLayout.setVisibility(View.VISIBLE);
		// 간격 조정
		LinearLayout.LayoutParams dptpc = (LinearLayout.LayoutParams) midLayout.getLayoutParams();
		// Removes the gap above the middle block because the number row above it is hidden in this
		// view.
		dptpc.topMargin = 0;
		midLayout.setLayoutParams(dptpc);

		// 바디 텍스트에 이름 표시(번호에 매칭되어 있는 주소록 이름이 있을 경우 표시)
		bodyText.setText(AddressUtil.getDisplayName(getActivity().getApplicationContext(), callInfo.SCH_PH));
		bodyText.setSelected(true);

		dataTextLayout.setVisibility(View.GONE);

		bottomText.setVisibility(View.GONE);

		favoriteIcon.setVisibility(View.VISIBLE);

		// 주소록 정보
		final JSONObject contactInfo = AddressUtil.getContactInfo(getActivity(), !StringUtil.isEmpty(phoneNumber) ? phoneNumber : "");
		if (!StringUtil.isEmptyJson(contactInfo)) {

			String contactsId =  JsonUtil.getString(contactInfo, "id", null);

			if (!StringUtil.isEmpty(contactsId)) {
				// 캐시된 전화번호 목록 가져옴
				final Map<String, ContactProfile> contactList = ((WhoWhoAPP)getActivity().getApplicationContext()).getCacheHelper().getProfileMap();
				if (contactList != null && contactList.size() > 0) {
					final ContactProfile profileInfo = contactList.get(contactsId);
					final ThemeColorManager colorManager = ThemeColorManager.getInstance();

					// A missing cached profile shows the star as off.
					favoriteIcon.setImageResource(((profileInfo != null && profileInfo.isFavorite()) ? R.drawable.svg_recent_detail_btn_star_on : R.drawable.svg_recent_detail_btn_star_off));
					if (CommonUtil.hasCustomTheme(getActivity())) {
						colorManager.setImageColor(favoriteIcon, ((profileInfo != null && profileInfo.isFavorite()) ? colorManager.recentDetailStarKey : colorManager.recentDetailStarNoneKey));
					}

					// Final copy so the anonymous listener can capture the id.
					final String favContactsId = contactsId;
					favoriteIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without a cached profile the click does nothing.
							if (profileInfo != null) {
								boolean isFav = profileInfo.isFavorite();

								ContentValues values = new ContentValues();
								// Writes the inverse of the cached flag (1 to star, 0 to unstar)
								// to the contact row whose _ID matches.
								values.put(ContactsContract.Contacts.STARRED, isFav ? 0 : 1);
								getContext().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
										ContactsContract.Contacts._ID + "=?", new String[]{favContactsId});

								// 즐겨찾기가 변경된 경우 캐시된 전화번호 목록에 즉시 반영
								profileInfo.setFavorite(isFav ? false : true);
								contactList.put(favContactsId, profileInfo);

								// 즐겨찾기 아이콘 즉시 업데이트
								favoriteIcon.setImageResource(((isFav) ? R.drawable.svg_recent_detail_btn_star_off : R.drawable.svg_recent_detail_btn_star_on));
								if (CommonUtil.hasCustomTheme(getActivity())) {
									colorManager.setImageColor(favoriteIcon, ((isFav) ? colorManager.recentDetailStarNoneKey : colorManager.recentDetailStarKey));
								}
								LogUtil.debug(LOG_TAG, String.format("즐겨찾기 : %s", isFav));

								// Only adding a favorite is reported to statistics; removal is
								// not.
								if (!isFav) {
									StatUtil.getInstance().sendEvent(getActivity(), "연락처탭", "연락처상세", "즐겨찾기추가");
								}

								Toast.makeText(getContext(), isFav ? R.string.TOAST_friendatv_unregist_favorite : R.string.TOAST_friendatv_regist_favorite, Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
		}
    }

	/**
	 * Renders the non-contact view from RecentDetailHelper, which chooses a detail type and
	 * derives the background, texts and images from it.
	 */
	private void showCallDetail(SCIDObject callInfo) {
		if (getActivity() == null || isAdded() == false) return;

		RecentDetailHelper detailHelper = new RecentDetailHelper(getActivity(), callInfo);

		int detailType = detailHelper.getDetailType();
		int bgColor = detailHelper.getBackgroundColor(detailType);
		// A first display whose DISP_TYPE is "FCSC" overrides the helper's color with spam red.
		if (callInfo.isFirstDisplay && !StringUtil.isEmpty(callInfo.DISP_TYPE) && "FCSC".equals(callInfo.DISP_TYPE)) {
			bgColor = R.color.s3_spam_red;
		}

		ImageView containerBg = rootView.findViewById(R.id.ivContainerBg);
		if (CommonUtil.hasCustomTheme(getActivity())) {
			ThemeDrawableLoader.getInstance().loadImage(getActivity(), containerBg, "theme_bg_detail");
		} else {
			// Spam red is shown through a separate background color resource; any other color
			// resource is applied directly.
			if (bgColor == R.color.s3_spam_red) {
				containerBg.setImageResource(R.color.s3_recent_bg_spam);
			} else {
				containerBg.setImageResource(bgColor);
			}
		}

		numberLayout.setVisibility(View.GONE);

		// top text
		detailHelper.updateTopView(detailType, dataTextLayout, icon1, text1, icon2, text2, divider);

		// middle text
		detailHelper.updateTopText(detailType, midLayout, bodyText);

		// bottom text
		detailHelper.updateBottomText(detailType, bottomText);

		// Custom themes draw the type image in photoView2 and hide photoView; the default look
		// uses photoView instead.
		if (CommonUtil.hasCustomTheme(getActivity())) {
			photoView2.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.GONE);
			detailHelper.setImages(getActivity(), detailType, photoView2, null);
		} else {
			photoView.setVisibility(View.VISIBLE);
			photoView2.setVisibility(View.GONE);
			detailHelper.setImages(getActivity(), detailType, photoView, null);
		}
	}
}
