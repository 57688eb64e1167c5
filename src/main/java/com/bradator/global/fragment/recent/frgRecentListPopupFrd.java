/*
 * Shows a transparent, full-screen, portrait popup with a grid of entries from friendList. Tapping
 * a tile selects it and deselects all others, then reveals an action panel. The panel's call, SMS
 * and profile buttons act on the selected entry's normalized "BOOK_PH" number. checkedStates runs
 * parallel to friendList by position, and getView and toggleSelection both index it, so it needs
 * one entry per item. The activity finishes itself on every pause, so starting a call, SMS or
 * profile screen closes it.
 */
package com.bradator.global.fragment.recent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.common.Constants;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class frgRecentListPopupFrd extends Activity implements AdapterView.OnItemClickListener {

	private String              LOG_TAG             = "frgRecentListPopupFrd";
	private FriendSpamAdapter   adapter             = null;
	private JSONObject          selectedFriend      = null;
	private GridView            userGrid            = null;
	private ImageButton         closeButton         = null;
	private TextView            userCountText       = null;
	private TextView            callButton          = null;
	private TextView            smsButton           = null;
	private TextView            profileButton       = null;
	private LinearLayout        spamLayout          = null;
	/**
	 * One flag per grid position; after toggleSelection at most one is true.
	 */
	private ArrayList<Boolean>  checkedStates       = null;

	/**
	 * Position of the last tapped tile, or -1 before any tap.
	 */
	private int                 selectedPosition    = -1;
	private String              phoneNumber         = "";
	private List<JSONObject>    friendList          = null;
	/**
	 * Empty until a tile is tapped; all three action buttons read it as it stands.
	 */
	private String              selectedPhone       = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An IllegalStateException from the orientation request is swallowed so that creation
		// still continues.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {}

		phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");

		initViews();
		initData();
	}

	private void initViews() {

		checkedStates = new ArrayList<>();

		this.setContentView(R.layout.item_popup_report_spam_user);

		userGrid        = (GridView)         findViewById(R.id.gvUserList);
		closeButton     = (ImageButton)      findViewById(R.id.btClose);
		userCountText   = (TextView)         findViewById(R.id.tvusercount);
		callButton      = (TextView)         findViewById(R.id.btCall);
		smsButton       = (TextView)         findViewById(R.id.btSMS);
		profileButton   = (TextView)         findViewById(R.id.btProfile);
		spamLayout      = (LinearLayout)     findViewById(R.id.llspamfrd);

		//창 크기를 화면 크기로 맞추고 배경을 투명하게 처리
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();    // deprecated
		int height = display.getHeight();  // deprecated
		getWindow().getAttributes().width = width;
		getWindow().getAttributes().height = height;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing on pause means the popup never survives in the back stack behind what it
		// launches.
		finish();
	}

	private void initData() {
		friendList = new ArrayList<>();
		// friendList must exist first, because the adapter keeps this same list reference and
		// reads it for every count and item.
		setupAdapter();
		setupListeners();
	}

	private void setupAdapter() {
		adapter = new FriendSpamAdapter(getApplicationContext(), R.layout.row_recent_frd_img, friendList);
		userGrid.setAdapter(adapter);
	}

	private void setupListeners() {

		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		} );

		callButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				LogUtil.debug(LOG_TAG, "[ABC_IMG]selPhone = " + selectedPhone);
				ActionUtil.callNumber(getApplicationContext(), selectedPhone);
			}
		});

		smsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(ActionUtil.createSmsViewIntent(getApplicationContext(), selectedPhone));
			}
		});

		profileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// CLEAR_TOP with SINGLE_TOP reuses an existing detail activity in the task rather
				// than stacking a new one, and the new number is handed over as an extra.
				Intent intent = new Intent(getApplicationContext(), AtvRecentDetail.class);

				intent.putExtra("EXTRA_KEY_DETAIL", "WhoWhoProfile");
				intent.putExtra("PHONE_NUMBER", selectedPhone);
				intent.putExtra("REQUEST_TO_SPAM", 53);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

		});
	}

	/**
	 * The old state is read before all flags are cleared, so tapping the selected tile deselects
	 * it. For example, [false, true, false] with position 1 becomes all false, and then position 2
	 * gives [false, false, true]; a position outside the list throws.
	 */
	void toggleSelection(int position) {
		boolean checkBoolean = checkedStates.get(position);

		for (int i = 0; i < checkedStates.size(); i++) {
			checkedStates.set(i, false);
		}
		checkedStates.set(position, !checkBoolean);
	}


	/**
	 * Grid-level clicks are ignored; selection is handled by the per-tile listener set in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}




	class FriendSpamAdapter extends BaseAdapter {

		private List<JSONObject> items;
		private Context ct = null;
		private int itemLayoutId = 0;

		public FriendSpamAdapter( Context c, int resmid, List<JSONObject> frdlist) {
			this.items = frdlist;
			ct = c;
			itemLayoutId = resmid;
		}

		@Override
		public int getCount() {
			// getCount reads the constructor list and getItem reads friendList; both are the same
			// list as passed in setupAdapter.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return friendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			String phone = null;
			String name = null;
			String userimg = null;

			// Reuses recycled rows through the tag holder, so every field below must be reset on
			// each bind.
			if (convertView == null) {
				convertView = ViewUtil.inflate(ct, itemLayoutId, null);
				holder = new ViewHolder();
				holder.profileFrame = (FrameLayout)convertView.findViewById(R.id.flProfileImg);
				holder.photoView = (RoundedImageView) convertView.findViewById(R.id.spamfrdimg);
				holder.selectView = (RoundedImageView) convertView.findViewById(R.id.spamfrdimgSelect);
				holder.nameView = (TextView) convertView.findViewById(R.id.tvfrdName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			JSONObject infoObject = items.get(position);

			phone = JsonUtil.getStringOrNull(infoObject, "BOOK_PH");

			// Shows the address-book name when one exists for the number, and the raw number
			// otherwise.
			name = JsonUtil.getStringOrNull(AddressUtil.getContactInfo(ct, phone), "displayName");
			userimg = JsonUtil.getStringOrNull(infoObject, "IMG_URL");

			if (StringUtil.isEmpty(name)) {
				holder.nameView.setText(phone);
			} else {
				holder.nameView.setText(name);
			}

			// Photo priority is address-book photo, then server image, then the default image; the
			// selected and unselected branches differ only in the highlight overlay.
			long photoID = AddressUtil.getContactIdWithPhoto(ct, phone);

			Boolean isSetchecked = checkedStates.get(position);
			if (isSetchecked) {
				if (photoID > 0) {
					Bitmap contactPhoto = AddressUtil.getContactPhoto(ct, photoID, false);
					if (contactPhoto != null) {
						holder.photoView.setImageBitmap(contactPhoto);
					}else{
						// A contact id with no photo sets the default as the background, leaving
						// any image from a recycled row in place.
						holder.photoView.setBackgroundResource(R.drawable.profile_img_none_65);
					}
				} else if(!StringUtil.isEmpty(userimg)){
					holder.photoView.setUrlAndPhone(Constants.imageServerUrl+userimg,phone);
				}else {
					holder.photoView.setImageResource(R.drawable.profile_img_none_65);
				}
				holder.selectView.setVisibility(View.VISIBLE);
			} else {

				if (photoID > 0) {
					Bitmap contactPhoto = AddressUtil.getContactPhoto(ct, photoID, false);
					if (contactPhoto != null) {
						holder.photoView.setImageBitmap(contactPhoto);
					}else{
						holder.photoView.setBackgroundResource(R.drawable.profile_img_none_65);
					}
				}else if(!StringUtil.isEmpty(userimg)){
					holder.photoView.setUrlAndPhone(Constants.imageServerUrl+userimg,phone);
				} else {
					holder.photoView.setImageResource(R.drawable.profile_img_none_65);
				}
				holder.selectView.setVisibility(View.GONE);
			}
			// The listener is set again on each bind so that it captures this row's position.
			holder.profileFrame.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JSONObject infoObject = items.get(position);
					selectedPhone = JsonUtil.getStringOrNull(infoObject, "BOOK_PH");
					selectedPhone = StringUtil.normalizePhoneNumber(selectedPhone);

					LogUtil.debug(LOG_TAG, "[ABC_IMG]selPhone = " + selectedPhone);
					LogUtil.debug(LOG_TAG, "[ABC_IMG]  position = " + position + " isSetchecked.get(position) = " + checkedStates.get(position));
					// Both branches do the same thing: toggle the selection, then redraw every
					// tile.
					if (checkedStates.get(position)) {
						toggleSelection(position);
						adapter.notifyDataSetChanged();
					} else {
						toggleSelection(position);
						adapter.notifyDataSetChanged();
					}
					// A hidden panel is animated in on any tap. A visible panel is hidden only
					// when the tapped tile ended up deselected, so a second tap on the same tile
					// closes it.
					if (spamLayout.getVisibility() == View.GONE || spamLayout.getVisibility() == View.INVISIBLE) {
						ImageUtil.setViewAnimation(spamLayout, R.anim.s2_layout_zoom_in_fade_in);
						spamLayout.setVisibility(View.VISIBLE);
					} else if (checkedStates.get(position) == false) {
						spamLayout.setVisibility(View.GONE);
					}
					selectedPosition = position;

				}
			});

			return convertView;
		}

		// getView()에서 사용하는 ViewHolder
		class ViewHolder {
			FrameLayout profileFrame;
			RoundedImageView photoView;
			RoundedImageView selectView;
			TextView nameView;
		}
	}
}
