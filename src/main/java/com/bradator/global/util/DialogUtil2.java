/*
 * Builds alert dialogs whose title, message, icon, divider and extra panels come from an inflated
 * custom layout rather than the platform's own dialog parts. CustomAlertBuilder inflates that
 * layout in its constructor, looks up the child views and hands the root to AlertDialog.Builder
 * via setView. The inherited title, message and icon setters are rerouted to those views. The
 * four-argument constructor uses integer type codes to choose which text rows are shown and which
 * color the title and divider get. create() and show() hide the title panel when no title text was
 * set.
 */
package com.bradator.global.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradator.global.R;

public class DialogUtil2 {

    /**
     * Class-wide slot for one CustomAlertBuilder, shared by every caller that reads or writes it.
     */
    public static CustomAlertBuilder builder;

    // black background with the given alpha
    public static void setBackgroundAlpha(View view, int alpha)
    {
        // Paint combines black with the given alpha (0 to 255) into one ARGB int. For example,
        // alpha 128 gives a roughly half-transparent black background.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAlpha(alpha);
        view.setBackgroundColor(paint.getColor());
    }

    /**
     * The context argument is not stored or used; all useful members here are static.
     */
    public DialogUtil2(Context context) {}

    /**
     * Only the four-argument constructor looks up poweredByView, detailView, the three option
     * views, progressBar, requestPanel, logoView and adLayout. With the other constructors these
     * fields stay null.
     */
    public static class CustomAlertBuilder extends AlertDialog.Builder {
        /**
         * Color strings are passed to Color.parseColor, so they must keep the #RRGGBB form.
         */
        private final String defaultColor = "#33affd";
        private final String dangerColor = "#ff7b81";
        private final String warningColor = "#f68e6e";
        private final String safeColor = "#53bdc1";

        private Context context;
        private View rootView;

        private TextView titleView;
        private TextView messageView;
        private TextView poweredByView;
        private TextView detailView;
        private TextView firstOptionView;
        private TextView secondOptionView;
        private TextView thirdOptionView;

        private ImageView iconView;
        private View dividerView;
        private ProgressBar progressBar;

        private LinearLayout requestPanel;
        private ImageView logoView;
        private ConstraintLayout adLayout;

        @Override
        public AlertDialog.Builder setIcon(int iconId) {
            // Routes the platform setter into the inflated iconView, so the icon appears inside
            // the custom layout and not in the dialog's own header.
            return setIconRes(iconId);
        }

        @Override
        public AlertDialog.Builder setIcon(Drawable icon) {
            return setIconDrawable(icon);
        }

        @Override
        public AlertDialog.Builder setMessage(int stringId) {
            // Writes into messageView of the inflated layout instead of the platform message area.
            return setMessageRes(stringId);
        }

        @Override
        public AlertDialog.Builder setMessage(CharSequence message) {
            return setMessageText(message);
        }

        @Override
        public AlertDialog.Builder setTitle(int stringId) {
            // Writes into titleView; create() and show() read that text to decide whether the top
            // panel stays visible.
            return setTitleRes(stringId);
        }

        @Override
        public AlertDialog.Builder setTitle(CharSequence title) {
            return setTitleText(title);
        }

        public CustomAlertBuilder(Context context)
        {
            super(context);
            this.context = context;
            // Inflated with a null parent, so the layout has no parent until setView attaches it
            // to the dialog.
            rootView = View.inflate(context, R.layout.dlg_alert_dialog, null);
            titleView = (TextView) rootView.findViewById(R.id.alertTitle);
            messageView = (TextView) rootView.findViewById(R.id.message);
            iconView = (ImageView)rootView.findViewById(R.id.dialog_icon);
            dividerView = rootView.findViewById(R.id.titleDivider);

            iconView.setVisibility(View.GONE); // icon hidden by default

            // Below API level 11 the message text color is forced from a color resource; newer
            // levels keep the layout's color.
            if (Build.VERSION.SDK_INT < 11)
            {
                messageView.setTextColor(ContextCompat.getColor(context, R.color.color_common_button_text_default));
            }

            // Title and divider start in defaultColor; setTitleColor or setDividerColor can
            // replace it later.
            setTitleColor(defaultColor);
            setDividerColor(defaultColor);
            //Set view to AlertDialog builder
            setView(rootView);
        }

