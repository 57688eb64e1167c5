/*
 * Base activity that reads the downloaded theme's name and folder from AppSettings at creation. On
 * each resume, if the stored name differs from the current one, it refreshes both values and calls
 * onThemeChanged.
 */
package com.bradator.global.atv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bradator.global.util.AppSettings;

public abstract class AtvOnThemeChangeManager extends AppCompatActivity {
	
	protected String themeVariant = "BAS"; //현재 테마 디렉토리명
	protected String themeName = "BAS"; //현재 테마 코드
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeName = AppSettings.isProviderMode().getWhowhoDownTheme(this);
		themeVariant = AppSettings.isProviderMode().getWhowhoDownThemeFolder(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the name is compared, so a folder change under the same name does not trigger
		// onThemeChanged.
		if(!AppSettings.isProviderMode().getWhowhoDownTheme(this).equals(themeName)) {
			themeName = AppSettings.isProviderMode().getWhowhoDownTheme(this);
			themeVariant = AppSettings.isProviderMode().getWhowhoDownThemeFolder(this);
			onThemeChanged();
		}
	}
	
	protected abstract void onThemeChanged();
}
