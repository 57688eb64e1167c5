/*
 * Builds one settings list screen and picks its adapter and title from the settingType extra read
 * in onCreate: 2 gets FaqQnaSettingAdapter, and any other value gets CallerSettingAdapter. The
 * same adapter serves the deep-link expansion in onCreate and onActivityResult. After the
 * REQUEST_VOICE_GUIDE screen returns RESULT_OK, onActivityResult turns the voice guide on and
 * updates the matching rows. finish starts AtvMain first only when this screen is the last one in
 * its task.
 */
package com.bradator.global.atv.more.callersetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.atv.main.AtvMain;
import com.bradator.global.atv.more.BannerState;
import com.bradator.global.atv.more.SettingListAdapter;
import com.bradator.global.domain.UserAppConfigList;
import com.bradator.global.util.AppSettings;
import com.bradator.lib.api.WhoApiManager;

/**
 * Settings list screen. Type 0 (settingTypeExtra) shows the caller settings, type 2 the help and
 * account list. "afDeeplinkStatus" (the voice-guide deep link) opens the voice guide group;
 * "isGcmNoti" (a push notification's action) returns to the main screen when closed.
 */
public class AtvCallerSettingBase extends AtvBaseToolbar {

	public static final String settingTypeExtra = "settingType";
	/**
	 * The same key as settingTypeExtra, so callers may use either name.
	 */
	public static final String EXTRA_TYPE = settingTypeExtra;
	public static final int REQUEST_VOICE_GUIDE = 5893;

	private int settingType = 0;
	private SettingListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0. Any value other than 2 falls to CallerSettingAdapter and the
		// caller-settings title.
		settingType = getIntent().getIntExtra(settingTypeExtra, 0);
		setContentView(R.layout.atv_more);
		initToolbar();

		adapter = settingType == 2 ? new FaqQnaSettingAdapter(this) : new CallerSettingAdapter(this);
		RecyclerView list = (RecyclerView) findViewById(R.id.rcvSettingList);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(adapter);

		// The group is found by its shown text. A null result, when no row has that text, leaves
		// the list collapsed.
		if (getIntent().getBooleanExtra("afDeeplinkStatus", false)) {
			BannerState group = adapter.findItem(getString(R.string.STR_MENU_voice_guide));
			if (group != null) adapter.toggleGroup(group);
		}
	}

	public SettingListAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VOICE_GUIDE && resultCode == Activity.RESULT_OK) {
			// The setting is stored first, then the rows mirror it: the voice guide row shows
			// selected and its target and repeat rows become clickable.
			AppSettings.getInstance().setEnableVoiceGuide(this, true);
			BannerState item = adapter.findItem(getString(R.string.STR_voice_guide));
			if (item != null) item.setSelected(true);
			for (int res : new int[]{R.string.STR_voice_guide_target, R.string.STR_voice_guide_repeat}) {
				item = adapter.findItem(getString(res));
				if (item != null) item.setClickable(true);
			}
			// The items were changed in place, so the whole list is redrawn to show them.
			adapter.notifyDataSetChanged();
			// The new state is also sent to the server, with no listener for the answer.
			new WhoApiManager().sendUserAppConfig(this, new UserAppConfigList("MEN", "GES", "VON", "", "", "VON", "ON"), null);
		}
	}

	@Override
	public void finish() {
		// isTaskRoot is true when no other activity of the task lies below this one, so the main
		// screen starts only when closing would otherwise leave the app.
		if (getIntent().getBooleanExtra("isGcmNoti", false) && isTaskRoot()) {
			startActivity(new Intent(this, AtvMain.class));
		}
		super.finish();
	}

	@Override
	public String getToolbarTitle() {
		return getString(settingType == 2 ? R.string.MENU_faqna : R.string.STR_normal_setting);
	}
}
