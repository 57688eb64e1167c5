/*
 * Builds the caller-ID settings list and turns each tap or switch flip into a change. The
 * constructor builds the top-level rows and their summaries from AppSettings. onItemClicked and
 * onSwitchChanged find the tapped row by its description string, or by position for the two SMS
 * rows, and open a choice dialog or another screen. Each dialog writes the choice to AppSettings,
 * updates the row title (mostly through buildSummary, which reads the settings back) and reports
 * the choice through WhoApiManager. The voice-guide rows come from loadSubItems, and whether they
 * can be tapped follows the voice-guide enabled flag.
 */
package com.bradator.global.atv.more.callersetting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.more.BannerState;
import com.bradator.global.atv.more.SettingListAdapter;
import com.bradator.global.atv.more.AtvSetTopScreenPosition;
import com.bradator.global.atv.more.AtvVoicePopup;
import com.bradator.global.domain.UserAppConfigList;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;

import java.util.ArrayList;

/**
 * Each row is a BannerState whose description doubles as the key that every dispatch method
 * compares against, so changing a string resource changes which branch handles a row.
 */
public class CallerSettingAdapter extends SettingListAdapter {

    /**
     * Top-level rows in display order, filled by the constructor before setItems hands them to the
     * base adapter.
     */
    ArrayList<BannerState> items = new ArrayList<>();
    /**
     * Shared by every choice dialog for reporting. The voice-guide switch-off path builds its own
     * WhoApiManager instead.
     */
    private WhoApiManager configRequester = new WhoApiManager();

    protected CallerSettingAdapter(Activity activity) {
        super(activity);
        // First block: call pop-up rows whose summaries come from buildSummary cases 0 (incoming),
        // 4 (outgoing), 10 (after a received call) and 11 (after a missed call). Only the first
        // row of each block carries a label.
        BannerState b = new BannerState();
        b.setLabel(getString(R.string.STR_set_call_popup));
        b.setDescription(getString(R.string.MENU_theme_run));
        b.setIndex(0);
        b.setTitle(buildSummary(0));
        items.add(b);

        b = new BannerState();
        b.setDescription(getString(R.string.MENU_when_call));
        b.setIndex(0);
        b.setTitle(buildSummary(4));
        items.add(b);

        b = new BannerState();
        b.setDescription(getString(R.string.MENU_when_end));
        b.setIndex(0);
        b.setTitle(buildSummary(10));
        items.add(b);

        b = new BannerState();
        b.setDescription(getString(R.string.MENU_when_miss));
        b.setIndex(0);
        b.setTitle(buildSummary(11));
        items.add(b);

        // The position row has no summary title, because tapping it opens a separate screen rather
        // than a choice dialog.
        b = new BannerState();
        b.setDescription(getString(R.string.MENU_theme_position));
        b.setIndex(0);
        items.add(b);

        b = new BannerState();
        b.setLabel(getString(R.string.MENU_set_sms_noti));
        b.setDescription(getString(R.string.MENU_theme_run_sms));
        b.setIndex(0);
        b.setTitle(buildSummary(2));
        // Positions 3 and 4 let onItemClicked fetch these two SMS rows with findItemByPosition
        // instead of findItem.
        b.setPosition(3);
        items.add(b);

        b = new BannerState();
        b.setDescription(getString(R.string.MENU_theme_time_sms));
        b.setIndex(0);
        b.setTitle(buildSummary(3));
        b.setPosition(4);
        items.add(b);

        b = new BannerState();
        b.setDescription(getString(R.string.MENU_msg_preview));
        // Index-1 rows carry a selected state, read here once from AppSettings.
        b.setIndex(1);
        b.setSelected(AppSettings.getInstance().isShowSms(activity));
        items.add(b);

        b = new BannerState();
        b.setDescription(getString(R.string.STR_alyac_setting));
        b.setIndex(1);
        b.setSelected(AppSettings.getInstance().isAlyacSettingValue(activity));
        items.add(b);

        b = new BannerState();
        b.setLabel(getString(R.string.MENU_convenience_function));
        b.setDescription(getString(R.string.STR_MENU_voice_guide));
        // This description is the key that loadSubItems matches to build the three voice-guide
        // sub-rows.
        b.setIndex(2);
        items.add(b);

        b = new BannerState();
        // Version row: onItemClicked either shows a toast or sends the user to the market.
        b.setLabel("untitle");
        b.setDescription(getString(R.string.STR_versioncode));
        b.setIndex(0);
        items.add(b);

        this.setItems(items, 0, -1);
    }

