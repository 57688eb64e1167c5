/*
 * Shows the bundled license HTML asset in a full-screen WebView under a toolbar titled with the
 * open source licenses string.
 */
package com.bradator.global.atv.more;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;

public class AtvOpenLicenses extends AtvBaseToolbar {
	
	
	private TextView titleView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initToolbar();
		
		WebView webview = new WebView(this);
		
		// Read from the app's assets folder, so no network is needed.
		webview.loadUrl("file:///android_asset/license.htm");
		
		setContentView(webview);
		
	}


	@Override
	public String getToolbarTitle() {
		return getString(R.string.MENU_open_source_licenses);
	}

}
