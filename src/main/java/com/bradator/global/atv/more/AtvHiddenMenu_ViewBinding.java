/*
 * Connects AtvHiddenMenu's bound fields and handler methods to the views of an inflated layout.
 * The constructor looks up each id under source and assigns it to the matching target field. For
 * views that carry a handler, it also keeps the view in a private field and attaches a listener: a
 * debouncing click listener that forwards to target.onClick, or a checked-change listener that
 * forwards to target.onCheckedChanged. unbind reverses all of this: it nulls the target's fields
 * and detaches every listener. It may run once per instance.
 */
package com.bradator.global.atv.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradator.global.R;

public class AtvHiddenMenu_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live. unbind sets it to null and also uses it as the guard
   * against a second call.
   */
  private AtvHiddenMenu target;

  /**
   * These View fields hold only the views that got listeners. unbind needs them to detach the
   * listeners after the target's own fields have been nulled.
   */
  private View debugModeView;

  private View toastModeView;

  private View blockFailDialogView;

  private View resetView;

  private View callTestView;

  private View changeLocaleView;

  private View changeNumView;

  private View pushTestView;

  private View videoUITestView;

  private View navyView;

  private View whiteView;

  private View greenView;

  @UiThread
  public AtvHiddenMenu_ViewBinding(AtvHiddenMenu target) {
    // Uses the window's decor view as the search root, so it must run after setContentView has
    // inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AtvHiddenMenu_ViewBinding(final AtvHiddenMenu target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing under source or the view is not a TextView. The quoted text
    // names the field in that error message.
    target.tvOSType = Utils.findRequiredViewAsType(source, R.id.tvOSType, "field 'tvOSType'", TextView.class);
    target.tvBuildVersion = Utils.findRequiredViewAsType(source, R.id.tvBuildVersion, "field 'tvBuildVersion'", TextView.class);
    target.tvBuildType = Utils.findRequiredViewAsType(source, R.id.tvBuildType, "field 'tvBuildType'", TextView.class);
    target.tvInstallTime = Utils.findRequiredViewAsType(source, R.id.tvInstallTime, "field 'tvInstallTime'", TextView.class);
    target.tvSeason1User = Utils.findRequiredViewAsType(source, R.id.tvSeason1User, "field 'tvSeason1User'", TextView.class);
    target.tvOfficialSignKey = Utils.findRequiredViewAsType(source, R.id.tvOfficialSignKey, "field 'tvOfficialSignKey'", TextView.class);
    // Finds the view and casts it as two separate steps, so the same view can also receive a
    // listener and be kept in debugModeView.
    view = Utils.findRequiredView(source, R.id.tvDebugMode, "field 'tvDebugMode' and method 'onClick'");
    target.tvDebugMode = Utils.castView(view, R.id.tvDebugMode, "field 'tvDebugMode'", SwitchCompat.class);
    debugModeView = view;
    // The debouncing listener ignores further clicks until a posted re-enable has run on the main
    // thread, so a rapid double tap reaches onClick only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvToastMode, "field 'tvToastMode' and method 'onClick'");
    target.tvToastMode = Utils.castView(view, R.id.tvToastMode, "field 'tvToastMode'", SwitchCompat.class);
    toastModeView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBlockFailDialog, "field 'tvBlockFailDialog' and method 'onClick'");
    target.tvBlockFailDialog = Utils.castView(view, R.id.tvBlockFailDialog, "field 'tvBlockFailDialog'", SwitchCompat.class);
    blockFailDialogView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // A display-only view, so it gets a field but no listener.
    target.tvSearchType = Utils.findRequiredViewAsType(source, R.id.tvSearchType, "field 'tvSearchType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btReset, "field 'btReset' and method 'onClick'");
    target.btReset = Utils.castView(view, R.id.btReset, "field 'btReset'", Button.class);
    resetView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btCallTest, "field 'btCallTest' and method 'onClick'");
    target.btCallTest = Utils.castView(view, R.id.btCallTest, "field 'btCallTest'", Button.class);
    callTestView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Input fields get no listener; onClick reads their text when the matching button is clicked.
    target.etLocale = Utils.findRequiredViewAsType(source, R.id.etLocale, "field 'etLocale'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btChangeLocale, "field 'btChangeLocale' and method 'onClick'");
    target.btChangeLocale = Utils.castView(view, R.id.btChangeLocale, "field 'btChangeLocale'", Button.class);
    changeLocaleView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etchangenum = Utils.findRequiredViewAsType(source, R.id.etchangenum, "field 'etchangenum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btchangenum, "field 'btchangenum' and method 'onClick'");
    target.btchangenum = Utils.castView(view, R.id.btchangenum, "field 'btchangenum'", Button.class);
    changeNumView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llchangenum = Utils.findRequiredViewAsType(source, R.id.llchangenum, "field 'llchangenum'", LinearLayout.class);
    target.llHiddenData = Utils.findRequiredViewAsType(source, R.id.llHiddenData, "field 'llHiddenData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btPushTest, "field 'btPushTest' and method 'onClick'");
    target.btPushTest = Utils.castView(view, R.id.btPushTest, "field 'btPushTest'", Button.class);
    pushTestView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoUITest, "field 'videoUITest' and method 'onClick'");
    target.videoUITest = Utils.castView(view, R.id.videoUITest, "field 'videoUITest'", Button.class);
    videoUITestView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbNavy, "field 'rbNavy' and method 'onCheckedChanged'");
    target.rbNavy = Utils.castView(view, R.id.rbNavy, "field 'rbNavy'", RadioButton.class);
    navyView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Casts the CompoundButton to RadioButton, and throws with the method and parameter
        // position in the message if it is some other type.
        target.onCheckedChanged(Utils.castParam(button, "onCheckedChanged", 0, "onCheckedChanged", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.rbWhite, "field 'rbWhite' and method 'onCheckedChanged'");
    target.rbWhite = Utils.castView(view, R.id.rbWhite, "field 'rbWhite'", RadioButton.class);
    whiteView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(Utils.castParam(button, "onCheckedChanged", 0, "onCheckedChanged", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.rbGreen, "field 'rbGreen' and method 'onCheckedChanged'");
    target.rbGreen = Utils.castView(view, R.id.rbGreen, "field 'rbGreen'", RadioButton.class);
    greenView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(Utils.castParam(button, "onCheckedChanged", 0, "onCheckedChanged", 0, RadioButton.class));
      }
    });
  }

  /**
   * Subclasses that override this must call it, so these bindings are still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    AtvHiddenMenu target = this.target;
    // A second call finds target null and throws, so unbind must be called once per binding
    // instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOSType = null;
    target.tvBuildVersion = null;
    target.tvBuildType = null;
    target.tvInstallTime = null;
    target.tvSeason1User = null;
    target.tvOfficialSignKey = null;
    target.tvDebugMode = null;
    target.tvToastMode = null;
    target.tvBlockFailDialog = null;
    target.tvSearchType = null;
    target.btReset = null;
    target.btCallTest = null;
    target.etLocale = null;
    target.btChangeLocale = null;
    target.etchangenum = null;
    target.btchangenum = null;
    target.llchangenum = null;
    target.llHiddenData = null;
    target.btPushTest = null;
    target.videoUITest = null;
    target.rbNavy = null;
    target.rbWhite = null;
    target.rbGreen = null;

    // The anonymous listeners capture target. Removing them stops these views from keeping the
    // activity reachable after unbind.
    debugModeView.setOnClickListener(null);
    debugModeView = null;
    toastModeView.setOnClickListener(null);
    toastModeView = null;
    blockFailDialogView.setOnClickListener(null);
    blockFailDialogView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    callTestView.setOnClickListener(null);
    callTestView = null;
    changeLocaleView.setOnClickListener(null);
    changeLocaleView = null;
    changeNumView.setOnClickListener(null);
    changeNumView = null;
    pushTestView.setOnClickListener(null);
    pushTestView = null;
    videoUITestView.setOnClickListener(null);
    videoUITestView = null;
    ((CompoundButton) navyView).setOnCheckedChangeListener(null);
    navyView = null;
    ((CompoundButton) whiteView).setOnCheckedChangeListener(null);
    whiteView = null;
    ((CompoundButton) greenView).setOnCheckedChangeListener(null);
    greenView = null;
  }
}