    @Override
    public void onViewAttached(View view) {
    }

    @Override
    public void onViewDetached(View view) {
    }

    @Override
    public void onSwitchChanged(int position, String title, SwitchCompat switchView) {

        if (title.equals(getString(R.string.MENU_theme_run_sms))) {
            int themeStat = 0;

            // Switch on stores 0 and off stores 2, the values buildSummary case 2 maps to
            // callTitleDescs[0] and [2]. The value 1 is only ever stored by showSmsNotiDialog.
            if (!switchView.isChecked()) {
                themeStat = 2;
            } else {
                themeStat = 0;
            }
            AppSettings.getInstance().setWhowhoExecSmsInt(activity, themeStat);

        } else if (title.equals(getString(R.string.MENU_msg_preview))) {
            AppSettings.getInstance().setShowSms(activity, switchView.isChecked());

        } else if (title.equals(getString(R.string.STR_alyac_setting))) {
            updateAlyacSetting(switchView);

        } else if (title.equals(getString(R.string.STR_voice_guide))) {
            // Turning the switch on does not enable the guide here: the switch is put back to off
            // and AtvVoicePopup is started for a result. The cast throws unless activity is an
            // AtvCallerSettingBase.
            if (switchView.isChecked()) {
                switchView.setChecked(false);
                Intent intent = new Intent(activity, AtvVoicePopup.class);
                ((AtvCallerSettingBase) activity).startActivityForResult(intent, AtvCallerSettingBase.REQUEST_VOICE_GUIDE);
            } else {
                // The flag is cleared first, so the two sub-rows read back false and become
                // unclickable. onItemClicked checks that before opening their dialogs.
                AppSettings.getInstance().setEnableVoiceGuide(activity, false);
                CallerSettingAdapter.this.findItem(getString(R.string.STR_voice_guide_target)).setClickable(AppSettings.getInstance().isEnableVoiceGuide(activity));
                CallerSettingAdapter.this.findItem(getString(R.string.STR_voice_guide_repeat)).setClickable(AppSettings.getInstance().isEnableVoiceGuide(activity));


                final UserAppConfigList config =
                        new UserAppConfigList("MEN", "GES"
                                , "VON", "", "",
                                "VON", "OFF");
                // Refreshes before sending the request, so the disabled sub-rows show at once
                // whatever the request does.
                notifyDataSetChanged();
                new WhoApiManager().sendUserAppConfig(activity, config, new ResultCallback() {
                    @Override
                    public void onNext(int requestCode, Object data) {

                    }

                    @Override
                    public void onError(int requestCode, Throwable throwable) {

                    }

                    @Override
                    public void onComplete(int type) {
                        // Only completion type 4 shows a toast, and only while toasts are enabled.
                        // onNext and onError do nothing.
                        if (type == 4) {
                            if (AppSettings.getInstance().isToastEnable(activity))
                                DialogHelper.showShortToast(activity, config.getString());
                        }
                    }

                    @Override
                    public String getCallerName() {
                        return null;
                    }
                });
            }
        }
    }

