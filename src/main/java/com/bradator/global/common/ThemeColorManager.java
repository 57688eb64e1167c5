/*
 * Resolves theme colors by key for views and drawables. loadTheme stores the context and reads the
 * saved theme, setTheme picks that theme's ThemeColorSet.xml path, and loadColorMap reads it
 * through DrawableXmlReader into colorMap. Each lookup retries the load while colorMap is still
 * null, and falls back to a default int when a key is absent or cannot be parsed. The view setters
 * at the end all go through getColorOrDefault, so an unknown key paints with the fallback value
 * 0x55000000 instead of failing. The context, path and map live in one process-wide instance
 * shared by every caller, so loadTheme must run before any lookup can succeed.
 */
package com.bradator.global.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.database.WhoWhoPreferenceContentProvider;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.xml.DrawableXmlReader;

import java.util.HashMap;

public class ThemeColorManager {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ThemeColorManager instance = null;
	private final String tag = getClass().getSimpleName();

	/**
	 * Set only by loadTheme; while it is null, setTheme picks the bundled path and loadColorMap
	 * returns false without reading anything.
	 */
	private Context context = null;
	private String themeName = null;
	/**
	 * Either the bare "ThemeColorSet.xml" for the built-in themes or "<folder>/ThemeColorSet.xml";
	 * passed unchanged to DrawableXmlReader.loadColors.
	 */
	private String themeFilePath = null;
	/**
	 * Maps a key to a color string as read from the theme XML, plus the TRANSPARENT entry added
	 * after each successful load; null until a load succeeds. It is public, so callers can read it
	 * directly.
	 */
	public HashMap<String, String> colorMap =  null;

	/**
	 * Added to every loaded map by loadColorMap, so it resolves even when the theme file lacks it.
	 */
	public final String transparentColorKey = "TRANSPARENT";

	/**
	 * The keys below are the names looked up in colorMap; a key with no matching entry in the
	 * loaded ThemeColorSet.xml makes getColor return the fallback.
	 */
	public final String mainTabStatusBgKey = "MainTabStatusBg";
	public final String mainTabLogoKey = "MainTabLogo";
	public final String mainTabBtnKey = "MainTabBtn";
	public final String mainTabTextKey = "MainTabText";
	public final String mainTabTextNoneKey = "MainTabTextNone";
	public final String mainTabDotKey = "MainTabDot";
	public final String mainTabBarKey = "MainTabBar";
	public final String contactNameTextKey = "ContactNameText";

	public final String keypadBtn01Key = "KeypadBtn_01";
	public final String keypadBtn02Key = "KeypadBtn_02";
	public final String keypadBtn03Key = "KeypadBtn_03";
	public final String keypadTextInputKey = "KeypadTextInput";
	public final String keypadTextInputNoneKey = "KeypadTextInputNone";
	public final String keypadTextNumKey = "KeypadTextNum";
	public final String keypadTextKey = "KeypadText";
	public final String keypadTextEmKey = "KeypadTextEm";
	public final String keypadLineKey = "KeypadLine";
	public final String keypadDotKey = "KeypadDot";

	public final String searchBarLineKey = "SearchBarLine";
	public final String searchBarBtnKey = "SearchBarBtn";
	public final String searchBarLocationKey = "SearchBarLocation";
	public final String searchBarLocationBtnKey = "SearchBarLocationBtn";
	public final String searchBarLocationNoneKey = "SearchBarLocationNon";

	public final String recentDetailTopBtnKey = "RecentDetailTopBtn";
	public final String recentDetailTopTextKey = "RecentDetailTopText";
	public final String recentDetailTextMainKey = "RecentDetailTextMain";
	public final String recentDetailTextSubKey = "RecentDetailTextSub";
	public final String recentDetailTextLineKey = "RecentDetailTextLine";
	public final String recentDetailStarNoneKey = "RecentDetailStarNone";
	public final String recentDetailStarKey = "RecentDetailStar";
	public final String recentDetailBgKey = "RecentDetailBg";
	public final String locationDetailBgKey = "LocationDetailBg";
	public final String locationDetailTopBtnKey = "LocationDetailTopBtn";
	public final String locationDetailTopTextKey = "LocationDetailTopText";

