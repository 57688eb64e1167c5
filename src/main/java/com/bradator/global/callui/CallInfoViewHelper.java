/*
 * Picks the icon, optional label and label color that stand for a call's classification, and
 * applies them to a plain ImageView, an SVGImageView or a RemoteViews. The constructor and bind
 * store the context and call object and resolve a call type through CallTypeResolver into
 * styleIndex; the public methods, though, take the call type as a parameter. Each path runs the
 * call type through a switch: the theme paths build a theme drawable key, while the SVG and
 * RemoteViews paths choose a slot in the icon and tint arrays below. When a season event flag is
 * on, or for call type 20, the icon can come from a URL instead. updateSvgView and
 * updateRemoteViews read the context field, so a constructor or bind must have set it first.
 */
package com.bradator.global.callui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bradator.global.R;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.ConfigUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.SVGImageView;

/**
 * Subclasses decide style through resolveStyle; the icon and tint tables are per-instance fields,
 * so each helper builds its own copies.
 */
public abstract class CallInfoViewHelper {

    /**
     * Values for the viewtype argument; setSvgIcon compares viewtype only against TYPE_CALL_INFO.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CALL_INFO = 1;
    /**
     * Log tag used by setImage when a theme icon load reports success.
     */
    protected final String TAG = "UIHelper";

    public static final int UNKNOWN_INDEX = 999;

    /**
     * Set by both constructors and by bind; updateSvgView and updateRemoteViews use this field
     * rather than any context argument.
     */
    protected Context context = null;
    /**
     * Kept for subclasses; the icon methods take their SCIDObject as a separate item argument.
     */
    protected SCIDObject callObject = null;
    /**
     * Call type from CallTypeResolver, recomputed on every bind.
     */
    protected int styleIndex = 0;
    protected int lastIconIndex = -1;
    protected int lastCategory = -1;
    protected int lastSlot = -1;
    /**
     * Only when true, and the view is not TYPE_CALL_INFO, does setSvgIcon try theme drawables
     * before the bundled SVG sets.
     */
    protected boolean useSvgIcons = false;

    // SVG 아이콘
    int[] defaultCallInfoIcons = new int[]{
            R.drawable.svg_default_call_info_ic_01,
            R.drawable.svg_default_call_info_ic_02,
            R.drawable.svg_default_call_info_ic_03,
            R.drawable.svg_default_call_info_ic_04,
            R.drawable.svg_default_call_info_ic_05,
            R.drawable.svg_default_call_info_ic_06,
            R.drawable.svg_default_call_info_ic_07,
            R.drawable.svg_default_call_info_ic_08,
            R.drawable.svg_default_call_info_ic_09,
            R.drawable.svg_default_call_info_ic_10,
    };

    /**
     * White variant of the ten-slot default set, read only by updateRemoteViews; slot order
     * matches defaultCallInfoIcons.
     */
    int[] defaultCallInfoIconsWhite = new int[]{
            R.drawable.svg_default_call_info_ic_01_w,
            R.drawable.svg_default_call_info_ic_02_w,
            R.drawable.svg_default_call_info_ic_03_w,
            R.drawable.svg_default_call_info_ic_04_w,
            R.drawable.svg_default_call_info_ic_05_w,
            R.drawable.svg_default_call_info_ic_06_w,
            R.drawable.svg_default_call_info_ic_07_w,
            R.drawable.svg_default_call_info_ic_08_w,
            R.drawable.svg_default_call_info_ic_09_w,
            R.drawable.svg_default_call_info_ic_10_w,
    };

    /**
     * Grey counterpart with the same ten-slot layout.
     */
    int[] defaultCallInfoIconsGrey = new int[]{
            R.drawable.svg_default_call_info_ic_01_g,
            R.drawable.svg_default_call_info_ic_02_g,
            R.drawable.svg_default_call_info_ic_03_g,
            R.drawable.svg_default_call_info_ic_04_g,
            R.drawable.svg_default_call_info_ic_05_g,
            R.drawable.svg_default_call_info_ic_06_g,
            R.drawable.svg_default_call_info_ic_07_g,
            R.drawable.svg_default_call_info_ic_08_g,
            R.drawable.svg_default_call_info_ic_09_g,
            R.drawable.svg_default_call_info_ic_10_g,
    };


