/*
 * Settings list for what happens when a call ends, shown as switches in a RecyclerView.
 * buildSettingItems reads each stored preference from AppSettings into a BannerState, and that
 * item's position number is the key onSwitchChanged switches on later. The adapter callbacks write
 * each toggle back to AppSettings and mirror it into the matching item. When the launching intent
 * carries isOEMLinkage=true, a master item at position 4096 is placed first. While that theme is
 * off, the four other items are built unclickable, and flipping the master switch changes their
 * clickability and redraws the list.
 */
package com.bradator.global.atv.more;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.util.AppSettings;

import java.util.ArrayList;

public class AtvEndCallSetDetail extends AtvBaseToolbar {
    private final String tag = getClass().getSimpleName();
    private boolean flag = false;

    /**
     * Anonymous adapter subclass; only the header and switch callbacks do any work, while the
     * description, include and item-click hooks are left empty.
     */
    private SettingListAdapter settingAdapter = new SettingListAdapter(this) {

        @Override
        public void onBindHeader(View groupTitle) {
            TextView headerTitle = (TextView) groupTitle;
            headerTitle.setText(getStringResource(R.string.oem_linkaged_end_setting_header));
        }


        @Override
        public void onBindDescription(int position, String title, TextView description) {

        }

        @Override
        public void onBindInclude(View include) {

        }

        @Override
        public void onItemClick(int position, String title) {

        }

        // position is the number given by setPosition in buildSettingItems, not the row index: 1
        // to 4 are the end-call options and 4096 is the OEM theme switch. Each case saves the
        // switch state, then marks the item fetched by the same number as selected, so a rebind
        // shows the new value.
        @Override
        public void onSwitchChanged(int position, String title, SwitchCompat switchMode) {
            switch (position) {
                case 1:
                    AppSettings.isProviderMode().setWhowhoCloseInContact(getApplicationContext(), switchMode.isChecked());
                    getItem(1).setSelected(switchMode.isChecked());
                    break;
                case 2:
                    AppSettings.isProviderMode().setWhowhoExecNotInContact(getApplicationContext(), switchMode.isChecked());
                    getItem(2).setSelected(switchMode.isChecked());
                    break;
                case 3:
                    AppSettings.isProviderMode().setWhowhoCloseNonReceive(getApplicationContext(), switchMode.isChecked());
                    getItem(3).setSelected(switchMode.isChecked());
                    break;
                case 4:
                    AppSettings.isProviderMode().setWhowhoCloseNonReceiveNonContact(getApplicationContext(), switchMode.isChecked());
                    getItem(4).setSelected(switchMode.isChecked());
                    break;
                // Master switch: turning it on sets the OEM end theme and makes items 1 to 4
                // clickable, and turning it off locks all four. notifyDataSetChanged redraws every
                // row so the changed clickable state is shown.
                case 4096:
                    AppSettings.isProviderMode().setOemEndTheme(getApplicationContext(), switchMode.isChecked());
                    getItem(4096).setSelected(switchMode.isChecked());
                    getItem(1).setClickable(switchMode.isChecked());
                    getItem(2).setClickable(switchMode.isChecked());
                    getItem(3).setClickable(switchMode.isChecked());
                    getItem(4).setClickable(switchMode.isChecked());
                    notifyDataSetChanged();
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.atv_more);
        initToolbar();

        // Items are loaded into the adapter before it is attached to the RecyclerView.
        settingAdapter.setItems(buildSettingItems(), 0, -1);
        RecyclerView rvSettingList = (RecyclerView) findViewById(R.id.rcvSettingList);
        LinearLayoutManager mgr = new LinearLayoutManager(getApplicationContext());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        rvSettingList.setLayoutManager(mgr);
        rvSettingList.setAdapter(settingAdapter);
    }

    /**
     * Returns four or five items in display order. The isOEMLinkage extra is read again for each
     * item; when it is absent or false, the master item is omitted and no item's clickable state
     * is touched here.
     */
    private ArrayList<BannerState> buildSettingItems() {
        ArrayList<BannerState> settingList = new ArrayList<>();
        if (this.getIntent().getBooleanExtra("isOEMLinkage",false)) {
            BannerState bannerTitle = new BannerState();
            // The master item carries a fixed placeholder label; its visible text is the
            // description.
            bannerTitle.setLabel("untitle");
            bannerTitle.setDescription(getString(R.string.oem_linkaged_endtheme));
            bannerTitle.setPosition(4096);
            bannerTitle.setIndex(1);
            bannerTitle.setSelected(AppSettings.isProviderMode().isOemEndTheme(this.getApplicationContext()));
            settingList.add(bannerTitle);
        }

        BannerState receiveState = new BannerState();
        receiveState.setLabel(getString(R.string.STR_when_receive_end));
        receiveState.setDescription(getString(R.string.COMP_callend_menu1));
        receiveState.setPosition(1);
        receiveState.setIndex(1);
        receiveState.setSelected(AppSettings.isProviderMode().isWhowhoCloseInContact(this.getApplicationContext()));
        // In OEM linkage mode with the OEM end theme currently off, this item starts locked. The
        // same check is repeated for items 2 to 4, so all four start in the state the master
        // switch would give them.
        if (this.getIntent().getBooleanExtra("isOEMLinkage",false)) {
            if (!AppSettings.isProviderMode().isOemEndTheme(this.getApplicationContext()))
            receiveState.setClickable(false);
        }
        settingList.add(receiveState);

        // Items 2 and 4 set no label, only the second description text, while items 1 and 3 set
        // both a label and the first description.
        BannerState receiveEndState = new BannerState();
        receiveEndState.setDescription(getString(R.string.COMP_callend_menu2));
        receiveEndState.setPosition(2);
        receiveEndState.setIndex(1);
        receiveEndState.setSelected(AppSettings.isProviderMode().isWhowhoExecNotInContact(this.getApplicationContext()));
        if (this.getIntent().getBooleanExtra("isOEMLinkage",false)) {
            if (!AppSettings.isProviderMode().isOemEndTheme(this.getApplicationContext()))
                receiveEndState.setClickable(false);
        }
        settingList.add(receiveEndState);

        BannerState nonReceiveState = new BannerState();
        nonReceiveState.setLabel(getString(R.string.STR_when_non_receive_end));
        nonReceiveState.setDescription(getString(R.string.COMP_callend_menu1));
        nonReceiveState.setPosition(3);
        nonReceiveState.setIndex(1);
        nonReceiveState.setSelected(AppSettings.isProviderMode().isWhowhoCloseNonReceive(this.getApplicationContext()));
        if (this.getIntent().getBooleanExtra("isOEMLinkage",false)) {
            if (!AppSettings.isProviderMode().isOemEndTheme(this.getApplicationContext()))
                nonReceiveState.setClickable(false);
        }
        settingList.add(nonReceiveState);

        BannerState nonReceiveEndState = new BannerState();
        nonReceiveEndState.setDescription(getString(R.string.COMP_callend_menu2));
        nonReceiveEndState.setPosition(4);
        nonReceiveEndState.setIndex(1);
        nonReceiveEndState.setSelected(AppSettings.isProviderMode().isWhowhoCloseNonReceiveNonContact(this.getApplicationContext()));
        if (this.getIntent().getBooleanExtra("isOEMLinkage",false)) {
            if (!AppSettings.isProviderMode().isOemEndTheme(this.getApplicationContext()))
                nonReceiveEndState.setClickable(false);
        }
        settingList.add(nonReceiveEndState);

        return settingList;
    }

    /**
     * Title that AtvBaseToolbar shows in the toolbar.
     */
    @Override
    public String getToolbarTitle() {
        return getString(R.string.MENU_when_end);
    }
}
