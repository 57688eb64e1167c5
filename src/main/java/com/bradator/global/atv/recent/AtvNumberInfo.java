/*
 * Shows details for one phone number, taken from the PHONE_NUMBER intent extra, in a top and a
 * bottom fragment. onCreate wires the close, call and message buttons, adds both fragments,
 * registers with the application object for events and starts a load. Loaded values reach
 * onValueChanged, which wraps them in a SCIDObject and refreshes both fragments. A load is started
 * again on an OK result for request 2799, or on an application event whose number matches the one
 * shown. The listener registered in onCreate is removed in onDestroy.
 */
package com.bradator.global.atv.recent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.AtvSherlockActivityBase;
import com.bradator.global.callui.SCIDObject;
import com.bradator.global.domain.NumberInfo;
import com.bradator.global.fragment.recent.RecentDetailFragment;
import com.bradator.global.fragment.recent.RecentDetailTopFragment;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.listener.ValueListener;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.RowNumberLoader;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;

import org.json.JSONObject;

public class AtvNumberInfo extends AtvSherlockActivityBase implements View.OnClickListener, ValueListener, MessageListener {

	private RecentDetailTopFragment topFragment;
	private RecentDetailFragment bottomFragment;

	private String phoneNumber = "";
	private SCIDObject scidObject = null;
	private JSONObject numberInfoJson = null;
	private JSONObject detailJson = null;

	private ImageView backgroundImage = null;

	public SCIDObject getScidObject() {
		return scidObject;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_detail_numberinfo);
		phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");

		try {
			// On some platform versions this call throws IllegalStateException; it is swallowed so
			// the screen still opens, just without the portrait lock.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException ise) {
		}

		backgroundImage = (ImageView) findViewById(R.id.ivBG);

		LinearLayout layoutTop = (LinearLayout) findViewById(R.id.layoutContainerTop);
		LinearLayout layoutBottom = (LinearLayout) findViewById(R.id.layoutContainerBottom);

		LinearLayout btnCall = (LinearLayout) findViewById(R.id.btnCall);
		btnCall.setOnClickListener(this);
		LinearLayout btnClose = (LinearLayout) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		LinearLayout btnMessage = (LinearLayout) findViewById(R.id.btnMessage);
		btnMessage.setOnClickListener(this);

		topFragment = new RecentDetailTopFragment();
		Bundle extraBundles = new Bundle();
		// Only the top fragment receives arguments; the bottom one is added with none.
		extraBundles.putInt("containerHeight", 140);
		topFragment.setArguments(extraBundles);
		addFragment(topFragment, R.id.layoutContainerTop, false);

		bottomFragment = new RecentDetailFragment();
		addFragment(bottomFragment, R.id.layoutContainerBottom, false);

		// Registration is only possible when the application object is a WhoWhoAPP, and onDestroy
		// makes the same check before removing it.
		Context rr = getApplicationContext();
		if (rr instanceof WhoWhoAPP) {
			((WhoWhoAPP) rr).addResultListener((MessageListener) this);
		}
		loadNumberInfo();
	}

	@Override
	public void onActivityResult(int request, int result, Intent i) {
		// Only request 2799 with RESULT_OK triggers a reload; every result is still passed on to
		// super.
		if (request == 2799) {
			if (result == RESULT_OK) {
				loadNumberInfo();
			}
		}
		super.onActivityResult(request, result, i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener mirrors onCreate, so the application object stops calling into
		// this activity once it is destroyed.
		Context rr = getApplicationContext();
		if (rr instanceof WhoWhoAPP) {
			((WhoWhoAPP) rr).removeResultListener(this);
		}
	}

	private void addFragment(Fragment fragment, int layoutId, boolean addToBackStack) {
		CommonUtil.commitFragment(AtvNumberInfo.this, getSupportFragmentManager(), layoutId, fragment, addToBackStack, null);
	}

	private void loadNumberInfo() {

		// The local copy is normalized, while the field keeps the raw number that the call and SMS
		// actions use.
		String phoneNumber = StringUtil.normalizeNumber(this.phoneNumber);

		// This activity is passed as the callback, and loaded values come back through
		// onValueChanged; no reference to the loader is kept.
		new RowNumberLoader(this, 40, phoneNumber, this, false, false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnClose: {
				finish();
			}
			break;
			case R.id.btnCall: {
				ActionUtil.callNumber(this, phoneNumber);
			}
			break;
			case R.id.btnMessage: {
				// The message button logs a statistics event before opening the SMS screen with a
				// null body.
				StatUtil.getInstance().sendEvent(getApplication(), "2016_최근기록상세", "114상호", "문자");

				startActivity(ActionUtil.createSmsIntentWithBody(this, phoneNumber, null));
			}
			break;
		}
	}

	@Override
	public void onValueChanged(String number, Object value, boolean fromCache) {
		// value is cast to NumberInfo, so any other type throws ClassCastException; fromCache is
		// ignored and cached and fresh values are handled the same way.
		updateFragments(new SCIDObject(AtvNumberInfo.this, number, (NumberInfo)value));
	}

	private void updateFragments(SCIDObject scid) {

		// The view type is set before either refresh, so both fragments receive the same object in
		// detail mode.
		scid.setVIEW_TYPE("TYPE_DETAIL");

		if (topFragment != null) {
			topFragment.refresh(scid);
		}
		if (bottomFragment != null) {
			bottomFragment.refresh(scid);
		}
	}

	@Override
	public void onEnabledChanged(boolean isWhoWho) {

	}

	@Override
	public void onMessage(String action) {

	}

	@Override
	public void onEvent(int type, String destinationNumber, boolean fromCache, Object Entity) {
		// Events with no number are ignored before any normalization takes place.
		if (destinationNumber == null) {
			return;
		}

		// Reload only when the event concerns the number shown here
		if (StringUtil.normalizeNumber(destinationNumber).equals(StringUtil.normalizeNumber(phoneNumber))) {
			loadNumberInfo();
		}
	}

}
