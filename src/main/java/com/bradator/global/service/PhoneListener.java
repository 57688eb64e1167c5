/*
 * Reacts to telephony call-state changes for one SIM subscription and turns them into start
 * requests for the TopScreenManager service. onCallStateChanged keeps the previous state in
 * beforeCallState and carries the current number from RINGING through OFFHOOK to IDLE, so one
 * listener instance must see a call's states in order. isOutgoing, isAfterRing, offhookTime,
 * outgoingSimId and ignoreNextCall are static, so every listener instance (for example one per
 * SIM) shares them. On RINGING it checks the block database and may reject the call at once. On
 * OFFHOOK it works out the number, using CallReceiver as a fallback, and on IDLE it sends a final
 * screen request and clears the number.
 */
package com.bradator.global.service;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.bradator.global.R;
import com.bradator.global.atv.main.AtvIntro;
import com.bradator.global.atv.more.AtvFirstCallNoti;
import com.bradator.global.callui.TopScreenManager;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.common.PhoneNumberList;
import com.bradator.global.domain.UserAppConfigList;
import com.bradator.global.receiver.CallReceiver;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.JsonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.widget.BadgeManager;
import com.bradator.lib.api.WhoApiManager;

import java.lang.reflect.Field;

public final class PhoneListener extends PhoneStateListener {
    private final String    logTag = getClass().getSimpleName();

    private Context context;
    private String phoneNumber         = "";
    private String phoneNumberTemp     = "";
    /**
     * Starts at -10, below every TelephonyManager call-state constant, so the first IDLE event
     * falls into the "beforeCallState <= 0" filter and is dropped. Because IDLE is 0, an IDLE that
     * follows another IDLE is dropped the same way.
     */
    private int beforeCallState        = -10;
    private boolean needOpenIntro      = false;
    private int simId                  = -1;
    /**
     * Set true on OFFHOOK only when CallReceiver reports an active call, and reset to false on
     * RINGING. Every instance shares it, and other classes read it through isOutgoingCall().
     */
    private static boolean isOutgoing  = false;
    private static boolean isAfterRing = false;
    /**
     * Stamped with the current time when OFFHOOK arrives with no known number, and set to -1 once
     * a number is found. Readers can therefore tell whether an off-hook moment is still waiting
     * for its number.
     */
    private static long offhookTime    = 0;
    /**
     * simId of the listener that last handled an outgoing OFFHOOK with a known number.
     */
    private static int outgoingSimId   = -1;
    /**
     * Read again from TelephonyManager in the RINGING branch, so rejection and the ringing screen
     * go ahead only while the device still reports ringing.
     */
    boolean isRinging;


    /**
     * Static, so the user-switch receiver is registered once per process, on the application
     * context, during the first state change that gets past the terms check.
     */
    private static UserSwitchReceiver userSwitchReceiver;
    /**
     * Cleared each time a RINGING or OFFHOOK event is handled.
     */
    private static boolean ignoreNextCall    = false;
    private static DbHelper dbHelper;
    /**
     * Time of the most recent RINGING that reached the block checks.
     */
    private static long     lastStateTime    = 0;
    /**
     * Content URI of an external settings provider. The popup-call check below reads a single row
     * from it to learn whether that popup service is switched on.
     */
    public static final String SETTINGS_URI = "content://com.kt.ollehpopupcall.SettingsProvider/system?name=setting_is_use";

    public static boolean isOutgoingCall() {
        return isOutgoing;
    }

    public static long getOffhookTime() {
        return offhookTime;
    }

    public static void setOffhookTime(long offhookTime) {
        PhoneListener.offhookTime = offhookTime;
    }

    public static int getOutgoingSimId() {
        return outgoingSimId;
    }