    /**
     * The call-info and recent-detail sets add slot 10, which is read only for callType 21 when
     * the chosen set has that slot.
     */
    int[] callInfoIcons = new int[]{
            R.drawable.svg_call_info_ic_01,
            R.drawable.svg_call_info_ic_02,
            R.drawable.svg_call_info_ic_03,
            R.drawable.svg_call_info_ic_04,
            R.drawable.svg_call_info_ic_05,
            R.drawable.svg_call_info_ic_06,
            R.drawable.svg_call_info_ic_07,
            R.drawable.svg_call_info_ic_08,
            R.drawable.svg_call_info_ic_09,
            R.drawable.svg_call_info_ic_10,
            R.drawable.svg_call_info_ic_11,
    };

    /**
     * Call-info set chosen by updateSvgView for theme sizes 42 and 43; eleven slots, so call type
     * 21 can use slot 10.
     */
    int[] callInfoIconsWhite = new int[]{
            R.drawable.svg_call_info_ic_01_w,
            R.drawable.svg_call_info_ic_02_w,
            R.drawable.svg_call_info_ic_03_w,
            R.drawable.svg_call_info_ic_04_w,
            R.drawable.svg_call_info_ic_05_w,
            R.drawable.svg_call_info_ic_06_w,
            R.drawable.svg_call_info_ic_07_w,
            R.drawable.svg_call_info_ic_08_w,
            R.drawable.svg_call_info_ic_09_w,
            R.drawable.svg_call_info_ic_10_w,
            R.drawable.svg_call_info_ic_11,
    };

    /**
     * Call-info set for theme size 45, paired with vintageTints.
     */
    int[] callInfoIconsVintage = new int[]{
            R.drawable.svg_call_info_ic_01_v,
            R.drawable.svg_call_info_ic_02_v,
            R.drawable.svg_call_info_ic_03_v,
            R.drawable.svg_call_info_ic_04_v,
            R.drawable.svg_call_info_ic_05_v,
            R.drawable.svg_call_info_ic_06_v,
            R.drawable.svg_call_info_ic_07_v,
            R.drawable.svg_call_info_ic_08_v,
            R.drawable.svg_call_info_ic_09_v,
            R.drawable.svg_call_info_ic_10_v,
            R.drawable.svg_call_info_ic_11,
    };

    /**
     * Icon set for type 3 in updateSvgView; its eleven slots let call type 21 use slot 10.
     */
    int[] recentDetailIcons = new int[]{
            R.drawable.svg_recent_detail_ic_01,
            R.drawable.svg_recent_detail_ic_02,
            R.drawable.svg_recent_detail_ic_03,
            R.drawable.svg_recent_detail_ic_04,
            R.drawable.svg_recent_detail_ic_05,
            R.drawable.svg_recent_detail_ic_06,
            R.drawable.svg_recent_detail_ic_07,
            R.drawable.svg_recent_detail_ic_08,
            R.drawable.svg_recent_detail_ic_09,
            R.drawable.svg_recent_detail_ic_10,
            R.drawable.svg_recent_detail_ic_11,
    };

    /**
     * Tint sets are indexed by label kind as updateSvgView and updateRemoteViews read them: 0
     * international, 1 business, 2 the my_safe and safe labels, 3 the spam labels, 4 the share
     * labels, 5 army, 6 school; slot 7 exists but those methods read only 0 to 6. This one pairs
     * with defaultCallInfoIcons for type 0.
     */
    int []callInfoTintDefault = new int[]{
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
            R.color.i_red,
            R.color.s3_text_4,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
    };

    /**
     * Label colors for updateRemoteViews, written to the tvText view; slot 3 (spam labels) and
     * slot 4 (share labels) differ from the rest.
     */
    int []remoteTextColors = new int[]{
            R.color.s3_text_1,
            R.color.s3_text_1,
            R.color.s3_text_1,
            R.color.i_red,
            R.color.s3_text_3,
            R.color.s3_text_1,
            R.color.s3_text_1,
            R.color.s3_text_1,
    };

    /**
     * All-white tint set with the same eight-slot layout.
     */
    int [] plainTints = new int []{
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
    };

    /**
     * Tints paired with callInfoIcons for theme sizes 40, 41, 46 and any unlisted size.
     */
    int []callInfoTints = new int[]{
            R.color.i_white,
            R.color.i_white,
            R.color.W6,
            R.color.W3,
            R.color.s3_text_4,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
    };

