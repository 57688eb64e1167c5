/*
 * Exit popup that shows a banner image loaded with Glide and two buttons: close, or follow the
 * banner's link. The link target, link type and image come from the launching intent. Every path
 * ends through finishWithResult or a back press, which return resultCode to the caller and log a
 * StatUtil event.
 */
package com.bradator.global.atv.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradator.global.R;
import com.bradator.global.atv.AtvSherlockActivityBase;
import com.bradator.global.util.StatUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AtvMainEndPopup extends AtvSherlockActivityBase {

    /**
     * Starts as -1, which is Activity.RESULT_OK; only a type-2 link sets it to 0, RESULT_CANCELED,
     * before the popup finishes.
     */
    private int resultCode = -1;
    String linkUrl = "";
    int linkType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called with zero animations before super.onCreate so the popup appears without a
        // transition.
        overridePendingTransition(0, 0);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.atv_mainend_popup);

        try {
            // Set Activity Orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch ( IllegalStateException e) {}

        ImageView img = (ImageView) findViewById(R.id.img);

        linkUrl = getIntent().getStringExtra("LINK_URL");
        linkType = getIntent().getIntExtra("LINK_TYPE", 0);
        String imgPath = getIntent().getStringExtra("IMG_URL");

        // A missing or failing image URL falls back to the ad_end_de drawable, both while loading
        // and on error.
        Glide.with(img.getContext())
                .load(imgPath)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ad_end_de).error(R.drawable.ad_end_de))
                .into(img);

        StatUtil.getInstance().sendEvent(getApplication(), "종료창 팝업배너", "종료창 팝업배너 노출", "종료창 팝업배너 노출");
    }

    /**
     * Sets the result, finishes through the superclass and then cancels the closing animation.
     */
    public void finishWithResult(int result) {

        setResult(result);
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed() {
        StatUtil.getInstance().sendEvent(getApplication(), "종료창 팝업배너", "종료", "종료");
        setResult(resultCode);
        super.onBackPressed();
    }

    /**
     * btn02 and the image container both open the link, while btn01 closes with -1.
     */
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn01:
                StatUtil.getInstance().sendEvent(getApplication(), "종료창 팝업배너", "종료", "종료");
                this.finishWithResult(-1);
                break;
            case R.id.btn02:
                StatUtil.getInstance().sendEvent(getApplication(), "종료창 팝업배너", "연결", "연결");
                this.openLinkByType();
                break;
            case R.id.img_container:
                StatUtil.getInstance().sendEvent(getApplication(), "종료창 팝업배너", "연결", "연결");
                openLinkByType();
                break;
            default : break;
        }
    }

    /**
     * Type 2 opens the named activity only when linkUrl equals one fixed class name and otherwise
     * just closes. Type 3 URL-encodes linkUrl into the I_URL parameter of a fixed link page, type
     * 4 opens linkUrl directly, and any other type just closes. Every path ends with
     * finishWithResult(resultCode).
     */
    public void openLinkByType() {
        if(linkType == 2) {
            resultCode = 0;
            if("com.ktcs.whowho.atv.main.AtvMyWhoWhoTutorial2".equals(linkUrl)) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(this, linkUrl);
                startActivity(intent);
            }
        }
        else if(linkType == 3) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String encodeUrl = "";
            try {
                // If UTF-8 is reported as unsupported, encodeUrl stays empty and the page opens
                // with an empty I_URL.
                encodeUrl = URLEncoder.encode(linkUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            intent.setData(Uri.parse("http://link.example:8214/app/ver2/app2_link.jsp?I_URL=" +encodeUrl));
            startActivity(intent);
        }
        else if(linkType == 4) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(linkUrl));
            startActivity(intent);
        }


        this.finishWithResult(resultCode);

    }

}
