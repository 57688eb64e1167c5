/*
 * Maps skin ids 1, 2 and 3 to ThemeA, ThemeB and ThemeC; any other id gets ThemeDefault.
 */
package com.bradator.global.util;

import com.bradator.global.R;

public class ThemeResolver {

	public static int getThemeResId(int skinId) {
		int resId = R.style.ThemeDefault;
		switch(skinId) {
			case 1:
				resId = R.style.ThemeA;
				break;
			case 2:
				resId = R.style.ThemeB;
				break;
			case 3:
				resId = R.style.ThemeC;
				break;
		}
		return resId;
	}
}