    @Override
    public void onItemClicked(int position, String title, TextView descView) {
        if (title.equals(getString(R.string.MENU_theme_run))) {
            showThemeRunDialog(findItem(title), descView);
        } else if (title.equals(getString(R.string.MENU_when_call))) {
            showWhenCallDialog(findItem(title), descView);
        } else if (title.equals(getString(R.string.MENU_when_end))) {
            showWhenEndDialog(findItem(title), descView);
        } else if (title.equals(getString(R.string.MENU_when_miss))) {
            showWhenEndDialog(findItem(title), descView);
        } else if (title.equals(getString(R.string.MENU_theme_position))) {
            Intent intent = new Intent(activity, AtvSetTopScreenPosition.class);
            activity.startActivity(intent);
        } else if (title.equals(getString(R.string.MENU_theme_run_sms))) {
            // The SMS rows are looked up by the positions set in the constructor, not by title.
            showSmsNotiDialog(findItemByPosition(3), descView);
        } else if (title.equals(getString(R.string.MENU_theme_time_sms))) {
            showTimeSmsDialog(findItemByPosition(4), descView);
        } else if (title.equals(getString(R.string.STR_incall_setting_reject_msg_title))) {
            Intent intent = new Intent(activity, AtvRejectMessageSetting.class);
            activity.startActivity(intent);
        } else if (title.equals(getString(R.string.STR_voice_guide_target))) {
            // The target and repeat dialogs open only while their row is clickable, that is, while
            // the voice guide is enabled.
            if (findItem(title).isClickable()) {
                showVoiceTargetDialog(findItem(title), descView);
            }
        } else if (title.equals(getString(R.string.STR_voice_guide_repeat))) {
            if (findItem(title).isClickable()) {
                showVoiceRepeatDialog(findItem(title), descView);
            }
        } else if (title.equals(getString(R.string.STR_versioncode))) {
            // When the app is the latest version only a toast is shown. Otherwise openUrl launches
            // the market link and also finishes the activity.
            boolean isLatest = CommonUtil.isLatestVersion(activity.getApplicationContext());
            if (isLatest)
                DialogHelper.showShortToast(activity, getString(R.string.STR_new_ver_btn));
            else {
                openUrl(AppSettings.getInstance().getMarketUrl(activity));
            }
        }
    }

    @Override
    public void onItemAction(int position, String title) {
    }

    @Override
    public ArrayList<BannerState> loadSubItems(String title) {
        ArrayList<BannerState> subItem = new ArrayList<>();

        if (title.equals(getString(R.string.STR_MENU_voice_guide))) {
            BannerState item = new BannerState();
            item.setDescription(getString(R.string.STR_voice_guide));
            item.setIndex(4097);
            item.setSelected(AppSettings.getInstance().isEnableVoiceGuide(activity));
            subItem.add(item);

            item = new BannerState();
            item.setDescription(getString(R.string.STR_voice_guide_target));
            item.setIndex(4096);
            int target = AppSettings.getInstance().getVoiceGuideTarget(activity);
            // The stored target is 0-based and indexes STR_voice_target directly. For example, a
            // stored 1 selects the second entry.
            item.setTitle(activity.getResources().getStringArray(R.array.STR_voice_target)[target]);
            item.setClickable(AppSettings.getInstance().isEnableVoiceGuide(activity));
            subItem.add(item);

            item = new BannerState();
            item.setDescription(getString(R.string.STR_voice_guide_repeat));
            item.setIndex(4096);
            int repeat = AppSettings.getInstance().getVoiceGuideRepeat(activity);
            // The repeat value is stored 1-based, because showVoiceRepeatDialog writes the button
            // index, so it is shifted down here. For example, a stored 2 selects
            // STR_voice_repeat[1].
            item.setTitle(activity.getResources().getStringArray(R.array.STR_voice_repeat)[repeat - 1]);
            item.setClickable(AppSettings.getInstance().isEnableVoiceGuide(activity));
            subItem.add(item);
        }

        return subItem;
    }

