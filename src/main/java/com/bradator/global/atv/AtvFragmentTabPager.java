/*
 * Base activity for tab pagers that applies the AppSettings app theme before creation and hands
 * any later theme change to the subclass through onThemeChanged.
 */
package com.bradator.global.atv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.ThemeResolver;

public abstract class AtvFragmentTabPager extends AppCompatActivity implements IndexSelectListener {
	
	protected int currentTheme = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int nextTheme = AppSettings.isProviderMode().getWhowhoAppTheme(this);
		if(currentTheme!=nextTheme) {
			setTheme(ThemeResolver.getThemeResId(nextTheme));
			currentTheme = nextTheme;
		}
		super.onCreate(null); // 자동재실행시 복원 안함
	}
	
	@Override
	protected void onResume() {
		int nextTheme = AppSettings.isProviderMode().getWhowhoAppTheme(this);
		if(currentTheme!=nextTheme) {
			currentTheme = nextTheme;
			// The activity is not recreated here; the subclass has to apply the new theme itself.
			onThemeChanged(nextTheme);
		}
		super.onResume();
	}
	
	protected abstract void onThemeChanged(int theme);
}