    /**
     * Label colors paired with callInfoIconsWhite for theme sizes 42 and 43.
     */
    int []callInfoTextColors = new int[]{
            R.color.s3_text_1,
            R.color.s3_text_1,
            R.color.W6,
            R.color.W3,
            R.color.s3_text_3,
            R.color.s3_text_1,
            R.color.s3_text_1,
            R.color.s3_text_1,
    };

    /**
     * Vintage tints: every slot is W9 except slot 3, so only the spam labels get their own color.
     */
    int []vintageTints = new int[]{
            R.color.W9,
            R.color.W9,
            R.color.W9,
            R.color.color_calltheme_v3_vintage_spam,
            R.color.W9,
            R.color.W9,
            R.color.W9,
            R.color.W9,
    };

    /**
     * Tints used for type 3 and for any type that updateSvgView does not list.
     */
    int []recentTints = new int[]{
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
            R.color.i_white,
    };

    /**
     * Same as the three-argument constructor with style resolution turned on.
     */
    public CallInfoViewHelper(Context context, SCIDObject callObject) {
        this(context, callObject, false);
    }

    /**
     * Pass notResolveStyle = true to skip resolveStyle, for example when the subclass needs its
     * own fields set before style is worked out.
     */
    public CallInfoViewHelper(Context context, SCIDObject callObject, boolean notResolveStyle) {
        this.context = context;
        this.callObject = callObject;

        // 콜타입 결정
        styleIndex = CallTypeResolver.getCallType(context, callObject);

        // 콜타입 스타일 결정
        if(notResolveStyle == false) {
            // This runs inside the superclass constructor, so a subclass override sees its own
            // fields before their initializers have run; Java runs them only after this
            // constructor returns.
            resolveStyle(context);
        }
    }

    /**
     * Subclass hook for choosing a style; the constructor ignores the returned int.
     */
    protected abstract int resolveStyle(Context context);

    /**
     * Rebinds the helper to another call without building a new one; unlike the constructor it
     * never calls resolveStyle, so any style state a subclass holds stays from the earlier call.
     */
    public void bind(Context context, SCIDObject callObject) {
        this.context = context;
        this.callObject = callObject;

        // 콜타입 결정
        styleIndex = CallTypeResolver.getCallType(context, callObject);
    }


    // ----------------------------------------------------------------------------
    // setImage
    // ----------------------------------------------------------------------------
    public void setImage(Context context, int callType, ImageView ivPhoto,
                         int type, SCIDObject item, int viewtype) {

        // 콜화면
        if (applyIcon(context, callType, ivPhoto, type, item, viewtype)) {
            // The applyIcon result only decides whether this debug line is logged; unlike
            // setSvgIcon there is no fallback when the theme drawable fails to load.
            LogUtil.debug(TAG, "setImages ");
        }
    }

