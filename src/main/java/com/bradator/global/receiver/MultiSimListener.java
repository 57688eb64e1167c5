/*
 * Listens to call state for one SIM subscription and, once a state shows which slot a call belongs
 * to, records that slot with SimInfoManager and calls the Callback. onCallStateChanged then keeps
 * listening or unregisters itself from TelephonyManager, depending on the static isEnabled mode
 * and whether the device has two SIMs.
 */
package com.bradator.global.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.util.LogUtil;

import java.lang.reflect.Field;

public class MultiSimListener extends PhoneStateListener {

    private final String TAG = "MultiSimListener";

    private Field field;
    private int subId = -1;
    /**
     * Static, so every instance reads the oreoCheck value given to the most recently constructed
     * listener.
     */
    public static boolean isEnabled = false;
    Callback contactObserver;

    interface Callback {
        public void onComplete();
    }


    private Context context;

    public MultiSimListener(Context context, int subscription, boolean oreoCheck, Callback callback){
        this.context = context;
        isEnabled = oreoCheck;
        this.contactObserver = callback;

        // Binds this listener to the given subscription through the private mSubId; on failure
        // there is only a log, and subId still holds the subscription.
        this.subId = subscription;
        Class superclazz = getClass().getSuperclass();
        try {
            field = superclazz.getDeclaredField("mSubId");
            field.setAccessible(true);
            field.set(this, subscription);
        } catch (Exception e) {
            LogUtil.error(TAG, "Error : " + e);
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // In this mode only the off-hook state acts: it stores subId as the active slot, notifies
        // the callback and stops listening, while ringing and idle are ignored.
        if(isEnabled){
            if(state == TelephonyManager.CALL_STATE_OFFHOOK){
                SimInfoManager.getInstance().setActiveSlotIdx(context, subId);
                if (contactObserver != null) {
                    contactObserver.onComplete();
                }
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }else{
            // In the case of dual-sim
            if (SimInfoManager.getInstance().isDualSim()) {
                // A ringing call with a non-empty number claims the active slot for this
                // subscription and stays registered, so later states of the same call still
                // arrive.
                if (state == TelephonyManager.CALL_STATE_RINGING && !TextUtils.isEmpty(incomingNumber)) {
                    SimInfoManager.getInstance().setActiveSlotIdx(context, subId);
                    if (contactObserver != null) {
                        contactObserver.onComplete();
                    }
                    return;
                } else if (state != TelephonyManager.CALL_STATE_RINGING &&
                        subId == SimInfoManager.getInstance().getActiveSlotIdx(context)) {
                    if (contactObserver != null) {
                        contactObserver.onComplete();
                    }
                    return;
                }
            } else if(contactObserver != null) {
                contactObserver.onComplete();
            }

            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
        }
    }
}