	public final String callTextMainKey = "CallTextMain";
	public final String callTextSubKey = "CallTextSub";
	public final String callTextLineKey = "CallTextLine";
	public final String callTextMemoKey = "CallTextMemo";
	public final String callMemoLineKey = "CallMemoLine";

	public final String callTextNumKey = "CallTextNum";
	public final String callBlockKey = "CallBlock";
	public final String callIcRecentKey = "CallIcRecent";
	public final String callTextRecentKey = "CallTextRecent";
	public final String callCloseKey = "CallClose";

	public final String callBottomBgKey = "CallBottomBg";
	public final String callDetailBtnKey = "CallDetailBtn";
	public final String callEndLineKey = "CallEndLine";
	public final String callMsgKey = "CallMsg";


	public final String inCallTextMainKey = "InCallTextMain";
	public final String inCallTextSubKey = "InCallTextSub";
	public final String inCallTextNoneKey = "InCallTextNone";
	public final String inCallTextLineKey = "InCallTextLine";
	public final String inCallTextBlockKey = "InCallTextBlock";

	public final String inCallTextMsgKey = "InCallTextMsg";
	public final String inCallVideoBtnTextNoKey = "InCallVideoBtnTextNo";
	public final String inCallVideoBtnImgNoneKey = "InCallVideoBtnImgNon";
	public final String inCallVideoBtnTextKey = "InCallVideoBtnText";
	public final String inCallVideoBtnImgKey = "InCallVideoBtnImg";
	public final String inCallCallBtnBgKey = "InCallCallBtnBg";
	public final String inCallEndBtnBgKey = "InCallEndBtnBg";
	public final String inCallContactBgKey = "InCallContactBg";
	public final String inCallContactBtnKey = "InCallContactBtn";
	public final String inCallWaitingTextKey = "InCallWaitingText";


	private ThemeColorManager() {
	}
	public static ThemeColorManager getInstance() {
		if (instance == null) {
			instance = new ThemeColorManager();
		}
		return instance;
	}

	/**
	 * Reads the last chosen theme name and folder, from WhoWhoPreferenceContentProvider in a
	 * sub-process (default "BAS") and from AppSettings otherwise, then loads that theme's colors
	 * and returns the name. The context must be set first because setTheme and loadColorMap return
	 * early without it.
	 */
	public String loadTheme(WhoWhoAPP app, boolean isSubProcess) {
		context = app;
		String lastThemeName = isSubProcess ? WhoWhoPreferenceContentProvider.getHelper(app).getString("SPU_K_WHOWHO_DOWN_THEME", "BAS") : AppSettings.getInstance().getWhowhoDownTheme(app);
		String lastThemeFolder = isSubProcess ? WhoWhoPreferenceContentProvider.getHelper(app).getString("SPU_K_WHOWHO_DOWN_THEME_FOLDER", "BAS") : AppSettings.getInstance().getWhowhoDownThemeFolder(app);
		setTheme(lastThemeName, lastThemeFolder);
		return lastThemeName;
	}

	/**
	 * Example: ("X", "dir/X") gives "dir/X/ThemeColorSet.xml", while "BAS", "BIG", an empty name
	 * or a null context all give the bare "ThemeColorSet.xml". Returns whether the map loaded.
	 */
	public boolean setTheme(String themeName, String themeFolder) {
		this.themeName = themeName;
		if ( context != null && !"BAS".equals(themeName) && !"BIG".equals(themeName)
				&& !StringUtil.isEmpty(themeName) ) {
			themeFilePath = themeFolder+"/ThemeColorSet.xml";
		} else {
			themeFilePath = "ThemeColorSet.xml";
		}
		return loadColorMap();
	}

