/*
 * Shows a portrait popup after a call ends. It has a title image from a URL extra, a body text
 * with one span colored red, and a return-call number from another extra. The confirm button
 * closes it, and tapping the call area opens the dialer for that number. Opening the popup and
 * tapping to dial each send a statistics event.
 */
package com.bradator.global.callui.incallservice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradator.global.R;
import com.bradator.global.util.ActivityHolder;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.CacheWebImageView;

public class AtvCallEndPopup extends Activity {

    /**
     * Replaced in onCreate by the intent extra, which can be null; onViewClicked checks it with
     * StringUtil.isEmpty before use.
     */
    private String returnCallNumber = "";

    @BindView(R.id.titleImg)
    CacheWebImageView mTitleImg;
    @BindView(R.id.bodyTv)
    TextView mBodyTv;
    @BindView(R.id.call_txt_2)
    TextView mTvReturnCallNum;
    @BindView(R.id.btnConfirm)
    Button mBtnConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder.setCurrentActivity(this);
        setContentView(R.layout.atv_callend_popup);
        // Must follow setContentView, or the bound views would not be found.
        ButterKnife.bind(this);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException ise) {
            // keep the default orientation if the request is rejected
        }

        String titleImgUrl = getIntent().getStringExtra("title_img_url");
        returnCallNumber = getIntent().getStringExtra("return_call_number");

        mTitleImg.setURL(titleImgUrl);

        String originBodyText = getString(R.string.STR_call_end_popup_body);
        SpannableStringBuilder builder = new SpannableStringBuilder(originBodyText);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF4951"));
        // Colors characters 12 through 20 (the end index 21 is exclusive) of the body string, so
        // the string resource must be at least 21 characters long or setSpan throws.
        // EXCLUSIVE_INCLUSIVE means text inserted at the span's end would also be colored.
        builder.setSpan(foregroundColorSpan, 12, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mBodyTv.setText(builder);

        mTvReturnCallNum.setText(returnCallNumber);

        // 통계 이벤트 기록
        StatUtil.getInstance().sendEvent(getApplication(), "알림창 DB 연동", "금융감독원", "통화종료신고팝업");

    }


    @OnClick(R.id.btnConfirm)
    public void onBtnClicked() {
        finish();
        // Passing 0, 0 right after finish() turns off the closing animation.
        overridePendingTransition(0, 0);
    }

    @OnClick(R.id.callBtnLayout)
    public void onViewClicked() {
        // An empty or null number makes the tap do nothing, and the popup stays open.
        if (!StringUtil.isEmpty(returnCallNumber)) {
            StatUtil.getInstance().sendEvent(getApplication(), "알림창 DB 연동", "금융감독원", "통화종료신고팝업 전화하기 클릭");
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + returnCallNumber)));
            finish();
            overridePendingTransition(0, 0);
        }
    }

}
