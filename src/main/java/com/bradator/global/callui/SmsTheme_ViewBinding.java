/*
 * Binds the views of an SmsTheme layout to fields of an SmsTheme instance and sends their clicks
 * to its onClick method, then undoes both on unbind. The constructor finds each view by id inside
 * the given source view, casts it to the field's type and assigns it to the target. For seven
 * clickable views it also attaches a debouncing listener and keeps the view in a private field.
 * unbind can run only once per instance: it clears every bound field on the target, removes the
 * seven listeners and drops its own references.
 */
package com.bradator.global.callui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradator.global.R;
import com.bradator.global.atv.util.UsimImageView;
import com.bradator.global.widget.ImageTextButton;
import com.bradator.global.widget.SVGImageView;

public class SmsTheme_ViewBinding implements Unbinder {
  /**
   * The instance whose fields are filled; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private SmsTheme target;

  /**
   * Views that received a click listener, kept only so unbind can remove each one; these seven
   * fields match the seven setOnClickListener calls in the constructor.
   */
  private View rlDataView;
  private View btCloseView;
  private View btnSmsAlyacSearchView;
  private View btOemSmsView;
  private View rlSmsView;
  private View ibGoRecentView;
  private View ibFloatingViewButton;

  /**
   * All lookups run eagerly: if an id is missing from source or has the wrong type, the Utils call
   * throws and its quoted description names the field, so the failing binding can be found; fields
   * assigned before the failure stay set on the target.
   */
  @UiThread
  public SmsTheme_ViewBinding(SmsTheme target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view, because the same View is needed for the
    // cast, the private field and the listener.
    View view;
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvPhoneNumber'", TextView.class);
    target.tvRecentTime = Utils.findRequiredViewAsType(source, R.id.tvRecentTime, "field 'tvRecentTime'", TextView.class);
    target.rivPhoto = Utils.findRequiredViewAsType(source, R.id.rivPhoto, "field 'rivPhoto'", SVGImageView.class);
    target.rivPhoto2 = Utils.findRequiredViewAsType(source, R.id.rivPhoto2, "field 'rivPhoto2'", ImageView.class);
    target.llMemoView = Utils.findRequiredViewAsType(source, R.id.llMemoView, "field 'llMemoView'", LinearLayout.class);
    target.tvMemo = Utils.findRequiredViewAsType(source, R.id.tvMemo, "field 'tvMemo'", TextView.class);
    target.llTopDataTextView = Utils.findRequiredViewAsType(source, R.id.llTopDataTextView, "field 'llTopDataTextView'", LinearLayout.class);
    target.tvTopTextView_body = Utils.findRequiredViewAsType(source, R.id.tvTopTextView_body, "field 'tvTopTextView_body'", TextView.class);
    target.tvTopTextView_head = Utils.findRequiredViewAsType(source, R.id.tvTopTextView_head, "field 'tvTopTextView_head'", TextView.class);
    target.tvMidTextView_body = Utils.findRequiredViewAsType(source, R.id.tvMidTextView_body, "field 'tvMidTextView_body'", TextView.class);
    target.tvMidTextView_more = Utils.findRequiredViewAsType(source, R.id.tvMidTextView_more, "field 'tvMidTextView_more'", TextView.class);
    target.tvBottomTextView = Utils.findRequiredViewAsType(source, R.id.tvBottomTextView, "field 'tvBottomTextView'", TextView.class);
    target.rlInfoView = Utils.findRequiredViewAsType(source, R.id.rlInfoView, "field 'rlInfoView'", RelativeLayout.class);
    // Clickable views are first looked up untyped, so the same View object can both be cast for
    // the field and receive the listener; the description names both the field and onClick, so an
    // error points to both uses.
    view = Utils.findRequiredView(source, R.id.rlData, "field 'rlData' and method 'onClick'");
    target.rlData = Utils.castView(view, R.id.rlData, "field 'rlData'", RelativeLayout.class);
    rlDataView = view;
    // Every listener forwards to the one onClick on the target, which must tell the views apart
    // from the View it receives, for example by its id; DebouncingOnClickListener filters out
    // rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This target is the constructor parameter captured by the anonymous class, not
        // this.target, so the view keeps it reachable until unbind removes the listener.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btClose, "field 'btClose' and method 'onClick'");
    target.btClose = Utils.castView(view, R.id.btClose, "field 'btClose'", ImageButton.class);
    btCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llFuncBt01 = Utils.findRequiredViewAsType(source, R.id.llFunc, "field 'llFuncBt01'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_sms_alyac_search, "field 'btn_sms_alyac_search' and method 'onClick'");
    target.btn_sms_alyac_search = Utils.castView(view, R.id.btn_sms_alyac_search, "field 'btn_sms_alyac_search'", TextView.class);
    btnSmsAlyacSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.ivCount = Utils.findRequiredViewAsType(source, R.id.ivCount, "field 'ivCount'", ImageView.class);
    target.rlCount = Utils.findRequiredViewAsType(source, R.id.rlCount, "field 'rlCount'", RelativeLayout.class);
    target.rlOEMSMSbtView = Utils.findRequiredViewAsType(source, R.id.rlOEMSMSbtView, "field 'rlOEMSMSbtView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btOEMSMS, "field 'btOEMSMS' and method 'onClick'");
    target.btOEMSMS = Utils.castView(view, R.id.btOEMSMS, "field 'btOEMSMS'", LinearLayout.class);
    btOemSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlSMSView, "field 'rlSMSView' and method 'onClick'");
    target.rlSMSView = Utils.castView(view, R.id.rlSMSView, "field 'rlSMSView'", RelativeLayout.class);
    rlSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSMSWarning = Utils.findRequiredViewAsType(source, R.id.tvSMSWarning, "field 'tvSMSWarning'", TextView.class);
    target.tvSMS = Utils.findRequiredViewAsType(source, R.id.tvSMS, "field 'tvSMS'", TextView.class);
    target.lyBannerContainer = Utils.findRequiredViewAsType(source, R.id.lyBannerContainer, "field 'lyBannerContainer'", LinearLayout.class);
    // Bound as a plain View with no cast, so a view of any type at this id is accepted.
    target.bannerShadowBottom = Utils.findRequiredView(source, R.id.bannerShadowBottom, "field 'bannerShadowBottom'");
    target.itbFuncBt01 = Utils.findRequiredViewAsType(source, R.id.itbFuncBt01, "field 'itbFuncBt01'", ImageTextButton.class);
    target.itbFuncBt02 = Utils.findRequiredViewAsType(source, R.id.itbFuncBt02, "field 'itbFuncBt02'", ImageTextButton.class);
    target.itbFuncBt03 = Utils.findRequiredViewAsType(source, R.id.itbFuncBt03, "field 'itbFuncBt03'", ImageTextButton.class);
    target.itbFuncBt04 = Utils.findRequiredViewAsType(source, R.id.itbFuncBt04, "field 'itbFuncBt04'", ImageTextButton.class);
    target.itbFuncBt05 = Utils.findRequiredViewAsType(source, R.id.itbFuncBt05, "field 'itbFuncBt05'", ImageTextButton.class);
    view = Utils.findRequiredView(source, R.id.ibGoRecent, "field 'ibGoRecent' and method 'onClick'");
    target.ibGoRecent = Utils.castView(view, R.id.ibGoRecent, "field 'ibGoRecent'", TextView.class);
    ibGoRecentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvFloatingView = Utils.findRequiredViewAsType(source, R.id.tvFloatingView, "field 'tvFloatingView'", TextView.class);
    target.rlFloatingView = Utils.findRequiredViewAsType(source, R.id.rlFloatingView, "field 'rlFloatingView'", RelativeLayout.class);
    target.ivDualSim = Utils.findRequiredViewAsType(source, R.id.ivDualSim, "field 'ivDualSim'", UsimImageView.class);
    // This view gets a click handler but no field on the target, so the binding's own
    // ibFloatingViewButton is the only reference to it, and only until unbind.
    view = Utils.findRequiredView(source, R.id.ibFloatingView, "method 'onClick'");
    ibFloatingViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the reference and nulls this.target before clearing anything, so a second call throws
    // IllegalStateException here instead of failing on the already-nulled view fields below.
    SmsTheme target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the target's view fields are null and must not be used; the SmsTheme can then
    // outlive its layout without holding on to those views.
    target.tvPhoneNumber = null;
    target.tvRecentTime = null;
    target.rivPhoto = null;
    target.rivPhoto2 = null;
    target.llMemoView = null;
    target.tvMemo = null;
    target.llTopDataTextView = null;
    target.tvTopTextView_body = null;
    target.tvTopTextView_head = null;
    target.tvMidTextView_body = null;
    target.tvMidTextView_more = null;
    target.tvBottomTextView = null;
    target.rlInfoView = null;
    target.rlData = null;
    target.btClose = null;
    target.llFuncBt01 = null;
    target.btn_sms_alyac_search = null;
    target.tvCount = null;
    target.ivCount = null;
    target.rlCount = null;
    target.rlOEMSMSbtView = null;
    target.btOEMSMS = null;
    target.rlSMSView = null;
    target.tvSMSWarning = null;
    target.tvSMS = null;
    target.lyBannerContainer = null;
    target.bannerShadowBottom = null;
    target.itbFuncBt01 = null;
    target.itbFuncBt02 = null;
    target.itbFuncBt03 = null;
    target.itbFuncBt04 = null;
    target.itbFuncBt05 = null;
    target.ibGoRecent = null;
    target.tvFloatingView = null;
    target.rlFloatingView = null;
    target.ivDualSim = null;

    // Removing each listener breaks the path from the view back to the target through the captured
    // anonymous class; every view is used before its own field is nulled, so each
    // setOnClickListener and null pair must stay in this order.
    rlDataView.setOnClickListener(null);
    rlDataView = null;
    btCloseView.setOnClickListener(null);
    btCloseView = null;
    btnSmsAlyacSearchView.setOnClickListener(null);
    btnSmsAlyacSearchView = null;
    btOemSmsView.setOnClickListener(null);
    btOemSmsView = null;
    rlSmsView.setOnClickListener(null);
    rlSmsView = null;
    ibGoRecentView.setOnClickListener(null);
    ibGoRecentView = null;
    ibFloatingViewButton.setOnClickListener(null);
    ibFloatingViewButton = null;
  }
}
