/*
 * Binds AtvEventPopup's views and routes its clicks. The constructor looks up each view by id
 * under a root view and stores it in the popup's fields. For the exit button, the join button and
 * the don't-show-again row, it also keeps the view here and sets a listener that forwards to
 * target.onViewClicked. unbind reverses this exactly once: it nulls the popup's fields, then
 * detaches and drops the three listeners.
 */
package com.bradator.global.atv.recent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradator.global.R;
import com.bradator.global.widget.AnimatedCheckBox;
import com.bradator.global.widget.CacheWebImageView;

public class AtvEventPopup_ViewBinding implements Unbinder {
  /**
   * The popup being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private AtvEventPopup target;

  /**
   * Each clickable view is held here as well as on the target, so unbind can still reach it after
   * the target's fields are cleared.
   */
  private View viewBtnEvtExit;

  private View viewBtnEvtJoin;

  private View viewLayoutDontShowAgain;

  @UiThread
  public AtvEventPopup_ViewBinding(AtvEventPopup target) {
    // Searches from the window's decor view, so every bound id must exist somewhere in the popup's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AtvEventPopup_ViewBinding(final AtvEventPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // a layout that drops or retypes a view fails at bind time rather than later.
    target.ivWhoLogo = Utils.findRequiredViewAsType(source, R.id.ivWhoLogo, "field 'ivWhoLogo'", ImageView.class);
    target.ivCWEvent = Utils.findRequiredViewAsType(source, R.id.ivCWEvent, "field 'ivCWEvent'", CacheWebImageView.class);
    view = Utils.findRequiredView(source, R.id.btnEvtExit, "field 'btnEvtExit' and method 'onViewClicked'");
    target.btnEvtExit = Utils.castView(view, R.id.btnEvtExit, "field 'btnEvtExit'", Button.class);
    viewBtnEvtExit = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled; all
    // three clickable views call the same onViewClicked, which has to tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEvtJoin, "field 'btnEvtJoin' and method 'onViewClicked'");
    target.btnEvtJoin = Utils.castView(view, R.id.btnEvtJoin, "field 'btnEvtJoin'", Button.class);
    viewBtnEvtJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chkDontShowAgain = Utils.findRequiredViewAsType(source, R.id.chkDontShowAgain, "field 'chkDontShowAgain'", AnimatedCheckBox.class);
    target.tvDontShowAgain = Utils.findRequiredViewAsType(source, R.id.tvDontShowAgain, "field 'tvDontShowAgain'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutDontShowAgain, "field 'layoutDontShowAgain' and method 'onViewClicked'");
    target.layoutDontShowAgain = Utils.castView(view, R.id.layoutDontShowAgain, "field 'layoutDontShowAgain'", LinearLayout.class);
    viewLayoutDontShowAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AtvEventPopup target = this.target;
    // Calling unbind twice throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWhoLogo = null;
    target.ivCWEvent = null;
    target.btnEvtExit = null;
    target.btnEvtJoin = null;
    target.chkDontShowAgain = null;
    target.tvDontShowAgain = null;
    target.layoutDontShowAgain = null;

    viewBtnEvtExit.setOnClickListener(null);
    viewBtnEvtExit = null;
    viewBtnEvtJoin.setOnClickListener(null);
    viewBtnEvtJoin = null;
    viewLayoutDontShowAgain.setOnClickListener(null);
    viewLayoutDontShowAgain = null;
  }
}
