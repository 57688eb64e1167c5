/*
 * Lets the user pick a default navigation app from the installed ones and stores the pick in
 * AppSettings. onCreate looks up each name in NaviPackageNames.NAVI_PACKAGES and closes with
 * RESULT_CANCELED and a toast when none is installed. Otherwise it builds one AppItem per
 * installed app, preceded by a "not used" entry when there are two or more. findSelectedIndex
 * turns the stored package name into a row index, which NaviAdapter marks in the shared
 * checkedMap; row taps move that mark, and the one-time button writes the marked row's package
 * name back to AppSettings.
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
import com.bradator.global.whowhoapi.route.NaviPackageNames;
import com.bradator.global.widget.AnimatedCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupListNaviActivity extends Activity {
	private ListView listView;
	private List<AppItem> items;
	private List<PackageInfo> packages;
	private NaviAdapter adapter;
	private Button alwaysButton;
	private Button oneTimeButton;
	private TextView headerText;

	/**
	 * Maps each row index, as a decimal string, to its checked flag; NaviAdapter creates and
	 * maintains it, and at most one entry is true.
	 */
	private Map<String, Boolean> checkedMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_popup_choice_application);

		// screen orientation setting
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {
		}

		listView = (ListView) findViewById(R.id.gvApplication);
		alwaysButton = (Button) findViewById(R.id.btalways);
		oneTimeButton = (Button) findViewById(R.id.btonetime);
		headerText = (TextView) findViewById(R.id.textView1);
		headerText.setText(getString(R.string.MENU_default_navi));

		packages = new ArrayList<PackageInfo>();
		items = new ArrayList<AppItem>();

		PackageManager pkgmanager = getPackageManager();

		// A missing app throws NameNotFoundException and is skipped, so packages keeps the
		// NAVI_PACKAGES order restricted to installed apps.
		for (String packageName : NaviPackageNames.NAVI_PACKAGES) {
			try {
				PackageInfo pkginfo = pkgmanager.getPackageInfo(packageName, 0);
				packages.add(pkginfo);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		if (packages.size() == 0) {
			// Only this early exit sets a result; the normal paths finish without calling
			// setResult.
			setResult(Activity.RESULT_CANCELED);
			DialogHelper.showLongToast(PopupListNaviActivity.this, getString(R.string.STR_notexist_navi));
			finish();
			return;
		} 

		// items must be filled before the adapter is built, and the +1 offset in findSelectedIndex
		// assumes the leading entry added here.
		buildItems();

		int selectedPackageIndex = findSelectedIndex();

		adapter = new NaviAdapter(this, R.layout.list_item_application, items, selectedPackageIndex);
		listView.setAdapter(adapter);

		alwaysButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes without writing any setting; the stored choice changes only through the
				// other button.
				finish();
			}
		});

		oneTimeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stores the marked row's package name; for the leading "not used" row,
				// setPackageName was never called on its AppItem.
				AppSettings.getInstance().setNaviExecuteParam(getApplicationContext(), items.get(adapter.getSelectedPosition()).getPackageName());
				finish();

			}
		});

	}

	/**
	 * With two or more apps, row 0 is a placeholder labelled STR_not_use with no icon, which
	 * shifts each app one row down; with a single app the list holds only that app.
	 */
	private void buildItems() {

		if (packages.size() > 1) {

			AppItem item = new AppItem();
			item.setIcon(null);
			item.setLabel(getString(R.string.STR_not_use));

			items.add(item);
		}

		for (int i = 0; i < packages.size(); i++) {

			AppItem item = new AppItem();
			item.setIcon(packages.get(i).applicationInfo.loadIcon(getPackageManager()));
			item.setLabel(packages.get(i).applicationInfo.loadLabel(getPackageManager()).toString());
			item.setPackageName(packages.get(i).applicationInfo.packageName);
			items.add(item);

		}

	}

	/**
	 * Maps the stored package name to its row, adding 1 for the placeholder. Example: for apps [A,
	 * B] with B stored, it returns 2. With one app, no stored name or no match, it returns 0,
	 * which is the placeholder or, for a single app, that app.
	 */
	private int findSelectedIndex() {

		if (packages.size() > 1) {

			for (int i = 0; i < packages.size(); i++) {
				if (!StringUtil.isEmpty(AppSettings.getInstance().getNaviExecuteParam(getApplicationContext())) && AppSettings.getInstance().getNaviExecuteParam(getApplicationContext()).equals(packages.get(i).applicationInfo.packageName)) {
					return i + 1;
				}
			}
		}

		return 0;
	}

	class NaviAdapter extends BaseAdapter {
		private Activity activity;
		private List<AppItem> items;
		private int layoutRes;

		/**
		 * select(selectedIndex) marks the starting row; findSelectedIndex never returns a negative
		 * value, so one row is checked from the start.
		 */
		NaviAdapter(Activity activity, int layoutRes, List<AppItem> items, int selectedIndex) {
			this.activity = activity;
			this.layoutRes = layoutRes;
			this.items = items;

			checkedMap = new HashMap<String, Boolean>();
			select(selectedIndex);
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View row, ViewGroup parent) {
			NaviRowHolder holder = null;
			if (row == null) {
				row = View.inflate(activity, layoutRes, null);
				holder = new NaviRowHolder(row);
				row.setTag(holder);
			} else {
				holder = (NaviRowHolder) row.getTag();
			}

			AppItem pinfo = items.get(position);

			// The placeholder row is recognised by its label, the same STR_not_use string
			// buildItems gave it, and its null icon is hidden rather than drawn.
			if (pinfo.getLabel().equals(getString(R.string.STR_not_use))) {
				holder.getIcon().setVisibility(View.GONE);
				holder.getTitle().setText(pinfo.getLabel());

			} else {
				// setBackground exists from API 16; older versions use the deprecated
				// setBackgroundDrawable, which is why the method suppresses deprecation warnings.
				if (Build.VERSION.SDK_INT >= 16) {
					holder.getIcon().setBackground(pinfo.getIcon());
				} else {
					holder.getIcon().setBackgroundDrawable(pinfo.getIcon());
				}
				holder.getTitle().setText(pinfo.getLabel());
				// Visibility is reset here because a recycled row may have been the placeholder,
				// with its icon hidden.
				holder.getIcon().setVisibility(View.VISIBLE);
			}

			// A tap moves the check mark and redraws all visible rows.
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NaviAdapter.this.select(position);
					NaviAdapter.this.notifyDataSetChanged();
				}
			});
			if (getSelectedPosition() != -1) {
				if (getSelectedPosition() == position) {
					holder.getCheckBox().setChecked(true);
				} else {
					holder.getCheckBox().setChecked(false);
				}

			} else {
				holder.getCheckBox().setChecked(false);
			}
			return row;
		}

		/**
		 * Both 0 and any positive index end with only that row checked: rows 0 to getCount()-1 are
		 * set false, or true for the chosen key. Negative values leave the map unchanged.
		 */
		public void select(int position) {

			if (position == 0) {
				for (int i = 0; i < getCount(); i++) {
					if (i == 0) {
						checkedMap.put(String.valueOf(0), true);
					} else {
						checkedMap.put(String.valueOf(i), false);
					}
				}
			} else if (position > -1) {
				for (int i = 0; i < getCount(); i++) {
					checkedMap.put(String.valueOf(i), false);
				}

				checkedMap.put(String.valueOf(position), true);
			}
		}

		/**
		 * Returns the highest index among keys "0" to size-1 whose value is true, or -1 if none
		 * is; select leaves at most one true value.
		 */
		public int getSelectedPosition() {
			int position = -1;
			if (checkedMap != null) {

				for (int i = 0; i < checkedMap.size(); i++) {

					if (checkedMap.get(String.valueOf(i))) {
						position = i;
					}
				}
			}

			return position;
		}
	}

	/**
	 * Looks up each child view once and caches it for later binds of the same recycled row.
	 */
	class NaviRowHolder {
		private View row;
		private ImageView icon;
		private TextView title;
		private AnimatedCheckBox checkBox;

		public NaviRowHolder(View row) {
			this.row = row;
		}

		protected ImageView getIcon() {
			if (icon == null) {
				icon = (ImageView) row.findViewById(R.id.ivRowIcon);
			}
			return icon;
		}

		protected TextView getTitle() {
			if (title == null) {
				title = (TextView) row.findViewById(R.id.tvRowTitle);
			}
			return title;
		}

		protected AnimatedCheckBox getCheckBox() {
			if (checkBox == null) {
				checkBox = (AnimatedCheckBox) row.findViewById(R.id.acdefaultmap);
			}
			return checkBox;
		}

	}
}
