/*
 * Extends the compat text view so that, while a custom theme is active, its text color,
 * background, background tint and compound drawables come from theme keys in the styled
 * attributes. A separate text color key is used while the view is disabled. The constructor runs
 * parseAttributes once, which keeps the key strings together with the XML text color and
 * background they override. refreshTheme applies the keys again, setEnabled switches between the
 * enabled and disabled text color keys, and onAttach restores the kept XML values. Without a
 * custom theme, only the compound drawables are set from the styled attributes.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.bradator.global.R;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.listener.AttachListener;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;

public class ThemeTextView extends AppCompatTextView implements AttachListener {
    static final String TAG = "ThemeTextView";
    /**
     * Theme keys. All of them stay null when no custom theme was active at construction, so
     * refreshTheme, setEnabled and onAttach then do nothing for them.
     */
    private String themeTextColorKey, themeTextColorDisabledKey;
    private String themeBgColorKey, themeBgKey, themeTintKey;
    private String themeLeftDrawableKey, themeDrawableTintKey;
    /**
     * XML defaults. The id holds a resource reference; when the id is 0, the value field holds the
     * literal color. A value of 0 in both means there is nothing to restore.
     */
    private int textColorId, bgColorId;
    private int textColorValue, bgColorValue;
    private Context context;

    public ThemeTextView(Context context) {
        this(context, null);
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ThemeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr);
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The array is obtained before the theme check, so both branches share it and the single
        // recycle at the end.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WhoWhoThemeAttr, defStyleAttr, 0);

        if (CommonUtil.hasCustomTheme(context)) {
            themeTextColorKey = a.getString(17);
            themeTextColorDisabledKey = a.getString(18);
            themeBgColorKey = a.getString(15);
            themeBgKey = a.getString(16);
            themeLeftDrawableKey = a.getString(20);
            themeDrawableTintKey = a.getString(19);

            if (themeTextColorKey != null){
                textColorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", 0);
                if(textColorId == 0) textColorValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", 0);
                String colorKey = themeTextColorKey;
                // A view that is already disabled at inflation starts with the disabled key,
                // matching what setEnabled chooses later.
                if(!isEnabled()) colorKey = themeTextColorDisabledKey;
                if (ThemeColorManager.getInstance().hasColor(colorKey)) {
                    setTextColor(ThemeColorManager.getInstance().getColorOrDefault(colorKey));
                    LogUtil.debug(TAG, "themeTextColorStr " + colorKey);
                }
            }

            // At parse time the color key takes priority and the drawable key is applied only when
            // the color key is null. Capture works as in the image view: @drawable/x gives a
            // nonzero bgColorId, while #FF112233 gives id 0 and bgColorValue 0xFF112233.
            if (themeBgColorKey != null) {
                bgColorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
                if(bgColorId == 0) bgColorValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", 0);
                if (ThemeColorManager.getInstance().hasColor(themeBgColorKey)) {
                    setBackgroundColor(ThemeColorManager.getInstance().getColorOrDefault(themeBgColorKey));
                    LogUtil.debug(TAG, "themeBgColorStr " + themeBgColorKey);
                }
            } else {
                themeBgKey = a.getString(16);
                if(themeBgKey != null){
                    bgColorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
                    if(bgColorId == 0) bgColorValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", 0);
                    if (ThemeDrawableLoader.getInstance().loadBackground(context, this, themeBgKey)) {
                        LogUtil.debug(TAG, "themeBgStr " + themeBgKey);
                    }
                }
            }

            themeTintKey = a.getString(22);
            // The tint key colors the current background drawable. No default is recorded for it.
            if (themeTintKey != null) {
                if (ThemeColorManager.getInstance().hasColor(themeTintKey)) {
                    ThemeColorManager.getInstance().setDrawableColor(getBackground(), themeTintKey);
                    LogUtil.debug(TAG, "themeTintColorStr " + themeTintKey);
                }
            }

            // When the theme drawable key loads, the loader sets the drawable. Otherwise the
            // resource ids at indices 6, 8, 7 and 5 are applied, and 0 means no drawable in that
            // slot for the int overload.
            if (themeLeftDrawableKey != null && ThemeDrawableLoader.getInstance().loadTextDrawable(context, this, themeLeftDrawableKey)) {
                LogUtil.debug(TAG, "themeLeftDrawableStr " + themeLeftDrawableKey);
            } else {
                int start = a.getResourceId(6, 0);
                int end = a.getResourceId(8, 0);
                int left = a.getResourceId(7, 0);
                int right = a.getResourceId(5, 0);

                //use version handling code
                if (Build.VERSION.SDK_INT >= 21) {
                    // API 21+ takes resource ids directly; older versions first turn each id into
                    // a Drawable through ImageUtil.
                    setCompoundDrawablesWithIntrinsicBounds(start, end, left, right);
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(ImageUtil.getDrawableCompat(context, start), ImageUtil.getDrawableCompat(context, end), ImageUtil.getDrawableCompat(context, left), ImageUtil.getDrawableCompat(context, right));
                }
            }

            // tint값은 저장하지 않고 설정만해줌
            if (themeDrawableTintKey != null) {
                // This runs after the compound drawables are set, so it tints whatever the loader
                // or the resource ids placed. API 21+ uses setTint and older versions go through
                // setDrawableColor. cnt counts the non-null slots of the four, from 0 to 4, for
                // the log.
                if (ThemeColorManager.getInstance().hasColor(themeDrawableTintKey)) {
                    Drawable[] drawables = getCompoundDrawables();
                    if (drawables != null) {
                        int cnt = 0;
                        for (Drawable drawable : drawables) {
                            if (drawable != null) {
                                if (Build.VERSION.SDK_INT >= 21) {
                                    drawable.setTint(ThemeColorManager.getInstance().getColorOrDefault(themeDrawableTintKey));
                                } else {
                                    ThemeColorManager.getInstance().setDrawableColor(drawable, themeDrawableTintKey);
                                }
                                cnt += 1;
                            }
                        }
                        LogUtil.debug(TAG, "themeDrawableTintColorStr " + themeDrawableTintKey + " cnt " + cnt);
                    }
                }
            }
        } else {
            // Without a custom theme, only the compound drawables from the styled attributes are
            // set, with the same version split as above.
            int start = a.getResourceId(6, 0);
            int end = a.getResourceId(8, 0);
            int left = a.getResourceId(7, 0);
            int right = a.getResourceId(5, 0);

            //use version handling code
            if (Build.VERSION.SDK_INT >= 21) {
                setCompoundDrawablesWithIntrinsicBounds(start, end, left, right);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(ImageUtil.getDrawableCompat(context, start), ImageUtil.getDrawableCompat(context, end), ImageUtil.getDrawableCompat(context, left), ImageUtil.getDrawableCompat(context, right));
            }
        }
        // Recycled once, after both branches have finished reading.
        a.recycle();
    }

    /**
     * Only the text color checks for a custom theme here; the other keys are already null when
     * none was active at construction. The enabled text color key is applied even while the view
     * is disabled.
     */
    public void refreshTheme(Context context) {
        if (themeTextColorKey != null && CommonUtil.hasCustomTheme(context)) {
            if (ThemeColorManager.getInstance().hasColor(themeTextColorKey)) {
                setTextColor(ThemeColorManager.getInstance().getColorOrDefault(themeTextColorKey));
                LogUtil.debug(TAG, "refresh themeTextColorStr " + themeTextColorKey);
            }
        }
        if (themeBgColorKey != null && ThemeColorManager.getInstance().hasColor(themeBgColorKey)) {
            setBackgroundColor(ThemeColorManager.getInstance().getColorOrDefault(themeBgColorKey));
            LogUtil.debug(TAG, "refresh themeBgColorStr " + themeBgColorKey);
        }
        if (themeBgKey != null && ThemeDrawableLoader.getInstance().loadBackground(context, this, themeBgKey)) {
            LogUtil.debug(TAG, "refresh themeBgStr " + themeBgKey);
        }
        if (themeTintKey != null && ThemeColorManager.getInstance().hasColor(themeTintKey)) {
            ThemeColorManager.getInstance().setDrawableColor(getBackground(), themeTintKey);
            LogUtil.debug(TAG, "themeTintColorStr " + themeTintKey);
        }
    }

    /**
     * This restores the captured text color, and the captured background, a color or a drawable,
     * when a background color or drawable key was set. On API 23+ resource ids resolve against
     * the context theme.
     */
    @Override
    public void onAttach(Context context) {
        LogUtil.debug(TAG, "onDefault");
        // Example: android:textColor="#FF000000" leaves textColorId 0 and textColorValue
        // 0xFF000000, so setTextColor(0xFF000000) runs. An @color reference goes through getColor
        // instead.
        if(themeTextColorKey != null){
            if(textColorId == 0){
                if(textColorValue != 0) setTextColor(textColorValue);
            } else {
                if(context != null && Build.VERSION.SDK_INT >= 23) {
                    setTextColor(getResources().getColor(textColorId, context.getTheme()));
                } else setTextColor(getResources().getColor(textColorId));
            }
        }

        if(themeBgColorKey != null || themeBgKey != null){
            // An id is loaded with getDrawable, so a color resource id also comes back as a
            // ColorDrawable background.
            if(bgColorId == 0){
                if(bgColorValue != 0) setBackgroundColor(bgColorValue);
            } else {
                if(context != null && Build.VERSION.SDK_INT >= 23) {
                    setBackground(getResources().getDrawable(bgColorId, context.getTheme()));
                } else setBackground(getResources().getDrawable(bgColorId));
            }
        }
    }

    /**
     * The superclass runs first so that isEnabled reflects the new state. The text color then
     * switches between the enabled and disabled keys, and stays unchanged when the manager has no
     * color for the chosen key.
     */
    @Override
    public void setEnabled(boolean state) {
        super.setEnabled(state);
        if(themeTextColorKey != null) {
            String colorKey = themeTextColorKey;
            if (!isEnabled()) colorKey = themeTextColorDisabledKey;
            if (ThemeColorManager.getInstance().hasColor(colorKey)) {
                setTextColor(ThemeColorManager.getInstance().getColorOrDefault(colorKey));
                LogUtil.debug(TAG, "themeTextColorStr " + colorKey);
            }
        }
    }
}