    @Override
    public String buildSummary(int pos) {
        String title = "";
        boolean notiContactCall = AppSettings.getInstance().isNotiContactCall(activity);
        boolean notUse = AppSettings.getInstance().isCallThemeNotUse(activity);
        int callThemeOutNotUse = AppSettings.getInstance().getCallThemeOutNotUse(activity);
        int callTheme = AppSettings.getInstance().getCallThemeTime(activity);

        int whoExecSmsInt = AppSettings.getInstance().getWhowhoExecSmsInt(activity);
        int smsTheme = AppSettings.getInstance().getMsgThemeTime(activity);

        boolean closeInContact = AppSettings.getInstance().isWhowhoCloseInContact(activity);
        boolean executeNotInContact = AppSettings.getInstance().isWhowhoExecNotInContact(activity);

        boolean closeNonReceive = AppSettings.getInstance().isWhowhoCloseNonReceive(activity);
        boolean closeNonReceiveNoneContact = AppSettings.getInstance().isWhowhoCloseNonReceiveNonContact(activity);

        String[] callTitleDescs = {getString(R.string.COMP_sms_menu1), getString(R.string.COMP_sms_menu2), getString(R.string.COMP_sms_menu3)};
        String[] messageTitleSituation = {getString(R.string.COMP_sms_menu1), getString(R.string.COMP_sms_menu2), getString(R.string.COMP_sms_menu2_1), getString(R.string.COMP_sms_menu3)};
        String[] callTime = activity.getResources().getStringArray(R.array.COMP_call_theme_time);
        String[] smsTime = activity.getResources().getStringArray(R.array.COMP_sms_theme_time);
        switch (pos) {
            case 0:

                // When notUse is false the pop-up is off, giving the third entry. Otherwise the
                // contact flag picks between the first and second entries, matching the button
                // order in showThemeRunDialog.
                if (!notUse) {
                    title = callTitleDescs[2];
                } else {
                    if (!notiContactCall) {
                        title = callTitleDescs[0];
                    } else {
                        title = callTitleDescs[1];
                    }
                }
                break;
            case 1:
                // Maps stored seconds to array slots: 7 gives 1, 10 gives 2, 20 gives 3 and 999
                // gives 0. Any other value leaves the title empty.
                if (callTheme == 7) {
                    title = callTime[1];
                } else if (callTheme == 10) {
                    title = callTime[2];
                } else if (callTheme == 20) {
                    title = callTime[3];
                } else if (callTheme == 999) {
                    title = callTime[0];
                }
                break;
            case 2:
                if (whoExecSmsInt == 0)
                    title = callTitleDescs[0];
                else if (whoExecSmsInt == 1)
                    title = callTitleDescs[1];
                else if (whoExecSmsInt == 2)
                    title = callTitleDescs[2];
                break;
            case 3:
                // Maps stored seconds to slots: 5 gives 1, 10 gives 2, 20 gives 3 and 999 gives 0.
                // These are the values showTimeSmsDialog stores.
                if (smsTheme == 5) {
                    title = smsTime[1];
                } else if (smsTheme == 10) {
                    title = smsTime[2];
                } else if (smsTheme == 20) {
                    title = smsTime[3];
                } else if (smsTheme == 999) {
                    title = smsTime[0];
                }
                break;
            case 4:

                // Any value other than 0 or 1 falls through to the third entry.
                if (callThemeOutNotUse == 0) {
                    title = callTitleDescs[0];
                } else if (callThemeOutNotUse == 1) {
                    title = callTitleDescs[1];
                } else {
                    title = callTitleDescs[2];
                }
                break;
            case 10:
                // The four flag combinations map to four entries. For example, closeInContact
                // false with executeNotInContact true gives messageTitleSituation[1].
                if (closeInContact && executeNotInContact) {
                    title = messageTitleSituation[0];
                } else if (!closeInContact && executeNotInContact) {
                    title = messageTitleSituation[1];
                } else if (closeInContact && !executeNotInContact) {
                    title = messageTitleSituation[2];
                } else if (!closeInContact && !executeNotInContact) {
                    title = messageTitleSituation[3];
                }
                break;
            case 11:
                if (closeNonReceive && closeNonReceiveNoneContact) {
                    title = messageTitleSituation[0];
                } else if (!closeNonReceive && closeNonReceiveNoneContact) {
                    title = messageTitleSituation[1];
                } else if (closeNonReceive && !closeNonReceiveNoneContact) {
                    title = messageTitleSituation[2];
                } else if (!closeNonReceive && !closeNonReceiveNoneContact) {
                    title = messageTitleSituation[3];
                }
                break;
        }
        return title;
    }

