/*
 * Handles an incoming MMS push broadcast. It records which SIM slot the message arrived on,
 * refreshes the overlay-permission flag and, once the terms are agreed, parses the raw "data" PDU.
 * Only notification-indication PDUs go on, and their sender and subject fill the phoneNumber and
 * content fields that the rest of onReceive reads. A sender that meets the block test aborts the
 * broadcast and returns early; otherwise a call-log refresh is scheduled. Any end-of-call screens
 * are then closed, and SmsTheme may be started with the sender and subject, depending on the SMS
 * display setting and whether the sender is a saved contact.
 */
package com.bradator.global.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.block.AtvBlock;
import com.bradator.global.callui.EndTheme;
import com.bradator.global.callui.SmsTheme;
import com.bradator.global.callui.TopScreenManager;
import com.bradator.global.callui.incallservice.AtvCallEndPopup;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.common.NativeCall;
import com.bradator.global.pdu.GenericPdu;
import com.bradator.global.pdu.NotificationIndPdu;
import com.bradator.global.pdu.PduParser;
import com.bradator.global.util.ActivityHolder;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import org.json.JSONObject;

import java.util.Date;

public class MmsReceiver extends BroadcastReceiver {
    private static final String TAG = "WhoWhoTest MmsReceiver";
    /**
     * Both fields start empty and are set only from a notification-indication PDU. When the intent
     * has no "data" extra they stay empty, and the popup step further down runs with an empty
     * number and subject.
     */
    private String phoneNumber = "";
    private String content = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info(TAG, "onReceive showBundle " + CommonUtil.bundleToString(intent.getExtras()));
        Bundle mmsBundle = intent.getExtras();
        if (mmsBundle != null && mmsBundle.size() > 0) {
            // The first slot-index key present in the extras wins. If that key holds no int value,
            // -1 is stored as the slot index.
            for (String key : SimInfoManager.getInstance().getSlotExtraKeys()) {
                if (mmsBundle.containsKey(key)) {
                    int slotIdx = intent.getIntExtra(key, -1);
                    SimInfoManager.getInstance().setActiveSlotIdx(context, slotIdx);
                    break;
                }
            }

            // This loop runs after the slot-key loop, so a matching subscription id overrides the
            // slot set above. An id that matches neither known subscription leaves the earlier
            // choice in place.
            for (String key : SimInfoManager.getInstance().getSubIdExtraKeys()) {
                if (mmsBundle.containsKey(key)) {
                    int subId = intent.getIntExtra(key, -1);
                    if (subId == SimInfoManager.getInstance().getSubId1()) {
                        SimInfoManager.getInstance().setActiveSlotIdx(context, SimInfoManager.getInstance().getSlotIndex1());
                    } else if (subId == SimInfoManager.getInstance().getSubId2()) {
                        SimInfoManager.getInstance().setActiveSlotIdx(context, SimInfoManager.getInstance().getSlotIndex2());
                    }
                    break;
                }
            }
        }

        if (!NativeCall.loaded) {
            CommonUtil.showLibraryErrorNotification(context);
        }

