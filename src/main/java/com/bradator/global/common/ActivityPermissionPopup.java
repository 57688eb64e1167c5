/*
 * Shows a title-less, dialog-style popup. Its title and message come from the launching Intent's
 * "title" and "message" extras and are rendered as HTML. Both the OK button and the back key set
 * RESULT_OK before closing, so a caller using startActivityForResult gets the same result however
 * the popup is dismissed.
 */
package com.bradator.global.common;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.StringUtil;

/**
 * 권한 화면중 PopUp 형식 일 경우
 */
public class ActivityPermissionPopup extends Activity {

  private final String tag = "ActivitySpecialPermissionPopup";


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must come before setContentView, because Android rejects a window feature request once
    // content has been set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.permission_layout);

    String title = getIntent().getStringExtra("title");
    String message = getIntent().getStringExtra("message");

    getWindow().setBackgroundDrawable(new PaintDrawable(0));

    TextView titleView = findViewById(R.id.title);
    TextView messageView = findViewById(R.id.message);
    Button okButton = findViewById(R.id.bt_ok);

    // When StringUtil reports the extra as empty, the view keeps whatever text the layout gives
    // it.
    if (!StringUtil.isEmpty(title)) {
      titleView.setText(Html.fromHtml(title));
    }

    if (!StringUtil.isEmpty(message)) {
      messageView.setText(Html.fromHtml(message));
    }

    okButton.setOnClickListener(view -> onOkClicked(view));
  }

  private void onOkClicked(View view) {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onBackPressed() {
    setResult(RESULT_OK);
    super.onBackPressed();
  }
}