    // Incoming calls: 1 all numbers, 2 numbers not in contacts, 3 off (buildSummary case 0).
    public void showThemeRunDialog(final BannerState item, final TextView view) {
        DialogHelper helper = new DialogHelper();
        helper.createSmsMenuDialog(activity).create().show();
        helper.setButtonListener(new DialogHelper.ButtonListener() {
            @Override
            public void onButtonClick(DialogInterface dialog, int index) {
                // Buttons are 1-based, and anything outside 1..3 is ignored. For example, index 2
                // stores notUse true and notiContactCall true, so buildSummary(0) gives
                // callTitleDescs[1]. Index 3 stores notUse false and leaves the contact flag
                // untouched.
                if (index < 1 || index > 3) return;
                AppSettings.getInstance().setCallThemeNotUse(activity, index != 3);
                if (index != 3) AppSettings.getInstance().setNotiContactCall(activity, index == 2);
                // Settings must be written before this call, because buildSummary reads them back
                // from AppSettings.
                item.setTitle(buildSummary(0));
                // The reported code is picked with index - 1, in the same order as the buttons.
                // The callback is null, so the result is not observed.
                configRequester.sendUserAppConfig(activity, new UserAppConfigList("MEN", "CAS", "CAU", "RCA", "",
                        "RCA", new String[]{"ALL", "NKN", "OFF"}[index - 1]), null);
                notifyDataSetChanged();
            }
        });
    }

    // Outgoing calls: 1 all, 2 not in contacts, 3 off, stored as 0 to 2 (buildSummary case 4).
    public void showWhenCallDialog(final BannerState item, final TextView view) {
        DialogHelper helper = new DialogHelper();
        helper.createSmsMenuDialog(activity).create().show();
        helper.setButtonListener(new DialogHelper.ButtonListener() {
            @Override
            public void onButtonClick(DialogInterface dialog, int index) {
                if (index < 1 || index > 3) return;
                // Stores index - 1. For example, button 1 stores 0, which buildSummary case 4
                // shows as callTitleDescs[0].
                AppSettings.getInstance().setCallThemeOutNotUse(activity, index - 1);
                item.setTitle(buildSummary(4));
                configRequester.sendUserAppConfig(activity, new UserAppConfigList("MEN", "CAS", "CAU", "OCA", "",
                        "OCA", new String[]{"ALL", "NKN", "OFF"}[index - 1]), null);
                notifyDataSetChanged();
            }
        });
    }

