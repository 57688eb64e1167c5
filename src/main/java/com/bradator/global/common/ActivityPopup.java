/*
 * Shows a one-button notice popup. The title row and left button are hidden, and the Intent's
 * "message" and "subMessage" extras fill the two remaining text views. A blue-tinted right button
 * with fixed confirm text closes the activity. No result is set, so a caller waiting for one
 * receives the default canceled result.
 */
package com.bradator.global.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;

public class ActivityPopup extends Activity {

  private final String tag = "ActivityPopup";


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.new_popup_layout);

    String message = getIntent().getStringExtra("message");
    String subMessage = getIntent().getStringExtra("subMessage");

    // Colour 0 paints the window background fully transparent, so only the layout's own shapes
    // show around the popup.
    getWindow().setBackgroundDrawable(new PaintDrawable(0));

    TextView titleView = findViewById(R.id.title);
    TextView messageView = findViewById(R.id.message);
    TextView subMessageView = findViewById(R.id.subMessage);
    LinearLayout layoutLeftBtn = findViewById(R.id.layoutLeftBtn);
    LinearLayout layoutRightBtn = findViewById(R.id.layoutRightBtn);
    TextView tvRightBtn = findViewById(R.id.tvRightBtn);

    titleView.setVisibility(View.GONE);

    // A bare number here is in scaled pixels (sp), so 13 follows the user's font size setting.
    messageView.setTextSize(13);
    messageView.setText(message);

    subMessageView.setVisibility(View.VISIBLE);
    subMessageView.setText(subMessage);

    layoutLeftBtn.setVisibility(View.GONE);


    // mutate() gives this button its own drawable state; without it, the tint could spread to
    // other views that share the same cached drawable resource.
    Drawable background = getResources().getDrawable(R.drawable.dialog_btn_round).mutate();
    DrawableCompat.setTint(background, ContextCompat.getColor(this, R.color.whowho_blue));

    layoutRightBtn.setBackground(background);

    // Converts 120 x 45 dp into pixels for the current screen density, e.g. 240 x 90 px at density
    // 2.0; the int cast drops any fraction.
    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
    layoutRightBtn.setLayoutParams(params);
    layoutRightBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    tvRightBtn.setText("확인");
    tvRightBtn.setTextColor(getResources().getColor(R.color.color_white));
  }

}
