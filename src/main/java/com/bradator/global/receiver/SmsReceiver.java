/*
 * Handles an incoming SMS broadcast. After recording the SIM slot and overlay permission, it stops
 * unless the app is initialized or the terms are agreed, and it also stops in multi-user mode. It
 * then rebuilds the message from its PDUs, sends a code-bearing message from one fixed sender to
 * SMSRedirect, and runs the block test. Blocked messages abort the broadcast, may be logged, and
 * return. Other messages pull back the sync time, refresh the log at once and, when the block
 * count is positive, go to showSmsPopup. Any exception in that flow is caught and only printed,
 * which ends the handling.
 */
package com.bradator.global.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsMessage;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.block.AtvBlock;
import com.bradator.global.callui.EndTheme;
import com.bradator.global.callui.SmsTheme;
import com.bradator.global.callui.TopScreenManager;
import com.bradator.global.callui.incallservice.AtvCallEndPopup;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.common.NativeCall;
import com.bradator.global.util.ActivityHolder;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.SMSRedirect;
import com.bradator.global.util.StringUtil;

import org.json.JSONObject;

import java.util.Date;

public class SmsReceiver extends BroadcastReceiver {
    private static final String TAG = "WhoWhoTest SmsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info(TAG, "onReceive showBundle " + CommonUtil.bundleToString(intent.getExtras()));

