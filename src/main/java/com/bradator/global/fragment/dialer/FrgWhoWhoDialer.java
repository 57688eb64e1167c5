/*
 * Phone-dialer fragment. Keypad presses and pastes are kept as a per-character digit list, and
 * setDialNumber rebuilds the formatted field text and cursor from that list. When the number is
 * numeric, a ContactSearchTask starts, and its results return through onQuickDialsLoaded and
 * onQuickDialsChanged to refill the list adapter. currentNumber holds the normalized number that
 * call, message, add-contact and search all read, while searchNumber is the snapshot the adapter
 * highlights. onCreate registers the broadcast receiver and builds the contact list, onCreateView
 * binds and themes the views, and each onResume starts a thread that reads the quick dial slots
 * and fills the twelve keypad buttons on the UI thread. Quick dial slots one to nine sit on keypad
 * buttons 1–9, and broadcasts mark contacts stale, take a number from another app, or reload the
 * dialer settings.
 */
package com.bradator.global.fragment.dialer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global._test.AtvTestActivity;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.atv.main.AtvMain;
import com.bradator.global.atv.more.AtvHiddenMenu;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.common.ThemeManager;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.listener.KeyListener;
import com.bradator.global.listener.LoadingListener;
import com.bradator.global.listener.QuickDialListener;
import com.bradator.global.listener.QueryListener;
import com.bradator.global.listener.TapListener;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ConfigUtil;
import com.bradator.global.util.ContactSearchTask;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.FocusEditText;
import com.bradator.global.widget.RoundedImageView;
import com.bradator.global.widget.WhoWhoKeypadButton;

import java.util.ArrayList;

/**
 * ValidFragment is suppressed because the class also has a constructor taking a number. The
 * instance is itself the scroll listener of the result list, the key handler of an AtvMain host,
 * the listener passed to ContactSearchTask and ThemeManager, and the Runnable run by dialerThread.
 */
@SuppressLint("ValidFragment")
public class FrgWhoWhoDialer extends BaseContainerFragment implements AbsListView.OnScrollListener, KeyListener, LoadingListener, QuickDialListener, QueryListener, Runnable {
    /**
     * Values for the mode argument of setDialNumber. Only MODE_SECOND is compared there, and it
     * moves the cursor back two places after a deletion instead of one.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    /**
     * Inflated in onCreateView. populateKeypad returns without work while it is null, and
     * setDialerVisible finds its animated views through it.
     */
    private View rootView = null;
    /**
     * Replaced by a new thread on every onResume; each one runs run() once.
     */
    private Thread dialerThread = null;
    // Utility Variables
    private String currentNumber = "";
    /**
     * Passed to the adapter's setNumberMode. It is set true when a keypad prefix is configured;
     * otherwise it is taken from each search result and reset afterwards.
     */
    private boolean contactsFound = false;
    private final String logTag = this.getClass().getSimpleName();
    // Database Variables
    private ArrayList<QuickDialList> quickDialItems = null;
    // Contact Loading Variables
    private ContactSearchTask searchTask;
    /**
     * When true, the next executeSearch rebuilds allContacts from the app's profile cache.
     * onResume and the refresh broadcast set it, and loadContacts clears it.
     */
    private boolean needsContactRefresh = true;
    /**
     * Flat list of contacts that have a phone number, handed to each ContactSearchTask as the data
     * to search.
     */
    private ArrayList<QuickDialList> allContacts = null;
    // ListView & Adapter Variables
    private SearchDialerAdapter adapter;
    private ArrayList<QuickDialList> searchResults = null;
    /**
     * Lists received from the search task in onQuickDialsLoaded and passed into the next task
     * through setResultLists. clearQuickResults drops some of them according to the current
     * number's length before a deletion, and long-pressing delete drops all three.
     */
    private ArrayList<QuickDialList> lengthZeroResults = null, lengthOneResults = null, lengthTwoResults = null;
    /**
     * Copy of currentNumber taken when a search starts.
     */
    private String searchNumber = "";
    @BindView(R.id.llContactList)
    LinearLayout llContactList;
    @BindView(R.id.lvContactList)
    ListView lvContactList;
    /**
     * isKeypadVisible and setDialerVisible treat this view's isShown state as the keypad being
     * open.
     */
    @BindView(R.id.llDialerNumberPad)
    LinearLayout llDialerNumberPad;
    @BindView(R.id.rlPreview)
    RelativeLayout rlPreview;
    @BindView(R.id.tvContactCount)
    TextView tvContactCount;
    @BindView(R.id.ibAddContact)
    ImageButton ibAddContact;
    @BindView(R.id.ibMessage)
    ImageButton ibMessage;
    /**
     * Its selectionEnd field is read directly as the cursor position, and indexes into digitList
     * are taken from it.
     */
    @BindView(R.id.etDialerNumber)
    FocusEditText etDialerNumber;
    @BindView(R.id.ibKeypadSwitch)
    ImageButton ibKeypadSwitch;
    /**
     * While this panel is shown, placeCall and the message button use the number in tvQuickNumber
     * instead of currentNumber.
     */
    @BindView(R.id.rlQuickDialInfo)
    RelativeLayout rlQuickDialInfo;
    @BindView(R.id.ibCall)
    ImageView ibCall;
    @BindView(R.id.tvQuickName)
    TextView tvQuickName;
    @BindView(R.id.tvQuickNo)
    TextView tvQuickNo;
    @BindView(R.id.tvQuickNumber)
    TextView tvQuickNumber;
    @BindView(R.id.ibDel)
    ImageButton ibDel;
    @BindView(R.id.rivQuickPic)
    RoundedImageView rivQuickPic;
    @BindView(R.id.divider)
    View divider;
    /**
     * Shown only for a custom theme, and slid vertically when the keypad opens or collapses.
     */
    @BindView(R.id.theme_bg_keypad)
    ImageView theme_bg_keypad;
    @BindView(R.id.llTopView)
    RelativeLayout llTopView;
    @BindView(R.id.ibToLeftHand)
    ImageButton ibToLeftHand;
    @BindView(R.id.ibToRightHand)
    ImageButton ibToRightHand;
    /**
     * Created in initViews and handed to each keypad button. Both stay null if creating the tone
     * generator throws.
     */
    private ToneGenerator toneGenerator = null;
    private AudioManager audioManager = null;
    // For String Managing
    private String ownNumber = "";
    /**
     * One string per character of the formatted text in the field, separators included, so an
     * index in this list matches a cursor position in the field. Example: if the field shows
     * 010-1, the list holds five entries and the cursor just after "-" is index 4.
     */
    private ArrayList<String> digitList = new ArrayList<String>();
    /**
     * Indexes 0–9 are the digit pads, 10 is the star pad and 11 is the last pad in padIds; onKey
     * uses the same order. onCreateView replaces the array so that buttons from an earlier view
     * are not reused.
     */
    private WhoWhoKeypadButton[] keypadButtons = new WhoWhoKeypadButton[12];

    /**
     * Static handoff for a number to show on the keypad. It is set by the constructor or the
     * keypad-request broadcast and consumed by loadNumberFromIntent; being static, it is shared by
     * every instance.
     */
    public static String pendingNumber = "";

    /**
     * No-argument constructor used when the system recreates the fragment; no number is preset.
     */
    public FrgWhoWhoDialer() {
    }

    /**
     * Stores the number in the static pendingNumber, where the next onResume or setLoading picks
     * it up.
     */
    @SuppressLint("ValidFragment")
    public FrgWhoWhoDialer(String argNumber) {
        pendingNumber = argNumber;
    }

