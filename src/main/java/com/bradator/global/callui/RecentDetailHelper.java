/*
 * Sorts one caller-information record into a numeric detail type and uses that type to fill the
 * views of a recent-call detail screen: the icon, a row of badges at the top, a title line and a
 * bottom line. getDetailType reads the shared scidObject and returns the type, and the caller
 * passes that number into updateTopView, updateTopText and updateBottomText. The icon methods
 * switch on the same numbering, for example 21, 20, 6 and 7. Icons come from theme resources
 * through ThemeDrawableLoader, or from a remote PNG whose name is built from the density, a
 * log-type key and sometimes a theme key. Every instance method that builds text or loads icons
 * reads the context and scidObject fields, so they describe one record at a time.
 */
package com.bradator.global.callui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradator.global.R;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ConfigUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.SVGImageView;

import java.text.DateFormat;

/**
 * Stateful helper bound to one Context and one record. The static helpers and the colour-lookup
 * methods read no fields and can be used without an instance.
 */
public class RecentDetailHelper {

    public static long defaultValue = StringUtil.getLongValue(-1);
    /**
     * Used for strings, resources, configuration and database lookups. No method checks it for
     * null, so it must be set before any method that formats text or loads an icon.
     */
    protected Context context = null;
    /**
     * The record that every view is filled from. It may be null: getDetailType then returns 99,
     * setDetailIcon returns early, the icon loaders return false, and the three update methods
     * treat the type as 99.
     */
    protected SCIDObject scidObject = null;

    private final int maxItems = 15;

    private final String logTag = "RecentDetailHelper";

    /*************************
     * # 생성자
     *************************/
    public RecentDetailHelper(Context context, SCIDObject scid) {
        super();

        this.context = context;
        this.scidObject = scid;
    }

    /**
     * Replaces the record without touching any view. A type computed earlier describes the old
     * record's fields, so call getDetailType again and rerun the update and icon methods after a
     * swap.
     */
    public void setScidObject(SCIDObject scidObject) {
        this.scidObject = scidObject;
    }

    /**
     * Shows the view, then tries the theme's icon only when CommonUtil reports a custom theme. If
     * that load returns false, or there is no custom theme, it falls back to the built-in drawable
     * and label from setDetailIcon. It passes 3 as logoType, so the resource prefix stays the
     * call-info one (only 2 switches it) and no theme key is added to a logo URL (only 0 or 1 add
     * it).
     */
    public void setImages(Context context, int type, SVGImageView view, String themaImg) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        boolean retVal = false;

