/*
 * Declares typed handles to the theme_fragment views and a ThemeListModel slot, plus the static
 * ways to get an instance. The inflate overloads build a new view tree from
 * R.layout.theme_fragment, and the bind overloads wrap a tree that already exists. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent() on to the deprecated Object-typed
 * ones, which hand the work to ViewDataBinding. A concrete subclass supplies setModel and the
 * copying of model values into these views; getModel only reads back the field that subclass
 * stores.
 */
package com.bradator.global.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.domain.ThemeListModel;

public abstract class ThemeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout errorInfoLayout;
    @NonNull
    public final ImageView downOrDeleteIcon;
    @NonNull
    public final ImageView errorImage;
    @NonNull
    public final LinearLayout retryLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final TextView retryButton;
    @NonNull
    public final TextView errorMessage;
    @NonNull
    public final TextView errorSubMessage;
    @Bindable
    protected ThemeListModel model;

    protected ThemeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout errorInfoLayout, ImageView downOrDeleteIcon, ImageView errorImage,
        LinearLayout retryLayout, ProgressBar progressBar, RecyclerView recyclerView,
        SwipeRefreshLayout swipeRefresh, TextView retryButton, TextView errorMessage,
        TextView errorSubMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorInfoLayout = errorInfoLayout;
        this.downOrDeleteIcon = downOrDeleteIcon;
        this.errorImage = errorImage;
        this.retryLayout = retryLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.retryButton = retryButton;
        this.errorMessage = errorMessage;
        this.errorSubMessage = errorSubMessage;
    }

    /**
     * Null is accepted; the subclass decides what the views show when no model is set.
     */
    public abstract void setModel(@Nullable ThemeListModel model);

    @Nullable
    public ThemeListModel getModel() {
        return model;
    }

    @NonNull
    public static ThemeFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the new tree is added to root; with false, root only supplies
        // layout parameters and the tree stays detached.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ThemeFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.theme_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static ThemeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    @NonNull
    public static ThemeFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // No parent is passed, so the root view gets no layout parameters from one and is not
        // attached anywhere.
        return ViewDataBinding.inflateInternal(inflater, R.layout.theme_fragment, null, false, component);
    }

    public static ThemeFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of
     * type DataBindingComponent.
     */
    @Deprecated
    public static ThemeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view's tree was inflated from R.layout.theme_fragment.
        return (ThemeFragmentBinding)ViewDataBinding.bind(component, view, R.layout.theme_fragment);
    }
}
