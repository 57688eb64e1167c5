/*
 * Keeps one shared record of up to two active SIM subscriptions and uses it to place calls and
 * send texts on a chosen SIM. init reads the active subscriptions into paired fields (number,
 * subscription id, ICC id, name, slot, icon, carrier), sets the dual-SIM flag, and may register a
 * call-state PhoneListener per subscription. It also registers a subscription-change callback that
 * re-runs init and then notifies the application's refresh listeners. callNumber and sendSms read
 * those fields to choose the subscription, and callNumber shows a SIM picker dialog when dual SIM
 * is ready but no slot was given. release unregisters the listeners and clears the main fields
 * back to their defaults.
 */
package com.bradator.global.callui.incallservice.extras;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.service.PhoneListener;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;

import java.util.List;

/**
 * All SIM state lives in this one instance, so every caller reads whatever the most recent init or
 * release left behind.
 */
public class SimInfoManager {
    private static SimInfoManager instance = null;
    private final String TAG = "SimInfoManager";

    /**
     * In a dual-SIM call, callNumber puts the chosen subscription id under every one of these
     * keys; getSubIdExtraKeys hands out this same array.
     */
    private static final String[] SUB_ID_EXTRA_KEYS = new String[]
            {
                    "android.telephony.extra.SUBSCRIPTION_INDEX",
                    "subscription",
                    "Subscription",
                    "simId",
                    "slot_id",
                    "slotId" ,
                    "color_int_subId"
            };

    /**
     * In a dual-SIM call, callNumber puts the slot value under every one of these keys.
     */
    private static final String[] SLOT_EXTRA_KEYS = new String[]
            {
                    "com.android.phone.extra.slot",
                    "slot",
                    "simslot",
                    "sim_slot",
                    "simSlot",
                    "slotIdx",
                    "simnum",
                    "phone",
                    "com.android.phone.DialingMode",
                    "phone_type"
            };

    /**
     * In callNumber and sendSms, slot 0 selects subId1 and iccId1, and any other value selects the
     * second SIM's fields.
     */
    public final static int SIM_SLOT_FIRST = 0;
    public final static int SIM_SLOT_SECOND = 1;

    /**
     * When true, init registers no call-state listeners; it only refreshes the SIM fields.
     */
    private boolean listening = false;

    public PhoneListener slot1Listener = null;
    public PhoneListener slot2Listener = null;

    /**
     * Set only when both subId1 and subId2 are above -1 after init on API 22 or later.
     */
    private boolean dualSimReady = false;
    private String number1 = null;
    private String number2 = null;
    private String name1 = null;
    private String name2 = null;
    /**
     * A value of -1 means no subscription was found for that position.
     */
    private int subId1 = -1;
    private int subId2 = -1;
    private String iccId1 = null;
    private String iccId2 = null;
    private int slotIndex1 = 0;
    private int slotIndex2 = 0;
    private Bitmap icon1 = null;
    private Bitmap icon2 = null;
    /**
     * Starts at 1 and is replaced on API 22+ by the maximum number of active subscriptions the
     * device reports; hasMultipleSim compares against it.
     */
    private int simCount = 1;

    private String operator1 = null;
    private String operator2 = null;

    private SubscriptionManager.OnSubscriptionsChangedListener subscriptionsListener;
    private List<SubscriptionInfo> subscriptions;

    private SimInfoManager() {

    }

    /**
     * Creates the instance lazily on the first call and returns the same object on each later
     * call.
     */
    public static SimInfoManager getInstance()
    {
        if(instance == null)
        {
            instance = new SimInfoManager();
        }
        return instance;
    }