    /**
     * Registers callReceiver against the activity for the three actions handled at the end of the
     * class; onDestroy unregisters it, so the two calls must stay paired. The contact list is
     * built here at once rather than on the first search. The fragment becomes the key handler
     * only when its host is AtvMain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(logTag, "onCreate");

        // register broadcast receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bradator.global.ACTION_REFRESH_CHOSUNG_SEARCH");
        intentFilter.addAction("ACTION_REQUEST_KEYPAD_FROM_ANOTHER_APP");
        intentFilter.addAction("com.bradator.global.ACTION_DIALER_SETTING_CHANGE");
        getActivity().registerReceiver(callReceiver, intentFilter);

        quickDialItems = new ArrayList<QuickDialList>();
        loadContacts(true);
        if (getActivity() instanceof AtvMain)
            ((AtvMain) getActivity()).setKeyEventHandler(this);
        ThemeManager.getInstance().addListener(this);
    }

    /**
     * Dismisses any quick-dial dialog still showing when the screen pauses, and nulls the field so
     * onDestroy finds nothing left to dismiss.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Each resume marks the contacts stale so the next search rebuilds them, and starts a fresh
     * thread to reread the quick dial slots. It then applies any pendingNumber with a search. The
     * cursor stays hidden until the field is tapped.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info(logTag, "FrgWhoWhoDialer onResume()");

        needsContactRefresh = true;
        dialerThread = new Thread(this);
        dialerThread.start();
        loadNumberFromIntent(true);
        etDialerNumber.setCursorVisible(false);
    }

    /**
     * Order matters here. Views must be bound before initViews creates the adapter and tone
     * generator, and the adapter must exist before reloadDialerSettings starts a search whose
     * results refresh it. initialized is cleared so the next run() fills the new keypad buttons,
     * which is why applyTheme is called here without repopulating the keypad.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (CommonUtil.getSdkVersion() >= 14) {
            rootView = ViewUtil.inflate(getActivity(), R.layout.frg_whowho_dialer, null);
        }
        ButterKnife.bind(this, rootView);
        initialized = false;
        keypadButtons = new WhoWhoKeypadButton[12];
        disableSoftInput(etDialerNumber);
        initViews();
        bindPasteListener();
        reloadDialerSettings();
        updateHandPreference();
        applyTheme(false);
        return rootView;
    }

    /**
     * Colors the top-bar buttons, divider and field from named theme colors, then either loads the
     * custom theme's images or restores the stock look. Passing true also reinflates the pad views
     * through populateKeypad, but only when quickDialItems is non-null.
     */
    public void applyTheme(boolean setKeypad) {
        ThemeColorManager colorManager = ThemeColorManager.getInstance();
        colorManager.setImageColor(ibAddContact, "KeypadBtn_01");
        colorManager.setImageColor(ibDel, "KeypadBtn_02");
        colorManager.setImageColor(ibKeypadSwitch, "KeypadBtn_02");
        colorManager.setImageColor(ibMessage, "KeypadBtn_02");
        colorManager.setImageColor(ibToRightHand, "KeypadBtn_03");
        colorManager.setImageColor(ibToLeftHand, "KeypadBtn_03");
        colorManager.setBackgroundColor(divider, "KeypadLine");
        colorManager.setTextColor(etDialerNumber, "KeypadTextInput");
        colorManager.setHintTextColor(etDialerNumber, "KeypadTextInputNone");

        if (CommonUtil.hasCustomTheme(getActivity())) {
            theme_bg_keypad.setVisibility(View.VISIBLE);
            ThemeDrawableLoader drawableLoader = ThemeDrawableLoader.getInstance();
            drawableLoader.loadBackground(getActivity(), llTopView, "theme_bg_keypad_top");
            drawableLoader.loadImage(getActivity(), theme_bg_keypad, "theme_bg_keypad");
            drawableLoader.loadImage(getActivity(), ibCall, "theme_keypad_btn_call");
        } else {
            llTopView.setBackgroundColor(0xffffff);
            theme_bg_keypad.setVisibility(View.GONE);
            // Cancels any Glide request still loading into the background view, so a late theme
            // image does not appear after the theme was removed.
            Glide.with(getActivity()).clear(theme_bg_keypad);
            // setBackground exists from API 16; older versions use the deprecated
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                theme_bg_keypad.setBackground(null);
            } else {
                theme_bg_keypad.setBackgroundDrawable(null);
            }
            ibCall.setImageResource(R.drawable.keypad_btn_call);
        }

