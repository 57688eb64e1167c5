/*
 * Builds the in-call and end-of-call overlay views for one caller record, then fills their text,
 * colors and buttons from callObject. The constructor copies a palette chosen by the AppSettings
 * theme index into the color fields. createCallView and createEndSmsView inflate a layout, paint
 * it from those fields, apply per-theme overrides, and finally repaint with ThemeColorManager
 * colors when resolveStyle has turned on useSvgIcons for a custom theme. setMidTextView ranks the
 * record's data into a midPos number, and setBottomTextView, setBottomLayout,
 * setBottomLayoutWithIcon and setBottomMenu branch on the same numbering to choose secondary
 * lines, count badges and action buttons. Wherever useSvgIcons is set, the custom-theme colors
 * that resolveStyle caches in lastIconIndex and lastCategory serve as the main and secondary text
 * colors.
 */
package com.bradator.global.callui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.util.UsimImageView;
import com.bradator.global.common.Constants;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.domain.Memo;
import com.bradator.global.domain.ads.AdsBehavior;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.ImageTextButton;
import com.bradator.global.widget.SVGImageView;
import com.bradator.global.widget.TopScreenBaseView;

import java.text.DateFormat;

import org.json.JSONObject;

public class CallUIHelper extends CallInfoViewHelper {
	/**
	 * Public and static, so every instance shares one value: whatever StringUtil.toLong yields for
	 * -1.
	 */
	public static long emptyDate = StringUtil.toLong(-1);

	/*
	 * color value
	 */
	protected static int defaultBgColor = 0xff282f3d;
	/**
	 * Built from getClass at run time, so a subclass instance logs under the subclass name rather
	 * than CallUIHelper.
	 */
	protected final String logTag = this.getClass().getName();

	/*
	 * 광고 관련 변수
	 */
	protected AdsBehavior adsBehavior = null;
	/**
	 * The constructor resets this to 0 after super has run, and loadPhotoIcon and loadIcon pass it
	 * unchanged to the superclass icon setters.
	 */
	protected int displayMode = 0;
	/**
	 * Fallback palette: these initial values stay in effect when the theme index matches none of
	 * the cases in applyThemeColors.
	 */
	protected int topBgColor = 0xff282f3d;
	protected int textColor = 0xffffffff;
	/**
	 * Initialized from textColor before applyThemeColors runs, so memoColor and subTextColor both
	 * start as opaque white. Later changes to textColor do not carry over unless applyThemeColors
	 * assigns them again, which each of its cases does.
	 */
	protected int memoColor = textColor;
	protected int subTextColor = textColor;
	protected int lineColor = 0xff202631;
	/**
	 * Takes the value the static defaultBgColor holds when this instance is created. That may
	 * already be a color written by another instance's applyThemeColors.
	 */
	protected int bottomBgColor = defaultBgColor;
	protected int buttonColor = 0xffffffff;
	/**
	 * Singleton color source for custom themes. It is assigned after applyThemeColors in the
	 * constructor, which works because applyThemeColors does not touch it. The view builders and
	 * helpers that use it need the constructor to have finished.
	 */
	private ThemeColorManager themeResources;
	/**
	 * setPhotoAndName checks this first: a non-null behavior with a non-empty image URL replaces
	 * the caller photo with the ad image.
	 */
	public AdsBehavior getAdsBehavior(){
		return adsBehavior;
	}
	
	public void setAdsBehavior(AdsBehavior adsBehavior) {
		this.adsBehavior = adsBehavior;
	}

	/**
	 * Convenience form that passes logging false to the superclass.
	 */
	public CallUIHelper(Context context, SCIDObject scidObject) {
		this(context, scidObject, false);
	}

	/**
	 * Order matters here. super sets context and the call record, applyThemeColors needs context
	 * to read the theme index, and themeResources is fetched last.
	 */
	public CallUIHelper(Context context, SCIDObject scidObject, boolean logging) {
		super(context, scidObject, logging);
		displayMode = 0;
		this.applyThemeColors();
		themeResources = ThemeColorManager.getInstance();
	}

	/**
	 * Resolves and caches which display slot to use: 1 with SVG icons when CommonUtil reports a
	 * custom theme, otherwise 0. The decision is stored in lastSlot, so later calls return the
	 * cached value without checking the theme again, unless lastSlot goes back to -1.
	 */
	@Override
	protected int resolveStyle(Context context) {
		if (this.lastSlot == -1) { // 아직 결정되지 않았으면
			if (CommonUtil.hasCustomTheme(context)) {
				this.lastSlot = 1;
				this.useSvgIcons = true;
				// 색을 맞추기위해 미리 값을할당한다.
				this.lastIconIndex = ThemeColorManager.getInstance().getColor("CallTextMain", 0xffffffff);
				this.lastCategory = ThemeColorManager.getInstance().getColor("CallTextSub", 0xffffffff);
			} else {
				this.lastSlot = 0;
			}
		}
		return this.lastSlot;
	}

	/*
	 * theme colors
	 */
	protected void applyThemeColors() {
		// Copies the palette for the stored theme index into the color fields. defaultBgColor is
		// static, so this write is shared by every instance. An index with no case, such as 44,
		// leaves all fields as they are: instance fields keep their initial values, while
		// defaultBgColor keeps whatever the last matching instance stored.
		int index = AppSettings.getInstance().getWhowhoThemeSize(this.context);
		switch (index) {
		case 40:
			defaultBgColor = 0xff2a2a2a;
			topBgColor = 0xff262626;
			memoColor = 0xffffffff;
			textColor = 0xffffffff;
			subTextColor = textColor;
			lineColor = 0xff222222;
			bottomBgColor = 0xff1c1c1c;
			buttonColor = 0xffffffff;
			break;
		case 41:
			defaultBgColor = 0xff282f3d;
			topBgColor = defaultBgColor;
			memoColor = 0xffffffff;
			textColor = 0xffffffff;
			subTextColor = textColor;
			lineColor = 0xff202631;

			bottomBgColor = topBgColor;
			buttonColor = 0xffffffff;
			break;
		case 42:
			defaultBgColor = 0xffffffff;
			topBgColor = 0xffeff3f8;
			memoColor = 0xffffffff;
			textColor = 0xff3d4758;
			subTextColor = textColor;
			lineColor = 0xffdde2e7;

			// Assignment runs right to left: bottomBgColor takes topBgColor, then buttonColor
			// takes that result, so all three end up 0xffeff3f8.
			buttonColor = bottomBgColor = topBgColor;
			break;
		case 43:
			defaultBgColor = 0xffffffff;
			topBgColor = 0xffeff3f8;
			memoColor = 0xffffffff;
			textColor = 0xff3d4758;
			subTextColor = textColor;
			lineColor = 0xffdde2e7;

			// Unlike case 42, the bottom strip and the button color here are a dark value distinct
			// from the light top background.
			bottomBgColor = 0xff242d3b;
			buttonColor = bottomBgColor;
			break;
		case 45:
			defaultBgColor = 0xffffffff;
			topBgColor = 0xfff1f7f8;
			memoColor = 0xffffffff;
			textColor = 0xff3d4758;
			subTextColor = textColor;
			lineColor = 0xffe8e8e8;
			bottomBgColor = topBgColor;
			buttonColor = 0xff9bbcc0;
			break;
		case 46:
			defaultBgColor = 0xff2a2a2a;
			topBgColor = 0xff262626;
			memoColor = 0xffffffff;
			textColor = 0xffffffff;
			subTextColor = textColor;
			lineColor = 0xff222222;
			bottomBgColor = 0xff1c1c1c;
			buttonColor = 0xffffffff;
			break;
		}
	}