    /**
     * Builds a theme drawable key as "theme_" plus "recent_info_ic_" (type 2) or "call_info_ic_"
     * (any other type) plus a two-digit suffix, then loads it through ThemeDrawableLoader.
     * Example: type 1 and callType 3 give "theme_call_info_ic_02". When an ad URL is chosen the
     * image is handed to Glide instead and true is returned. A null item returns false without
     * touching the view.
     */
    private boolean applyIcon(Context context, int callType, ImageView ivPhoto,
                             int type, SCIDObject item, int viewtype) {
        if(item == null) return false;

        String szThemePrefix = "theme_";

        if(type == 2) {
            // 최근통화
            szThemePrefix += "recent_info_ic_";
        }
        else {
            // 콜화면
            szThemePrefix += "call_info_ic_";
        }

        String adUrl = null;
        // "04" is the fallback suffix; call types 12, 13 and 14 break without changing it.
        String szIconPostFix = "04";
        // Checked before the switch so that a number isUnknownNumber flags gets "07" whatever
        // callType says.
        if(StringUtil.isUnknownNumber(context, item.SCH_PH) == true) {
            szIconPostFix = "07";	// 표시제한
        }
        else if(item.SCH_PH != null) {
            switch (callType) {
                case 1:
                    szIconPostFix = "09";
                    break;
                case 2:
                case 9:
                case 11:
                    szIconPostFix = "03";
                    break;
                case 3:
                case 8:
                case 10:
                    szIconPostFix = "02";
                    break;
                case 4:
                case 15:
                case 17:
                case 18:
                case 19:
                    szIconPostFix = "08";
                    // Suffix "08" is set first, so with the season flag off these types still load
                    // the theme's "08" drawable.
                    if(ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                        adUrl = ConfigUtil.getInstance(context).self().getString(ConfigUtil.strSeasonIconUrl);
                    }
                    break;
                case 5:
                    // Precedence for type 5: isMySafeNumber, then isMySpam, then the season event,
                    // and "01" only when none apply.
                    if(item.isMySafeNumber) {
                        szIconPostFix = "03";
                    }
                    else if(item.isMySpam) {
                        szIconPostFix = "02";
                    }
                    else if (ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                        szIconPostFix = "08";
                        adUrl = ConfigUtil.getInstance(context).self().getString(ConfigUtil.strSeasonIconUrl);
                    }
                    else {
                        szIconPostFix = "01";
                    }
                    break;
                case 6:
                    szIconPostFix = "13";
                    break;
                case 7:
                    szIconPostFix = "14";
                    break;
                case 12:
                case 13:
                case 14:
                    break;
                case 20:
                    szIconPostFix = "08";
                    // If LOGO_URL is null or empty, adUrl stays empty and the theme "08" drawable
                    // is loaded instead.
                    adUrl = item.LOGO_URL;
                    break;
                case 21:
                    szIconPostFix = "10";
                    break;
                default:
                    // Unlisted call types: isMySafeNumber gives "03", then the season event gives
                    // "08" with a URL, else "07".
                    if(item.isMySafeNumber == true) {
                        szIconPostFix = "03";
                    }
                    else if (ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                        szIconPostFix = "08";
                        adUrl = ConfigUtil.getInstance(context).self().getString(ConfigUtil.strSeasonIconUrl);
                    }
                    else {
                        szIconPostFix = "07";
                    }
                    break;
            }
        }
        else {
            // A number that isUnknownNumber did not flag but that is null also gets "08".
            szIconPostFix = "08";
        }

        boolean result = true;
        // An empty adUrl, which covers both null and "" as well as an empty LOGO_URL, selects the
        // local theme drawable; only this branch can make the method return false.
        if(StringUtil.isEmpty(adUrl)) {
            result = ThemeDrawableLoader.getInstance().loadImage(context, ivPhoto, szThemePrefix + szIconPostFix);
        } else {
            // The request is adUrl followed by "<density>_<logType>", with "_<themeKey>" added for
            // types 0 and 1, then ".png". Example: with density name D, log type key K and theme
            // key T for type 1, Glide loads adUrl + "D_K_T.png"; for type 2 it loads adUrl +
            // "D_K.png".
            String ld = ImageUtil.getDensityName(context) + "_";
            ld += DataUtil.getLogTypeKey(item.getVIEW_TYPE());

            String szThemeKey = "";
            if (type == 1 || type == 0) {
                // 콜화면 or 디폴트
                // 콜화면 이미지는 테마적용
                szThemeKey = DataUtil.getThemeKey(context);
                ld += ("_" + szThemeKey);
            }
            ld += ".png";

            // Glide loads asynchronously, so result stays true here whether or not the download
            // later succeeds.
            Glide.with(context).load(adUrl + ld).into(ivPhoto);
        }

        return result;
    }

    // ----------------------------------------------------------------------------
    // setSvgIcon
    // ----------------------------------------------------------------------------
    public void setSvgIcon(Context context, int callType, SVGImageView svgPhoto,
                           int type, SCIDObject item, int viewtype) {

        // 콜화면
        if(useSvgIcons && viewtype != TYPE_CALL_INFO) {
            // 테마 이미지 적용 실패시 기본 SVG 아이콘 사용
            if (!applySvgIcon(context, callType, svgPhoto, type, item, viewtype)) {
                // Theme drawable missing (or item null), so the bundled SVG arrays supply icon and
                // label instead.
                updateSvgView(callType, svgPhoto, type, item, viewtype);
            }
        } else {
            // Call-info views, and any view when useSvgIcons is false, always use the bundled SVG
            // arrays.
            updateSvgView(callType, svgPhoto, type, item, viewtype);
        }
    }


