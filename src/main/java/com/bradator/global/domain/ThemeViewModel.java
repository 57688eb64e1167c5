/*
 * ThemeViewModel wraps one Theme for data binding, and its getters forward to the wrapped object
 * unchanged. The static loadImage method is the binding adapter for the thumbnail attribute: it
 * loads the URL into an ImageView with Glide and shows an error drawable if loading fails.
 */
package com.bradator.global.domain;

import android.databinding.BaseObservable;
import android.databinding.BindingAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradator.global.R;
import com.bradator.global.util.StringUtil;

public class ThemeViewModel extends BaseObservable {

    /**
     * The theme must be non-null, since every getter calls through it.
     */
    private Theme theme;

    public ThemeViewModel(Theme theme) {
        this.theme = theme;
    }

    public String getThemeId() {
        return theme.getThemeId();
    }

    public String getThemeName() {
        return theme.getThemeName();
    }

    public String getPrice() {
        return theme.getPrice();
    }

    public String getThumbnail() {
        return theme.getThumbnail();
    }

    public String getVersion() {
        return theme.getVersion();
    }

    public String getNewEndDatetime() {
        return theme.getNewEndDatetime();
    }

    public String getDisplayStartDatetime() {
        return theme.getDisplayStartDatetime();
    }

    public String getDisplayEndDatetime() {
        return theme.getDisplayEndDatetime();
    }

    /**
     * Data binding calls this for any view with a thumbnail attribute, passing the view and the
     * bound value.
     */
    @BindingAdapter("thumbnail")
    public static void loadImage(ImageView view, String imageUrl) {
        // A null or empty URL leaves the view as it is, so it keeps any image it already showed.
        if(!StringUtil.isEmpty(imageUrl)) {
            try {
                Glide.with(view.getContext())
                        .load(imageUrl)
                        .apply((new RequestOptions()).error(R.drawable.theme_error_img))
                        .into(view);
            } catch(Exception e) {
                // Exceptions from starting the load are printed and swallowed, so binding carries
                // on.
                e.printStackTrace();
            }
        }
    }
}
