/*
 * Shows a single-screen notice about a changed feature, locked to portrait. Tapping the background
 * stores the tutorial flag in settings and closes the screen. The title and message are filled in
 * onResume, with inline coloured markup for Korean and string resources for other languages.
 */
package com.bradator.global.atv.tutorial;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CountryUtil;

public class AtvNewFunctionTutorial extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_new_function_tutorial);

		try {
			// An IllegalStateException from locking the orientation is swallowed so the screen
			// still opens.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch(IllegalStateException e) {

		}

		findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Only a tap on the background records the flag; leaving the screen any other way
				// does not.
				AppSettings.isProviderMode().setTutorialAlarm(getApplicationContext(), true);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		TextView title   = (TextView) findViewById(R.id.title);
		TextView message = (TextView) findViewById(R.id.message);

		String lang = CountryUtil.getInstance().getLanguage(getApplicationContext());
		// The Korean text uses inline HTML so that part of it is coloured; other languages get
		// plain resource strings.
		if ("ko".equals(lang)) {	// korean
			title.setText(Html.fromHtml("<font color=#33affd>'더보기'</font>가 새로워 졌습니다!"));
			message.setText(Html.fromHtml(
					"<font color=#33affd>마이후후, 알림 설정, 운세</font> 등\n" +
							"후후의 편리한 기능들을 새롭게 단장한\n" +
							"더보기에서 확인해보세요!"));
		} else {
			title.setText(getString(R.string.tutorial_new_more));
			message.setText(getString(R.string.tutorial_new_more_detail));
		}
	}
}
