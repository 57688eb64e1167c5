/*
 * Connects the permission screen's list and confirm button to the activity's fields, and routes
 * button clicks to onViewClicked. The one-argument constructor uses the activity's decor view as
 * the root for the lookups done by the two-argument one; each lookup throws if the id is absent or
 * the view has another type. unbind clears the fields and the click listener, and it may be called
 * only once.
 */
package com.bradator.global.atv.tutorial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradator.global.R;

public class AtvPermissionTutorial2_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value here means the bindings are already released.
     */
    private AtvPermissionTutorial2 target;
    /**
     * Kept separately so that unbind can still detach the click listener after the activity's own
     * field is nulled.
     */
    private View btConfirmView;

    @UiThread
    public AtvPermissionTutorial2_ViewBinding(AtvPermissionTutorial2 target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AtvPermissionTutorial2_ViewBinding(final AtvPermissionTutorial2 target, View source) {
        this.target = target;
        target.rvPermissionList = Utils.findRequiredViewAsType(source, R.id.rvPermissionList, "field 'rvPermissionList'", RecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.btConfirm, "field 'btConfirm' and method 'onViewClicked'");
        target.btConfirm = Utils.castView(view, R.id.btConfirm, "field 'btConfirm'", Button.class);
        this.btConfirmView = view;
        // A debouncing listener, so a quick double tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AtvPermissionTutorial2 target = this.target;
        if (target == null) {
            // A second unbind fails here, because the first one nulled target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvPermissionList = null;
        target.btConfirm = null;
        this.btConfirmView.setOnClickListener(null);
        this.btConfirmView = null;
    }
}
