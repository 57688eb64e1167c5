/*
 * Binds AtvDownloadThemeDetail's views and routes its clicks. The constructor looks up every view
 * by id under a root view and assigns it to the activity's fields. Five views are also kept here
 * with click listeners that forward to target.onViewClicked: the download-stop icon, the
 * download-or-delete row, the bottom button, the delete row and the apply row. unbind runs once:
 * it nulls every activity field, then detaches and drops the five listeners. Adding a bound view
 * means editing the constructor and unbind together, or the field outlives the binding.
 */
package com.bradator.global.atv.theme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradator.global.R;

public class AtvDownloadThemeDetail_ViewBinding implements Unbinder {
  /**
   * The activity being bound; nulled by unbind, which makes a second unbind throw.
   */
  private AtvDownloadThemeDetail target;

  /**
   * The five clickable views are kept here so unbind can remove their listeners without relying on
   * the activity's fields, which it has already cleared.
   */
  private View viewIvDownloadStop;

  private View viewLlDownOrDelete;

  private View viewLlBottomBtn;

  private View viewLlDownDelete;

  private View viewLlThemeApply;

  @UiThread
  public AtvDownloadThemeDetail_ViewBinding(AtvDownloadThemeDetail target) {
    // Uses the decor view as the search root, so all of the ids below must exist somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AtvDownloadThemeDetail_ViewBinding(final AtvDownloadThemeDetail target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or has the wrong class, so any mismatch
    // between layout and fields surfaces when the binding is created.
    target.vpTheme = Utils.findRequiredViewAsType(source, R.id.vpTheme, "field 'vpTheme'", ViewPager.class);
    target.llIndicator = Utils.findRequiredViewAsType(source, R.id.llIndicator, "field 'llIndicator'", LinearLayout.class);
    target.tvThemePrice = Utils.findRequiredViewAsType(source, R.id.tvThemePrice, "field 'tvThemePrice'", TextView.class);
    target.tvThemeSize = Utils.findRequiredViewAsType(source, R.id.tvThemeSize, "field 'tvThemeSize'", TextView.class);
    target.tvThemeVersion = Utils.findRequiredViewAsType(source, R.id.tvThemeVersion, "field 'tvThemeVersion'", TextView.class);
    target.llThemeInfo = Utils.findRequiredViewAsType(source, R.id.llThemeInfo, "field 'llThemeInfo'", LinearLayout.class);
    // The field name tvDownOrDeleted differs from its id tvDownOrDelete; code that uses this view
    // must use the field name, while the layout uses the id.
    target.tvDownOrDeleted = Utils.findRequiredViewAsType(source, R.id.tvDownOrDelete, "field 'tvDownOrDeleted'", TextView.class);
    target.pbDownloading = Utils.findRequiredViewAsType(source, R.id.pbDownloading, "field 'pbDownloading'", ProgressBar.class);
    target.tvDownloadPercent = Utils.findRequiredViewAsType(source, R.id.tvDownloadPercent, "field 'tvDownloadPercent'", TextView.class);
    target.tvReceivedSize = Utils.findRequiredViewAsType(source, R.id.tvReceivedSize, "field 'tvReceivedSize'", TextView.class);
    target.tvAllSize = Utils.findRequiredViewAsType(source, R.id.tvAllSize, "field 'tvAllSize'", TextView.class);
    // For clickable views, the view is fetched first and then cast, so the same View object can be
    // both stored and given a listener.
    view = Utils.findRequiredView(source, R.id.ivDownloadStop, "field 'ivDownloadStop' and method 'onViewClicked'");
    target.ivDownloadStop = Utils.castView(view, R.id.ivDownloadStop, "field 'ivDownloadStop'", ImageView.class);
    viewIvDownloadStop = view;
    // DebouncingOnClickListener ignores repeat clicks until the current click has been handled;
    // every clickable view here calls the one onViewClicked, so it must switch on view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The indicator row binds exactly five fixed image views; the layout must provide all five
    // ids.
    target.ivThemeIndicator01 = Utils.findRequiredViewAsType(source, R.id.ivThemeIndicator01, "field 'ivThemeIndicator01'", ImageView.class);
    target.ivThemeIndicator02 = Utils.findRequiredViewAsType(source, R.id.ivThemeIndicator02, "field 'ivThemeIndicator02'", ImageView.class);
    target.ivThemeIndicator03 = Utils.findRequiredViewAsType(source, R.id.ivThemeIndicator03, "field 'ivThemeIndicator03'", ImageView.class);
    target.ivThemeIndicator04 = Utils.findRequiredViewAsType(source, R.id.ivThemeIndicator04, "field 'ivThemeIndicator04'", ImageView.class);
    target.ivThemeIndicator05 = Utils.findRequiredViewAsType(source, R.id.ivThemeIndicator05, "field 'ivThemeIndicator05'", ImageView.class);
    target.tvThemeUsing = Utils.findRequiredViewAsType(source, R.id.tvThemeUsing, "field 'tvThemeUsing'", TextView.class);
    // These three line views are bound as plain View with no type check, so any view class is
    // accepted for them.
    target.vLine1 = Utils.findRequiredView(source, R.id.vLine1, "field 'vLine1'");
    target.vLine2 = Utils.findRequiredView(source, R.id.vLine2, "field 'vLine2'");
    target.vLine_bottom = Utils.findRequiredView(source, R.id.vLine_bottom, "field 'vLine_bottom'");
    target.rlDownloadProgress = Utils.findRequiredViewAsType(source, R.id.rlDownloadProgress, "field 'rlDownloadProgress'", RelativeLayout.class);
    target.llDeleteAndApply = Utils.findRequiredViewAsType(source, R.id.llDeleteAndApply, "field 'llDeleteAndApply'", LinearLayout.class);
    // The download-or-delete row, the bottom button, the delete row and the apply row below all
    // follow the same find, cast, keep and listen steps as the stop icon.
    view = Utils.findRequiredView(source, R.id.llDownOrDelete, "field 'llDownOrDelete' and method 'onViewClicked'");
    target.llDownOrDelete = Utils.castView(view, R.id.llDownOrDelete, "field 'llDownOrDelete'", LinearLayout.class);
    viewLlDownOrDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llBottomBtn, "field 'llBottomBtn' and method 'onViewClicked'");
    target.llBottomBtn = Utils.castView(view, R.id.llBottomBtn, "field 'llBottomBtn'", LinearLayout.class);
    viewLlBottomBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivBackLeft = Utils.findRequiredViewAsType(source, R.id.ivBackLeft, "field 'ivBackLeft'", ImageView.class);
    target.ivBackRight = Utils.findRequiredViewAsType(source, R.id.ivBackRight, "field 'ivBackRight'", ImageView.class);
    target.ivDownOrDelete = Utils.findRequiredViewAsType(source, R.id.ivDownOrDelete, "field 'ivDownOrDelete'", ImageView.class);
    target.ivDownDelete = Utils.findRequiredViewAsType(source, R.id.ivDownDelete, "field 'ivDownDelete'", ImageView.class);
    target.tvDownDelete = Utils.findRequiredViewAsType(source, R.id.tvDownDelete, "field 'tvDownDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llDownDelete, "field 'llDownDelete' and method 'onViewClicked'");
    target.llDownDelete = Utils.castView(view, R.id.llDownDelete, "field 'llDownDelete'", LinearLayout.class);
    viewLlDownDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivDownApply = Utils.findRequiredViewAsType(source, R.id.ivDownApply, "field 'ivDownApply'", ImageView.class);
    target.tvDownApply = Utils.findRequiredViewAsType(source, R.id.tvDownApply, "field 'tvDownApply'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llThemeApply, "field 'llThemeApply' and method 'onViewClicked'");
    target.llThemeApply = Utils.castView(view, R.id.llThemeApply, "field 'llThemeApply'", LinearLayout.class);
    viewLlThemeApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The apply background, its progress bar and its text are bound without listeners.
    target.vApplyBG = Utils.findRequiredViewAsType(source, R.id.vApplyBG, "field 'vApplyBG'", RelativeLayout.class);
    target.pbApplyLoading = Utils.findRequiredViewAsType(source, R.id.pbApplyLoading, "field 'pbApplyLoading'", ProgressBar.class);
    target.tvThemeApplying = Utils.findRequiredViewAsType(source, R.id.tvThemeApplying, "field 'tvThemeApplying'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AtvDownloadThemeDetail target = this.target;
    // Throws if unbind was already called.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared before the listeners are removed; each one must appear
    // here, or the view stays referenced after unbinding.
    target.vpTheme = null;
    target.llIndicator = null;
    target.tvThemePrice = null;
    target.tvThemeSize = null;
    target.tvThemeVersion = null;
    target.llThemeInfo = null;
    target.tvDownOrDeleted = null;
    target.pbDownloading = null;
    target.tvDownloadPercent = null;
    target.tvReceivedSize = null;
    target.tvAllSize = null;
    target.ivDownloadStop = null;
    target.ivThemeIndicator01 = null;
    target.ivThemeIndicator02 = null;
    target.ivThemeIndicator03 = null;
    target.ivThemeIndicator04 = null;
    target.ivThemeIndicator05 = null;
    target.tvThemeUsing = null;
    target.vLine1 = null;
    target.vLine2 = null;
    target.vLine_bottom = null;
    target.rlDownloadProgress = null;
    target.llDeleteAndApply = null;
    target.llDownOrDelete = null;
    target.llBottomBtn = null;
    target.ivBackLeft = null;
    target.ivBackRight = null;
    target.ivDownOrDelete = null;
    target.ivDownDelete = null;
    target.tvDownDelete = null;
    target.llDownDelete = null;
    target.ivDownApply = null;
    target.tvDownApply = null;
    target.llThemeApply = null;
    target.vApplyBG = null;
    target.pbApplyLoading = null;
    target.tvThemeApplying = null;

    // Each stored view loses its listener and is dropped, so the listeners no longer point back to
    // the activity.
    viewIvDownloadStop.setOnClickListener(null);
    viewIvDownloadStop = null;
    viewLlDownOrDelete.setOnClickListener(null);
    viewLlDownOrDelete = null;
    viewLlBottomBtn.setOnClickListener(null);
    viewLlBottomBtn = null;
    viewLlDownDelete.setOnClickListener(null);
    viewLlDownDelete = null;
    viewLlThemeApply.setOnClickListener(null);
    viewLlThemeApply = null;
  }
}