        public CustomAlertBuilder(Context context, int iType, boolean bReqCom, int typeAdvisory)
        {
            super(context);
            this.context = context;
            // Uses a different layout from the other constructors, which has the extra text rows,
            // progress bar and panels looked up below.
            rootView = View.inflate(context, R.layout.dlg_alert_alyac, null);
            titleView = (TextView) rootView.findViewById(R.id.alertTitle);
            messageView = (TextView) rootView.findViewById(R.id.message);
            poweredByView = (TextView) rootView.findViewById(R.id.message1);
            detailView = (TextView) rootView.findViewById(R.id.message2);
            firstOptionView = (TextView) rootView.findViewById(R.id.message3);
            secondOptionView = (TextView) rootView.findViewById(R.id.message4);
            thirdOptionView = (TextView) rootView.findViewById(R.id.message5);

            progressBar =(ProgressBar) rootView.findViewById(R.id.progress1);
            requestPanel = (LinearLayout) rootView.findViewById(R.id.llreqcom);
            logoView = (ImageView) rootView.findViewById(R.id.ivalyac);
            adLayout = (ConstraintLayout) rootView.findViewById(R.id.adPanel);
            iconView = (ImageView)rootView.findViewById(R.id.dialog_icon);
            dividerView = rootView.findViewById(R.id.titleDivider);

            iconView.setVisibility(View.GONE); // icon hidden by default

            // Types 3 and 4 both set detailView's text, show poweredByView and hide adLayout; they
            // leave detailView's visibility as the layout defines it.
            if(iType == 4)
            {
                detailView.setText(context.getResources().getString(R.string.STR_url_send_kisa));
                poweredByView.setText(context.getResources().getString(R.string.STR_poweredby_alyac_short));
                poweredByView.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);
            }
            else if(iType == 3)
            {
                detailView.setText(context.getResources().getString(R.string.STR_url_send_kisa));
                poweredByView.setText(context.getResources().getString(R.string.STR_poweredby_alyac_short));
                poweredByView.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);
            }
            else if(iType == 5)
            {
                // Both values of bReqCom lead to the same text and visibility settings: detail and
                // powered-by rows shown, logoView hidden.
                if(bReqCom == true)
                {
                    detailView.setText(context.getResources().getString(R.string.STR_recent_detail_req));
                    detailView.setVisibility(View.VISIBLE);
                    poweredByView.setText(context.getResources().getString(R.string.STR_poweredby_alyac_short));
                    poweredByView.setVisibility(View.VISIBLE);
                    logoView.setVisibility(View.GONE);
                }
                else
                {
                    poweredByView.setText(context.getResources().getString(R.string.STR_poweredby_alyac_short));
                    poweredByView.setVisibility(View.VISIBLE);
                    detailView.setText(context.getResources().getString(R.string.STR_recent_detail_req));
                    detailView.setVisibility(View.VISIBLE);
                    logoView.setVisibility(View.GONE);
                }
            }
            else
            {
                // Any other type, including 0, 1 and 2, shows only the powered-by row and removes
                // detailView.
                poweredByView.setText(context.getResources().getString(R.string.STR_poweredby_alyac_short));
                poweredByView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.GONE);
            }

            // At most one option row is visible, and only for type 1. For example, iType 1 with
            // typeAdvisory 2 shows only secondOptionView, while an advisory value such as 3 hides
            // all three.
            if(iType == 1)
            {
                if(typeAdvisory == 1) {
                    firstOptionView.setVisibility(View.VISIBLE);
                    secondOptionView.setVisibility(View.GONE);
                    thirdOptionView.setVisibility(View.GONE);
                }
                else if(typeAdvisory == 2) {
                    firstOptionView.setVisibility(View.GONE);
                    secondOptionView.setVisibility(View.VISIBLE);
                    thirdOptionView.setVisibility(View.GONE);
                }
                else if(typeAdvisory == 5) {
                    firstOptionView.setVisibility(View.GONE);
                    secondOptionView.setVisibility(View.GONE);
                    thirdOptionView.setVisibility(View.VISIBLE);
                }
                else {
                    firstOptionView.setVisibility(View.GONE);
                    secondOptionView.setVisibility(View.GONE);
                    thirdOptionView.setVisibility(View.GONE);
                }
            }
            else
            {
                firstOptionView.setVisibility(View.GONE);
                secondOptionView.setVisibility(View.GONE);
                thirdOptionView.setVisibility(View.GONE);
            }

            if (Build.VERSION.SDK_INT < 11)
            {
                messageView.setTextColor(ContextCompat.getColor(context, R.color.color_common_button_text_default));
                detailView.setTextColor(ContextCompat.getColor(context, R.color.color_common_button_text_default));
            }

            // Color follows the type: 2 gives dangerColor, 1 gives warningColor and 0 gives
            // safeColor. Any other type falls to defaultColor; for example, iType 5 keeps
            // defaultColor.
            if(iType == 2)
            {
                setTitleColor(dangerColor);
                setDividerColor(dangerColor);
            }
            else if(iType == 1)
            {
                setTitleColor(warningColor);
                setDividerColor(warningColor);
            }
            else if(iType == 0)
            {
                setTitleColor(safeColor);
                setDividerColor(safeColor);
            }
            else
            {
                setTitleColor(defaultColor);
                setDividerColor(defaultColor);
            }

            //Set view to AlertDialog builder
            setView(rootView);
        }

        //container custom view
        public CustomAlertBuilder(Context context, boolean useCustomLayout)
        {
            // Unlike the other constructors, this one leaves iconView's visibility as the layout
            // defines it.
            super(context);
            this.context = context;
            rootView = View.inflate(context, R.layout.dlg_alert_dialog, null);
            titleView = (TextView) rootView.findViewById(R.id.alertTitle);
            messageView = (TextView) rootView.findViewById(R.id.message);
            iconView = (ImageView)rootView.findViewById(R.id.dialog_icon);
            dividerView = rootView.findViewById(R.id.titleDivider);

            if (Build.VERSION.SDK_INT < 11)
            {
                messageView.setTextColor(ContextCompat.getColor(context, R.color.color_common_button_text_default));
            }

            setTitleColor(defaultColor);
            setDividerColor(defaultColor);

            // When useCustomLayout is true, rootView is inflated and styled but never attached, so
            // the caller must give the dialog its view.
            if (!useCustomLayout)
            {
                //Set view to AlertDialog builder
                setView(rootView);
            }
        }

        public CustomAlertBuilder setDividerColor(String color)
        {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the divider keeps its old color in that case.
            dividerView.setBackgroundColor(Color.parseColor(color));
            return this;
        }

        public CustomAlertBuilder setTitleText(CharSequence title)
        {
            titleView.setText(title);
            return this;
        }

        public CustomAlertBuilder setTitleRes(int stringId)
        {
            titleView.setText(stringId);
            return this;
        }

        public CustomAlertBuilder setTitleColor(String color)
        {
            // The same parsing rule as setDividerColor applies; each setter returns this so calls
            // can be chained.
            titleView.setTextColor(Color.parseColor(color));
            return this;
        }

        public CustomAlertBuilder setMessageRes(int stringId)
        {
            // stringId must be a string resource; TextView resolves it at this call.
            messageView.setText(stringId);
            return this;
        }

        public CustomAlertBuilder setMessageText(CharSequence message) {
            messageView.setText(message);
            return this;
        }

        public CustomAlertBuilder setIconRes(int iconId) {
            iconView.setImageResource(iconId);
            return this;
        }

        public CustomAlertBuilder setIconDrawable(Drawable icon) {
            iconView.setImageDrawable(icon);
            return this;
        }

        /**
         * The view is inflated with the passed context and no parent, then added to customPanel.
         * Repeated calls stack further children in that FrameLayout.
         */
        public CustomAlertBuilder addCustomLayout(int layoutId, Context context) {
            View customView = View.inflate(context, layoutId, null);
            ((FrameLayout) rootView.findViewById(R.id.customPanel)).addView(customView);
            return this;
        }

        @Override
        public AlertDialog show() {
            //if no title then set panel gone
            if (titleView.getText().equals("")) {
                // Removes the whole top panel, icon and divider included, so an untitled dialog
                // shows no empty header.
                rootView.findViewById(R.id.topPanel).setVisibility(View.GONE);
            }
            // The panel check runs before super.show() builds and displays the dialog.
            return super.show();
        }

        public void setAdClickListener(View.OnClickListener listener)
        {
            // adLayout is only found by the four-argument constructor, so with the other
            // constructors the listener is silently not set.
            if(adLayout != null) {
                adLayout.setOnClickListener(listener);
            }
        }

        public CustomAlertBuilder addCustomView(View view)
        {
            ((FrameLayout) rootView.findViewById(R.id.customPanel)).addView(view);
            return this;
        }

        public CustomAlertBuilder setContentVisibility(int status)
        {
            ((LinearLayout) rootView.findViewById(R.id.contentPanel)).setVisibility(status);
            return this;
        }

        @Override
        public AlertDialog create() {
            //if no title then set panel gone
            if (titleView.getText().equals("")) {
                // Same title check as show(), so dialogs obtained through create() also lose the
                // empty header.
                rootView.findViewById(R.id.topPanel).setVisibility(View.GONE);
            }
            return super.create();
        }

        public CustomAlertBuilder showProgress() {
            // progressBar is found only by the four-argument constructor; with the other
            // constructors it is null here.
            progressBar.setVisibility(View.VISIBLE);
            return this;
        }

        public CustomAlertBuilder hideProgress() {
            // Visibility can change after the dialog is shown, because the dialog displays the
            // same inflated views.
            progressBar.setVisibility(View.GONE);
            return this;
        }

    }
}
