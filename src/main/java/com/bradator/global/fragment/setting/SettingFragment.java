/*
 * Builds the settings menu screen. On view creation it binds nine menu buttons from parallel id,
 * text and icon arrays. It also registers a broadcast receiver that refreshes "new" badges and
 * profile text, and asks the banner API for side-menu banners. The banner callback splits results
 * by type: "ROL" banners are kept for showBanners, which hands them to a fresh PhotoBannerFragment
 * in the board area, while "FML" and "SNS" banners become image views in the two tab containers.
 * Resume and pause start and pause the board's flicking, and destroy releases the receiver and the
 * banner loader.
 */
package com.bradator.global.fragment.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.main.AtvLogoIntro;
import com.bradator.global.atv.more.WhoWhoBanner;
import com.bradator.global.common.Constants;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.fragment.util.PhotoBannerFragment;
import com.bradator.global.listener.DismissListener;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.WebImageView;
import com.bradator.global.widget.WhoWhoSettingButton;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ResBanner;

import java.util.ArrayList;

/**
 * 설정 메인화면.
 */
public class SettingFragment extends BaseContainerFragment implements View.OnClickListener, ResultCallback {

    /**
     * showBanners drops the first rolling banner whose link URL equals this value.
     */
    private final String callerName = "DefaultCaller";
    public NestedScrollView scrollView;
    private LinearLayout boardLayout;

    private View rootView;

    /*
     컴포넌트
     */
    private TextView familyTab;
    private TextView snsTab;
    private View tabLine1;
    private View tabLine2;
    private LinearLayout familyList;
    private LinearLayout snsList;
    private LinearLayout snsList2;

    /*
    * New 이미지 관련
    * */
    private int themeIndex = 0;
    private int noticeIndex = 0;
    private int faqIndex = 0;
    private int hiddenIndex = 0;// 개발자 설정 숨김기능을 위한 인덱스
    private final String logTag = getClass().getSimpleName();
    /**
     * Filled in onCreateView in btIds order. Badge updates look buttons up through the index
     * fields above, so they must run after onCreateView.
     */
    private ArrayList<WhoWhoSettingButton> settingButtons = new ArrayList<>();
    /**
     * Holds only the "ROL" banners of the latest response, because each response clears it first.
     */
    private ArrayList<WhoWhoBanner> banners = new ArrayList<>();

