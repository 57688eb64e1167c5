/*
 * Extends the compat image view so that, while a custom theme is active, its background, image and
 * tint come from theme keys in the styled attributes, and the XML values they replace are kept so
 * they can be put back. The constructor runs parseAttributes once. It reads the key strings,
 * records the raw android:background, android:src, app:srcCompat and android:tint values for each
 * key that is present, and applies the theme color or drawable. refreshTheme applies the stored
 * keys again and onAttach writes the recorded defaults back. Both act only on keys that
 * parseAttributes stored.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bradator.global.R;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.listener.AttachListener;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;

/**
 * 이미지뷰 extend
 * tint, background, scrCompat 설정값을 active될때 내부에 저장하고
 * onDefault에서 기본값으로 설정해줌
 * */

public class ThemeImageView extends AppCompatImageView implements AttachListener {

    static final String TAG = "ThemeImageView";
    /**
     * Theme keys read from the styled attributes. Except for themeTintKey, each stays null when no
     * custom theme was active at construction, and a null key turns that part off in refreshTheme
     * and onAttach.
     */
    private String themeBgColorKey;
    private String themeBgKey;
    private String themeSrcKey;
    private String themeTintKey;

    private Context context;
    /**
     * Defaults captured from the layout XML. An id of 0 means the attribute was not a resource
     * reference, and then the matching color field holds any literal value. A value of 0 in both
     * means there is nothing to restore.
     */
    private int defaultBgId;
    private int defaultBgColor;
    private int defaultScrCompatId;
    private int defaultSrcId;
    private int defaultSrcColor;
    private int defaultTintId;
    private int defaultTintColor;

