/*
 * Offers a chooser of installed apps from a fixed package list and saves the chosen package
 * through AppSettings. onCreate looks each package up with PackageManager and closes with a toast
 * when none is installed. Otherwise it builds rows with loadItems and pre-checks the row that
 * findDefaultIndex picks from the saved setting. AppListAdapter stores the selection in
 * checkedItems, keyed by row index as a string. With two or more apps, a "not use" row sits at
 * index 0 and shifts every app row down by one.
 */
package com.bradator.global.map;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.AnimatedCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupListRoadViewActivity extends Activity {

	private List<AppItem> items;
	private ListView listView;
	private AppListAdapter adapter;
	private Button alwaysButton;
	private Button oneTimeButton;
	private TextView titleView;
	/**
	 * Maps each row index, as a string, to its checked state; created by the adapter constructor
	 * and written only by selectItem.
	 */
	private Map<String, Boolean> checkedItems;

	private List<PackageInfo> packageInfos;

	/**
	 * Candidate packages are checked in this order, which also sets the order of rows in the list.
	 */
	private final String[] packageNames = {
			"com.nhn.android.nmap", //naver map
			"net.daum.android.map" // daum map
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_popup_choice_application);

		// An IllegalStateException from locking the screen to portrait is ignored, so the popup
		// still opens.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {}

		listView = (ListView) findViewById(R.id.gvApplication);
		alwaysButton = (Button) findViewById(R.id.btalways);
		oneTimeButton = (Button) findViewById(R.id.btonetime);
		titleView = (TextView) findViewById(R.id.textView1);
		titleView.setText(getString(R.string.MENU_default_roadview));

		packageInfos = new ArrayList<>();
		items = new ArrayList<>();

		PackageManager pm = getPackageManager();
		for (String pkgname : packageNames) {
			try {
				// Flags 0 request no extra package data; a package that is not installed throws
				// NameNotFoundException and is skipped.
				PackageInfo pkgInfo = pm.getPackageInfo(pkgname, 0);
				packageInfos.add(pkgInfo);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		// With no app installed, the activity returns RESULT_CANCELED and closes before any list
		// is built.
		if (packageInfos.size() == 0) {
			setResult(RESULT_CANCELED);
			DialogHelper.showLongToast(this, getString(R.string.STR_notexist_roadview));
			finish();
			return;
		}

		loadItems();

		final int defaultIndex = findDefaultIndex();
		// items must be filled before this call, because the constructor's selectItem writes one
		// map entry per row.
		adapter = new AppListAdapter(PopupListRoadViewActivity.this, R.layout.list_item_application, items, defaultIndex);
		listView.setAdapter(adapter);

		// This button closes the popup without saving anything.
		alwaysButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		oneTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the package of the checked row; when the "not use" row is checked, the
				// saved name is null because that row never gets a package name.
				AppSettings.getInstance().setLoadViewExecuteParam(getApplicationContext(),
						items.get(adapter.getSelectedPosition()).getPackageName());
				finish();
			}
		});

	}

	/**
	 * Two installed apps give three rows: "not use" at 0, then the apps at 1 and 2. One installed
	 * app gives a single row and no "not use" entry.
	 */
	private void loadItems() {

		if (packageInfos.size() > 1) {
			AppItem item = new AppItem();
			item.setIcon(null);
			item.setLabel(getString(R.string.STR_not_use));
			items.add(item);
		}

		for(int j = 0; j < packageInfos.size(); j++){
			AppItem item = new AppItem();
			item.setIcon(packageInfos.get(j).applicationInfo.loadIcon(getPackageManager()));
			item.setLabel(packageInfos.get(j).applicationInfo.loadLabel(getPackageManager()).toString());
			item.setPackageName(packageInfos.get(j).applicationInfo.packageName);
			items.add(item);
		}
	}

	/**
	 * Adds 1 to the index of the app matching the saved package to skip the "not use" row, and
	 * returns 0 when there is one app or no match. For example, if the saved package is the second
	 * installed app, the result is 2.
	 */
	private int findDefaultIndex() {
		if (packageInfos.size() > 1) {
			for(int j = 0; j < packageInfos.size(); j++){
				if ( !StringUtil.isEmpty(AppSettings.getInstance().getLoadViewExecuteParam(getApplicationContext())) &&
						AppSettings.getInstance().getLoadViewExecuteParam(getApplicationContext()).equals(packageInfos.get(j).applicationInfo.packageName)) {
					return j + 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Looks up each row's subviews on first use and caches them, so recycled rows skip repeated
	 * findViewById calls.
	 */
	class ViewHolder {

		private View rowView;

		private ImageView iconView;

		private TextView titleView;

		private AnimatedCheckBox checkBox;

		public ViewHolder(View view) {
			rowView = view;
		}

		protected ImageView getIconView() {
			if (iconView == null) {
				iconView = (ImageView) rowView.findViewById(R.id.ivRowIcon);
			}

			return iconView;
		}

		protected TextView getTitleView() {
			if (titleView == null) {
				titleView = (TextView) rowView.findViewById(R.id.tvRowTitle);
			}

			return titleView;
		}

		protected AnimatedCheckBox getCheckBox() {
			if (checkBox == null) {
				checkBox = (AnimatedCheckBox) rowView.findViewById(R.id.acdefaultmap);
			}

			return checkBox;
		}

	}

	class AppListAdapter extends BaseAdapter {

		private Activity context;
		private List<AppItem> items;

		private int layoutId;

		AppListAdapter(Activity context, int resId, List<AppItem> items, int defaultIndex) {
			this.context = context;
			this.layoutId = resId;
			this.items = items;

			// Replaces the activity's map, so each new adapter starts with an empty selection
			// before the default index is applied.
			checkedItems = new HashMap<>();
			selectItem(defaultIndex);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder holder;
			if (rowView == null) {
				rowView = View.inflate(context, this.layoutId, null);
				holder = new ViewHolder(rowView);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}

			AppItem item = items.get(position);
			// The "not use" row is recognized by its label and is shown without an icon.
			if ( item.getLabel().equals(getString(R.string.STR_not_use)) ) {
				holder.getIconView().setVisibility(View.GONE);
				holder.getTitleView().setText(item.getLabel());
			} else {
				// From Jelly Bean on, the icon is set as the image; older versions set the same
				// drawable as the view background.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					holder.getIconView().setImageDrawable(item.getIcon());
				} else {
					holder.getIconView().setBackgroundDrawable(item.getIcon());
				}

				holder.getTitleView().setText(item.getLabel());
				// Visibility is restored here because a recycled row may previously have been the
				// "not use" row with its icon hidden.
				holder.getIconView().setVisibility(View.VISIBLE);
			}

			// A new listener is set on every bind, so the captured position always matches the row
			// currently shown.
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					selectItem(position);
					notifyDataSetChanged();
				}
			});


			if (getSelectedPosition() != -1 && getSelectedPosition() == position) {
				holder.getCheckBox().setChecked(true);
			} else {
				holder.getCheckBox().setChecked(false);
			}

			return rowView;
		}

		/**
		 * Writes one entry per row, true for the given position and false for all others; a
		 * negative position leaves the map unchanged. For example, with three rows, selectItem(2)
		 * leaves {0:false, 1:false, 2:true}.
		 */
		public void selectItem(int position) {

			if (position == 0) {
				for (int i = 0; i < getCount(); i++) {
					if (i == 0) {
						checkedItems.put(String.valueOf(0), true);
					} else {
						checkedItems.put(String.valueOf(i), false);
					}
				}
			} else if (position > -1) {
				for (int i = 0; i < getCount(); i++) {
					checkedItems.put(String.valueOf(i), false);
				}
				checkedItems.put(String.valueOf(position), true);
			}
		}

		/**
		 * Scans keys "0" up to size minus one and returns the last index marked true, or -1 when
		 * the map is empty.
		 */
		public int getSelectedPosition() {
			int result = -1;
			if (checkedItems != null) {
				for (int i = 0; i < checkedItems.size(); i++) {

					if (checkedItems.get(String.valueOf(i))) {
						result = i;
					}
				}
			}
			return result;
		}

	}

}