    /**
     * Replaced on every showBanners call and null before the first one, which is why the board
     * helpers below check it.
     */
    public PhotoBannerFragment boardFragment = null;
    private WhoApiManager bannerLoader = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If required permissions are missing, this opens the intro screen flagged with
        // fromAtvMain. It then finishes every activity in this task's affinity, so the user passes
        // through the intro again.
        if(getActivity().isFinishing() == false){
            if(CommonUtil.hasRequiredPermissions(getActivity().getApplicationContext()) == false){
                Intent intent = new Intent(getActivity(), AtvLogoIntro.class);
                intent.putExtra("fromAtvMain", true);
                startActivity(intent);
                android.support.v4.app.ActivityCompat.finishAffinity(getActivity());
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = ViewUtil.inflate(getActivity(), R.layout.frg_whowho_setting, null);

        // The security and spam actions have no branch in newIconReceiver, so for them only its
        // final badge broadcast check runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bradator.global.ACTION_SIGN_UP_COMPLETE");
        filter.addAction("ACTION_NOTICE_NEW_CHECK");
        filter.addAction("ACTION_SECURITY_NEW_CHECK");
        filter.addAction("ACTION_FAQ_NEW_CHECK");
        filter.addAction("ACTION_QNA_NEW_CHECK");
        filter.addAction("ACTION_GET_SPAM_IX");
        filter.addAction("ACTION_DISABLE_DEFAULT_CALLER_BANNER");
        filter.addAction("WHOWHO_DOWNLOAD_THEME_CHANGE_ACTION");
        getActivity().registerReceiver(newIconReceiver, filter);

        boardLayout = rootView.findViewById(R.id.llBoardView);

        // updateUserInfo looks up its views through rootView, so it can only run after the inflate
        // above.
        updateUserInfo();

        // 탭 컨테이너
        familyList = rootView.findViewById(R.id.llFamilyList);
        snsList = rootView.findViewById(R.id.llSNSList);
        snsList2 = rootView.findViewById(R.id.llSNSList2);
        scrollView = rootView.findViewById(R.id.scrBody);

        // 탭 엘리먼트
        familyTab = rootView.findViewById(R.id.txtTabFamily);
        snsTab = rootView.findViewById(R.id.txtTabSNS);
        tabLine1 = rootView.findViewById(R.id.vTabLine1);
        tabLine2 = rootView.findViewById(R.id.vTabLine2);

        // 탭 클릭이벤트 리스너
        familyTab.setOnClickListener(this);
        snsTab.setOnClickListener(this);

        // Setting View 선언
        int[] btIds = {
                R.id.btBlockConfig,
                R.id.btNumberConfig,
                R.id.btCommonSetting,
                R.id.btWhoWhoTheme,
                R.id.btBatterySaver,
                R.id.btPhoneBooster,
                R.id.btNotice,
                R.id.btFaq,
                R.id.btHidden
        };


        // With the nine ids above this yields themeIndex 3, noticeIndex 6, faqIndex 7 and
        // hiddenIndex 8.
        for(int i=0; i<btIds.length; i++) {
            if(btIds[i]==R.id.btWhoWhoTheme) themeIndex = i;
            else if(btIds[i]==R.id.btNotice) noticeIndex = i;
            else if(btIds[i]==R.id.btFaq) faqIndex = i;
            else if(btIds[i]==R.id.btHidden) hiddenIndex = i;
        }

        String[] btText = {
                getString(R.string.STR_title_block),
                getString(R.string.MENU_navibtn_manage_callnumber),
                getString(R.string.STR_normal_setting),
                getString(R.string.MENU_THEME_WHOWHO),
                getString(R.string.dr_btr_batteryTitle),
                getString(R.string.dr_mem_boosterTitle),
                getString(R.string.STR_notice_title),
                getString(R.string.MENU_faqna),
                "개발자모드"
        };

        int[] btImage = {
                R.drawable.svg_more_menu_01,
                R.drawable.svg_more_menu_02,
                R.drawable.svg_more_menu_03,
                R.drawable.svg_more_menu_11,
                R.drawable.svg_more_menu_13,
                R.drawable.svg_more_menu_12,
                R.drawable.svg_more_menu_07,
                R.drawable.svg_more_menu_08,
                R.drawable.svg_more_menu_01
        };

        WhoWhoSettingButton settingButton;
        settingButtons.clear();
        // Ids not found in the layout are skipped. Each bound button gets refreshListener, so its
        // dismiss callback re-checks the badges.
        for(int i=0; i<btIds.length; i++) {
            settingButton = rootView.findViewById(btIds[i]);
            if(settingButton != null) {
                settingButton.bind(this.getActivity(), btImage[i], btText[i], false, this.refreshListener);
                settingButtons.add(settingButton);
            }
        }

        if(!Constants.DEVELOPER_MODE)   settingButtons.get(settingButtons.size()-1).hide();
        // Hides the developer-mode button at hiddenIndex in every build.
        settingButtons.get(hiddenIndex).hide(); // 개발자 옵션은 숨김

        updateNewIcons();

        // Created before requestBanners needs it; onDestroy clears it.
        bannerLoader = new WhoApiManager();
        requestBanners();

        return rootView;
    }

    @Override
    public void onResume() {
        // Re-reads badge flags and restarts flicking. It then refreshes profile text and rebuilds
        // the board from the current banners list, which is empty until the first response
        // arrives.
        super.onResume();
        updateNewIcons();
        resumeBoard();
        updateUserInfo();
        showBanners();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBoard();
    }

    public void resumeBoard() {
        if( boardFragment != null ) {
            boardFragment.startFlick();
        }
    }

    public void pauseBoard() {
        if( boardFragment != null ) {
            boardFragment.pauseFlick();
        }
    }

    public void stopBoard() {
        if( boardFragment != null ) {
            boardFragment.stopFlick();
        }
    }

    /**
     * Passed to every setting button so that its dismissal refreshes the "new" badges.
     */
    DismissListener refreshListener = new DismissListener() {
        @Override
        public void onDismiss() {
            updateNewIcons();
        }
    };

    /**
     * Sets the theme, notice and FAQ badges from stored flags; the FAQ badge shows if either the
     * guide or the QnA flag is set. It then broadcasts ACTION_MORE_TAB_NEW_CHECK with isNew true
     * when notice, guide or QnA is new. The theme flag does not affect that broadcast.
     */
    public void updateNewIcons() {

        Intent intent = new Intent("ACTION_MORE_TAB_NEW_CHECK");

        settingButtons.get(themeIndex).setNewIcon(AppSettings.isProviderMode().isWhowhoDownThemeIsNew(getActivity()));
        settingButtons.get(noticeIndex).setNewIcon(AppSettings.isProviderMode().isNoticeNew(getActivity()));
        settingButtons.get(faqIndex).setNewIcon(AppSettings.isProviderMode().isGuideNew(getActivity()) || AppSettings.isProviderMode().isQnaNew(getActivity()));

        if(AppSettings.isProviderMode().isNoticeNew(getActivity()) ||  AppSettings.isProviderMode().isGuideNew(getActivity()) || AppSettings.isProviderMode().isQnaNew(getActivity())){
            intent.putExtra("isNew", true);
        } else {
            intent.putExtra("isNew", false);
        }
        getActivity().sendBroadcast(intent);
    }

    private void updateUserInfo() {
        TextView snsEmail = rootView.findViewById(R.id.tv_email);
        TextView snsProvider = rootView.findViewById(R.id.tv_sns);

        String email  =  AppSettings.isProviderMode().getProfileEmail(
                getContext().getApplicationContext());
        String sns =   AppSettings.isProviderMode().getSnsName(
                getContext().getApplicationContext());

        snsEmail.setText(email);
        // The SNS name fills the placeholder of the more_user_sns format string.
        snsProvider.setText(getString(R.string.more_user_sns, sns));
    }

    /**
     * Converts the SIM country ISO to a dialing code through CountryUtil and parses it as an int.
     * Any exception on the way, such as a non-numeric code, falls back to 66. The result comes
     * back to onNext or onError, since this fragment is the callback.
     */
    private void requestBanners() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int phoneCode;
        try {
            phoneCode = Integer.parseInt(CountryUtil.getInstance().getPhoneCode(tm.getSimCountryIso()));
        } catch (Exception e) {
            e.printStackTrace();
            phoneCode = 66;
        }
        int versionCode = CommonUtil.getPackageVersionCode(getContext(), getContext().getPackageName());
        bannerLoader.loadBanner(getActivity(), "sideMenu", phoneCode, versionCode,this);
    }