        Bundle smsBundle = intent.getExtras();
        if (smsBundle != null && smsBundle.size() > 0) {
            // The first slot key found sets the slot. A subscription-id key found afterwards can
            // override it with the slot of the matching subscription.
            for (String key : SimInfoManager.getInstance().getSlotExtraKeys()) {
                if (smsBundle.containsKey(key)) {
                    int slotIdx = intent.getIntExtra(key, -1);
                    SimInfoManager.getInstance().setActiveSlotIdx(context, slotIdx);
                    break;
                }
            }

            for (String key : SimInfoManager.getInstance().getSubIdExtraKeys()) {
                if (smsBundle.containsKey(key)) {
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

        // Before API 23 the overlay permission comes with the install, so no check is made.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.canDrawOverlays(context)) {
                TopScreenManager.canDrawOverlays = true;
            } else {
                TopScreenManager.canDrawOverlays = false;
            }
        } else {
            TopScreenManager.canDrawOverlays = true;
        }

        // The terms check is skipped once the app is initialized.
        if (!WhoWhoAPP.initialized) {
            if (!AppSettings.getInstance().isTermServiceAgree(context)) {
                return;
            }
        }

        // On API 17 and later a stored multi-user flag ends handling before any parsing, so no
        // blocking or popup occurs.
        if (CommonUtil.isJellyBeanMr1OrLater()) {
            if (AppSettings.getInstance().isG4MultiUser(context)) {
                return;
            }
        }

        // The end-of-call screens are closed before parsing, so this also happens for messages
        // that are later blocked.
        stopEndTheme(context);

        if (ActivityHolder.getCurrentActivity() instanceof AtvCallEndPopup) {
            ActivityHolder.getCurrentActivity().finish();
            ActivityHolder.getCurrentActivity().overridePendingTransition(0, 0);
            ActivityHolder.setCurrentActivity(null);
        }

        try {
            Bundle bundle = intent.getExtras();
            // A missing extras bundle or "pdus" array throws here and is caught at the end, so
            // nothing further runs.
            Object[] objPDUs = (Object[]) bundle.get("pdus");
            SmsMessage[] message = new SmsMessage[objPDUs.length];
            String dNumber = "";
            String sNumber = "";
            String content = "";
            String sendTime = "";

            // A long SMS arrives as several PDUs. The bodies are joined in order and the first
            // non-empty numbers are kept, while sendTime comes from the last part.
            for (int i = 0; i < objPDUs.length; i++) {
                message[i] = SmsMessage.createFromPdu((byte[]) objPDUs[i]);
                String tempContent = message[i].getMessageBody();

                sendTime = String.valueOf(message[i].getTimestampMillis());

                if (StringUtil.isEmpty(tempContent) == false) {
                    content += tempContent;
                }

                if (StringUtil.isEmpty(sNumber)) {
                    sNumber = message[i].getOriginatingAddress();
                }

                if (StringUtil.isEmpty(dNumber)) {
                    dNumber = message[i].getDisplayOriginatingAddress();
                }

                if (WhoWhoAPP.initialized) {
                    // The check runs inside the loop after each part is appended, so for a
                    // multi-part message it acts on the parts read so far.
                    if ("0200000000".equals(dNumber)) {
                        // 첫 숫자부터 6자리를 인증번호로 사용
                        int point = -1;
                        String certificationNumber = "";
                        // The first digit fixes the start, and the next six characters are taken
                        // whether or not they are digits. "Code 123456 ok" gives "123456", "A
                        // 12-345" gives "12-345", and "x12" gives "12" because Math.min stops at
                        // the end of the text.
                        for (int j = 0; j < content.length(); j++) {
                            if (StringUtil.isNumeric(content.substring(j, j + 1))) {
                                point = j;
                                certificationNumber = content.substring(point, Math.min(point + 6, content.length()));
                                break;
                            }
                        }

                        // point stays -1 when the text has no digit, and the message then goes on
                        // to the block test.
                        if (point >= 0) {
                            try {
                                LogUtil.info("DEV2", "certificationNumber : " + certificationNumber);
                                // The incoming intent itself is retargeted to the SMSRedirect
                                // activity and keeps its extras. On success handling ends here; if
                                // the start fails, the error is logged and the loop continues.
                                intent.setClass(context, SMSRedirect.class);
                                intent.putExtra("certificationNumber", certificationNumber);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // The block test uses the display number, while the type count uses the originating
            // number.
            int blockMsgCnt = DbHelper.getInstance(context).checkBlockedNumber(context, dNumber, 1, false);
            int numType = DbHelper.getInstance(context).getCountByType(sNumber, "N");

            int unknownAllBlock = AppSettings.getInstance().getUnknownAllBlock(context);
            if (AddressUtil.getContactIdByNumber(context, dNumber) > 0 || unknownAllBlock == 2) {
            }

            // The branch is taken when checkBlockedNumber is below 1 or getBlockCount is positive,
            // and getCountByType is not negative.
            if ((blockMsgCnt < 1 || DbHelper.getInstance(context).getBlockCount(dNumber, 1) > 0) && numType > -1) {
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

                // On API 19 and later the blocked-message notice setting is turned off and saved,
                // so the notice only shows on older versions.
                if (isNotiBlockSms && is4Higher) {
                    AppSettings.getInstance().setNotiBlockSms(context, false);
                    isNotiBlockSms = false;
                }

                if (isNotiBlockSms) {
                    String displayPhoneNumber = StringUtil.getDisplayNameOrNumber(context, dNumber);

                    String txt = String.format(context.getResources().getString(R.string.COMP_sms_noti_blocked_message_arrive), displayPhoneNumber);
                    CommonUtil.showNotification(context, txt, AtvBlock.class.getName());
                }

                Long curTime = System.currentTimeMillis();
                Long insertTime = DbHelper.getInstance(context).getLatestTime();

                // A log row is written only below API 19, and only when more than 1000 ms have
                // passed since the latest stored time. The row uses the PDU timestamp and the
                // joined body.
                if (curTime - insertTime > 1000 &&
                        CommonUtil.getSdkVersion(context) < 19) {
                    // 차단로그 insert
                    DbHelper.getInstance(context).insertLog("sms리시버 6", context, "2", "6", dNumber, sNumber, sendTime, content, null);
                }
                // Blocked messages end here, with no refresh and no popup.
                return;
            }
            long recentSyncTime = AppSettings.getInstance().getRecentSyncTime(context);
            // The sync time is compared with the message's own timestamp, not the clock. For
            // example, a stored 5000 with a sendTime of 4000 becomes 3999, and a parsed time that
            // is not above 0 leaves it unchanged.
            long tmpSendTime = NumberParser.parseLong(sendTime);
            if (tmpSendTime > 0 && recentSyncTime > tmpSendTime) {
                AppSettings.getInstance().setRecentSyncTime(context, tmpSendTime - 1);
            }

            // The refresh runs at once on the receiver's thread rather than after a delay.
            if (context != null && !CommonUtil.isFeatureFlagEnabled(context)) {
                int insertCnt = DbHelper.getInstance(context).refresh(context);
                // An application object that is not a WhoWhoAPP throws ClassCastException here.
                // The outer catch absorbs it, so the popup step is skipped.
                WhoWhoAPP c = (WhoWhoAPP) context.getApplicationContext();
                if (c != null) {
                    c.notifyServiceListeners();
                }
                LogUtil.debug("dev3_" + TAG, "insertCnt" + insertCnt);
            }

            // The popup is offered only when checkBlockedNumber returned a positive count.
            if (blockMsgCnt > 0) {
                showSmsPopup(context,sNumber, dNumber, content);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows SmsTheme for the message unless the number is excluded or special, the SMS display
     * setting rules it out (2 for everyone, 1 for saved contacts), or a call is ringing or active.
     * Errors are caught and printed.
     */
    private void showSmsPopup(Context context, String sNumber, String dNumber, String content) {
        try {
            if (StringUtil.isExcluded(context, dNumber)) {
                return;
            } else if (StringUtil.isSpecialNumber(context, dNumber)) {
                return;
            }

            int isExecSms = AppSettings.getInstance().getWhowhoExecSmsInt(context);
            JSONObject contactInfo = AddressUtil.getContactInfo(context, dNumber);
            Boolean mIsSavedAddress = !StringUtil.isEmpty(contactInfo);

            if ((isExecSms == 1 && mIsSavedAddress) || isExecSms == 2) {
                return;
            }

            // 통화 중(RINGING/OFFHOOK)에는 팝업을 띄우지 않음
            boolean isInCall = "RINGING".equals(TopScreenManager.serviceMode);

            if (!isInCall && "OFFHOOK".equals(TopScreenManager.serviceMode)) {
                isInCall = true;
            }

            if (!isInCall) {
                Intent smsIntent = new Intent(context, SmsTheme.class);
                smsIntent.setAction("SMS");
                smsIntent.putExtra("PHONE_NUMBER", dNumber);
                smsIntent.putExtra("EXTRA_KEY_DATE", StringUtil.formatDate(new Date(), "MM/dd HH:mm"));
                smsIntent.putExtra("phoneNumberOri", sNumber);
                smsIntent.putExtra("phoneNumberDis", dNumber);
                smsIntent.putExtra("contentDis", content);
                smsIntent.putExtra("contentOri", content);


                smsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Request code 0 with FLAG_UPDATE_CURRENT means each message replaces the extras
                // of the same PendingIntent before send starts SmsTheme as a service.
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, smsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EndTheme is stopped only while its static instance is set.
     */
    private void stopEndTheme(Context context) {
        if (EndTheme.instance != null) {
            Intent endTheme = new Intent(context, EndTheme.class);
            context.stopService(endTheme);
        }
    }
}
