/*
 * Shows nine quick-dial slots. Each time the screen resumes it loads their saved name and number
 * from DbHelper and fills each row with a display name, a formatted number and a contact photo, or
 * with an empty-slot look. Tapping a filled slot opens a dialog to call, message, reassign or
 * clear it. Tapping an empty slot opens AtvContactsForQuickDial, which saves the chosen contact
 * into the slot given by the 1-based "position" extra. The view arrays are filled once in onCreate
 * and indexed 0 to 8 alongside the list, and an intent carrying EXTRA_ADD_DIRECT_QUICK_NUMBER
 * jumps straight to that slot's dialog or picker at startup.
 */
package com.bradator.global.fragment.dialer;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.WebImageView;

import java.util.ArrayList;

/**
 * 자주쓰는 번호 화면
 */
public class AtvWhoWhoQuickDial extends AtvBaseToolbar implements View.OnClickListener, View.OnLongClickListener {
    private final String logTag = "DEV";

    /**
     * Intent extra holding a 0-based slot index (0 to 8) to act on at startup; when it is absent
     * the value read is -1 and no startup action runs.
     */
    public static final String EXTRA_ADD_DIRECT_QUICK_NUMBER = "ADD_DIRECT_QUICK_NUMBER";

    private TableLayout quickDialTable = null;
    /**
     * Per-slot row roots and the inner views that receive taps, both filled by bindQuickDialViews;
     * index i is slot i + 1.
     */
    private View quickDialRoots[] = new View[9];
    private View quickDialClickTargets[] = new View[9];

    private WebImageView profileImages[] = new WebImageView[9];     // profile picture
    private ImageView addIcons[] = new ImageView[9];                // 추가 정보 아이콘
    private RelativeLayout dataLayouts[] = new RelativeLayout[9];   // 정보가 없을 경우 대비하여 정보 레이아웃을 가로 감추는 동작수행
    private TextView numberLabels[] = new TextView[9];              // 퀵 번호(1 ~ 9)
    private TextView nameViews[] = new TextView[9];                 // 저장된 이름(있는 경우)
    private TextView phoneViews[] = new TextView[9];                // 전화 번호

    /**
     * Saved slots, replaced on each refreshQuickDials; click handlers read this field when tapped
     * and load it themselves if it is still null.
     */
    private ArrayList<QuickDialList> quickDialList = null;

    /**
     * Slot index taken from EXTRA_ADD_DIRECT_QUICK_NUMBER; -1 means nothing is pending, and it is
     * set back to -1 once handled.
     */
    private int pendingPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();

        bindQuickDialViews();
        initToolbar();

        ImageUtil.setLayoutAnimation(quickDialTable, R.anim.s2_layout_zoom_in_fade_in);

