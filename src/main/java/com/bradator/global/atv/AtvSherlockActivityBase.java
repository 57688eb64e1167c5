/*
 * Base activity that applies the AppSettings app theme before creation and recreates itself on
 * resume if the setting has changed since.
 */
package com.bradator.global.atv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.ThemeResolver;

public abstract class AtvSherlockActivityBase extends AppCompatActivity {
	protected int currentTheme = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int nextTheme = AppSettings.isProviderMode().getWhowhoAppTheme(this);
		// currentTheme starts at 0, so a setting of 0 leaves the activity's declared theme in
		// place.
		if(currentTheme!=nextTheme) {
			setTheme(ThemeResolver.getThemeResId(nextTheme));
			currentTheme = nextTheme;
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		int nextTheme = AppSettings.isProviderMode().getWhowhoAppTheme(this);
		if(currentTheme!=nextTheme) {
			currentTheme = nextTheme;
			setTheme(ThemeResolver.getThemeResId(nextTheme));
			// recreate rebuilds the activity so onCreate applies the new theme.
			recreate();
		}
		super.onResume();
	}
}
