/*
 * Loads theme images from the current theme's drawable folder on disk into views. setTheme stores
 * "<folder>/drawable/", and each load method first looks for "<key>.png" there and hands it to
 * Glide with cacheKey as its signature. The background and image paths fall back to a "<key>.xml"
 * shape file, which applyXmlDrawable parses into a solid color or a two-color gradient, and the
 * ...WithFallback methods add a bundled resource when neither file applies. The folder and
 * cacheKey are shared singleton state: ThemeManager changes the folder through setTheme and calls
 * resetCacheKey after a switch, so Glide does not reuse images from the previous theme.
 */
package com.bradator.global.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.database.WhoWhoPreferenceContentProvider;
import com.bradator.global.listener.DrawableListener;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;
import com.bradator.global.xml.DrawableXmlReader;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class ThemeDrawableLoader {
    private static ThemeDrawableLoader instance = null;
    private final String tag = getClass().getSimpleName();
    private Context context = null;
    private String themeName = "BAS";
    /**
     * Prefix for every file lookup; once setTheme has run it ends with "/drawable/", so lookups
     * only append "<key>.png" or "<key>.xml".
     */
    private String themeFolder = "BAS";
    /**
     * Created in the constructor, so it is never null when a load runs.
     */
    private Key cacheKey = null;

    private ThemeDrawableLoader() {
        resetCacheKey();
    }

    // a new signature makes Glide skip previously cached theme images
    public void resetCacheKey() {
        cacheKey = new ObjectKey(UUID.randomUUID().toString());
    }

    public static ThemeDrawableLoader getInstance() {
        if (instance == null) {
            instance = new ThemeDrawableLoader();
        }
        return instance;
    }

    /**
     * Reads the same two preference keys as ThemeColorManager.loadTheme, so both singletons select
     * the same theme. Loads use the ctx passed to each call, not this stored context.
     */
    public String loadTheme(WhoWhoAPP app, boolean isSubProcess) {
        context = app;
        String lastThemeName = isSubProcess ? WhoWhoPreferenceContentProvider.getHelper(app).getString("SPU_K_WHOWHO_DOWN_THEME", "BAS") : AppSettings.getInstance().getWhowhoDownTheme(app);
        String lastThemeFolder = isSubProcess ? WhoWhoPreferenceContentProvider.getHelper(app).getString("SPU_K_WHOWHO_DOWN_THEME_FOLDER", "BAS") : AppSettings.getInstance().getWhowhoDownThemeFolder(app);
        setTheme(lastThemeName, lastThemeFolder);
        return lastThemeName;
    }

    /**
     * Nothing is read here, so it always returns true. File lookups depend only on the folder, and
     * "dir/X" becomes "dir/X/drawable/".
     */
    public boolean setTheme(String themeName, String themeFolder) {
        this.themeName = themeName;
        this.themeFolder = themeFolder + "/drawable/";
        return true;
    }

    /**
     * Returns false only when nothing was applied and defId is 0. A true from loadBackground only
     * means a PNG load was queued, not that it finished.
     */
    public boolean loadBackgroundWithFallback(final Context ctx, final View view, String str, int defId) {
        if (loadBackground(ctx, view, str) == false) {
            if (defId == 0) {
                return false;
            } else {
                view.setBackgroundResource(defId);
            }
        }
        return true;
    }

    public boolean loadBackground(final Context ctx, final View view, String str) {
        return loadBackgroundWithCallback(ctx, view, str, null);
    }

    public boolean loadBackgroundWithCallback(final Context ctx, final View v, String str, final DrawableListener listener) {
        // A null context or a finishing Activity returns false and leaves the view untouched.
        if (ctx == null || ctx instanceof Activity && ((Activity)ctx).isFinishing()) {
            LogUtil.error(tag, "Activity is Finished 1 !!! return false");
            return false;
        }
        // A PNG takes priority over an XML file with the same key.
        File file = new File( themeFolder+str+".png" );
        if( file.exists() ) {
            // thumbnail(0.1f) first shows a version at one tenth of the size, and dontAnimate
            // skips the crossfade. The load is asynchronous, so the true below only means it was
            // queued.
            Glide.with(ctx)
                    .load(file)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions().dontAnimate().signature(cacheKey))
                    .into(new ViewTarget<View, Drawable>(v) {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            // With a listener the caller decides where the drawable goes, and the
                            // background is left unset.
                            if (listener != null) {
                                listener.onDrawableLoaded(drawable);
                            } else {
                                // setBackground exists from API 16; older releases use the
                                // deprecated setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= 16) {
                                    view.setBackground(drawable);
                                } else {
                                    view.setBackgroundDrawable(drawable);
                                }
                            }
                        }
                    });
            return true;
        } else {
            // With no PNG, tries "<key>.xml" as a background; returns false if that file is absent
            // or has no shape entry.
            return applyXmlDrawable(v, themeFolder + str + ".xml", true);
        }
    }

    public boolean loadImageWithFallback(final Context ctx, final ImageView view, String str, int defId) {
        if (loadImage(ctx, view, str) == false) {
            if (defId == 0) {
                return false;
            } else {
                //기본 이미지 로드
                view.setImageResource(defId);
            }
        }
        return true;
    }

    public boolean loadImage(final Context ctx, final ImageView iv, String str) {
        return loadImageWithCallback(ctx, iv, str, null);
    }

    public boolean loadImageWithCallback(final Context ctx, final ImageView v, String str, final DrawableListener listener) {
        if (ctx == null || ctx instanceof Activity && ((Activity)ctx).isFinishing()) {
            LogUtil.error(tag, "Activity is Finished 2 !!! return false");
            return false;
        }
        File file = new File( themeFolder+str+".png" );
        boolean exists = file.exists();
        if( exists ) {
            // Without a listener, Glide targets the ImageView directly and sets its image itself.
            if (listener == null) {
                Glide.with(ctx)
                        .load(file)
                        .thumbnail(0.1f)
                        .apply(new RequestOptions().dontAnimate().signature(cacheKey))
                        .into(v);
            } else {
                // With a listener, the loaded drawable goes to the callback, and the ImageView
                // serves as the target for sizing and lifecycle.
                Glide.with(ctx)
                        .load(file)
                        .thumbnail(0.1f)
                        .apply(new RequestOptions().dontAnimate().signature(cacheKey))
                        .into(new ViewTarget<View, Drawable>(v) {
                            @Override
                            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                if (listener != null) {
                                    listener.onDrawableLoaded(drawable);
                                } else {
                                    ((ImageView)view).setImageDrawable(drawable);
                                }
                            }
                        });
            }
            return true;
        } else {
            // bg is false, so a gradient replaces the image content instead of the background,
            // though a solid color still goes to the background.
            return applyXmlDrawable(v, themeFolder + str + ".xml", false);
        }
    }

    /**
     * Sets the PNG as the left compound drawable, sized to its intrinsic bounds. There is no XML
     * fallback, so a missing PNG returns false.
     */
    public boolean loadTextDrawable(final Context ctx, final TextView view, String str) {
        if (ctx == null || ctx instanceof Activity && ((Activity)ctx).isFinishing()) {
            LogUtil.error(tag, "Activity is Finished 3 !!! return false");
            return false;
        }

        File file = new File( themeFolder+str+".png" );
        if (file.exists()) {
            Glide.with(ctx)
                    .load(file)
                    .thumbnail(0.1f)
                    .apply(new RequestOptions().dontAnimate().signature(cacheKey))
                    .into(new ViewTarget<View, Drawable>(view) {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            if (view instanceof TextView) {
                                ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            }
                        }
                    });
            return true;
        }

        return false;
    }

    /**
     * Reads a shape description into a string map. "solid" needs "color". "gradient" needs "0",
     * "1", an "orientation" that names a GradientDrawable.Orientation constant such as TOP_BOTTOM,
     * and a "type". Any other shape value changes nothing but still returns true.
     */
    private boolean applyXmlDrawable(View v, String str, boolean bg) {
        File file = new File( str );
        boolean exists = file.exists();
        if( exists ) {
            DrawableXmlReader xmlReader = new DrawableXmlReader();
            HashMap<String, String> map = xmlReader.loadShape(str);
            if (!map.containsKey("shape")) {
                return false;
            }

            if (map.get("shape").equals("solid")) {
                // Clears the image content to the transparent color resource so the background
                // color shows through.
                if (v instanceof ImageView) {
                    ((ImageView)v).setImageResource(R.color.color_transparent);
                }
                v.setBackgroundColor(Color.parseColor(map.get("color")));
            } else if (map.get("shape").equals("gradient")) {
                // Exactly two colors, from keys "0" then "1". parseColor and valueOf throw on
                // malformed values, and this method does not catch them.
                int[] colors = {Color.parseColor(map.get("0")), Color.parseColor(map.get("1"))};
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.valueOf(map.get("orientation"));
                // Stays at this value when the type matches none of the three names.
                int type = GradientDrawable.RECTANGLE;
                switch (map.get("type")) {
                    case "linear" :
                        type = GradientDrawable.LINEAR_GRADIENT;
                        break;
                    case "radial" :
                        type = GradientDrawable.RADIAL_GRADIENT;
                        break;
                    case "sweep" :
                        type = GradientDrawable.SWEEP_GRADIENT;
                        break;
                }
                GradientDrawable g = new GradientDrawable(orientation, colors);
                g.setGradientType(type);
                // When bg is true the gradient goes behind the view; when false it becomes an
                // ImageView's content and other views are left unchanged.
                if (bg) {
                    if (v instanceof ImageView) {
                        ((ImageView)v).setImageResource(R.color.color_transparent);
                    }
                    if (Build.VERSION.SDK_INT >= 16) {
                        v.setBackground(g);
                    } else {
                        v.setBackgroundDrawable(g);
                    }
                } else {
                    if (v instanceof ImageView) {
                        ((ImageView)v).setImageDrawable(g);
                    }
                }
            }
            return true;
        }

        return false;
    }
}
