/*
 * Explains in HTML-formatted text why the app should be the default dialer and at once asks for
 * the role through CommonUtil.requestDefaultDialer. A result arriving with request code 5885
 * closes the screen, and any other code is left to the base class.
 */
package com.bradator.global.atv.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvSherlockActivityBase;
import com.bradator.global.util.CommonUtil;

public class AtvDefaultCallerSetting extends AtvSherlockActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.atv_default_caller_setting);

        TextView tvDescription = (TextView) findViewById(R.id.tv_default_caller_description);
        tvDescription.setText(Html.fromHtml(getString(R.string.STR_default_caller_description)));

        CommonUtil.requestDefaultDialer(this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 5885) {
            finish();
        }
    }
}