        if (setKeypad && quickDialItems != null) {
            populateKeypad(quickDialItems);
        }
    }

    /**
     * Theme change callback; it is skipped while detached because applyTheme needs the activity.
     */
    @Override
    public void onQuery(String q) {
        if (getActivity() != null)
            applyTheme(true);
    }

    /**
     * Figure out what keypad style we should display, and populate
     * the right one.
     *
     * @param quickDials the list of quick dials for the user
     */
    public void populateKeypad(ArrayList<QuickDialList> quickDials) {
        // Does nothing until the view exists and the fragment is attached.
        if (rootView != null && isAdded()) {
            // The order of ids here fixes the keypadButtons index that onKey relies on.
            int[] padIds = new int[]{
                    R.id.pad0, R.id.pad1, R.id.pad2, R.id.pad3, R.id.pad4, R.id.pad5,
                    R.id.pad6, R.id.pad7, R.id.pad8, R.id.pad9, R.id.pad_star,
                    R.id.pad_shape
            };

            // Check whether any of the first nine quick dial slots has a number.
            boolean foundNonNullNumber = false;
            // A non-empty list is read at indexes 0–8, so it is expected to hold all nine slots.
            // The resulting flag decides whether style 2 may use its quick-dial layout.
            for (int i = 0; i < 9; i++) {
                if (quickDials != null && quickDials.size() > 0) {
                    if (!StringUtil.isEmpty(quickDials.get(i).getNumber())) {
                        foundNonNullNumber = true;
                        break;
                    }
                }
            }

            // The first call looks the buttons up. Later calls empty them first, so the new pad
            // view is not added on top of the old one.
            for (int a = 0; a < 12; a++) {
                if (keypadButtons[a] == null) {
                    keypadButtons[a] = (WhoWhoKeypadButton) rootView.findViewById(padIds[a]);
                } else {
                    keypadButtons[a].removeAllViews();
                    keypadButtons[a].clear();
                }

                // Default to not having a quick dial button.
                boolean hasQuickDial = false;

                // Only buttons 1–9 carry a quick dial, read from slot a - 1; button 0, the star
                // pad and the last pad never do. Example: button 4 is marked when slot index 3 has
                // a number.
                if (a > 0 && a < 10 && quickDials != null) {
                    if (quickDials.size() > 0) {
                        if (!StringUtil.isEmpty(quickDials.get(a - 1).getNumber()))
                            hasQuickDial = true;
                    }
                }
                View padView = null;

                // Figure out which keypad style to use, and populate the pad!
                int keypadStyle = AppSettings.isProviderMode().getKeypadStyle(getActivity());
                // Styles 0 and 1 each pick a plain layout, and unknown values get the default one.
                // Style 2 uses the quick-dial layout only when at least one of the first nine
                // slots has a number. With all nine empty, it falls back to item_whowho_keypad,
                // just like style 0.
                switch (keypadStyle) {
                    case 0:
                        padView = ViewUtil.inflate(getActivity(), R.layout.item_whowho_keypad, null);
                        break;
                    case 1:
                        padView = ViewUtil.inflate(getActivity(), R.layout.item_whowho_keypad_style_02, null);
                        break;
                    case 2:
                        if (quickDials != null && quickDials.size() > 0 && foundNonNullNumber) {
                            padView = ViewUtil.inflate(getActivity(), R.layout.item_whowho_keypad_style_03, null);
                            if (a > 0 && a < 10 && quickDials != null && quickDials.size() > 0) {
                                keypadButtons[a].setQuickItem(quickDials.get(a - 1));
                            } else {
                                // In the quick-dial layout, buttons without a slot get an empty
                                // placeholder item.
                                keypadButtons[a].setQuickItem(new QuickDialList(0, "", "", 0L));
                            }
                            keypadButtons[a].setKEYPAD_STYLE_03(foundNonNullNumber);
                        } else {
                            padView = ViewUtil.inflate(getActivity(), R.layout.item_whowho_keypad, null);
                        }
                        break;
                    default:
                        padView = ViewUtil.inflate(getActivity(), R.layout.item_whowho_keypad, null);
                }

                // The pad view is added before setupDialer, which receives the button index as a
                // string and whether the button has a quick dial.
                keypadButtons[a].addView(padView);

                // Setup Normal Dialer Button
                keypadButtons[a].setupDialer(this, padView,
                        NumberParser.toStringSafe(a),
                        hasQuickDial);
                // Both handles may be null if initViews could not create them.
                keypadButtons[a].setToneHandles(audioManager, toneGenerator);
            }
        }
    }

    public void bindPasteListener() {
        // Routes paste events on the field to pasteListener.
        etDialerNumber.setOnPasteListener(pasteListener);
    }

    /**
     * On paste, the field text is normalized. A numeric result is reformatted, put back into the
     * field with the cursor at the end, and copied into digitList one character at a time.
     * Anything else empties the field, digitList and currentNumber and shows a toast. No search is
     * started here.
     */
    private TapListener pasteListener = new TapListener() {
        @Override
        public void onTap() {
            LogUtil.info(logTag, "[PYH] onPaste");
            if (etDialerNumber != null && digitList != null) {
                digitList.clear();
                currentNumber = StringUtil.normalizeNumber(etDialerNumber.getText().toString());
                if (isNumeric(currentNumber)) {
                    String nowNumberFormatted = StringUtil.formatNumber(getActivity(), currentNumber);
                    etDialerNumber.setText(nowNumberFormatted);
                    int len = nowNumberFormatted.length();
                    for (int i = 0; i < len; i++) {
                        digitList.add(NumberParser.toStringSafe(nowNumberFormatted.charAt(i)));
                    }
                    etDialerNumber.setSelection(len);
                } else {
                    etDialerNumber.setText("");
                    digitList.clear();
                    currentNumber = "";
                    DialogHelper.showLongToast(getActivity(), getString(R.string.STR_only_input_number));
                }
            }
        }
    };

    /**
     * Skipped while detached. The first updateListAdapter call creates the adapter with an empty
     * list and wires up the list listeners.
     */
    private void initViews() {
        if (isAdded()) {
            searchResults = new ArrayList<QuickDialList>();
            updateListAdapter(true, searchResults);

            contactsFound = false;
            llContactList.setVisibility(View.GONE);

            // ToneGenerator at volume 50 on the system stream. If its constructor throws, the
            // exception is swallowed and the tone handles stay null.
            try {
                toneGenerator = new ToneGenerator(
                        AudioManager.STREAM_SYSTEM, 50);
                audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Refreshes the keypad prefix while attached and sets contactsFound when one is configured. It
     * then applies any pendingNumber without that method's own search, and searches once here if
     * currentNumber is numeric, so a numeric pending number is not searched twice.
     */
    @Override
    public void setLoading(boolean loading) {
        if (isAdded())
            ownNumber = AppSettings.isProviderMode().getKeypadPrefix(getActivity());
        if (!StringUtil.isEmpty(ownNumber)) {
            contactsFound = true;
        }

        loadNumberFromIntent(false);
        if (!StringUtil.isEmpty(currentNumber)) {
            if (isNumeric(currentNumber)) {
                executeSearch();
            }
        }
    }

    /**
     * Shows pendingNumber when attached and the number is valid: currentNumber gets the normalized
     * form, while the field and digitList get the formatted form with the cursor at the end. A
     * search runs only when requested and the number is numeric. When the body completes,
     * pendingNumber is cleared whether or not it was used, so a later onResume or setLoading does
     * not apply it again; an exception skips the clear and is only printed.
     */
    private void loadNumberFromIntent(boolean isNeedSearch) {
        try {
            if (isAdded() && !StringUtil.isInvalidNumber(getActivity(), pendingNumber)) {
                LogUtil.info(logTag, "[KHY&PYH] receive call number from another app");
                currentNumber = StringUtil.normalizeNumber(pendingNumber);
                String nowNumberFormatted = StringUtil.formatForDisplay(pendingNumber, getActivity());
                etDialerNumber.setText(nowNumberFormatted);
                etDialerNumber.setSelection(nowNumberFormatted.length());
                digitList.clear();
                for (int i = 0; i < nowNumberFormatted.length(); i++) {
                    digitList.add(NumberParser.toStringSafe(nowNumberFormatted.charAt(i)));
                }

                if (isNeedSearch && !StringUtil.isEmpty(currentNumber)) {
                    if (isNumeric(currentNumber)) {
                        executeSearch();
                    }
                }
            }
            pendingNumber = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with onCreate: unregisters callReceiver, dismisses a remaining dialog and stops theme
     * callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(callReceiver);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        ThemeManager.getInstance().removeListener(this);
    }

    /**
     * Field text at the start of the last setDialNumber, compared with the new text to work out
     * how far the cursor moves.
     */
    String beforeNumber = "";

    /**
     * Updates the phone number field from the digit list.
     *
     * @param useEditText true when a character was added
     * @param mode        MODE_SECOND when two characters were removed
     */
    public void setDialNumber(boolean useEditText, int mode) {
        // Joins digitList, normalizes and formats the result, replaces the field text, then places
        // the cursor from its old position and the change in text length. Callers edit digitList
        // first and call this to render it. Afterwards digitList is rebuilt from the formatted
        // text, and a numeric number starts a search.
        int cursor = 0;
        LogUtil.info(logTag, "setDial(" + useEditText + ", " + mode + ")");
        // The cursor is read before the text is replaced, because replacing the text changes the
        // selection.
        cursor = etDialerNumber.selectionEnd;
        beforeNumber = etDialerNumber.getText().toString();

        String nowNumberUnFormatted = "";
        String nowNumberFormatted = "";
        for (int i = 0; i < digitList.size(); i++) {
            nowNumberUnFormatted += digitList.get(i);
        }
        LogUtil.info(logTag, "nowNumber (pre1) : " + nowNumberUnFormatted);
        nowNumberUnFormatted = StringUtil.normalizeNumber(nowNumberUnFormatted);
        LogUtil.info(logTag, "nowNumber (pre2) : " + nowNumberUnFormatted);
        nowNumberFormatted = StringUtil.formatForDisplay(nowNumberUnFormatted, getActivity());
        etDialerNumber.setText("");
        etDialerNumber.append(nowNumberFormatted);
        LogUtil.info(logTag, "nowNumber (post) : " + nowNumberFormatted);

        try {
            // For an added character, the cursor moves by the growth in length. Example: with the
            // cursor at 3 in a 3-character field, if the formatter adds a separator as well as the
            // digit, the text grows to 5 and the cursor goes to 5.
            if (useEditText) {
                if (nowNumberFormatted.length() > beforeNumber.length()) {// 숫자가 입력 되었을때
                    cursor = cursor + (nowNumberFormatted.length() - beforeNumber.length());
                    etDialerNumber.setSelection(cursor);// 클릭전 커서 위치로 셋팅
                } else if ((nowNumberFormatted.length() - beforeNumber.length()) == 0) {// 특수 기호가 입력 되었을때
                    etDialerNumber.setSelection(cursor);// 클릭전 커서 위치로 셋팅
                } else {
                    // The text got shorter despite an added character, such as when the formatter
                    // drops separators; the cursor still moves forward one place.
                    etDialerNumber.setSelection(cursor + 1);
                }
            } else {
                // For a deletion, an unchanged length keeps the cursor where it was. Otherwise the
                // cursor moves back two for MODE_SECOND and one for any other mode. Example:
                // cursor 6 after two characters were removed goes to 4.
                if (beforeNumber.length() == nowNumberFormatted.length()) {
                    etDialerNumber.setSelection(cursor);
                } else {
                    if (mode == MODE_SECOND) {
                        etDialerNumber.setSelection(cursor - 2);
                    } else {
                        etDialerNumber.setSelection(cursor - 1);
                    }
                }
            }
        } catch (IndexOutOfBoundsException ee) {
            ee.printStackTrace();
            etDialerNumber.setSelection(etDialerNumber.length());
        }

        // digitList is rebuilt from the formatted text so its indexes again match the characters
        // on screen, including separators the formatter added or removed.
        beforeNumber = nowNumberFormatted;
        char[] inputNumber = nowNumberFormatted.toCharArray();
        digitList.clear();
        for (int i = 0; i < inputNumber.length; i++) {
            digitList.add(NumberParser.toStringSafe(inputNumber[i]));
        }
        LogUtil.info(logTag, "nowNumber (inputNumber list) : " + nowNumberFormatted);
        // currentNumber is taken from the formatted text. A numeric number starts a search, an
        // empty one clears digitList and hides the list, and any other text leaves the list as it
        // is.
        currentNumber = StringUtil.normalizeNumber(nowNumberFormatted);
        // Determine if we should execute a search.
        if (isAdded() && isNumeric(currentNumber)) {
            executeSearch();
        } else if (StringUtil.isEmpty(currentNumber)) {
            digitList.clear();
            llContactList.setVisibility(View.GONE);
        }
    }

    /**
     * OnClick logic for this Activity's layout.
     *
     * @param v the View object that was clicked
     */
    @OnClick({R.id.ibAddContact, R.id.ibMessage, R.id.ibKeypadSwitch, R.id.ibDel, R.id.ibCall, R.id.etDialerNumber, R.id.ibToLeftHand, R.id.ibToRightHand, 2131297077})
    public void onClick(View v) {
        // Click dispatch for the views listed in @OnClick; ids without a case do nothing.
        switch (v.getId()) {
            // Tapping the field shows the cursor for cursor-based editing and opens the keypad.
            case R.id.etDialerNumber:
                LogUtil.info(logTag, "[PYH] onClick - etDialerNumber");
                etDialerNumber.setFocusable(true);
                etDialerNumber.setCursorVisible(true);
                setDialerVisible(true);
                break;
            // Sends the user through to the Add Contact Activity with the
            // given phone number.
            case R.id.ibAddContact:
                // The current normalized number is passed on; with no number, a toast is shown
                // instead.
                if (!StringUtil.isEmpty(currentNumber)) {
                    ActionUtil.addOrEditContact(getActivity(), currentNumber);
                } else {
                    DialogHelper.showShortToast(getActivity(), getString(R.string.TOAST_no_dial_number));
                }
                break;

            // Launches the SMS intent using the dialed out number.
            case R.id.ibMessage:
                // A shown quick dial number replaces currentNumber before messaging. The number is
                // stored as the last calling number before the SMS screen opens, and a failing
                // launch is only printed.
                if (isQuickInfoVisible() && !StringUtil.isEmpty(tvQuickNumber.getText().toString())) {
                    currentNumber = StringUtil.normalizeNumber(tvQuickNumber.getText().toString());
                }
                if (!StringUtil.isEmpty(currentNumber)) {
                    try {
                        AppSettings.isProviderMode().setLastCallingNumber(getActivity(),
                                currentNumber);
                        Intent intent = ActionUtil.createSmsIntentWithBody(getActivity(),
                                currentNumber, "");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No number to send a message to.
                    DialogHelper.showShortToast(getActivity(), getString(R.string.TOAST_no_dial_number));
                }
                break;

            // Places a phone call with the dialed number. If that's empty,
            // it loads the last called number.
            case R.id.ibCall:
                placeCall();
                break;
            case R.id.ibKeypadSwitch:
                // Toggles between the open and the collapsed keypad.
                if (isKeypadVisible()) {
                    setDialerVisible(false);
                } else {
                    setDialerVisible(true);
                }
                break;
            // Deletes a single digit from the dialed number and resets the text
            // for the dialing label.
            case R.id.ibDel:
                // Deletion first drops stored results for the current length. If the field is
                // unfocused, its cursor is moved to the end so the last character goes, and the
                // quick dial panel is hidden. Outside the Korean layout, the last entry is removed
                // regardless of the cursor; the Korean layout deletes at the cursor. Any exception
                // below is logged and swallowed.
                try {
                clearQuickResults();
                if (!etDialerNumber.isFocused()) {
                    etDialerNumber.setSelection(etDialerNumber.getText().toString().length());
                }
                if (isQuickInfoVisible()) {
                    setQuickInfoVisible(false);
                }

                LogUtil.info(logTag, "[PYH] onClick - ibDel - etDialerNumber.cursorPos : " + etDialerNumber.selectionEnd);
                if (!isKoreanLayout()) {
                    if (digitList.size() > 0) {
                        digitList.remove(digitList.size() - 1);
                    }
                    setDialNumber(false, 1);
                }
                else {
                    // With the cursor after the first character, that character is removed.
                    if (etDialerNumber.selectionEnd == 1) {// to first
                        digitList.remove(etDialerNumber.selectionEnd - 1);
                        setDialNumber(false, 1);
                    } else if (etDialerNumber.selectionEnd > 1) {
                        if (digitList == null || (digitList != null && digitList.size() == 0)) {
                            digitList = new ArrayList<String>();
                            String tempString = etDialerNumber.getText().toString();
                            int len = tempString.length();
                            for (int i = 0; i < len; i++) {
                                digitList.add(NumberParser.toStringSafe(tempString.charAt(i)));
                            }
                        }
                        String deleteNum = "";
                        String preNumber = "";
                        String target = "-";
                        // preNumber is the character before the one being deleted. If an index is
                        // out of range, only the last entry is used.
                        try {
                            preNumber = digitList.get(etDialerNumber.selectionEnd - 2);
                            deleteNum = preNumber + digitList.get(etDialerNumber.selectionEnd - 1);
                        } catch (Exception e) {
                            LogUtil.error(logTag, "[PYH] deleteNum : e1" + e);
                            deleteNum = digitList.get(digitList.size() - 1);
                        }

                        LogUtil.info(logTag, "[PYH] deleteNum : " + deleteNum);
                        LogUtil.info(logTag, "[PYH] isNumeric(deleteNum) : " + isNumeric(deleteNum));
                        LogUtil.info(logTag, "[PYH] ParseUtil.parseInt(deleteNum) : " + NumberParser.parseInt(deleteNum));
                        LogUtil.info(logTag, "[PYH] ParseUtil.valueOf(deleteNum.charAt(0)) : " + NumberParser.toStringSafe(deleteNum.charAt(0)));
                        LogUtil.info(logTag, "[PYH] ParseUtil.valueOf(deleteNum.charAt(1)) : " + NumberParser.toStringSafe(deleteNum.charAt(1)));
                        // Two digits: only the character before the cursor is removed.
                        if (isNumeric(NumberParser.toStringSafe(deleteNum.charAt(0))) && isNumeric(NumberParser.toStringSafe(deleteNum.charAt(1)))) {
                            // num + num
                            LogUtil.info(logTag, "[PYH] onClick - ibDel if case 01");
                            digitList.remove(etDialerNumber.selectionEnd - 1);
                            setDialNumber(false, 1);
                        } else if (!isNumeric(NumberParser.toStringSafe(deleteNum.charAt(0))) && !isNumeric(NumberParser.toStringSafe(deleteNum.charAt(1)))) {
                            // (sym) + (-) : remove both
                            if (NumberParser.toStringSafe(deleteNum.charAt(1)).equals(target)) {
                                LogUtil.info(logTag, "[PYH] ParseUtil.valueOf(deleteNum.charAt(1)).equals(\"-\") : " + true);
                                LogUtil.info(logTag, "[PYH] onClick - ibDel if case 04");
                                // The later index is removed first, so the earlier index still
                                // points at the right entry. Index 0 is kept, because the second
                                // removal needs selectionEnd - 2 to be above 0.
                                digitList.remove(etDialerNumber.selectionEnd - 1);
                                if (etDialerNumber.selectionEnd - 2 > 0)
                                    digitList.remove(etDialerNumber.selectionEnd - 2);
                                setDialNumber(false, MODE_SECOND);
                            } else {
                                LogUtil.info(logTag, "[PYH] onClick - ibDel if case 02");
                                digitList.remove(etDialerNumber.selectionEnd - 1);
                                setDialNumber(false, 1);
                            }
                        } else if (isNumeric(NumberParser.toStringSafe(deleteNum.charAt(0))) && isSpecialSymbol(NumberParser.toStringSafe(deleteNum.charAt(1)))
                                || isSpecialSymbol(NumberParser.toStringSafe(deleteNum.charAt(0))) && isNumeric(NumberParser.toStringSafe(deleteNum.charAt(1)))) {
                            // num + special symbol
                            LogUtil.info(logTag, "[PYH] onClick - ibDel if case 03");
                            digitList.remove(etDialerNumber.selectionEnd - 1);
                            setDialNumber(false, 1);
                        } else {
                            // num + (-) or (-) + num : remove both
                            LogUtil.info(logTag, "[PYH] onClick - ibDel if case 04");
                            digitList.remove(etDialerNumber.selectionEnd - 1);
                            if (etDialerNumber.selectionEnd - 2 > 0)
                                digitList.remove(etDialerNumber.selectionEnd - 2);
                            setDialNumber(false, MODE_SECOND);
                        }
                    }

                    // When the last character is gone, the keypad is reopened and the result list
                    // hidden.
                    if (digitList.size() == 0) {
                        setDialerVisible(true);
                        llContactList.setVisibility(View.GONE);
                    }
                }
                } catch (Exception e) {
                    LogUtil.error(logTag, "[PYH] deleteNum : e" + e);
                }
                break;
            // The left-hand button stores 2 and then shows the right-hand button.
            // updateHandPreference reads the same values back: 1 shows the left button and 2 the
            // right.
            case R.id.ibToLeftHand:// hand
                ibToLeftHand.setVisibility(View.GONE);
                ibToRightHand.setVisibility(View.VISIBLE);
                AppSettings.isProviderMode().setKeypadOneHand(getActivity(), 2);
                break;
            case R.id.ibToRightHand:// hand
                ibToLeftHand.setVisibility(View.VISIBLE);
                ibToRightHand.setVisibility(View.GONE);
                AppSettings.isProviderMode().setKeypadOneHand(getActivity(), 1);
                break;
            default:
                break;
        }// end of switch
    }

    /**
     * Drops stored result lists by currentNumber's length before a deletion. Length 0 drops all
     * three, length 1 keeps only lengthZeroResults, length 2 drops only lengthTwoResults, and
     * longer numbers keep all of them. Example: deleting from "01" clears lengthTwoResults only.
     */
    private void clearQuickResults() {
        switch (currentNumber.length()) {
            case 0:
                if (lengthZeroResults != null) {
                    lengthZeroResults.clear();
                    lengthZeroResults = null;
                }
                if (lengthOneResults != null) {
                    lengthOneResults.clear();
                    lengthOneResults = null;
                }
                if (lengthTwoResults != null) {
                    lengthTwoResults.clear();
                    lengthTwoResults = null;
                }
                break;
            case 1:
                if (lengthOneResults != null) {
                    lengthOneResults.clear();
                    lengthOneResults = null;
                }
                if (lengthTwoResults != null) {
                    lengthTwoResults.clear();
                    lengthTwoResults = null;
                }
                break;
            case 2:
                if (lengthTwoResults != null) {
                    lengthTwoResults.clear();
                    lengthTwoResults = null;
                }
                break;
        }
    }

    /**
     * Inserts a character at the cursor, or appends it.
     *
     * @param number the character to add
     */
    public void appendDigit(String number) {
        // Works only while currentNumber is shorter than 49 characters; longer input is ignored
        // without notice. digitList is first rebuilt from the field. The character is then
        // appended, or inserted at the cursor in the Korean layout, and setDialNumber renders it.
        // The mode argument is not read on this add path.
        if (currentNumber.length() < 49) {
            contactsFound = false;
            String nowNumber = etDialerNumber.getText().toString();
            int len = nowNumber.length();

            if (digitList != null) {
                digitList.clear();
                for (int i = 0; i < len; i++) {
                    digitList.add(NumberParser.toStringSafe(nowNumber.charAt(i)));
                }
            }

            if (!isKoreanLayout()) {// default
                digitList.add(number);
                setDialNumber(true, -1);
            } else {
                digitList.add(etDialerNumber.selectionEnd, number);
                setDialNumber(true, 1);
            }
        }
    }

    /**
     * Place call with the dialed number number.
     */
    private void placeCall() {
        // If quick dial info's shown, call the quick dial number.
        if (isQuickInfoVisible() && !StringUtil.isEmpty(tvQuickNumber.getText().toString())) {
            // placeCall uses a shown quick dial number first, then currentNumber. With neither, it
            // fills the field with the last called number without dialing, so a second press dials
            // it. After dialing, it stores the last number, resets to the keypad prefix and sends
            // a stats event.
            currentNumber = StringUtil.normalizeNumber(tvQuickNumber.getText().toString());
            ActionUtil.callNumber(getActivity(), currentNumber);
            AppSettings.isProviderMode().setLastCallingNumber(getActivity(), currentNumber);
            resetToOwnNumber();
            if (getActivity() != null)
                StatUtil.getInstance().sendEvent(getActivity().getApplication(), logTag, "Dialer Call", "키패드 통화버튼");
        } else {
            if (!StringUtil.isEmpty(currentNumber)) {
                // Simple. We just dialed the number, make the call.
                ActionUtil.callNumber(getActivity(), currentNumber);
                AppSettings.isProviderMode().setLastCallingNumber(getActivity(), currentNumber);
                resetToOwnNumber();
                if (getActivity() != null)
                    StatUtil.getInstance().sendEvent(getActivity().getApplication(), logTag, "Dialer Call", "키패드 통화버튼");
            } else {
                // No dialed number: load the last called number.
                String number = AppSettings.isProviderMode().getLastCallingNumber(getActivity());

                if (!StringUtil.isEmpty(number)) {
                    currentNumber = number;
                    char[] inputNumber = currentNumber.toCharArray();
                    if (digitList != null) {
                        digitList.clear();
                        for (int i = 0; i < inputNumber.length; i++) {
                            digitList.add(NumberParser.toStringSafe(inputNumber[i]));
                        }
                    }
                    // setDialNumber formats the loaded number and starts a search for it.
                    setDialNumber(true, 1);
                } else {
                    // Call a Toast that there are no dialable numbers!
                    DialogHelper.showShortToast(getActivity(),
                            getString(R.string.TOAST_no_dial_number));
                }
            }
        }
    }

    /**
     * Long-press on delete; returning true consumes the long press so no ordinary click follows.
     * With the quick dial panel open, it only closes the panel and puts the prefix back, without
     * searching. Otherwise it clears everything and shows the preview, and resetToOwnNumber may
     * then search for the prefix.
     */
    @OnLongClick({R.id.ibDel})
    public boolean onLongClick() {
        if (isQuickInfoVisible()) {
            // Clear the number frame.
            setQuickInfoVisible(false);
            currentNumber = ownNumber;

            String nowNumber = StringUtil.formatForDisplay(currentNumber, getActivity());
            etDialerNumber.setText("");
            etDialerNumber.append(nowNumber);
            int len = nowNumber.length();

            if (digitList != null) {
                digitList.clear();
                for (int i = 0; i < len; i++) {
                    digitList.add(NumberParser.toStringSafe(nowNumber.charAt(i)));
                }
            }

            searchResults.clear();
            lengthZeroResults = null;
            lengthOneResults = null;
            lengthTwoResults = null;
            contactsFound = false;
            llContactList.setVisibility(View.GONE);
            setDialerVisible(true);
            return true;
        } else {
            // Clear the number frame.
            currentNumber = "";
            // Clear the call log autocomplete box view
            if (searchResults != null) {
                searchResults.clear();
            }

            if (lengthZeroResults != null) {
                lengthZeroResults.clear();
                lengthZeroResults = null;
            }
            if (lengthOneResults != null) {
                lengthOneResults.clear();
                lengthOneResults = null;
            }
            if (lengthTwoResults != null) {
                lengthTwoResults.clear();
                lengthTwoResults = null;
            }
            contactsFound = false;
            llContactList.setVisibility(View.GONE);
            rlPreview.setVisibility(View.VISIBLE);
            setDialerVisible(true);
            resetToOwnNumber();
            // Focus is dropped so the next delete again works from the end of the text.
            etDialerNumber.clearFocus();
            return true;
        }
    }

    /**
     * Compares the configured hidden codes with the current number.
     * <p>
     * If the hidden code equals the dialed number, launch the hidden menu;
     * if the test code equals it, launch the test activity. Otherwise,
     * append a plus sign.
     */
    public void checkSecretCode() {
        // Both codes share one enable flag from ConfigUtil, and the hidden-menu code is checked
        // first. Codes are compared exactly with the normalized currentNumber, and a number
        // matching neither gets "+" appended through appendDigit.
        boolean secretCodeEnabled = ConfigUtil.getInstance(getActivity()).self()
                .getBoolean(ConfigUtil.remoteHiddenKeyOn);
        String hiddenCode = ConfigUtil.getInstance(getActivity()).self()
                .getString(ConfigUtil.remoteHiddenKey);
        String testModeCode = ConfigUtil.getInstance(getActivity()).self()
                .getString(ConfigUtil.remoteHiddenTestKey);

        if (secretCodeEnabled && !StringUtil.isEmpty(hiddenCode)
                && hiddenCode.equals(currentNumber)) {
            startActivity(new Intent(getActivity(), AtvHiddenMenu.class));
        } else if (secretCodeEnabled && !StringUtil.isEmpty(testModeCode)
                && testModeCode.equals(currentNumber)) {
            startActivity(new Intent(getActivity(), AtvTestActivity.class));
        } else {
            appendDigit("+");
        }
    }

    /**
     * This method checks if currentNumber is set to *#06#
     *
     * @return true if currentNumber EXACTLY equals *#06#
     */
    public boolean isSecretCodeNumber() {
        // Plain string equality with no normalization, so "*#06" or "*#06#1" gives false.
        return "*#06#".equals(currentNumber);
    }

    /**
     * Figure out what to do when a quick dial is pressed on the number pad.
     * Send the user to Quick Dial Manager, dialer with a quick dial #, or call.
     *
     * @param place the quick dial place that was pressed.
     */
    public void dialQuickNumber(int place) {
        // place is the zero-based slot index. A filled slot shows the quick dial panel and dials
        // at once through placeCall, which uses the panel's number when the panel is shown. An
        // empty slot with an empty field offers to add a quick dial, and an empty slot with text
        // in the field types place + 1 instead. Example: slot index 2 empty with "010" in the
        // field appends "3". The list is loaded from the database if run() has not filled it yet;
        // a null or empty list does nothing.
        if (quickDialItems == null) {
            quickDialItems = DbHelper.getInstance(getActivity()).getQuickDialList();
        }
        if (quickDialItems != null && quickDialItems.size() > 0) {
            currentNumber = ownNumber;
            if (searchResults != null) {
                searchResults.clear();
            }
            if (!StringUtil.isEmpty(quickDialItems.get(place).number)) {
                currentNumber = quickDialItems.get(place).number;
                setQuickInfoVisible(true);
                tvQuickNo.setText(NumberParser.toStringSafe(place + 1));
                tvQuickNumber.setText(StringUtil.formatForDisplay(currentNumber, getActivity()));
                tvQuickName.setText(AddressUtil.getDisplayName(getActivity(), quickDialItems.get(place).getNumber()));
                rivQuickPic.setVisibility(View.VISIBLE);

                placeCall();

                // Load the contact photo
                loadQuickPicture();
            } else if (StringUtil.isEmpty(etDialerNumber.getText().toString())) {// If no number found, advise the user to add a quick dial
                // The dialog buttons are OK and Cancel; the listener maps which 1 to opening the
                // quick dial screen for this slot and 2 to dismissing.
                DialogHelper dialogHelper = new DialogHelper();
                dialog = dialogHelper.createTitledButtonsDialog(getActivity(),
                        getString(R.string.STR_none_quick_number_dialog_title),
                        String.format(getString(R.string.STR_none_quick_number_dialog_body), place + 1),
                        false,
                        new String[]{getString(R.string.STR_ok), getString(R.string.STR_cancel)}).create();
                dialog.show();
                dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {

                    @Override
                    public void onButtonClick(DialogInterface dialogInterface, int which) {
                        LogUtil.info(logTag, "Add Quick Number Dialog (which) : " + which);
                        switch (which) {
                            case 1:
                                // Launch quick dial adder activity, sending the quick dial place.
                                Intent intent = new Intent(getActivity(), AtvWhoWhoQuickDial.class);
                                intent.putExtra("ADD_DIRECT_QUICK_NUMBER", place);
                                // Cleared so the next run() refills the keypad with the slot added
                                // on that screen.
                                initialized = false;
                                startActivity(intent);
                                break;
                            case 2:
                                // Just dismiss the dialog
                                FrgWhoWhoDialer.this.dialog.dismiss();
                                break;
                        }
                    }
                });
            } else {
                if (!isQuickInfoVisible()) {
                    appendDigit(Integer.toString(place + 1));
                }
            }
        }
    }

    /**
     * Starts from the placeholder image. While attached with a number, it tries the retrying photo
     * lookup, then falls back to a second lookup with its flag false. Whichever bitmap is found
     * replaces the placeholder after a reset.
     */
    private void loadQuickPicture() {
        rivQuickPic.setImageResource(R.drawable.profile_img_none_45);
        Bitmap pic = null;

        if (getActivity() != null && !StringUtil.isEmpty(currentNumber)) {
            pic = AddressUtil.getContactPhotoWithRetry(getActivity(),
                    AddressUtil.getContactIdByNumber(getActivity(), currentNumber));
            if (pic != null) {
                rivQuickPic.reset();
                rivQuickPic.setImageBitmap(pic);
                return;
            }
        }
        if (pic == null) {
            pic = AddressUtil.getContactPhoto(getActivity(),
                    AddressUtil.getContactIdByNumber(getActivity(), currentNumber), false);
        }
        if (pic != null) {
            rivQuickPic.reset();
            rivQuickPic.setImageBitmap(pic);
        }
    }

    /**
     * Cancels the previous search, rebuilds the contacts if they are stale, and runs a new
     * ContactSearchTask over allContacts for the current number, passing along the stored
     * per-length lists. A new task object is made for every search. It needs an attached activity
     * for the application context.
     */
    private void executeSearch() {
        LogUtil.info(logTag, "executeData()");
        if (searchTask != null) {
            // cancel contact search
            LogUtil.info(logTag, "asyncTask.cancel(true)");
            searchTask.cancel(true);
        }
        loadContacts(needsContactRefresh);
        // searchNumber is a snapshot used for adapter highlighting. refreshAdapter ignores
        // results while it is empty.
        searchNumber = currentNumber;
        searchTask = new ContactSearchTask(
                getActivity().getApplicationContext(), allContacts, this);
        searchTask.setResultLists(lengthZeroResults, lengthOneResults, lengthTwoResults);
        searchTask.execute(new String[]{searchNumber});
    }

    /**
     * Copies cached profiles into allContacts, keeping only non-null entries with flags above 0
     * and a non-empty phone number. The flag is cleared before copying, so a copy cut short by an
     * exception is kept as is until something marks the contacts stale again.
     */
    private void loadContacts(boolean needsContactRefresh) {
        if (needsContactRefresh) {
            this.needsContactRefresh = false;
            allContacts = new ArrayList<QuickDialList>();
            ArrayList<ContactProfile> contacts = ((WhoWhoAPP) getActivity().getApplicationContext()).getCacheHelper()
                    .getProfiles();

            // The shared profile list is locked while it is iterated, so other code that locks it
            // cannot change it mid-copy.
            synchronized (contacts) {
                synchronized (allContacts) {
                    LogUtil.info(logTag, "dialer get contact start : " + System.currentTimeMillis());
                    try {
                        for (ContactProfile c : contacts) {
                            if (c != null && c.getFlags() > 0 && !StringUtil.isEmpty(c.getPhoneNumber())) {
                                allContacts.add(new QuickDialList(0, c.getDisplayName(), c.getPhoneNumber(),
                                        Long.valueOf(c.getContactId()).longValue(), c.getFlags(), ""));
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.info(logTag, "getAllContacts Exception e : " + e);
                    }
                }
                LogUtil.info(logTag, "dialer get contact end : " + System.currentTimeMillis());
            }
        }
    }

    /**
     * Receives the contact search results and updates the list.
     *
     * @param resultList the search results
     */
    @Override
    public void onQuickDialsChanged(ArrayList<QuickDialList> resultList, boolean contactsFound, ContactSearchTask task) {
        // Ignored once detached. Non-empty results show the list and hide the preview. Empty
        // results hide the list only when the field is empty, and otherwise leave the current
        // visibility. The count label is updated with the number of results.
        if (getActivity() != null && isAdded()) {
            this.contactsFound = contactsFound;
            if (resultList != null) {
                int count = resultList.size();

                LogUtil.debug(logTag, "========CursorLoader result count : " + count);
                if (count != 0) {
                    LogUtil.debug(logTag, "========has search result");
                    llContactList.setVisibility(View.VISIBLE);
                    rlPreview.setVisibility(View.GONE);
                } else if (count == 0 && StringUtil.isEmpty(etDialerNumber.getText().toString())) {
                    llContactList.setVisibility(View.GONE);
                    rlPreview.setVisibility(View.VISIBLE);
                }
                tvContactCount.setText(getString(R.string.STR_contact) + " (" + count + ")");

                updateListAdapter(false, resultList);
                // contactsFound applies only to this refresh, through setNumberMode in
                // refreshAdapter, and is reset afterwards.
                this.contactsFound = false;
            }
        }
    }

    /**
     * Keeps the per-length lists that the task hands back, so executeSearch can pass them to the
     * next task.
     */
    @Override
    public void onQuickDialsLoaded(ArrayList<QuickDialList> resultList0, ArrayList<QuickDialList> resultList1, ArrayList<QuickDialList> resultList2) {
        lengthZeroResults = resultList0;
        lengthOneResults = resultList1;
        lengthTwoResults = resultList2;
    }

    /**
     * Creates the adapter if needed; sets up the list listeners or refreshes the results.
     *
     * @param loadAdapter   true to set up the list listeners
     * @param searchResults the results to show
     */
    public void updateListAdapter(boolean loadAdapter, ArrayList<QuickDialList> searchResults) {
        // With loadAdapter false, the results go through refreshAdapter, which ignores them while
        // searchNumber is empty.
        LogUtil.info(logTag, "setAdapter(isFirst) : " + loadAdapter);

        // The adapter is created once. On creation it is filled directly, and later calls refill
        // it through refreshAdapter.
        if (adapter == null) {
            LogUtil.info(logTag, "adapter is null");
            adapter = new SearchDialerAdapter(getActivity().getApplicationContext(), R.layout.row_dialer_list, searchNumber);
            adapter.setNumberMode(contactsFound);
            adapter.addAll(searchResults);
            lvContactList.setAdapter(adapter);
        }

        // Listener setup happens on the call from initViews; calls with false only refresh the
        // contents.
        if (loadAdapter) {
            lvContactList.setAdapter(adapter);
            // Setup the listeners.
            lvContactList.setOnScrollListener(FrgWhoWhoDialer.this);
            lvContactList.setFastScrollEnabled(false);
            // Picking a result opens the keypad and puts that number into the field with the
            // cursor at the end; it neither calls nor searches.
            lvContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    FrgWhoWhoDialer.this.setDialerVisible(true);
                    QuickDialList item = adapter.getItem(position);
                    if (item == null || item.number == null) {
                        return;
                    }
                    currentNumber = StringUtil.normalizeNumber(item.number);
                    LogUtil.info(logTag, "선택된 다이얼넘버 : " + currentNumber);
                    String nowNumber = StringUtil.formatForDisplay(currentNumber, getActivity());
                    etDialerNumber.setText(nowNumber);
                    etDialerNumber.setSelection(nowNumber.length());
                    digitList.clear();
                    for (int i = 0; i < nowNumber.length(); i++) {
                        digitList.add(NumberParser.toStringSafe(nowNumber.charAt(i)));
                    }
                }
            });
        } else {
            refreshAdapter(searchResults);
        }
    }

    /**
     * Returns if a given string is numeric
     *
     * @param foo - the phone number to test
     * @return - true if it is numeric
     */
    public boolean isNumeric(String foo) {
        // Thin wrapper used by every numeric check in this class.
        return StringUtil.isNumeric(foo);
    }

    /**
     * Static, so shared by every instance; it is true once run() has filled the keypad.
     * onCreateView and the routes into the quick dial screen clear it, so the next resume refills
     * the buttons.
     */
    public static boolean initialized;

    /**
     * Runs on dialerThread. It rereads the quick dial slots on each resume, but posts
     * populateKeypad to the UI thread only while initialized is false and the activity is still
     * there.
     */
    @Override
    public void run() {
        // Written on this background thread; the UI runnable below reads the same field.
        quickDialItems = DbHelper.getInstance(getActivity()).getQuickDialList();
        if (!initialized && getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initialized = true;
                    populateKeypad(quickDialItems);
                }
            });
        }

    }

    /**
     * Empty body; calling it has no effect.
     */
    @Deprecated
    public void legacyRefresh(ArrayList<QuickDialList> resultList) {

    }

    /**
     * Per API level: 21 and up turns off the soft keyboard on focus; 11 to 20 set a plain text raw
     * input type and make the text selectable; older versions set a null raw input type and keep
     * the field focusable.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void disableSoftInput(EditText edittext) {

        if (Build.VERSION.SDK_INT >= 21) {
            edittext.setShowSoftInputOnFocus(false); // API 21
        } else if (Build.VERSION.SDK_INT >= 11) {
            edittext.setRawInputType(InputType.TYPE_CLASS_TEXT);
            edittext.setTextIsSelectable(true);
        } else {
            edittext.setRawInputType(InputType.TYPE_NULL);
            edittext.setFocusable(true);
        }
    }

    /**
     * isShown is also false when an ancestor is hidden or the view is detached, and the method
     * returns false before binding.
     */
    public boolean isKeypadVisible() {
        if (llDialerNumberPad != null) {
            return llDialerNumberPad.isShown();
        }

        return false;
    }

    /**
     * Decides whether placeCall and the message button use the quick dial number.
     */
    public boolean isQuickInfoVisible() {
        if (rlQuickDialInfo != null) {
            return rlQuickDialInfo.isShown();
        }

        return false;
    }

    public void setQuickInfoVisible(boolean visible) {
        if (rlQuickDialInfo != null) {
            if (visible) {
                rlQuickDialInfo.setVisibility(View.VISIBLE);
            } else {
                rlQuickDialInfo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the dialed number to the configured keypad prefix and
     * refreshes the contact search.
     */
    public void resetToOwnNumber() {
        // Rereads the prefix while attached and makes it the current number, then rewrites the
        // field and digitList from its formatted form. It searches when the number is numeric;
        // otherwise the list is hidden. Called after each call and on a long-press of delete.
        if (isAdded())
            ownNumber = AppSettings.isProviderMode().getKeypadPrefix(getActivity());
        currentNumber = ownNumber;
        String nowNumber = StringUtil.formatForDisplay(currentNumber, getActivity());
        if (etDialerNumber != null) {
            etDialerNumber.setText("");
            etDialerNumber.append(nowNumber);
        }
        digitList.clear();
        int len = nowNumber.length();

        if (digitList != null) {
            for (int i = 0; i < len; i++) {
                digitList.add(NumberParser.toStringSafe(nowNumber.charAt(i)));
            }
        }

        if (!StringUtil.isEmpty(currentNumber) && isNumeric(currentNumber)) {
            executeSearch();
        } else {
            // Clear the autocomplete list view
            llContactList.setVisibility(View.GONE);
        }
    }

    /**
     * @return the count of contacts in the resultList.
     */
    public int getContactCount() {
        // Size of the searchResults field, or 0 when it is null.
        int count = 0;
        if (searchResults != null) {
            count = searchResults.size();
        }
        return count;
    }

    /**
     * Shows or hides the number pad with an animation.
     */
    public void setDialerVisible(boolean visibility) {
        // Returns at once if the keypad is already in the requested state. Both directions animate
        // the keypad background, the bottom view and the dialer view over 200 ms and swap the
        // arrow icon.
        if ((visibility == true &&  llDialerNumberPad.isShown() == true)
                || (visibility == false &&  llDialerNumberPad.isShown() == false)) {
            return;
        }
        LogUtil.info(logTag, "[PYH] setDialerVisible(" + visibility + ")");
        final LinearLayout llBottomView = (LinearLayout) rootView.findViewById(R.id.llBottomView);
        final RelativeLayout rlDialerView = (RelativeLayout) rootView.findViewById(R.id.rlDialerView);

        if (visibility) {
            // Opening: the pad is made visible before animating, the background slides back to
            // offset 0, and the bottom view targets keypad_height. Weight 1 lets the dialer view
            // take the space left over.
            llDialerNumberPad.setVisibility(View.VISIBLE);
            ViewTranslationYAnimation update = new ViewTranslationYAnimation(theme_bg_keypad, 0.0f);
            update.setDuration(200);

            ViewHeightAnimation a1 = new ViewHeightAnimation(llBottomView, (int) getResources().getDimension(R.dimen.keypad_height));
            a1.setDuration(200);
            ViewHeightAnimation a2 = new ViewHeightAnimation(rlDialerView, 0);
            a2.setDuration(200);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    rlDialerView.getLayoutParams();
            params.weight = 1.0f;
            rlDialerView.setLayoutParams(params);
            ibKeypadSwitch.setImageResource(R.drawable.svg_keypad_btn_down);
            theme_bg_keypad.startAnimation(update);
            llBottomView.startAnimation(a1);
            rlDialerView.startAnimation(a2);
        } else {
            // Collapsing slides the background down by the height difference; for example, a 300
            // px keypad and an 80 px collapsed height give 220 px. The pad is hidden right after
            // the animations start.
            float top = (getResources().getDimension(R.dimen.keypad_height) - getResources().getDimension(R.dimen.keypad_height_hidemode));
            ViewTranslationYAnimation update = new ViewTranslationYAnimation(theme_bg_keypad, top);
            update.setDuration(200);
            ViewHeightAnimation a1 = new ViewHeightAnimation(llBottomView, (int) getResources().getDimension(R.dimen.keypad_height_hidemode));
            a1.setDuration(200);
            ViewHeightAnimation a2 = new ViewHeightAnimation(
                    rlDialerView, (int) getResources().getDimension(R.dimen.keypad_dial_view_hidemode));
            a2.setDuration(200);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    rlDialerView.getLayoutParams();
            params.weight = 0.0f;
            rlDialerView.setLayoutParams(params);
            ibKeypadSwitch.setImageResource(R.drawable.svg_keypad_btn_up);
            theme_bg_keypad.startAnimation(update);
            llBottomView.startAnimation(a1);
            rlDialerView.startAnimation(a2);
            llDialerNumberPad.setVisibility(View.GONE);
        }
    }

    /**
     * Set in onCreateOptionsMenu.
     */
    private Menu optionsMenu = null;

    /**
     * Keeps a reference to the options menu.
     *
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        optionsMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Send message reuses the message button's click path and reports the item as unhandled. Quick
     * dial setting clears initialized, so the keypad is refilled on the next resume.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.dialer_send_message: {
                ibMessage.performClick();
                break;
            }
            case R.id.quicknumber_setting: {
                initialized = false;
                startActivity(new Intent(getActivity(), AtvWhoWhoQuickDial.class));
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads the keypad prefix number from the settings.
     */
    public void reloadDialerSettings() {
        // With a prefix set, currentNumber becomes the prefix and the field shows it. Without one,
        // resetToOwnNumber empties the field and the list is cleared and hidden; while detached,
        // the prefix is forgotten. digitList is then rebuilt from nowNumber, which stays empty in
        // the no-prefix branch, and a numeric number starts a search.
        String nowNumber = "";
        if (isAdded()) {
            ownNumber = AppSettings.isProviderMode().getKeypadPrefix(getActivity());
            if (!StringUtil.isEmpty(ownNumber)) {
                currentNumber = "";
                currentNumber = ownNumber;
                nowNumber = StringUtil.formatForDisplay(currentNumber, getActivity());
                if (etDialerNumber != null) {
                    etDialerNumber.setText("");
                    etDialerNumber.append(nowNumber);
                }
            } else {
                resetToOwnNumber();
                if (searchResults != null) {
                    searchResults.clear();
                }
                llContactList.setVisibility(View.GONE);
            }
        } else {
            ownNumber = "";
        }
        if (!StringUtil.isEmpty(ownNumber)) {
            contactsFound = true;
        }

        digitList.clear();
        for (int i = 0; i < nowNumber.length(); i++) {
            digitList.add(NumberParser.toStringSafe(nowNumber.charAt(i)));
        }

        if (!StringUtil.isEmpty(currentNumber) && isNumeric(currentNumber)) {
            executeSearch();
        }
    }

    /**
     * Updates Keypad one-hand option based on user preferences
     */
    public void updateHandPreference() {
        // Unknown hand values leave both buttons as they are; while detached, both are hidden.
        int hand;
        if (isAdded())
            hand = AppSettings.isProviderMode().getKeypadOneHand(getActivity());
        else
            hand = 0;

        switch (hand) {
            case 1:
                ibToLeftHand.setVisibility(View.VISIBLE);
                ibToRightHand.setVisibility(View.GONE);
                break;
            case 2:
                ibToLeftHand.setVisibility(View.GONE);
                ibToRightHand.setVisibility(View.VISIBLE);
                break;
            case 0:
                ibToLeftHand.setVisibility(View.GONE);
                ibToRightHand.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Any scroll state change on the result list collapses the keypad.
     */
    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        LogUtil.info(logTag, "onScrollStateChanged");
        scrollFlag = false;
        setDialerVisible(false);
    }

    boolean scrollFlag = false;

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        ContactSearchTask asyncTask = searchTask;
        if (asyncTask != null && asyncTask.isCancelled()) {
            searchTask.cancel(true);
        }
    }

    /**
     * This method refreshes the adapter contents with the resultList argument
     *
     * @param resultList
     */
    public void refreshAdapter(ArrayList<QuickDialList> resultList) {
        // Results are applied only with an adapter, a non-null list and a non-empty searchNumber;
        // otherwise the call just logs. Applying them replaces all rows and takes the number mode
        // and highlight text from contactsFound and searchNumber, so callers must set
        // contactsFound before calling.
        if (adapter != null && resultList != null && !StringUtil.isEmpty(searchNumber)) {
            LogUtil.info(logTag, "refreshAdapter()");
            LogUtil.info(logTag, "resultList.size() : " + resultList.size());
            adapter.clear(); // clear all saved contacts
            adapter.setNumberMode(contactsFound);
            adapter.setSearchText(searchNumber);
            adapter.addAll(resultList); // refresh all of contact list.
        } else {
            LogUtil.info(logTag, "refreshAdapter() - return");
            LogUtil.info(logTag, "adapter : " + adapter);
            LogUtil.info(logTag, "resultList : " + resultList);
            if (resultList != null) {
                LogUtil.info(logTag, "resultList size : " + resultList.size());
            }
            LogUtil.info(logTag, "searchNumber : " + searchNumber);
        }
    }

    /**
     * @param str a single character
     * @return true if it is *, # or +
     */
    private boolean isSpecialSymbol(String str) {
        // "-" is not in this set, so the delete logic handles it through the separator branches.
        return "*".equals(str) || "#".equals(str) || "+".equals(str);
    }

    /**
     * @return the cached quick dial list, or the stored one if none is cached
     */
    public ArrayList<QuickDialList> getQuickDialItems() {
        // A list read from the database here is returned without being cached.
        if (quickDialItems == null) {
            return DbHelper.getInstance(getActivity()).getQuickDialList();
        }
        return quickDialItems;
    }

    /**
     * @return true for Korean language on devices where the cursor position is used for editing
     */
    private boolean isKoreanLayout() {
        // Cursor-position editing applies only when the language is Korean, the device model
        // string contains neither of the two excluded names, and the SDK is above 13.
        return CountryUtil.getInstance().getLanguage(getActivity()).equals("ko")
                && !CommonUtil.getDeviceModel(getActivity()).contains("LG-F100")
                && !CommonUtil.getDeviceModel(getActivity()).contains("Galaxy Nexus")
                && CommonUtil.getSdkVersion(getActivity()) > 13;
    }

    /**
     * Hardware keys are handled on key down, and only while the field is unfocused. A back key
     * with one specific scan code clicks delete and is consumed. The call key dials currentNumber
     * directly, skipping placeCall's checks, and digit, star and pound keys click the matching
     * keypad button. Every case except that back key returns false, so the event is reported as
     * unconsumed.
     */
    @Override
    public boolean onKey(KeyEvent keyEvent) {
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            boolean focused = false;

            if (etDialerNumber != null) {
                focused = etDialerNumber.isFocused();
            } else {
                return false;
            }

            if (!focused) {
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        if (ibDel == null) {
                            return false;
                        }
                        if (keyEvent.getScanCode() == 174) {
                            ibDel.performClick();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_CALL:
                        ActionUtil.callNumber(getActivity(), currentNumber);
                        break;
                    case KeyEvent.KEYCODE_0:
                        if (keypadButtons[0] != null) {
                            keypadButtons[0].handleClick();
                        } else return false;
                        break;
                    case KeyEvent.KEYCODE_1:
                        if (keypadButtons[1] != null) {
                            keypadButtons[1].handleClick();
                        } else return false;
                        break;
                    case KeyEvent.KEYCODE_2:
                        if (keypadButtons[2] != null) {
                            keypadButtons[2].handleClick();
                        } else return false;
                        break;
                    case KeyEvent.KEYCODE_3:
                        if (keypadButtons[3] != null) {
                            keypadButtons[3].handleClick();
                        } else return false;
                        break;
                    case KeyEvent.KEYCODE_4:
                        if (keypadButtons[4] != null) {
                            keypadButtons[4].handleClick();
                        } else return false;
                        break;
                    case KeyEvent.KEYCODE_5:
                        if (keypadButtons[5] != null) {
                            keypadButtons[5].handleClick();
                        } else return false;
                        break;
                    case KeyEvent.KEYCODE_6:
                        if (keypadButtons[6] != null) {
                            keypadButtons[6].handleClick();
                        } else return false;
                        break;
                    case KeyEvent.KEYCODE_7:
                        if (keypadButtons[7] != null) {
                            keypadButtons[7].handleClick();
                        } else return false;
                        break;
                    case KeyEvent.KEYCODE_8:
                        if (keypadButtons[8] != null) {
                            keypadButtons[8].handleClick();
                        } else return false;
                        break;
                    case KeyEvent.KEYCODE_9:
                        if (keypadButtons[9] != null) {
                            keypadButtons[9].handleClick();
                        } else return false;
                        break;
                    case KeyEvent.KEYCODE_STAR:
                        if (keypadButtons[10] != null) {
                            keypadButtons[10].handleClick();
                        } else return false;
                        break;
                    case KeyEvent.KEYCODE_POUND:
                        if (keypadButtons[11] != null) {
                            keypadButtons[11].handleClick();
                        } else return false;
                        break;
                    default:
                        break;
                }
            }
        }
        return false;
    }



    /**
     * Quick dial dialog; onPause and onDestroy dismiss it.
     */
    Dialog dialog = null;
    /**
     * Handles the three actions registered in onCreate. A refresh marks contacts stale and, when
     * currentNumber is set but the field is empty, rerenders digitList. A keypad request from
     * another app stores its number as pendingNumber and shows it with a search when attached and
     * valid; otherwise it stays pending until loadNumberFromIntent next runs. A setting change
     * reloads the prefix and the hand buttons and refills the keypad.
     */
    public BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.bradator.global.ACTION_REFRESH_CHOSUNG_SEARCH")) {
                LogUtil.info(logTag, "receiveBroadcast : " + "com.bradator.global.ACTION_REFRESH_CHOSUNG_SEARCH");
                needsContactRefresh = true;
                if (!StringUtil.isEmpty(currentNumber) && (StringUtil.isEmpty(etDialerNumber.getText().toString()))) {
                    setDialNumber(true, 1);
                }
            } else if(intent.getAction().equals("ACTION_REQUEST_KEYPAD_FROM_ANOTHER_APP")) {
                // another app requests a number to be shown on the keypad
                pendingNumber = intent.getStringExtra("EXTRA_NUMBER_REQUEST_KEYPAD_FROM_ANOTHER_APP");
                LogUtil.info(logTag, "[PYH]EXTRA_NUMBER_REQUEST_KEYPAD_FROM_ANOTHER_APP : " + pendingNumber);
                if (isAdded() && !StringUtil.isInvalidNumber(getActivity(), pendingNumber)) {
                    loadNumberFromIntent(true);
                }
            } else if(intent.getAction().equals("com.bradator.global.ACTION_DIALER_SETTING_CHANGE")) {
                // dialer settings changed
                reloadDialerSettings();
                updateHandPreference();

                // repopulate the quick dial buttons
                FrgWhoWhoDialer.this.populateKeypad(getQuickDialItems());
            }
        }
    };



}
