/*
 * Binds AtvCallEndPopup's views and click handlers. The constructor looks up each view by id,
 * assigns it to the activity's fields, and attaches click listeners that forward to onBtnClicked
 * and onViewClicked. unbind reverses all of this, and it can run only once.
 */
package com.bradator.global.callui.incallservice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradator.global.R;
import com.bradator.global.widget.CacheWebImageView;

public class AtvCallEndPopup_ViewBinding implements Unbinder {
    private AtvCallEndPopup target;

    private View btnConfirmView;
    private View callBtnLayoutView;

    @UiThread
    public AtvCallEndPopup_ViewBinding(AtvCallEndPopup target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AtvCallEndPopup_ViewBinding(final AtvCallEndPopup target, View source) {
        this.target = target;
        View view;
        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that error.
        target.mTitleImg = Utils.findRequiredViewAsType(source, R.id.titleImg, "field 'mTitleImg'", CacheWebImageView.class);
        target.mBodyTv = Utils.findRequiredViewAsType(source, R.id.bodyTv, "field 'mBodyTv'", TextView.class);
        target.mTvReturnCallNum = Utils.findRequiredViewAsType(source, R.id.call_txt_2, "field 'mTvReturnCallNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'mBtnConfirm' and method 'onBtnClicked'");
        target.mBtnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'mBtnConfirm'", Button.class);
        btnConfirmView = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap does not call
        // finish() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.callBtnLayout, "method 'onViewClicked'");
        callBtnLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AtvCallEndPopup target = this.target;
        // A second unbind call throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleImg = null;
        target.mBodyTv = null;
        target.mTvReturnCallNum = null;
        target.mBtnConfirm = null;

        // Removing the listeners drops the views' references to the activity, so a detached view
        // cannot trigger its handlers.
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
        callBtnLayoutView.setOnClickListener(null);
        callBtnLayoutView = null;

    }
}
