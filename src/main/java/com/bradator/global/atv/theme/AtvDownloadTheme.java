/*
 * Screen with a toolbar that hosts ThemeListFragment in its theme_fragment container and sets the
 * toolbar title to the download-theme string.
 */
package com.bradator.global.atv.theme;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;

public class AtvDownloadTheme extends AtvBaseToolbar {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_theme_download_list);

		setShowShadow(true);
		
		try{
			FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
			// commitAllowingStateLoss does not throw if state was already saved, at the cost of
			// possibly losing the transaction. Any exception during the transaction is printed and
			// swallowed, which leaves the container empty.
			mFragmentTransaction.replace(R.id.theme_fragment, new ThemeListFragment()).commitAllowingStateLoss();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public String getToolbarTitle() {
        return getString(R.string.STR_download_theme_set);
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
}