    @Override
    public void onNext(int requestCode, Object result) {
        // Only the response with request code 33 is handled; others are ignored.
        if (requestCode == 33) {
            ResBanner responseBanner = (ResBanner) result;
            banners.clear();
            for (int i = 0; i < responseBanner.bannerInfoList.size(); i++) {
                LogUtil.info(logTag + "_hs", "BannerInfo : " + responseBanner.bannerInfoList.get(i));
                WhoWhoBanner banner = new WhoWhoBanner(getContext(), responseBanner.bannerInfoList.get(i));
                // Views and the tab containers are touched only while the fragment is attached.
                if (isAdded()) {
                    switch (banner.getBannerType()) {
                        case "ROL":
                            banners.add(banner);
                            break;

                        case "FML":
                        case "SNS": {
                            // Each family or SNS item gets width 0 and weight 1, so items in the
                            // same row share its width evenly.
                            FrameLayout i_banner = (FrameLayout) ViewUtil.inflate(getContext(), R.layout.row_setting_linkapp_item, null);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.weight = 1;
                            i_banner.setLayoutParams(params);
                            WebImageView wiv = i_banner.findViewById(R.id.wiv);
                            wiv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            wiv.setURL(banner.getImageUrl());
                            // A banner without both a link action flag and a link URL is inflated
                            // but never added to a list.
                            if (!StringUtil.isEmpty(banner.getLinkActionFlag()) && !StringUtil.isEmpty(banner.getLinkUrl())) {
                                wiv.setOnClickListener(banner.getClickListener());
                                switch (banner.getBannerType()) {
                                    case "FML":
                                        familyList.addView(i_banner);
                                        break;
                                    case "SNS": {
                                        // snsList accepts items while it has zero to three
                                        // children, so it holds four. For example, the fifth SNS
                                        // banner sees a count of 4 and goes to snsList2.
                                        if(snsList.getChildCount()>3) { //sns list가 3개를 넘으면 snsList2에 추가되게.
                                            snsList2.addView(i_banner);
                                        } else {
                                            snsList.addView(i_banner);
                                        }
                                        break;
                                    }
                                }
                            }

                            break;
                        }
                    }
                }
            }
            // The board is rebuilt once, after every banner of the response has been sorted.
            if (isAdded()) {
                showBanners();
            }
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        // Errors are only logged, so banners keeps whatever the previous response left in it.
        if (requestCode == 33) {
            LogUtil.info(logTag + "_hs", "onError: " + e.getMessage());
        }
    }

    /**
     * Works on a local copy so that removing the default-caller banner never changes this.banners.
     * The break right after remove is required, because continuing a for-each over a list just
     * modified would throw ConcurrentModificationException.
     */
    private void showBanners() {
        if(banners != null){
            ArrayList<WhoWhoBanner> banners = new ArrayList<>();
            banners.addAll(this.banners);

            for (WhoWhoBanner banner : banners) {
                if (banner.getLinkUrl().equals(callerName)) {
                    banners.remove(banner);
                    break;
                }
            }
            // The previous board fragment is stopped before a new one takes its place.
            if (boardFragment != null) {
                boardFragment.stopFlick();
            }

            boardFragment = new PhotoBannerFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("SEARCH_BANNER_LIST", banners);
            args.putBoolean("AUTO_FLICKING", true);
            args.putBoolean("FROM_MORE_SETTING", true);
            boardFragment.setArguments(args);
            boardLayout.setVisibility(View.VISIBLE);
            // The new fragment is committed into llBoardView, replacing the board built by the
            // last call.
            CommonUtil.commitFragment(
                    SettingFragment.this,
                    getChildFragmentManager(),
                    R.id.llBoardView,
                    boardFragment,
                    false, null);
        }

    }


    /**
     * 클릭 이벤트 리스너
     */
    @Override
    public void onClick(View v) {
        // Only the two tab labels use this listener; any other view id falls through without
        // effect.
        switch (v.getId()){
            case R.id.txtTabFamily :
                selectTab(0);
                break;
            case R.id.txtTabSNS :
                selectTab(1);
                break;
            default :
                break;
        }
    }

    /**
     * 탭 항목 선택
     * @param tabNo 탭번호
     */
    public void selectTab(int tabNo){
        // The selected tab is disabled and the other tab's underline is shown. Any tabNo other
        // than 0 or 1 changes nothing.
        switch (tabNo){
            case 0 :
                familyTab.setEnabled(false);
                snsTab.setEnabled(true);
                tabLine1.setVisibility(View.GONE);
                tabLine2.setVisibility(View.VISIBLE);
                familyList.setVisibility(View.VISIBLE);
                snsList.setVisibility(View.GONE);
                snsList2.setVisibility(View.GONE);
                break;

            case 1 :
                familyTab.setEnabled(true);
                snsTab.setEnabled(false);
                tabLine1.setVisibility(View.VISIBLE);
                tabLine2.setVisibility(View.GONE);
                familyList.setVisibility(View.GONE);
                snsList.setVisibility(View.VISIBLE);
                snsList2.setVisibility(View.VISIBLE);
                // The scroll to the bottom waits 100 ms so the SNS rows just made visible are laid
                // out first. The check skips it if the fragment has lost its activity by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null && scrollView != null) {
                            scrollView.fullScroll(130);
                        }
                    }
                }, 100);
                break;
        }
    }

    /**
     * Nothing is done when a request completes; results are handled in onNext and onError.
     */
    @Override
    public void onComplete(int requestCode) {

    }

    /**
     * New Icon 갱신 Receiver
     */
    private BroadcastReceiver newIconReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action updates only its own badge or view. The shared check at the end then may
            // announce that the more tab has something new.
            String action = intent.getAction();
            LogUtil.info(logTag, "BroadcastReceiver : " + action);

            if ("com.bradator.global.ACTION_SIGN_UP_COMPLETE".equals(action)) {
                SettingFragment.this.updateUserInfo();
            } else if ("ACTION_NOTICE_NEW_CHECK".equals(action)) {
                settingButtons.get(noticeIndex).setNewIcon(AppSettings.isProviderMode().isNoticeNew(context));
            } else if ("ACTION_FAQ_NEW_CHECK".equals(action) || "ACTION_QNA_NEW_CHECK".equals(action)){
                // The FAQ badge turns on if the stored guide flag is set or the intent carries
                // isNew true; a missing extra counts as false. Unlike updateNewIcons, this branch
                // does not read the stored QnA flag.
                if (AppSettings.isProviderMode().isGuideNew(context) || intent.getBooleanExtra("isNew", false)) {
                    settingButtons.get(faqIndex).setNewIcon(true);
                }else{
                    settingButtons.get(faqIndex).setNewIcon(false);
                }
            } else if("ACTION_DISABLE_DEFAULT_CALLER_BANNER".equals(action)){
                showBanners();
            } else if ("WHOWHO_DOWNLOAD_THEME_CHANGE_ACTION".equals(action)){
                // 테마 변경 시 별도 처리 없음
            }

            // Only a positive result is broadcast; this receiver never sends isNew false.
            if (AppSettings.isProviderMode().isNoticeNew(context) || AppSettings.isProviderMode().isGuideNew(context)
                    || settingButtons.get(faqIndex).isNewIconShown()) {
                Intent i = new Intent("ACTION_MORE_TAB_NEW_CHECK");
                i.putExtra("isNew", true);
                context.sendBroadcast(i);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreateView, but only while an activity is still
        // attached.
        if(getActivity() != null) {
            getActivity().unregisterReceiver(newIconReceiver);
        }

        if(bannerLoader != null){
            bannerLoader.clear();
        }
    }

    @Override
    public String getCallerName() {
        // Returns null for this screen's caller name.
        return null;
    }
}
