/*
 * Shows a popup about a special permission, filling the title (as HTML), message and image from
 * Intent extras, with a cancel button that only closes it. Before drawing, it compares the title
 * against two string resources. A match sends a stat event for the notification-access screen or
 * the overlay screen; any other title sends nothing.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.StatUtil;

/**
 * Special permissions Activity for PopUp View show
 */
public class ActivitySpecialPermissionPopup extends Activity {

  private final String tag = "ActivitySpecialPermissionPopup";


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.new_permission_layout);

    String title = getIntent().getStringExtra("title");
    String message = getIntent().getStringExtra("message");

    // Falls back to R.drawable.noti_access_img when the Intent carries no "imageResourceId" extra.
    int imageResourceId = getIntent().getIntExtra(
        "imageResourceId", R.drawable.noti_access_img);

    // Because of the null guard and because the resource string is the receiver of equals, a
    // missing title matches neither branch and no event is sent.
    if (title != null && getString(R.string.dialog_notification_setting).equals(title)) {
      StatUtil.getInstance().sendEvent(this, "권한화면", "설정화면 Show", "알림액세스 권한");
    } else if (title != null && getString(R.string.dialog_overlay_permission_title).equals(title)) {
      StatUtil.getInstance().sendEvent(this, "권한화면", "설정화면 Show", "다른앱위에 그리기");
    }

    getWindow().setBackgroundDrawable(new PaintDrawable(0));

    TextView titleView = findViewById(R.id.title);
    TextView messageView = findViewById(R.id.message);
    ImageView permissionImageView = findViewById(R.id.ivPermission);
    Button cancel = findViewById(R.id.btnCancel);

    titleView.setText(Html.fromHtml(title));
    // The message is set as plain text, so any HTML tags in it show literally instead of being
    // rendered.
    messageView.setText(message);
    permissionImageView.setImageResource(imageResourceId);

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
}
