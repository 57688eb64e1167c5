/*
 * Looks up a TitleHolder's icon, title and message views in its row and assigns them to the
 * holder. Each lookup throws if the id is absent or the view has another type. unbind nulls the
 * three fields and throws when called a second time. Title rows have no listeners to detach.
 */
package com.bradator.global.atv.tutorial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradator.global.R;

public class PermissionListAdapter$TitleHolder_ViewBinding implements Unbinder {
    private PermissionListAdapter.TitleHolder target;

    @UiThread
    public PermissionListAdapter$TitleHolder_ViewBinding(PermissionListAdapter.TitleHolder target, View source) {
        this.target = target;
        target.ivAccess = Utils.findRequiredViewAsType(source, R.id.ivAccess, "field 'ivAccess'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionListAdapter.TitleHolder target = this.target;
        if (target == null) {
            // A null target means unbind has already run once.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivAccess = null;
        target.tvTitle = null;
        target.tvMessage = null;
    }
}
