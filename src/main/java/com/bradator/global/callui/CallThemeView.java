/*
 * Builds the floating caller-information window shown over other apps during a call, adds it to
 * the WindowManager and fills it from a Bundle that carries an SCIDObject, the phone number and
 * status flags. There are two layouts: an inflated transparent lettering layout with profile text,
 * a stored memo and an ad photo, and a default layout from CallUIHelper with the number, the
 * recent call, caller details and a slide-to-block seek bar. Construction runs readBundle,
 * findViews, addWindowView and updateView in that order, and the layout chosen before findViews
 * decides which view fields get set. The same object handles drag-to-move touches, saving the
 * window's y offset per orientation, and the block slider, which rejects the call through
 * TopScreenManager and records the number as blocked. Closing is signalled to the owner through
 * closeListener; the window is not removed here.
 */
package com.bradator.global.callui;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.domain.Memo;
import com.bradator.global.domain.ads.AdsBehavior;
import com.bradator.global.listener.LoadListener;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.RoundedImageView;
import com.bradator.global.widget.SVGImageView;
import com.bradator.lib.api.WhoApiManager;

import org.json.JSONObject;

/**
 * Implements the click, touch and seek-bar listener interfaces itself, so the close button, the
 * root view drag and the block slider all report back to this one object and share its fields.
 */