    public ThemeImageView(Context context) {
        this(context, null);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * All constructors end here, so attributes are parsed once per instance and after the
     * superclass has applied its own XML src and background, which the theme values then override.
     */
    public ThemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr);
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        // Theme values are applied only when a custom theme is active
        if (CommonUtil.hasCustomTheme(context)) {

            // The numbers passed to getString below are positions in the WhoWhoThemeAttr styleable
            // array.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WhoWhoThemeAttr, defStyleAttr, 0);

            // Only one background key is used. When the key at index 15 is present, the key at
            // index 16 is never read, so themeBgKey stays null.
            themeBgColorKey = a.getString(15);
            if(themeBgColorKey != null){
                // A reference such as @drawable/x gives a nonzero id. A literal such as #FF112233
                // gives id 0, so the second call stores 0xFF112233 as the color instead. A literal
                // of 0 (fully transparent) cannot be told apart from no value.
                defaultBgId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
                if(defaultBgId == 0) defaultBgColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", 0);
                // When the manager has no color for the key, the XML background stays in place,
                // but the default is still recorded for onAttach.
                if (ThemeColorManager.getInstance().hasColor(themeBgColorKey)) {
                    setBackgroundColor(ThemeColorManager.getInstance().getColorOrDefault(themeBgColorKey));
                    LogUtil.debug(TAG, "themeBgColorStr " + themeBgColorKey);
                }
            } else {
                themeBgKey = a.getString(16);
                if(themeBgKey != null){
                    defaultBgId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
                    if(defaultBgId == 0) defaultBgColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", 0);
                    // The loader applies the drawable to this view itself; its boolean result only
                    // gates the log line.
                    if (ThemeDrawableLoader.getInstance().loadBackground(context, this, themeBgKey)) {
                        LogUtil.debug(TAG, "themeBgStr " + themeBgKey);
                    }
                }
            }
            themeSrcKey = a.getString(21);
            if(themeSrcKey != null){
                // Source defaults are captured in order: the android:src id, then a literal
                // android:src color, then the app:srcCompat id. The srcCompat lookup runs only
                // when both earlier values are 0.
                defaultSrcId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
                if(defaultSrcId == 0){
                    defaultSrcColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "src", 0);
                    if(defaultSrcColor == 0) defaultScrCompatId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "srcCompat", 0);
                }
                if (ThemeDrawableLoader.getInstance().loadImage(context, this, themeSrcKey)) {
                    LogUtil.debug(TAG, "themeSrcStr " + themeSrcKey);
                }
            }
            themeTintKey = a.getString(22);
            if(themeTintKey != null){
                // Tint defaults follow the same pattern: a resource id first, and the literal
                // color only when the id is 0.
                defaultTintId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "tint", 0);
                if(defaultTintId == 0) defaultTintColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "tint", 0);
                if (ThemeColorManager.getInstance().hasColor(themeTintKey)) {
                    ThemeColorManager.getInstance().setImageColor(this, themeTintKey);
                    // The same tint key is also passed to setDrawableColor for the background
                    // drawable, when there is one.
                    if (getBackground() != null) ThemeColorManager.getInstance().setDrawableColor(getBackground(), themeTintKey);
                    LogUtil.debug(TAG, "themeTintColorStr " + themeTintKey);
                }
            }

            // Recycling returns the TypedArray to the pool, so it must come after the last read.
            a.recycle();

        } else {

            // Without a custom theme only the tint key is read, and it is applied only for the two
            // named keys. No tint default is recorded here, so onAttach finds defaultTintId and
            // defaultTintColor both 0 and changes nothing.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WhoWhoThemeAttr, defStyleAttr, 0);
            themeTintKey = a.getString(22);
            if("CallUsim".equals(themeTintKey) || "InCallUsim".equals(themeTintKey)) {
                ThemeColorManager.getInstance().setImageColor(this, themeTintKey);
            }
        }
    }

    /**
     * The accessors change what onAttach restores. A nonzero id set here takes priority over the
     * matching color.
     */
    public int getDefulatBgId() {
        return defaultBgId;
    }

    public void setDefulatBgId(int defaultBgId) {
        this.defaultBgId = defaultBgId;
    }

    public int getDefulatBgColor() {
        return defaultBgColor;
    }

    public void setDefulatBgColor(int defaultBgColor)    {
        this.defaultBgColor = defaultBgColor;
    }

    public int getDefulatScrCompatId() {
        return defaultScrCompatId;
    }

    public void setDefulatScrCompatId(int defaultScrCompatId)    {
        this.defaultScrCompatId = defaultScrCompatId;
    }

    public int getDefulatSrcId()    {
        return defaultSrcId;
    }

    public void setDefulatSrcId(int defaultSrcId)    {
        this.defaultSrcId = defaultSrcId;
    }

    public int getDefulatSrcColor() {
        return defaultSrcColor;
    }

    public void setDefulatSrcColor(int defaultSrcColor)  {
        this.defaultSrcColor = defaultSrcColor;
    }

    public int getDefulatTintId()    {
        return defaultTintId;
    }

    public void setDefulatTintId(int defaultTintId)    {
        this.defaultTintId = defaultTintId;
    }

    public int getDefulatTintColor() {
        return defaultTintColor;
    }

    public void setDefulatTintColor(int defaultTintColor)   {
        this.defaultTintColor = defaultTintColor;
    }

    /**
     * Applies each stored key again and returns at once when no custom theme is active. Unlike
     * parseAttributes, it does not pass the background to setDrawableColor with the tint key.
     */
    public void refreshTheme(Context context) {
        if (!CommonUtil.hasCustomTheme(context)) return;
        if (themeBgColorKey != null && ThemeColorManager.getInstance().hasColor(themeBgColorKey)) {
            setBackgroundColor(ThemeColorManager.getInstance().getColorOrDefault(themeBgColorKey));
            LogUtil.debug(TAG, "refresh themeBgColorStr " + themeBgColorKey);
        }
        if (themeBgKey != null && ThemeDrawableLoader.getInstance().loadBackground(context, this, themeBgKey)) {
            LogUtil.debug(TAG, "refresh themeBgStr " + themeBgKey);
        }
        if(themeSrcKey != null && ThemeDrawableLoader.getInstance().loadImage(context, this, themeSrcKey)) {
            LogUtil.debug(TAG, "refresh themeSrcStr " + themeSrcKey);
        }
        if (themeTintKey != null && ThemeColorManager.getInstance().hasColor(themeTintKey)) {
            ThemeColorManager.getInstance().setImageColor(this, themeTintKey);
            LogUtil.debug(TAG, "refresh themeTintColorStr " + themeTintKey);
        }
    }

    /**
     * Restores the XML defaults captured in parseAttributes, one group per stored theme key. A
     * group whose recorded id and color are both 0 is left as it is.
     */
    @Override
    public void onAttach(Context context) {
        LogUtil.debug(TAG, "onDefault");
        if(themeBgColorKey != null || themeBgKey != null){
            // Example: defaultBgId 0 and defaultBgColor 0xFF112233 lead to
            // setBackgroundColor(0xFF112233).
            if(defaultBgId == 0){
                if(defaultBgColor != 0) setBackgroundColor(defaultBgColor);
            } else {
                // The id may name a drawable or a color. On API 23+ it resolves against the context
                // theme, and older versions use the theme-less overload.
                if(context != null && Build.VERSION.SDK_INT >= 23) {
                    setBackground(getResources().getDrawable(defaultBgId, context.getTheme()));
                } else setBackground(getResources().getDrawable(defaultBgId));
            }
        }

        if(themeSrcKey != null){
            // Restoration follows the same order as capture: src id, then src color, then
            // srcCompat id. A literal src color comes back as an SRC_IN color filter, not as a
            // drawable, so the image the theme loader set stays in place.
            if(defaultSrcId == 0){
                if(defaultSrcColor == 0){
                    if(defaultScrCompatId != 0) setImageResource(defaultScrCompatId);
                } else {
                    setColorFilter(defaultSrcColor, PorterDuff.Mode.SRC_IN);
                }
            } else {
                setImageResource(defaultSrcId);
            }
        }

        // The tint comes back as an SRC_IN color filter on the image. A tint id is turned into a
        // color, using the context theme on API 23+.
        if (themeTintKey != null){
            if(defaultTintId == 0){
                if(defaultTintColor != 0) setColorFilter(defaultTintColor, PorterDuff.Mode.SRC_IN);
            } else {
                if(context != null && Build.VERSION.SDK_INT >= 23) {
                    setColorFilter(getResources().getColor(defaultTintId, context.getTheme()), PorterDuff.Mode.SRC_IN);
                } else setColorFilter(getResources().getColor(defaultTintId), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