        pendingPosition = getIntent().getIntExtra(EXTRA_ADD_DIRECT_QUICK_NUMBER, -1);
        // Any value of 0 or more triggers the direct action, which is why the views are bound and
        // the toolbar set up before this point.
        if (pendingPosition > -1) {
            // With isModify, a filled slot gets the action dialog and an empty slot goes to the
            // picker; without it the picker opens at once, even for a filled slot.
            boolean modifyMode = getIntent().getBooleanExtra("isModify", false);
            if (modifyMode) {
                int position = pendingPosition;
                // onResume has not run yet, so the list is normally still null here and is loaded
                // directly.
                if (quickDialList == null) {
                    quickDialList = DbHelper.getInstance(this).getQuickDialList();
                }

                if (quickDialList != null) {
                    if (!StringUtil.isEmpty(quickDialList.get(position).getNumber())) {
                        DialogHelper dialogHelper = new DialogHelper();
                        AlertDialog.Builder builder = dialogHelper.createQuickDialDialog(this, quickDialList.get(position));
                        dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {
                            @Override
                            public void onButtonClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 3: // modify
                                        Intent intent = new Intent(getApplicationContext(), AtvContactsForQuickDial.class);
                                        // The picker and DbHelper use 1-based slots, so index 0
                                        // becomes slot 1 (for example, pendingPosition 4 opens the
                                        // picker for slot 5).
                                        intent.putExtra("position", position + 1);
                                        startActivity(intent);
                                        break;

                                    case 4: // remove
                                        // Clears the slot by saving it with no name, no number and
                                        // contact id 0, then redraws the rows and rebinds the tap
                                        // listeners.
                                        DbHelper.getInstance(getApplicationContext()).saveQuickDial(position + 1, "", "", 0);
                                        DialogHelper.showLongToast(AtvWhoWhoQuickDial.this, getString(R.string.TOAST_delete_successed));
                                        refreshQuickDials();
                                        setClickListeners();
                                        break;

                                    case 2: // message
                                        startActivity(ActionUtil.createSmsIntentWithBody(AtvWhoWhoQuickDial.this,
                                                quickDialList.get(position).getNumber(),
                                                ""));
                                        break;

                                    case 1: // call
                                        String uri = "tel:" + Uri.encode(quickDialList.get(position).getNumber());

                                        final Intent intentCal = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                                        intentCal.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        // Without CALL_PHONE granted, the handler returns without
                                        // placing the call; no permission request is made here.
                                        int canPhoneCallPermission = ActivityCompat.checkSelfPermission(AtvWhoWhoQuickDial.this, Manifest.permission.CALL_PHONE);
                                        if (canPhoneCallPermission != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        startActivity(intentCal);
                                        break;

                                }
                            }
                        });
                        builder.show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), AtvContactsForQuickDial.class);
                        intent.putExtra("position", pendingPosition + 1);
                        startActivity(intent);
                    }
                }
            } else {
                LogUtil.info(logTag, "ADD_DIRECT_QUICK_NUMBER : " + pendingPosition);
                Intent intent = new Intent(getApplicationContext(), AtvContactsForQuickDial.class);
                intent.putExtra("position", pendingPosition + 1);
                startActivity(intent);
            }
            // Resetting keeps the direct action to a single run per creation of this screen.
            pendingPosition = -1;
        }
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.STR_quick_dial);
    }

    /**
     * CALLED IN onCreate()
     */
    public void bindQuickDialViews() {
        quickDialTable = (TableLayout) findViewById(R.id.tlList);
        for (int i = 0; i < quickDialRoots.length; i++) {
            // Relies on the nine row ids rlQuickDial01 to rlQuickDial09 being consecutive
            // integers, so that rlQuickDial01 + i reaches row i.
            quickDialRoots[i] = findViewById(R.id.rlQuickDial01 + i);
            quickDialClickTargets[i] = quickDialRoots[i].findViewById(R.id.vQuickDial);
            profileImages[i] = (WebImageView) quickDialRoots[i].findViewById(R.id.wivProfile);
            addIcons[i] = (ImageView) quickDialRoots[i].findViewById(R.id.ivAdd);
            dataLayouts[i] = (RelativeLayout) quickDialRoots[i].findViewById(R.id.llData);
            numberLabels[i] = (TextView) quickDialRoots[i].findViewById(R.id.tvQuickNum);
            // Labels read 1 to 9, matching the 1-based slot numbers the picker saves under.
            numberLabels[i].setText(NumberParser.toStringSafe(i + 1));
            nameViews[i] = (TextView) quickDialRoots[i].findViewById(R.id.tvName);
            phoneViews[i] = (TextView) quickDialRoots[i].findViewById(R.id.tvNumber);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up whatever the picker saved before it finished, and the
        // listeners are then bound to the fresh data.
        refreshQuickDials();
        setClickListeners();
    }

    /**
     * CALLED IN onResume()
     */
    public void refreshQuickDials() {
        // Each row reads entry i for i from 0 to 8, so the list must hold at least nine entries,
        // one per slot, even when slots are empty.
        quickDialList = DbHelper.getInstance(this).getQuickDialList();
        if (quickDialList != null) {
            LogUtil.info(logTag, "[DEV] init() - list != null");
            for (int i = 0; i < 9; i++) {
                if (!StringUtil.isEmpty(quickDialList.get(i).getNumber())) {
                    numberLabels[i].setTextColor(Color.parseColor("#242D3B"));
                    addIcons[i].setVisibility(View.GONE);
                    dataLayouts[i].setVisibility(View.VISIBLE);

                    // The name falls back in order: the current contact name for the number, then
                    // the stored name, then the number itself.
                    String name = AddressUtil.getDisplayName(getApplicationContext(), quickDialList.get(i).getNumber());
                    if (StringUtil.isEmpty(name)) {
                        name = quickDialList.get(i).getName();
                        if (StringUtil.isEmpty(name)) {
                            name = quickDialList.get(i).getNumber();
                        }
                    }

                    if (!StringUtil.isEmpty(name)) {
                        nameViews[i].setText(name);
                    }

                    phoneViews[i].setText(StringUtil.formatPhoneNumber(getApplicationContext(), quickDialList.get(i).getNumber()));
                } else {
                    // An empty slot gets a faded label colour, a dot-pattern background, the add
                    // icon and a hidden data layout.
                    numberLabels[i].setTextColor(Color.parseColor("#E6EBF1"));
                    profileImages[i].setBackgroundResource(R.drawable.s_pattern_dot);
                    addIcons[i].setVisibility(View.VISIBLE);
                    dataLayouts[i].setVisibility(View.GONE);
                }

                Bitmap bitmap = null;
                // A filled slot first tries the retrying photo lookup, using the contact id found
                // for its number.
                if (!StringUtil.isEmpty(quickDialList.get(i).getNumber())) {
                    bitmap = AddressUtil.getContactPhotoWithRetry(getApplicationContext(),
                            AddressUtil.getContactIdByNumber(getApplicationContext(), quickDialList.get(i).getNumber()));
                    if (bitmap != null) {
                        profileImages[i].reset();
                        profileImages[i].setImageBitmap(bitmap);
                    }
                }
                // If nothing was found, or the slot is empty, a plain lookup runs with flag false;
                // when that also returns null the image is cleared, so a photo from an earlier
                // fill of the row does not linger.
                if (bitmap == null) {
                    bitmap = AddressUtil.getContactPhoto(getApplicationContext(),
                            AddressUtil.getContactIdByNumber(getApplicationContext(), quickDialList.get(i).getNumber()),
                            false);
                    if (bitmap != null) {
                        profileImages[i].reset();
                        profileImages[i].setImageBitmap(bitmap);
                    } else {
                        profileImages[i].setImageDrawable(null);
                    }
                }
            }
        } else {
            LogUtil.info(logTag, "[DEV] init() - list == null");
        }
    }

    /**
     * CALLED IN onResume()
     */
    public void setClickListeners() {
        for (int i = 0; i < 9; i++) {
            // Copied to a final local so that each anonymous listener keeps its own slot index.
            final int position = i;
            quickDialClickTargets[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quickDialList == null) {
                        quickDialList = DbHelper.getInstance(AtvWhoWhoQuickDial.this).getQuickDialList();
                    }

                    if (quickDialList != null) {

                        // Whether a number is saved decides between the action dialog and the
                        // contact picker.
                        if (!StringUtil.isEmpty(quickDialList.get(position).getNumber())) {

                            DialogHelper dialogHelper = new DialogHelper();
                            AlertDialog.Builder builder = dialogHelper.createQuickDialDialog(AtvWhoWhoQuickDial.this, quickDialList.get(position));
                            dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {
                                @Override
                                public void onButtonClick(DialogInterface dialog, int which) {
                                    // which is the action code from the dialog: 1 call, 2 message,
                                    // 3 modify, 4 remove; any other code only reaches the refresh
                                    // below.
                                    switch (which) {
                                        case 3: // modify

                                            Intent intent = new Intent(getApplicationContext(), AtvContactsForQuickDial.class);
                                            // Opens the picker for this slot; the picker saves the
                                            // chosen contact and finishes, and onResume then
                                            // redraws the row.
                                            intent.putExtra("position", position + 1); // position : 0 ~ 8 => 1 ~ 9
                                            startActivity(intent);
                                            break;

                                        case 4: // remove
                                            DbHelper.getInstance(getApplicationContext()).saveQuickDial(position + 1, "", "", 0);
                                            DialogHelper.showLongToast(AtvWhoWhoQuickDial.this, getString(R.string.TOAST_delete_successed));
                                            // Unlike the startup dialog, this case does not
                                            // refresh itself; the refresh after the switch redraws
                                            // the cleared row.
                                            break;

                                        case 2: // message
                                            startActivity(ActionUtil.createSmsIntentWithBody(AtvWhoWhoQuickDial.this,
                                                    quickDialList.get(position).getNumber(),
                                                    ""));
                                            break;

                                        case 1: // call
                                            String uri = "tel:" + Uri.encode(quickDialList.get(position).getNumber());

                                            final Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                                            intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            int canPhoneCallPermission = ActivityCompat.checkSelfPermission(AtvWhoWhoQuickDial.this, Manifest.permission.CALL_PHONE);
                                            if (canPhoneCallPermission != PackageManager.PERMISSION_GRANTED) {
                                                // Returning here also skips the refresh and
                                                // rebinding that follow the switch.
                                                return;
                                            }
                                            startActivity(intentCall);
                                            break;

                                    }

                                    // Runs after modify, remove and message. For modify and
                                    // message, the other activity has only been started at this
                                    // point, so the row is drawn again on the next resume.
                                    refreshQuickDials();
                                    setClickListeners();
                                }
                            });
                            builder.show();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), AtvContactsForQuickDial.class);
                            intent.putExtra("position", position + 1);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    public void setLayout() {
        setContentView(R.layout.atv_whowho_dialer_quick);
    }

    /**
     * Only logs the slot index; taps on the rows are handled by the listeners set in
     * setClickListeners.
     */
    @Override
    public void onClick(View v) {
        LogUtil.info(logTag, "[DEV] onClick(" + v.getId() + ")");
        int position = getQuickDialIndex(v, 0);
        LogUtil.info(logTag, "[DEV] onClick position : " + position);
    }

    /**
     * Opens the picker for the slot whose root id was pressed, and returns true so the long press
     * is consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        int position = getQuickDialIndex(v, 0);
        LogUtil.info(logTag, "[DEV] onClick position : " + position);
        Intent intent = new Intent(getApplicationContext(), AtvContactsForQuickDial.class);
        intent.putExtra("position", position + 1);
        startActivity(intent);
        return true;
    }

    /**
     * Maps a row root id to its 0-based index. Any other id returns the position passed in, which
     * both callers give as 0, so such a view falls back to slot 1.
     */
    private int getQuickDialIndex(View v, int position) {
        switch (v.getId()) {
            case R.id.rlQuickDial01:
                position = 0;
                break;
            case R.id.rlQuickDial02:
                position = 1;
                break;
            case R.id.rlQuickDial03:
                position = 2;
                break;
            case R.id.rlQuickDial04:
                position = 3;
                break;
            case R.id.rlQuickDial05:
                position = 4;
                break;
            case R.id.rlQuickDial06:
                position = 5;
                break;
            case R.id.rlQuickDial07:
                position = 6;
                break;
            case R.id.rlQuickDial08:
                position = 7;
                break;
            case R.id.rlQuickDial09:
                position = 8;
                break;
        }
        return position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Broadcasts this action so that any receiver registered for it can reload its
        // quick-number list after the slots may have changed.
        sendBroadcast(new Intent("ACTION_REQUEST_KEYPAD_REFRESH_QUICK_NUMBER_LIST"));
    }
}