    // After a received (MENU_when_end) or missed (MENU_when_miss) call: the four choices set the
    // two flags as buildSummary case 10/11 reads them: both, second only, first only, neither.
    public void showWhenEndDialog(final BannerState item, final TextView view) {
        // Received and missed calls both arrive here, so the item description decides which pair
        // of flags is written.
        final boolean missed = getString(R.string.MENU_when_miss).equals(item.getDescription());
        DialogHelper helper = new DialogHelper();
        helper.createSmsOptionsDialog(activity, true).create().show();
        helper.setButtonListener(new DialogHelper.ButtonListener() {
            @Override
            public void onButtonClick(DialogInterface dialog, int index) {
                if (index < 1 || index > 4) return;
                // For example, index 3 gives first true and second false, which buildSummary shows
                // as messageTitleSituation[2]. The reported code array follows the same order.
                boolean first = index == 1 || index == 3;
                boolean second = index == 1 || index == 2;
                if (missed) {
                    AppSettings.getInstance().setWhowhoCloseNonReceive(activity, first);
                    AppSettings.getInstance().setWhowhoCloseNonReceiveNonContact(activity, second);
                } else {
                    AppSettings.getInstance().setWhowhoCloseInContact(activity, first);
                    AppSettings.getInstance().setWhowhoExecNotInContact(activity, second);
                }
                // Refreshes the title from the flags just stored, using case 11 for missed calls
                // and 10 otherwise.
                item.setTitle(buildSummary(missed ? 11 : 10));
                String code = missed ? "MCA" : "ACA";
                configRequester.sendUserAppConfig(activity, new UserAppConfigList("MEN", "CAS", "CAU", code, "",
                        code, new String[]{"ALL", "NKN", "CON", "OFF"}[index - 1]), null);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Buttons 1..3 store 0..2, the values buildSummary case 2 reads. The title is set straight
     * from the array rather than through buildSummary. Any other index stores nothing but still
     * refreshes.
     */
    public void showSmsNotiDialog(final BannerState item, final TextView view) {
        DialogHelper helper = new DialogHelper();
        helper.createSmsMenuDialog(activity).create().show();

        helper.setButtonListener(new DialogHelper.ButtonListener() {
            @Override
            public void onButtonClick(DialogInterface dialog, int index) {
                String[] callTitleDescs = {getString(R.string.COMP_sms_menu1), getString(R.string.COMP_sms_menu2), getString(R.string.COMP_sms_menu3)};
                if (index == 1) {
                    AppSettings.getInstance().setWhowhoExecSmsInt(activity, 0);
                    item.setTitle(callTitleDescs[0]);
                    configRequester.sendUserAppConfig(activity, new UserAppConfigList("MEN", "GES"
                            , "MAP", "", "",
                            "MAP", "ALL"), null);
                } else if (index == 2) {
                    AppSettings.getInstance().setWhowhoExecSmsInt(activity, 1);
                    item.setTitle(callTitleDescs[1]);
                    configRequester.sendUserAppConfig(activity, new UserAppConfigList("MEN", "GES"
                            , "MAP", "", "",
                            "MAP", "NKN"), null);
                } else if (index == 3) {
                    AppSettings.getInstance().setWhowhoExecSmsInt(activity, 2);
                    item.setTitle(callTitleDescs[2]);
                    configRequester.sendUserAppConfig(activity, new UserAppConfigList("MEN", "GES"
                            , "MAP", "", "",
                            "MAP", "OFF"), null);
                }
                notifyDataSetChanged();

            }
        });
    }

    public void showTimeSmsDialog(final BannerState item, TextView view) {
        DialogHelper helper = new DialogHelper();
        // Maps button index to stored seconds: 1 stores 999, 2 stores 5, 3 stores 10 and 4 stores
        // 20. buildSummary case 3 maps these back to the same smsTime slot used here.
        helper.createCallThemeTimeDialog(activity, 1).create().show();

        helper.setButtonListener(new DialogHelper.ButtonListener() {
            @Override
            public void onButtonClick(DialogInterface dialog, int index) {
                String[] smsTime = activity.getResources().getStringArray(R.array.COMP_sms_theme_time);
                if (index == 1) {
                    AppSettings.getInstance().setMsgThemeTime(activity, 999);
                    item.setTitle(smsTime[0]);
                    configRequester.sendUserAppConfig(activity, new UserAppConfigList("MEN", "MAS"
                            , "MAT", "", "",
                            "MAT", "0"), null);
                } else if (index == 2) {
                    AppSettings.getInstance().setMsgThemeTime(activity, 5);
                    item.setTitle(smsTime[1]);
                    configRequester.sendUserAppConfig(activity, new UserAppConfigList("MEN", "MAS"
                            , "MAT", "", "",
                            "MAT", "5S"), null);
                } else if (index == 3) {
                    AppSettings.getInstance().setMsgThemeTime(activity, 10);
                    item.setTitle(smsTime[2]);
                    configRequester.sendUserAppConfig(activity, new UserAppConfigList("MEN", "MAS"
                            , "MAT", "", "",
                            "MAT", "10S"), null);
                } else if (index == 4) {
                    AppSettings.getInstance().setMsgThemeTime(activity, 20);
                    item.setTitle(smsTime[3]);
                    configRequester.sendUserAppConfig(activity, new UserAppConfigList("MEN", "MAS"
                            , "MAT", "", "",
                            "MAT", "20S"), null);
                }
                notifyDataSetChanged();
            }
        });
    }

    private void showVoiceTargetDialog(final BannerState item, TextView view) {
        DialogHelper helper = new DialogHelper();
        helper.createVoiceOptionsDialog(activity, 0).create().show();
        helper.setButtonListener(new DialogHelper.ButtonListener() {
            @Override
            public void onButtonClick(DialogInterface dialog, int index) {
                // The target is stored 0-based (index - 1), which loadSubItems uses as an array
                // index. Unlike the other dialogs, nothing is reported to the server.
                String[] targetLists = activity.getResources().getStringArray(R.array.STR_voice_target);
                if (index == 1) {
                    AppSettings.getInstance().setVoiceGuideTarget(activity, 0);
                    item.setTitle(targetLists[0]);
                } else if (index == 2) {
                    AppSettings.getInstance().setVoiceGuideTarget(activity, 1);
                    item.setTitle(targetLists[1]);
                } else if (index == 3) {
                    AppSettings.getInstance().setVoiceGuideTarget(activity, 2);
                    item.setTitle(targetLists[2]);
                }
                notifyDataSetChanged();
            }
        });
    }

    private void showVoiceRepeatDialog(final BannerState item, TextView view) {
        DialogHelper helper = new DialogHelper();
        helper.createVoiceOptionsDialog(activity, 1).create().show();
        helper.setButtonListener(new DialogHelper.ButtonListener() {
            @Override
            public void onButtonClick(DialogInterface dialog, int index) {
                String[] repeatLists = activity.getResources().getStringArray(R.array.STR_voice_repeat);
                if (index == 1) {
                    // The repeat value is stored as the 1-based button index itself, and
                    // loadSubItems subtracts one when reading it.
                    AppSettings.getInstance().setVoiceGuideRepeat(activity, index);
                    item.setTitle(repeatLists[0]);
                } else if (index == 2) {
                    AppSettings.getInstance().setVoiceGuideRepeat(activity, index);
                    item.setTitle(repeatLists[1]);
                } else if (index == 3) {
                    AppSettings.getInstance().setVoiceGuideRepeat(activity, index);
                    item.setTitle(repeatLists[2]);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * With a switch, writes its checked state. With null, reloads the row's selection from
     * AppSettings and refreshes the list instead. onSwitchChanged always passes the switch.
     */
    private void updateAlyacSetting(SwitchCompat view) {
        if (view == null) {
            BannerState state = findItem(getString(R.string.STR_alyac_setting));
            state.setSelected(AppSettings.getInstance().isAlyacSettingValue(activity));
            notifyDataSetChanged();
        } else {
            AppSettings.getInstance().setAlyacSettingValue(activity, view.isChecked());
        }
    }

    // Opens the given URL (or the default site when empty), then closes the screen.
    private void openUrl(String marketUrl) {
        if (StringUtil.isEmpty(marketUrl)) {
            marketUrl = "https://m.mobile.example/";
        }

        // If starting the viewer throws, the error is logged and the default address is tried. The
        // finally block finishes the activity in every case, even when the fallback also throws;
        // that exception then propagates after finish.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(marketUrl));
            activity.startActivity(i);
        } catch (Exception e) {
            LogUtil.logException(e);
            String DEFAULT_URL = "https://m.mobile.example/";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(DEFAULT_URL));
            activity.startActivity(i);
        } finally {
            activity.finish();
        }
    }
}