	/**
	 * Inflates the in-call layout and themes it in three layers. First come the palette fields
	 * from applyThemeColors, then a switch on the current theme index for icons, dividers and
	 * per-view text colors, then the useSvgIcons block with ThemeColorManager colors and a
	 * background image. Each later layer overrides the earlier ones, so a color set in the switch
	 * is lost for any view the custom block repaints. Returns null when inflation fails; no call
	 * data is bound here.
	 */
	public View createCallView(Context context) {
		View v = ViewUtil.inflate(context, R.layout.top_screen_v3_incall_default, null);
		// Null guard for a failed inflate. The casts below assume every id exists in this layout
		// with the cast type; otherwise a ClassCastException or NullPointerException follows.
		if (v == null)
			return null;
		ImageView backgroundView = (ImageView) v.findViewById(R.id.ivBackGround);
		RelativeLayout rlLetteringMemoView = (RelativeLayout) v.findViewById(R.id.rlLetteringMemoView);
		TextView tvAdvertisement = (TextView) v.findViewById(R.id.tvAdvertisement);
		TextView tvLettering = (TextView) v.findViewById(R.id.tvLettering);
		TextView tvMemo = (TextView) v.findViewById(R.id.tvMemo);
		View topLine = v.findViewById(R.id.topLine);
		RelativeLayout rlInfoView = (RelativeLayout) v.findViewById(R.id.rlInfoView);
		SVGImageView rivPhoto = (SVGImageView) v.findViewById(R.id.rivPhoto);
		TextView tvTopTextViewHead = (TextView) v.findViewById(R.id.tvTopTextView_head);
		TextView tvTopTextViewBody = (TextView) v.findViewById(R.id.tvTopTextView_body);
		TextView tvNumberForMainView = (TextView) v.findViewById(R.id.tvNumber_forMainView);
		ImageView ivCallTypeForMainView = (ImageView) v.findViewById(R.id.ivCallType_forMainView);
		TextView tvRecentTimeForMainView = (TextView) v.findViewById(R.id.tvRecentTime_forMainView);
		TextView tvMidTextViewBody = (TextView) v.findViewById(R.id.tvMidTextView_body);
		TextView tvBottomTextView = (TextView) v.findViewById(R.id.tvBottomTextView);
		ImageButton btCloseBG = (ImageButton) v.findViewById(R.id.btCloseBG);
		ImageButton btClose = (ImageButton) v.findViewById(R.id.btClose);
		final View botLine = v.findViewById(R.id.botLine);

		RelativeLayout rlBlockView = (RelativeLayout) v.findViewById(R.id.rlBlockView);
		TextView tvNumber = (TextView) v.findViewById(R.id.tvNumber);
		ImageView ivCallType = (ImageView) v.findViewById(R.id.ivCallType);
		TextView tvRecentTime = (TextView) v.findViewById(R.id.tvRecentTime);
		ImageView ivArrow01 = (ImageView) v.findViewById(R.id.ivArrow01);
		ImageView ivArrow02 = (ImageView) v.findViewById(R.id.ivArrow02);
		ImageView ivArrow03 = (ImageView) v.findViewById(R.id.ivArrow03);
		TextView tvBlock = (TextView) v.findViewById(R.id.tvBlock);
		ImageView ivLogo = (ImageView) v.findViewById(R.id.ivLogo);
		UsimImageView ivDualSim = (UsimImageView) v.findViewById(R.id.ivDualSim);
		UsimImageView ivDualSimContact = (UsimImageView) v.findViewById(R.id.ivDualSimContact);

		// Each SIM badge decides its own visibility from context before any theming is applied.
		ivDualSim.updateVisibility(context);
		ivDualSim.setImageBg(context);
		
		ivDualSimContact.updateVisibility(context);
		ivDualSimContact.setImageBg(context);

		// Base colors come from the palette fields. They run before the switch so that theme cases
		// such as 45 can overwrite the same views.
		rlLetteringMemoView.setBackgroundColor(this.topBgColor);
		tvAdvertisement.setTextColor(this.memoColor);
		tvMemo.setTextColor(this.subTextColor);
		tvLettering.setTextColor(this.textColor);
		topLine.setBackgroundColor(this.lineColor);
		rlInfoView.setBackgroundColor(this.defaultBgColor);
		rlBlockView.setBackgroundColor(this.bottomBgColor);

		// Read again here rather than taken from the palette, so the switch reflects the setting
		// at the moment the view is created.
		int theme_index = AppSettings.getInstance().getWhowhoThemeSize(context);
		
		switch (theme_index) {
		// Cases 40 and 46 share the same colors and drawables, and 46 also enlarges text. Here the
		// memo text is forced to white, overriding the subTextColor set above.
		case 40:
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_ic_memo_na, 0, 0, 0);
			tvMemo.setTextColor(0xffffffff);
			tvTopTextViewHead.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division, 0);
			tvTopTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvNumberForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_phonenumber_small));
			ivCallTypeForMainView.setImageResource(R.drawable.call_ic_log_01);
			ivCallTypeForMainView.setBackgroundColor(0x00000000);
			tvRecentTimeForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));
			tvMidTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvBottomTextView.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));

			btCloseBG.setBackgroundColor(Color.TRANSPARENT);
			btCloseBG.setImageResource(R.drawable.call_end_bg_close_na);
			btClose.setBackgroundResource(R.drawable.top_screen_v3_default_clickable);
			
			tvNumber.setTextColor(getColorRes(R.color.color_calltheme_v3_phonenumber_small));
			ivCallType.setImageResource(R.drawable.call_ic_log_01);
			ivCallType.setBackgroundColor(Color.TRANSPARENT);
			tvRecentTime.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));

			ivArrow01.setBackgroundResource(R.drawable.call_block_03);
			ivArrow02.setBackgroundResource(R.drawable.call_block_02);
			ivArrow03.setBackgroundResource(R.drawable.call_block_01);
			tvBlock.setTextColor(getColorRes(R.color.color_calltheme_v3_spam_opacity));
			break;
		// Does not change tvMemo's text color, so it keeps subTextColor from the palette.
		case 42:
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_ic_memo_wh, 0, 0, 0);
			tvTopTextViewHead.setTextColor(getColorRes(R.color.color_calltheme_v3_white_default_sub));
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division_w, 0);
			tvTopTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvNumberForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_white_default_main));
			ivCallTypeForMainView.setImageResource(R.drawable.call_ic_log_01);
			ivCallTypeForMainView.setBackgroundColor(Color.TRANSPARENT);
			tvRecentTimeForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_white_default_sub));
			tvMidTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvBottomTextView.setTextColor(getColorRes(R.color.color_calltheme_v3_white_default_sub));

			btCloseBG.setBackgroundColor(Color.TRANSPARENT);
			btCloseBG.setImageResource(R.drawable.call_end_bg_close_wh);
			btClose.setBackgroundResource(R.drawable.top_screen_v3_white_clickable);

			tvNumber.setTextColor(getColorRes(R.color.color_calltheme_v3_white_default_main));
			ivCallType.setImageResource(R.drawable.call_ic_log_01);
			ivCallType.setBackgroundColor(Color.TRANSPARENT);
			tvRecentTime.setTextColor(getColorRes(R.color.color_calltheme_v3_white_default_sub));
		
			ivArrow01.setBackgroundResource(R.drawable.call_block_03);
			ivArrow02.setBackgroundResource(R.drawable.call_block_02);
			ivArrow03.setBackgroundResource(R.drawable.call_block_01);
			
			tvBlock.setTextColor(getColorRes(R.color.color_calltheme_v3_white_spam));
			break;
		case 43:
			// Besides the color changes, the lettering view gets its own light background and the
			// photo view gets a fixed title icon.
			tvLettering.setBackgroundColor(0xffeff3f8);
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_ic_memo_wh, 0, 0, 0);
			tvMemo.setTextColor(getColorRes(R.color.color_calltheme_v3_whowho_default_sub));
			rivPhoto.setImageResource(R.drawable.call_tit_ic_w_01);
			rivPhoto.setBackgroundColor(Color.TRANSPARENT);
			tvTopTextViewHead.setTextColor(getColorRes(R.color.color_calltheme_v3_whowho_default_main));
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division_w, 0);
			tvTopTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvNumberForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_whowho_default_main));
			ivCallTypeForMainView.setImageResource(R.drawable.call_ic_log_01);
			ivCallTypeForMainView.setBackgroundColor(Color.TRANSPARENT);
			tvRecentTimeForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_whowho_default_sub));
			tvMidTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvBottomTextView.setTextColor(getColorRes(R.color.color_calltheme_v3_whowho_default_sub));
			btCloseBG.setBackgroundColor(Color.TRANSPARENT);
			btCloseBG.setImageResource(R.drawable.call_end_bg_close_wh);
			btClose.setBackgroundResource(R.drawable.top_screen_v3_whowho_clickable);

			tvNumber.setTextColor(getColorRes(R.color.color_calltheme_v3_whowho_number));
			ivCallType.setImageResource(R.drawable.call_ic_log_01);
			ivCallType.setBackgroundColor(Color.TRANSPARENT);
			tvRecentTime.setTextColor(getColorRes(R.color.color_calltheme_v3_whowho_default_sub));
			
			ivArrow01.setBackgroundResource(R.drawable.call_block_03);
			ivArrow02.setBackgroundResource(R.drawable.call_block_02);
			ivArrow03.setBackgroundResource(R.drawable.call_block_01);
			
			tvBlock.setTextColor(getColorRes(R.color.color_calltheme_v3_whowho_spam));
			break;
		case 45:
			// Overrides the palette backgrounds set above for the lettering area, info area and
			// block strip. It also switches the call-log icon and arrow drawables to their _v
			// variants.
			rlLetteringMemoView.setBackgroundColor(Color.WHITE);
			tvLettering.setBackgroundColor(0xffeff3f8);
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_ic_memo_vi, 0, 0, 0);
			tvMemo.setTextColor(getColorRes(R.color.color_calltheme_v3_vintage_memo));
			rlInfoView.setBackgroundColor(Color.WHITE);
			rivPhoto.setImageResource(R.drawable.call_tit_ic_v_01);
			rivPhoto.setBackgroundColor(Color.TRANSPARENT);
			
			tvTopTextViewHead.setTextColor(getColorRes(R.color.color_calltheme_v3_vintage_default_sub));
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division_w, 0);
			tvTopTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvNumberForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_vintage_default_main));
			ivCallTypeForMainView.setImageResource(R.drawable.call_ic_log_01);
			ivCallTypeForMainView.setBackgroundColor(Color.TRANSPARENT);
			tvRecentTimeForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_vintage_default_sub));
			tvMidTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvBottomTextView.setTextColor(getColorRes(R.color.color_calltheme_v3_vintage_default_sub));
			btCloseBG.setBackgroundColor(Color.TRANSPARENT);
			btCloseBG.setImageResource(R.drawable.call_end_bg_close_vi);
			btClose.setBackgroundResource(R.drawable.top_screen_v3_vintage_clickable);

			rlBlockView.setBackgroundColor(getColorRes(R.color.color_calltheme_v3_vintage_bot_button_background));
			tvNumber.setTextColor(getColorRes(R.color.color_calltheme_v3_vintage_bot_button_text_color));
			ivCallType.setImageResource(R.drawable.call_ic_log_v_01);
			ivCallType.setBackgroundColor(Color.TRANSPARENT);
			tvRecentTime.setTextColor(getColorRes(R.color.color_calltheme_v3_vintage_bot_button_text_color));

			ivArrow01.setBackgroundResource(R.drawable.call_block_v_03);
			ivArrow02.setBackgroundResource(R.drawable.call_block_v_02);
			ivArrow03.setBackgroundResource(R.drawable.call_block_v_01);

			tvBlock.setTextColor(getColorRes(R.color.color_calltheme_v3_vintage_directblock_spam));

			break;
		case 46:
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_ic_memo_na, 0, 0, 0);
			tvMemo.setTextColor(0xffffffff);
			tvTopTextViewHead.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division, 0);
			tvTopTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvMidTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvBottomTextView.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));

			tvNumberForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_phonenumber_small));
			ivCallTypeForMainView.setImageResource(R.drawable.call_ic_log_01);
			ivCallTypeForMainView.setBackgroundColor(0x00000000);
			tvRecentTimeForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));

			btCloseBG.setBackgroundColor(Color.TRANSPARENT);
			btCloseBG.setImageResource(R.drawable.call_end_bg_close_na);
			btClose.setBackgroundResource(R.drawable.top_screen_v3_default_clickable);

			tvNumber.setTextColor(getColorRes(R.color.color_calltheme_v3_phonenumber_small));
			ivCallType.setImageResource(R.drawable.call_ic_log_01);
			ivCallType.setBackgroundColor(Color.TRANSPARENT);
			tvRecentTime.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));
			
			ivArrow01.setBackgroundResource(R.drawable.call_block_03);
			ivArrow02.setBackgroundResource(R.drawable.call_block_02);
			ivArrow03.setBackgroundResource(R.drawable.call_block_01);
			
			tvBlock.setTextColor(getColorRes(R.color.color_calltheme_v3_spam_opacity));

			// setTextSizeDip adds 2 under theme 46, so these calls give 18, 20, 18, 29 and 20 dip;
			// for example tvMemo is 16 + 2 = 18.
			setTextSizeDip(tvMemo, 16);
			setTextSizeDip(tvNumber, 18);
			setTextSizeDip(tvRecentTime, 16);
			setTextSizeDip(tvMidTextViewBody, 27);
			setTextSizeDip(tvBlock, 18);

			// Keeps the current typeface family and only adds bold. The bottom line is removed
			// with GONE, so it takes no space.
			tvMidTextViewBody.setTypeface(tvMidTextViewBody.getTypeface(), Typeface.BOLD);
			tvBottomTextView.setVisibility(View.GONE);

			break;
		default:
			// Covers 41 and every index without a case. It is the only branch that makes botLine
			// visible, and it gives the close button its own clickable background.
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_ic_memo_na, 0, 0, 0);
			tvTopTextViewHead.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division, 0);
			tvTopTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvNumberForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_phonenumber_small));
			ivCallTypeForMainView.setImageResource(R.drawable.call_ic_log_01);
			ivCallTypeForMainView.setBackgroundColor(0x00000000);
			tvRecentTimeForMainView.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));
			tvMidTextViewBody.setTextColor(getColorRes(R.color.color_calltheme_v3_default));
			tvBottomTextView.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));

			btCloseBG.setBackgroundColor(Color.TRANSPARENT);
			btCloseBG.setImageResource(R.drawable.call_end_bg_close_na);
			btClose.setBackgroundResource(R.drawable.top_screen_v3_navy_clickable);
			botLine.setVisibility(View.VISIBLE);

			tvNumber.setTextColor(getColorRes(R.color.color_calltheme_v3_phonenumber_small));
			ivCallType.setImageResource(R.drawable.call_ic_log_01);
			ivCallType.setBackgroundColor(Color.TRANSPARENT);
			tvRecentTime.setTextColor(getColorRes(R.color.color_calltheme_v3_default_opacity));
			
			ivArrow01.setBackgroundResource(R.drawable.call_block_03);
			ivArrow02.setBackgroundResource(R.drawable.call_block_02);
			ivArrow03.setBackgroundResource(R.drawable.call_block_01);
			
			tvBlock.setTextColor(getColorRes(R.color.color_calltheme_v3_spam_opacity));
			break;
		}

		LogUtil.debug("JDOE", "CallUIHelper isDownloadTheme : " + this.useSvgIcons);
		// Runs after the switch so that, for a custom theme, ThemeColorManager colors replace
		// whatever the theme case set on these views. Each compound drawable is tinted only after
		// a null check, because getCompoundDrawables returns null for sides without a drawable.
		if (this.useSvgIcons) {
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.svg_call_ic_memo, 0, 0, 0);
			if (tvMemo.getCompoundDrawables()[0] != null) {
				themeResources.setDrawableColor(tvMemo.getCompoundDrawables()[0], "CallTextMemo");
			}
			ImageUtil.setImageResourceCompat(context, btCloseBG, R.drawable.svg_call_end_bg_close);
			themeResources.setImageColor(btCloseBG, "CallClose");

			ImageUtil.setImageResourceCompat(context, ivCallType, R.drawable.svg_call_log_ic_01);
			themeResources.setImageColor(ivCallType, "CallIcRecent");

			ImageUtil.setImageResourceCompat(context, ivCallTypeForMainView, R.drawable.svg_call_log_ic_01);
			themeResources.setImageColor(ivCallTypeForMainView, "CallIcRecent");

			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(null, null,
					ImageUtil.getDrawableCompat(context, R.drawable.svg_call_division), null);
			Drawable drawable;
			// Index 2 of getCompoundDrawables is the right-hand drawable, the slot filled by the
			// call just above.
			if ((drawable = tvTopTextViewHead.getCompoundDrawables()[2]) != null) {
				themeResources.setDrawableColor(drawable, "CallTextLine");
			}
			tvMemo.setTextColor(themeResources.getColorOrDefault("CallTextMemo"));
			topLine.setBackgroundColor(themeResources.getColorOrDefault("CallMemoLine"));
			tvNumber.setTextColor(themeResources.getColorOrDefault("CallTextNum"));
			tvRecentTime.setTextColor(themeResources.getColorOrDefault("CallTextRecent"));
			rlBlockView.setBackgroundColor(themeResources.getColorOrDefault("CallBottomBg"));
			tvNumberForMainView.setTextColor(themeResources.getColorOrDefault("CallTextNum"));
			tvRecentTimeForMainView.setTextColor(themeResources.getColorOrDefault("CallTextRecent"));

			// The theme background image is loaded into ivBackGround, and the two containers turn
			// transparent so it shows through. botLine becomes INVISIBLE, which hides it but keeps
			// its space, unlike GONE.
			ThemeDrawableLoader.getInstance().loadImage(context, backgroundView, "theme_bg_call");
			rlInfoView.setBackgroundColor(Color.TRANSPARENT);
			rlLetteringMemoView.setBackgroundColor(Color.TRANSPARENT);
			botLine.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	/**
	 * Inflates the end-of-call SMS layout and themes it in the same layered way as createCallView.
	 * Palette fields come first, then a theme switch, then ThemeColorManager tints on the OEM SMS
	 * button, the search button and the alert icon, then the useSvgIcons block. The root is cast
	 * to TopScreenBaseView on return, so the layout's root must be that type. Returns null only
	 * when inflation fails.
	 */
	public TopScreenBaseView createEndSmsView(Context context) {
		View v = ViewUtil.inflate(context, R.layout.top_screen_v3_endsms_default, null);
		if (v == null)
			return null;
		ImageView backgroundView = (ImageView) v.findViewById(R.id.ivBackGround);
		LinearLayout llMemoView = (LinearLayout) v.findViewById(R.id.llMemoView);
		TextView tvMemo = (TextView) v.findViewById(R.id.tvMemo);
		TextView tvLocalLinkMsg = (TextView) v.findViewById(R.id.tvLocalLinkMsg);
		View topLine = v.findViewById(R.id.topLine);
		RelativeLayout rlInfoView = (RelativeLayout) v.findViewById(R.id.rlInfoView);
		LinearLayout llNumberAndRecent = (LinearLayout) v.findViewById(R.id.llNumberAndRecent);
		TextView tvNumber = (TextView) v.findViewById(R.id.tvNumber);
		ImageView ivCallType = (ImageView) v.findViewById(R.id.ivCallType);
		TextView tvRecentTime = (TextView) v.findViewById(R.id.tvRecentTime);
		SVGImageView rivPhoto = (SVGImageView) v.findViewById(R.id.rivPhoto);
		RelativeLayout rlData = (RelativeLayout) v.findViewById(R.id.rlData);
		LinearLayout llTopDataTextView = (LinearLayout) v.findViewById(R.id.llTopDataTextView);
		TextView tvTopTextViewHead = (TextView) v.findViewById(R.id.tvTopTextView_head);
		TextView tvTopTextViewBody = (TextView) v.findViewById(R.id.tvTopTextView_body);
		LinearLayout llNumberAndRecentForMainView = (LinearLayout) v.findViewById(R.id.llNumberAndRecent_forMainView);
		TextView tvNumberForMainView = (TextView) v.findViewById(R.id.tvNumber_forMainView);
		TextView tvRecentTimeForMainView = (TextView) v.findViewById(R.id.tvRecentTime_forMainView);
		TextView tvMidTextViewBody = (TextView) v.findViewById(R.id.tvMidTextView_body);
		TextView tvMidTextViewMore = (TextView) v.findViewById(R.id.tvMidTextView_more);
		TextView tvBottomTextView = (TextView) v.findViewById(R.id.tvBottomTextView);
		ImageButton btClose = (ImageButton) v.findViewById(R.id.btClose);
		RelativeLayout rlCount = (RelativeLayout) v.findViewById(R.id.rlCount);
		TextView tvCount = (TextView) v.findViewById(R.id.tvCount);
		ImageView ivCount = (ImageView) v.findViewById(R.id.ivCount);

		RelativeLayout rlOEMSmsBtView = (RelativeLayout) v.findViewById(R.id.rlOEMSMSbtView);
		LinearLayout btOEMSms = (LinearLayout) v.findViewById(R.id.btOEMSMS);
		ImageView ivOEMSmsIcon = (ImageView) v.findViewById(R.id.ivOEMSMSIcon);
		TextView tvOEMSmsText = (TextView) v.findViewById(R.id.tvOEMSMSText);
		ImageView ivOEMSmsArrow = (ImageView) v.findViewById(R.id.ivOEMSMSarrow);

		RelativeLayout rlSMSView = (RelativeLayout) v.findViewById(R.id.rlSMSView);
		View smsLine = v.findViewById(R.id.smsLine);
		TextView btn_sms_alyac_search = (TextView) v.findViewById(R.id.btn_sms_alyac_search);
		AppCompatImageView aiv_sms_alyac_alert = (AppCompatImageView) v.findViewById(R.id.aiv_sms_alyac_alert);
		TextView tvSMSWarning = (TextView) v.findViewById(R.id.tvSMSWarning);
		TextView tvSMS = (TextView) v.findViewById(R.id.tvSMS);

		LinearLayout llFunc = (LinearLayout) v.findViewById(R.id.llFunc);
		ImageTextButton itbFuncBt01 = (ImageTextButton) v.findViewById(R.id.itbFuncBt01);
		ImageTextButton itbFuncBt02 = (ImageTextButton) v.findViewById(R.id.itbFuncBt02);
		ImageTextButton itbFuncBt03 = (ImageTextButton) v.findViewById(R.id.itbFuncBt03);
		ImageTextButton itbFuncBt04 = (ImageTextButton) v.findViewById(R.id.itbFuncBt04);
		ImageTextButton itbFuncBt05 = (ImageTextButton) v.findViewById(R.id.itbFuncBt05);

		UsimImageView ivDualSim = (UsimImageView) v.findViewById(R.id.ivDualSim);
		ivDualSim.updateVisibility(context);
		ivDualSim.setImageBg(context);
		int theme_index = AppSettings.getInstance().getWhowhoThemeSize(context);

		// Both resources must be shape drawables for these casts. The returned instances are
		// recolored by setRoundedBackground and installed as backgrounds, so they end up showing
		// topBgColor and buttonColor.
		GradientDrawable topRoundBg = (GradientDrawable) context.getResources().getDrawable(R.drawable.top_screen_top_round);
		GradientDrawable bottomRoundBg = (GradientDrawable) context.getResources().getDrawable(R.drawable.top_screen_bot_round);

		// The memo strip gets the rounded top shape in topBgColor and the function button row the
		// rounded bottom shape in buttonColor. The remaining containers use defaultBgColor.
		setRoundedBackground(llMemoView, topRoundBg, topBgColor);
		tvMemo.setTextColor(subTextColor);
		tvLocalLinkMsg.setTextColor(subTextColor);
		topLine.setBackgroundColor(lineColor);
		rlInfoView.setBackgroundColor(defaultBgColor);
		rlOEMSmsBtView.setBackgroundColor(defaultBgColor);
		rlSMSView.setBackgroundColor(defaultBgColor);
		setRoundedBackground(llFunc, bottomRoundBg, buttonColor);

		// This gives 11 dip, or 13 under theme 46 because of the +2 rule. Case 46 later resets it
		// to 15, giving 17.
		setTextSizeDip(btn_sms_alyac_search, 11);

		// Each theme case adds a pressed entry before an enabled entry. StateListDrawable picks
		// the first state set that matches, and a pressed button is also enabled, so the pressed
		// look depends on this order.
		StateListDrawable stateListDrawable;
		stateListDrawable = new StateListDrawable();

		switch (theme_index) {
		// Cases 40 and 46 use white number and body text, with 0x33ffffff for the secondary lines:
		// alpha 0x33 is 51 of 255, about 20 percent white.
		case 40:
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_ic_memo_na, 0, 0, 0);

			tvNumber.setTextColor(0xffffffff);
			tvRecentTime.setTextColor(0x33ffffff);
			tvMidTextViewBody.setTextColor(0xffffffff);
			tvBottomTextView.setTextColor(0x33ffffff);
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division_na, 0);
			tvMidTextViewMore.setBackgroundResource(R.drawable.call_ic_info_bg_na);
			tvMidTextViewMore.setTextColor(0xff000000);

			btClose.setImageResource(R.drawable.call_end_bg_close_na);

			tvCount.setBackgroundResource(R.drawable.callend_count_bg_b);
			tvCount.setTextColor(0xffffffff);
			ivCount.setImageResource(R.drawable.callend_count_loding);

			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_s_na));
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_n_na));
			topLine.setBackgroundColor(0xff222222);
			break;
		case 42:
			// Light-background cases use dark number and body text with 0xffaab7c2 secondary text,
			// a colored smsLine, and a white OEM SMS row with the _wh icon and arrow.
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_ic_memo_wh, 0, 0, 0);
			tvNumber.setTextColor(0xff242d3b);
			tvRecentTime.setTextColor(0xffaab7c2);
			tvMidTextViewBody.setTextColor(0xff242d3b);
			tvBottomTextView.setTextColor(0xffaab7c2);
			smsLine.setBackgroundColor(0xffe2e6eb);
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division_wh, 0);
			tvMidTextViewMore.setBackgroundResource(R.drawable.call_ic_info_bg_wh);
			tvMidTextViewMore.setTextColor(0xff242d3b);

			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_s_wh));
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_n_wh));

			btn_sms_alyac_search.setTextColor(0xff3d4758);
			tvSMS.setTextColor(0xff3d4758);

			rlOEMSmsBtView.setBackgroundColor(Color.WHITE);
			ivOEMSmsIcon.setImageResource(R.drawable.call_bt_ic_mess_wh);
			tvOEMSmsText.setTextColor(0xff3d4758);
			ivOEMSmsArrow.setImageResource(R.drawable.call_bt_ic_mess_arrow_wh);

			btClose.setImageResource(R.drawable.call_end_bg_close_wh);
			tvCount.setBackgroundResource(R.drawable.callend_count_bg_w);
			tvCount.setTextColor(0xff000000);
			ivCount.setImageResource(R.drawable.callend_count_loding);
			break;
		case 43:
			// Identical to case 42 except for the detail button background and its white text.
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_ic_memo_wh, 0, 0, 0);
			tvNumber.setTextColor(0xff242d3b);
			tvRecentTime.setTextColor(0xffaab7c2);
			tvMidTextViewBody.setTextColor(0xff242d3b);
			tvBottomTextView.setTextColor(0xffaab7c2);
			smsLine.setBackgroundColor(0xffe2e6eb);
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division_wh, 0);
			tvMidTextViewMore.setBackgroundResource(R.drawable.call_ic_info_bg_ww);
			tvMidTextViewMore.setTextColor(0xffffffff);

			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_s_wh));
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_n_wh));

			btn_sms_alyac_search.setTextColor(0xff3d4758);
			tvSMS.setTextColor(0xff3d4758);

			rlOEMSmsBtView.setBackgroundColor(Color.WHITE);
			ivOEMSmsIcon.setImageResource(R.drawable.call_bt_ic_mess_wh);
			tvOEMSmsText.setTextColor(0xff3d4758);
			ivOEMSmsArrow.setImageResource(R.drawable.call_bt_ic_mess_arrow_wh);

			btClose.setImageResource(R.drawable.call_end_bg_close_wh);
			tvCount.setBackgroundResource(R.drawable.callend_count_bg_w);
			tvCount.setTextColor(0xff000000);
			ivCount.setImageResource(R.drawable.callend_count_loding);

			break;
		case 45:
			// Uses the _vi drawable set and the i_txt6 color resource for the search button and
			// SMS texts.
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_ic_memo_vi, 0, 0, 0);
			tvNumber.setTextColor(0xff333333);
			tvRecentTime.setTextColor(0xffaaaaaa);
			tvMidTextViewBody.setTextColor(0xff333333);
			tvBottomTextView.setTextColor(0xffaaaaaa);
			smsLine.setBackgroundColor(0xffeeeeee);
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division_wh, 0);
			tvMidTextViewMore.setBackgroundResource(R.drawable.call_ic_info_bg_vi);
			tvMidTextViewMore.setTextColor(0xffffffff);

			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_s_vi));
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_n_vi));

			btn_sms_alyac_search.setTextColor(getColorRes(R.color.i_txt6));
			tvSMS.setTextColor(getColorRes(R.color.i_txt6));

			rlOEMSmsBtView.setBackgroundColor(Color.WHITE);
			ivOEMSmsIcon.setImageResource(R.drawable.call_bt_ic_mess_vi);
			tvOEMSmsText.setTextColor(0xff3d4758);
			ivOEMSmsArrow.setImageResource(R.drawable.call_bt_ic_mess_arrow_vi);

			btClose.setImageResource(R.drawable.call_end_bg_close_vi);
			tvCount.setBackgroundResource(R.drawable.callend_count_bg_v);
			tvCount.setTextColor(0xff000000);
			ivCount.setImageResource(R.drawable.callend_count_loding);

			break;
		case 46:
			// Besides the colors of case 40, this case raises the button row to 70 dp and enlarges
			// texts. setTextSizeDip adds 2 here, so tvMidTextViewBody becomes 29 dip and
			// tvOEMSmsText 17 dip. The more button and bottom line are hidden with GONE.
			tvMemo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.call_ic_memo_na, 0, 0, 0);

			tvNumber.setTextColor(0xffffffff);
			tvRecentTime.setTextColor(0x33ffffff);
			tvMidTextViewBody.setTextColor(0xffffffff);
			tvBottomTextView.setTextColor(0x33ffffff);
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division_na, 0);
			tvMidTextViewMore.setBackgroundResource(R.drawable.call_ic_info_bg_na);
			tvMidTextViewMore.setTextColor(0xff000000);

			btClose.setImageResource(R.drawable.call_end_bg_close_na);

			tvCount.setBackgroundResource(R.drawable.callend_count_bg_b);
			tvCount.setTextColor(0xffffffff);
			ivCount.setImageResource(R.drawable.callend_count_loding);

			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_s_bi));
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_n_bi));
			topLine.setBackgroundColor(0xff222222);

			ivOEMSmsIcon.setImageResource(R.drawable.call_bt_ic_mess_big);
			ivOEMSmsArrow.setImageResource(R.drawable.call_bt_ic_mess_arrow_big);

			// The cast requires llFunc's layout params to be LinearLayout.LayoutParams, which
			// holds only while its parent is a LinearLayout. setLayoutParams is called again so
			// the new height triggers a layout pass.
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) llFunc.getLayoutParams();
			params.height = ImageUtil.dpToPx(context, 70);
			llFunc.setLayoutParams(params);

			setTextSizeDip(tvMemo, 16);
			setTextSizeDip(tvLocalLinkMsg, 16);
			setTextSizeDip(tvNumber, 16);
			setTextSizeDip(tvRecentTime, 15);
			setTextSizeDip(tvMidTextViewBody, 27);
			tvMidTextViewBody.setTypeface(tvMidTextViewBody.getTypeface(), Typeface.BOLD);
			tvMidTextViewMore.setVisibility(View.GONE);
			tvBottomTextView.setVisibility(View.GONE);
			setTextSizeDip(btn_sms_alyac_search, 15);
			setTextSizeDip(tvSMS, 16);
			setTextSizeDip(tvOEMSmsText, 15);

			break;
		default:
			// Covers 41 and any index without a case. It is the only branch that recolors the
			// main-view number and recent-time texts, and it makes topLine visible.
			topLine.setVisibility(View.VISIBLE);
		
			tvNumber.setTextColor(0xffffffff);
			tvRecentTime.setTextColor(0x33ffffff);
			tvMidTextViewBody.setTextColor(0xffffffff);
			tvBottomTextView.setTextColor(0x33ffffff);
			tvTopTextViewHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.call_bar_division_na, 0);
			tvNumberForMainView.setTextColor(0xccffffff);
			tvRecentTimeForMainView.setTextColor(0x33ffffff);
			tvMidTextViewMore.setBackgroundResource(R.drawable.call_ic_info_bg_na);
			tvMidTextViewMore.setTextColor(0xff282f3d);

			btClose.setImageResource(R.drawable.call_end_bg_close_na);

			tvCount.setBackgroundResource(R.drawable.callend_count_bg_b);
			tvCount.setTextColor(0xffffffff);
			ivCount.setImageResource(R.drawable.callend_count_loding);

			stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_s_na));
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
					context.getResources().getDrawable(R.drawable.call_mess_smishing_n_na));
			break;
		}

		// These tints run for every theme, not only custom ones. The OEM SMS button background,
		// its icon, the search button text and background, and the alert icon receive
		// ThemeColorManager colors under CallMsgBtn, CallTextMain and CallMsg.
		themeResources.setDrawableColor(btOEMSms.getBackground(), "CallMsgBtn");
		ImageUtil.setImageResourceCompat(context, ivOEMSmsIcon, R.drawable.svg_call_bt_ic_mess);
		themeResources.setImageColor(ivOEMSmsIcon, "CallTextMain");

		themeResources.setTextColor(btn_sms_alyac_search, "CallMsg");
		themeResources.setDrawableColor(btn_sms_alyac_search.getBackground(), "CallMsg");
		themeResources.setImageColor(aiv_sms_alyac_alert, "CallMsg");

		LogUtil.debug("JDOE", "CallUIHelper isDownloadTheme : " + this.useSvgIcons);
		// Custom-theme pass: swaps in SVG drawables and repaints text, lines and icons from
		// ThemeColorManager keys. It then loads the theme background image and makes the four
		// containers transparent so the image shows through.
		if (this.useSvgIcons) {
			ImageUtil.setCompoundDrawablesCompat(context, tvMemo, R.drawable.svg_call_ic_memo, 0, 0, 0);
			Drawable drawable;
			if ((drawable = tvMemo.getCompoundDrawables()[0]) != null) {
				themeResources.setDrawableColor(drawable, "CallTextMemo");
			}
			tvMemo.setTextColor(themeResources.getColorOrDefault("CallTextMemo"));
			// The label text is cleared so the SVG detail-button background shows with no text
			// over it.
			tvMidTextViewMore.setText("");
			ImageUtil.setBackgroundResourceCompat(context, tvMidTextViewMore, R.drawable.svg_call_division);
			ImageUtil.setBackgroundResourceCompat(context, tvMidTextViewMore, R.drawable.svg_call_end_detail_btn);
			// Tinted after the final background call, because the tint applies to the drawable
			// instance that getBackground returns at that moment.
			themeResources.setDrawableColor(tvMidTextViewMore.getBackground(), "CallDetailBtn");
			ImageUtil.setImageResourceCompat(context, btClose, R.drawable.svg_call_end_bg_close);
			themeResources.setDrawableColor(btClose.getDrawable(), "CallClose");
			smsLine.setBackgroundColor(themeResources.getColorOrDefault("CallEndLine"));

			tvSMS.setTextColor(themeResources.getColorOrDefault("CallMsg"));
			// lastIconIndex holds the CallTextMain color cached by resolveStyle, so the OEM SMS
			// label matches the main text color.
			tvOEMSmsText.setTextColor(this.lastIconIndex);

			tvNumber.setTextColor(themeResources.getColorOrDefault("CallTextNum"));
			tvRecentTime.setTextColor(themeResources.getColorOrDefault("CallTextRecent"));
			ImageUtil.setImageResourceCompat(context, ivCallType, R.drawable.svg_call_log_ic_01);
			themeResources.setImageColor(ivCallType, "CallIcRecent");

			topLine.setBackgroundColor(themeResources.getColorOrDefault("CallEndLine"));
			ImageUtil.setCompoundDrawablesCompat(context, tvTopTextViewHead, 0, 0, R.drawable.svg_call_division, 0);
			// Index 2 is the right drawable set by the call above. A null entry means no drawable
			// was loaded, and tinting is skipped.
			if ((drawable = tvTopTextViewHead.getCompoundDrawables()[2]) != null) {
				themeResources.setDrawableColor(drawable, "CallTextLine");
			}

			ThemeDrawableLoader.getInstance().loadImage(context, backgroundView, "theme_bg_call");
			llMemoView.setBackgroundColor(Color.TRANSPARENT);
			rlInfoView.setBackgroundColor(Color.TRANSPARENT);
			rlOEMSmsBtView.setBackgroundColor(Color.TRANSPARENT);
			rlSMSView.setBackgroundColor(Color.TRANSPARENT);
		}

		// Throws ClassCastException if the inflated root is not a TopScreenBaseView.
		return (TopScreenBaseView) v;
	}

	/**
	 * Sets the fill color on the given shape and installs it as the background. The drawable
	 * object itself is modified, so two views given the same instance would both show the last
	 * color set.
	 */
	protected void setRoundedBackground(LinearLayout linearLayout, GradientDrawable drawable, int color) {
		drawable.setColor(color);
		linearLayout.setBackgroundDrawable(drawable);
	}

	/**
	 * After the superclass binds the record, the bound record refreshes its ad data into the ad
	 * container. This happens only when callObject, its ad container and the argument are all
	 * non-null; otherwise binding ends with the superclass work.
	 */
	@Override
	public void bind(Context context, SCIDObject object) {
		super.bind(context, object);
		if(callObject ==null || callObject.mAdContainer==null || object == null) return;
		object.refreshAdData(callObject.mAdContainer);
	}
	/**
	 * Fills the SVG photo view for icon_index through the superclass setSvgIcon, passing the fixed
	 * argument 1 and the current displayMode.
	 */
	public void loadPhotoIcon(int icon_index, SVGImageView svgImageView) {
		this.setSvgIcon(context, icon_index, svgImageView, 1, this.callObject, this.displayMode);
	}
	/**
	 * Same as loadPhotoIcon, but for a plain ImageView through the superclass setImage.
	 */
	public void loadIcon(int icon_index, ImageView imageView) {
		this.setImage(context, icon_index, imageView, 1, this.callObject, this.displayMode);
	}

	/**
	 * Sets the secondary line under the main text for a classification index, using the same
	 * numbers that setMidTextView returns as midPos. It clears the text, picks a color, and then
	 * the switch decides content and visibility. Branches that set nothing leave the earlier
	 * visibility with empty text, as in case 0 when EMG is empty. showType matters only for 17,
	 * 18, 19 and 99, where SHOW_TYPE_HIDE_NO_DATA hides the line instead of showing the no-data
	 * text.
	 */
	public void setBottomTextView(int bottom_index, TextView bottomTextView, int showType) {
		// With no call record, the index is forced to 99, the unclassified case.
		if (this.callObject == null)
			bottom_index = 99;
		bottomTextView.setText("");

		// Custom themes use the cached CallTextSub color; otherwise each theme gets its own
		// secondary color. An index without a case keeps the current color.
		if (this.useSvgIcons) {
			bottomTextView.setTextColor(this.lastCategory);
		} else {
			switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
			case 40:
				this.setTextColorValue(bottomTextView, getColorRes(R.color.color_calltheme_v3_default_opacity));
				break;
			case 41:
				this.setTextColorValue(bottomTextView, getColorRes(R.color.color_calltheme_v3_default_opacity));
				break;
			case 42:
				this.setTextColorValue(bottomTextView, getColorRes(R.color.color_calltheme_v3_white_default_sub));
				break;
			case 43:
				this.setTextColorValue(bottomTextView, getColorRes(R.color.color_calltheme_v3_whowho_default_sub));
				break;
			case 45:
				this.setTextColorValue(bottomTextView, getColorRes(R.color.color_calltheme_v3_vintage_default_sub));
				break;
			// Theme 46 hides the line and returns before the content switch, so no index shows
			// secondary text under that theme.
			case 46:
				bottomTextView.setVisibility(View.GONE);
				return;
			}
		}

		switch (bottom_index) {
		// Shows EMG only when it is non-empty. An empty value leaves visibility unchanged with
		// blank text.
		case 0: // 긴급 구조번호 ~~ 112입니다.
			if (this.callObject != null && !StringUtil.isEmpty(this.callObject.EMG)) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.EMG);
			}
			break;
		// An own safe number shows the international text directly. Otherwise, with share data,
		// spam reports at least equal to safe reports (and above 0) show the spam count, more safe
		// reports show the safe count, and the rest show the same international text. Without
		// share data the text is also the same. Example: shared, spam 4, safe 4 gives
		// showSpamCount; spam 0, safe 0 gives the international text.
		case 1:
			LogUtil.info(this.logTag, "BOTTOM VIEW CASE 1");
			if (this.callObject.isMySafeNumber) {
				LogUtil.info(this.logTag, "BOTTOM VIEW CASE 1 : scidObject.isMySafeNumber");
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(getStringRes(R.string.STR_international_number_this));
			} else {
				if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO")) || this.callObject.ShareItem.size() > 0) {
					// 공유정보가 있는 경우

					if (this.callObject.TOTAL_SPAM_CNT > 0 && this.callObject.TOTAL_SPAM_CNT >= this.callObject.TOTAL_SAFE_CNT) {
						// 스팸 신고가 많을 때...
						LogUtil.info(this.logTag, "BOTTOM VIEW CASE 1 : scidObject.TOTAL_SPAM_CNT > 0 && scidObject.TOTAL_SPAM_CNT >= scidObject.TOTAL_SAFE_CNT");
						showSpamCount(bottomTextView);
					} else if (this.callObject.TOTAL_SAFE_CNT > 0 && this.callObject.TOTAL_SPAM_CNT < this.callObject.TOTAL_SAFE_CNT) {
						// 안심 신고가 많을 때...
						LogUtil.info(this.logTag, "BOTTOM VIEW CASE 1 : scidObject.TOTAL_SAFE_CNT > 0 && scidObject.TOTAL_SPAM_CNT < scidObject.TOTAL_SAFE_CNT");
						showSafeCount(bottomTextView);
					} else {
						bottomTextView.setVisibility(View.VISIBLE);
						bottomTextView.setText(getStringRes(R.string.STR_international_number_this));
					}
				} else {
					if (this.callObject.TOTAL_SPAM_CNT <= 0 && this.callObject.TOTAL_SAFE_CNT <= 0) {
						// 모두 신고가 없을 경우...
						bottomTextView.setVisibility(View.VISIBLE);
						bottomTextView.setText(getStringRes(R.string.STR_international_number_this));
					} else {
						bottomTextView.setVisibility(View.VISIBLE);
						bottomTextView.setText(getStringRes(R.string.STR_international_number_this));
					}
				}
			}

			break;
		// Looks up the stored date for SCH_PH under key "W". A positive value is formatted in the
		// locale's medium date style and followed by the saved-date label; 0 or a negative value
		// hides the line.
		case 2: { // SAFE 연락처 추가일
			DateFormat form = DateFormat.getDateInstance(DateFormat.MEDIUM);
			long safeAddDate = DbHelper.getInstance(this.context).getSavedDate(this.context, this.callObject.SCH_PH, "W");

			if (safeAddDate > 0) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(form.format(safeAddDate) + " " + getStringRes(R.string.STR_safety_saved_date));
			} else {
				bottomTextView.setVisibility(View.GONE);
			}
			break;
		}
		// MY_SPAM_DATE is reformatted to the yyyy. MM. dd pattern before the my-spam label, and an
		// empty date hides the line.
		case 3: // 내 스팸입니다.
			if (!StringUtil.isEmpty(this.callObject.MY_SPAM_DATE)) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(StringUtil.formatDate(this.callObject.MY_SPAM_DATE, "yyyy. MM. dd") + " " + getStringRes(R.string.STR_my_spam_number2));
			} else {
				bottomTextView.setVisibility(View.GONE);
			}
			break;
		// Without share data, the address name shows whenever present; the three count branches
		// differ only in which condition led there. With share data the dominant report count is
		// shown, then the address, then nothing. Example: shared, spam 2, safe 5 shows the safe
		// count.
		case 4: // 전화번호부 이 번호입니다.
			if (StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO")) && this.callObject.ShareItem.size() <= 0) {
				if (this.callObject.TOTAL_SPAM_CNT > 0 || this.callObject.TOTAL_SAFE_CNT > 0) {
					if (!StringUtil.isEmpty(this.callObject.ADDR_NM)) {
						bottomTextView.setVisibility(View.VISIBLE);
						bottomTextView.setText(this.callObject.ADDR_NM);
					} else {
						bottomTextView.setVisibility(View.GONE);
					}
				} else if (this.callObject.BLOCK_CNT > 0) {
					if (!StringUtil.isEmpty(this.callObject.ADDR_NM)) {
						bottomTextView.setVisibility(View.VISIBLE);
						bottomTextView.setText(this.callObject.ADDR_NM);
					} else {
						bottomTextView.setVisibility(View.GONE);
					}
				} else {
					if (!StringUtil.isEmpty(this.callObject.ADDR_NM)) {
						bottomTextView.setVisibility(View.VISIBLE);
						bottomTextView.setText(this.callObject.ADDR_NM);
					} else {
						bottomTextView.setVisibility(View.GONE);
					}
				}
			} else if (this.callObject.TOTAL_SPAM_CNT > 0 && this.callObject.TOTAL_SPAM_CNT >= this.callObject.TOTAL_SAFE_CNT) {
				String bottomText = "";
				bottomTextView.setVisibility(View.VISIBLE);
				bottomText = String.format(getStringRes(R.string.STR_top_screen_total_spam), StringUtil.formatCount(context, this.callObject.TOTAL_SPAM_CNT, false));
				bottomTextView.setText(bottomText);
			} else if (this.callObject.TOTAL_SAFE_CNT > 0 && this.callObject.TOTAL_SPAM_CNT < this.callObject.TOTAL_SAFE_CNT) {
				String bottomText = "";
				bottomTextView.setVisibility(View.VISIBLE);
				bottomText = String.format(getStringRes(R.string.STR_top_screen_total_safe), StringUtil.formatCount(context, this.callObject.TOTAL_SAFE_CNT, false));
				bottomTextView.setText(bottomText);
			} else if (!StringUtil.isEmpty(this.callObject.ADDR_NM)) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.ADDR_NM);
			} else {
				bottomTextView.setVisibility(View.GONE);
			}
			break;
		// Address name when present, otherwise hidden.
		case 5:
		case 6:
		case 7:
			if (!StringUtil.isEmpty(this.callObject.ADDR_NM)) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.ADDR_NM);
			} else {
				bottomTextView.setVisibility(View.GONE);
			}
			break;
		// Always shows the spam report count, even when it is zero.
		case 8:
			// 신고
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText(String.format(getStringRes(R.string.STR_top_screen_total_spam), StringUtil.formatCount(context, this.callObject.TOTAL_SPAM_CNT, false)));
			break;
		// Address name first, then the public name, otherwise hidden.
		case 9:
			if (!StringUtil.isEmpty(this.callObject.ADDR_NM)) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.ADDR_NM);
			} else if (!StringUtil.isEmpty(this.callObject.PH_PUB_NM)) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.PH_PUB_NM);
			} else {
				bottomTextView.setVisibility(View.GONE);
			}
			break;
		// Either source of share data shows the safe count. With no share data but safe reports
		// above 0, the spam count text is shown; otherwise the line is hidden.
		case 10:
			if (this.callObject == null) {
				return;
			}
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(String.format(getStringRes(R.string.STR_top_screen_total_safe), StringUtil.formatCount(context, this.callObject.TOTAL_SAFE_CNT, false)));
			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(String.format(getStringRes(R.string.STR_top_screen_total_safe), StringUtil.formatCount(context, this.callObject.TOTAL_SAFE_CNT, false)));
			} else if (this.callObject.TOTAL_SAFE_CNT > 0) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(String.format(getStringRes(R.string.STR_top_screen_total_spam), StringUtil.formatCount(context, this.callObject.TOTAL_SPAM_CNT, false)));
			} else {
				bottomTextView.setVisibility(View.GONE);
			}
			break;
		// Once a record exists, shows the spam report count with no further condition.
		case 11:
			if (this.callObject == null) {
				return;
			}
			// 신고
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText(String.format(getStringRes(R.string.STR_top_screen_total_spam), StringUtil.formatCount(context, this.callObject.TOTAL_SPAM_CNT, false)));
			break;
		// Formats MY_SHARE_DATE with the same pattern as case 3 and shows the line without
		// checking for an empty date.
		case 12: // 내 안심 공유 번호
			if (this.callObject == null) {
				return;
			}
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText(StringUtil.formatDate(this.callObject.MY_SHARE_DATE, "yyyy. MM. dd") + " " + getStringRes(R.string.STR_my_share_saved_date));
			break;
		// Address, then public name, else a fixed share-keyword information text; unlike case 9 it
		// never hides the line.
		case 13:
			if (!StringUtil.isEmpty(this.callObject.ADDR_NM)) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.ADDR_NM);
			} else if (!StringUtil.isEmpty(this.callObject.PH_PUB_NM)) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.PH_PUB_NM);
			} else {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(getStringRes(R.string.STR_user_sharekeyword_infomation));
			}
			break;
		// With more than one ShareItem, shows the second item's SHARE_INFO. Otherwise it falls
		// back to the address, the public name, or a fixed user-share text.
		case 14:
			LogUtil.info(this.logTag, "setBottomTextView midPos : " + bottom_index);
			LogUtil.info(this.logTag, "scidObject.ShareItem.size : " + this.callObject.ShareItem.size());
			if (this.callObject.ShareItem.size() > 1) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.ShareItem.get(1).get("SHARE_INFO"));
			} else if (!StringUtil.isEmpty(this.callObject.ADDR_NM)) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.ADDR_NM);
			} else if (!StringUtil.isEmpty(this.callObject.PH_PUB_NM)) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.PH_PUB_NM);
			} else {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(getStringRes(R.string.STR_user_share_infomation));
			}
			break;
		// Fixed spam-index warning text, shown for every record in this case.
		case 15:
			bottomTextView.setVisibility(View.VISIBLE);
			bottomTextView.setText(getStringRes(R.string.STR_top_screen_warning_spam_ix));
			break;
		// USER_INTRO when present, else the no-data text; the line is never hidden here.
		case 16: // 사용자 정보
			if (!StringUtil.isEmpty(this.callObject.USER_INTRO)) {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.USER_INTRO);
			} else {
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(getStringRes(R.string.STR_who_noData_newTheme));
			}
			break;
		// PH_PUB_NM is hidden while isFirstDisplay is set and shown on later displays; with no
		// public name the line is hidden.
		case 20:
			if (!StringUtil.isEmpty(this.callObject.PH_PUB_NM)) {
				if (this.callObject.isFirstDisplay) { // 첫설치후 처음 표기이면...
					bottomTextView.setVisibility(View.GONE);
				} else {
					bottomTextView.setVisibility(View.VISIBLE);
					bottomTextView.setText(this.callObject.PH_PUB_NM);
				}
			} else {
				bottomTextView.setVisibility(View.GONE);
			}
			break;
		// Fallback chain for unclassified records: address, then public name, then either hide
		// (for SHOW_TYPE_HIDE_NO_DATA) or the no-data text.
		case 17:
		case 18:
		case 19:
		case 99: // 미판단
			if(!StringUtil.isEmpty(this.callObject.ADDR_NM)){
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.ADDR_NM);
			}else if(!StringUtil.isEmpty(this.callObject.PH_PUB_NM)){
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(this.callObject.PH_PUB_NM);
			}else if(showType==Constants.SHOW_TYPE_HIDE_NO_DATA){
				bottomTextView.setVisibility(View.GONE);
			}else{
				bottomTextView.setVisibility(View.VISIBLE);
				bottomTextView.setText(getStringRes(R.string.STR_who_noData_newTheme));
			}
			break;
		// Any number outside the listed cases, such as a negative index, hides the line.
		default:
			bottomTextView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Formats TOTAL_SAFE_CNT with StringUtil.formatCount and places it in the total-safe format
	 * string. Does nothing without a record.
	 */
	protected void showSafeCount(TextView bottomTextView) {
		if (this.callObject == null) {
			return;
		}
		bottomTextView.setVisibility(View.VISIBLE);
		bottomTextView.setText(String.format(getStringRes(R.string.STR_top_screen_total_safe), StringUtil.formatCount(context, this.callObject.TOTAL_SAFE_CNT, false)));
	}

	/**
	 * Same as showSafeCount, but with TOTAL_SPAM_CNT and the total-spam format string.
	 */
	protected void showSpamCount(TextView bottomTextView) {
		if (this.callObject == null) {
			return;
		}
		// 신고
		bottomTextView.setVisibility(View.VISIBLE);
		bottomTextView.setText(String.format(getStringRes(R.string.STR_top_screen_total_spam), StringUtil.formatCount(context, this.callObject.TOTAL_SPAM_CNT, false)));
	}

	/**
	 * Fills the two badge lines for a classification index and hides bottomLayout when nothing
	 * applies. Both text views are first made visible with empty text, so nothing from an earlier
	 * record remains. A null callObject routes to 99, which falls to the default and hides the
	 * row. Indexes 6, 7 and 20 have no case here and are hidden too, unlike in
	 * setBottomLayoutWithIcon.
	 */
	public void setBottomLayout(int bottom_layout_index, LinearLayout bottomLayout, TextView top_layout_tv01, TextView top_layout_tv02) {
		bottomLayout.setVisibility(View.VISIBLE);
		top_layout_tv01.setVisibility(View.VISIBLE);
		top_layout_tv01.setText("");
		top_layout_tv02.setVisibility(View.VISIBLE);
		top_layout_tv02.setText("");

		switch (this.callObject == null ? 99 : bottom_layout_index) {
		case 0:
			hideTopView2(bottomLayout);
			break;
		// Priority order: own safe number, own spam, share keyword, first ShareItem, report
		// counts, block count, then hide. Example: no own flags, no share data, spam 0, safe 3
		// gives a single safe line from showSpamOrSafeCount.
		case 1:
			if (this.callObject.isMySafeNumber) {
				showMySafeNumber(top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.isMySpam) {
				// 내 스팸
				showMySpamNumber(top_layout_tv01, top_layout_tv02);
			} else if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.TOTAL_SPAM_CNT > 0 || this.callObject.TOTAL_SAFE_CNT > 0) {
				showSpamOrSafeCount(top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}

			break;
		// Only share data is shown; anything else hides the row.
		case 2:
		case 3:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {

				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		// Case 1's chain without the own-number checks.
		case 4:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.TOTAL_SPAM_CNT > 0 || this.callObject.TOTAL_SAFE_CNT > 0) {
				showSpamOrSafeCount(top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		// Own-number flags, report counts and block count, but no share data.
		case 5:
			if (this.callObject.isMySafeNumber) {
				showMySafeNumber(top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.isMySpam) {
				// 내 스팸
				showMySpamNumber(top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.TOTAL_SPAM_CNT > 0 || this.callObject.TOTAL_SAFE_CNT > 0) {
				showSpamOrSafeCount(top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		// Share data, then block count; report counts are not considered here.
		case 8:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		case 9:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		case 10:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.TOTAL_SAFE_CNT > 0) {
				// With only safe reports, a single safe-count line goes in the second view and the
				// first view is hidden.
				top_layout_tv01.setVisibility(View.GONE);
				top_layout_tv02.setVisibility(View.VISIBLE);
				top_layout_tv02.setText(getStringRes(R.string.STR_recent_detail_safe) + " " + String.format(getStringRes(R.string.COMP_endatv_time_count), StringUtil.formatCount(context, this.callObject.TOTAL_SAFE_CNT, false)));
				setSafeColor(top_layout_tv02);
				setTextSizeDip(top_layout_tv02, 12);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		case 11:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		// For these indexes only the block count can appear.
		case 12: // 내 안심 공유 번호
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		default:
			hideTopView2(bottomLayout);
			break;
		}

	}

	/**
	 * Variant of setBottomLayout that also makes iconView visible for share-data results and
	 * handles 5, 6, 7 and 20 together. It does not clear the text of the two views first and never
	 * hides iconView. Earlier text and icon state therefore stay unless a branch overwrites them.
	 */
	public void setBottomLayoutWithIcon(int bottom_layout_index, LinearLayout bottomLayout, TextView top_layout_tv01, TextView top_layout_tv02, ImageView iconView) {
		bottomLayout.setVisibility(View.VISIBLE);
		top_layout_tv01.setVisibility(View.VISIBLE);
		top_layout_tv02.setVisibility(View.VISIBLE);

		switch (this.callObject == null ? 99 : bottom_layout_index) {
		case 0:
			hideTopView2(bottomLayout);
			break;
		case 1:
			if (this.callObject.isMySafeNumber) {
				showMySafeNumber(top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.isMySpam) {
				// 내 스팸
				showMySpamNumber(top_layout_tv01, top_layout_tv02);
			} else if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				// iconView is made visible only when share data is shown; other branches leave it
				// as it was.
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.TOTAL_SPAM_CNT > 0 || this.callObject.TOTAL_SAFE_CNT > 0) {
				showSpamOrSafeCount(top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}

			break;
		case 2:
		case 3:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		case 4:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.TOTAL_SPAM_CNT > 0 || this.callObject.TOTAL_SAFE_CNT > 0) {
				showSpamOrSafeCount(top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		// Own-number flags, report counts or block count, in that order, for all four indexes.
		case 5:
		case 6:
		case 7:
		case 20:
			if (this.callObject.isMySafeNumber) {
				showMySafeNumber(top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.isMySpam) {
				// 내 스팸
				showMySpamNumber(top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.TOTAL_SPAM_CNT > 0 || this.callObject.TOTAL_SAFE_CNT > 0) {
				showSpamOrSafeCount(top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		case 8:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);
			} else if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		case 9:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		case 10:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.TOTAL_SAFE_CNT > 0) {
				// Safe-only line, the same as setBottomLayout case 10, with no icon.
				top_layout_tv01.setVisibility(View.GONE);
				top_layout_tv02.setVisibility(View.VISIBLE);
				top_layout_tv02.setText(getStringRes(R.string.STR_recent_detail_safe) + " " + String.format(getStringRes(R.string.COMP_endatv_time_count), StringUtil.formatCount(context, this.callObject.TOTAL_SAFE_CNT, false)));
				setSafeColor(top_layout_tv02);
				setTextSizeDip(top_layout_tv02, 12);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		case 11:
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.shareKeyword.get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.ShareItem.size() > 0 && !StringUtil.isEmpty(this.callObject.ShareItem.get(0).get("SHARE_INFO"))) {
				iconView.setVisibility(View.VISIBLE);
				showShareInfo(this.callObject.ShareItem.get(0).get("SHARE_INFO"), top_layout_tv01, top_layout_tv02);

			} else if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		case 12: // 내 안심 공유 번호
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			if (this.callObject.BLOCK_CNT > 0) {
				// 차단
				showBlockCount(top_layout_tv01, top_layout_tv02);
			} else{
				hideTopView2(bottomLayout);
			}
			break;
		default:
			hideTopView2(bottomLayout);
			break;
		}
	}

	/**
	 * Logs and hides the row with GONE, so it takes no layout space.
	 */
	protected void hideTopView2(LinearLayout bottomLayout) {
		LogUtil.info(logTag, "hideTopView()");
		bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows only the second line: BLOCK_CNT joined directly to the block label, so a count of 3
	 * gives "3" followed by the label text. Custom themes use the cached main color; otherwise the
	 * color depends on the theme, and theme 46 or an unlisted index keeps the current color. Size
	 * is 12 dip, or 14 under theme 46.
	 */
	protected void showBlockCount(TextView top_layout_tv01, TextView top_layout_tv02) {
		top_layout_tv01.setVisibility(View.GONE);
		top_layout_tv02.setVisibility(View.VISIBLE);
		top_layout_tv02.setText(this.callObject.BLOCK_CNT + getStringRes(R.string.STR_block_reg_count));

		if (this.useSvgIcons) {
			setTextColorValue(top_layout_tv02, this.lastIconIndex);
		} else {
			switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
			case 40:
			case 41:
				setTextColorValue(top_layout_tv02, getColorRes(R.color.color_calltheme_v3_default_opacity));
				break;
			case 42:
			case 43:
				setTextColorValue(top_layout_tv02, getColorRes(R.color.color_calltheme_v3_white_default_sub));
				break;
			case 45:
				setTextColorValue(top_layout_tv02, getColorRes(R.color.color_calltheme_v3_vintage_default_sub));
				break;
			}
		}
		setTextSizeDip(top_layout_tv02, 12);
	}

	/**
	 * Puts the larger count first, colored as spam or safe. The smaller count goes in the second
	 * line with setSafeLastColor, but only if it is above 0, and ties go to spam. Example: spam 5,
	 * safe 2 gives a spam line then a safe line; spam 0, safe 3 gives only the safe line and
	 * leaves the second view untouched.
	 */
	protected void showSpamOrSafeCount(TextView top_layout_tv01, TextView top_layout_tv02) {
		if (this.callObject.TOTAL_SPAM_CNT >= this.callObject.TOTAL_SAFE_CNT) {
			top_layout_tv01.setVisibility(View.VISIBLE);
			top_layout_tv01.setText(getStringRes(R.string.STR_recent_detail_spam) + " " + String.format(getStringRes(R.string.COMP_endatv_time_count), StringUtil.formatCount(context, this.callObject.TOTAL_SPAM_CNT, false)));
			setSpamColor(top_layout_tv01);
			setTextSizeDip(top_layout_tv01, 12);

			if (this.callObject.TOTAL_SAFE_CNT > 0) {
				top_layout_tv02.setVisibility(View.VISIBLE);
				top_layout_tv02.setText(getStringRes(R.string.STR_recent_detail_safe) + " " + String.format(getStringRes(R.string.COMP_endatv_time_count), StringUtil.formatCount(context, this.callObject.TOTAL_SAFE_CNT, false)));
				setSafeLastColor(top_layout_tv02);
				setTextSizeDip(top_layout_tv02, 12);
			}
		} else {
			top_layout_tv01.setVisibility(View.VISIBLE);
			top_layout_tv01.setText(getStringRes(R.string.STR_recent_detail_safe) + " " + String.format(getStringRes(R.string.COMP_endatv_time_count), StringUtil.formatCount(context, this.callObject.TOTAL_SAFE_CNT, false)));
			setSafeColor(top_layout_tv01);
			setTextSizeDip(top_layout_tv01, 12);

			if (this.callObject.TOTAL_SPAM_CNT > 0) {
				top_layout_tv02.setVisibility(View.VISIBLE);
				top_layout_tv02.setText(getStringRes(R.string.STR_recent_detail_spam) + " " + String.format(getStringRes(R.string.COMP_endatv_time_count), StringUtil.formatCount(context, this.callObject.TOTAL_SPAM_CNT, false)));
				setSafeLastColor(top_layout_tv02);
				setTextSizeDip(top_layout_tv02, 12);
			}
		}
	}

	/**
	 * Shows the own-safe label in the second line only and removes the compound drawables from
	 * both views, so icons from an earlier state do not remain.
	 */
	protected void showMySafeNumber(TextView top_layout_tv01, TextView top_layout_tv02) {
		top_layout_tv01.setVisibility(View.GONE);
		top_layout_tv02.setVisibility(View.VISIBLE);
		top_layout_tv02.setText(getStringRes(R.string.STR_my_safe_number));
		top_layout_tv01.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		top_layout_tv02.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		setSafeColor(top_layout_tv02);
		setTextSizeDip(top_layout_tv02, 12);
	}

	/**
	 * Same layout as showMySafeNumber, with the my-spam label and the spam color.
	 */
	protected void showMySpamNumber(TextView top_layout_tv01, TextView top_layout_tv02) {
		top_layout_tv01.setVisibility(View.GONE);
		top_layout_tv02.setVisibility(View.VISIBLE);
		top_layout_tv02.setText(getStringRes(R.string.STR_my_spam_number1));
		top_layout_tv01.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		top_layout_tv02.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		setSpamColor(top_layout_tv02);
		setTextSizeDip(top_layout_tv02, 12);
	}

	/**
	 * Shows the share label in the first line and the share text in the second, each with a theme
	 * color and 12 dip. For custom themes the cached secondary and main colors then replace the
	 * theme colors.
	 */
	protected void showShareInfo(String shareInfo, TextView top_layout_tv01, TextView top_layout_tv02) {
		top_layout_tv01.setVisibility(View.VISIBLE);
		top_layout_tv01.setText(getStringRes(R.string.STR_share));
		switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
		case 40:
		case 41:
		case 46:
			this.setTextColorValue(top_layout_tv01, getColorRes(R.color.color_calltheme_v3_default_opacity));
			break;
		case 42:
		case 43:
			this.setTextColorValue(top_layout_tv01, getColorRes(R.color.color_calltheme_v3_white_default_sub));
			break;
		case 45:
			this.setTextColorValue(top_layout_tv01, getColorRes(R.color.color_calltheme_v3_vintage_default_sub));
			break;
		}
		setTextSizeDip(top_layout_tv01, 12);

		top_layout_tv02.setVisibility(View.VISIBLE);
		top_layout_tv02.setText(shareInfo);

		switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
		case 40:
		case 41:
		case 46:
			this.setTextColorValue(top_layout_tv02, getColorRes(R.color.color_calltheme_v3_default));
			break;
		case 42:
		case 43:
			this.setTextColorValue(top_layout_tv02, getColorRes(R.color.color_calltheme_v3_white_default_main));
			break;
		case 45:
			this.setTextColorValue(top_layout_tv02, getColorRes(R.color.color_calltheme_v3_vintage_default_main));
			break;
		}
		setTextSizeDip(top_layout_tv02, 12);

		if (this.useSvgIcons) {
			top_layout_tv01.setTextColor(this.lastCategory);
			top_layout_tv02.setTextColor(this.lastIconIndex);
		}
	}

	/**
	 * Classifies the call record into one display case, writes its main line into midText, stores
	 * the case with setMidPos and returns it. Branches are tested in order and the first match
	 * wins: emergency, international, own safe, own spam, PH_PUB_NM_TYPE 1, PUB_NM, spam, safe,
	 * share data, spam index, user name, address, block, public name, unclassified. Without a
	 * record it returns -1 and leaves midText untouched.
	 */
	public int setMidTextView(int oldSetPos, TextView midText) {
		if (this.callObject == null)
			return -1;
		int midPos = 0;

		midText.setVisibility(View.VISIBLE);

		// The formatted number is the default text. Cases 17, 18 and 19 keep it, and it also stays
		// for spam cases that have no detail text.
		midText.setText(StringUtil.formatPhoneNumber(context, this.callObject.SCH_PH));

		if (this.useSvgIcons) {
			midText.setTextColor(this.lastIconIndex);
		} else {
			switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
			case 40:
			case 41:
			case 46:
				this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_default));
				break;
			case 42:
			case 43:
				this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_white_default_main));
				break;
			case 45:
				this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_vintage_default_main));
				break;
			}
		}
		if (!StringUtil.isEmpty(this.callObject.EMG)) { // 긴급 전화번호
			// An emergency record keeps midPos 0 and shows the server-error text;
			// setBottomTextView case 0 then shows EMG itself.
			midText.setText(getStringRes(R.string.STR_call_server_error));
		} else if (this.callObject.PH_PUB_NM_TYPE == 2) { // 해외번호
			// replaceAll treats the international-number string plus "-" as a regular expression
			// and removes every match from PH_PUB_NM.
			midText.setText(this.callObject.PH_PUB_NM.replaceAll(getStringRes(R.string.STR_international_number).concat("-"), ""));
			midPos = 1;
		} else if (this.callObject.isMySafeNumber && (StringUtil.isEmpty(this.callObject.PUB_NM) || this.callObject.PH_PUB_NM_TYPE == 1)) { // 내 안심번호
			// Own safe number is chosen only when PUB_NM is empty or PH_PUB_NM_TYPE is 1;
			// otherwise later branches decide.
			midText.setText(getStringRes(R.string.STR_my_safe_number));
			setSafeColor(midText);
			midPos = 2;
		} else if (this.callObject.isMySpam && (StringUtil.isEmpty(this.callObject.PUB_NM) || this.callObject.PH_PUB_NM_TYPE == 1)) { // 내 스팸
			// Own spam shows MY_SPAM_INFO when present, otherwise the kind name looked up from
			// MY_SPAM_CODE, otherwise an empty string.
			String spamKind = "";

			if (!StringUtil.isEmpty(this.callObject.MY_SPAM_CODE)) {
				spamKind = (DataUtil.getSpamKindName(context, this.callObject.MY_SPAM_CODE));
			}

			midText.setText(!StringUtil.isEmpty(this.callObject.MY_SPAM_INFO) ? this.callObject.MY_SPAM_INFO : spamKind);
			setSpamColor(midText);

			midPos = 3; // 내 스팸입니다.
		} else if (this.callObject.PH_PUB_NM_TYPE == 1) { // 전화번호부 이 번호입니다.
			// Fixed text for PH_PUB_NM_TYPE 1, midPos 4.
			midText.setText(getStringRes(R.string.STR_phonebox_number_this));
			midPos = 4;
		} else if (!StringUtil.isEmpty(this.callObject.PUB_NM)) { // 자체 업체명 + 군부대 + 학교
			// LOGO_URL picks the sub-case: empty gives 5, ending in army/ gives 6, ending in
			// school/ gives 7, and any other URL gives 20.
			midText.setText(this.callObject.PUB_NM);

			if (StringUtil.isEmpty(this.callObject.LOGO_URL)) {
				midPos = 5; // 자체 업체명
			} else if (this.callObject.LOGO_URL.endsWith("army/")) {
				midPos = 6;
			} else if (this.callObject.LOGO_URL.endsWith("school/")) {
				midPos = 7;
			} else {
				// For case 20 on the first display, the text turns spam-colored and marquee; the
				// setSelected(true) call at the end is what lets the marquee scroll.
				if (this.callObject.isFirstDisplay) {
					midText.setTextColor(this.context.getResources().getColor(R.color.color_calltheme_v3_spam));
					midText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				}
				midPos = 20;
			}
		} else if (this.callObject.isMySpam || this.callObject.TOTAL_SPAM_CNT > 0 && this.callObject.TOTAL_SAFE_CNT == 0) { // 스팸

			// && binds tighter than ||, so this reads: isMySpam, or spam reports with no safe
			// reports. Example: spam 3, safe 0 lands here with midPos 8.
			setSpamColor(midText);

			if (!StringUtil.isEmpty(this.callObject.SPAM_ETC_VALUE)) {
				midText.setText(this.callObject.SPAM_ETC_VALUE);
			} else {
				if (this.callObject.SpamItem != null && this.callObject.SpamItem.size() > 0) {
					// The first SpamItem's CODE gives the kind name and its COUNT the count text,
					// joined with a space.
					String spamKind = (DataUtil.getSpamKindName(context, this.callObject.SpamItem.get(0).get("CODE")));
					String countText = StringUtil.formatCount(context, this.callObject.SpamItem.get(0).get("COUNT"), false) + context.getResources().getString(R.string.COMP_endatv_time_string);
					midText.setText(spamKind + " " + countText);
				}
			}
			midPos = 8; // 신고
		} else if (this.callObject.TOTAL_SPAM_CNT == 0 && this.callObject.TOTAL_SAFE_CNT > 0) {
			// Safe reports only: the safe label, the count and the count suffix, midPos 9.
			setSafeColor(midText);
			midText.setText(getStringRes(R.string.COMP_endatv_safety_reg) + " " + StringUtil.formatCount(context, this.callObject.TOTAL_SAFE_CNT, false) + getStringRes(R.string.COMP_endatv_time_string));
			midPos = 9;
		} else if (this.callObject.TOTAL_SPAM_CNT > 0 && this.callObject.TOTAL_SPAM_CNT >= this.callObject.TOTAL_SAFE_CNT) { // 신고

			// Mixed reports with spam at least equal to safe, for example spam 4 and safe 2, give
			// midPos 10. With share data the plain spam count is shown instead of detail text.
			setSpamColor(midText);
			if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO")) || this.callObject.ShareItem.size() > 0) {

				midText.setText(getStringRes(R.string.COMP_endatv_spam_dec) + " " + String.format(getStringRes(R.string.COMP_endatv_time_count), StringUtil.formatCount(context, this.callObject.TOTAL_SPAM_CNT, false)));
			} else if (!StringUtil.isEmpty(this.callObject.SPAM_ETC_VALUE)) {
				midText.setText(this.callObject.SPAM_ETC_VALUE);
			} else {
				if (this.callObject.SpamItem != null && this.callObject.SpamItem.size() > 0) {
					String spamKind = DataUtil.getSpamKindName(context, this.callObject.SpamItem.get(0).get("CODE"));
					String countText = StringUtil.formatCount(context, this.callObject.SpamItem.get(0).get("COUNT"), false) + context.getResources().getString(R.string.COMP_endatv_time_string);
					midText.setText(spamKind + " " + countText);
				}
			}
			midPos = 10;
		} else if (this.callObject.TOTAL_SAFE_CNT > 0 && this.callObject.TOTAL_SPAM_CNT < this.callObject.TOTAL_SAFE_CNT) {
			// Mixed reports with safe ahead, for example spam 1 and safe 4, give midPos 11.
			setSafeColor(midText);
			midText.setText(getStringRes(R.string.COMP_endatv_safety_reg) + " " + String.format(getStringRes(R.string.COMP_endatv_time_count), StringUtil.formatCount(context, this.callObject.TOTAL_SAFE_CNT, false)));
			midPos = 11;
		} else if (this.callObject.isMyShare) {
			midText.setText(callObject.MY_SHARE_INFO);
			midPos = 12;
		} else if (!StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO"))) {
			midText.setText(callObject.shareKeyword.get("SHARE_INFO"));
			midPos = 13;
		} else if (this.callObject.ShareItem.size() > 0) { // 사용자 공유정보입니다.
			midText.setText(this.callObject.ShareItem.get(0).get("SHARE_INFO"));
			midPos = 14;
		} else if (this.callObject.SPAM_IX >= 6) {
			// SPAM_IX of 8 or more uses array entry 4, and 6 or 7 uses entry 3, so the array needs
			// at least five entries. Theme 45 picks its own pair of color resources.
			String arraySpamix[] = context.getResources().getStringArray(R.array.STR_spam_level_Bot);

			if (AppSettings.getInstance().getWhowhoThemeSize(context) != 45) { // 기본일때
				if (this.callObject.SPAM_IX >= 8) {
					this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_default_spamix_4));
				} else if (this.callObject.SPAM_IX >= 6) {
					this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_default_spamix_5));
				}
			} else { // 빈티지일때
				if (this.callObject.SPAM_IX >= 8) {
					this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_vintage_spamix_5));
				} else if (this.callObject.SPAM_IX >= 6) {
					this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_vintage_spamix_4));
				}
			}
			if (this.callObject.SPAM_IX >= 8) {
				midText.setText(arraySpamix[4]);
			} else {
				midText.setText(arraySpamix[3]);
			}
			midPos = 15;
		} else if (!StringUtil.isEmpty(this.callObject.USER_NM)) { // 사용자 정보
			midText.setText(this.callObject.USER_NM);
			midPos = 16;
		} else if (!StringUtil.isEmpty(this.callObject.ADDR_NM)) {
			// Cases 17, 18 and 19 only set midPos; the formatted number from above stays as the
			// text.
			midPos = 17;
		} else if (this.callObject.BLOCK_CNT > 0) {
			midPos = 18;
		} else if (!StringUtil.isEmpty(this.callObject.PH_PUB_NM)) {
			midPos = 19;

		} else { // 미판단
			midText.setText(StringUtil.formatPhoneNumber(context, this.callObject.SCH_PH));
			midPos = 99;
		}

		// setSelected(true) is what makes a MARQUEE ellipsize scroll, and it is applied in every
		// case.
		midText.setSelected(true);
		// Stores the case on the record as well as returning it.
		this.callObject.setMidPos(midPos);
		LogUtil.info(this.logTag, "return midPos : " + midPos);
		return midPos;
	}

	/**
	 * Applies the theme spam color; for custom themes the cached main color then overrides it.
	 * Theme indexes without a case keep the current color.
	 */
	protected void setSpamColor(TextView midText) {
		switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
		case 40:
		case 41:
		case 46:
			this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_spam));
			break;
		case 42:
		case 43:
			this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_white_spam));
			break;
		case 45:
			this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_vintage_spam));
			break;
		}
		if (this.useSvgIcons) {
			midText.setTextColor(this.lastIconIndex);
		}
	}
	
	/**
	 * Color for the second, smaller count line: the cached secondary color for custom themes,
	 * otherwise a per-theme safe_last color.
	 */
	protected void setSafeLastColor(TextView text) {
		if (this.useSvgIcons) {
			text.setTextColor(this.lastCategory);
		} else {
			switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
			case 40:
			case 41:
			case 46:
				this.setTextColorValue(text, getColorRes(R.color.color_calltheme_v3_safe_last));
				break;
			case 42:
				this.setTextColorValue(text, getColorRes(R.color.color_calltheme_v3_white_safe_last));
				break;
			case 43:
				this.setTextColorValue(text, getColorRes(R.color.color_calltheme_v3_white_safe_last));
				break;
			case 45:
				this.setTextColorValue(text, getColorRes(R.color.color_calltheme_v3_vintage_safe_last));
				break;
			}
		}
	}

	/**
	 * Same pattern as setSpamColor, with safe colors; themes 42 and 43 use different resources
	 * here.
	 */
	protected void setSafeColor(TextView midText) {
		switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
		case 40:
		case 41:
		case 46:
			this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_safe));
			break;
		case 42:
			this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_white_safe));
			break;
		case 43:
			this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_whowho_safe));
			break;
		case 45:
			this.setTextColorValue(midText, getColorRes(R.color.color_calltheme_v3_vintage_safe));
			break;
		}
		if (this.useSvgIcons) {
			midText.setTextColor(this.lastIconIndex);
		}
	}

	/**
	 * Configures the call, SMS and three function buttons for the end-of-call row. A share-button
	 * emphasis style is derived from the record first. Icon sets are then picked by theme, and the
	 * record's status together with isMissed decides which buttons appear with which labels. Each
	 * button's tag must be a String, since it is cast and passed back to setButton. Always returns
	 * 1.
	 */
	protected int setBottomMenu(boolean isMissed, ImageTextButton btRealCall, ImageTextButton btRealSms, ImageTextButton btRealFnc01, ImageTextButton btRealFnc02, ImageTextButton btRealFuncSmishing) {
		LogUtil.info(this.logTag, "setBottomMenu(" + isMissed + ", " + btRealCall + ", " + btRealSms + ", " + btRealFnc01 + ", " + btRealFnc02 + ", " + btRealFuncSmishing + ")");
		LogUtil.info(this.logTag, "scidObject.isAddressNumber(" + this.callObject.isAddressNumber + ")");
		LogUtil.info(this.logTag, "scidObject.isMySafeNumber(" + this.callObject.isMySafeNumber + ")");
		LogUtil.info(this.logTag, "scidObject.isMySpam(" + this.callObject.isMySpam + ")");
		LogUtil.info(this.logTag, "isMissed(" + isMissed + ")");

		// 공유/신고 버튼의 강조 스타일을 정한다.
		int shareButtonStyle;
		// -1 means no emphasis, 1 emphasizes the share button and 0 the spam button. Own spam and
		// own safe numbers always get -1, and styleIndex 17, 18, 19 or 99 gives 1. Example: spam
		// 3, safe 0 gives 0, so the spam button uses the emphasized icon with style 1.
		if (this.callObject.isMySpam || this.callObject.isMySafeNumber) {
			shareButtonStyle = -1;
		} else if (styleIndex == 17 || styleIndex == 18 || styleIndex == 19 || styleIndex == 99) {
			shareButtonStyle = 1;
		} else if (this.callObject.TOTAL_SPAM_CNT > 0 && this.callObject.TOTAL_SAFE_CNT == 0) {
			shareButtonStyle = 0;
		} else if (this.callObject.TOTAL_SPAM_CNT == 0 && this.callObject.TOTAL_SAFE_CNT > 0) {
			shareButtonStyle = 1;
		} else if (this.callObject.TOTAL_SPAM_CNT > 0 && this.callObject.TOTAL_SPAM_CNT >= this.callObject.TOTAL_SAFE_CNT) {
			shareButtonStyle = 0;
		} else if (this.callObject.TOTAL_SPAM_CNT < this.callObject.TOTAL_SAFE_CNT && this.callObject.TOTAL_SAFE_CNT > 0
				|| !StringUtil.isEmpty(this.callObject.shareKeyword.get("SHARE_INFO")) || this.callObject.ShareItem.size() > 0 || this.callObject.SPAM_IX >= 6 || this.callObject.PH_PUB_NM_TYPE == 1 || this.callObject.PH_PUB_NM_TYPE == 2) {
			// Safe ahead, share data, SPAM_IX of 6 or more, or PH_PUB_NM_TYPE 1 or 2 all lead to
			// share emphasis.
			shareButtonStyle = 1;
		} else {
			shareButtonStyle = -1;
		}

		// Indexes used below: 0 call, 1 SMS, 2 share, 3 block, 4 spam or spam undo, 5 clear safe.
		// The emphasized arrays hold share at 0 and spam at 1.
		int resIds[] = { R.drawable.call_end_ic_01_bl, R.drawable.call_end_ic_02_bl, R.drawable.call_end_ic_03_bl, R.drawable.call_end_ic_04_bl, R.drawable.call_end_ic_05_bl, R.drawable.call_end_ic_06_bl, R.drawable.call_end_ic_07_bl };

		int resIds_na[] = { R.drawable.call_end_ic_01_na, R.drawable.call_end_ic_02_na, R.drawable.call_end_ic_03_na, R.drawable.call_end_ic_04_na, R.drawable.call_end_ic_05_na, R.drawable.call_end_ic_06_na, R.drawable.call_end_ic_07_na };

		int resIds_ww[] = { R.drawable.call_end_ic_01_ww, R.drawable.call_end_ic_02_ww, R.drawable.call_end_ic_03_ww, R.drawable.call_end_ic_04_ww, R.drawable.call_end_ic_05_ww, R.drawable.call_end_ic_06_ww, R.drawable.call_end_ic_07_ww };

		int resIds_em_na[] = { R.drawable.call_end_ic_03_em_na, R.drawable.call_end_ic_05_em_na };

		int resIds_em_ww[] = { R.drawable.call_end_ic_03_em_ww, R.drawable.call_end_ic_05_em_ww };

		int resIds_em_vi[] = { R.drawable.call_end_ic_03_em_vi, R.drawable.call_end_ic_05_em_vi };

		// resIds_ww ends up as the normal icon set used below. Themes 40 and 46 get the _bl set,
		// 43 and 45 keep the _ww set, and every other index, including 41 and 42, gets the _na
		// set. The emphasized set is _em_ww for 43, _em_vi for 45 and _em_na otherwise.
		switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
		case 40:
		case 46:
			resIds_ww = resIds;
			break;
		case 43:
			resIds_em_na = resIds_em_ww;
			break;
		case 45:
			resIds_em_na = resIds_em_vi;
			break;
		default:
			resIds_ww = resIds_na;
			break;
		}

		// 전화 문자 버튼은 무조건 있다.
		btRealCall.setButton((String) btRealCall.getTag(), resIds_ww[0], getStringRes(R.string.end_bt_call));
		// Call and SMS are set for every record; the other three buttons are set or hidden in the
		// branches below.
		btRealSms.setButton((String) btRealSms.getTag(), resIds_ww[1], getStringRes(R.string.end_bt_sms));

		// A saved contact shows only call and SMS.
		if (this.callObject.isAddressNumber) { // 연락처이면
			LogUtil.info(this.logTag, "연락처 저장(전화 + 문자)");

			btRealFnc01.setVisibility(View.GONE);
			btRealFnc02.setVisibility(View.GONE);
			btRealFuncSmishing.setVisibility(View.GONE);
		} else if (this.callObject.isMySafeNumber && isMissed) {
			LogUtil.info(this.logTag, "내안심 + 부재중전화(전화 + 문자 + 안심해제)");

			// Own safe and missed: clear-safe goes in the first slot. shareButtonStyle is -1 for
			// own safe or own spam numbers, so the branches for those always pick the plain icons.
			btRealFnc01.setButton((String) btRealFnc01.getTag(), resIds_ww[5], getStringRes(R.string.STR_clear_safe));

			btRealFnc02.setVisibility(View.GONE);
			btRealFuncSmishing.setVisibility(View.GONE);
		} else if (this.callObject.isMySafeNumber && !isMissed) {
			LogUtil.info(this.logTag, "내안심 + 종료(전화 + 문자 + 공유 + 안심해제)");

			// Own safe after a finished call: share in the first slot, then clear-safe.
			btRealFnc01.setButtonStyled((String) btRealFnc01.getTag(), shareButtonStyle == 1 ? resIds_em_na[0] : resIds_ww[2], getStringRes(R.string.end_bt_share), shareButtonStyle == 1 ? 2 : 0);

			btRealFnc02.setButton((String) btRealFnc02.getTag(), resIds_ww[5], getStringRes(R.string.STR_clear_safe));

			btRealFuncSmishing.setVisibility(View.GONE);

		} else if (this.callObject.isMySpam && isMissed) { // 내스팸 + 부재중전화
			// Own spam and missed: block when isBlockEnabled allows it, then spam undo.
			LogUtil.info(this.logTag, "내스팸 + 부재중전화");
			
			if (isBlockEnabled()) {
				btRealFnc01.setButton((String) btRealFnc01.getTag(), resIds_ww[3], getStringRes(R.string.end_bt_block));
			} else {
				btRealFnc01.setVisibility(View.GONE);
			}

			btRealFnc02.setButtonStyled((String) btRealFnc02.getTag(), shareButtonStyle == 0 ? resIds_em_na[1] : resIds_ww[4], getStringRes(R.string.end_bt_spam_undo), 
					shareButtonStyle == 0 ? 1 : 0);

			btRealFuncSmishing.setVisibility(View.GONE);

		} else if (this.callObject.isMySpam && !isMissed) { // 내스팸 + 종료
			// Own spam after a finished call: share, block when allowed, and spam undo in the
			// third slot.
			LogUtil.info(this.logTag, "내스팸 + 종료");
						
			btRealFnc01.setButtonStyled((String) btRealFnc01.getTag(), shareButtonStyle == 1 ? resIds_em_na[0] : resIds_ww[2], getStringRes(R.string.end_bt_share),
					shareButtonStyle == 1 ? 2 : 0);

			if (isBlockEnabled()) {
				btRealFnc02.setButton((String) btRealFnc02.getTag(), resIds_ww[3], getStringRes(R.string.end_bt_block));
			} else {
				btRealFnc02.setVisibility(View.GONE);
			}

			btRealFuncSmishing.setButtonStyled((String) btRealFuncSmishing.getTag(), shareButtonStyle == 0 ? resIds_em_na[1] : resIds_ww[4], getStringRes(R.string.end_bt_spam_undo),
					shareButtonStyle == 0 ? 1 : 0);

		} else if (isMissed) { // 부재중전화
			// Missed call otherwise: only the block button, and only when allowed.
			LogUtil.info(this.logTag, "부재중");
			
			// 차단 버튼을 사용할 수 있는 경우만 버튼을 보여준다.
			if (isBlockEnabled()) {
				btRealFnc01.setButton((String) btRealFnc01.getTag(), resIds_ww[3], getStringRes(R.string.end_bt_block));
			} else {
				btRealFnc01.setVisibility(View.GONE);
			}

			btRealFnc02.setVisibility(View.GONE);
			btRealFuncSmishing.setVisibility(View.GONE);
		} else { // 종료 및 나머지 상황
			// Every remaining case gets share, block when allowed, and spam report. Each styled
			// button switches to the emphasized icon when shareButtonStyle selects it.
			LogUtil.info(this.logTag, "종료 (및 나머지 상황)");

			btRealFnc01.setButtonStyled((String) btRealFnc01.getTag(), shareButtonStyle == 1 ? resIds_em_na[0] : resIds_ww[2], getStringRes(R.string.end_bt_share),
					shareButtonStyle == 1 ? 2 : 0);

			// 차단 버튼을 사용할 수 있는 경우만 버튼을 보여준다.
			if (isBlockEnabled()) {
				btRealFnc02.setButton((String) btRealFnc02.getTag(), resIds_ww[3], getStringRes(R.string.end_bt_block));
			} else {
				btRealFnc02.setVisibility(View.GONE);
			}

			btRealFuncSmishing.setButtonStyled((String) btRealFuncSmishing.getTag(), shareButtonStyle == 0 ? resIds_em_na[1] : resIds_ww[4], getStringRes(R.string.end_bt_spam), 
					shareButtonStyle == 0 ? 1 : 0);
		}

		// The return value is fixed at 1 on every path.
		return 1;
	}

	/**
	 * 차단 버튼을 사용할 수 있는지 확인한다.
	 */
	protected boolean isBlockEnabled() {
		// Block is available when the EndTheme service is running. It is also available when the
		// SmsTheme service is running and either the SDK is below KITKAT or
		// CommonUtil.isDefaultDialerOnApi24 returns true. Every other case gives false.
		if (CommonUtil.isServiceRunning(context, EndTheme.class.getName())) {
			return true;
		}
		if (CommonUtil.isServiceRunning(context, SmsTheme.class.getName())) {
			if (CommonUtil.getSdkVersion() < Build.VERSION_CODES.KITKAT) {
				return true;
			}

			if (CommonUtil.isDefaultDialerOnApi24(context)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Chooses the caller image in priority order: ad image URL, server user image, contact photo.
	 * With none of these the photo view is left as it is. The name line shows
	 * AddressUtil.getDisplayName for SCH_PH, and the dual-SIM info views are hidden.
	 */
	protected void setPhotoAndName(SVGImageView svgImageView, TextView tvName, LinearLayout llDualInfo, TextView tvDualName) {
		if (this.callObject == null) {
			return;
		}
		if (this.getAdsBehavior() != null && !StringUtil.isEmpty(this.getAdsBehavior().szIMG_URL)) {
			// clearContent runs before the ad URL is set, so earlier content does not show while
			// the ad image loads.
			svgImageView.clearContent();
			svgImageView.setAdURL(this.getAdsBehavior().szIMG_URL);
		} else if (!StringUtil.isEmpty(this.callObject.USER_IMG)) {
			// USER_IMG is appended to Constants.imageServerUrl to form the image address.
			svgImageView.setAdURL(Constants.imageServerUrl + this.callObject.USER_IMG);
		} else {
			// Only contacts whose photo id is above 0 get a contact photo; the id is looked up
			// again for each use below.
			if (AddressUtil.getContactIdWithPhoto(this.context, this.callObject.SCH_PH) > 0) {
				LogUtil.info("ASMITH", "photo_ID : " + AddressUtil.getContactIdWithPhoto(this.context, this.callObject.SCH_PH));
				Bitmap ret = null;
				if (this.context != null) {
					// The retry loader runs only when there is a context and a non-empty number.
					// If it yields null, getContactPhoto with false is the second attempt.
					if (!StringUtil.isEmpty(this.callObject.SCH_PH)) {
						ret = AddressUtil.getContactPhotoWithRetry(this.context, AddressUtil.getContactIdWithPhoto(this.context, this.callObject.SCH_PH));
					}
				}
				if (ret == null) {
					ret = AddressUtil.getContactPhoto(this.context, AddressUtil.getContactIdWithPhoto(this.context, this.callObject.SCH_PH), false);
				}

				if (ret != null) {
					svgImageView.setImageBitmap(ret);
				} else {
					// When both attempts fail, a fallback icon is shown: the theme image for
					// custom themes, otherwise an SVG drawable chosen by theme index. Unlisted
					// indexes leave the view unchanged.
					if (this.useSvgIcons) {
						ThemeDrawableLoader.getInstance().loadImage(context, svgImageView.getIvIcon(), "theme_call_info_ic_05");
					} else {
						switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
						case 40:
						case 41:
						case 46:
							svgImageView.setImageResource(R.drawable.svg_call_info_ic_05);
							break;
						case 42:
						case 43:
							svgImageView.setImageResource(R.drawable.svg_call_info_ic_05_w);
							break;
						case 45:
							svgImageView.setImageResource(R.drawable.svg_call_info_ic_05_v);
							break;
						}

					}
				}
			}
		}

		// Custom themes use the cached main color, and any index without a case uses the default
		// main color.
		tvName.setText(AddressUtil.getDisplayName(this.context, this.callObject.SCH_PH));
		if (this.useSvgIcons) {
			tvName.setTextColor(this.lastIconIndex);
		} else {
			switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
			case 40:
			case 41:
			case 46:
				this.setTextColorValue(tvName, this.context.getResources().getColor(R.color.color_calltheme_v3_default));
				break;
			case 42:
				this.setTextColorValue(tvName, this.context.getResources().getColor(R.color.color_calltheme_v3_white_default_main));
				break;
			case 43:
				this.setTextColorValue(tvName, this.context.getResources().getColor(R.color.color_calltheme_v3_whowho_default_main));
				break;
			case 45:
				this.setTextColorValue(tvName, this.context.getResources().getColor(R.color.color_calltheme_v3_vintage_default_main));
				break;
			default:
				this.setTextColorValue(tvName, this.context.getResources().getColor(R.color.color_calltheme_v3_default));
				break;
			}
		}
		llDualInfo.setVisibility(View.GONE);
		tvDualName.setVisibility(View.GONE);
	}

	/**
	 * Shows the saved memo for SCH_PH, or hides the memo strip when there is none or the memo
	 * notification setting is off. The text is built as [headline], then the suggestion from
	 * Memo.getShowMemo(10), then the memo, each followed by a space when present. Example:
	 * headline A, no suggestion and memo B give "[A] B ".
	 */
	protected void setMemoView(RelativeLayout rlData, LinearLayout llMemoView, TextView tvMemo) {
		if (this.callObject == null) {
			return;
		}
		final JSONObject memoJson = DbHelper.getInstance(this.context).getMemo(this.callObject.SCH_PH);
		// In the hidden case, the top_screen_top_round drawable's color is set to defaultBgColor
		// before the views are hidden.
		if (StringUtil.isEmpty(memoJson) || !AppSettings.getInstance().getSetMemoNoty(this.context)) {
			((GradientDrawable) context.getResources().getDrawable(R.drawable.top_screen_top_round)).setColor(defaultBgColor);
			llMemoView.setVisibility(View.GONE);
			tvMemo.setVisibility(View.GONE);
		} else {
			llMemoView.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(memoJson)) {

				tvMemo.setVisibility(View.VISIBLE);

				JsonUtil.getString(memoJson, "DATES", "");
				String headline = JsonUtil.getString(memoJson, "HEADLINE", "");
				String memo = JsonUtil.getString(memoJson, "MEMO", "");
				String suggest = null;
				// Memo builds its own display text from the same JSON; 10 is passed through to
				// getShowMemo as is.
				suggest = new Memo(this.context, memoJson).getShowMemo(10);

				String showMemo = "";
				if (!StringUtil.isEmpty(headline)) {
					showMemo += "[" + headline + "] ";
				} else {
					showMemo += "";
				}

				if (!StringUtil.isEmpty(suggest)) {
					showMemo += suggest + " ";
				} else {
					showMemo += "";
				}
				if (!StringUtil.isEmpty(memo)) {
					showMemo += memo + " ";
				} else {
					showMemo += "";
				}
				tvMemo.setText(showMemo);
			} else {
				tvMemo.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Turns the info area into a network-failure state with a retry button. It hides the progress
	 * views and the badge row, themes the icon, message and retry button, and picks the message
	 * from the current connection. No connection gives the instability text; a connection gives
	 * the server-delay text.
	 */
	protected void setNetworkFailView(boolean isFirstDisplay, final LinearLayout lltft, final TextView video_iv_reflash, final SVGImageView video_iv_icon, View llNetworkFailProgressBar, TextView video_tv_networkfail) {
		video_iv_icon.setProgressVisibility(View.GONE);
		llNetworkFailProgressBar.setVisibility(View.GONE);

		hideTopView2(lltft);

		if (this.useSvgIcons) {
			video_iv_icon.setImageResource(R.drawable.svg_call_info_ic_notspot);
			themeResources.setImageColor(video_iv_icon.getIvIcon(), "CallTextMain");
			themeResources.setTextColor(video_tv_networkfail, "CallTextMain");

			ImageUtil.setBackgroundResourceCompat(this.context, video_iv_reflash, R.drawable.svg_call_info_btn_notspot);
			themeResources.setDrawableColor(video_iv_reflash.getBackground(), "CallTextMain");
			themeResources.setTextColor(video_iv_reflash, "CallTextMain");
			// The left padding is 20 dp converted to pixels, while the other three values are raw
			// pixels.
			video_iv_reflash.setPadding(ImageUtil.dpToPx(this.context, 20), 5, 15, 5);
		} else {
			switch (AppSettings.getInstance().getWhowhoThemeSize(context)) {
			case 40:
			case 46:
				video_iv_icon.setImageResource(R.drawable.call_tit_ic_05);
				this.setTextColorValue(video_tv_networkfail, getColorRes(R.color.color_calltheme_v3_default));
				video_iv_reflash.setBackgroundResource(R.drawable.s_btn_refresh_scid_get_default);
				break;
			case 41:
				video_iv_icon.setImageResource(R.drawable.call_tit_ic_05);
				this.setTextColorValue(video_tv_networkfail, getColorRes(R.color.color_calltheme_v3_default));
				video_iv_reflash.setBackgroundResource(R.drawable.s_btn_refresh_scid_get_default);
				break;
			case 42:
				video_iv_icon.setImageResource(R.drawable.call_tit_ic_w_05);
				this.setTextColorValue(video_tv_networkfail, getColorRes(R.color.color_calltheme_v3_white_default_main));
				video_iv_reflash.setBackgroundResource(R.drawable.s_btn_refresh_scid_get_white);
				break;
			case 43:
				video_iv_icon.setImageResource(R.drawable.call_tit_ic_w_05);
				this.setTextColorValue(video_tv_networkfail, getColorRes(R.color.color_calltheme_v3_white_default_main));
				video_iv_reflash.setBackgroundResource(R.drawable.s_btn_refresh_scid_get_white);
				break;
			case 45:
				video_iv_icon.setImageResource(R.drawable.call_tit_ic_v_05);
				this.setTextColorValue(video_tv_networkfail, getColorRes(R.color.color_calltheme_v3_vintage_default_main));
				video_iv_reflash.setBackgroundResource(R.drawable.s_btn_refresh_scid_get_vintage);
				break;
			}

			Drawable drawable = context.getResources().getDrawable(R.drawable.callend_btn_re);
			video_iv_reflash.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			this.setTextColorValue(video_iv_reflash, getColorRes(R.color.color_calltheme_v3_default));
			video_iv_reflash.setCompoundDrawablePadding((int) context.getResources().getDimension(R.dimen.top_screen_network_fail_drawable_padding));
			// All four padding values here are raw pixels, not dp.
			video_iv_reflash.setPadding(15, 5, 15, 5);
		}

		video_tv_networkfail.setPadding(0, 0, 0, ImageUtil.dpToPx(this.context, 5));

		// The message is chosen when this method runs and is not updated if connectivity changes
		// later.
		if (!CommonUtil.isNetworkConnected(context)) {

			video_tv_networkfail.setText(getStringRes(R.string.NET_network_instability));
		} else {

			video_tv_networkfail.setText(getStringRes(R.string.NET_server_delay_error));
		}
		video_iv_icon.setText("");

		setTextSizeDip(video_tv_networkfail, 15);

		// lltft was already hidden by hideTopView2 above; this sets GONE on it again.
		lltft.setVisibility(View.GONE);
		video_iv_reflash.setText(getStringRes(R.string.STR_retry_scid_get));
		video_iv_reflash.setVisibility(View.VISIBLE);

		// WRAP_CONTENT in both directions sizes the retry button to its text and drawable, and
		// setLayoutParams makes the change take effect.
		ViewGroup.LayoutParams params = video_iv_reflash.getLayoutParams();
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		video_iv_reflash.setLayoutParams(params);
		video_iv_reflash.setGravity(Gravity.CENTER_VERTICAL);
		// getDimension returns pixels, so isDimens true applies the size in COMPLEX_UNIT_PX; the
		// int cast drops any fraction.
		setTextSizeWithUnit(video_iv_reflash, (int) context.getResources().getDimension(R.dimen.top_screen_network_fail_text_size), true);
	}

	/**
	 * Resolves a string resource through the instance context.
	 */
	protected String getStringRes(int resId) {
		return this.context.getString(resId);
	}

	/**
	 * Resolves a color resource through the instance context as an ARGB int.
	 */
	protected int getColorRes(int resId) {
		return this.context.getResources().getColor(resId);
	}

	/**
	 * Sets the size in dip, adding 2 under theme 46, so 12 becomes 14. Every size set through this
	 * helper grows together under that theme.
	 */
	protected void setTextSizeDip(TextView textView, int size) {
		int font_size = size;
		if (AppSettings.getInstance().getWhowhoThemeSize(context) == 46) {
			font_size = font_size + 2;
		}

		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, font_size);
	}

	/**
	 * With isDimens true the size is taken as pixels, as getDimension returns. With false it is
	 * dip, without the theme 46 increase that setTextSizeDip adds.
	 */
	protected void setTextSizeWithUnit(TextView textView, int size, boolean isDimens) {
		if (isDimens) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		} else {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
	}

	/**
	 * The themed text colors in this class go through this method; it is protected and not final,
	 * so a subclass can change how colors are applied.
	 */
	protected void setTextColorValue(TextView textView, int color) {
		textView.setTextColor(color);
	}
}
