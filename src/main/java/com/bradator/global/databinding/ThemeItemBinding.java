/*
 * Declares handles to the views of one theme_item row and a ThemeViewModel slot, plus static entry
 * points that either inflate R.layout.theme_item or wrap a tree already inflated from it. Calls
 * without a component use DataBindingUtil.getDefaultComponent() and route through the deprecated
 * Object-typed overloads to ViewDataBinding. A subclass implements setModel and the copying of
 * model values into the views.
 */
package com.bradator.global.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.domain.ThemeViewModel;

public abstract class ThemeItemBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardView;
    @NonNull
    public final FrameLayout rootFrame;
    @NonNull
    public final ImageView newTagIcon;
    @NonNull
    public final ImageView themeStateIcon;
    @NonNull
    public final ImageView thumbnailImage;
    @NonNull
    public final LinearLayout themeStateLayout;
    @NonNull
    public final RelativeLayout thumbnailLayout;
    @NonNull
    public final TextView middleText;
    @NonNull
    public final TextView themeStateText;
    @NonNull
    public final TextView nameText;
    /**
     * Written only by a subclass's setModel; getModel returns it as stored, possibly null.
     */
    @Bindable
    protected ThemeViewModel model;

    /**
     * The ten views arrive in a fixed order, which a subclass must follow when it passes them from
     * its binding array.
     */
    protected ThemeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CardView cardView, FrameLayout rootFrame, ImageView newTagIcon, ImageView themeStateIcon,
        ImageView thumbnailImage, LinearLayout themeStateLayout, RelativeLayout thumbnailLayout,
        TextView middleText, TextView themeStateText, TextView nameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.rootFrame = rootFrame;
        this.newTagIcon = newTagIcon;
        this.themeStateIcon = themeStateIcon;
        this.thumbnailImage = thumbnailImage;
        this.themeStateLayout = themeStateLayout;
        this.thumbnailLayout = thumbnailLayout;
        this.middleText = middleText;
        this.themeStateText = themeStateText;
        this.nameText = nameText;
    }

    public abstract void setModel(@Nullable ThemeViewModel model);

    @Nullable
    public ThemeViewModel getModel() {
        return model;
    }

    @NonNull
    public static ThemeItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only provides layout parameters and the row stays
        // detached.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ThemeItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.theme_item, root, attachToRoot, component);
    }

    @NonNull
    public static ThemeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ThemeItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // No parent is given, so the row's root gets no parent layout parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.theme_item, null, false, component);
    }

    public static ThemeItemBinding bind(@NonNull View view) {
        // Wraps an existing tree; the cast in the overload below holds only for a tree from
        // R.layout.theme_item.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static ThemeItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (ThemeItemBinding)ViewDataBinding.bind(component, view, R.layout.theme_item);
    }
}