        // Before API 23 the overlay permission is granted at install time, so the flag is set true
        // without a check.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(context)) {
                TopScreenManager.canDrawOverlays = true;
            } else {
                TopScreenManager.canDrawOverlays = false;
            }
        } else {
            TopScreenManager.canDrawOverlays = true;
        }

        // Without terms agreement the receiver stops here, so no parsing, blocking, cleanup or
        // popup happens.
        if (!AppSettings.getInstance().isTermServiceAgree(context)) {
            return;
        }


        if ((intent.getByteArrayExtra("data")) != null) {
            PduParser parser = new PduParser(intent.getByteArrayExtra("data"));
            GenericPdu pdu = parser.parse();

            // type stays 0 when parsing returns null or getMessageType throws, and 0 falls into
            // the not-matching branch below, which returns.
            int type = 0;
            if (pdu != null) {
                try {
                    type = pdu.getMessageType();

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            long cur_time = System.currentTimeMillis();
            if (type == 134) { // MESSAGE_TYPE_DELIVERY_IND
                LogUtil.debug("DEV1_MMS", "PduHeaders.MESSAGE_TYPE_DELIVERY_IND");
                return;
            } else if (type == 136) { // MESSAGE_TYPE_READ_ORIG_IND
                LogUtil.debug("DEV1_MMS", "PduHeaders.MESSAGE_TYPE_READ_ORIG_IND");
                return;
            } else if (type == 130) { // MESSAGE_TYPE_NOTIFICATION_IND
                LogUtil.debug("DEV1_MMS", "PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND");
            } else {
                LogUtil.debug("DEV1_MMS", "PduHeaders Not Matching");
                return;
            }

            // The cast is reached only for type 130, the notification-indication type.
            NotificationIndPdu notioficationIndPdu = (NotificationIndPdu) pdu;
            if (notioficationIndPdu.getFrom() != null) {
                phoneNumber = (notioficationIndPdu.getFrom().getString());
            }
            if (notioficationIndPdu.getSubject() != null) {
                content = (notioficationIndPdu.getSubject().getString());
            }

            String unitCd = "1";
            // unitCd "1" and the number type "N" are fixed codes, and the same unit value is
            // reused in getBlockCount below.
            int blockMsgCnt = DbHelper.getInstance(context).checkBlockedNumber(context, phoneNumber, 1, false);
            String addrTypeCd = "N";
            int numType = DbHelper.getInstance(context).getCountByType(phoneNumber, addrTypeCd);

            // The block branch is taken when checkBlockedNumber returns less than 1 or
            // getBlockCount is positive, and getCountByType is not negative. For example, counts
            // of 0, 0 and 0 take it, while 2, 0 and 0 skip it.
            if ((blockMsgCnt < 1 || DbHelper.getInstance(context).getBlockCount(phoneNumber, Integer.valueOf(unitCd)) > 0) && numType > -1) {
                // abortBroadcast stops lower-priority receivers only during an ordered broadcast.
                // A failure is retried once, and a second failure is only logged.
                try {
                    abortBroadcast();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        abortBroadcast();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                boolean isNotiBlockSms = AppSettings.getInstance().isNotiBlockSms(context);
                boolean is4Higher = false;
                if (CommonUtil.getSdkVersion(context) >= 19) {
                    is4Higher = true;
                }

                // On API 19 and later the blocked-message notice is switched off and the setting
                // is saved, so the notice below only appears on older versions.
                if (isNotiBlockSms && is4Higher) {
                    AppSettings.getInstance().setNotiBlockSms(context, false);
                    isNotiBlockSms = false;
                }

                if (isNotiBlockSms) {
                    String displayPhoneNumber = StringUtil.getDisplayNameOrNumber(context, phoneNumber);

                    String txt = String.format(context.getResources().getString(R.string.COMP_sms_noti_blocked_message_arrive), displayPhoneNumber);
                    CommonUtil.showNotification(context, txt, AtvBlock.class.getName());
                }

                // A log row is written only below API 19, and only if more than 1000 ms have
                // passed since the latest stored time, so a second arrival within a second adds no
                // row.
                if (cur_time - DbHelper.getInstance(context).getLatestTime() > 1000 &&
                        CommonUtil.getSdkVersion(context) < 19) {
                    // 차단로그 insert
                    if (!StringUtil.isEmpty(content) && (!content.contains("제목없음"))) {
                        DbHelper.getInstance(context).insertLog("mms리시버 6", context, "2", "6", phoneNumber, phoneNumber, String.valueOf(cur_time), content, null);
                    } else {
                        DbHelper.getInstance(context).insertLog("mms리시버 6", context, "2", "6", phoneNumber, phoneNumber, String.valueOf(cur_time), context.getResources().getString(R.string.STR_blocking_mms_number), null);
                    }
                }
                // Blocked messages return here, so no refresh, end-of-call cleanup or popup
                // follows.
                return;
            }
            long recentSyncTime = AppSettings.getInstance().getRecentSyncTime(context);
            // A stored sync time later than now is pulled back to one millisecond before now. For
            // example, a stored 5000 with now at 4000 becomes 3999.
            if (cur_time > 0 && recentSyncTime > cur_time) {
                AppSettings.getInstance().setRecentSyncTime(context, cur_time - 1);
            }
            // The Handler binds to the looper of the thread running onReceive, so the runnable
            // fires on that thread after onReceive has already returned.
            if (context != null && !CommonUtil.isFeatureFlagEnabled(context)) {
                // 8초 후 삽입 건수를 조회하고 리스너에 알림
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        int insertCnt = DbHelper.getInstance(context).refresh(context);
                        Context c = context.getApplicationContext();
                        // Listeners are notified only when the application object is a WhoWhoAPP.
                        if (c instanceof WhoWhoAPP) {
                            ((WhoWhoAPP) c).notifyServiceListeners();
                        }
                        LogUtil.debug("dev3_WhoWhoTest MmsReceiver", "insertCnt" + insertCnt);
                    }
                };

                handler.postDelayed(r, 8 * 1000);
            }
        }
        // These steps run whether or not the intent carried a "data" extra.
        stopEndTheme(context);

        clearPending(context);

        // An open end-of-call popup is closed with no exit animation, and the holder is cleared so
        // that later lookups do not see it.
        if (ActivityHolder.getCurrentActivity() instanceof AtvCallEndPopup) {
            ActivityHolder.getCurrentActivity().finish();
            ActivityHolder.getCurrentActivity().overridePendingTransition(0, 0);
            ActivityHolder.setCurrentActivity(null);
        }
        int isExecSms = AppSettings.getInstance().getWhowhoExecSmsInt(context);
        JSONObject contactInfo = AddressUtil.getContactInfo(context, phoneNumber);
        Boolean mIsSavedAddress = !StringUtil.isEmpty(contactInfo);
        computeSmsState(isExecSms, mIsSavedAddress);

        // Setting 2 suppresses the popup for everyone and setting 1 only for saved contacts. Any
        // other value shows it unless the number is excluded.
        if ((isExecSms == 1 && mIsSavedAddress) || isExecSms == 2) {
            LogUtil.debug("DEV1_MMS" , "Not EndTheme isExecSms = " + isExecSms + " mIsSavedAddress = " + mIsSavedAddress);
        } else {
            if (StringUtil.isExcluded(context, phoneNumber)) {
                return;
            }
            LogUtil.debug("DEV1_MMS" , "EndTheme isExecSms = " + isExecSms + " mIsSavedAddress = " + mIsSavedAddress);
            Intent theme = new Intent(context, SmsTheme.class);
            theme.setAction("MMS");
            theme.putExtra("PHONE_NUMBER", phoneNumber);
            theme.putExtra("EXTRA_KEY_DATE", StringUtil.formatDate(new Date(), "MM/dd HH:mm"));
            theme.putExtra("address", phoneNumber);
            theme.putExtra("contentDis", content);
            theme.putExtra("contentOri", content);

            theme.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every MMS and
            // replaces its extras with this message's. send then starts SmsTheme as a service.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, theme, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    private void clearPending(Context context) {
    }

    private void stopEndTheme(Context context) {
        // The service is stopped only while EndTheme's static instance is set.
        if (EndTheme.instance != null) {
            Intent endTheme = new Intent(context, EndTheme.class);
            context.stopService(endTheme);
        }
    }

    /**
     * Maps the setting and contact state to a case. 0 with a saved contact gives 1, 1 gives 2, 2
     * gives 3, and anything else, such as 0 for an unsaved number, gives 0.
     */
    private int computeSmsState(int isExecSms, Boolean mIsSavedAddress) {
        int CASE = 0;
        if (isExecSms == 0 && mIsSavedAddress) {
            CASE = 1;
        } else if (isExecSms == 1) {
            CASE = 2;
        } else if (isExecSms == 2) {
            CASE = 3;
        }
        return CASE;
    }
}
