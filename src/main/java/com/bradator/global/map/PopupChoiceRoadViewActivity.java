/*
 * Opens a street-level view at a target coordinate through an installed map app, and asks the user
 * to pick one only when more than one candidate is installed. onCreate reads the coordinate from
 * the launching intent and builds a RoadViewLauncher for it. It then collects PackageInfo for each
 * name in mapPackages that the PackageManager reports as installed. A package name stored in
 * AppSettings skips the picker; otherwise, zero installed apps ends with a toast and one installed
 * app launches directly. For several, PackageAdapter fills the grid and tracks the highlighted row
 * in checkedMap, which the two buttons read to launch the choice, and in one case also store it.
 */
package com.bradator.global.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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
import com.bradator.global.whowhoapi.route.RoadViewLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupChoiceRoadViewActivity extends AtvSherlockActivityBase {
    private GridView gridView;
    private List<PackageInfo> packages;
    private PackageAdapter adapter;
    private RoadViewLauncher launcher;
    private Button alwaysButton;
    private Button oneTimeButton;

    /**
     * Maps each row index, as a decimal string ("0", "1", ...), to its checked flag. It lives on
     * the activity, but PackageAdapter recreates and fills it, and getSelectedPosition scans it.
     */
    private Map<String, Boolean> checkedMap;

    /**
     * Candidate package names in the order they are checked; a package's index here decides which
     * RoadViewLauncher method launchForPackage and launchForPackageName call.
     */
    private final String[] mapPackages = { "com.google.android.apps.maps" };

    /**
     * Set when the always button shows its explanation dialog; null until then.
     */
    protected Dialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_choice_application);

        // screen orientation setting
        try {
            // If the platform refuses the fixed orientation with IllegalStateException, the
            // exception is swallowed and the popup opens in its current orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }

        gridView = (GridView) findViewById(R.id.gvApplication);
        alwaysButton = (Button) findViewById(R.id.btalways);
        oneTimeButton = (Button) findViewById(R.id.btonetime);

        Intent intent = getIntent();

        // The defaults apply when the caller omits either extra, so a missing coordinate still
        // leads to a launch at a fixed point rather than an error.
        double targetLat = intent.getDoubleExtra("latitude", 37.559926);
        double targetLng = intent.getDoubleExtra("longitude", 126.975251);

        // The launcher is built before any branch below because every launch path, including the
        // saved-choice shortcut, goes through it.
        launcher = new RoadViewLauncher(this, targetLat, targetLng);

        packages = new ArrayList<PackageInfo>();

        PackageManager pkgmanager = getPackageManager();
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that package is skipped, so packages keeps mapPackages' order minus absent apps.
        for (String packageName : mapPackages) {
            try {
                PackageInfo pkginfo = pkgmanager.getPackageInfo(packageName, 0);
                packages.add(pkginfo);
                LogUtil.debug("acme", String.format("packageName : %s", packageName));
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        ImageUtil.setBlackBackground(findViewById(R.id.background), 190);

        // A saved choice skips the picker only when at least one listed app is installed.
        if (!StringUtil.isEmpty(AppSettings.getInstance().getLoadViewExecuteParam(getApplicationContext())) && packages.size() > 0) {
            // The stored name is launched as is; if it matches neither comparison in
            // launchForPackageName nothing opens, yet finish() still closes the popup.
            launchForPackageName(AppSettings.getInstance().getLoadViewExecuteParam(getApplicationContext()));
            finish();
            return;
        }

        // Chooses by installed count: 0 shows a toast and closes, 1 launches that app with no
        // picker, and 2 or more shows the grid.
        switch (packages.size()) {
        case 0:
            DialogHelper.showToast(getApplicationContext(), getString(R.string.STR_notexist_roadview), android.widget.Toast.LENGTH_SHORT);
            // finish() only schedules the close; after break, onCreate continues and still
            // attaches the button listeners below.
            finish();
            break;
        case 1:
            PackageInfo pkginfo = packages.get(0);
            launchForPackage(pkginfo);
            finish();
            break;
        default:
            // The adapter marks row 0 as selected on creation, so the buttons have a position to
            // read even if the user taps nothing.
            adapter = new PackageAdapter(this, R.layout.item_application, packages);
            gridView.setAdapter(adapter);
        }

        // Remembers the choice: the selected package name is written to AppSettings, and the
        // shortcut at the top of onCreate reads it on later launches.
        alwaysButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                StatUtil.getInstance().sendEvent(getApplication(), "후후114", "상세화면", "후후114 상세화면 상세기본앱설정");
                // The save and launch below run only inside the callback registered with
                // setButtonListener, not at the moment the always button is tapped.
                final DialogHelper alertBuilder = new DialogHelper();
                dialog = alertBuilder.createTitledOkDialog(PopupChoiceRoadViewActivity.this, getString(R.string.STR_noti), getString(R.string.STR_how_to_map_change), false).create();
                dialog.show();

                alertBuilder.setButtonListener(new DialogHelper.ButtonListener() {

                    @Override
                    public void onButtonClick(DialogInterface dialog, int whichButton) {

                        // The name stored here is later compared by launchForPackageName against
                        // the mapPackages entries.
                        AppSettings.getInstance().setLoadViewExecuteParam(getApplicationContext(), PopupChoiceRoadViewActivity.this.packages.get(adapter.getSelectedPosition()).applicationInfo.packageName);
                        launchForPackage(packages.get(adapter.getSelectedPosition()));
                        finish();
                    }
                });
            }
        });

        // Launches the highlighted app without storing it, so the picker appears again next time
        // unless a choice was saved earlier.
        oneTimeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                StatUtil.getInstance().sendEvent(getApplication(), "후후114", "상세화면", "후후114 상세화면 상세기본앱설정");

                launchForPackage(packages.get(adapter.getSelectedPosition()));
                finish();

            }
        });

    }

    /**
     * Takes the package name from the PackageInfo and picks the RoadViewLauncher call by comparing
     * it with the mapPackages entries; the first entry opens a panorama.
     */
    private void launchForPackage(PackageInfo pkginfo) {
        String packageName = pkginfo.applicationInfo.packageName;

        if (mapPackages[0].equals(packageName)) {
            launcher.openPanorama();
        } else if ((mapPackages[1].equals(packageName))) {
            launcher.openRoadView();
        }
    }

    /**
     * String-based counterpart of launchForPackage, used for the stored choice. The length check
     * compares a name against index 1 only when mapPackages has a second entry; otherwise nothing
     * is launched.
     */
    private void launchForPackageName(String packageName) {
        if (mapPackages[0].equals(packageName)) {
            launcher.openPanorama();
        } else if (mapPackages.length > 1 && (mapPackages[1].equals(packageName))) {
            launcher.openRoadView();
        }
    }

    /**
     * Grid adapter over the installed packages. The selection lives in the activity's checkedMap,
     * so the buttons can read it through adapter.getSelectedPosition().
     */
    class PackageAdapter extends BaseAdapter {
        private Activity activity;
        private List<PackageInfo> packages;
        private int layoutRes;

        PackageAdapter(Activity activity, int layoutRes, List<PackageInfo> packages) {
            this.activity = activity;
            this.layoutRes = layoutRes;
            this.packages = packages;

            // Replaces any earlier map, then select(-1) marks row 0 selected and every other row
            // unselected; with three packages the map becomes {"0":true,"1":false,"2":false}.
            checkedMap = new HashMap<String, Boolean>();
            select(-1);
        }

        @Override
        public int getCount() {
            return packages.size();
        }

        @Override
        public Object getItem(int position) {
            return packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            RowHolder holder = null;
            // A fresh row gets a RowHolder stored as its tag, while a recycled row reuses the
            // holder already there.
            if (row == null) {
                row = View.inflate(activity, layoutRes, null);
                holder = new RowHolder(row);
                row.setTag(holder);
            } else {
                holder = (RowHolder) row.getTag();
            }

            PackageInfo pinfo = packages.get(position);
            // The icon and label are loaded from PackageManager on every bind rather than cached.
            Drawable icon = pinfo.applicationInfo.loadIcon(getPackageManager());
            holder.getIcon().setImageDrawable(icon);
            holder.getTitle().setText(pinfo.applicationInfo.loadLabel(getPackageManager()));
            // Tapping a row moves the selection to it and notifies the adapter, so every visible
            // row redraws its highlight.
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PackageAdapter.this.select(position);
                    PackageAdapter.this.notifyDataSetChanged();
                }
            });
            // Only the selected row gets the highlight color; when no row is marked (-1), every
            // row gets the normal color.
            if (getSelectedPosition() != -1) {
                if (getSelectedPosition() == position) {
                    holder.getEdge().setBackgroundColor(getResources().getColor(R.color.color_bg_memo_list_over));
                } else {
                    holder.getEdge().setBackgroundColor(getResources().getColor(R.color.color_bg_memo_list));
                }

            } else {
                holder.getEdge().setBackgroundColor(getResources().getColor(R.color.color_bg_memo_list));
            }
            return row;
        }

        /**
         * -1 selects the first row as a default; any other non-negative value clears all rows and
         * marks that one; values below -1 leave the map unchanged. Example: select(2) with three
         * rows gives {"0":false,"1":false,"2":true}.
         */
        public void select(int postion) {

            if (postion == -1) {
                for (int i = 0; i < getCount(); i++) {
                    if (i == 0) {
                        checkedMap.put(String.valueOf(0), true);
                    } else {
                        checkedMap.put(String.valueOf(i), false);
                    }
                }
            } else if (postion > -1) {
                for (int i = 0; i < getCount(); i++) {
                    checkedMap.put(String.valueOf(i), false);
                }

                checkedMap.put(String.valueOf(postion), true);
            }
        }

        /**
         * Scans keys "0" through size-1 and returns the highest index marked true, or -1 if none
         * is or the map is null; select keeps at most one true value, so the result is the
         * selected row.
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
     * Caches the row's child views after the first findViewById, so rebinding a recycled row
     * doesn't search the hierarchy again.
     */
    class RowHolder {
        private View row;
        private ImageView icon;
        private TextView title;
        private LinearLayout edge;

        public RowHolder(View row) {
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

        protected LinearLayout getEdge() {
            if (edge == null) {
                edge = (LinearLayout) row.findViewById(R.id.llgitemedge);
            }
            return edge;
        }
    }
}
