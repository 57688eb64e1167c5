/*
 * Connects a dialer fragment's view fields to the views in its inflated layout and wires the
 * clickable ones to the fragment's handlers, using ButterKnife's helpers. The constructor looks up
 * every view by id and assigns it to the matching field on the target. For the nine interactive
 * views it also keeps its own reference and installs a listener that forwards to target.onClick,
 * and the delete button forwards long presses as well. unbind reverses this: it clears every field
 * on the target, removes each installed listener and drops its references, and it may run only
 * once per binding.
 */
package com.bradator.global.fragment.dialer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradator.global.R;
import com.bradator.global.widget.FocusEditText;
import com.bradator.global.widget.RoundedImageView;

public class FrgWhoWhoDialer_ViewBinding implements Unbinder {
  /**
   * Held until unbind so the listeners and the cleanup can reach the fragment; null marks the
   * binding as already cleared.
   */
  private FrgWhoWhoDialer target;

  /**
   * Kept only for the views that got listeners, so unbind can detach them after the target's own
   * fields have been nulled.
   */
  private View viewRlQuickDialInfo;

  private View viewIbAddContact;

  private View viewEtDialerNumber;

  private View viewIbDel;

  private View viewIbToRightHand;

  private View viewIbToLeftHand;

  private View viewIbKeypadSwitch;

  private View viewIbCall;

  private View viewIbMessage;

