/*
 * Lets the user pick one installed map app from packageNames and opens a route in it between the
 * intent's start and end coordinates, with the address. onCreate filters packageNames through the
 * package manager. It then launches a saved default if that app is still installed, closes with a
 * toast when none are found, opens the only app directly, or fills the grid. AppAdapter keeps the
 * tapped tile in the shared checkedStates map. The two buttons read that selection back, and the
 * always button also stores the package as the default once its dialog is answered.
 */
package com.bradator.global.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvSherlockActivityBase;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.whowhoapi.route.RouteLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 맵 선택화면
 */
public class PopupChoiceRoadSearchActivity extends AtvSherlockActivityBase {

	private GridView gridView;
	/**
	 * Installed subset of packageNames, kept in that array's order; grid positions and
	 * checkedStates keys index into it.
	 */
	private List<PackageInfo> packageInfos;
	private RouteLauncher router;
	private String address;
	private AppAdapter adapter;
	private Button alwaysButton;
	private Button oneTimeButton;
	/**
	 * Grid index, as a decimal string, mapped to a selected flag; AppAdapter creates and fills it,
	 * so it is null when the grid is never built.
	 */
	private Map<String, Boolean> checkedStates;
	/**
	 * Candidate packages. launchPackage and launchPackageName dispatch on a name's position in
	 * this array, so reordering it changes which route method each app gets.
	 */
	private final String packageNames[] = { "com.nhn.android.nmap", "net.daum.android.map", "com.google.android.apps.maps" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_choice_application);

		try {
			// Any IllegalStateException from the orientation request is swallowed so the screen
			// still opens.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e){
        }

		gridView = (GridView) findViewById(R.id.gvApplication);
		alwaysButton = (Button) findViewById(R.id.btalways);
		oneTimeButton = (Button) findViewById(R.id.btonetime);

		Intent outsideIntent = getIntent();

		address = outsideIntent.getStringExtra("address");
		// Each coordinate falls back to a fixed default when the intent lacks that extra.
		double latitude 	= outsideIntent.getDoubleExtra("latitude", 37.559926);
		double longitude 	= outsideIntent.getDoubleExtra("longitude", 126.975251);
		double endLatitude 	= outsideIntent.getDoubleExtra("endLatitude", 37.566589);
		double endLongitude = outsideIntent.getDoubleExtra("endLongitude", 126.978337);
		// router gets the address as well as both points and serves every launch below.
		router = new RouteLauncher(this, latitude, longitude, endLatitude, endLongitude, address);

		packageInfos = new ArrayList<PackageInfo>();