	private boolean loadColorMap() {
		if(context == null) return false;
		//색상 로딩
		DrawableXmlReader xmlReader = new DrawableXmlReader();
		// Replaces the whole map; when the reader returns null, colorMap becomes null and later
		// lookups retry the load.
		colorMap = xmlReader.loadColors( context, themeFilePath );
		if(colorMap==null) {
			return false;
		} else {
			colorMap.put( transparentColorKey, "#00000000" );
		}
		return true;
	}

	/**
	 * Triggers a lazy load first, so false can mean either a missing key or a color file that
	 * could not be read.
	 */
	public boolean hasColor(String str) {
		if(colorMap==null) {
			loadColorMap();
		}
		//정보 로딩실패 (테마셋트가 없는경우)
		if(colorMap==null) {
			return false;
		}
		return colorMap.containsKey(str);
	}

	/**
	 * A parseable entry wins. An entry that Color.parseColor rejects, or a missing key, falls back
	 * to defColor, where 0 counts as no default and becomes 0x55000000. Example:
	 * getColor("KeypadText", 0) with no entry gives 0x55000000; with "#FF0000" stored it gives
	 * 0xFFFF0000.
	 */
	public int getColor(String str, int defColor) {
		int color = 0;
		if(colorMap==null) {
			loadColorMap();
		}
		if(colorMap!=null && colorMap.containsKey(str)) {
			try {
				String strColor = colorMap.get(str);
				color = Color.parseColor(strColor);
			} catch (Exception e) {
				LogUtil.error(tag, "getColor error!! str " + str + " e : " + e);
				if (defColor==0) {
					color = 0x55000000;
				} else {
					color = defColor;
				}
			}
		} else {
			// When missing, these two keys default to white instead of to defColor.
			if("CallUsim".equals(str) || "InCallUsim".equals(str)) {
				color = Color.WHITE;
			} else {
				if (defColor == 0) {
					color = 0x55000000;
				} else {
					color = defColor;
				}
			}
		}
		return color;
	}

	/**
	 * Shorthand used by every view setter below.
	 */
	public int getColorOrDefault(String str) {
		return getColor(str, 0x55000000);
	}

	/**
	 * Compares a caller's color string with the stored one, ignoring case, so "#ffffff" matches
	 * "#FFFFFF". There is no parsing, so "#FFF" and "#FFFFFF" differ. Returns false for empty
	 * input, a missing key, or a map that still cannot load.
	 */
	public boolean isThemeColor(String str, String color) {
		if(StringUtil.isEmpty(color)==true) return false;

		if(colorMap==null) {
			loadColorMap();
		}
		//정보 로딩실패 (테마셋트가 없는경우)
		if(colorMap==null) {
			return false;
		} else {
			boolean ret = false;
			if(colorMap.containsKey(str) ) {
				try {
					String tColor = colorMap.get(str);			LogUtil.debug(tag, "themeColor: "+tColor+", color: "+color);
					ret = color.equalsIgnoreCase(tColor);
					return ret;
				} catch (Exception e) {
					LogUtil.error(tag, "getColor error!! str " + str + " e : " + e);
				}
			}
		}
		return false;
	}

	public void setDrawableColor(Drawable drawable, String tagKey) {
		if (drawable != null) {
			int color = getColorOrDefault(tagKey);
			// mutate() gives this drawable its own state, so the tint does not spread to other
			// drawables sharing the same constant state. SRC_IN keeps the drawable's alpha shape
			// and replaces its color.
			drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

	/**
	 * The view must be non-null here and in the setters below; only setDrawableColor checks for
	 * null.
	 */
	public void setImageColor(ImageView image, String tagKey) {
		int color = getColorOrDefault(tagKey);
		image.setColorFilter( color, PorterDuff.Mode.SRC_IN);
	}

	public void setTextColor(TextView text, String tagKey) {
		int color = getColorOrDefault(tagKey);
		text.setTextColor(color);
	}

	public void setHintTextColor(TextView text, String tagKey) {
		int color = getColorOrDefault(tagKey);
		text.setHintTextColor(color);
	}

	public void setBackgroundColor(View view, String tagKey) {
		int color = getColorOrDefault(tagKey);
		view.setBackgroundColor(color);
	}
}