    /**
     * Same call-type-to-suffix mapping as applyIcon, applied to an SVGImageView: a theme drawable
     * is loaded into its inner icon view, or a season or logo URL is set as its ad URL. Returns
     * false for a null item or when ThemeDrawableLoader fails; setSvgIcon then falls back to
     * updateSvgView.
     */
    private boolean applySvgIcon(Context context, int callType, SVGImageView svgPhoto,
                              int type, SCIDObject item, int viewtype) {
        if(item == null) return false;

        String szThemePrefix = "theme_";

        if(type == 2) {
            // 최근통화
            szThemePrefix += "recent_info_ic_";
        }
        else {
            // 콜화면
            szThemePrefix += "call_info_ic_";
        }

        String adUrl = null;
        String szIconPostFix = "04";

        // 공통 초기화
        svgPhoto.setLOGO(false);
        // Logo mode, corner rounding and text are reset before any branch, so a reused view does
        // not keep state from its previous call.
        svgPhoto.setRoundedCornerPixels(0);
        svgPhoto.setText(null);

        if(StringUtil.isUnknownNumber(context, item.SCH_PH) == true) {
            szIconPostFix = "07";	// 표시제한
        }
        else if(item.SCH_PH != null) {
            switch (callType) {
                case 1:
                    szIconPostFix = "09";
                    break;
                case 2:
                case 9:
                case 11:
                    szIconPostFix = "03";
                    break;
                case 3:
                case 8:
                case 10:
                    szIconPostFix = "02";
                    break;
                case 4:
                case 15:
                case 17:
                case 18:
                case 19:
                    szIconPostFix = "08";
                    if(ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                        // Rounded corners are set to 1 only when a season URL is used; every other
                        // path leaves the reset value 0.
                        svgPhoto.setRoundedCornerPixels(1);
                        adUrl = ConfigUtil.getInstance(context).self().getString(ConfigUtil.strSeasonIconUrl);
                    }
                    break;
                case 5:
                    if(item.isMySafeNumber) {
                        szIconPostFix = "03";
                    }
                    else if(item.isMySpam) {
                        szIconPostFix = "02";
                    }
                    else if (ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                        szIconPostFix = "08";
                        svgPhoto.setRoundedCornerPixels(1);
                        adUrl = ConfigUtil.getInstance(context).self().getString(ConfigUtil.strSeasonIconUrl);
                    }
                    else {
                        szIconPostFix = "01";
                    }
                    break;
                case 6:
                    szIconPostFix = "13";
                    break;
                case 7:
                    szIconPostFix = "14";
                    break;
                case 12:
                case 13:
                case 14:
                    break;
                case 20:
                    szIconPostFix = "08";
                    adUrl = item.LOGO_URL;
                    break;
                case 21:
                    szIconPostFix = "10";
                    break;
                default:
                    if(item.isMySafeNumber == true) {
                        szIconPostFix = "03";
                    }
                    else if (ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                        szIconPostFix = "08";
                        svgPhoto.setRoundedCornerPixels(1);
                        adUrl = ConfigUtil.getInstance(context).self().getString(ConfigUtil.strSeasonIconUrl);
                    }
                    else {
                        szIconPostFix = "07";
                    }
                    break;
            }
        }
        else {
            szIconPostFix = "08";
        }

        boolean result = true;
        if(StringUtil.isEmpty(adUrl)) {
            // The theme image goes into the view's inner ImageView from getIvIcon, not into the
            // SVGImageView itself.
            result = ThemeDrawableLoader.getInstance().loadImage(context, svgPhoto.getIvIcon(), szThemePrefix + szIconPostFix);

            // Text was already reset to null at the top; this clears it again only after a
            // successful load.
            if(result == true) {
                // 성공시 icon 클리어
                svgPhoto.setText(null);
            }
        } else {
            String ld = ImageUtil.getDensityName(context) + "_";
            ld += DataUtil.getLogTypeKey(item.getVIEW_TYPE());

            String szThemeKey = "";
            if (type == 1 || type == 0) {
                // 콜화면 이미지는 테마적용
                szThemeKey = DataUtil.getThemeKey(context);
                ld += ("_" + szThemeKey);
            }
            ld += ".png";

            // Logo mode is switched on and the current content cleared before the ad URL is set,
            // so the URL image does not appear over the previous icon.
            svgPhoto.setLOGO(true);
            svgPhoto.clearContent();
            svgPhoto.setAdURL(adUrl + ld);
        }

        return result;
    }