    /**
     * Synchronized so a call from the subscription-change callback cannot interleave with a call
     * from elsewhere while the fields are rewritten.
     */
    public synchronized void init(final Context context, final boolean listening) {
        this.listening = listening;
        // Captured so the subscription-change callback re-runs init and refreshAppSims on this
        // object.
        final SimInfoManager instance = this;
        if (context == null) {
            LogUtil.error(TAG, "init context is null!!");
            return;
        }

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.error(TAG, "initSimInfo Fail need READ_PHONE_STATE PERMISSION_GRANTED");
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        // Reset first so ids from an earlier run cannot make dualSimReady true or drive listener
        // registration when a SIM has since been removed.
        subId1 = -1;
        subId2 = -1;
        iccId1 = null;
        iccId2 = null;
        name1 = null;
        name2 = null;
        dualSimReady = false;
        simCount = 1;

        /* 리스너가 이미 등록되어 있으면 해제한다.
         * 조건이 되면 아래에서 다시 등록한다.
         */
        if(slot1Listener != null){
            telephonyManager.listen(slot1Listener, PhoneStateListener.LISTEN_NONE);
            slot1Listener = null;
        }

        if(slot2Listener != null){
            telephonyManager.listen(slot2Listener, PhoneStateListener.LISTEN_NONE);
            slot2Listener = null;
        }

        // SubscriptionManager and its per-subscription data need API 22; on older devices only the
        // single-line fallback further down runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);

            if (subscriptionManager != null) {
                // The callback is created and added only once, so repeated init calls do not stack
                // duplicate callbacks.
                if (subscriptionsListener == null) {
                    subscriptionsListener = new SubscriptionManager.OnSubscriptionsChangedListener() {
                        @Override
                        public void onSubscriptionsChanged() {
                            super.onSubscriptionsChanged();

                            // The permission is checked again here because it can be revoked after
                            // the callback was registered.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                LogUtil.error(TAG, "onSubscriptionsChanged Fail need READ_PHONE_STATE PERMISSION_GRANTED");
                                return;
                            }

                            LogUtil.info(TAG, "onSubscriptionsChanged");
                            // Re-reads the SIMs with the same listening flag and then tells the
                            // rest of the app to refresh its SIM display.
                            instance.init(context, listening);
                            instance.refreshAppSims(context);
                        }
                    };

                    subscriptionManager.addOnSubscriptionsChangedListener(subscriptionsListener);
                }


                simCount = subscriptionManager.getActiveSubscriptionInfoCountMax();

                subscriptions = subscriptionManager.getActiveSubscriptionInfoList();

                // Only the first two entries of the list are used, in list order; any third
                // subscription is ignored. An empty or null list leaves subId1 and subId2 at -1.
                if (subscriptions != null && subscriptions.size() > 0) {
                    SubscriptionInfo sub1 = subscriptions.get(0);
                    if (sub1 != null) {
                        number1 = sub1.getNumber();
                        subId1 = sub1.getSubscriptionId();
                        iccId1 = sub1.getIccId();
                        name1 = (String 
                                ) sub1.getDisplayName();
                        slotIndex1 = sub1.getSimSlotIndex();

                        icon1 = sub1.createIconBitmap(context);

                        operator1 = (sub1.getCarrierName() == null)?null:sub1.getCarrierName().toString();
                    } else {
                        number1 = null;
                        subId1 = -1;
                        iccId1 = null;
                        name1 = null;
                        slotIndex1 = 0;
                        icon1 = null;
                        operator1 = null;
                    }

                    // With a single subscription this block is skipped and subId2 keeps the -1 set
                    // by the reset above.
                    if (subscriptions.size() > 1) {
                        SubscriptionInfo sub2 = subscriptions.get(1);
                        if (sub2 != null) {
                            number2 = sub2.getNumber();
                            subId2 = sub2.getSubscriptionId();
                            iccId2 = sub2.getIccId();
                            name2 = (String ) sub2.getDisplayName();
                            slotIndex2 = sub2.getSimSlotIndex();

                            icon2 = sub2.createIconBitmap(context);

                            operator2 = (sub2.getCarrierName() == null)?null:sub2.getCarrierName().toString();
                        } else {
                            number2 = null;
                            subId2 = -1;
                            iccId2 = null;
                            name2 = null;
                            slotIndex2 = 0;
                            icon2 = null;
                            operator2 = null;
                        }
                    }
                }

                // Listeners are registered only when not in listening mode.
                if (!listening) {
                    // From API 24, createForSubscriptionId gives a manager bound to each
                    // subscription, so each listener hears only its own SIM; on API 22 and 23 both
                    // listeners go on the default manager.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        if (subId1 > -1) {
                            TelephonyManager telephonyManager1 = telephonyManager.createForSubscriptionId(subId1);
                            if (telephonyManager1 != null) {
                                LogUtil.info(TAG,"init - telephonyManager1 simId1 " + subId1 + " state1 " + telephonyManager1.getCallState() + " simState1 " + telephonyManager1.getSimState()  + " line1Number " + telephonyManager1.getLine1Number() );
                                // The id comes from the singleton, which is this object when init
                                // is called through getInstance().
                                slot1Listener = new PhoneListener(context, SimInfoManager.getInstance().getSubId1());
                                telephonyManager1.listen(slot1Listener, PhoneStateListener.LISTEN_CALL_STATE);

                            }
                        }

                        if (subId2 > -1) {
                            TelephonyManager telephonyManager2 = telephonyManager.createForSubscriptionId(subId2);
                            if (telephonyManager2 != null) {
                                LogUtil.info(TAG,"init - telephonyManager2 simId2 " + subId2 + " state2 " + telephonyManager2.getCallState() + " simState2 " + telephonyManager2.getSimState() + " line1Number " + telephonyManager2.getLine1Number() );
                                slot2Listener = new PhoneListener(context, SimInfoManager.getInstance().getSubId2());
                                telephonyManager2.listen(slot2Listener, PhoneStateListener.LISTEN_CALL_STATE);
                            }
                        }
                    } else {
                        if (subId1 > -1) {
                            slot1Listener = new PhoneListener(context, SimInfoManager.getInstance().getSubId1());
                            telephonyManager.listen(slot1Listener, PhoneStateListener.LISTEN_CALL_STATE);
                        }

                        if (subId2 > -1) {
                            slot2Listener = new PhoneListener(context, SimInfoManager.getInstance().getSubId2());
                            telephonyManager.listen(slot2Listener, PhoneStateListener.LISTEN_CALL_STATE);
                        }
                    }
                }
            }


            // For example, a phone with SIMs in both trays gives two list entries with ids above
            // -1, so dual-SIM mode turns on; with one SIM it stays off.
            if (subId1 > -1 && subId2 > -1) {
                dualSimReady = true;
            }
        }

        // Runs when no subscription was found, including every device below API 22, and falls back
        // to the default line's number.
        if(subId1 < 0 && subId2 < 0) {
            number1 = telephonyManager.getLine1Number();
            operator1 = telephonyManager.getNetworkOperatorName();
            slotIndex1 = 0;
            icon1 = null;
            operator1 = null;

            number2 = null;
            slotIndex2 = 0;
            icon2 = null;
            operator2 = null;
        }

        // If no per-subscription listener was registered, one listener is placed on the default
        // manager with subscription id -1 so call states are still tracked outside listening mode.
        if((slot1Listener == null) && (slot2Listener == null)) {
            if (!listening) {
                LogUtil.info(TAG,"init - telephonyManager state " + telephonyManager.getCallState() + " simState " + telephonyManager.getSimState() + " line1Number " + telephonyManager.getLine1Number());
                slot1Listener = new PhoneListener(context, -1);
                telephonyManager.listen(slot1Listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Only an application context of the app's own WhoWhoAPP type is notified; any other context
     * type is silently skipped.
     */
    private void refreshAppSims(Context context) {
        Context appContext = context.getApplicationContext();

        if (appContext instanceof WhoWhoAPP) {
            ((WhoWhoAPP) appContext).notifyRefreshListeners();
        }
    }

    /**
     * Removes the subscription-change callback, stops both call-state listeners, and clears the
     * ids, names and numbers so isDualSim reports false until init runs again.
     */
    public void release(Context context) {
        LogUtil.info(TAG, "release");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && subscriptionsListener != null && context != null) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(context);

            if (subscriptionManager != null) {
                subscriptionManager.removeOnSubscriptionsChangedListener(subscriptionsListener);
            }
        }

        TelephonyManager telephonyManager = null;
        telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        if(slot1Listener != null){
            telephonyManager.listen(slot1Listener, PhoneStateListener.LISTEN_NONE);
            slot1Listener = null;
        }

        if(slot2Listener != null){
            telephonyManager.listen(slot2Listener, PhoneStateListener.LISTEN_NONE);
            slot2Listener = null;
        }

        // Slot indexes, icons and carrier names are not cleared here; only the fields listed below
        // are reset.
        dualSimReady = false;
        subId1 = -1;
        subId2 = -1;
        iccId1 = null;
        iccId2 = null;
        name1 = null;
        name2 = null;
        number1 = null;
        number2 = null;
        simCount = 1;
    }

    public PhoneListener getSlot1Listener() {
        return slot1Listener;
    }

    public PhoneListener getSlot2Listener() {
        return slot2Listener;
    }

    public String[] getSlotExtraKeys() {
        return SLOT_EXTRA_KEYS;
    }

    public String[] getSubIdExtraKeys() { return  SUB_ID_EXTRA_KEYS; }

    public boolean isDualSim() {
        return dualSimReady;
    }

    public String getNumber1() {
        return number1;
    }
    public String getNumber2() {
        return number2;
    }

    public int getSubId1() {
        return subId1;
    }

    public int getSubId2() {
        return subId2;
    }

    public String getIccId1() {
        return iccId1;
    }

    public String getIccId2() {
        return iccId2;
    }

    public int getSlotIndex1() {
        return slotIndex1;
    }

    public int getSlotIndex2() {
        return slotIndex2;
    }

    public String getOperator1() {
        return operator1;
    }

    public String getOperator2() {
        return operator2;
    }

    /**
     * The slot is stored in app preferences, so it survives process restarts and is read back by
     * getActiveSlotIdx.
     */
    public void setActiveSlotIdx(Context context, int activeSlotIndex){
        LogUtil.info(TAG,"setActiveSlotIdx activeSlotIndex "+ activeSlotIndex );
        AppSettings.getInstance().setIntPref(context, "SPU_K_DUAL_SIM_ACTIVIE_SLOT_IDX", activeSlotIndex);
    }

    /**
     * Returns 0, the first slot, when no slot has been stored yet.
     */
    public int getActiveSlotIdx(Context context){
        LogUtil.info(TAG,"getActiveSlotIdx activeSlotIndex "+  AppSettings.getInstance().getIntPref(context, "SPU_K_DUAL_SIM_ACTIVIE_SLOT_IDX", 0));
        return AppSettings.getInstance().getIntPref(context, "SPU_K_DUAL_SIM_ACTIVIE_SLOT_IDX", 0);
    }

    public Bitmap getIcon1() {
        return icon1;
    }

    public Bitmap getIcon2() {
        return icon2;
    }

    public int getSimCount() {
        return simCount;
    }

    /**
     * True when the device reports room for more than one active subscription, even if only one
     * SIM is inserted.
     */
    public boolean hasMultipleSim() {
        return simCount > 1;
    }

    /**
     * Checks the call permission, rejects private and unknown numbers, asks for a SIM when dual
     * SIM is ready and slot is -1, and otherwise starts an ACTION_CALL for a valid number, adding
     * SIM hints when dual SIM is ready.
     */
    public void callNumber(Context context, String phoneNumber, int slot) {
        LogUtil.info(TAG, "call phoneNumber " + phoneNumber+" slot "+slot);

        if (context == null || ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.info(TAG, "call permission not grant");
            if (context != null) {
                DialogHelper.showLongToast(context, context.getResources().getString(R.string.TOAST_call_permission_not_granted));
            }
            return;
        }

        if (StringUtil.isPrivateNumber(context, phoneNumber) || StringUtil.isUnknownNumber(context, phoneNumber))
        {
            DialogHelper.showShortToast(context, context.getResources().getString(R.string.TOAST_do_not_call));
            return;
        }

        // The picker dialog calls back into this method with a concrete slot, so the second pass
        // goes past this check.
        if (SimInfoManager.getInstance().isDualSim()&&slot==-1)
        {
            showSimSelectDialog(context,phoneNumber);
            return;
        }



        // Only a valid number is dialed; any other ends in the do-not-call toast.
        if (StringUtil.isValidNumber(phoneNumber))
        {
            phoneNumber = StringUtil.formatNumber(phoneNumber);

            Intent intent = null;

            // Outside dual-SIM mode the slot argument is ignored and a plain call intent is sent.
            if (SimInfoManager.getInstance().isDualSim())
            {
                int simId = -1;
                String iccId = null;
                // For example, slot 0 dials with subId1 and iccId1; slot 1, or any other value,
                // dials with subId2 and iccId2.
                if (slot == SimInfoManager.SIM_SLOT_FIRST)
                {
                    simId = subId1;
                    iccId = iccId1;
                }
                else
                {
                    simId = subId2;
                    iccId = iccId2;
                }

                // The chosen slot is saved before dialing and stays saved even if the call fails
                // to start.
                SimInfoManager.getInstance().setActiveSlotIdx(context,slot);

                LogUtil.info(TAG, "call TOphoneNumber " + phoneNumber + " slot " +slot+" simId "+simId+" number1 "+number1+" number2 "+number2);

                // The number is URI-encoded so characters such as # and * survive inside the tel:
                // URI.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
                intent.putExtra("com.android.phone.extra.slot", slot);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Different dialers read different extra names, so the same id and slot are
                // written under every known key.
                for (String subIdExtraKey : SUB_ID_EXTRA_KEYS)
                { intent.putExtra(subIdExtraKey, simId); }

                for (String slotExtraKey : SLOT_EXTRA_KEYS)
                { intent.putExtra(slotExtraKey, slot); }


                // works for 23+
                if (Build.VERSION.SDK_INT >= 23)
                {
                    // The phone-account hint is added only on API 23+ and only when the chosen
                    // SIM's ICC id is known.
                    if(iccId != null)
                    {
                        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                        List<PhoneAccountHandle> accounts = telecomManager.getCallCapablePhoneAccounts();
                        // The account is chosen only when more than one call-capable account
                        // exists; with a single account the system has nothing to choose between.
                        if (accounts != null  && accounts.size() > 1) {
                            for (PhoneAccountHandle phoneAccountHandle : accounts) {
                                String accountId = phoneAccountHandle.getId();
                                // An account matches if its id equals the ICC id, the subscription
                                // id followed by the ICC id (id 3 with ICC id X gives "3X"), or
                                // the subscription id alone, compared ignoring case; if several
                                // match, the last one is used.
                                if (iccId.equalsIgnoreCase(phoneAccountHandle.getId()) || (simId + iccId).equalsIgnoreCase(phoneAccountHandle.getId()) || String.valueOf(simId).equalsIgnoreCase(phoneAccountHandle.getId())) {
                                    intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // A missing dialer gets its own toast, and any other failure to start is shown as the
            // do-not-call toast.
            try {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                DialogHelper.showShortToastRes(context, R.string.Error_activity_not_found);
                e.printStackTrace();
            }
            catch (Exception e) {
                DialogHelper.showShortToastRes(context, R.string.TOAST_do_not_call);
                e.printStackTrace();
            }

            // Runs after the try block, so the number is recorded as last called even if starting
            // the call failed.
            AppSettings.getInstance().setLastCallingNumber(context, phoneNumber);
        }
        else
        {
            DialogHelper.showShortToast(context, context.getResources().getString(R.string.TOAST_do_not_call));
        }
    }

    /**
     * Returns unless the number is valid, the same sense as callNumber. From API 22 the text is
     * sent directly on the chosen subscription with no sent or delivery intents, so no result
     * comes back.
     */
    public void sendSms(Context context, String number, String body, int slot) {
        if (context == null || !StringUtil.isValidNumber(number))
        {
            LogUtil.info(TAG,"sendSMS fail context : "+ context + " phoneNumber " + number);
            return;
        }

        number = StringUtil.formatNumber(number);

        // The per-subscription SmsManager needs API 22.
        if(Build.VERSION.SDK_INT >= 22) {
            SmsManager smsManager = null;
            // As in callNumber, slot 0 picks the first subscription and any other slot picks the
            // second; outside dual-SIM mode subId1 is always used, whatever the slot.
            if (SimInfoManager.getInstance().isDualSim()) {
                if (slot == SimInfoManager.SIM_SLOT_FIRST) {
                    smsManager = SmsManager.getSmsManagerForSubscriptionId(subId1);
                } else {
                    smsManager = SmsManager.getSmsManagerForSubscriptionId(subId2);
                }
            } else {
                smsManager = SmsManager.getSmsManagerForSubscriptionId(subId1);
            }

            if (smsManager != null) {
                smsManager.sendTextMessage(number, null, body, null, null);
            }
        } else {
            Uri uri = Uri.parse("smsto:" + Uri.encode(number));
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", body);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * Builds a picker with one row per SIM that has a non-empty display name; tapping a row calls
     * callNumber with that SIM's slot index and closes the dialog.
     */
    private void showSimSelectDialog(final Context context, final String number){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertTheme);
        View customView = View.inflate(context, R.layout.dlg_select_sim,null);
        LinearLayout selectSimLayout = (LinearLayout) customView.findViewById(R.id.select_sim_layout);
        TextView txt_title = (TextView) customView.findViewById(R.id.select_sim_txt_title);
        txt_title.setText(context.getString(R.string.dual_usim_select_popup_title, number));

        builder.setView(customView);

        final AlertDialog dialog = builder.create();

        //SIM1
        if(!TextUtils.isEmpty(name1))
        {
            // The first row uses the first SIM's fields; the row for the second SIM below repeats
            // this with the second SIM's fields.
            final View dialogItem1 = ViewUtil.inflate(context, R.layout.dlg_select_sim_item, null);
            ImageView simIcon = (ImageView)dialogItem1.findViewById(R.id.sim_icon);
            TextView txtSlot = (TextView)dialogItem1.findViewById(R.id.sim_slot);
            TextView txtFirstNumber = (TextView)dialogItem1.findViewById(R.id.sim_operator);
            TextView txtSecondNumber = (TextView)dialogItem1.findViewById(R.id.sim_number);

            simIcon.setImageResource(R.drawable.svg_usim_call_1);
            // Slot indexes are zero-based, so slot index 0 is shown as SIM1 and 1 as SIM2.
            txtSlot.setText("SIM"+(slotIndex1+1));
            txtFirstNumber.setText(" | "+operator1);
            String formatNumber = "";

            // The formatted number is shown when one is known; otherwise the subscription's
            // display name is shown instead.
            if(TextUtils.isEmpty(number1))
            {
                txtSecondNumber.setText(name1);
            }
            else
            {
                formatNumber = StringUtil.formatDisplayNumber(context, number1);
                txtSecondNumber.setText(formatNumber);
            }

            dialogItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot index, not the list position, is passed back, so it must be 0 for
                    // the first physical SIM for callNumber to pick subId1.
                    callNumber(context, number, slotIndex1);
                    dialog.dismiss();
                }
            });
            selectSimLayout.addView(dialogItem1);
        }
        //SIM2
        if(!TextUtils.isEmpty(name2))
        {
            final View dialogItem1 = ViewUtil.inflate(context, R.layout.dlg_select_sim_item, null);
            ImageView simIcon = (ImageView)dialogItem1.findViewById(R.id.sim_icon);
            TextView txtSlot = (TextView)dialogItem1.findViewById(R.id.sim_slot);
            TextView txtFirstNumber = (TextView)dialogItem1.findViewById(R.id.sim_operator);
            TextView txtSecondNumber = (TextView)dialogItem1.findViewById(R.id.sim_number);

            simIcon.setImageResource(R.drawable.svg_usim_call_2);
            String formatNumber = "";
            txtSlot.setText("SIM"+(slotIndex2+1));
            txtFirstNumber.setText(" | "+operator2);



            if(TextUtils.isEmpty(number2))
            {
                txtSecondNumber.setText(name2);
            }
            else
            {
                formatNumber = StringUtil.formatDisplayNumber(context, number2);
                txtSecondNumber.setText(formatNumber);
            }
            dialogItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callNumber(context, number, slotIndex2);
                    dialog.dismiss();
                }
            });
            selectSimLayout.addView(dialogItem1);
        }


        // An activity context shows the dialog normally, unless the activity is finishing.
        if (context instanceof Activity)
        {
            if (!((Activity) context).isFinishing())
            {
                dialog.show();
            }
        }
        else
        {
            // Without an activity, the dialog needs an overlay window type to appear over other
            // apps: TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ALERT before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            else
            {
                dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
            }

            // From API 23 the overlay permission must be granted; without it only a warning toast
            // is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if(android.provider.Settings.canDrawOverlays(context))
                {
                    dialog.show();
                }
                else
                {
                    DialogHelper.showShortToast(context, context.getString(R.string.noti_warning_permission_deny_alert));
                }
            }
            else
            {
                dialog.show();           //API Level 22 이하 에서는 Dialog context 확인하지 않음
            }
        }
    }
}
