/*
 * Creates or reuses progress and loading dialogs and shows them if they are hidden, returning the
 * dialog so the caller can keep it and pass it back on the next call. When a dialog is passed in,
 * only its visibility changes; message, theme and listeners are applied only when a new one is
 * built. dismissDialog closes a showing dialog and logs any exception instead of throwing.
 */
package com.bradator.global.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bradator.global.R;

public class DialogUtil {

	public static ProgressDialog showProgress(Context c, ProgressDialog dialog, String message) {
		return showProgress(c, dialog, message, null, null);
	}

	public static ProgressDialog showProgress(Context c, ProgressDialog dialog, String message, OnDismissListener dimlistener, OnCancelListener cancellistener) {
		ProgressDialog d = null;
		if (dialog == null) {
			d = new ProgressDialog(c);

			if (!StringUtil.isEmpty(message)) {
				// The message gets a leading newline; a message StringUtil.isEmpty flags leaves
				// the dialog text unset.
				d.setMessage("\n" + message);
			}

			if (cancellistener != null) {
				d.setOnCancelListener(cancellistener);
			}

			if (dimlistener != null) {
				d.setOnDismissListener(dimlistener);
			}

			if (!d.isShowing()) {
				d.show();
			}
		} else {
			if (!dialog.isShowing()) {
				dialog.show();
			}
			d = dialog;
		}
		return d;
	}

	public static Dialog showLoadingDialog(Context c, Dialog dialog) {
		Dialog d = dialog;
		try {
			if (d == null) {
				// This form uses the CustomDialogTheme style and sets no listeners; the content is
				// a centered spinner inside a transparent container that fills the dialog.
				d = new Dialog(c, R.style.CustomDialogTheme);
				LinearLayout layout = new LinearLayout(c);
				ProgressBar progress = new ProgressBar(c);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				layout.setBackgroundColor(Color.TRANSPARENT);
				layout.addView(progress, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				d.addContentView(layout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}

			if (!d.isShowing()) {
				d.show();
			}
		} catch(Exception e) {

		}
		// If building or showing throws, the exception is dropped with no log, and the result is
		// whatever was reached: the new dialog, or null when none was passed in and construction
		// failed.
		return d;
	}

	public static Dialog showLoadingDialog(Context c, Dialog dialog, int flag) {
		return showLoadingDialog(c, dialog, flag, null, null);
	}

	public static Dialog showLoadingDialog(Context c, Dialog dialog, int flag, OnDismissListener listener) {
		return showLoadingDialog(c, dialog, flag, listener, null);
	}

	public static Dialog showLoadingDialog(Context c, Dialog dialog, int flag, OnCancelListener cancellistener) {
		return showLoadingDialog(c, dialog, flag, null, cancellistener);
	}

	/**
	 * Builds the same centered spinner as the two-argument form, but with the AppThemeNoTitle
	 * style and the optional listeners; an exception goes to LogUtil.logException and the dialog
	 * reached so far is still returned.
	 */
	public static Dialog showLoadingDialog(Context c, Dialog dialog, int flag, OnDismissListener dimlistener, OnCancelListener cancellistener) {
		Dialog d = dialog;
		try {
			if (dialog == null) {
				d = new Dialog(c, R.style.AppThemeNoTitle);
				LinearLayout layout = new LinearLayout(c);
				ProgressBar progress = new ProgressBar(c);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				layout.setBackgroundColor(Color.TRANSPARENT);
				layout.addView(progress, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				d.addContentView(layout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				if (cancellistener != null) {
					d.setOnCancelListener(cancellistener);
				}

				if (dimlistener != null) {
					d.setOnDismissListener(dimlistener);
				}

				d.show();
			} else {
				if (!dialog.isShowing()) {
					dialog.show();
				}
				d = dialog;
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return d;
	}

	/**
	 * Null or already hidden dialogs are ignored, and an exception from dismiss is logged rather
	 * than rethrown.
	 */
	public static void dismissDialog(Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