		PackageManager packageManager = getPackageManager();
		for (String packageName : packageNames) {
			// Unresolvable packages throw NameNotFoundException and are skipped, so only installed
			// apps are listed.
			try {
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

				packageInfos.add(packageInfo);
				LogUtil.debug("mapsel", String.format("packageName : %s", packageName));
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		ImageUtil.setBlackBackground(findViewById(R.id.background), 190);

		/* 저장된 기본 앱이 있으면 바로 구동한다. */
		if (StringUtil.isEmpty(AppSettings.getInstance().getMapExecuteParam(getApplicationContext())) == false && packageInfos.size() > 0
				&& isInstalledPackage(AppSettings.getInstance().getMapExecuteParam(getApplicationContext()))) {
			// The saved name is used only when it is one of the installed apps in packageInfos.
			launchPackageName(AppSettings.getInstance().getMapExecuteParam(getApplicationContext()));
			// Finishing and returning here skips both the grid and the button listeners.
			finish();
			return;
		}

		int searchAppCount = packageInfos.size();
		switch (searchAppCount) {
		case 0:
			DialogHelper.showToast(getApplicationContext(), getString(R.string.STR_notexist_roadmap), 0);
			finish();
			break;
		// With exactly one installed app it is opened at once and the picker closes.
		case 1:
			launchPackage(packageInfos.get(0));
			finish();
			break;
		default:
			// Two or more apps: the adapter constructor fills checkedStates with index 0 selected.
			adapter = new AppAdapter(this, R.layout.item_application, packageInfos);
			gridView.setAdapter(adapter);
			break;
		}

		// 항상
		alwaysButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				StatUtil.getInstance().sendEvent(getApplication(), "후후114", "상세화면", "후후114 상세화면 상세기본앱설정");

				DialogHelper dialoghelper = new DialogHelper();
				dialog = dialoghelper.createTitledOkDialog(PopupChoiceRoadSearchActivity.this, getString(R.string.STR_noti),
						getString(R.string.STR_how_to_map_change), false).create();
				dialog.show();

				dialoghelper.setButtonListener(new DialogHelper.ButtonListener() {

					@Override
					public void onButtonClick(DialogInterface dialog, int buttonNumber) {

						// buttonNumber is not checked, so any dialog button stores the selected
						// package as the map default and then launches it.
						AppSettings.getInstance().setMapExecuteParam(getApplicationContext(), packageInfos.get(adapter.getSelectedPosition()).applicationInfo.packageName);

						launchPackage(packageInfos.get(adapter.getSelectedPosition()));
						finish();

					}
				});

			}
		});

		// 한번만
		oneTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				StatUtil.getInstance().sendEvent(getApplication(), "후후114", "상세화면", "후후114 상세화면 상세기본앱설정");

				// Launches the current selection without saving it; with no tap yet that is index
				// 0.
				launchPackage(packageInfos.get(adapter.getSelectedPosition()));
				finish();
			}

		});

	}

	/**
	 * True when packageName equals an installed entry's package; false for an empty list.
	 */
	private boolean isInstalledPackage(String packageName) {
		for (PackageInfo info : packageInfos) {
			if (info.applicationInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Chooses the router method by which packageNames entry equals the app's package: indexes 0, 1
	 * and 2 each open their own route, and a name outside the array launches nothing.
	 */
	private void launchPackage(PackageInfo info) {
		String packageName = info.applicationInfo.packageName;

		if (packageNames[0].equals(packageName)) {
			router.openNaverRoute();
		} else if (packageNames[1].equals(packageName)) {
			router.openCarRoute();
		} else if (packageNames[2].equals(packageName)) {
			router.openGoogleMapRoute();
		}
	}

	/**
	 * Same dispatch as launchPackage, applied to the package name saved in AppSettings.
	 */
	private void launchPackageName(String packageName) {

		if (packageNames[0].equals(packageName)) {
			router.openNaverRoute();
		} else if (packageNames[1].equals(packageName)) {
			router.openCarRoute();
		} else if (packageNames[2].equals(packageName)) {
			router.openGoogleMapRoute();
		}

	}

	/**
	 * Grid adapter over packageInfos that keeps its selection in the outer checkedStates map.
	 */
	class AppAdapter extends BaseAdapter {
		private Activity activity;
		private int layoutId;
		private List<PackageInfo> items;

		AppAdapter(Activity activity, int layoutId, List<PackageInfo> items) {
			this.activity = activity;
			this.layoutId = layoutId;
			this.items = items;
			checkedStates = new HashMap<String, Boolean>();
			setSelectedPosition(-1);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			RowHolder rowHolder = null;

			// New rows get a RowHolder as their tag; recycled rows reuse it, so view lookups run
			// once per row view.
			if (view == null) {
				view = View.inflate(activity, layoutId, null);
				rowHolder = new RowHolder(view);
				view.setTag(rowHolder);
			} else {
				rowHolder = (RowHolder) view.getTag();
			}

			PackageInfo info = items.get(position);

			rowHolder.getIconView().setImageDrawable(info.applicationInfo.loadIcon(getPackageManager()));
			rowHolder.getTitleView().setText(info.applicationInfo.loadLabel(getPackageManager()));
			// A tap selects this position and redraws the grid so the highlight moves to this
			// tile.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					setSelectedPosition(position);
					notifyDataSetChanged();
				}
			});

			if (getSelectedPosition() != -1 && getSelectedPosition() == position) {
				rowHolder.getEdgeLayout().setBackgroundColor(getResources().getColor(R.color.color_bg_memo_list_over));
			} else {
				rowHolder.getEdgeLayout().setBackgroundColor(getResources().getColor(R.color.color_bg_memo_list));
			}
			return view;
		}

		/**
		 * Resets keys 0 to getCount()-1 and sets one true: -1 picks index 0, and any non-negative
		 * position picks itself. With two apps, -1 gives {0:true, 1:false}, and a later tap on
		 * position 1 gives {0:false, 1:true}.
		 */
		public void setSelectedPosition(int position) {
			if (position == -1) {
				for (int i = 0; i < getCount(); i++) {
					if (i == 0) {
						checkedStates.put(String.valueOf(0), true);
					} else {
						checkedStates.put(String.valueOf(i), false);
					}
				}
			} else if (position > -1) {
				for (int i = 0; i < getCount(); i++)
					checkedStates.put(String.valueOf(i), false);
				checkedStates.put(String.valueOf(position), true);
			}

		}

		/**
		 * Walks keys 0 to size-1 and returns the last true index, or -1 when the map is null or no
		 * key is true; {0:false, 1:true} returns 1.
		 */
		public int getSelectedPosition() {
			int selectedPosition = -1;
			if (checkedStates != null) {
				for (int i = 0; i < checkedStates.size(); i++) {
					if (checkedStates.get(String.valueOf(i))) {
						selectedPosition = i;
					}
				}
			}
			return selectedPosition;
		}
	}

	/**
	 * Holds one tile's root view and lazily finds and caches its icon, title and edge layout.
	 */
	class RowHolder {
		private View rowView;

		private ImageView iconView;
		private TextView titleView;
		private LinearLayout edgeLayout;

		public RowHolder(View rowView) {
			this.rowView = rowView;
		}

		protected ImageView getIconView() {
			if (iconView == null)
				iconView = (ImageView) rowView.findViewById(R.id.ivRowIcon);
			return iconView;
		}

		protected TextView getTitleView() {
			if (titleView == null)
				titleView = (TextView) rowView.findViewById(R.id.tvRowTitle);
			return titleView;
		}

		protected LinearLayout getEdgeLayout() {

			if (edgeLayout == null) {
				edgeLayout = (LinearLayout) rowView.findViewById(R.id.llgitemedge);
			}
			return edgeLayout;

		}

	}

	/**
	 * Most recent notice dialog created by the always button.
	 */
	protected Dialog dialog = null;

}
