/*
 * Follows call state across broadcasts and decides when to show the in-call screen. State lives in
 * static fields, so it survives between receiver instances and other classes can read it.
 * onReceive prepares SIM info for new or ringing calls, then handleCallState runs in two passes.
 * The first pass updates ringing, callActive, isOutgoingCall, outgoingNumber and callStartTime
 * from the action and the EXTRA_STATE value. The second pass acts on that state. For an outgoing
 * call it starts TopScreenManager, but only within one second of PhoneListener's recorded offhook
 * time. When a call rings or is answered, it closes end-of-call screens.
 */
package com.bradator.global.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.callui.EndTheme;
import com.bradator.global.callui.SmsTheme;
import com.bradator.global.callui.TopScreenManager;
import com.bradator.global.callui.incallservice.AtvCallEndPopup;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.common.Constants;
import com.bradator.global.common.NativeCall;
import com.bradator.global.service.PhoneListener;
import com.bradator.global.util.ActivityHolder;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

public class CallReceiver extends BroadcastReceiver {

    //==============================================================================================
    // - PUBLIC
    //==============================================================================================

    public static long callStartTime = -1;
    /**
     * True for calls that went offhook without ringing first, or that began with
     * NEW_OUTGOING_CALL. A RINGING broadcast sets it false. IDLE leaves it unchanged, so it keeps
     * the last call's direction.
     */
    public static boolean isOutgoingCall = false;
    /**
     * Holds the dialed number from NEW_OUTGOING_CALL, or the state broadcast's number on an
     * outgoing OFFHOOK. IDLE does not clear it.
     */
    public static String outgoingNumber = null;

    //==============================================================================================
    // - PRIVATE
    //==============================================================================================
    private final String TAG = "WhoWhoTest CallReceiver";
    /**
     * Set by RINGING. At OFFHOOK it tells an answered incoming call from an outgoing one.
     */
    private static boolean ringing = false;
    /**
     * Becomes true only on the outgoing path. RINGING and IDLE set it false, and answering an
     * incoming call does not set it.
     */
    private static boolean callActive = false;
    /**
     * An instance field, unlike the static state above, so its value belongs only to the receiver
     * object that handled the broadcast.
     */
    private long lastEventTime = 0;

    /**
     * Because only the outgoing path sets callActive, this is false while an answered incoming
     * call is in progress.
     */
    public static boolean isCallActive() {
        return callActive;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info(TAG, "onReceive showBundle " + CommonUtil.bundleToString(intent.getExtras()));

        // SIM info is prepared before handleCallState, for a new outgoing call or a ringing one,
        // so it is ready for that call.
        if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL") ||
                TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            SimInfoManager.getInstance().init(context, false);
        }

        handleCallState(context, intent);
    }

    private void handleCallState(Context context, Intent intent) {
        // A missing native library only shows a notification; the broadcast is still handled.
        if(!NativeCall.loaded) {
            CommonUtil.showLibraryErrorNotification(context);
        }

        // From Android M on, overlay permission is granted at runtime and must be checked. Before
        // M it comes at install, so the flag is simply true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)){
                TopScreenManager.canDrawOverlays = true;
            } else {
                TopScreenManager.canDrawOverlays = false;
            }
        }else{
            TopScreenManager.canDrawOverlays = true;
        }

        // This value is used only in the log below, and stays in place when the telephony service
        // is unavailable.
        int defTeelphoneCallState = -10;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            defTeelphoneCallState = telephonyManager.getCallState();
        }