public class CallThemeView implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "DefaultTheme";
    private final String themeName = TAG;

    private Context context = null;
    private int themeId = 0;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Overlay flags: the window never takes key focus, lets touches outside it reach whatever is
     * below, receives those outside touches as ACTION_OUTSIDE, and can appear over the lock
     * screen.
     */
    private int windowFlags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    /**
     * Caller data deserialized from the bundle's SCIDObject entry. When it is null, showMemoView
     * and showRecentCall return at once, and readBundle asks the owner to close once the view
     * exists.
     */
    private SCIDObject callInfo = null;
    private boolean isNetworkFail = false;
    /**
     * When false, showRecentCall hides the photo view's progress indicator.
     */
    private boolean isProgressShowing = false;

    // --- template view ---
    private View rootView = null;
    /**
     * photoView is the default caller photo; photoView2 is a plain ImageView that setDefaultLayout
     * shows in its place under a custom theme.
     */
    private SVGImageView photoView = null;    private ImageView photoView2 = null;
    /**
     * Round photo of the lettering layout, filled with ad images by updateTransparentAd.
     */
    private RoundedImageView roundedPhotoView = null;
    private ImageView profileIcon = null;
    private TextView numberText = null;

    private TextView recentTimeText = null;
    private ImageView callTypeIcon = null;

    private String phoneNumber = "";
    private String recentTime = null;

    // memo transparency
    private RelativeLayout memoLetteringView = null;
    private TextView letteringText = null;
    private TextView memoText = null;
    private LinearLayout advertisementLayout = null;
    private TextView advertisementText = null;

    // transparency memo normal theme
    private RelativeLayout infoView = null;
    private LinearLayout topDataLayout = null;
    private TextView topHeadText = null;
    private TextView topBodyText = null;
    private LinearLayout numberAndRecentLayout = null;
    private TextView mainNumberText = null;
    private ImageView mainCallTypeIcon = null;
    private TextView mainRecentTimeText = null;
    private TextView midBodyText = null;
    private TextView bottomText = null;

    private RelativeLayout blockView = null;
    private TextView blockText = null;
    private LinearLayout directBlockLayout = null;
    private ImageView arrowView1 = null;
    private ImageView arrowView2 = null;
    private ImageView arrowView3 = null;
    /**
     * Block slider whose progress drives the three flag fields below through onProgressChanged.
     */
    private GBReverseSeekBar blockSeekBar = null;
    private ImageButton closeButton = null;
    private ImageButton closeLetteringButton = null;

    private ImageView memoIconView = null;
    private TextView userNameText = null;
    private TextView toUserText = null;
    private TextView profileText = null;
    private TextView memoHeaderText = null;
    private TextView memoDateText = null;
    private TextView memoBodyText = null;

    // ----variable----
    private boolean flagFar = false;
    private boolean flagMid = false;
    private boolean flagNear = false;
    /**
     * Set when showMemoView finds nothing worth showing. While it is true, showView keeps the root
     * hidden even if an ad arrives later.
     */
    private boolean isTransparentHidden = false;

    // touch position y value
    private int portraitY = 0;
    /**
     * Starts negative. applyLandscapeLayout treats a negative saved landscape offset as centred
     * placement.
     */
    private int landscapeY = -1;

    // --- callback interface ---
    public interface RejectCallListener {
        /**
         * Called with the displayed number when the network-failure bottom text, or later the info
         * view, is tapped while a connection exists.
         */
        public void onReject(String number);
    }
    /**
     * Optional owner callback; with null, bottom-text taps only rearrange the click targets.
     */
    protected RejectCallListener rejectListener = null;
    
    /**
     * Selects the lettering layout in findViews and the memo path in updateView. It is forced
     * false whenever callInfo.isFirstDisplay is set.
     */
    public boolean useTransparentLayout = false;

    private AdsBehavior adsBehavior = null;

    private boolean isOutgoingCall = false;

    /**
     * Only the second constructor supplies this. When it is null, getWindowManager falls back to
     * TopScreenManager's static window manager.
     */
    private WindowManager windowManager;
    /**
     * When true, the direct-block controls appear even if TopScreenManager.serviceMode is not
     * RINGING.
     */
    private boolean fromTopScreen = false;
    /**
     * Only the first constructor creates this. With null, blockNumber skips the server report and
     * setRootView(null) has nothing to clear.
     */
    private WhoApiManager callbackHandler;

    // raw y of the touch-down and start y of the window, per orientation
    private float portraitTouchDownY = 0.0F;
    private float landscapeTouchDownY = 0.0F;
    private float portraitStartY = 0.0F;
    private float landscapeStartY = 0.0F;
    /**
     * Latest raw y. ACTION_UP compares it with the touch-down y to tell a drag from a tap, so a
     * tap never overwrites the saved position.
     */
    private float portraitRawY = 0.0F;
    private float landscapeRawY = 0.0F;

    /**
     * Ad state used by every photo path. Null means no ad is considered.
     */
    public AdsBehavior getAdsBehavior() {
        return adsBehavior;
    }

    public void setAdsBehavior(AdsBehavior adsBehavior) {
        this.adsBehavior = adsBehavior;
    }

    // --- constructor ---
    @SuppressWarnings("deprecation")
    public CallThemeView(Context context, Bundle bundle, boolean isTransparent) {
        // Order matters. The bundle is read first, so callInfo exists for the isFirstDisplay
        // override and for CallUIHelper inside findViews. The window is added only after findViews
        // has produced a root view, and updateView then fills it.
        this.context = context;
        this.useTransparentLayout = isTransparent;
        this.callbackHandler = new WhoApiManager();

        readBundle(bundle);

        // First-display callers always get the default layout, whatever the caller asked for.
        if (callInfo != null && callInfo.isFirstDisplay) {
            this.useTransparentLayout = false;
        }
        findViews();
        // findViews leaves rootView null when CallUIHelper returns no view. The object then has no
        // window, and the public methods that check the root return early.
        if(this.rootView == null)
            return;
        initCarrierCode(context);
        addWindowView();
        // rootView now exists, so this second bundle read calls closeListener when the SCIDObject
        // is missing and a listener is set. The first read, made before findViews, could not do
        // that.
        updateView(bundle);
    }

    /**
     * Same sequence as the first constructor, but it takes a caller-supplied WindowManager and the
     * fromTopScreen flag and does not create callbackHandler.
     */
    public CallThemeView(Context context, Bundle bundle, boolean isTransparent, WindowManager windowManager, boolean fromTopScreen) {
        this.context = context;

        this.fromTopScreen = fromTopScreen;
        this.windowManager = windowManager;
        this.useTransparentLayout = isTransparent;

        readBundle(bundle);

        if (this.callInfo != null && this.callInfo.isFirstDisplay) {
            this.useTransparentLayout = false;
        }
        findViews();
        if(this.rootView == null)
            return;
        initCarrierCode(context);
        addWindowView();
        updateView(bundle);
    }

    /**
     * Refreshes an existing window from a new bundle without re-inflating. It re-reads the fields,
     * reapplies the first-display override, then fills whichever layout useTransparentLayout
     * names.
     */
    protected void updateView(Bundle bundle) {
        if(bundle == null)
            return;
        if(this.rootView == null)
            return;
        readBundle(bundle);
        if (callInfo != null && callInfo.isFirstDisplay) {
            this.useTransparentLayout = false;
        }
        if (this.useTransparentLayout) {
            showMemoView(bundle);
        } else  {
            showRecentCall(bundle);
        }
    }

    /**
     * Unlike updateView, this rebuilds the views with findViews and adds the new root to the
     * window manager before filling it. It does not read the bundle into the fields; it keeps the
     * callInfo already held and uses the bundle only inside the fill methods. The memo view is
     * chosen only for a transparent request that is not a first display.
     */
    public void reload(Context context, Bundle bundle, boolean isTransparent) {
        this.context = context;
        this.useTransparentLayout = isTransparent;
        findViews();
        initCarrierCode(context);
        addWindowView();
        if(!this.callInfo.isFirstDisplay && isTransparent)
            showMemoView(bundle);
        else
            showRecentCall(bundle);
    }

    /**
     * Copies the bundle's flags, number and SCIDObject into fields; a null bundle leaves them all
     * unchanged. getSerializable gives null for a missing key, so callInfo then becomes null. Only
     * an exception during the cast keeps the previous value.
     */
    private void readBundle(Bundle bundle){
        if(bundle == null)
            return;
        // Missing keys default to false, except isProgressShowing, which defaults to true.
        this.isNetworkFail = bundle.getBoolean("isNetworkFail", false);
        this.isProgressShowing = bundle.getBoolean("isProgressShowing", true);
        this.phoneNumber = bundle.getString("phoneNumber");
        this.isOutgoingCall = bundle.getBoolean("isOutgoingCall", false);
        try{
            this.callInfo = (SCIDObject) bundle.getSerializable("SCIDObject");
        }catch (Exception e){
            LogUtil.debug(TAG, "initViewForTP e : " + e);
        }
        // The rootView check stops the constructor's first read, which runs before findViews, from
        // closing the window. Later reads that carry no caller data ask the owner to close it.
        if(this.callInfo == null && rootView != null && this.closeListener != null){
            this.closeListener.onLoad();
        }
    }

    /**
     * Fills the lettering layout. The window stays visible only when there is profile text, or a
     * memo while memo notifications are on. An available ad alone passes the first test but is
     * hidden by the second. Example: PRFL empty, memo present, setting off: the first test passes,
     * then the second hides the view and sets isTransparentHidden.
     */
    private void showMemoView(final Bundle bundle) {

        if (callInfo == null)
            return;
        // The memo is looked up by callInfo.SCH_PH, not by the bundle's phoneNumber field.
        JSONObject memoObj = DbHelper.getInstance(this.context).getMemo(callInfo.SCH_PH);

        if (StringUtil.isEmpty(callInfo.PRFL) && StringUtil.isEmpty(memoObj)
                    && this.getAdsBehavior() == null) {
            LogUtil.info("LOG_A", TAG + " transparent lettering hide");
            // --- lettering view hide / show call info ---
            hideView();
            isTransparentHidden = true;
            return;
        } else {
            LogUtil.info("LOG_A", TAG + " transparent lettering visible");
            // Cleared before showView so that the call can actually make the root visible;
            // showView also still needs TopScreenManager.isEnabled.
            isTransparentHidden = false;
            showView();
            String title = AddressUtil.getDisplayName(this.context, callInfo.SCH_PH);
            userNameText.setText(title);
            Boolean isMemoChecked = AppSettings.getInstance().getSetMemoNoty(this.context);
            if (StringUtil.isEmpty(callInfo.PRFL) && (StringUtil.isEmpty(memoObj) || !isMemoChecked)) {
                isTransparentHidden = true;
                hideView();
            } else {
                showView();
                // Profile text is shown whenever present, whatever the memo setting.
                if (!StringUtil.isEmpty(callInfo.PRFL)) {
                    profileText.setVisibility(View.VISIBLE);
                    profileText.setText(callInfo.PRFL);
                } else {
                    profileText.setVisibility(View.GONE);
                }
                if (!StringUtil.isEmpty(memoObj) && isMemoChecked) {
                    memoLayout.setVisibility(View.VISIBLE);
                    JsonUtil.getStringOrNull(memoObj, "DATES");
                    String headline = JsonUtil.getStringOrNull(memoObj, "HEADLINE");
                    String memo = JsonUtil.getStringOrNull(memoObj, "MEMO");
                    Memo memo2 = new Memo(context, memoObj);
                    // getShowMemo(10) supplies the date line; an empty result hides that line
                    // below.
                    String sdate = memo2.getShowMemo(10);

                    // Without a profile, the label reads as a memo heading with a leading space;
                    // with one, it uses the from-user string.
                    if (StringUtil.isEmpty(callInfo.PRFL)) {
                        toUserText.setText(" " + context.getResources().getString(R.string.STR_memo));
                    } else {

                        toUserText.setText(context.getResources().getString(R.string.STR_from_user));
                    }

                    // Any of headline, date or body switches the memo icon on. Nothing here
                    // switches it off, so it keeps the layout's state when all three are empty.
                    if (!StringUtil.isEmpty(headline)) {
                        memoIconView.setVisibility(View.VISIBLE);
                        memoHeaderText.setVisibility(View.VISIBLE);
                        memoHeaderText.setText(" [" + headline + "]");
                    } else {
                        memoHeaderText.setVisibility(View.GONE);
                    }
                    if (!StringUtil.isEmpty(sdate)) {
                        memoIconView.setVisibility(View.VISIBLE);
                        memoDateText.setVisibility(View.VISIBLE);
                        memoDateText.setText(sdate);
                    } else {
                        memoDateText.setVisibility(View.GONE);
                    }
                    if (!StringUtil.isEmpty(memo)) {
                        memoIconView.setVisibility(View.VISIBLE);
                        memoBodyText.setVisibility(View.VISIBLE);
                        memoBodyText.setText(memo);
                    } else {
                        memoBodyText.setVisibility(View.GONE);
                    }
                } else {
                    memoLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Adds rootView as an overlay window when the app may draw over other apps; without that
     * permission nothing is added and no error is raised. The width is the display's shorter side,
     * so it never exceeds the screen width in either orientation, and the height wraps the
     * content.
     */
    @SuppressWarnings("deprecation")
    private void addWindowView(){
        try{
            if(CommonUtil.canDrawOverTop(context)) {
                int width = CommonUtil.getDisplayMinSide(context);
                int height = WindowManager.LayoutParams.WRAP_CONTENT;
                // From Android O, apps may use only TYPE_APPLICATION_OVERLAY for such windows;
                // older releases get TYPE_SYSTEM_ERROR.
                int targetFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                layoutParams = new WindowManager.LayoutParams(width, height, targetFlags, windowFlags, PixelFormat.TRANSLUCENT);
                layoutParams.gravity = Gravity.TOP;
                if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait: the offset from the top is the saved drag position.
                    layoutParams.y = AppSettings.getInstance().getThemePosition(context);

                } else if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    int yLand = AppSettings.getInstance().getThemeLandscapePosition(context);
                    // A negative saved landscape position centres the window instead of offsetting
                    // it; y then stays 0.
                    if (yLand < 0) {
                        layoutParams.gravity = Gravity.CENTER;
                    } else {
                        layoutParams.y = yLand;
                    }
                }
                layoutParams.windowAnimations = android.R.style.Animation_Toast;
                if (getWindowManager() != null && rootView != null)
                    getWindowManager().addView(rootView, layoutParams);
            }
       } catch (Exception e) {
           // Only permission and bad-token failures are logged and reported; any other exception
           // is swallowed. In every failure case the root is not added, so nothing appears.
           if (e instanceof SecurityException || e instanceof WindowManager.BadTokenException) {
               LogUtil.error(TAG, "canDrawCallUI : " + CommonUtil.canDrawOverTop(context));
               LogUtil.reportCrash(e);
           }
       }
    }

    /**
     * Creates rootView for the selected layout and caches its child views. themeId is reloaded on
     * each call and later picks icons and colours. Only the chosen layout's fields are assigned.
     * The other layout's fields keep their earlier values, null on a fresh instance, and
     * refreshAdView relies on that: a null memoLetteringView tells it the transparent layout is in
     * use.
     */
    private void findViews() {
        themeId = AppSettings.getInstance().getWhowhoThemeSize(context);
        LogUtil.debug(TAG, "findView() : " + useTransparentLayout);
        if (useTransparentLayout) {
            // Inflated without a parent; the window manager becomes its parent in addWindowView.
            rootView = ViewUtil.inflate(context, R.layout.top_screen_v3_transparent_lettering_default, null);
            closeLetteringButton = (ImageButton) rootView.findViewById(R.id.btCloseLettering);

            userNameText = (TextView) rootView.findViewById(R.id.txtUserName); // --- name ----
            toUserText = (TextView) rootView.findViewById(R.id.tvSTRtoUser); // --- TO My Name ---
            profileText = (TextView) rootView.findViewById(R.id.txtProfile); // --- profile ---

            memoLayout = (LinearLayout) rootView.findViewById(R.id.layout_memo_transparency);


            memoIconView = (ImageView) rootView.findViewById(R.id.ivMemoIcon); // ---memo icon ---
            memoHeaderText = (TextView) rootView.findViewById(R.id.tvMemoHeader); // --- memo header ---
            memoDateText = (TextView) rootView.findViewById(R.id.tvMemoDate); // --- memo date ---
            memoBodyText = (TextView) rootView.findViewById(R.id.tvMemoBody); // --- memo body ---

            roundedPhotoView = (RoundedImageView) rootView.findViewById(R.id.rivletteringimg); // --- photo ---

            // Only the drag handler is attached here. bindListeners, and with it the close-button
            // click and the slider, belongs to the default layout.
            rootView.setOnTouchListener(this);
            // The lettering close button goes straight to closeListener, not through onClick,
            // whose id check knows only btClose.
            closeLetteringButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (closeListener != null)
                        closeListener.onLoad();
                }
            });

        } else {
            // The default layout comes from CallUIHelper built with callInfo, which is why
            // readBundle must run before this method.
            rootView = new CallUIHelper(context, callInfo).createCallView(context);
            if(rootView == null){
                try {
                    // Thrown and caught at once only to get a stack trace for the crash report.
                    // rootView stays null, and the constructors stop there.
                    throw new IllegalStateException("Firebase Report: BaseView is Null");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    LogUtil.reportCrash(e);
                }
                return;
            }

            numberText = (TextView) rootView.findViewById(R.id.tvNumber);
            recentTimeText = (TextView) rootView.findViewById(R.id.tvRecentTime);
            callTypeIcon = (ImageView) rootView.findViewById(R.id.ivCallType);
            photoView = (SVGImageView) rootView.findViewById(R.id.rivPhoto);
            photoView2 = (ImageView) rootView.findViewById(R.id.rivPhoto2);

            memoLetteringView = (RelativeLayout) rootView.findViewById(R.id.rlLetteringMemoView);
            letteringText = (TextView) rootView.findViewById(R.id.tvLettering);
            memoText = (TextView) rootView.findViewById(R.id.tvMemo);
            advertisementLayout = (LinearLayout) rootView.findViewById(R.id.llAdvertisement);
            advertisementText = (TextView) rootView.findViewById(R.id.tvAdvertisement);

            topDataLayout = (LinearLayout) rootView.findViewById(R.id.llTopDataTextView);
            topBodyText = (TextView) rootView.findViewById(R.id.tvTopTextView_body);
            topHeadText = (TextView) rootView.findViewById(R.id.tvTopTextView_head);

            numberAndRecentLayout = (LinearLayout) rootView.findViewById(R.id.llNumberAndRecent_forMainView);
            mainNumberText = (TextView) rootView.findViewById(R.id.tvNumber_forMainView);
            mainCallTypeIcon = (ImageView) rootView.findViewById(R.id.ivCallType_forMainView);
            mainRecentTimeText = (TextView) rootView.findViewById(R.id.tvRecentTime_forMainView);

            midBodyText = (TextView) rootView.findViewById(R.id.tvMidTextView_body);
            bottomText = (TextView) rootView.findViewById(R.id.tvBottomTextView);

            infoView = (RelativeLayout) rootView.findViewById(R.id.rlInfoView);

            directBlockLayout = (LinearLayout) rootView.findViewById(R.id.llDirectBlock);
            blockView = (RelativeLayout) rootView.findViewById(R.id.rlBlockView);
            blockText = (TextView) rootView.findViewById(R.id.tvBlock);
            blockSeekBar = (GBReverseSeekBar) rootView.findViewById(R.id.sbBlock);
            // The thumb is made transparent, so the slide is shown only by the arrows and the
            // text. A failure to load it is only logged.
            if (blockSeekBar != null) {
                try {
                    blockSeekBar.setThumb(context.getResources().getDrawable(R.drawable.transparent_background));
                } catch (Exception e) {
                    LogUtil.debug(TAG, "findView e : " + e);
                }
            }

            closeButton = (ImageButton) rootView.findViewById(R.id.btClose);

            // Bound last, after closeButton and blockSeekBar are assigned. bindListeners uses
            // closeButton without a null check, so the default layout has to contain btClose.
            bindListeners();
        }
    }

    /**
     * Routes drag touches, the close click and slider progress to this object's interface methods.
     */
    private void bindListeners() {
        rootView.setOnTouchListener(this);
        closeButton.setOnClickListener(this);
        if (blockSeekBar != null) {
            try {
                // Guarded like the thumb setup; if this fails, the slider has no listener and
                // cannot trigger a block.
                blockSeekBar.setOnSeekBarChangeListener(this);
            } catch (Exception e) {
                LogUtil.debug(TAG, "findView e : " + e);
            }
        }
    }

    /**
     * Fills the default layout: the recent-call time and type icon, the phone number, then one of
     * three bodies. These are the contact card for address-book numbers, the network-failure view,
     * or the regular caller layout with block arrows. Finally refreshAdView updates the lettering
     * and memo strip.
     */
    private void showRecentCall(Bundle bundle) {
        if(this.callInfo == null)
            return;

        // A non-empty bundle number replaces the number inside callInfo, so later lookups by
        // SCH_PH use the bundle's value.
        if(!StringUtil.isEmpty(this.phoneNumber) && this.callInfo != null){
            this.callInfo.SCH_PH = this.phoneNumber;
        }

        if(!isProgressShowing) {
            if(this.photoView != null){
                photoView.setProgressVisibility(View.GONE);
            }
        }
        // Shown here; the contact branch below hides it again.
        if(blockView != null)
            blockView.setVisibility(View.VISIBLE);

        recentTime = bundle.getString("EXTRA_KEY_DATE");
        // The latest call-log entry for this number supplies both the time and the call type.
        JSONObject recentTimeObject = DbHelper.getInstance(context).getLatestCallLog(context, phoneNumber);
        LogUtil.info(TAG, "[LOG_C_TOP]recentTimeObject : " + recentTimeObject);
        String lastTime = JsonUtil.getStringOrNull(recentTimeObject, "DATE");
        LogUtil.info(TAG, "lastTime : " + lastTime);
        // With no logged call, both type icons are hidden and the time text is formatted from 0.
        if(!StringUtil.isEmpty(lastTime)) {
            recentTime = StringUtil.formatRecentTime(context, NumberParser.parseLong(lastTime));
            int callType = 0;
            if(recentTimeObject != null)
                callType = JsonUtil.getInt(recentTimeObject, "CALL_TYPE", -99);
            if(callType > 0){
                int iconId = 0;
                int svgIconId = 0;
                // Each type from 1 to 6 picks a bitmap icon, with separate variants for themes 44
                // and 45, and an SVG icon shared by all themes. Types 4, 5 and 6 map to the same
                // pair. A type above 6 sets neither, so the icons stay as the layout had them.
                switch(callType){
                    case 1 :
                        iconId = R.drawable.call_ic_log_02;
                        svgIconId = R.drawable.svg_call_log_ic_02;
                        if(themeId == 44){
                            iconId = R.drawable.call_ic_log_p_02;
                        } else if(themeId == 45) {
                            iconId = R.drawable.call_ic_log_v_02;
                        }
                        break;
                    case 2 :
                        iconId = R.drawable.call_ic_log_01;
                        svgIconId = R.drawable.svg_call_log_ic_01;
                        if(themeId == 44){
                            iconId = R.drawable.call_ic_log_p_01;
                        } else if(themeId == 45) {
                            iconId = R.drawable.call_ic_log_v_01;
                        }
                        break;
                    case 3 :
                        iconId = R.drawable.call_ic_log_03;
                        svgIconId = R.drawable.svg_call_log_ic_03;
                        if(themeId == 44){
                            iconId = R.drawable.call_ic_log_p_03;
                        } else if(themeId == 45) {
                            iconId = R.drawable.call_ic_log_v_03;
                        }
                        break;
                    case 4 :
                    case 5 :
                        if(themeId == 44){
                            iconId = R.drawable.call_ic_log_p_04;
                            svgIconId = R.drawable.svg_call_log_ic_04;
                        } else if(themeId == 45) {
                            iconId = R.drawable.call_ic_log_v_04;
                            svgIconId = R.drawable.svg_call_log_ic_04;
                        } else {
                            iconId = R.drawable.call_ic_log_04;
                            svgIconId = R.drawable.svg_call_log_ic_04;
                        }
                        break;
                    case 6 :
                        if(themeId == 44){
                            iconId = R.drawable.call_ic_log_p_04;
                            svgIconId = R.drawable.svg_call_log_ic_04;
                        } else if(themeId == 45) {
                            iconId = R.drawable.call_ic_log_v_04;
                            svgIconId = R.drawable.svg_call_log_ic_04;
                        } else {
                            iconId = R.drawable.call_ic_log_04;
                            svgIconId = R.drawable.svg_call_log_ic_04;
                        }
                        break;
                }

                // The bitmap is set first and the SVG second, so for types 1 to 6, where svgIconId
                // is always non-zero, the SVG is the last image applied to both icon views.
                if(iconId > 0){
                    callTypeIcon.setImageResource(iconId);
                    mainCallTypeIcon.setImageResource(iconId);
                }
                if(svgIconId > 0) {
                    ImageUtil.setImageResourceCompat(this.context, callTypeIcon, svgIconId);
                    ImageUtil.setImageResourceCompat(this.context, mainCallTypeIcon, svgIconId);
                }

            } else {
                callTypeIcon.setVisibility(View.GONE);
                mainCallTypeIcon.setVisibility(View.GONE);
            }
        } else {
            callTypeIcon.setVisibility(View.GONE);
            mainCallTypeIcon.setVisibility(View.GONE);
            recentTime = StringUtil.formatRecentTime(context, 0l);
        }

        // The number line is formatted from phoneNumber; the contact card below formats
        // callInfo.SCH_PH.
        numberText.setText(StringUtil.formatPhoneNumber(context, phoneNumber));
        recentTimeText.setText(recentTime);
        mainRecentTimeText.setText(recentTime);
        CallUIHelper helper = new CallUIHelper(context, callInfo);
        LogUtil.error(TAG, "#####InitView isAddress: " + callInfo.isAddressNumber);
        // Address-book numbers get the contact card and no block controls.
        if(callInfo != null && callInfo.isAddressNumber) {
            showAddressInfo();
            blockView.setVisibility(View.GONE);

        } else {
            // On network failure, the plain photo view is forced visible and the bottom text
            // becomes a tap target handled by bottomClickListener.
            if (isNetworkFail) {
                photoView.setVisibility(View.VISIBLE);
                photoView2.setVisibility(View.GONE);
                helper.setNetworkFailView(isNetworkFail, topDataLayout, bottomText, photoView, memoLetteringView, midBodyText);
                numberText.setText(StringUtil.formatPhoneNumber(context, phoneNumber));
                numberText.setVisibility(View.VISIBLE);
                bottomText.setClickable(true);
                bottomText.setOnClickListener(bottomClickListener);

            } else {
                // Must run before updateDirectBlockArrows, because it sets midPosition, which
                // decides whether the number line is shown.
                setDefaultLayout();

                updateDirectBlockArrows();
            }
        }
        // Outside the failure case, a visible bottom text loses its button look: wrap-content
        // size, transparent background, no padding and no compound drawables. The size change
        // edits the existing LayoutParams object in place.
        if(!isNetworkFail){
            if(bottomText != null && bottomText.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams params = bottomText.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                bottomText.setBackgroundResource(R.drawable.transparent_background);
                bottomText.setPadding(0, 0, 0, 0);
                bottomText.setCompoundDrawables(null, null, null, null);
            }
        }

        // Runs on every path that gets this far, so the strip reflects the current caller; its
        // return value is not used here.
        refreshAdView();
    }

    public RejectCallListener getRejectListener() {
        return rejectListener;
    }

    public void setRejectListener(RejectCallListener rejectListener) {
        this.rejectListener = rejectListener;
    }

    /**
     * Handles taps on the network-failure bottom text. With no connection it only shows a toast
     * and stays armed. With one, it notifies rejectListener, then moves this same listener from
     * the bottom text to the info view, so later taps on the info view repeat the notification.
     */
    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            LogUtil.info(TAG, "tvBottomTextView onClickListener");
            if(!CommonUtil.isNetworkConnected(context)){
                String str = context.getResources().getString(R.string.NET_network_instability);
                DialogHelper.showShortToast(context, str);
            } else {
                if(rejectListener != null){
                    rejectListener.onReject(phoneNumber);
                }
                infoView.setOnClickListener(this);
                infoView.setClickable(true);
                bottomText.setOnClickListener(null);
                bottomText.setClickable(false);
            }

        }
    };

    /**
     * Shows the contact card for an address-book number. Photo priority is an available ad image,
     * then the contact photo (first with retry, then fetched directly), then a themed placeholder.
     * With no ad and no contact photo id, the photo view is left untouched.
     */
    private void showAddressInfo(){
        if(callInfo == null)
        	return;

        if(getAdsBehavior() != null && getAdsBehavior().isAvailableAd(phoneNumber) && !StringUtil.isEmpty(getAdsBehavior().szIMG_URL)){
            photoView.setAdURL(adsBehavior.szIMG_URL );
        } else if(AddressUtil.getContactIdWithPhoto(context, callInfo.SCH_PH) > 0) {
            LogUtil.info("LOG_A", "photo_ID : " + AddressUtil.getContactIdWithPhoto(context, callInfo.SCH_PH));
            Bitmap bitmap = AddressUtil.getContactPhotoWithRetry(context,
                    AddressUtil.getContactIdWithPhoto(context, callInfo.SCH_PH));
            if(bitmap == null)
                bitmap = AddressUtil.getContactPhoto(context, AddressUtil.getContactIdWithPhoto(context, callInfo.SCH_PH), false);
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
            } else {
                // Custom themes load their placeholder by name. Built-in theme ids not listed in
                // the switch leave the photo unchanged.
                if(CommonUtil.hasCustomTheme(context)){
                    ThemeDrawableLoader.getInstance().loadImage(context, photoView.getIvIcon(), "theme_call_info_ic_05");
                } else {
                    switch (AppSettings.getInstance().getWhowhoThemeSize(this.context)) {
                        case 40:
                        case 41:
                        case 46:
                            photoView.setImageResource(R.drawable.svg_call_info_ic_05);
                            break;
                        case 42:
                        case 43:
                            photoView.setImageResource(R.drawable.svg_call_info_ic_05_w);
                            break;
                        case 45:
                            photoView.setImageResource(R.drawable.svg_call_info_ic_05_v);
                            break;
                    }
                }
            }
        }
        numberAndRecentLayout.setVisibility(View.VISIBLE);
        mainNumberText.setText(StringUtil.formatPhoneNumber(context, callInfo.SCH_PH));
        mainRecentTimeText.setText(recentTime);
        // Pulls the name line up in its slot. The margin is applied through setLayoutParams so the
        // view lays itself out again.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) midBodyText.getLayoutParams();
        params.topMargin = 0;
        midBodyText.setLayoutParams(params);

        // With a published name, the number, time and call-type icon are hidden and PUB_NM is
        // shown. Otherwise the number, the time and the address-book display name are shown, and
        // the call-type icon keeps the state showRecentCall gave it.
        if(callInfo.isFirstDisplay && !callInfo.isAddressNumber && !StringUtil.isEmpty(callInfo.PUB_NM)){
            mainCallTypeIcon.setVisibility(View.GONE);
            mainRecentTimeText.setVisibility(View.GONE);
            mainNumberText.setVisibility(View.GONE);
            midBodyText.setText(callInfo.PUB_NM);
        } else {

            mainRecentTimeText.setVisibility(View.VISIBLE);
            mainNumberText.setVisibility(View.VISIBLE);
            midBodyText.setText(AddressUtil.getDisplayName(context, callInfo.SCH_PH)); // --- set call info ---
        }
        // setSelected(true) is what starts a marquee on a TextView configured to scroll.
        midBodyText.setSelected(true);
        // Colour: a custom theme's CallTextMain colour wins. Otherwise first-display callers who
        // are not contacts get the spam colour, and the rest get a colour per theme id, with
        // unknown ids using the default.
        if(CommonUtil.hasCustomTheme(context)){
            midBodyText.setTextColor(ThemeColorManager.getInstance().getColorOrDefault("CallTextMain"));
        } else {
            if (callInfo.isFirstDisplay && !callInfo.isAddressNumber) {
                midBodyText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_spam));
            } else {
                switch (themeId) {
                    case 40:
                    case 41:
                        midBodyText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_default));
                        break;
                    case 42:
                        midBodyText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_white_default_main));
                        break;
                    case 43:
                        midBodyText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_whowho_default_main));
                        break;
                    case 44:
                        midBodyText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_pastel_default));
                        break;
                    case 45:
                        midBodyText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_vintage_default_main));
                        break;
                    default:
                        midBodyText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_default));
                        break;
                }
            }
        }
        // The top data block and the bottom text are hidden for contacts.
        topDataLayout.setVisibility(View.GONE);
        bottomText.setVisibility(View.GONE);
    }

    /**
     * Updates the default layout's lettering and memo strip and returns true only when memo text
     * was written. With the transparent layout, where memoLetteringView was never looked up, it
     * delegates to updateTransparentAd and returns false. The strip is shown when there is profile
     * text, or a memo while memo notifications are on.
     */
    public boolean refreshAdView(){
        LogUtil.info("LOG_B", "normal THEME AD UPDATE");
        if(rootView == null)
            return false;

        if(memoLetteringView == null) {
            updateTransparentAd();
            return false;
        }
        boolean isUpdated = false;

        JSONObject memoObj = null;
        if(this.callInfo != null)
            memoObj = DbHelper.getInstance(this.context).getMemo(this.callInfo.SCH_PH);
        LogUtil.info(TAG, "boolean 1 : " + (this.callInfo != null && !StringUtil.isEmpty(this.callInfo.PRFL)));
        LogUtil.info(TAG, "boolean 2 : " + !StringUtil.isEmpty(memoObj));
        LogUtil.info(TAG, "boolean 3 : " + AppSettings.getInstance().getSetMemoNoty(context));
        if ((this.callInfo != null && !StringUtil.isEmpty(this.callInfo.PRFL)) || (!StringUtil.isEmpty(memoObj) && AppSettings.getInstance().getSetMemoNoty(context))) {
            memoLetteringView.setVisibility(View.VISIBLE);
            if(this.callInfo != null && this.callInfo.isFirstDisplay && !StringUtil.isEmpty(this.callInfo.PRFL)){
                if(this.callInfo.isAddressNumber){
                    advertisementLayout.setVisibility(View.GONE);
                    letteringText.setVisibility(View.GONE);
                } else {
                    advertisementLayout.setVisibility(View.VISIBLE);
                    advertisementText.setText(this.callInfo.PRFL);
                    advertisementText.setSelected(true);
                    advertisementText.setTextColor(this.context.getResources().getColor(R.color.color_ad_text_title_msg_white));
                    letteringText.setVisibility(View.GONE);
                }
            }
            // Profile text becomes the scrolling lettering line and the ad line is hidden; without
            // profile text both are hidden.
            if(this.callInfo != null && !StringUtil.isEmpty(this.callInfo.PRFL)){
                letteringText.setVisibility(View.VISIBLE);
                letteringText.setSelected(true);

                letteringText.setText(this.callInfo.PRFL); // --- memo betteringView ---

                advertisementLayout.setVisibility(View.GONE);
            } else {
                advertisementLayout.setVisibility(View.GONE);
                letteringText.setVisibility(View.GONE);
            }

            // An available ad image replaces the caller photo, whichever text line is showing.
            if(this.getAdsBehavior() != null && getAdsBehavior().isAvailableAd(this.phoneNumber) && !StringUtil.isEmpty(this.getAdsBehavior().szIMG_URL)){
                photoView.setAdURL(this.getAdsBehavior().szIMG_URL );
            }
            if (!StringUtil.isEmpty(memoObj) && AppSettings.getInstance().getSetMemoNoty(context)) {
                memoText.setVisibility(View.VISIBLE);
                // Rebuilt from empty as "[headline] date body ". Each present part is followed by
                // a space and empty parts are skipped; for example headline A, no date and body M
                // give "[A] M ".
                memoText.setText("");
                JsonUtil.getStringOrNull(memoObj, "DATES");
                String headline = JsonUtil.getStringOrNull(memoObj, "HEADLINE");
                String memo = JsonUtil.getStringOrNull(memoObj, "MEMO");
                Memo memo2 = new Memo(context, memoObj);
                String sdate = memo2.getShowMemo(10);


                if (!StringUtil.isEmpty(headline)) {
                    memoText.append("[" + headline + "] ");
                } else {
                    memoText.append("");
                }
                if (!StringUtil.isEmpty(sdate)) {
                    memoText.append(sdate + " ");
                } else {
                    memoText.append("");
                }
                if (!StringUtil.isEmpty(memo)) {
                    memoText.append(memo + " ");
                } else {
                    memoText.append("");
                }
                // Memo wins: the lettering and ad lines are hidden whenever memo text is shown,
                // and the method will report true.
                advertisementLayout.setVisibility(View.GONE);
                letteringText.setVisibility(View.GONE);

                isUpdated = true;
            } else {
                memoText.setVisibility(View.GONE);
            }
            if(StringUtil.isEmpty(this.callInfo.PRFL) && StringUtil.isEmpty(memoObj))
                memoLetteringView.setVisibility(View.GONE);
        } else {
            memoLetteringView.setVisibility(View.GONE);
        }
        return isUpdated;
    }

    /**
     * Puts an available ad image into the lettering layout's round photo, clearing the view with
     * reset() before passing the URL. showView still honours isTransparentHidden, so a window that
     * showMemoView hid stays hidden.
     */
    public void updateTransparentAd() {
        if(this.rootView == null)
            return;

        LogUtil.info("LOG_B", "tranparent THEME AD UPDATE");
        if(getAdsBehavior() != null && getAdsBehavior().isAvailableAd(phoneNumber)){
            showView();
            if(roundedPhotoView != null) {
                if(!StringUtil.isEmpty(getAdsBehavior().szIMG_URL)) {
                    LogUtil.info("LOG_B", "setURL AD UPDATE : " + getAdsBehavior().szIMG_URL);
                    roundedPhotoView.reset();
                    roundedPhotoView.setURL(getAdsBehavior().szIMG_URL);
                }
            }
        }
    }

    /**
     * Prepares the slide-to-block area: whether the number line shows (by midPosition), the arrow
     * style (by theme and caller status), the arrow animation, and whether the area appears at
     * all.
     */
    private void updateDirectBlockArrows(){
        if(callInfo == null)
            return;
        // For midPosition 17, 18, 19 and 99 the separate number line is hidden.
        if (midPosition == 17 || midPosition == 18 || midPosition == 19 || midPosition == 99) {
            numberText.setVisibility(View.GONE);
        } else {
            numberText.setVisibility(View.VISIBLE);
        }
        // The arrow views are looked up here on every call, not in findViews.
        arrowView1 = (ImageView) rootView.findViewById(R.id.ivArrow01);
        arrowView2 = (ImageView) rootView.findViewById(R.id.ivArrow02);
        arrowView3 = (ImageView) rootView.findViewById(R.id.ivArrow03);

        if(CommonUtil.hasCustomTheme(context)){
            applyBlockArrowTheme();
        } else {
            // Style order: a custom theme overrides everything. Otherwise a safe number gets the
            // direct-block style even if it is spam-flagged. A number the user marked as spam, or
            // one with any spam reports, gets the spam style, and the rest get the direct-block
            // style.
            if(callInfo.isMySafeNumber){
                applyDirectBlockStyle();
            } else if(callInfo.isMySpam){
                applySpamStyle();
            } else if(callInfo.TOTAL_SPAM_CNT > 0){
                applySpamStyle();
            } else {
                applyDirectBlockStyle();
            }
        }

        // All three backgrounds must be AnimationDrawables before any is started. A static
        // background on one arrow leaves all three unanimated.
        if ((arrowView1.getBackground() instanceof AnimationDrawable 
                && arrowView2.getBackground() instanceof AnimationDrawable 
                && arrowView3.getBackground() instanceof AnimationDrawable)) {
            AnimationDrawable arrowAni01 = (AnimationDrawable) arrowView1.getBackground();
            AnimationDrawable arrowAni02 = (AnimationDrawable) arrowView2.getBackground();
            AnimationDrawable arrowAni03 = (AnimationDrawable) arrowView3.getBackground();
            arrowAni01.start();
            arrowAni02.start();
            arrowAni03.start();
        }
        
        // The area shows only while TopScreenManager reports RINGING or when this view was built
        // from the top screen. Otherwise the arrows, the text and the slider are all hidden.
        if (TopScreenManager.serviceMode.equals("RINGING") || fromTopScreen) {
            /* 바로차단영역 ON */
            arrowView1.setVisibility(View.VISIBLE);
            arrowView2.setVisibility(View.VISIBLE);
            arrowView3.setVisibility(View.VISIBLE);
            blockText.setVisibility(View.VISIBLE);
            blockSeekBar.setVisibility(View.VISIBLE);
        } else {
            /* 바로차단영역 OFF */
            arrowView1.setVisibility(View.GONE);
            arrowView2.setVisibility(View.GONE);
            arrowView3.setVisibility(View.GONE);
            blockText.setVisibility(View.GONE);
            blockSeekBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * Arrows for custom themes. Below API 21 it picks one of two prebuilt animated arrow sets,
     * depending on whether the theme's CallBlockAniLow colour is white. From API 21 it tints three
     * vector frames with CallBlockAni, which needs Drawable.setTint, and builds the animations in
     * code.
     */
    @SuppressWarnings("deprecation")
    private void applyBlockArrowTheme(){
        ThemeColorManager manager = ThemeColorManager.getInstance();
        if (android.os.Build.VERSION.SDK_INT < 21) {
            if(manager.isThemeColor("CallBlockAniLow", "#ffffffff")){
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_03);
            } else {
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_w_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_w_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_w_03);
            }
        } else {
            arrowView1.setBackgroundResource(R.drawable.svg_theme_call_block);
            arrowView2.setBackgroundResource(R.drawable.svg_theme_call_block2);
            arrowView3.setBackgroundResource(R.drawable.svg_theme_call_block3);
            Resources.Theme theme = context.getTheme();
            Drawable drawable1 = ResourcesCompat.getDrawable(context.getResources(),R.drawable.svg_theme_call_block, theme);
            Drawable drawable2 = ResourcesCompat.getDrawable(context.getResources(),R.drawable.svg_theme_call_block2, theme);
            Drawable drawable3 = ResourcesCompat.getDrawable(context.getResources(),R.drawable.svg_theme_call_block3, theme);
            int colorid = manager.getColorOrDefault("CallBlockAni");
            // The same three tinted drawables are shared by all three animations.
            drawable1.setTint(colorid);
            drawable2.setTint(colorid);
            drawable3.setTint(colorid);

            // Each animation shows the three frames for 200 ms each, with the start frame rotated:
            // arrow 1 runs 1-2-3, arrow 2 runs 2-3-1 and arrow 3 runs 3-1-2. The arrows are
            // therefore always one frame apart, and a full cycle takes 600 ms.
            AnimationDrawable aniDravable1 = new AnimationDrawable();
            aniDravable1.addFrame(drawable1, 200);
            aniDravable1.addFrame(drawable2, 200);
            aniDravable1.addFrame(drawable3, 200);

            AnimationDrawable aniDravable2 = new AnimationDrawable();
            aniDravable2.addFrame(drawable2, 200);
            aniDravable2.addFrame(drawable3, 200);
            aniDravable2.addFrame(drawable1, 200);

            AnimationDrawable aniDravable3 = new AnimationDrawable();
            aniDravable3.addFrame(drawable3, 200);
            aniDravable3.addFrame(drawable1, 200);
            aniDravable3.addFrame(drawable2, 200);

            arrowView1.setBackground(aniDravable1);
            arrowView2.setBackground(aniDravable2);
            arrowView3.setBackground(aniDravable3);
        }
        // The block text colour comes from the theme's CallBlock entry in both API branches.
        blockText.setTextColor(manager.getColorOrDefault("CallBlock"));
    }

    /**
     * Non-spam arrow style per built-in theme id. The text colours chosen inside the switch are
     * then replaced: 0xFF3D4758 for theme 42 and opaque white for every other id.
     */
    private void applyDirectBlockStyle(){
        switch(themeId) {
            case 40:
            case 41:
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_03);
                blockText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_default_opacity));
                break;
            case 42:
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_w_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_w_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_w_03);
                blockText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_white_default_sub));
                break;
            case 43:
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_03);
                blockText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_white_default_sub));
                break;
            case 44:
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_p_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_p_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_p_03);
                blockText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_pastel_directblock));
                break;
            case 45:
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_p_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_p_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_p_03);
                blockText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_vintage_bot_button_text_color));
                break;
            default:
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_w_03);
                blockText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_default_opacity));
                break;
        }
        if(themeId == 42)
            blockText.setTextColor(0xFF3D4758);
        else
            blockText.setTextColor(0xFFFFFFFF);
    }
    
    /**
     * Spam arrow style per theme id. Themes 40 to 43 and unknown ids share one arrow set and
     * differ only in text colour; 44 and 45 have their own arrows.
     */
    private void applySpamStyle(){
        switch(themeId) {
            case 40:
            case 41:
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_03);
                blockText.setTextColor(0xFFFF7B81);
                break;
            case 42:
            case 43:
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_03);
                blockText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_white_spam));
                break;
            case 44:
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_p_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_p_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_p_03);
                blockText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_pastel_spam));
                break;
            case 45:
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_v_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_v_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_v_03);
                blockText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_vintage_directblock_spam));
                break;
            default:
                arrowView1.setBackgroundResource(R.drawable.anim_direct_block_arrow_01);
                arrowView2.setBackgroundResource(R.drawable.anim_direct_block_arrow_02);
                arrowView3.setBackgroundResource(R.drawable.anim_direct_block_arrow_03);
                blockText.setTextColor(context.getResources().getColor(R.color.color_calltheme_v3_spam_opacity));
                break;
        }
    }

    /**
     * Layout slot code returned by CallUIHelper.setMidTextView. It is set in setDefaultLayout and
     * read by updateDirectBlockArrows.
     */
    private int midPosition = 0;
    /**
     * Memo section of the lettering layout; assigned only when that layout is inflated.
     */
    private LinearLayout memoLayout;

    /**
     * Fills the regular caller layout through CallUIHelper. midPosition is reset, computed by
     * setMidTextView and then passed to the other helper calls, so the mid text has to be set
     * before the top block, the bottom text and the icon.
     */
    private void setDefaultLayout(){
        midPosition = 0;
        CallUIHelper helper = new CallUIHelper(context, callInfo);
        midPosition = helper.setMidTextView(midPosition, midBodyText);
        LogUtil.info("LOG_B", "CALL default setView : " + TopScreenManager.serviceMode + ", midPos: " + midPosition);
        helper.setBottomLayout(midPosition, topDataLayout, topHeadText, topBodyText);
        helper.setBottomTextView(midPosition, bottomText, Constants.CALL_BOTTOM_TEXT);
        // Photo choice: an available ad image first. Otherwise, under a custom theme, the plain
        // photoView2 replaces photoView and is filled by loadIcon; in all other cases photoView
        // gets loadPhotoIcon.
        if(getAdsBehavior() != null && getAdsBehavior().isAvailableAd(phoneNumber) && !StringUtil.isEmpty(getAdsBehavior().szIMG_URL)){
            photoView.setAdURL(adsBehavior.szIMG_URL);
        } else {
            if (CommonUtil.hasCustomTheme(context) && photoView2 != null) {
                photoView2.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                helper.loadIcon(midPosition, photoView2);
            } else {
                helper.loadPhotoIcon(midPosition, photoView);
            }
        }
    }

    /**
     * Only the default layout's close button is routed here; it asks the owner to close through
     * closeListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btClose) {
            if (closeListener != null)
                closeListener.onLoad();
        }
    }

    /**
     * Owner callback used as the close signal by both close buttons and by readBundle when caller
     * data is missing.
     */
    protected LoadListener closeListener;

    public LoadListener getCloseListener() {
        return closeListener;
    }

    public void setCloseListener(LoadListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Moves the overlay vertically with the finger and saves the result per orientation. The new
     * offset is the window's y at touch-down plus the finger's travel: down at raw y 300 with y
     * 120, then a move to 380, gives 120 + 80 = 200, applied at once with updateViewLayout. CANCEL
     * and OUTSIDE are consumed; every other action returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a context the orientation cannot be read, so the touch is left unhandled.
        if (context == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    portraitTouchDownY = event.getRawY();
                    portraitRawY = portraitTouchDownY;
                    // layoutParams.y is the window's offset, not the view's position; it is
                    // recorded as the drag origin.
                    portraitStartY = layoutParams.y;
                } else if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    landscapeTouchDownY = event.getRawY();
                    landscapeRawY = landscapeTouchDownY;
                    landscapeStartY = layoutParams.y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    portraitRawY = event.getRawY();
                    // The inner cast truncates the finger's travel to whole pixels before it is
                    // added to the start offset.
                    portraitY = (int) (portraitStartY
                            + (int) (portraitRawY - portraitTouchDownY));
                    layoutParams.y = portraitY;
                } else if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    landscapeRawY = event.getRawY();
                    landscapeY = (int) (landscapeStartY
                            + (int) (landscapeRawY - landscapeTouchDownY));
                    layoutParams.y = landscapeY;
                }
                if (getWindowManager() != null && rootView != null)
                    getWindowManager().updateViewLayout(rootView, layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // Saved positions are never negative. Only the current orientation is written,
                // and only after the window was dragged.
                if (getOrientation() == Configuration.ORIENTATION_PORTRAIT && portraitRawY != portraitTouchDownY) {
                    if (portraitY < 0)
                        portraitY = 0;
                    AppSettings.getInstance().setThemePosition(context, portraitY);
                } else if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE && landscapeRawY != landscapeTouchDownY) {
                    if (landscapeY < 0)
                        landscapeY = 0;
                    AppSettings.getInstance().setThemeLandscapePosition(context, landscapeY);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the caller is blocked only if the slider ended above 47 after passing all
        // three bands and caller data exists; otherwise it snaps back to 0. Example: dragging 5,
        // 20, 45 and releasing at 50 sets far, mid and near and blocks. A jump straight to 50 sets
        // only near and resets. The flags are cleared after every release.
        if (seekBar.getProgress() > 47 && flagFar && flagMid && flagNear && callInfo != null) {
            // From API 11, the progress is animated to 100 over 500 ms with deceleration; older
            // versions set it directly.
            if (Build.VERSION.SDK_INT >= 11) {
                ObjectAnimator progressBarAnimator = ObjectAnimator.ofInt(seekBar, "progress", 100);
                progressBarAnimator.setDuration(500L);
                progressBarAnimator.setInterpolator(new DecelerateInterpolator());
                progressBarAnimator.start();
            } else {
                seekBar.setProgress(100);
            }

            // Disabled so the slider cannot be dragged again once the block has started.
            seekBar.setEnabled(false);
            seekBar.setFocusable(false);

            // Records an analytics event for the slide-to-block action.
            StatUtil.getInstance().sendEvent(context, "2016_\uc218\uc2e0\ucc3d", "\uc989\uc2dc\ucc28\ub2e8", "\uc989\uc2dc\ucc28\ub2e8");

            // The call is rejected first; the number is copied into a final local for the deferred
            // database work.
            rejectCall(callInfo.SCH_PH);
            final String number = callInfo.SCH_PH;
            // The Handler is bound to the current thread's looper, so the work runs on a later
            // pass of that loop, after this callback returns. The first insert stores the number
            // without a name. Only if it returns a positive result does blockNumber insert it
            // again with the contact name and report it.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (DbHelper.getInstance(context).insertBlockedNumber(context, number, "N", null) > 0) {
                        blockNumber(number);
                    }
                }
            });

        } else {
            // Not enough travel: the slider springs back and nothing is blocked.
            seekBar.setProgress(0);
        }
        flagFar = false;
        flagMid = false;
        flagNear = false;
    }

    /**
     * Asks TopScreenManager's service to reject the call with a REJECT_CALL intent that carries
     * the number. From Android O a background app may not start a plain service, so
     * startForegroundService is used when the app is not in the foreground.
     */
    private void rejectCall(String phoneNumber) {
        Intent intent = new Intent(context, TopScreenManager.class);
        intent.setAction("REJECT_CALL");
        intent.putExtra("reject_phoneNumber", phoneNumber);
        if (Build.VERSION.SDK_INT >= 26 && !CommonUtil.isAppForeground(context)) {
            this.context.startForegroundService(intent);
        } else {
            this.context.startService(intent);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Tracks the slide in three bands: progress 1 to 14 clears every flag and sets far, 16 to
        // 36 sets mid, and 43 or more sets near. Values 0, 15 and 37 to 42 change nothing. The
        // checks read seekBar.getProgress() and ignore fromUser, so changes made in code count as
        // well.
        if (seekBar.getProgress() > 0 && seekBar.getProgress() < 15) {
            // Going back into the first band throws away mid and near, so they count only if
            // reached after far.
            this.flagFar = false;
            this.flagMid = false;
            this.flagNear = false;
            flagFar = true;
        } else if (seekBar.getProgress() > 15 && seekBar.getProgress() < 37) {
            this.flagMid = true;
        } else if (seekBar.getProgress() > 42) {
            this.flagNear = true;
        }
    }

    /**
     * Stores the number as blocked with its contact name and, when callbackHandler exists, reports
     * the block through the API manager.
     */
    private void blockNumber(String number){
        DbHelper.getInstance(context).insertBlockedNumber(context, number, "N", StringUtil.getContactName(context, number));
        if(this.callbackHandler != null)
            this.callbackHandler.reportBlockNumber(context, number, null);
    }

    /**
     * Hides the root without removing the window; isTransparentHidden is left as it is.
     */
    public void hideView() {
        if(rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the root only if showMemoView did not mark it hidden and TopScreenManager.isEnabled is
     * true; otherwise the call does nothing.
     */
    public void showView() {
        if(rootView != null) {
            if(!isTransparentHidden && TopScreenManager.isEnabled)
                rootView.setVisibility(View.VISIBLE);
        }
    }

    private void initCarrierCode(Context context) {
        String subCarrierCode = "";
        if (!StringUtil.isEmpty(StringUtil.getCarrierCode())) {
            subCarrierCode = StringUtil.getCarrierCode().trim();
        }
        if (!StringUtil.isEmpty(StringUtil.getCarrierCode()))
            NumberParser.parseInt(subCarrierCode);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Passing null also clears callbackHandler's state. A non-null view is cast to LinearLayout,
     * so it has to be one.
     */
    public void setRootView(View rootView) {
        if(rootView == null)
            if(this.callbackHandler != null)
                this.callbackHandler.clear();
        this.rootView = (LinearLayout) rootView;
    }
    
    /**
     * Re-applies the saved landscape position. A negative saved value centres the window with y 0.
     * Otherwise the window sits at the saved offset, top-aligned and centred horizontally, and
     * landscapeY takes the same value.
     */
    public void applyLandscapeLayout(){
        if(this.rootView == null)
            return;
        if(this.layoutParams != null) {
            this.layoutParams.y = landscapeY = AppSettings.getInstance().getThemeLandscapePosition(context);
            LogUtil.info(TAG, "setLandscapeView params.y : " + this.layoutParams.y);

            if (landscapeY < 0) {
                this.layoutParams.y = 0;
                this.layoutParams.gravity = Gravity.CENTER;
            } else if (this.layoutParams.y >= 0) {
                this.layoutParams.y = AppSettings.getInstance().getThemeLandscapePosition(context);
                landscapeY = AppSettings.getInstance().getThemeLandscapePosition(context);
                this.layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            }
        }
            // The drag handler is attached again. The window is then re-laid out with the new
            // parameters, provided a window manager and parameters exist.
            this.rootView.setOnTouchListener(this);
        if (getWindowManager() != null && this.rootView != null && this.layoutParams != null)
            getWindowManager().updateViewLayout(this.rootView, this.layoutParams);
    }
    
    /**
     * Re-applies the saved portrait offset with top and centre-horizontal gravity, replacing any
     * centre gravity left by the landscape path, then re-lays out the window.
     */
    public void applyPortraitLayout(){
        if(this.rootView == null)
            return;
        if(this.layoutParams != null) {
            this.layoutParams.y = portraitY = AppSettings.getInstance().getThemePosition(context);
            LogUtil.info(TAG, "setPortraitView params.y : " + this.layoutParams.y);
            if (this.layoutParams.y == 0) {
                this.layoutParams.y = AppSettings.getInstance().getThemePosition(context);
                portraitY = AppSettings.getInstance().getThemePosition(context);
            }
            this.layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
            this.rootView.setOnTouchListener(this);
        if (getWindowManager() != null && this.rootView != null && this.layoutParams != null)
            getWindowManager().updateViewLayout(this.rootView, this.layoutParams);
    }
    
    /**
     * Read fresh each time, so every touch event uses the configuration current at that moment.
     */
    private int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    private WindowManager getWindowManager(){
        if(this.windowManager != null) {
            return this.windowManager;
        }
        return TopScreenManager.windowManager;
    }

    /**
     * isShown is true only when the root and all its ancestors are visible and attached to a
     * window.
     */
    protected boolean isRootShown(){
        if(rootView != null){
            return rootView.isShown();
        }
        return false;
    }

    /**
     * Sends a display event for the window, labelled by caller kind. There are three labels: one
     * for address-book numbers, one for numbers with a published name, and one for the rest,
     * checked in that order. The event is sent only while the root is on screen and the context is
     * the WhoWhoAPP application object.
     */
    protected void sendAnalytics(Bundle bundle){
        if(this.rootView != null && bundle != null) {
            LogUtil.info("DefaultTheme", "sendAnalytics");
            // The SCIDObject is read again from this bundle, not taken from callInfo.
            SCIDObject scidObject = (SCIDObject) bundle.getSerializable("SCIDObject");
            if (scidObject != null) {
                String callityp;
                if (scidObject.isAddressNumber) {
                    callityp = "\uc5f0\ub77d\ucc98\ub4f1\ub85d\ubc88\ud638";
                } else if (!StringUtil.isEmpty(scidObject.PUB_NM)) {
                    callityp = "114\uc0c1\ud638";
                } else
                    callityp = "\ubaa8\ub974\ub294\ubc88\ud638";

                if (this.rootView != null && this.rootView.isShown() && context instanceof WhoWhoAPP) {
                    StatUtil.getInstance().sendEvent(context, "2016_\uc218\uc2e0\ucc3d", "\ud6c4\ud6c4 \uc218\uc2e0\ucc3d \ub178\ucd9c", callityp);
                }
            }
        }
    }
}
