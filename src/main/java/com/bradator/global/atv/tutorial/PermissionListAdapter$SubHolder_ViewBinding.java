/*
 * Connects a SubHolder's icon, title, message and checkbox to its row view, and forwards each
 * checked-state change to OnCheckedChanged without the new value. unbind clears those fields,
 * detaches the listener, and throws if called a second time. Each lookup throws when the id is
 * absent or the view has another type.
 */
package com.bradator.global.atv.tutorial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradator.global.R;

public class PermissionListAdapter$SubHolder_ViewBinding implements Unbinder {
    private PermissionListAdapter.SubHolder target;
    /**
     * Kept so that unbind can detach the listener after the holder's chkDetail field is nulled.
     */
    private View chkDetailView;

    @UiThread
    public PermissionListAdapter$SubHolder_ViewBinding(final PermissionListAdapter.SubHolder target, View source) {
        this.target = target;
        target.ivAccess = Utils.findRequiredViewAsType(source, R.id.ivAccess, "field 'ivAccess'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.chkDetail, "field 'chkDetail' and method 'OnCheckedChanged'");
        target.chkDetail = Utils.castView(view, R.id.chkDetail, "field 'chkDetail'", CheckBox.class);
        this.chkDetailView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.OnCheckedChanged();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionListAdapter.SubHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so that a repeated unbind is caught by the null check above.
        this.target = null;
        target.ivAccess = null;
        target.tvTitle = null;
        target.tvMessage = null;
        target.chkDetail = null;
        ((CompoundButton) this.chkDetailView).setOnCheckedChangeListener(null);
        this.chkDetailView = null;
    }
}