//        수신 콜 :: ACTION_PHONE_STATE_CHANGED
//        발신 콜 :: ACTION_NEW_OUTGOING_CALL
        if (intent != null) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                ringing = false;
                isOutgoingCall = true;
                callActive = true;

                outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                callStartTime = System.currentTimeMillis();

                String phoneNumber = outgoingNumber;
                LogUtil.info(TAG, "CallReceiver" + " - ACTION_NEW_OUTGOING_CALL phoneNumber " + outgoingNumber);
            }
            else if(TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                ringing = false;
                callActive = false;
            } else if(TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                ringing = true;
                isOutgoingCall = false;
                callActive = false;
            } else if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                // RINGING then OFFHOOK means an answered incoming call, so isOutgoingCall is
                // false. OFFHOOK with no RINGING before it is taken as outgoing.
                if (ringing) {
                    isOutgoingCall = false;
                } else {
                    //처음으로 OFFHOOK가 되어있음으로 Outgoing 으로 체크한다.
                    isOutgoingCall = true;

                    //발신전화의 번호를 저장한다.
                    // A number NEW_OUTGOING_CALL gave this call stays: the state broadcast that has
                    // no number must not clear it.
                    if (!callActive || StringUtil.isEmpty(outgoingNumber)) outgoingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // The start time is reset at OFFHOOK, even if NEW_OUTGOING_CALL already set
                    // it.
                    callStartTime = System.currentTimeMillis();

                    String phoneNumber = outgoingNumber;
                    callActive = true;
                }
            }
            LogUtil.info(TAG, "[TKATO_CALL] onStartCommand" +
                    " action " + intent.getAction() +
                    " mPhoneNumber " + intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER) +
                    " outgoingNumber " + outgoingNumber +
                    " state " + state +
                    " telepohonyState " + defTeelphoneCallState +
                    " isOutgoingCall " + isOutgoingCall);
        }

        // The second pass acts on the state the first pass just updated.
        if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            if(!AppSettings.getInstance().isTermServiceAgree(context)) {
                return;
            }

            // This local hides the static outgoingNumber. The dash-stripped copy is used only for
            // the own-number check; the screen below gets the static, unstripped value.
            String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

            if(!StringUtil.isEmpty(outgoingNumber) && outgoingNumber.contains("-")) {
                outgoingNumber = outgoingNumber.replace("-", "");
            }

            // 자기 자신의 번호로 거는 경우는 처리하지 않는다.
            if(context != null && !StringUtil.isEmpty(outgoingNumber) && outgoingNumber.equals(StringUtil.getOwnPhoneNumber(context))) {
                return;
            }

            LogUtil.error(TAG, "[PNOVAK_FAV]CallReceiver Not Excute : ");

            // The screen starts only if PhoneListener went offhook less than 1000 ms ago. For
            // example, offhook at 5000 and now 5400 gives 400, so it starts. startCallScreen then
            // sets the offhook time to -1, so a later broadcast for the same call finds a large
            // difference and does not start it again.
            if (System.currentTimeMillis() - PhoneListener.getOffhookTime() < 1000) {
                LogUtil.error(TAG, "Started after phoneListener!!");
                startCallScreen(context, "OUTGOING", CallReceiver.outgoingNumber);
            }
        } else {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if(TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                // A new ringing or answered call closes screens left from the previous call: both
                // theme services and an end-call popup on top.
                if(EndTheme.instance != null) {
                    context.stopService(new Intent(context, EndTheme.class));
                }
                if(SmsTheme.instance != null) {
                    context.stopService(new Intent(context, SmsTheme.class));
                }
                if(ActivityHolder.getCurrentActivity() instanceof AtvCallEndPopup) {
                    ActivityHolder.getCurrentActivity().finish();
                    // Passing zero to both transitions suppresses the closing animation.
                    ActivityHolder.getCurrentActivity().overridePendingTransition(0,0);
                    ActivityHolder.setCurrentActivity(null);
                }
            }

            if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                if(isOutgoingCall) {
                    // The same one-second window applies here, so whichever of the two broadcasts
                    // arrives first starts the screen, and the reset blocks the other.
                    if(!StringUtil.isEmpty(outgoingNumber) && (System.currentTimeMillis() - PhoneListener.getOffhookTime()) < 1000) {
                        LogUtil.error(TAG, "Started after phoneListener!!");
                        startCallScreen(context, "OUTGOING", outgoingNumber);
                    }
                }
            }

            if (TopScreenManager.phoneListener == null) {
                lastEventTime = System.currentTimeMillis();
                String phone = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // The number extra can be missing from a state broadcast; this fallback runs only
                // when no phone listener is set.
                if (phone == null) {
                    Constants.handleMissingIncomingNumber(context);
                }
            }
        }
        // The early returns for terms not agreed and dialing one's own number skip these two flag
        // updates.
        WhoWhoAPP.isReady = false;
        WhoWhoAPP.isForeground = true;
    }

    private void startCallScreen(Context context, String state, String phoneNumber) {
        // The offhook time is cleared first, so the one-second checks above cannot start the
        // screen a second time for the same offhook.
        PhoneListener.setOffhookTime(-1);
        Intent topIntent = new Intent(context, TopScreenManager.class);
        topIntent.setAction("START_TEL");
        topIntent.putExtra("STATE", state);
        topIntent.putExtra("isOutgoingCall", isOutgoingCall);
        topIntent.putExtra("phoneNumber", phoneNumber);
        topIntent.putExtra("simId", PhoneListener.getOutgoingSimId());

        // From Android O on, a background start needs startForegroundService; the platform then
        // requires the service to call startForeground soon. When the notification listener is
        // enabled, a plain startService is used instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !CommonUtil.isNotificationListenerEnabled(context)) {
            context.startForegroundService(topIntent);
        } else {
            context.startService(topIntent);
        }
    }
}