    /**
     * Chooses an icon array and a tint array from type, then maps callType to an icon slot, an
     * optional label string and its color. Slots in the icon arrays: 0 business, 1 spam labels, 2
     * the my_safe and safe labels, 3 share labels, 5 unknown numbers and unlisted types, 6 types
     * 4, 15, 17, 18, 19, 7 international, 8 army, 9 school, 10 type 21.
     */
    private void updateSvgView(int callType, SVGImageView svgPhoto,
                                         int type, SCIDObject item, int viewtype ) {
        String szText = "";
        // Clearing the text first means the early return paths below leave the view with an empty
        // label.
        svgPhoto.setText("");

        int[] arSvgIcons;
        int[] arTextTint;

        // Type 0 gets the default icons and default tints, type 1 depends on theme size, type 3
        // gets the recent-detail set, and any other type, 2 included, gets the default icons with
        // recentTints.
        switch (type) {
            case 0:
                arSvgIcons = defaultCallInfoIcons;
                arTextTint = callInfoTintDefault;
                break;
            case 1:
                // Theme size from AppSettings decides the color set; sizes 42 and 43 select the
                // white icons, 45 the vintage icons, and every other value the plain call-info
                // set.
                int size = AppSettings.isProviderMode().getWhowhoThemeSize(context);
                switch (size) {
                    // 컬러테마관련
                    case 42:
                    case 43:
                        arSvgIcons = callInfoIconsWhite;
                        arTextTint = callInfoTextColors;
                        break;
                    case 45:
                        arSvgIcons = callInfoIconsVintage;
                        arTextTint = vintageTints;
                        break;
                    case 40:
                    case 41:
                    case 46:
                    default:
                        arSvgIcons = callInfoIcons;
                        arTextTint = callInfoTints;
                        break;
                }
                break;
            case 3:
                arSvgIcons = recentDetailIcons;
                arTextTint = recentTints;
                break;
            default:
                arSvgIcons = defaultCallInfoIcons;
                arTextTint = recentTints;
                break;
        }


        // The array choice above uses no item data, so a null item only returns after the text is
        // cleared.
        if ( item == null ) return;

        int drId = 0;
        String adUrl = null;

        // 공통 초기화
        svgPhoto.setLOGO(false);

        if(StringUtil.isUnknownNumber(context, item.SCH_PH) == true) {
            // 표시제한
            drId = arSvgIcons[5];
        } else {
            if (item.SCH_PH != null) {
                switch (callType) {
                    case 1:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_international);
                        svgPhoto.setTextColor(context.getResources().getColor(arTextTint[0]));
                        drId = arSvgIcons[7];
                        break;
                    case 2:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_my_safe);
                        svgPhoto.setTextColor(context.getResources().getColor(arTextTint[2]));
                        drId = arSvgIcons[2];
                        break;
                    case 3:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_my_spam);
                        svgPhoto.setTextColor(context.getResources().getColor(arTextTint[3]));
                        drId = arSvgIcons[1];
                        break;
                    case 4:
                    case 15:
                    case 17:
                    case 18:
                    case 19:
                        // With the season flag on, the URL is set with corner rounding 1 and the
                        // method returns, so no drawable resource or label is applied; corner
                        // rounding is set here only on season paths, and other paths keep whatever
                        // value the view already has.
                        if(ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                            svgPhoto.setRoundedCornerPixels(1);
                            adUrl = ConfigUtil.getInstance(context).self().getString(ConfigUtil.strSeasonIconUrl);
                            svgPhoto.setURL(adUrl);
                            return;
                        }
                        drId = arSvgIcons[6];
                        break;
                    case 5:
                        if (item.isMySafeNumber) {
                            szText = context.getResources().getString(R.string.recent_list_sub_info_my_safe);
                            svgPhoto.setTextColor(context.getResources().getColor(arTextTint[2]));
                            drId = arSvgIcons[2];
                        } else if (item.isMySpam) {
                            szText = context.getResources().getString(R.string.recent_list_sub_info_my_spam);
                            svgPhoto.setTextColor(context.getResources().getColor(arTextTint[3]));
                            drId = arSvgIcons[1];
                        } else {
                            // For type 5 the season URL wins only after both isMySafeNumber and
                            // isMySpam are false.
                            if(ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                                svgPhoto.setRoundedCornerPixels(1);
                                adUrl = ConfigUtil.getInstance(context).self().getString(ConfigUtil.strSeasonIconUrl);
                                svgPhoto.setURL(adUrl);
                                return;
                            }
                            // 기본정보 : 일반업체
                            szText = context.getResources().getString(R.string.recent_list_sub_info_business);
                            svgPhoto.setTextColor(context.getResources().getColor(arTextTint[1]));
                            drId = arSvgIcons[0];
                        }
                        break;
                    case 6:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_army);
                        svgPhoto.setTextColor(context.getResources().getColor(arTextTint[5]));
                        drId = arSvgIcons[8];
                        break;
                    case 7:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_school);
                        svgPhoto.setTextColor(context.getResources().getColor(arTextTint[6]));
                        drId = arSvgIcons[9];
                        break;
                    case 8:
                    case 10:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_spam);
                        svgPhoto.setTextColor(context.getResources().getColor(arTextTint[3]));
                        drId = arSvgIcons[1];
                        break;
                    case 9:
                    case 11:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_safe);
                        svgPhoto.setTextColor(context.getResources().getColor(arTextTint[2]));
                        drId = arSvgIcons[2];
                        break;
                    case 12:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_my_share);
                        svgPhoto.setTextColor(context.getResources().getColor(arTextTint[4]));
                        drId = arSvgIcons[3];
                        break;
                    case 13:
                    case 14:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_share);
                        svgPhoto.setTextColor(context.getResources().getColor(arTextTint[4]));
                        drId = arSvgIcons[3];
                        break;
                    case 20:
                        adUrl = item.LOGO_URL;
                        // Fixed recent-detail drawable whatever array was chosen; with a non-empty
                        // LOGO_URL it is also the image under the logo.
                        drId = R.drawable.svg_recent_detail_ic_07;
                        break;
                    case 21:
                        // 기본 아이콘 배열에는 11번째 아이콘이 없음
                        if (arSvgIcons.length > 10) {
                            drId = arSvgIcons[10];
                        } else {
                            drId = arSvgIcons[6];
                        }
                        break;
                    default:
                        if (item.isMySafeNumber == true) {
                            szText = context.getResources().getString(R.string.recent_list_sub_info_safe);
                            svgPhoto.setTextColor(context.getResources().getColor(arTextTint[2]));
                            drId = arSvgIcons[2];
                        }
                        else {
                            // The slot 5 icon is picked before the season check, but the season
                            // branch returns before it is ever applied.
                            drId = arSvgIcons[5];
                            if(ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                                svgPhoto.setRoundedCornerPixels(1);
                                adUrl = ConfigUtil.getInstance(context).self().getString(ConfigUtil.strSeasonIconUrl);
                                svgPhoto.setURL(adUrl);
                                return;
                            }
                        }
                        break;
                }
            }
            else {
                // A number that isUnknownNumber did not flag but that is null gets this fixed
                // recent-detail icon without a label.
                drId = R.drawable.svg_recent_detail_ic_07;
            }
        }

        // Both branches set drId first; the URL branch then switches to logo mode and sets the ad
        // URL so the remote image replaces it.
        if(StringUtil.isEmpty(adUrl)) {
            svgPhoto.setImageResource(drId);
        } else {
            svgPhoto.setImageResource(drId);

            // Logo Display
            String ld = ImageUtil.getDensityName(context) + "_";
            ld += DataUtil.getLogTypeKey(item.getVIEW_TYPE());

            String szThemeKey = "";
            if (type == 1 || type == 0) {
                // 콜화면 이미지는 테마적용
                szThemeKey = DataUtil.getThemeKey(context);
                ld += ("_" + szThemeKey);
            }

            ld += ".png";

            svgPhoto.setLOGO(true);
            svgPhoto.clearContent();
            svgPhoto.setAdURL(adUrl + ld);
        }

        // svgIcon Text처리
        if(StringUtil.isEmpty(szText)) {
            svgPhoto.setText(null);
        } else {
            svgPhoto.setText(szText);
        }
    }

    /**
     * Fills a RemoteViews with the white default icon set and remoteTextColors, writing the label
     * to R.id.tvText and the icon to R.id.rivPhoto. Returns false for a null item and true when
     * callType 20 has a non-empty LOGO_URL; the URL itself is not loaded here, only reported. A
     * season event also returns true early, before visibility, text or icon are written, though a
     * label color may already be set.
     */
    public boolean updateRemoteViews(int callType, RemoteViews remoteViews, SCIDObject item) {
        int drId = 0;
        String szText = "";
        String adUrl = null;

        int[] arSvgIcons = defaultCallInfoIconsWhite;
        int[] arTextTint = remoteTextColors;

        if (item == null) {
            return false;
        }

        // Unknown numbers take slot 5 with no label, whatever callType is.
        if(StringUtil.isUnknownNumber(context, item.SCH_PH) == true) {
            // 표시제한
            drId = arSvgIcons[5];
        } else {
            if (item.SCH_PH != null) {
                switch (callType) {
                    case 1:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_international);
                        remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[0]));
                        drId = arSvgIcons[7];
                        break;
                    case 2:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_my_safe);
                        remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[2]));
                        drId = arSvgIcons[2];
                        break;
                    case 3:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_my_spam);
                        remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[3]));
                        drId = arSvgIcons[1];
                        break;
                    case 4:
                    case 15:
                    case 17:
                    case 18:
                    case 19:
                        drId = arSvgIcons[6];
                        // The icon is picked first, but with the season flag on the method returns
                        // true before drId is written to the views.
                        if (ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                            return true;
                        }
                        break;
                    case 5:
                        if (item.isMySafeNumber) {
                            szText = context.getResources().getString(R.string.recent_list_sub_info_my_safe);
                            remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[2]));
                            drId = arSvgIcons[2];
                        } else if (item.isMySpam) {
                            szText = context.getResources().getString(R.string.recent_list_sub_info_my_spam);
                            remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[3]));
                            drId = arSvgIcons[1];
                        } else {
                            szText = context.getResources().getString(R.string.recent_list_sub_info_business);
                            remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[1]));
                            drId = arSvgIcons[0];
                            // The business label color is already written to tvText when the
                            // season flag causes this early return.
                            if (ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                                return true;
                            }
                        }
                        break;
                    case 6:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_army);
                        remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[5]));
                        drId = arSvgIcons[8];
                        break;
                    case 7:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_school);
                        remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[6]));
                        drId = arSvgIcons[9];
                        break;
                    case 8:
                    case 10:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_spam);
                        remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[3]));
                        drId = arSvgIcons[1];
                        break;
                    case 9:
                    case 11:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_safe);
                        remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[2]));
                        drId = arSvgIcons[2];
                        break;
                    case 12:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_my_share);
                        remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[4]));
                        drId = arSvgIcons[3];
                        break;
                    case 13:
                    case 14:
                        szText = context.getResources().getString(R.string.recent_list_sub_info_share);
                        remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[4]));
                        drId = arSvgIcons[3];
                        break;
                    case 20:
                        adUrl = item.LOGO_URL;
                        // White placeholder icon shown for call type 20; adUrl only decides the
                        // return value.
                        drId = R.drawable.svg_default_call_info_ic_06_w;
                        break;
                    case 21:
                        // 기본 아이콘 배열에는 11번째 아이콘이 없음
                        drId = arSvgIcons[6];
                        break;
                    default:
                        if (item.isMySafeNumber == true) {
                            szText = context.getResources().getString(R.string.recent_list_sub_info_safe);
                            remoteViews.setTextColor(R.id.tvText, context.getResources().getColor(arTextTint[2]));
                            drId = arSvgIcons[2];
                        }
                        else {
                            drId = arSvgIcons[5];
                            if (ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent)) {
                                return true;
                            }
                        }
                        break;
                }
            }
            else {
                // A number that isUnknownNumber did not flag but that is null gets the white slot
                // 6 icon and no label.
                drId = R.drawable.svg_default_call_info_ic_06_w;
            }
        }

        // tvText is hidden when no label was chosen, so any earlier text on a reused RemoteViews
        // does not show.
        if(StringUtil.isEmpty(szText)) {
            remoteViews.setViewVisibility(R.id.tvText, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.tvText, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tvText, szText);
        }

        // drId is set on every path that reaches here; the early season returns are the only ones
        // that skip it.
        remoteViews.setImageViewResource(R.id.rivPhoto, drId);

        // true only when adUrl is non-empty, which on this path happens just for callType 20 with
        // a LOGO_URL.
        return !StringUtil.isEmpty(adUrl);
    }


}
