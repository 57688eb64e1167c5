/*
 * Hosts a MemoDetailFragment for one phone number taken from the PHONE_NUMBER extra, and titles
 * the toolbar with the matching contact's display name or, when no contact is found, the formatted
 * number. A new intent switches the number, refreshes the title and is forwarded to the existing
 * fragment instead of creating another one. Both up and back navigation report RESULT_OK to the
 * caller.
 */
package com.bradator.global.atv.memo;

import android.content.Intent;
import android.os.Bundle;

import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.fragment.memo.MemoDetailFragment;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.StringUtil;

import org.json.JSONObject;

public class AtvMemoDetail extends AtvBaseToolbar {

    private String phoneNumber = "";
    private MemoDetailFragment fragment;

    private static String TAG = AtvMemoDetail.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
        phoneNumber = StringUtil.normalizePhoneNumber(phoneNumber);
        fragment = new MemoDetailFragment();
        showFragment(fragment,false);
        initToolbar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if(intent == null){
            return;
        }
        phoneNumber = intent.getStringExtra("PHONE_NUMBER");
        getSupportActionBar().setTitle(getToolbarTitle());
        if(fragment != null){
            fragment.handleIntent(intent);
        }
    }

    @Override
    public String getToolbarTitle() {
        JSONObject contactInfo = AddressUtil.getContactInfo(getApplicationContext(), phoneNumber);
        // The contact lookup decides the title: with no contact info the formatted number is
        // shown, otherwise the displayName value, which the JsonUtil call may return as null.
        if (StringUtil.isEmptyJson(contactInfo)) {
            return StringUtil.formatPhoneNumber(getApplicationContext(), phoneNumber);
        } else {
            return JsonUtil.getStringOrNull(contactInfo, "displayName");
        }
    }

    @Override
    public void navigateUp() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
