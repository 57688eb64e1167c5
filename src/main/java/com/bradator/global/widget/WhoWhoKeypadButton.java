/*
 * A custom keypad key that shows one dialpad digit and its letter labels, and passes taps and long
 * presses to the fragment that hosts it. The values "10" and "11" stand for the * and # keys.
 * setupDialer binds a view the caller has already inflated and also applies theme colors, while
 * setupInCall inflates and adds its own layout. Both call bindViews, then applyKeypadStyle, then
 * bindListeners, so the view references exist before any label is written. The style 03 flag and
 * the quick-dial item are read during setup, so they need to be set before setupDialer; the tone
 * handles are read on each press.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.callui.incallservice.BaseFragment;
import com.bradator.global.callui.incallservice.keypad.KeypadFragment;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.fragment.dialer.FrgWhoWhoDialer;
import com.bradator.global.fragment.dialer.QuickDialList;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;

public class WhoWhoKeypadButton extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Log tag used by playTone when sleeping or stopping the tone throws.
     */
    private final String className = getClass().getSimpleName();

    /**
     * The host's runtime type decides the behavior: FrgWhoWhoDialer gets digit entry, tones and
     * quick dial, and KeypadFragment gets in-call character entry. Once clear sets it to null,
     * handleClick and handleLongPress do nothing.
     */
    private Fragment fragment = null;

    private TextView numberView = null;
    private ImageView quickIconView = null;
    private TextView engCharView = null;
    private TextView korCharView = null;

    /**
     * Key id as a string: "0" to "9" are digits, "10" is star and "11" is pound. The parsed value
     * is also passed to ToneGenerator.startTone, whose DTMF constants 0 to 9 are the digits, 10 is
     * star and 11 is pound.
     */
    private String number = null;
    private boolean showQuickIcon = false;

    /**
     * Indexed by digit minus 2 for keys 2 to 9, so key 7 gets index 5, "PQRS". Index 8, "+", goes
     * to key 0.
     */
    private final String[] engLetters = {"ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "+"};
    /**
     * Indexed by digit minus 4 for keys 4 to 9, and index 6 goes to key 0; keys 1 to 3 get no
     * Korean label. These entries carry a leading separator, and korLabels holds the same pairs
     * without it.
     */
    private final String[] korSubLabels = {" · ㄱㅋ", " · ㄴㄹ", " · ㄷㅌ", " · ㅂㅍ", " · ㅅㅎ", " · ㅈㅊ", " · ㅇㅁ"};
    private final String[] korLabels = {"ㄱㅋ", "ㄴㄹ", "ㄷㅌ", "ㅂㅍ", "ㅅㅎ", "ㅈㅊ", "ㅇㅁ"};
    /**
     * Quick-dial initials backgrounds, indexed by digit minus 1 for keys 1 to 9.
     */
    private final int[] quickBackgrounds = {
            R.drawable.shape_keypad_round_style_01, R.drawable.shape_keypad_round_style_02, R.drawable.shape_keypad_round_style_03,
            R.drawable.shape_keypad_round_style_04, R.drawable.shape_keypad_round_style_05, R.drawable.shape_keypad_round_style_06,
            R.drawable.shape_keypad_round_style_07, R.drawable.shape_keypad_round_style_08, R.drawable.shape_keypad_round_style_09
    };

    /**
     * Only consulted when the keypad style setting is 2; it chooses between the plain layout and
     * the photo or initials quick-dial layout.
     */
    private boolean keypadStyle03 = false;
    /**
     * Both handles come from setToneHandles and are not created here.
     */
    private ToneGenerator toneGenerator = null;
    private AudioManager audioManager = null;
    /**
     * setQuickItem never leaves this null, so applyQuickStyle and getImage can call getNumber and
     * getName on it.
     */
    private QuickDialList quickItem;

    public WhoWhoKeypadButton(Context context) {
        super(context);
    }

    public WhoWhoKeypadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhoWhoKeypadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The passed view is only bound, not added as a child here. showQuickIcon is honored only on
     * the dialer path.
     */
    public void setupDialer(FrgWhoWhoDialer fragment, View v, String number, boolean showQuickIcon) {
        this.number = number;
        this.showQuickIcon = showQuickIcon;
        this.fragment = fragment;

        bindViews(v);
        applyKeypadStyle(v);
        bindListeners(v);
        applyFontStyles();
    }

    /**
     * Inflates the shared key layout and adds it as this view's child. Theme colors are not
     * applied here, and showQuickIcon keeps its default of false.
     */
    public void setupInCall(BaseFragment fragment, String number) {
        this.number = number;
        this.fragment = fragment;

        View v = ViewUtil.inflate(getContext(), R.layout.item_whowho_keypad, null);
        this.addView(v);

        bindViews(v);
        applyKeypadStyle(v);
        bindListeners(v);
    }

    private void bindViews(View v) {
        numberView = (TextView) v.findViewById(R.id.tvNumber);
        quickIconView = (ImageView) v.findViewById(R.id.tvQuickIcon);
        engCharView = (TextView) v.findViewById(R.id.tvEngChar);
        korCharView = (TextView) v.findViewById(R.id.tvKorChar);
    }

    /**
     * Style 0 and style 1 tint the quick-dial dot and use different number colors. Style 2 tints
     * only the number. Any other value leaves those two views alone, but the letter views are
     * tinted in every case.
     */
    private void applyFontStyles() {
        ThemeColorManager theme = ThemeColorManager.getInstance();
        int style = AppSettings.getInstance().getKeypadStyle(getContext());
        switch (style) {
            case 1:
                theme.setImageColor(quickIconView, "KeypadDot");
                theme.setTextColor(numberView, "KeypadTextEm");
                break;
            case 0:
                theme.setImageColor(quickIconView, "KeypadDot");
                theme.setTextColor(numberView, "KeypadTextNum");
                break;
            case 2:
                theme.setTextColor(numberView, "KeypadTextNum");
                break;
        }
        theme.setTextColor(engCharView, "KeypadText");
        theme.setTextColor(korCharView, "KeypadText");
    }

    // 키패드 composition
    private void applyKeypadStyle(View v) {
        // Label selection on the dialer: style 0 gives the separated labels, style 1 gives the
        // bare labels, style 2 with the 03 flag gives the bare labels, and style 2 without the
        // flag is forced back to separated. Other hosts always get the separated labels.
        String[] labels = korSubLabels;
        if (fragment instanceof FrgWhoWhoDialer) {
            labels = (AppSettings.getInstance().getKeypadStyle(getContext()) != 0) ? korLabels : korSubLabels;
        }
        if (fragment instanceof FrgWhoWhoDialer && AppSettings.getInstance().getKeypadStyle(getContext()) == 2 && !keypadStyle03) {
            labels = korSubLabels;
        }

        setKeypadStyleDefault(labels);

        if (fragment instanceof FrgWhoWhoDialer) {
            // 기본 퀵다이얼 아이콘 공통
            if (AppSettings.getInstance().getKeypadStyle(getContext()) < 2) {
                int visibility = showQuickIcon ? View.VISIBLE : View.INVISIBLE;
                quickIconView.setVisibility(visibility);
            } else if (AppSettings.getInstance().getKeypadStyle(getContext()) == 2 && keypadStyle03) {
                applyQuickStyle(v, labels);
            }
        }

        // This runs after both labeling passes, so outside Korean it hides the Korean view
        // whatever they put in it. That includes the letters style 03 moves there for keys 2 and
        // 3.
        if (!CountryUtil.getInstance().getLanguage(getContext()).equals("ko")) {
            korCharView.setVisibility(View.GONE);
        }
    }

    private void setKeypadStyleDefault(String[] subLabels) {
        // Star and pound show only the symbol. Dialer style 1 makes the symbol bold and larger, at
        // 25 sp.
        if ("10".equals(number)) {
            numberView.setText("*");
            engCharView.setVisibility(View.GONE);
            korCharView.setVisibility(View.GONE);
            if (fragment instanceof FrgWhoWhoDialer && AppSettings.getInstance().getKeypadStyle(getContext()) == 1) {
                numberView.setTypeface(Typeface.DEFAULT_BOLD);
                numberView.setTextSize(25);
            }
        } else if ("11".equals(number)) {
            numberView.setText("#");
            engCharView.setVisibility(View.GONE);
            korCharView.setVisibility(View.GONE);
            if (fragment instanceof FrgWhoWhoDialer && AppSettings.getInstance().getKeypadStyle(getContext()) == 1) {
                numberView.setTypeface(Typeface.DEFAULT_BOLD);
                numberView.setTextSize(25);
            }
        } else if (!StringUtil.isEmpty(number)) {
            numberView.setText(number);

            // Example: number "7" shows "7", engLetters[5] is "PQRS", and subLabels[3] gives the
            // fourth Korean pair.
            switch (NumberParser.parseInt(number)) {
                case 0:
                    engCharView.setText(engLetters[8]);
                    korCharView.setText(subLabels[6]);
                    break;
                // INVISIBLE keeps the label space so key 1 lines up with the other keys. Dialer
                // style 1 instead collapses it with GONE.
                case 1:
                    engCharView.setVisibility(View.INVISIBLE);
                    korCharView.setVisibility(View.INVISIBLE);
                    if (fragment instanceof FrgWhoWhoDialer && AppSettings.getInstance().getKeypadStyle(getContext()) == 1) {
                        engCharView.setVisibility(View.GONE);
                        korCharView.setVisibility(View.GONE);
                    }
                    break;
                // Keys 2 and 3 have English letters only, so the Korean view is removed.
                case 2:
                    engCharView.setText(engLetters[0]);
                    korCharView.setVisibility(View.GONE);
                    break;
                case 3:
                    engCharView.setText(engLetters[1]);
                    korCharView.setVisibility(View.GONE);
                    break;
                case 4:
                    engCharView.setText(engLetters[2]);
                    korCharView.setText(subLabels[0]);
                    break;
                case 5:
                    engCharView.setText(engLetters[3]);
                    korCharView.setText(subLabels[1]);
                    break;
                case 6:
                    engCharView.setText(engLetters[4]);
                    korCharView.setText(subLabels[2]);
                    break;
                case 7:
                    engCharView.setText(engLetters[5]);
                    korCharView.setText(subLabels[3]);
                    break;
                case 8:
                    engCharView.setText(engLetters[6]);
                    korCharView.setText(subLabels[4]);
                    break;
                case 9:
                    engCharView.setText(engLetters[7]);
                    korCharView.setText(subLabels[5]);
                    break;
            }
        } else {
            // Reached only when number is empty, which marks the key with "?".
            numberView.setText("?");
        }
    }

    /**
     * Sizes the badge views, fills them with a contact photo or initials, and then rewrites the
     * digit labels. The label rewrite overrides what setKeypadStyleDefault wrote for keys 0 to 9.
     */
    private void applyQuickStyle(View v, String[] subLabels) {
        TextView tvQuickNm = (TextView) v.findViewById(R.id.tvQuickNm);
        RoundedImageView tvQuickPic = (RoundedImageView) v.findViewById(R.id.rivQuickPic);
        LinearLayout.LayoutParams qTParams = (LinearLayout.LayoutParams) tvQuickNm.getLayoutParams();
        LinearLayout.LayoutParams qPParams = (LinearLayout.LayoutParams) tvQuickPic.getLayoutParams();
        // One-hand setting 0 uses the normal diameter and any other value uses the one-hand
        // diameter. Both badge views get the same square size.
        if (AppSettings.getInstance().getKeypadOneHand(getContext()) == 0) {
            float size = getContext().getResources().getDimension(R.dimen.style_03_image_diametor_normal);
            qTParams.width = (int) size;
            qTParams.height = (int) size;
            qPParams.width = (int) size;
            qPParams.height = (int) size;
        } else {
            float size = getContext().getResources().getDimension(R.dimen.style_03_image_diametor_onehadn);
            qTParams.width = (int) size;
            qTParams.height = (int) size;
            qPParams.width = (int) size;
            qPParams.height = (int) size;
        }
        tvQuickNm.setLayoutParams(qTParams);
        tvQuickPic.setLayoutParams(qPParams);

        if (showQuickIcon) {
            // Shows the contact photo if one is found; otherwise it shows a colored initials badge
            // instead.
            Bitmap bitmap = getImage();
            if (bitmap == null) {
                int quickNum = NumberParser.parseInt(number);
                if (quickNum > 0 && quickNum < 10) {
                    // Example: key 3 uses quickBackgrounds[2]. Key 0 and any unparsed value
                    // outside 1 to 9 keep the layout's own background.
                    tvQuickNm.setBackgroundResource(quickBackgrounds[quickNum - 1]);
                }
                tvQuickNm.setVisibility(View.VISIBLE);
                // Initials fallback: the first two characters of the contact's display name, or
                // that name if it is one character. Next comes the stored quick-dial name, and
                // finally the full stored number.
                String displayName = AddressUtil.getDisplayName(getContext(), quickItem.getNumber());
                if (!StringUtil.isEmpty(displayName) && displayName.length() > 1) {
                    tvQuickNm.setText(displayName.substring(0, 2));
                } else if (!StringUtil.isEmpty(displayName) && displayName.length() == 1) {
                    tvQuickNm.setText(displayName.substring(0));
                } else if (!StringUtil.isEmpty(quickItem.getName()) && quickItem.getName().length() > 1) {
                    tvQuickNm.setText(quickItem.getName().substring(0, 2));
                } else if (!StringUtil.isEmpty(quickItem.getName()) && quickItem.getName().length() == 1) {
                    tvQuickNm.setText(quickItem.getName().substring(0));
                } else {
                    tvQuickNm.setText(quickItem.getNumber().substring(0));
                }
                tvQuickPic.setVisibility(View.GONE);
            } else {
                tvQuickNm.setVisibility(View.GONE);
                tvQuickPic.setVisibility(View.VISIBLE);
                tvQuickPic.setImageBitmap(bitmap);
            }
        } else {
            tvQuickNm.setVisibility(View.INVISIBLE);
            tvQuickPic.setVisibility(View.INVISIBLE);
        }

        // Values 10 and 11 fail this test, so star and pound keep the labels set earlier.
        if (!StringUtil.isEmpty(number) && NumberParser.parseInt(number) < 10) {
            numberView.setText(number);

            switch (NumberParser.parseInt(number)) {
                case 0:
                    engCharView.setText(engLetters[8]);
                    korCharView.setText(subLabels[6]);
                    break;
                case 1:
                    engCharView.setVisibility(View.INVISIBLE);
                    korCharView.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    // In style 03, keys 2 and 3 move their English letters into the Korean view
                    // and hide the English view, unlike the default pass.
                    korCharView.setText(engLetters[0]);
                    korCharView.setVisibility(View.VISIBLE);
                    engCharView.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    korCharView.setText(engLetters[1]);
                    korCharView.setVisibility(View.VISIBLE);
                    engCharView.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    engCharView.setText(engLetters[2]);
                    korCharView.setText(subLabels[0]);
                    break;
                case 5:
                    engCharView.setText(engLetters[3]);
                    korCharView.setText(subLabels[1]);
                    break;
                case 6:
                    engCharView.setText(engLetters[4]);
                    korCharView.setText(subLabels[2]);
                    break;
                case 7:
                    engCharView.setText(engLetters[5]);
                    korCharView.setText(subLabels[3]);
                    break;
                case 8:
                    engCharView.setText(engLetters[6]);
                    korCharView.setText(subLabels[4]);
                    break;
                case 9:
                    engCharView.setText(engLetters[7]);
                    korCharView.setText(subLabels[5]);
                    break;
            }
        }
    }

    private void bindListeners(View v) {
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        if (fragment instanceof FrgWhoWhoDialer) {
            // The dialer plays its own DTMF tone in playTone, so the system click sound is turned
            // off to avoid a double sound.
            v.setSoundEffectsEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        handleClick();
    }

    public void handleClick() {
        if (fragment != null) {
            if (fragment instanceof FrgWhoWhoDialer) {
                FrgWhoWhoDialer f = (FrgWhoWhoDialer) fragment;
                if (f.isQuickInfoVisible()) {
                    f.setQuickInfoVisible(false);
                }
                // Appends the displayed text rather than number, so key "10" appends "*" while its
                // tone id stays 10.
                f.appendDigit(numberView.getText().toString());
                playTone(NumberParser.parseInt(number), false);

                Context con = getContext();
                // The check runs after the digit is appended, so the keystroke that completes the
                // code opens the device id dialog. The dialog opens only if a non-empty id comes
                // back.
                if (f.isSecretCodeNumber()) {
                    String imeiText = CommonUtil.getDeviceId2(con);
                    if (!StringUtil.isEmpty(imeiText)) {
                        f.resetToOwnNumber();
                        new AlertDialog.Builder(con, R.style.CustomAlertTheme)
                                .setTitle("IMEI 정보")
                                .setMessage("\n" + imeiText)
                                .setPositiveButton(con.getString(R.string.STR_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            } else {
                // The in-call path only works on API 23 and above and sends the first displayed
                // character, such as '#' for key "11".
                if (Build.VERSION.SDK_INT >= 23) {
                    if (fragment instanceof KeypadFragment) {
                        ((KeypadFragment) fragment).appendCharacter(numberView.getText().charAt(0));
                    }
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        handleLongPress();
        // Returning true consumes the long press.
        return true;
    }

    public void handleLongPress() {
        if (fragment != null && fragment instanceof FrgWhoWhoDialer) {
            FrgWhoWhoDialer frg = (FrgWhoWhoDialer) fragment;
            // Long press on the dialer: 0 checks the secret code, star only plays its tone, pound
            // calls setDialNumber(true, 1), and every other value dials a quick-dial slot.
            switch (NumberParser.parseInt(number)) {
                case 0:
                    frg.checkSecretCode();
                    playTone(NumberParser.parseInt(number), true);
                    break;
                case 10:
                    playTone(NumberParser.parseInt(number), true);
                    break;
                case 11:
                    frg.setDialNumber(true, 1);
                    playTone(NumberParser.parseInt(number), true);
                    break;
                default:
                    // Example: long-pressing "5" gives sort 4, so slots are zero-based from key 1.
                    int sort = NumberParser.parseInt(number) - 1;
                    frg.dialQuickNumber(sort);
                    playTone(NumberParser.parseInt(number), true);
                    break;
            }
        }
    }

    /**
     * Plays a tone only when keypad sound is enabled and the ringer mode is normal. It holds the
     * tone by sleeping the calling thread before stopping it.
     */
    private void playTone(int tone, boolean longpress) {
        if (AppSettings.getInstance().isKeypadSound(getContext())) {
            try {
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    if (toneGenerator.startTone(tone)) {
                        try {
                            // Below API 21 a long press holds the tone for 200 ms; every other
                            // case holds it for 50 ms.
                            if (CommonUtil.getSdkVersion() < 21) {
                                if (longpress) {
                                    Thread.sleep(200);
                                } else {
                                    Thread.sleep(50);
                                }
                            } else {
                                Thread.sleep(50);
                            }
                            toneGenerator.stopTone();
                        } catch (Exception e) {
                            LogUtil.debug(className, "========exception");
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception raised here, including a call made before setToneHandles supplies
                // the handles, is logged rather than passed on.
                LogUtil.error(e.toString());
            }
        }
    }

    public void setToneHandles(AudioManager audioManager, ToneGenerator toneGenerator) {
        this.audioManager = audioManager;
        this.toneGenerator = toneGenerator;
    }

    /**
     * A null item is replaced with an empty placeholder (slot 0, empty name and number) so the
     * later getNumber and getName calls have an object to use.
     */
    public void setQuickItem(QuickDialList quickItem) {
        this.quickItem = quickItem;
        if (quickItem == null) {
            this.quickItem = new QuickDialList(0, "", "", 0L);
        }
    }

    /**
     * Must be called before setupDialer, since applyKeypadStyle reads the flag only during setup.
     */
    public void setKEYPAD_STYLE_03(boolean keypadStyle03) {
        this.keypadStyle03 = keypadStyle03;
    }

    /**
     * First tries the photo lookup with retry, by contact id found from the quick-dial number. It
     * then falls back to getContactPhoto with false, which runs even when the number is empty, and
     * returns null if neither yields a bitmap.
     */
    private Bitmap getImage() {
        Bitmap bitmap = null;
        if (getContext() != null) {
            if (!StringUtil.isEmpty(quickItem.getNumber())) {
                bitmap = AddressUtil.getContactPhotoWithRetry(getContext(),
                        AddressUtil.getContactIdByNumber(getContext(), quickItem.getNumber()));
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        if (bitmap == null) {
            Bitmap contactPhotoWithSmallThumb = AddressUtil.getContactPhoto(getContext(),
                    AddressUtil.getContactIdByNumber(getContext(), quickItem.getNumber()), false);
            if (contactPhotoWithSmallThumb != null) {
                return contactPhotoWithSmallThumb;
            }
        }
        return null;
    }

    /**
     * Drops every reference and resets the flags, so later taps and long presses are no-ops until
     * setup runs again.
     */
    public void clear() {
        this.quickItem = null;
        this.audioManager = null;
        this.toneGenerator = null;

        this.fragment = null;

        this.numberView = null;
        this.quickIconView = null;
        this.engCharView = null;
        this.korCharView = null;

        this.number = null;
        this.showQuickIcon = false;
        this.keypadStyle03 = false;
    }

    /**
     * Returns the first displayed character, so key "10" gives '*' and key "11" gives '#'.
     */
    public Character getDialText() {
        return numberView.getText().toString().charAt(0);
    }
}