    /**
     * Inner (non-static) class, so it can use the listener's context. On any action other than
     * USER_BACKGROUND it clears the G4 multi-user flag in AppSettings. While that flag is set,
     * onCallStateChanged drops every event.
     */
    public class UserSwitchReceiver extends BroadcastReceiver
    {
        private static final String TAG = "UserSwitchReceiver";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // On API levels below this check the broadcast has no effect at all.
            if (CommonUtil.isJellyBeanMr1OrLater())
            {
                boolean isBackground = intent.getAction().equals("android.intent.action.USER_BACKGROUND");
                boolean isForeground = intent.getAction().equals("android.intent.action.USER_FOREGROUND");

                if (isBackground)
                {
                    AppSettings.getInstance().setG4MultiUser(PhoneListener.this.context, true);
                }
                else
                {
                    AppSettings.getInstance().setG4MultiUser(PhoneListener.this.context, false);
                }

                LogUtil.debug(TAG, "[XYZ_USR]Switch received. User sent background = " + isBackground +
                        "; User sent foreground = " + isForeground + ";");

                LogUtil.debug(TAG, "[XYZ_USR]user = " + intent.getExtras().getInt("android.intent.extra.user_handle"));
            }
        }
    }

    public static boolean isIgnoreNextCall() {
        return ignoreNextCall;
    }

    public static void setIgnoreNextCall(boolean ignoreNextCall) {
        PhoneListener.ignoreNextCall = ignoreNextCall;
    }

    /**
     * paramInt is the subscription id. It is written by reflection into the superclass's private
     * mSubId field so that the base PhoneStateListener is tied to that subscription. If the field
     * cannot be set, the error is only logged and simId still records paramInt.
     */
    public PhoneListener(Context context, int paramInt) {
        try {
            Field field = getClass().getSuperclass().getDeclaredField("mSubId");
            field.setAccessible(true);
            field.set(this, paramInt);
        } catch (Exception e) {
            LogUtil.error(logTag, "Error : " + e);
        }
        this.context = context;
        this.simId = paramInt;

        LogUtil.info(logTag, "PhoneListener simId " + paramInt);
    }


    @Override
    public synchronized void onCallStateChanged(int paramInt, String paramString) {
        LogUtil.debug(logTag, "++++++++++++++++++++++");
        LogUtil.info(logTag, "PhoneListener onCallStateChanged simId " + simId + " paramString " + paramString + " paramInt " + paramInt);
        LogUtil.debug(logTag, "PhoneListener mBeforeParamInt : " + beforeCallState);
        LogUtil.debug(logTag, "PhoneListener paramInt : " + paramInt);
        LogUtil.debug(logTag, "PhoneListener paramString : " + paramString);
        LogUtil.debug(logTag, "PhoneListener mPhoneNumber : " + phoneNumber);
        LogUtil.debug(logTag, "PhoneListener mPhoneNumberTemp : " + phoneNumberTemp);
        LogUtil.info(logTag, "PhoneListener READ_PHONE_STATE permission : "
                + ((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == 0) ? "true" : "false"));
        LogUtil.debug(logTag, "++++++++++++++++++++++");

        // Without term agreement the event is dropped before beforeCallState is updated, so the
        // next accepted event is compared with the state from before.
        if(!AppSettings.getInstance().isTermServiceAgree(context)) {
            CommonUtil.stopTopScreenService(context);
            LogUtil.info(logTag, "@@@@@ Return no Term !!!");
            return;
        }
        Boolean isFirstCall = AppSettings.getInstance().isFirstCallInfo(context);
        // The direction flags are updated before any filter returns, so they change even for
        // events dropped later. Trace: RINGING sets isOutgoing false, and the OFFHOOK that follows
        // leaves it false unless CallReceiver.isCallActive() is true.
        if (paramInt == TelephonyManager.CALL_STATE_IDLE) {
            //통화 대기 상태 일때.
            isAfterRing = false;
        } else if (paramInt == TelephonyManager.CALL_STATE_RINGING) {
            //링 울릴때.
            isAfterRing = true;
            isOutgoing = false;
        } else if(CallReceiver.isCallActive()) { //call_state_offhook
            isOutgoing = true;
        }
        LogUtil.info(logTag, "paramInt " + paramInt + " isOutgoingCall " + isOutgoing + " isAfterRing " + isAfterRing);

        // Normalization here happens only in Korea. The RINGING branch normalizes phoneNumber
        // again, whatever the country.
        if (CountryUtil.getInstance().isKorea()) {
            if (!StringUtil.isEmpty(paramString)) {
                paramString = StringUtil.normalizePhoneNumber(context, paramString);
            }
        }

        // A stored replacement number, when it is not empty, takes the place of the reported
        // number for every later step, including block checks and screen requests.
        if (!StringUtil.isEmpty(AppSettings.getInstance().getChangeCallNum(context))) {
            paramString = AppSettings.getInstance().getChangeCallNum(context);
        }

        if (CommonUtil.isJellyBeanMr1OrLater()) {
            if (userSwitchReceiver == null) {
                userSwitchReceiver = new UserSwitchReceiver();
                IntentFilter localIntentFilter3 = new IntentFilter();
                localIntentFilter3.addAction("android.intent.action.USER_BACKGROUND");
                localIntentFilter3.addAction("android.intent.action.USER_FOREGROUND");
                context.getApplicationContext().registerReceiver(userSwitchReceiver, localIntentFilter3);

                LogUtil.error("jdoe_receiver", logTag + " only add UserSwitchReceiver");
            }
        }


        // Duplicate filters. Trace: with beforeCallState -10 an IDLE returns, and RINGING after
        // RINGING returns. These returns skip the final assignment, so beforeCallState keeps its
        // old value.
        if(beforeCallState <= 0 && paramInt == TelephonyManager.CALL_STATE_IDLE) {
            LogUtil.info(logTag, "@@@@@ Return IDLE and IDLE!!!");
            return;
        } else if(paramInt != TelephonyManager.CALL_STATE_IDLE && beforeCallState == paramInt) {
            LogUtil.info(logTag, "@@@@@ Return Same Param!!!");
            return;
        } else if(paramInt == TelephonyManager.CALL_STATE_OFFHOOK && beforeCallState == TelephonyManager.CALL_STATE_IDLE && isOutgoing) {
            if(!CallReceiver.isCallActive() && !SimInfoManager.getInstance().isDualSim()) {
                LogUtil.info(logTag, "@@@@@ Param is CALL_STATE_OFFHOOK!!! but return because of remove TopScreen");
                beforeCallState = paramInt;
            }
        }

        if(context != null) {
            // Events that carry the device's own number are ignored.
            if(!StringUtil.isEmpty(paramString) && paramString.equals(StringUtil.getMyNumber(context))) {
                LogUtil.info(logTag, "@@@@@ Return is my number !!! paramString " + paramString);
                return;
            }
        }

        if(CommonUtil.isJellyBeanMr1OrLater()) {
            if(AppSettings.getInstance().isG4MultiUser(context)) {
                LogUtil.info(logTag, "@@@@@ Return is isLG_G4, K_G4_MULTI_USER ");
                return;
            }
        }

        // Maps the subscription to a slot: subId1 gives 0, subId2 gives 1, and any other id falls
        // back to slot 0.
        if (SimInfoManager.getInstance().getSubId1() == simId) {
            SimInfoManager.getInstance().setActiveSlotIdx(context, 0);
        } else if (SimInfoManager.getInstance().getSubId2() == simId) {
            SimInfoManager.getInstance().setActiveSlotIdx(context, 1);
        } else {//Fail over
            SimInfoManager.getInstance().setActiveSlotIdx(context, 0);
        }

        if(paramInt == TelephonyManager.CALL_STATE_RINGING) { // 전화가 수신 되면 실행 됨.
            if(isIgnoreNextCall()) {
                setIgnoreNextCall(false);
            }
            // 여기서 blocking 처리함.
            int isMustBlocked = DbHelper.getInstance(context).checkBlockedNumber(context, paramString, 0, false);
            LogUtil.info("_xy","checkMustBlockPhoneNumber : " + isMustBlocked);

            // 즉시 차단리스트 처리
            boolean isCheckBlock = false;
            int isAllBlock = AppSettings.getInstance().getUnknownAllBlock(context);

            if(DbHelper.getInstance(context).checkBlockedNumber(context, paramString, 0, false) < 1){
                isCheckBlock = true;
            }
            LogUtil.info("_xy","checkBlock : " + isCheckBlock);

            boolean bUpdateBlockLog = false;
            int callLogInsertResult = 0;
            BadgeManager.getInstance().setCallPackage(paramString);

            // Logging runs when block-all-unknown is on and the number is not an emergency number,
            // or when the number must be blocked. Otherwise callLogInsertResult stays 0 and
            // bUpdateBlockLog stays false.
            if((isAllBlock > 0 && !CommonUtil.isEmergencyNumber(context, paramString)) || isMustBlocked < 1){
                JsonUtil.getInt(JsonUtil.parseObject(JsonUtil.getString(DbHelper.getInstance(context).getNumberInfo(paramString), "O_SCH_SPAM", "")), "TOTALCOUNT", 0);

                callLogInsertResult =  DbHelper.getInstance(context).insertCallLog(paramString, "N");
                bUpdateBlockLog = DbHelper.getInstance(context).updateBlockLog(paramString, 0);

            }

            CommonUtil.migrateSettings(context);
            lastStateTime = System.currentTimeMillis();

            // Kept on the instance so the later OFFHOOK and IDLE events of the same call can use
            // it.
            phoneNumber = paramString;

            if(!StringUtil.isEmpty(phoneNumber)) {
                phoneNumber = StringUtil.normalizePhoneNumber(context, phoneNumber);
            }
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telManager != null) {
                isRinging = TelephonyManager.CALL_STATE_RINGING == telManager.getCallState();
            }else {
                // Falls back to the event's own state when the TelephonyManager service is not
                // available.
                isRinging = TelephonyManager.CALL_STATE_RINGING == paramInt;
            }

            // 즉시 차단
            if(isRinging
                    && (((isMustBlocked < 1 || bUpdateBlockLog) && callLogInsertResult > -1) || isCheckBlock)
                    && CommonUtil.canDrawOverTop(context)
            ) {
                // Reached only while ringing, with a block decision and overlay permission. Trace:
                // with isAllBlock 1 and an unlisted number, a successful insert (0 or more) and a
                // true updateBlockLog lead to rejection.
                boolean isSuccess = ActionUtil.rejectCall(context, paramString, System.currentTimeMillis());
                LogUtil.info("_xy", "isSuccess : " + isSuccess);

                if(isSuccess) {
                    // On a successful rejection, a call that was already off-hook gets its saved
                    // number back, otherwise the number is cleared.
                    if(beforeCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                        phoneNumber = phoneNumberTemp;
                    } else {
                        phoneNumber = "";
                    }
                    // Set by hand because this return skips the assignment at the end of the
                    // method.
                    beforeCallState = paramInt;
                    CommonUtil.stopTopScreenService(context);
                    return;
                }
            }

            // 홀드 중 일 때
            if(beforeCallState == TelephonyManager.CALL_STATE_OFFHOOK)
            {
                // A second call rings during an active one: phoneNumber goes back to the first
                // call's number saved at OFFHOOK. beforeCallState is not updated, so it stays
                // OFFHOOK.
                phoneNumber = phoneNumberTemp;
                LogUtil.info(logTag, "@@@@@ Return is hold mBeforeParamInt " + beforeCallState);
                return;
            }

            // 올레팝업콜 일 때
            if(isOllehPopupCall(context)) {
                // The popup-service check is always false from Lollipop on, so this return happens
                // only on older versions.
                CommonUtil.stopTopScreenService(context);
                LogUtil.info(logTag, "@@@@@ Return is isOllehPopupcall");
                return;
            }

            // 빈전화번호 일때 (a hidden caller's number is empty)
            if(StringUtil.isEmpty(paramString) || StringUtil.isUnknownNumber(context, paramString)) {
                // Hidden or unknown caller: with overlay permission a spam-empty toast is shown.
                // Without it, a wait toast is shown and needOpenIntro makes the next IDLE open the
                // intro screen.
                if(CommonUtil.canDrawOverTop(context)) {
                    DialogHelper.showLongToast(context, context.getResources().getString(R.string.STR_spam_empty_number));
                } else {
                    DialogHelper.showLongToast(context, context.getResources().getString(R.string.wait_message));
                    needOpenIntro = true;
                }
                CommonUtil.stopTopScreenService(context);
                LogUtil.info(logTag, "@@@@@ Return is UnknownNumber");
                return;
            }

            if(isRinging) {
                // Only a ringing call that passes every filter and block step gets the statistics
                // event and the RINGING screen.
                StatUtil.getInstance().sendEvent(context, "전화 문자 수발신", "전화", "전화수신");
                startTopScreen(context, "RINGING", paramString);
            }
        } else if(paramInt == TelephonyManager.CALL_STATE_IDLE) {  // 발신/수신 시작 후 종료시 실행 됨.
            // The IDLE screen starts for numbers that must be blocked, and for other numbers
            // unless the popup service is on.
            if(DbHelper.getInstance(context).checkBlockedNumber(context, phoneNumber, 0, false) < 1) {
                startTopScreen(context, "IDLE", phoneNumber);
            }
            else if(!isOllehPopupCall(context)) {
                 startTopScreen(context, "IDLE", phoneNumber);
            }

            // The intro screen opens once, after the call ends, and only if the terms are still
            // agreed.
            if(needOpenIntro && AppSettings.getInstance().isTermServiceAgree(context)) {
                Intent intent = new Intent(context, AtvIntro.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                needOpenIntro = false;
            }
            // Cleared so that the next call's OFFHOOK does not pick up this call's number.
            phoneNumber = "";
        } else if(paramInt == TelephonyManager.CALL_STATE_OFFHOOK) {
            LogUtil.info(logTag, "CALL_STATE_OFFHOOK : mPhoneNumber " + phoneNumber + " CallReceiver.outgoingNumber " + CallReceiver.outgoingNumber + " isOutgoingCall " + isOutgoing + " simId " + simId);
            if(isIgnoreNextCall()) {
                setIgnoreNextCall(false);
            }
            // Saves the number known before this OFFHOOK, for example from RINGING. The RINGING
            // branch restores it when a second call rings during this one.
            phoneNumberTemp = phoneNumber;
            try {
            if(StringUtil.isEmpty(phoneNumber)) {
                phoneNumber = paramString;
            }
            // CallReceiver's outgoing number is used only if its callStartTime is less than 1000
            // ms ago. Started 400 ms ago, it is used; started 1500 ms ago, the number stays empty.
            if(StringUtil.isEmpty(phoneNumber) && (System.currentTimeMillis() - CallReceiver.callStartTime < 1000)) {
                phoneNumber = CallReceiver.outgoingNumber;
            }

            if(StringUtil.isEmpty(phoneNumber)) {
                LogUtil.error(logTag, "Started before CallReceiver!!");
                // No number yet: the off-hook time is stamped and no screen is requested.
                offhookTime = System.currentTimeMillis();
            } else {
                offhookTime = -1;
                if(isOutgoing) {
                    // Recorded only for outgoing calls with a known number, just before the
                    // OUTGOING screen request.
                    outgoingSimId = simId;
                    startTopScreen(context, "OUTGOING", phoneNumber);
                } else {
                    startTopScreen(context, "OFFHOOK", phoneNumber);
                }
            }
            } catch (Exception e) {
                LogUtil.error(logTag, "firebase fix");
                LogUtil.logException(e);
            }

        } else {
            LogUtil.debug(logTag, "state --> TelephonyManager.CALL_STATE_ETC : " + phoneNumber);

        }

        // Reached only by events that pass every filter and early return above.
        beforeCallState = paramInt;
    }

    /**
     * Skipped when TopScreenManager.serviceMode already equals the requested type, or when number
     * is null. Empty numbers still pass. From API 26, when notification-listener access is off,
     * the service starts as a foreground service.
     */
    private void startTopScreen(Context context, String type, String number) {
        if (!TopScreenManager.serviceMode.equals(type) &&
                null != number) {
            Intent intent = new Intent(context, TopScreenManager.class);
            intent.setAction("START_TEL");
            intent.putExtra("STATE", type);
            intent.putExtra("simId", simId);
            intent.putExtra("isOutgoingCall", isOutgoing);
            intent.putExtra("phoneNumber", number);

            if (Build.VERSION.SDK_INT >= 26 && !CommonUtil.isNotificationListenerEnabled(context)) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    private boolean isSpecialNumber(String paramString) {
        int size = PhoneNumberList.phoneNumbers.length;
        for (int i = 0; i < size; i++) {
            if(StringUtil.isEmpty(PhoneNumberList.phoneNumbers[i])) {
                return false;
            }

            if(PhoneNumberList.phoneNumbers[i].replaceAll("-", "").equals(paramString)) {
                return true;
            }
        }

        return false;
    }

    private void showFirstCallNoti(Context context) {
        Intent intent = new Intent(context, AtvFirstCallNoti.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    private boolean blockCall(final Context ctx, String packageName) {
        boolean isSuccess =  CommonUtil.endCall2(ctx);

        if(isSuccess) {
            int notiSpamCount = AppSettings.getInstance().getNotificationRejectedCall(ctx);
            AppSettings.getInstance().setNotificationRejectedCall(ctx, (++notiSpamCount));
            CommonUtil.stopTopScreenService(context);
        } else {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showLongToast(ctx, ctx.getResources().getString(R.string.TOAST_block_failed));
                }
            });

            // fail report
            UserAppConfigList vo = new UserAppConfigList("ANL", "", "", "", "", "END", "NOT");
            WhoApiManager api = new WhoApiManager();
            api.sendUserAppConfig(ctx, vo, null);

            setIgnoreNextCall(true);
        }

        return isSuccess;
    }

    /**
     * Returns false on Lollipop and later without querying. Otherwise it returns true only when
     * the provider gives back exactly one row whose first column is "1". A null cursor or any
     * exception gives false, and the cursor is closed in finally.
     */
    private Boolean isOllehPopupCall(Context context) {
        Boolean bResult = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return bResult;
        }
        Uri CONTENT_URI = Uri.parse(SETTINGS_URI);
        ContentResolver cr = context.getContentResolver();
        Cursor mCursor = cr.query(CONTENT_URI, null, null, null, null);
        try {
            if (mCursor != null && mCursor.moveToFirst() && mCursor.getCount() == 1) {
                String value = mCursor.getString(0);
                if (value != null) {
                    if (value.equals("1")) {
                        bResult = true;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return bResult;
    }

    private void sendSms(String number, String str) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(number, null, str, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
