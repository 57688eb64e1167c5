/*
 * Shows a toolbar screen whose notice text is a string resource rendered from HTML markup through
 * Html.fromHtml.
 */
package com.bradator.global.atv.more;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;

public class AtvKitkatNotice extends AtvBaseToolbar {

    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(this);
        // The layout must be set before initToolbar and findViewById, since both look up views
        // inside it.
        setContentView(R.layout.atv_kitkat_notice);

        String notice = getResources().getString(R.string.STR_kitkat_notice3);
        initToolbar();

        ((TextView) findViewById(R.id.txtNotice1)).setText(Html.fromHtml(notice));
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.STR_title_kitkat_notice);
    }
}
