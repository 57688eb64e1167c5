/*
 * Binds the views of an AtvWhoWhoQuickContactBadge screen to that object's fields and routes their
 * events back to it, in Butter Knife's binding style. The constructor looks up each required id
 * under a source root, casts it, and stores it on the target. For clickable views it registers a
 * debouncing listener that forwards to the single target.onClick, and for the lettering edit box
 * it adds a TextWatcher that forwards only onTextChanged. The views that carry listeners, and the
 * watcher, are also kept in this binding's own fields so that unbind can detach them after the
 * target's fields have been nulled. unbind may run only once.
 */
package com.bradator.global.fragment.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradator.global.R;
import com.bradator.global.widget.RoundedImageView;

public class AtvWhoWhoQuickContactBadge_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private AtvWhoWhoQuickContactBadge target;

  /**
   * Each view field below keeps a listened view so unbind can remove its listener without relying
   * on the target's field, which is nulled first.
   */
  private View viewLayoutSaveBtn;

  private View viewQuickContactLetteringEdit;

  /**
   * The exact watcher instance is kept because removeTextChangedListener needs the same object
   * that was added.
   */
  private TextWatcher quickContactLetteringEditTextWatcher;

  private View viewBtnContactLetteringHorizontalLayout;

  private View viewQuickContactGoHistory;

  private View viewQuickContactAddShortcut;

  private View viewQuickContactGoMsg;

  private View viewQuickContactGoCall;

  private View viewQuickContactCloseFrame;

  private View viewQuickContactFavoriteFrame;

  /**
   * This view is bound only for its click handler and has no target field, so this is the only
   * reference to it.
   */
  private View viewQuickContactFrameLayout;

  @UiThread
  public AtvWhoWhoQuickContactBadge_ViewBinding(AtvWhoWhoQuickContactBadge target) {
    // Searches ids across the whole window's decor view, so the activity's content must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AtvWhoWhoQuickContactBadge_ViewBinding(final AtvWhoWhoQuickContactBadge target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent from the source
    // tree, and castView fails when the view is not the named type.
    view = Utils.findRequiredView(source, R.id.layout_save_btn, "field 'layoutSaveBtn' and method 'onClick'");
    target.layoutSaveBtn = Utils.castView(view, R.id.layout_save_btn, "field 'layoutSaveBtn'", LinearLayout.class);
    viewLayoutSaveBtn = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view shares target.onClick, so that method has to tell the views apart
        // by the clicked view's id.
        target.onClick(v);
      }
    });
    target.quickContactLetteringMsg = Utils.findRequiredViewAsType(source, R.id.quick_contact_lettering_msg, "field 'quickContactLetteringMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.quick_contact_lettering_edit, "field 'quickContactLetteringEdit' and method 'onTextChanged'");
    target.quickContactLetteringEdit = Utils.castView(view, R.id.quick_contact_lettering_edit, "field 'quickContactLetteringEdit'", EditText.class);
    viewQuickContactLetteringEdit = view;
    // Only onTextChanged is forwarded; the before and after callbacks are empty.
    quickContactLetteringEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(quickContactLetteringEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_contact_lettering_horizontal_layout, "field 'btnContactLetteringHorizontalLayout' and method 'onClick'");
    target.btnContactLetteringHorizontalLayout = Utils.castView(view, R.id.btn_contact_lettering_horizontal_layout, "field 'btnContactLetteringHorizontalLayout'", LinearLayout.class);
    viewBtnContactLetteringHorizontalLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.quickContactProfilePhoto = Utils.findRequiredViewAsType(source, R.id.quick_contact_profile_photo, "field 'quickContactProfilePhoto'", RoundedImageView.class);
    target.quickContactProfileName = Utils.findRequiredViewAsType(source, R.id.quick_contact_profile_name, "field 'quickContactProfileName'", TextView.class);
    target.quickContactProfileNumber = Utils.findRequiredViewAsType(source, R.id.quick_contact_profile_number, "field 'quickContactProfileNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.quick_contact_go_history, "field 'quickContactGoHistory' and method 'onClick'");
    target.quickContactGoHistory = Utils.castView(view, R.id.quick_contact_go_history, "field 'quickContactGoHistory'", Button.class);
    viewQuickContactGoHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quick_contact_add_shortcut, "field 'quickContactAddShortcut' and method 'onClick'");
    target.quickContactAddShortcut = Utils.castView(view, R.id.quick_contact_add_shortcut, "field 'quickContactAddShortcut'", Button.class);
    viewQuickContactAddShortcut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quick_contact_go_msg, "field 'quickContactGoMsg' and method 'onClick'");
    target.quickContactGoMsg = Utils.castView(view, R.id.quick_contact_go_msg, "field 'quickContactGoMsg'", FrameLayout.class);
    viewQuickContactGoMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quick_contact_go_call, "field 'quickContactGoCall' and method 'onClick'");
    target.quickContactGoCall = Utils.castView(view, R.id.quick_contact_go_call, "field 'quickContactGoCall'", FrameLayout.class);
    viewQuickContactGoCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close icon is bound as a field only; clicks are taken by its surrounding frame below.
    target.quickContactClose = Utils.findRequiredViewAsType(source, R.id.quick_contact_close, "field 'quickContactClose'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.quick_contact_close_frame, "field 'quickContactCloseFrame' and method 'onClick'");
    target.quickContactCloseFrame = Utils.castView(view, R.id.quick_contact_close_frame, "field 'quickContactCloseFrame'", RelativeLayout.class);
    viewQuickContactCloseFrame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The favorite toggle gets no listener here; the click is bound on the enclosing favorite
    // frame.
    target.quickContactFavorite = Utils.findRequiredViewAsType(source, R.id.quick_contact_favorite, "field 'quickContactFavorite'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.quick_contact_favorite_frame, "field 'quickContactFavoriteFrame' and method 'onClick'");
    target.quickContactFavoriteFrame = Utils.castView(view, R.id.quick_contact_favorite_frame, "field 'quickContactFavoriteFrame'", RelativeLayout.class);
    viewQuickContactFavoriteFrame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.fakeImg = Utils.findRequiredViewAsType(source, R.id.fake_img, "field 'fakeImg'", RoundedImageView.class);
    // Kept as a plain View, so no cast is done.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    // The description names only the method because no target field receives this view.
    view = Utils.findRequiredView(source, R.id.quick_contact_frame_layout, "method 'onClick'");
    viewQuickContactFrameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AtvWhoWhoQuickContactBadge target = this.target;
    // A second unbind call fails here instead of dereferencing cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that the check above catches any later call.
    this.target = null;

    // Nulling the target's fields stops the screen object from keeping references to its views
    // after unbinding.
    target.layoutSaveBtn = null;
    target.quickContactLetteringMsg = null;
    target.quickContactLetteringEdit = null;
    target.btnContactLetteringHorizontalLayout = null;
    target.quickContactProfilePhoto = null;
    target.quickContactProfileName = null;
    target.quickContactProfileNumber = null;
    target.quickContactGoHistory = null;
    target.quickContactAddShortcut = null;
    target.quickContactGoMsg = null;
    target.quickContactGoCall = null;
    target.quickContactClose = null;
    target.quickContactCloseFrame = null;
    target.quickContactFavorite = null;
    target.quickContactFavoriteFrame = null;
    target.fakeImg = null;
    target.line1 = null;

    // Listeners are removed through the binding's saved views, because the target's copies are
    // already null.
    viewLayoutSaveBtn.setOnClickListener(null);
    viewLayoutSaveBtn = null;
    ((TextView) viewQuickContactLetteringEdit).removeTextChangedListener(quickContactLetteringEditTextWatcher);
    // The watcher is removed before its reference is dropped; the same instance that was added
    // must be passed.
    quickContactLetteringEditTextWatcher = null;
    viewQuickContactLetteringEdit = null;
    viewBtnContactLetteringHorizontalLayout.setOnClickListener(null);
    viewBtnContactLetteringHorizontalLayout = null;
    viewQuickContactGoHistory.setOnClickListener(null);
    viewQuickContactGoHistory = null;
    viewQuickContactAddShortcut.setOnClickListener(null);
    viewQuickContactAddShortcut = null;
    viewQuickContactGoMsg.setOnClickListener(null);
    viewQuickContactGoMsg = null;
    viewQuickContactGoCall.setOnClickListener(null);
    viewQuickContactGoCall = null;
    viewQuickContactCloseFrame.setOnClickListener(null);
    viewQuickContactCloseFrame = null;
    viewQuickContactFavoriteFrame.setOnClickListener(null);
    viewQuickContactFavoriteFrame = null;
    viewQuickContactFrameLayout.setOnClickListener(null);
    viewQuickContactFrameLayout = null;
  }
}