  /**
   * Must run on the main thread, and source must already contain every id looked up here.
   */
  @UiThread
  public FrgWhoWhoDialer_ViewBinding(final FrgWhoWhoDialer target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field from the quoted
    // description, when the id is missing from source or the view is not of the given class, so a
    // layout mismatch fails at bind time.
    target.llTopView = Utils.findRequiredViewAsType(source, R.id.llTopView, "field 'llTopView'", RelativeLayout.class);
    target.rlPreview = Utils.findRequiredViewAsType(source, R.id.rlPreview, "field 'rlPreview'", RelativeLayout.class);
    target.tvContactCount = Utils.findRequiredViewAsType(source, R.id.tvContactCount, "field 'tvContactCount'", TextView.class);
    target.lvContactList = Utils.findRequiredViewAsType(source, R.id.lvContactList, "field 'lvContactList'", ListView.class);
    target.llContactList = Utils.findRequiredViewAsType(source, R.id.llContactList, "field 'llContactList'", LinearLayout.class);
    target.rivQuickPic = Utils.findRequiredViewAsType(source, R.id.rivQuickPic, "field 'rivQuickPic'", RoundedImageView.class);
    target.tvQuickNo = Utils.findRequiredViewAsType(source, R.id.tvQuickNo, "field 'tvQuickNo'", TextView.class);
    target.tvQuickName = Utils.findRequiredViewAsType(source, R.id.tvQuickName, "field 'tvQuickName'", TextView.class);
    target.tvQuickNumber = Utils.findRequiredViewAsType(source, R.id.tvQuickNumber, "field 'tvQuickNumber'", TextView.class);
    // Views with handlers are fetched as plain View first and cast afterwards, so the same untyped
    // reference can carry the listener and be stored for unbind.
    view = Utils.findRequiredView(source, R.id.rlQuickDialInfo, "field 'rlQuickDialInfo' and method 'onClick'");
    target.rlQuickDialInfo = Utils.castView(view, R.id.rlQuickDialInfo, "field 'rlQuickDialInfo'", RelativeLayout.class);
    viewRlQuickDialInfo = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap reaches target.onClick once. Every button passes its own view, and the
    // fragment must tell the buttons apart by that argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibAddContact, "field 'ibAddContact' and method 'onClick'");
    target.ibAddContact = Utils.castView(view, R.id.ibAddContact, "field 'ibAddContact'", ImageButton.class);
    viewIbAddContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.etDialerNumber, "field 'etDialerNumber' and method 'onClick'");
    target.etDialerNumber = Utils.castView(view, R.id.etDialerNumber, "field 'etDialerNumber'", FocusEditText.class);
    viewEtDialerNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The delete button is the only view with two handlers, which is why its description names
    // both methods.
    view = Utils.findRequiredView(source, R.id.ibDel, "field 'ibDel', method 'onClick', and method 'onLongClick'");
    target.ibDel = Utils.castView(view, R.id.ibDel, "field 'ibDel'", ImageButton.class);
    viewIbDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The long-press result is returned unchanged, so target.onLongClick decides whether the press
    // is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibToRightHand, "field 'ibToRightHand' and method 'onClick'");
    target.ibToRightHand = Utils.castView(view, R.id.ibToRightHand, "field 'ibToRightHand'", ImageButton.class);
    viewIbToRightHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llDialerNumberPad = Utils.findRequiredViewAsType(source, R.id.llDialerNumberPad, "field 'llDialerNumberPad'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ibToLeftHand, "field 'ibToLeftHand' and method 'onClick'");
    target.ibToLeftHand = Utils.castView(view, R.id.ibToLeftHand, "field 'ibToLeftHand'", ImageButton.class);
    viewIbToLeftHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibKeypadSwitch, "field 'ibKeypadSwitch' and method 'onClick'");
    target.ibKeypadSwitch = Utils.castView(view, R.id.ibKeypadSwitch, "field 'ibKeypadSwitch'", ImageButton.class);
    viewIbKeypadSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibCall, "field 'ibCall' and method 'onClick'");
    target.ibCall = Utils.castView(view, R.id.ibCall, "field 'ibCall'", ImageView.class);
    viewIbCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.theme_bg_keypad = Utils.findRequiredViewAsType(source, R.id.theme_bg_keypad, "field 'theme_bg_keypad'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ibMessage, "field 'ibMessage' and method 'onClick'");
    target.ibMessage = Utils.castView(view, R.id.ibMessage, "field 'ibMessage'", ImageButton.class);
    viewIbMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a plain View since no specific type is requested.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgWhoWhoDialer target = this.target;
    // A second unbind call stops here rather than reaching the view references, which the first
    // call already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped first, so the binding no longer holds it.
    this.target = null;

    // Nulling the fragment's fields releases its references to this view hierarchy.
    target.llTopView = null;
    target.rlPreview = null;
    target.tvContactCount = null;
    target.lvContactList = null;
    target.llContactList = null;
    target.rivQuickPic = null;
    target.tvQuickNo = null;
    target.tvQuickName = null;
    target.tvQuickNumber = null;
    target.rlQuickDialInfo = null;
    target.ibAddContact = null;
    target.etDialerNumber = null;
    target.ibDel = null;
    target.ibToRightHand = null;
    target.llDialerNumberPad = null;
    target.ibToLeftHand = null;
    target.ibKeypadSwitch = null;
    target.ibCall = null;
    target.theme_bg_keypad = null;
    target.ibMessage = null;
    target.divider = null;

    // Each listener captures the target, so it is removed to stop these views from keeping the
    // fragment reachable.
    viewRlQuickDialInfo.setOnClickListener(null);
    viewRlQuickDialInfo = null;
    viewIbAddContact.setOnClickListener(null);
    viewIbAddContact = null;
    viewEtDialerNumber.setOnClickListener(null);
    viewEtDialerNumber = null;
    viewIbDel.setOnClickListener(null);
    // The long-press listener needs clearing too, matching the extra listener the constructor
    // installed on this button.
    viewIbDel.setOnLongClickListener(null);
    viewIbDel = null;
    viewIbToRightHand.setOnClickListener(null);
    viewIbToRightHand = null;
    viewIbToLeftHand.setOnClickListener(null);
    viewIbToLeftHand = null;
    viewIbKeypadSwitch.setOnClickListener(null);
    viewIbKeypadSwitch = null;
    viewIbCall.setOnClickListener(null);
    viewIbCall = null;
    viewIbMessage.setOnClickListener(null);
    viewIbMessage = null;
  }
}
