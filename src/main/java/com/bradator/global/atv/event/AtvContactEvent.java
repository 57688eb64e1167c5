/*
 * Shows a consent screen with a phone number split into three parts, taken from values that
 * StringUtil loads and decodes. If the decoded value is missing or does not split into exactly
 * three parts on "-", a rejection toast is shown and the screen closes. Confirm works only while
 * the agreement box is checked, and then it calls AddressUtil.prefixContactNumbers.
 */
package com.bradator.global.atv.event;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.StringUtil;

public class AtvContactEvent extends Activity implements View.OnClickListener {
    private CheckBox agreeCheckBox = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.atv_contact_event);

        // An IllegalStateException from forcing portrait is swallowed, so the screen still opens
        // in the current orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException ignored) {
        }

        ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(getString(R.string.STR_contact_event_title)));

        TextView tv1 = (TextView) findViewById(R.id.tvPhoneNum1);
        TextView tv2 = (TextView) findViewById(R.id.tvPhoneNum2);
        TextView tv3 = (TextView) findViewById(R.id.tvPhoneNum3);

        // The whole agreement row is clickable, and onClick toggles the checkbox so the row
        // behaves like the box itself.
        findViewById(R.id.llAgree).setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.chkTerm);

        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);

        String value = StringUtil.decodePhoneNumbers(this, StringUtil.loadPhoneNumbers(AtvContactEvent.this));
        if (!StringUtil.isEmpty(value)) {
            String[] v = value.split("-");
            // For "010-1234-5678" the split gives three parts, one per TextView. A value with no
            // "-" or with extra parts is rejected.
            if (v != null && v.length == 3) {
                tv1.setText(v[0]);
                tv2.setText(v[1]);
                tv3.setText(v[2]);
            } else {
                Toast.makeText(this, getString(R.string.COMP_introatv_check_useable_reject), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, getString(R.string.COMP_introatv_check_useable_reject), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAgree:
                if (agreeCheckBox.isChecked()) {
                    agreeCheckBox.setChecked(false);
                } else {
                    agreeCheckBox.setChecked(true);
                }
                break;
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnConfirm:
                if (agreeCheckBox.isChecked()) {
                    // The returned count is the number of contacts changed. Zero or less means
                    // nothing changed, so the screen shows a notice and closes. A positive count
                    // leaves the screen open.
                    int updateCount = AddressUtil.prefixContactNumbers(getApplicationContext());
                    if (updateCount <= 0) {
                        String msg = getString(R.string.STR_contact_event_non_modify);
                        DialogHelper.showLongToast(this, msg);
                        finish();
                    }
                } else {
                    // Without agreement, confirm only shows a warning and modifies no contacts.
                    DialogHelper.showShortToast(this, getString(R.string.STR_contact_event_agree_warning));
                }
                break;
        }
    }
}