        if (CommonUtil.hasCustomTheme(context)) {
            // The trailing 0 fills loadSvgIcon's last parameter. The 3 goes to its logoType.
            retVal = loadSvgIcon(context, type, view, 3, scidObject, 0);

            if (retVal == false) {
                setDetailIcon(type, view, themaImg);
            }
        } else {
            setDetailIcon(type, view, themaImg);
        }
    }

    /**
     * ImageView variant. It always goes through loadIcon with typeUse 3 and has no fallback to
     * setDetailIcon. The boolean result only decides whether a debug line is logged.
     */
    public void setImages(Context context, int type, ImageView view, String themaImg) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        boolean retVal = false;

        retVal = loadIcon(context, type, view, 3, scidObject, 0);

        if (retVal == true) {
            LogUtil.debug(logTag, "setImages ");
        }
    }

    /**
     * Maps type to a two-digit suffix and loads the themed drawable named prefix plus suffix into
     * iconView. For types that end up with a URL, it also starts a Glide load of a
     * density-specific PNG into the same view. It returns the theme loader's result, or false when
     * the record is null. The Glide request never affects the return value.
     */
    private boolean loadIcon(Context context, int type, ImageView iconView, int typeUse,
            SCIDObject scidObj, int logoType) {
        if (scidObj == null) {
            return false;
        }

        boolean retVal = false;

        String strUrl = null;
        // With typeUse 3, as setImages passes, and type 1, the name becomes
        // "theme_call_info_ic_09". Only typeUse 2 switches to the recent-info prefix.
        String strImgResName = "theme_call_info_ic_";
        if (typeUse == 2) {
            strImgResName = "theme_recent_info_ic_";
        }

        // This suffix survives only where no branch assigns one. Types 12, 13 and 14 break without
        // setting it.
        String strIcon = "04";

        // The excluded-number check runs before the type switch and overrides it. Such numbers
        // always get "07" and never a URL, whatever type was passed.
        if (StringUtil.isExcludedNumber(context, scidObj.SCH_PH) == true) {
            strIcon = "07";
        } else {
            switch (type) {
                case 1:
                    strIcon = "09";
                    break;
                case 2:
                case 11:
                case 9:
                    strIcon = "03";
                    break;
                case 3:
                case 8:
                case 10:
                    strIcon = "02";
                    break;
                case 6:
                    strIcon = "13";
                    break;
                case 7:
                    strIcon = "14";
                    break;
                case 21:
                    strIcon = "10";
                    break;
                case 12:
                case 14:
                case 13:
                    break;
                case 20:
                    strIcon = "08";
                    strUrl = scidObj.LOGO_URL;
                    break;
                case 17:
                case 15:
                case 18:
                case 19:
                case 4:
                    // For types 4, 15, 17, 18 and 19 the suffix is "08" whether or not a season
                    // event is on. The flag only decides whether the configured season icon URL is
                    // also fetched.
                    if (ConfigUtil.getInstance(context).self()
                            .getBoolean(ConfigUtil.isSeasonEvent) == true) {
                        strUrl = ConfigUtil.getInstance(context).self()
                                .getString(ConfigUtil.strSeasonIconUrl);
                    }
                    strIcon = "08";
                    break;
                // Priority for type 5: my-safe, then my-spam, then the season event, then "01". A
                // record flagged both safe and spam by the user gets "03".
                case 5:
                    if (scidObj.isMySafeNumber == true) {
                        strIcon = "03";
                    } else if (scidObj.isMySpam == true) {
                        strIcon = "02";
                    } else {
                        if (ConfigUtil.getInstance(context).self()
                                .getBoolean(ConfigUtil.isSeasonEvent) == true) {
                            strIcon = "08";
                            strUrl = ConfigUtil.getInstance(context).self()
                                    .getString(ConfigUtil.strSeasonIconUrl);
                        } else {
                            strIcon = "01";
                        }
                    }
                    break;
                // Reached by every type not listed, such as 0, 16 and 99. Unlike type 5, the
                // user's spam flag is not consulted here: only my-safe or the season event change
                // the fallback "07".
                default:
                    if (scidObj.isMySafeNumber == true) {
                        strIcon = "03";
                    } else {
                        if (ConfigUtil.getInstance(context).self()
                                .getBoolean(ConfigUtil.isSeasonEvent) == true) {
                            strIcon = "08";
                            strUrl = ConfigUtil.getInstance(context).self()
                                    .getString(ConfigUtil.strSeasonIconUrl);
                        } else {
                            strIcon = "07";
                        }
                    }
                    break;

            }
        }

        // Without a URL only the themed resource is loaded. StringUtil.isEmpty treats the null
        // left by most branches as empty.
        if (StringUtil.isEmpty(strUrl) == true) {
            retVal = ThemeDrawableLoader.getInstance()
                    .loadImage(context, iconView, strImgResName + strIcon);
        } else {
            // The themed drawable is loaded even when a URL exists, and its result is what the
            // method returns. Glide then puts the fetched image into the same view when it
            // arrives.
            retVal = ThemeDrawableLoader.getInstance()
                    .loadImage(context, iconView, strImgResName + strIcon);

            // The remote name is built as url + density + "_" + logTypeKey + optional "_" +
            // themeKey + ".png". With typeUse 3, a URL "U", density name D and log key L, the
            // request goes to "UD_L.png". The URL string is used as the folder, so it must end
            // where the file name can be appended directly.
            String resName = ImageUtil.getDensityName(context);

            resName = resName + "_" + DataUtil.getLogTypeKey(scidObj.getVIEW_TYPE());

            // Only typeUse 0 or 1 adds the theme key. The call from setImages passes 3, so its
            // URLs never contain it.
            if (typeUse == 1 || typeUse == 0) {
                resName = resName + "_" + DataUtil.getThemeKey(context);
            }

            resName = resName + ".png";
            Glide.with(context).load(strUrl + resName).into(iconView);
        }

        return retVal;
    }

    /**
     * SVG counterpart of loadIcon with the same suffix table. It differs in four ways: it resets
     * the view first, a null SCH_PH gives "08" before any type is checked, the season branches
     * round the corners, and a logo URL goes to the view's own setAdURL instead of Glide. It
     * returns the theme loader's result for the inner ImageView, or false for a null record.
     */
    private boolean loadSvgIcon(Context context, int type, SVGImageView iconView, int logoType,
            SCIDObject scidObject, int mContact_Rel_Prio) {
        if (scidObject == null) {
            return false;
        }

        boolean retVal = false;

        String strUrl = null;
        String strImgResName = "theme_call_info_ic_";
        if (logoType == 2) {
            strImgResName = "theme_recent_info_ic_";
        }

        String strIcon = "04";

        // Resets logo mode, corner rounding and label before choosing. The same view may have
        // shown another record, and none of that state would otherwise be cleared on the paths
        // that do not set it.
        iconView.setLOGO(false);
        // 모서리 둥근곳
        iconView.setRoundedCornerPixels(0);
        // 텍스트 초기화
        iconView.setText(null);

        if (StringUtil.isExcludedNumber(context, scidObject.SCH_PH) == true) {
            strIcon = "07";
        } else {
            // The type switch runs only when SCH_PH is present. Without a number the code is
            // "08", whatever the type.
            if (scidObject.SCH_PH != null) {
                switch (type) {
                    case 1:
                        strIcon = "09";
                        break;
                    case 2:
                    case 11:
                    case 9:
                        strIcon = "03";
                        break;
                    case 6:
                        strIcon = "13";
                        break;
                    case 7:
                        strIcon = "14";
                        break;
                    case 21:
                        strIcon = "10";
                        break;
                    case 3:
                    case 8:
                    case 10:
                        strIcon = "02";
                        break;
                    case 12:
                    case 14:
                    case 13:
                        break;
                    case 20:
                        strIcon = "08";
                        strUrl = scidObject.LOGO_URL;
                        break;
                    case 17:
                    case 15:
                    case 18:
                    case 19:
                    case 4:
                        // Corner rounding is set to 1 only on branches that pick up the season
                        // URL. Every other path keeps the 0 set at the top.
                        if (ConfigUtil.getInstance(context).self()
                                .getBoolean(ConfigUtil.isSeasonEvent) == true) {
                            // 모서리 둥근곳
                            iconView.setRoundedCornerPixels(1);
                            strUrl = ConfigUtil.getInstance(context).self()
                                    .getString(ConfigUtil.strSeasonIconUrl);
                        }
                        strIcon = "08";
                        break;
                    case 5:
                        if (scidObject.isMySafeNumber == true) {
                            strIcon = "03";
                        } else if (scidObject.isMySpam == true) {
                            strIcon = "02";
                        } else {
                            if (ConfigUtil.getInstance(context).self()
                                    .getBoolean(ConfigUtil.isSeasonEvent) == true) {
                                strIcon = "08";
                                // 모서리 둥근곳
                                iconView.setRoundedCornerPixels(1);
                                strUrl = ConfigUtil.getInstance(context).self()
                                        .getString(ConfigUtil.strSeasonIconUrl);
                            } else {
                                strIcon = "01";
                            }
                        }
                        break;
                    default:
                        if (scidObject.isMySafeNumber == true) {
                            strIcon = "03";
                        } else {
                            if (ConfigUtil.getInstance(context).self()
                                    .getBoolean(ConfigUtil.isSeasonEvent) == true) {
                                strIcon = "08";
                                // 모서리 둥근곳
                                iconView.setRoundedCornerPixels(1);
                                strUrl = ConfigUtil.getInstance(context).self()
                                        .getString(ConfigUtil.strSeasonIconUrl);
                            } else {
                                strIcon = "07";
                            }
                        }
                        break;

                }
            } else {
                strIcon = "08";
            }
        }

        // Both branches load the themed drawable into the view's inner ImageView. The URL branch
        // then switches the view into logo mode, clears its content and passes it the composed
        // URL, in that order.
        if (StringUtil.isEmpty(strUrl) == true) {
            retVal = ThemeDrawableLoader.getInstance()
                    .loadImage(context, iconView.getIvIcon(), strImgResName + strIcon);
        } else {
            retVal = ThemeDrawableLoader.getInstance()
                    .loadImage(context, iconView.getIvIcon(), strImgResName + strIcon);

            String resName = ImageUtil.getDensityName(context);

            resName = resName + "_" + DataUtil.getLogTypeKey(scidObject.getVIEW_TYPE());
            // As in loadIcon, only logoType 0 or 1 appends the theme key. setImages passes 3.
            if (logoType == 1 || logoType == 0) {
                resName = resName + "_" + DataUtil.getThemeKey(context);
            }
            resName = resName + ".png";

            iconView.setLOGO(true);
            iconView.clearContent();
            iconView.setAdURL(strUrl + resName);
        }

        return retVal;
    }

    /**
     * Built-in fallback used when no themed icon is available. It chooses an svg_recent_detail
     * drawable and an optional label string by type, and a logo URL only for type 20. It returns
     * without changing the view when the record is null.
     */
    public void setDetailIcon(int type, SVGImageView iconView, String themaImg) {
        RecentDetailHelper.getThemeImageCode(themaImg);

        if (scidObject == null) {
            return;
        }

        // Clears logo mode up front. Only the type-20 path turns it back on, so a view reused from
        // a logo record shows the plain drawable again.
        iconView.setLOGO(false);

        String strImg = null;
        String strUrl = null;

        // Default drawable for the label-only types 12, 13 and 14, which set strImg but no resId.
        int resId = R.drawable.svg_recent_detail_ic_04;

        // A record without SCH_PH skips the whole switch and gets ic_07 with no label.
        if (scidObject.SCH_PH != null) {
            switch (type) {
                case 1:
                    strImg = context.getResources().getString(R.string.recent_list_sub_info_international);
                    resId = R.drawable.svg_recent_detail_ic_08;
                    break;
                case 2:
                    strImg = context.getResources().getString(R.string.recent_list_sub_info_my_safe);
                    resId = R.drawable.svg_recent_detail_ic_03;
                    break;
                case 11:
                case 9:
                    strImg = context.getResources().getString(R.string.recent_list_sub_info_safe);
                    resId = R.drawable.svg_recent_detail_ic_03;
                    break;
                case 6:
                    strImg = context.getResources().getString(R.string.recent_list_sub_info_army);
                    resId = R.drawable.svg_recent_detail_ic_09;
                    break;
                case 7:
                    strImg = context.getResources().getString(R.string.recent_list_sub_info_school);
                    resId = R.drawable.svg_recent_detail_ic_10;
                    break;
                // Type 21 gets its own drawable but no label, so the text below is cleared.
                case 21:
                    resId = R.drawable.svg_recent_detail_ic_11;
                    break;
                case 3:
                    strImg = context.getResources().getString(R.string.recent_list_sub_info_my_spam);
                    resId = R.drawable.svg_recent_detail_ic_02;
                    break;
                case 8:
                case 10:
                    strImg = context.getResources().getString(R.string.recent_list_sub_info_spam);
                    resId = R.drawable.svg_recent_detail_ic_02;
                    break;
                case 12:
                    strImg = context.getResources().getString(
                            R.string.recent_list_sub_info_my_share);
                    break;
                case 14:
                case 13:
                    strImg = context.getResources().getString(
                            R.string.recent_list_sub_info_share);
                    break;
                // Type 20 is the only type here that takes a URL, from LOGO_URL. Unlike loadIcon,
                // no season URL is ever used in this method.
                case 20:
                    strUrl = scidObject.LOGO_URL;
                    resId = R.drawable.svg_recent_detail_ic_07;
                    break;
                // These five types share ic_07 with no label, the same drawable a record with no
                // number gets.
                case 17:
                case 15:
                case 18:
                case 19:
                case 4:
                    resId = R.drawable.svg_recent_detail_ic_07;
                    break;
                // Type 5 chooses label and drawable together: my-safe first, then my-spam,
                // otherwise the business label with ic_01.
                case 5:
                    if (scidObject.isMySafeNumber == true) {
                        strImg = context.getResources().getString(R.string.recent_list_sub_info_my_safe);
                        resId = R.drawable.svg_recent_detail_ic_03;
                    } else if (scidObject.isMySpam == true) {
                        strImg = context.getResources().getString(R.string.recent_list_sub_info_my_spam);
                        resId = R.drawable.svg_recent_detail_ic_02;
                    } else {
                        strImg = context.getResources().getString(R.string.recent_list_sub_info_business);
                        resId = R.drawable.svg_recent_detail_ic_01;
                    }
                    break;
                // Default for unlisted types such as 0, 16 and 99: the safe label with ic_03 for a
                // user-saved safe number, otherwise ic_06 with no label.
                default:
                    if (scidObject.isMySafeNumber == true) {
                        strImg = context.getResources().getString(R.string.recent_list_sub_info_safe);
                        resId = R.drawable.svg_recent_detail_ic_03;
                    } else {
                        resId = R.drawable.svg_recent_detail_ic_06;
                    }
                    break;

            }
        } else {
            resId = R.drawable.svg_recent_detail_ic_07;
        }

        // The bundled drawable is always set first. With a URL the view then switches to logo mode
        // and receives a remote name.
        if (StringUtil.isEmpty(strUrl) == true) {
            iconView.setImageResource(resId);
        } else {
            iconView.setImageResource(resId);

            String resName = ImageUtil.getDensityName(context);

            // Detail icons always use the fixed key "TYPE_DETAIL" rather than the record's
            // VIEW_TYPE, and never add a theme key. With density D and log key L the name ends in
            // "D_L.png".
            resName = resName + "_" + DataUtil.getLogTypeKey("TYPE_DETAIL");

            resName = resName + ".png";

            iconView.setLOGO(true);
            iconView.clearContent();
            iconView.setAdURL(strUrl + resName);
        }

        // The label is cleared explicitly when empty, so text set for an earlier record does not
        // stay on a reused view.
        if (StringUtil.isEmpty(strImg)) {
            iconView.setText(null);
        } else {
            iconView.setText(strImg);
        }
    }

    /**
     * Parses themaImg as a JSON object and returns its THEMA_IMG value only when it is exactly
     * "C", "N" or "H". Empty input returns "" before any parsing. Example: {"THEMA_IMG":"N"} gives
     * "N", while {"THEMA_IMG":"n"} or a missing key gives "", because the comparisons are
     * case-sensitive.
     */
    public static String getThemeImageCode(String themaImg) {
        String returnCode = "";

        if (StringUtil.isEmpty(themaImg) == true) {
            return returnCode;
        }

        String s = JsonUtil.getStringOrNull(JsonUtil.parseObject(themaImg), "THEMA_IMG");

        // The constant comes first in each equals, so a null s from a missing key falls through to
        // "" instead of throwing.
        if ("C".equals(s)) {
            returnCode = "C";
        } else if ("N".equals(s)) {
            returnCode = "N";
        } else if ("H".equals(s)) {
            returnCode = "H";
        }

        return returnCode;
    }

    /**
     * Maps the same three codes that getThemeImageCode returns to title drawables. Null, empty or
     * any other string, including lower-case codes, yields call_tit_ic_01.
     */
    public static int getSeasonImage(String seasionImg) {
        if (StringUtil.isEmpty(seasionImg) == false) {
            if ("C".equals(seasionImg)) {
                LogUtil.info("XJQ", "getSeasonImg() C");
                return R.drawable.call_tit_ic_season;
            } else if ("N".equals(seasionImg)) {
                LogUtil.info("XJQ", "getSeasonImg() N");
                return R.drawable.call_tit_ic_season_02;
            } else if ("H".equals(seasionImg)) {
                LogUtil.info("XJQ", "getSeasonImg() H");
                return R.drawable.call_tit_ic_season_03;
            }
        }

        return R.drawable.call_tit_ic_01;
    }

    /**
     * Buckets the display's densityDpi into a resource folder name. It starts from DENSITY_XXHIGH,
     * so if the WindowManager lookup throws, the result is "xxhdpi". Each test is strictly
     * greater-than: 480 dpi gives "xxhdpi", 481 to 640 give "xxxhdpi", 320 gives "xhdpi", and 240
     * or less gives "hdpi".
     */
    public static String getDensityFolder(Context context) {
        String folder = "";
        int denstity = DisplayMetrics.DENSITY_XXHIGH;

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager window = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            // Fills metrics from the default display. Any exception is printed and swallowed,
            // leaving the preset density in place.
            window.getDefaultDisplay().getMetrics(metrics);
            denstity = metrics.densityDpi;

            LogUtil.info("ZMW", "[ZMW]  metrics.density : " + metrics.density);
            LogUtil.info("ZMW", "[ZMW]  metrics.densityDpi : " + metrics.densityDpi);
            LogUtil.info("ZMW", "[ZMW]  metrics.scaledDensity : " + metrics.scaledDensity);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: a 420 dpi display is not above 480 but is above 320, so it gets "xxhdpi".
        if (denstity > DisplayMetrics.DENSITY_XXHIGH) {
            LogUtil.info("XJQ", "getEventGif() DENSITY_XXXHIGH: ");
            folder = "xxxhdpi";
        } else if (denstity > DisplayMetrics.DENSITY_XHIGH) {
            LogUtil.info("XJQ", "getEventGif() DENSITY_XXHIGH: ");
            folder = "xxhdpi";
        } else if (denstity > DisplayMetrics.DENSITY_HIGH) {
            LogUtil.info("XJQ", "getEventGif() DENSITY_XHIGH: ");
            folder = "xhdpi";
        } else {
            LogUtil.info("XJQ", "getEventGif() DENSITY_HIGH: ");
            folder = "hdpi";
        }

        return folder;
    }

    /**
     * Priority chain in which the first matching test fixes the type. It returns 99 for a null
     * record, and also when the count branch matches none of its inner tests. The order matters: a
     * record that is both a special number and has EMG text becomes 21, not 0.
     */
    public int getDetailType() {
        if (scidObject == null) {
            return 99;
        }

        int midPos = 99;

        // Special numbers are tested before every other field, including EMG.
        if (StringUtil.isSpecialNumber(context, scidObject.SCH_PH) == true) {
            midPos = 21;
        } else if (StringUtil.isEmpty(scidObject.EMG) == false) {
            midPos = 0;
        } else if (scidObject.PH_PUB_NM_TYPE == 2) {
            midPos = 1;
        } else if (scidObject.isMySafeNumber
                && (StringUtil.isEmpty(scidObject.PUB_NM) || scidObject.PH_PUB_NM_TYPE == 1)) {
            midPos = 2;
        } else if (scidObject.isMySpam
                && (StringUtil.isEmpty(scidObject.PUB_NM) || scidObject.PH_PUB_NM_TYPE == 1)) {
            midPos = 3;
        } else if (scidObject.PH_PUB_NM_TYPE == 1) {
            midPos = 4;
        } else if (StringUtil.isEmpty(scidObject.PUB_NM) == false) {
            if (StringUtil.isEmpty(scidObject.LOGO_URL)) {
                midPos = 5;
            } else {
                if (scidObject.LOGO_URL.endsWith("army/")) {
                    midPos = 6;
                } else if (scidObject.LOGO_URL.endsWith("school/")) {
                    midPos = 7;
                } else {
                    midPos = 20;
                }
            }
        } else if (scidObject.isMySpam != true
                && (scidObject.TOTAL_SPAM_CNT <= 0 || scidObject.TOTAL_SAFE_CNT != 0)) {
            // Worked cases: spam 0 and safe 4 give 9, spam 3 and safe 2 give 10 (a tie such as 2
            // and 2 also gives 10), spam 1 and safe 5 give 11. Spam 0 and safe 0 fall through to
            // the share and other tests, and give 99 if none match.
            if (scidObject.TOTAL_SPAM_CNT == 0 && scidObject.TOTAL_SAFE_CNT > 0) {
                midPos = 9;
            } else if (scidObject.TOTAL_SPAM_CNT > 0
                    && scidObject.TOTAL_SPAM_CNT >= scidObject.TOTAL_SAFE_CNT) {
                midPos = 10;
            } else if (scidObject.TOTAL_SAFE_CNT > 0
                    && scidObject.TOTAL_SPAM_CNT < scidObject.TOTAL_SAFE_CNT) {
                midPos = 11;
            } else if (scidObject.isMyShare) {
                midPos = 12;
            } else if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO")) == false) {
                midPos = 13;
            } else if (scidObject.ShareItem.size() > 0) {
                midPos = 14;
            } else if (scidObject.SPAM_IX >= 6) {
                midPos = 15;
            } else if (StringUtil.isEmpty(scidObject.USER_NM) == false) {
                midPos = 16;
            } else if (StringUtil.isEmpty(scidObject.ADDR_NM) == false) {
                midPos = 17;
            } else if (scidObject.BLOCK_CNT > 0) {
                midPos = 18;
            } else if (StringUtil.isEmpty(scidObject.PH_PUB_NM) == false) {
                midPos = 19;
            }
        } else {
            midPos = 8;
        }

        LogUtil.info(logTag, "return midPos : " + midPos);

        return midPos;
    }

    /**
     * Starts each call from a clean state: the layout is visible and all five badge views are
     * GONE, so badges from the previous type never stay on screen. The switch then shows text and
     * badges for midPos, or hides the whole layout. The spam slot views double as the single-text
     * slot for block counts and share info.
     */
    public void updateTopView(int midPos, LinearLayout topView, ImageView spamImage,
            TextView spamText, ImageView safeImage, TextView safeText, ImageView v_vs) {
        topView.setVisibility(View.VISIBLE);
        spamImage.setVisibility(View.GONE);
        spamText.setVisibility(View.GONE);

        safeImage.setVisibility(View.GONE);
        safeText.setVisibility(View.GONE);

        v_vs.setVisibility(View.GONE);

        // Forcing 99 sends a null record to the default branch, which only hides the layout. The
        // cases below can therefore read scidObject without their own checks.
        if (scidObject == null) {
            midPos = 99;
        }

        getIconColor(midPos);

        switch (midPos) {
            case 0:
                hideTopView(topView);
                break;
            // Order for type 1: my-safe label, my-spam label, keyword share text, first
            // ShareItem's text, then either the block count or hiding when both counts are zero or
            // below, and otherwise the spam/safe count pair.
            case 1:
                if (scidObject.isMySafeNumber) {
                    showMySafeNumber(spamText);
                } else if (scidObject.isMySpam) {
                    showMySpamNumber(spamText);
                } else if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.shareKeyword.get("SHARE_INFO"), spamImage, spamText);
                } else if (scidObject.ShareItem.size() > 0
                        && StringUtil.isEmpty(scidObject.ShareItem.get(0).get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.ShareItem.get(0).get("SHARE_INFO"), spamImage,
                            spamText);
                } else if (scidObject.TOTAL_SPAM_CNT <= 0 && scidObject.TOTAL_SAFE_CNT <= 0) {
                    if (scidObject.BLOCK_CNT > 0) {
                        showBlockCount(spamText);
                    } else {
                        hideTopView(topView);
                    }
                } else {
                    setCountViews(spamImage, spamText, safeImage, safeText, v_vs);
                }
                break;
            // Types 2 and 3 show only share text, from the keyword map first and then the first
            // ShareItem. With neither, the layout is hidden and counts are never shown.
            case 2:
                if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.shareKeyword.get("SHARE_INFO"), spamImage, spamText);
                } else if (scidObject.ShareItem.size() > 0
                        && StringUtil.isEmpty(scidObject.ShareItem.get(0).get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.ShareItem.get(0).get("SHARE_INFO"), spamImage,
                            spamText);
                } else {
                    hideTopView(topView);
                }
                break;
            case 3:
                if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.shareKeyword.get("SHARE_INFO"), spamImage, spamText);
                } else if (scidObject.ShareItem.size() > 0
                        && StringUtil.isEmpty(scidObject.ShareItem.get(0).get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.ShareItem.get(0).get("SHARE_INFO"), spamImage,
                            spamText);
                } else {
                    hideTopView(topView);
                }
                break;
            case 4:
                if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.shareKeyword.get("SHARE_INFO"), spamImage, spamText);
                } else if (scidObject.ShareItem.size() > 0
                        && StringUtil.isEmpty(scidObject.ShareItem.get(0).get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.ShareItem.get(0).get("SHARE_INFO"), spamImage,
                            spamText);
                } else if (scidObject.TOTAL_SPAM_CNT <= 0 && scidObject.TOTAL_SAFE_CNT <= 0) {
                    if (scidObject.BLOCK_CNT > 0) {
                        showBlockCount(spamText);
                    } else {
                        hideTopView(topView);
                    }
                } else {

                    setCountViews(spamImage, spamText, safeImage, safeText, v_vs);

                }
                break;
            // Public-name types skip share text entirely: user flags first, then the block count
            // or hiding when there are no counts, else the count pair.
            case 5:
            case 6:
            case 7:
            case 20:
                if (scidObject.isMySafeNumber) {
                    showMySafeNumber(spamText);
                } else if (scidObject.isMySpam) {
                    showMySpamNumber(spamText);
                } else if (scidObject.TOTAL_SPAM_CNT <= 0 && scidObject.TOTAL_SAFE_CNT <= 0) {
                    if (scidObject.BLOCK_CNT > 0) {
                        showBlockCount(spamText);
                    } else {
                        hideTopView(topView);
                    }
                } else {
                    setCountViews(spamImage, spamText, safeImage, safeText, v_vs);
                }
                break;
            // Type 8 (spam counts only) never shows the count pair. It falls back from share text
            // to the block count, else hides.
            case 8:
                if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.shareKeyword.get("SHARE_INFO"), spamImage, spamText);
                } else if (scidObject.ShareItem.size() > 0
                        && StringUtil.isEmpty(scidObject.ShareItem.get(0).get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.ShareItem.get(0).get("SHARE_INFO"), spamImage,
                            spamText);
                } else if (scidObject.BLOCK_CNT > 0) {
                    showBlockCount(spamText);
                } else {
                    hideTopView(topView);
                }
                break;
            case 9:
                if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.shareKeyword.get("SHARE_INFO"), spamImage, spamText);
                } else if (scidObject.ShareItem.size() > 0
                        && StringUtil.isEmpty(scidObject.ShareItem.get(0).get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.ShareItem.get(0).get("SHARE_INFO"), spamImage,
                            spamText);
                } else {
                    hideTopView(topView);
                }
                break;
            // Type 10 means spam is at least safe and positive. Without share text it shows only
            // the safe count, written into the spam slot, when safe is positive, and otherwise
            // hides the layout.
            case 10:
                if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.shareKeyword.get("SHARE_INFO"), spamImage, spamText);
                } else if (scidObject.ShareItem.size() > 0
                        && StringUtil.isEmpty(scidObject.ShareItem.get(0).get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.ShareItem.get(0).get("SHARE_INFO"), spamImage,
                            spamText);
                } else if (scidObject.TOTAL_SAFE_CNT > 0) {
                    spamText.setVisibility(View.VISIBLE);
                    spamText.setText(getText(R.string.STR_recent_detail_safe) + " "
                            + String.format(getText(R.string.COMP_endatv_time_count),
                                    StringUtil.formatCount(context, scidObject.TOTAL_SAFE_CNT,
                                            false)));
                } else {
                    hideTopView(topView);
                }
                break;
            case 11:
                if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.shareKeyword.get("SHARE_INFO"), spamImage, spamText);
                } else if (scidObject.ShareItem.size() > 0
                        && StringUtil.isEmpty(scidObject.ShareItem.get(0).get("SHARE_INFO")) == false) {
                    showShareInfo(scidObject.ShareItem.get(0).get("SHARE_INFO"), spamImage,
                            spamText);
                } else if (scidObject.BLOCK_CNT > 0) {
                    showBlockCount(spamText);
                } else {
                    hideTopView(topView);
                }
                break;
            // The share, score and name types show nothing here except a positive block count.
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 12:
            case 13:
            case 14:
                if (scidObject.BLOCK_CNT > 0) {
                    showBlockCount(spamText);
                } else {
                    hideTopView(topView);
                }
                break;
            // Covers 21 and 99. Type 0 is handled above and also hides.
            default:
                hideTopView(topView);
                break;

        }
    }

    /**
     * Sets the title line. It first writes the raw SCH_PH as a fallback, then lets the switch
     * overwrite it. Branches that set nothing, such as type 8 with no SpamItem or type 14 with an
     * empty ShareItem list, leave the raw number showing. A null record is treated as 99 and shows
     * null text.
     */
    public void updateTopText(int midPos, LinearLayout topTextLayout, TextView topText_2) {
        if (scidObject == null) {
            midPos = 99;
        }

        topTextLayout.setVisibility(View.VISIBLE);

        topText_2.setVisibility(View.VISIBLE);

        // The raw number is written before the switch so every path ends with some text. Type 99
        // then swaps it for the formatted number.
        topText_2.setText(scidObject == null ? null : scidObject.SCH_PH);

        if (midPos == 99) {
            if (scidObject != null) {
                topText_2.setText(StringUtil.formatPhoneNumber(context, scidObject.SCH_PH));
            }
            // The selected state is set on both exit paths. For a TextView using marquee
            // ellipsizing, that state is what makes long text scroll.
            topText_2.setSelected(true);

            return;
        }

        switch (midPos) {
            case 0:
                topText_2.setText(getText(R.string.STR_call_server_error));
                break;
            case 1:
                // Strips the international label followed by "-" from PH_PUB_NM, so a name of the
                // form label-country keeps only the country part. replaceAll treats the label as a
                // regular expression. Type 1 is chosen from PH_PUB_NM_TYPE alone, so PH_PUB_NM
                // must be non-null here.
                String pubNm = scidObject.PH_PUB_NM.replaceAll(getText(
                        R.string.STR_international_number).concat("-"), "");
                topText_2.setText(pubNm);
                break;
            case 2:
                topText_2.setText(getText(R.string.STR_my_safe_number));
                break;
            case 3:
                // MY_SPAM_INFO is assigned after the kind name from MY_SPAM_CODE, so free text
                // wins when both exist. With neither, the title is empty rather than the number.
                String txSpamInfo = "";
                if (StringUtil.isEmpty(scidObject.MY_SPAM_CODE) == false) {
                    txSpamInfo = DataUtil.getSpamKindName(context, scidObject.MY_SPAM_CODE);
                }

                if (StringUtil.isEmpty(scidObject.MY_SPAM_INFO) == false) {
                    txSpamInfo = scidObject.MY_SPAM_INFO;
                }

                topText_2.setText(txSpamInfo);
                break;
            case 4:
                topText_2.setText(getText(R.string.STR_phonebox_number_this));
                break;
            case 5:
            case 6:
            case 7:
            case 20:
                topText_2.setText(scidObject.PUB_NM);
                break;
            case 8:
                // SPAM_ETC_VALUE wins. Otherwise only the first SpamItem is used: prefix + kind
                // name + " " + formatted COUNT + suffix.
                if (StringUtil.isEmpty(scidObject.SPAM_ETC_VALUE)) {
                    if (scidObject.SpamItem != null && scidObject.SpamItem.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(context.getResources().getString(
                                R.string.COMP_endatv_spam_prefix));
                        sb.append(DataUtil.getSpamKindName(context, scidObject.SpamItem.get(0).get("CODE")));
                        sb.append(" ");
                        sb.append(StringUtil.formatCount(context, scidObject.SpamItem.get(0).get("COUNT"),
                                false));
                        sb.append(context.getResources().getString(
                                R.string.COMP_endatv_time_string));

                        topText_2.setText(sb.toString());

                        sb = null;
                    }
                } else {
                    topText_2.setText(scidObject.SPAM_ETC_VALUE);
                }

                break;
            case 9:
                topText_2.setText(getText(R.string.COMP_endatv_safety_reg) + " "
                        + StringUtil.formatCount(context, scidObject.TOTAL_SAFE_CNT, false)
                        + getText(R.string.COMP_endatv_time_string));
                break;
            case 10:
                // Without any share info this repeats the type-8 text minus the prefix. With share
                // info present it shows the spam-declaration label with the total spam count.
                if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO"))
                        && scidObject.ShareItem.size() <= 0) {
                    if (StringUtil.isEmpty(scidObject.SPAM_ETC_VALUE)) {
                        if (scidObject.SpamItem != null && scidObject.SpamItem.size() > 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(DataUtil.getSpamKindName(context, scidObject.SpamItem.get(0).get("CODE")));
                            sb.append(" ");
                            sb.append(StringUtil.formatCount(context, scidObject.SpamItem.get(0).get("COUNT"),
                                    false));
                            sb.append(context.getResources().getString(
                                    R.string.COMP_endatv_time_string));

                            topText_2.setText(sb.toString());

                            sb = null;
                        }
                    } else {
                        topText_2.setText(scidObject.SPAM_ETC_VALUE);
                    }
                } else {
                    topText_2.setText(getText(R.string.COMP_endatv_spam_dec)
                            + " "
                            + String.format(getText(R.string.COMP_endatv_time_count),
                                    StringUtil.formatCount(context, scidObject.TOTAL_SPAM_CNT, false)));
                }
                break;
            case 11:
                topText_2.setText(getText(R.string.COMP_endatv_safety_reg)
                        + " "
                        + String.format(getText(R.string.COMP_endatv_time_count),
                                StringUtil.formatCount(context, scidObject.TOTAL_SAFE_CNT, false)));
                break;
            case 12:
                topText_2.setText(scidObject.MY_SHARE_INFO);
                break;
            case 13:
                topText_2.setText(scidObject.shareKeyword.get("SHARE_INFO"));
                break;
            case 14:
                if (scidObject.ShareItem.size() > 0) {
                    topText_2.setText(scidObject.ShareItem.get(0).get("SHARE_INFO"));
                }
                break;
            case 15:
                // The array must hold at least five entries. SPAM_IX 8 or more uses index 4 and 6
                // to 7 uses index 3. Type 15 is only produced for SPAM_IX of 6 or more, so one of
                // the two always applies.
                String[] strSpamLevelBot = context.getResources().getStringArray(
                        R.array.STR_spam_level_Bot);

                if (scidObject.SPAM_IX >= 8) {
                    topText_2.setText(strSpamLevelBot[4]);
                } else if (scidObject.SPAM_IX >= 6) {
                    topText_2.setText(strSpamLevelBot[3]);
                }
                break;
            case 16:
                topText_2.setText(scidObject.USER_NM);
                break;
            // These types show the formatted number instead of a name. Type 21 comes from the
            // special-number test.
            case 21:
            case 17:
            case 18:
            case 19:
                topText_2.setText(StringUtil.formatPhoneNumber(context, scidObject.SCH_PH));
                break;
            default:
                break;
        }

        topText_2.setSelected(true);

    }

    /**
     * Sets the bottom line. It writes the no-data text up front, then each case overwrites it,
     * hides the view, or leaves it. Cases 17 and 19 only write when their field is non-empty, so
     * an empty address or name keeps the no-data text visible. Type 21 and unknown values reach
     * the default and are hidden.
     */
    public void updateBottomText(int midPos, TextView bottomText) {
        bottomText.setVisibility(View.VISIBLE);

        bottomText.setText(getText(R.string.STR_who_noData_newTheme));
        if (scidObject == null) {
            midPos = 99;
        }

        // For 99, a null record returns with the no-data text already set. A non-null record gets
        // the same text again, so both paths show it.
        if (midPos == 99) {
            if (scidObject == null) {
                return;
            }

            bottomText.setText(getText(R.string.STR_who_noData_newTheme));

            return;
        }

        switch (midPos) {
            case 0:
                if (scidObject == null) {
                    return;
                }

                if (StringUtil.isEmpty(scidObject.EMG) == false) {
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.setText(scidObject.EMG);
                }

                break;
            // For type 1, every branch without share info shows the international label, whatever
            // the counts. With share info, a dominant spam count shows the spam total, a dominant
            // safe count shows the safe total, and anything else shows the label.
            case 1:
                LogUtil.info(logTag, "BOTTOM VIEW CASE 1");
                if (scidObject.isMySafeNumber) {
                    LogUtil.info(logTag, "BOTTOM VIEW CASE 1 " + ": scidObject.isMySafeNumber");

                    bottomText.setVisibility(View.VISIBLE);

                    bottomText.setText(getText(R.string.STR_international_number_this));
                } else {
                    if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO"))
                            && scidObject.ShareItem.size() <= 0) {

                        if (scidObject.TOTAL_SPAM_CNT <= 0 && scidObject.TOTAL_SAFE_CNT <= 0) {
                            bottomText.setVisibility(View.VISIBLE);

                            bottomText.setText(getText(R.string.STR_international_number_this));
                        } else {
                            bottomText.setVisibility(View.VISIBLE);

                            bottomText.setText(getText(R.string.STR_international_number_this));
                        }

                    } else if (scidObject.TOTAL_SPAM_CNT > 0
                            && scidObject.TOTAL_SPAM_CNT >= scidObject.TOTAL_SAFE_CNT) {
                        LogUtil.info(
                                logTag,
                                "BOTTOM VIEW CASE 1 "
                                        + ": scidObject.TOTAL_SPAM_CNT > 0 && scidObject.TOTAL_SPAM_CNT >= scidObject.TOTAL_SAFE_CNT");
                        showTotalSpam(bottomText);
                    } else if (scidObject.TOTAL_SAFE_CNT > 0
                            && scidObject.TOTAL_SPAM_CNT < scidObject.TOTAL_SAFE_CNT) {
                        LogUtil.info(
                                logTag,
                                "BOTTOM VIEW CASE 1 "
                                        + ": scidObject.TOTAL_SAFE_CNT > 0 && scidObject.TOTAL_SPAM_CNT < scidObject.TOTAL_SAFE_CNT");
                        showTotalSafe(bottomText);
                    } else {
                        bottomText.setVisibility(View.VISIBLE);

                        bottomText.setText(getText(R.string.STR_international_number_this));
                    }
                }
                break;
            case 2:
                // MEDIUM style in the default locale. format is given a long, which DateFormat
                // accepts as epoch milliseconds.
                DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
                // Looks up when this number was saved under the "W" kind. Zero or a negative
                // result means no date and hides the line.
                long m_date = DbHelper.getInstance(context).getSavedDate(context, scidObject.SCH_PH, "W");

                if (m_date > 0) {
                    bottomText.setVisibility(View.VISIBLE);

                    bottomText.setText(df.format(m_date) + " "
                            + getText(R.string.STR_safety_saved_date));
                } else {
                    bottomText.setVisibility(View.GONE);
                }
                break;
            case 3:
                // Shows the user's spam report date reformatted to "yyyy. MM. dd" with a label. It
                // is hidden when there is no date.
                if (StringUtil.isEmpty(scidObject.MY_SPAM_DATE) == false) {
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.setText(StringUtil.formatDate(scidObject.MY_SPAM_DATE, "yyyy. MM. dd") + " "
                            + getText(R.string.STR_my_spam_number2));
                } else {
                    bottomText.setVisibility(View.GONE);
                }
                break;
            // Without share info, type 4 shows the address or hides, whatever the counts or block
            // count. With share info, a dominant spam or safe count shows its total, and a tie or
            // zero counts fall back to the address.
            case 4:
                if (scidObject == null)
                    return;

                if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO"))
                        && scidObject.ShareItem.size() <= 0) {

                    if (scidObject.TOTAL_SPAM_CNT <= 0 && scidObject.TOTAL_SAFE_CNT <= 0) {
                        if (scidObject.BLOCK_CNT > 0) {

                            if (StringUtil.isEmpty(scidObject.ADDR_NM) == false) {
                                bottomText.setVisibility(View.VISIBLE);

                                if (StringUtil.isEmpty(scidObject.FULL_ADDR) == false
                                        && CountryUtil.getInstance().isKorea()) {
                                    setAddress(bottomText);
                                } else {
                                    bottomText.setText(scidObject.ADDR_NM);
                                }
                            } else {
                                bottomText.setVisibility(View.GONE);
                            }
                        } else {
                            if (StringUtil.isEmpty(scidObject.ADDR_NM) == false) {
                                bottomText.setVisibility(View.VISIBLE);

                                if (StringUtil.isEmpty(scidObject.FULL_ADDR) == false
                                        && CountryUtil.getInstance().isKorea()) {
                                    setAddress(bottomText);
                                } else {
                                    bottomText.setText(scidObject.ADDR_NM);
                                }
                            } else {
                                bottomText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (StringUtil.isEmpty(scidObject.ADDR_NM) == false) {
                            bottomText.setVisibility(View.VISIBLE);

                            if (StringUtil.isEmpty(scidObject.FULL_ADDR) == false
                                    && CountryUtil.getInstance().isKorea()) {
                                setAddress(bottomText);
                            } else {
                                bottomText.setText(scidObject.ADDR_NM);
                            }
                        } else {
                            bottomText.setVisibility(View.GONE);
                        }

                    }

                } else {
                    if (scidObject.TOTAL_SPAM_CNT > 0
                            && scidObject.TOTAL_SPAM_CNT >= scidObject.TOTAL_SAFE_CNT) {
                        bottomText.setVisibility(View.VISIBLE);
                        bottomText.setText(String.format(
                                getText(R.string.STR_top_screen_total_spam),
                                StringUtil.formatCount(context, scidObject.TOTAL_SPAM_CNT, false)));

                    } else if (scidObject.TOTAL_SAFE_CNT > 0
                            && scidObject.TOTAL_SPAM_CNT < scidObject.TOTAL_SAFE_CNT) {
                        bottomText.setVisibility(View.VISIBLE);

                        bottomText.setText(String.format(
                                getText(R.string.STR_top_screen_total_safe),
                                StringUtil.formatCount(context, scidObject.TOTAL_SAFE_CNT, false)));
                    } else {
                        if (StringUtil.isEmpty(scidObject.ADDR_NM) == false) {
                            bottomText.setVisibility(View.VISIBLE);

                            if (StringUtil.isEmpty(scidObject.FULL_ADDR) == false
                                    && CountryUtil.getInstance().isKorea()) {
                                setAddress(bottomText);
                            } else {
                                bottomText.setText(scidObject.ADDR_NM);
                            }
                        } else {
                            bottomText.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            // Public-name types: address first, then PH_PUB_NM, otherwise hidden.
            case 5:
            case 6:
            case 7:
            case 20:
                if (scidObject == null)
                    return;

                if (StringUtil.isEmpty(scidObject.ADDR_NM) == false) {
                    bottomText.setVisibility(View.VISIBLE);

                    if (StringUtil.isEmpty(scidObject.FULL_ADDR) == false
                            && CountryUtil.getInstance().isKorea()) {
                        setAddress(bottomText);
                    } else {
                        bottomText.setText(scidObject.ADDR_NM);
                    }
                } else if (StringUtil.isEmpty(scidObject.PH_PUB_NM) == false) {
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.setText(scidObject.PH_PUB_NM);
                } else {
                    bottomText.setVisibility(View.GONE);
                }
                break;
            case 8:
                if (scidObject == null)
                    return;

                bottomText.setVisibility(View.VISIBLE);

                bottomText.setText(String.format(getText(R.string.STR_top_screen_total_spam),
                        StringUtil.formatCount(context, scidObject.TOTAL_SPAM_CNT, false)));
                break;
            case 9:
                if (scidObject == null)
                    return;

                if (StringUtil.isEmpty(scidObject.ADDR_NM) == false) {
                    bottomText.setVisibility(View.VISIBLE);

                    if (StringUtil.isEmpty(scidObject.FULL_ADDR) == false
                            && CountryUtil.getInstance().isKorea()) {
                        setAddress(bottomText);
                    } else {
                        bottomText.setText(scidObject.ADDR_NM);
                    }
                } else if (StringUtil.isEmpty(scidObject.PH_PUB_NM) == false) {
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.setText(scidObject.PH_PUB_NM);
                } else {
                    bottomText.setVisibility(View.GONE);
                }
                break;
            // With share info, type 10 shows the safe total. Without it, a positive safe count
            // shows the spam total, and zero hides the line.
            case 10:
                if (scidObject == null)
                    return;

                if (StringUtil.isEmpty(scidObject.shareKeyword.get("SHARE_INFO")) == false) {
                    bottomText.setVisibility(View.VISIBLE);

                    bottomText.setText(String.format(getText(R.string.STR_top_screen_total_safe),
                            StringUtil.formatCount(context, scidObject.TOTAL_SAFE_CNT, false)));
                } else if (scidObject.ShareItem.size() > 0
                        && StringUtil.isEmpty(scidObject.ShareItem.get(0).get("SHARE_INFO")) == false) {
                    bottomText.setVisibility(View.VISIBLE);

                    bottomText.setText(String.format(getText(R.string.STR_top_screen_total_safe),
                            StringUtil.formatCount(context, scidObject.TOTAL_SAFE_CNT, false)));
                } else {
                    if (scidObject.TOTAL_SAFE_CNT > 0) {
                        bottomText.setVisibility(View.VISIBLE);

                        bottomText.setText(String.format(getText(R.string.STR_top_screen_total_spam),
                                StringUtil.formatCount(context, scidObject.TOTAL_SPAM_CNT, false)));
                    } else {
                        bottomText.setVisibility(View.GONE);
                    }
                }
                break;
            // Type 11 means the safe count dominates, yet this line shows the spam total text and
            // count.
            case 11:
                if (scidObject == null)
                    return;

                bottomText.setVisibility(View.VISIBLE);

                bottomText.setText(String.format(getText(R.string.STR_top_screen_total_spam),
                        StringUtil.formatCount(context, scidObject.TOTAL_SPAM_CNT, false)));
                break;
            // The view is always shown. MY_SHARE_DATE goes through StringUtil.formatDate whether
            // or not it is empty.
            case 12:
                if (scidObject == null)
                    return;

                bottomText.setVisibility(View.VISIBLE);

                String date = StringUtil
                        .formatDate(scidObject.MY_SHARE_DATE, "yyyy. MM. dd");

                bottomText.setText(date + " " + getText(R.string.STR_my_share_saved_date));
                break;
            // Keyword-share records fall back from address to PH_PUB_NM to a fixed
            // keyword-information label, so this line is always visible.
            case 13:
                if (scidObject == null)
                    return;

                if (StringUtil.isEmpty(scidObject.ADDR_NM) == false) {
                    bottomText.setVisibility(View.VISIBLE);
                    if (StringUtil.isEmpty(scidObject.FULL_ADDR) == false
                            && CountryUtil.getInstance().isKorea()) {
                        setAddress(bottomText);
                    } else {
                        bottomText.setText(scidObject.ADDR_NM);
                    }
                } else if (StringUtil.isEmpty(scidObject.PH_PUB_NM) == false) {
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.setText(scidObject.PH_PUB_NM);
                } else {
                    bottomText.setVisibility(View.VISIBLE);

                    bottomText.setText(getText(R.string.STR_user_sharekeyword_infomation));
                }
                break;
            // With two or more ShareItems, the second item's text goes here, since updateTopText
            // already shows the first. Otherwise it falls back to address, then PH_PUB_NM, then a
            // share-information label.
            case 14:
                if (scidObject == null)
                    return;

                if (scidObject.ShareItem.size() > 1) {
                    bottomText.setVisibility(View.VISIBLE);

                    bottomText.setText(scidObject.ShareItem.get(1).get("SHARE_INFO"));
                } else {
                    if (StringUtil.isEmpty(scidObject.ADDR_NM) == false) {
                        bottomText.setVisibility(View.VISIBLE);

                        if (StringUtil.isEmpty(scidObject.FULL_ADDR) == false
                                && CountryUtil.getInstance().isKorea()) {
                            setAddress(bottomText);
                        } else {
                            bottomText.setText(scidObject.ADDR_NM);
                        }
                    } else if (StringUtil.isEmpty(scidObject.PH_PUB_NM) == false) {
                        bottomText.setVisibility(View.VISIBLE);
                        bottomText.setText(scidObject.PH_PUB_NM);
                    } else {
                        bottomText.setVisibility(View.VISIBLE);
                        bottomText.setText(getText(R.string.STR_user_share_infomation));
                    }
                }
                break;
            case 15:
                bottomText.setVisibility(View.VISIBLE);

                bottomText.setText(getText(R.string.STR_top_screen_warning_spam_ix));
                break;
            case 16:
                if (scidObject == null)
                    return;

                if (StringUtil.isEmpty(scidObject.USER_INTRO) == false) {
                    bottomText.setVisibility(View.VISIBLE);

                    bottomText.setText(scidObject.USER_INTRO);
                } else {
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.setText(getText(R.string.STR_who_noData_newTheme));
                }

                break;
            // Only a non-empty ADDR_NM replaces the no-data text. Type 17 is chosen because
            // ADDR_NM is non-empty, so the address normally shows.
            case 17:
                if (scidObject == null)
                    return;

                if (StringUtil.isEmpty(scidObject.ADDR_NM) == false) {
                    bottomText.setVisibility(View.VISIBLE);

                    if (StringUtil.isEmpty(scidObject.FULL_ADDR) == false
                            && CountryUtil.getInstance().isKorea()) {
                        setAddress(bottomText);
                    } else {
                        bottomText.setText(scidObject.ADDR_NM);
                    }
                }
                break;
            // Block-count records keep the no-data text. Visibility was already set at the top.
            case 18:
                bottomText.setText(getText(R.string.STR_who_noData_newTheme));
                break;
            case 19:
                if (scidObject == null)
                    return;

                if (StringUtil.isEmpty(scidObject.PH_PUB_NM) == false) {
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.setText(scidObject.PH_PUB_NM);
                }
                break;
            // Reached by 21 and any value not listed. The line is hidden.
            default:
                bottomText.setVisibility(View.GONE);
                break;
        }

    }

    private void hideTopView(LinearLayout topView) {
        LogUtil.info(logTag, "hideTopView()");

        topView.setVisibility(View.GONE);
    }

    /**
     * Concatenates the number directly before the label, so a BLOCK_CNT of 3 gives "3" followed by
     * the label text. scidObject must be non-null.
     */
    private void showBlockCount(TextView topView) {
        topView.setVisibility(View.VISIBLE);

        topView.setText(scidObject.BLOCK_CNT + getText(R.string.STR_block_reg_count));
    }

    /**
     * Writes ADDR_NM to the view. Callers only reach it when FULL_ADDR is non-empty and
     * CountryUtil reports Korea.
     */
    private void setAddress(TextView bottomText) {
        bottomText.setText(scidObject.ADDR_NM);
    }

    /**
     * Shows spam and safe counts in two slots with the larger count in the first slot. When safe
     * exceeds spam, the local references swap. Example: spam 2 and safe 5 put the safe text and
     * badge in the views passed as spamImage and spamText, and the spam text in the safe views. A
     * tie, such as 4 and 4, keeps spam first.
     */
    private void setCountViews(ImageView spamImage, TextView spamText, ImageView safeImage,
            TextView safeText, ImageView safeVs) {
        // 테마 색상은 교체 전의 세이프 뷰에 적용
        ImageView themeImage = safeImage;
        // The theme colour targets the views passed in as the safe pair, captured before any swap.
        // After a swap those views hold the spam count.
        TextView themeText = safeText;

        if (scidObject.TOTAL_SPAM_CNT >= scidObject.TOTAL_SAFE_CNT) {

        } else {
            ImageView _tempImage = spamImage;
            TextView _tempText = spamText;

            spamImage = safeImage;
            spamText = safeText;

            safeImage = _tempImage;
            safeText = _tempText;

            _tempImage = null;
            _tempText = null;
        }

        // A count is shown only when positive. Korean uses the image badge and a bare count, other
        // languages a text label before the count.
        if (scidObject.TOTAL_SPAM_CNT > 0) {
            spamText.setVisibility(View.VISIBLE);

            if ("ko".equals(CountryUtil.getInstance().getLanguage(context))) {
                spamImage.setVisibility(View.VISIBLE);
                spamImage.setImageResource(R.drawable.svg_recent_detail_txt_spam);

                spamText.setText(String.format(getText(R.string.COMP_endatv_time_count),
                        StringUtil.formatCount(context, scidObject.TOTAL_SPAM_CNT, false)));
            } else {
                spamText.setText(getText(R.string.STR_recent_detail_spam)
                        + " "
                        + String.format(getText(R.string.COMP_endatv_time_count),
                                StringUtil.formatCount(context, scidObject.TOTAL_SPAM_CNT, false)));
            }
        }

        if (scidObject.TOTAL_SAFE_CNT > 0) {
            safeText.setVisibility(View.VISIBLE);

            if ("ko".equals(CountryUtil.getInstance().getLanguage(context))) {
                safeImage.setVisibility(View.VISIBLE);
                safeImage.setImageResource(R.drawable.svg_recent_detail_txt_safe);

                safeText.setText(String.format(getText(R.string.COMP_endatv_time_count),
                        StringUtil.formatCount(context, scidObject.TOTAL_SAFE_CNT, false)));
            } else {
                safeText.setText(getText(R.string.STR_recent_detail_safe)
                        + " "
                        + String.format(getText(R.string.COMP_endatv_time_count),
                                StringUtil.formatCount(context, scidObject.TOTAL_SAFE_CNT, false)));
            }
        }

        // The divider appears only when both counts are positive, since otherwise one slot stays
        // hidden.
        if (scidObject.TOTAL_SPAM_CNT > 0 && scidObject.TOTAL_SAFE_CNT > 0) {
            safeVs.setVisibility(View.VISIBLE);
        }

        // With a custom theme, the second slot is recoloured only if the theme defines that key.
        // Without one, only the image gets a SRC_IN tint and the text colour is left unchanged.
        if (CommonUtil.hasCustomTheme(context)) {
            if (ThemeColorManager.getInstance().hasColor("ReentDetailTextSub")) {
                ThemeColorManager.getInstance().setImageColor(themeImage, "ReentDetailTextSub");
                themeText.setTextColor(ThemeColorManager.getInstance().getColorOrDefault(
                        "ReentDetailTextSub"));
            }
        } else {
            themeImage.setColorFilter(
                    getColor2(R.color.color_calltheme_v3_default_alpha_80),
                    PorterDuff.Mode.SRC_IN);
        }
    }

    private void showMySafeNumber(TextView topView) {
        topView.setVisibility(View.VISIBLE);
        topView.setText(getText(R.string.STR_my_safe_number));
    }

    private void showMySpamNumber(TextView topView) {
        topView.setVisibility(View.VISIBLE);
        topView.setText(getText(R.string.STR_my_spam_number1));
    }

    /**
     * Shows the share badge image with the given text in the first slot. updateTopView has already
     * hidden the other badges.
     */
    private void showShareInfo(String shareText, ImageView spamImage, TextView topView) {
        spamImage.setVisibility(View.VISIBLE);
        spamImage.setImageResource(R.drawable.svg_recent_detail_txt_share);
        topView.setVisibility(View.VISIBLE);
        topView.setText(shareText);
    }

    /**
     * Shows the formatted safe total. A null record leaves the view untouched.
     */
    private void showTotalSafe(TextView bottomText) {
        if (scidObject == null) {
            return;
        }

        bottomText.setVisibility(View.VISIBLE);

        bottomText.setText(String.format(getText(R.string.STR_top_screen_total_safe),
                StringUtil.formatCount(context, scidObject.TOTAL_SAFE_CNT, false)));
    }

    /**
     * Spam counterpart of showTotalSafe, with the same null guard.
     */
    private void showTotalSpam(TextView bottomText) {
        if (scidObject == null) {
            return;
        }

        bottomText.setVisibility(View.VISIBLE);

        bottomText.setText(String.format(getText(R.string.STR_top_screen_total_spam),
                StringUtil.formatCount(context, scidObject.TOTAL_SPAM_CNT, false)));
    }

    /**
     * Resolves a string resource against the helper's context, without format arguments. Callers
     * that need arguments pass the result to String.format.
     */
    private String getText(int resId) {
        return context.getString(resId);
    }

    /**
     * Returns the resolved ARGB colour for a colour resource, which is the form setColorFilter
     * needs.
     */
    private int getColor2(int resId) {
        return context.getResources().getColor(resId);
    }

    /**
     * The int is passed unchanged to TextView.setTextColor.
     */
    private void setTextColor(TextView txt, int resId) {
        txt.setTextColor(resId);
    }

    private void setTextSize(TextView txt, int unit) {
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unit);
    }

    /**
     * Sizes in raw pixels when isPixel is true, otherwise in density-independent pixels like
     * setTextSize.
     */
    private void setTextSizeAt(TextView txt, int unit, boolean isPixel) {
        if (isPixel) {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit);
        } else {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unit);
        }
    }

    /**
     * Maps a detail type to a colour resource id. Types 3, 8, 10 and 20 get the spam red, 2, 9 and
     * 11 the point blue, and every other type, including 99, the default colour.
     */
    public int getIconColor(int type) {
        int iconColor = R.color.s3_whowho_blue;

        switch (type) {
            case 3:
            case 20:
            case 8:
            case 10:
                iconColor = R.color.s3_spam_red;
                break;
            case 2:
                iconColor = R.color.s3_point_blue;
                break;
            case 9:
                iconColor = R.color.s3_point_blue;
                break;
            case 11:
                iconColor = R.color.s3_point_blue;
                break;
            default:
                iconColor = R.color.s3_whowho_blue;
                break;
        }

        return iconColor;
    }

    /**
     * Same grouping as getIconColor but returns background colour resources. Spam types get the
     * spam background, safe types the safe background, and others fall back to the same default
     * colour that getIconColor uses.
     */
    public int getBackgroundColor(int type) {
        int iconColor = R.color.s3_whowho_blue;

        switch (type) {
            case 3:
            case 20:
            case 10:
            case 8:
                iconColor = R.color.s3_recent_bg_spam;
                break;
            case 2:
                iconColor = R.color.s3_recent_bg_safe;
                break;
            case 9:
                iconColor = R.color.s3_recent_bg_safe;
                break;
            case 11:
                iconColor = R.color.s3_recent_bg_safe;
                break;
            default:
                iconColor = R.color.s3_whowho_blue;
                break;
        }

        return iconColor;
    }

}
