/*
 * Runs as an Android Service that follows call-state intents, shows a caller-information card in
 * an overlay window, and at call end either removes the card or starts the EndTheme service. On
 * RINGING or OUTGOING, handleCallState builds an SCIDObject from the local DbHelper record, queues
 * a show message to viewHandler and starts a server lookup through RowNumberLoader. Lookup results
 * enter through onValueChanged, then pass through showCallScreen, where blocked or spam numbers
 * may be rejected; otherwise a second show message updates the card. Shared fields (serviceMode,
 * scidObject, phoneNumber, answered, rejectCall, the timers) carry one call from its first state
 * intent to IDLE. closeScreen and resetCallState clear that state for the next call.
 */
package com.bradator.global.callui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.bradator.global.R;
import com.bradator.global.atv.more.AtvRejectCallNoty;
import com.bradator.global.domain.NumberInfo;
import com.bradator.global.domain.ads.AdsBehavior;
import com.bradator.global.listener.LoadListener;
import com.bradator.global.listener.ValueListener;
import com.bradator.global.receiver.CallReceiver;
import com.bradator.global.service.PhoneListener;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.RowNumberLoader;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.TTSUtil;

import java.util.Date;

/**
 * Implements ValueListener and passes itself to RowNumberLoader in requestPhoneNumberInfo;
 * onValueChanged is where a looked-up NumberInfo becomes the current SCIDObject.
 */
public class TopScreenManager extends Service implements ValueListener {
    private static final int WINDOW_TYPE_DEFAULT = 0;
    private static final int MSG_DEFAULT_FINISH = 3;
    private final String tag = "TopScreenManager";
    public static PhoneListener phoneListener;
    public static final String ACTION_START_TEL = "START_TEL";
    public static final String ACTION_START_SMS = "START_SMS";
    public static final String ACTION_START_MMS = "START_MMS";
    public static final String ACTION_START_MMS_ETC = "START_MMS_ETC";
    public static final String ACTION_CLEAR_SERVICE = "CLEAR_SERVICE";
    public static final String ACTION_REJECT_CALL = "REJECT_CALL";
    public static final String STATE_RINGING = "RINGING";
    public static final String STATE_RINGING_CLOSE = "RINGING_CLOSE";
    public static final String STATE_OFFHOOK = "OFFHOOK";
    public static final String STATE_IDLE = "IDLE";
    public static final String MESSAGE_TYPE_SMS = "SMS";
    public static final String MESSAGE_TYPE_MMS = "MMS";
    public static final String STATE_OUTGOING = "OUTGOING";
    /**
     * Used as a Message.what alongside WINDOW_TYPE_DEFAULT (0); removeHandlerMessages clears what
     * values 0 to 4, which covers both the show and the finish messages.
     */
    public static final int MSG_FINISH_THEME = 3;
    public static boolean isEnabled = true;
    protected static WindowManager windowManager;
    /**
     * Static and public, so its value outlives a single start command; its initial literal equals
     * STATE_IDLE. sendFinishMessage and the handler read it to decide whether to stop the service.
     */
    public static String serviceMode = "IDLE";
    /**
     * Recomputed at the top of every onStartCommand, before the skip check can return.
     */
    public static boolean canDrawOverlays = true;
    /**
     * Reset to WINDOW_TYPE_DEFAULT on each start command and then used as the what of show
     * messages, so the handler's WINDOW_TYPE_DEFAULT case is the one that builds the card.
     */
    public static int windowType = WINDOW_TYPE_DEFAULT;
    /**
     * Created lazily on the first start command that reaches that point.
     */
    private com.bradator.lib.api.NumberInfoRequestManager helper;
    /**
     * The lookup currently in flight. requestPhoneNumberInfo cancels it before replacing it, and
     * both timers and the reject action cancel it too.
     */
    private RowNumberLoader phoneInfoRequest;
    /**
     * Set only by a successful tryRejectCall; answered is set on OFFHOOK. resetCallState clears
     * both.
     */
    private boolean rejectCall;
    private boolean answered;
    /**
     * Auto-close timer for incoming cards, created in initDefaultTheme and cancelled and nulled by
     * resetCallState.
     */
    private CountDownTimer popupTimer;
    /**
     * Milliseconds since the previous lookup started. showCallScreen and setFailObject2 subtract
     * it from ringDelayMs. Example: previous lookup 300 ms ago gives 800 - 300 = 500 ms delay.
     */
    long requestOffset;
    private CallReceiver callReceiver = null;
    private String phoneNumber = "";
    /**
     * Set when the service object is built and refreshed only on the OUTGOING path
     * (handleCallState); a ringing call reuses whatever value it last held.
     */
    private String callDate = StringUtil.formatDate(new Date(), "MM/dd HH:mm");
    private String outgoingNumber = "";
    /**
     * Caller data for the current call. It is first filled from the local database, then replaced
     * by the lookup result in onValueChanged. It is nulled after an end popup or goEndTheme.
     */
    private SCIDObject scidObject = null;
    private JsonObject numberJson = null;
    /**
     * showDelayMs and ringDelayMs feed the delay of show messages; closeDelayMs is the delay
     * before the finish step in sendFinishMessage.
     */
    private final long showDelayMs = 800;
    private final long closeDelayMs = 850;
    private final long ringDelayMs = 800;
    private final long rejectDelayMs = 500;
    /**
     * Auto-close timer for outgoing cards only, armed by startAutoCloseTimer.
     */
    private CountDownTimer autoCloseTimer = null;
    /**
     * isOutgoingCall is reread from the intent on every start command. isOutgoingMode is set by
     * handleCallState and makes goEndTheme do nothing for outgoing calls.
     */
    private boolean isOutgoingCall = false;
    private boolean isOutgoingMode = false;
    private boolean isFailObject = false;
    private long callStartTime = 0;
    private long callEndTime = 0;
    /**
     * Cleared when IDLE arrives while serviceMode is still RINGING, meaning the call ended without
     * OFFHOOK. It gates the end popup at IDLE and is set back to true afterwards.
     */
    private boolean isFishingPopup = true;
    /**
     * When true, onValueChanged drops exactly one lookup result and resets the flag. The outgoing
     * branch sets it when no outgoing card is to be shown.
     */
    private boolean skipNextShow = false;
    private int simId = -1;
    /**
     * Voice guide player created in onValueChanged; dismissFeaturePopup stops it on OFFHOOK and
     * IDLE.
     */
    private TTSUtil popupHelper = null;
    private AdsBehavior adsBehavior = null;
    /**
     * Last intent passed to onStartCommand, stored even when it is null.
     */
    Intent startIntent = null;

    public AdsBehavior getAdsBehavior() {
        return adsBehavior;
    }

    /**
     * initDefaultTheme attaches this to the card only when isAvailableAd accepts the current phone
     * number.
     */
    public void setAdsBehavior(AdsBehavior ads) {
        this.adsBehavior = ads;
    }

    public static final String ACTION_START_LISTENER = "START_LISTENER";
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info(tag , "[QRS_TOP]onCreate()");

        // From Android O on, the service enters the foreground with notification id 9100, unless
        // the notification listener is enabled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!CommonUtil.isNotificationListenerEnabled(this)) {
                startForeground(9100, CommonUtil.buildBackgroundNotification(getApplicationContext()));
            }
        }

        // Kept in a static field; removeDefaultTheme removes the card's root view through it.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        startListener();
    }


    public static final int MODE_TWO = 2;
    public static final int MODE_ONE = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final int returnMode = Service.START_STICKY;

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getApplicationContext()))
                canDrawOverlays = true;
            else
                canDrawOverlays = false;
        } else {
            canDrawOverlays = true;
        }


        // Returns before startIntent is stored and before the wake lock, so a skipped command
        // changes only canDrawOverlays.
        if (CommonUtil.shouldSkipCallService(getApplicationContext())) {
            return returnMode;
        }

        // A stored theme size of 44 makes the code store theme 41 before any call handling.
        if (AppSettings.getInstance().getWhowhoThemeSize(getApplicationContext()) == 44) {
            AppSettings.getInstance().setWhowhoTheme(getApplicationContext(), 41);
        }

        startIntent = intent;

        if (intent == null) {
            return returnMode;
        }

        // Keeps the CPU running while the overlay and lookup work is queued; see acquireWakeLock
        // for its timeout.
        acquireWakeLock(this);

        // The call state is read only to build the log line below.
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String telepohonyState = "";
        if (telephonyManager != null) {
            telepohonyState += " telepohonyState " + telephonyManager.getCallState();
        }

        if (intent != null) {
            LogUtil.info("TopScreenManager", "[JDOE_CALL] onStartCommand action " + intent.getAction() + " mPhoneNumber " + intent.getStringExtra("phoneNumber") + " isOutgoingCall " + intent.getBooleanExtra("isOutgoingCall", false) + " state " + intent.getStringExtra("STATE") + " telepohonyState " + telepohonyState);
        }

        LogUtil.info(tag, "[QRS_TOP]" + "onStartCommand()");

        // The parsed value is not kept; a parse failure is only logged.
        if (!StringUtil.isEmpty(StringUtil.getInputText())){
            String inputNumber = StringUtil.getInputText().trim();
            try{
                NumberParser.parseInt(inputNumber);
            } catch(Exception ex){
                LogUtil.debug(tag, "onStartCommand e : " + ex);
            }
        }

        if (helper == null) {
            helper = new com.bradator.lib.api.NumberInfoRequestManager();
        }

        String action = "";
        if (intent != null) {
            // phoneNumber, isOutgoingCall and simId are overwritten by every intent, including the
            // reject action, so the fields always describe the latest command.
            action = intent.getAction();
            phoneNumber = intent.getStringExtra("phoneNumber");
            isOutgoingCall = intent.getBooleanExtra("isOutgoingCall", false);
            simId = intent.getIntExtra("simId", -1);
        }
        String phoneNumberInfo = phoneNumber;

        resetWindowType();

        if (ACTION_START_TEL.equals(action)) {
            handleCallState(intent);
        } else if (ACTION_START_LISTENER.equals(action)) {
            startListener();
        } else if (ACTION_REJECT_CALL.equals(action)) {
            String reject_phoneNumber = intent.getStringExtra("reject_phoneNumber");
            boolean res = tryRejectCall(getApplicationContext(), "", reject_phoneNumber);
            if (res) {
                // The reject notice activity opens when either of the two reject settings is off;
                // with both on, nothing is shown here.
                if (!AppSettings.getInstance().isReceiveCallReject(this) || (!AppSettings.getInstance().isReceiveCallRejectCallScreeningOn(this))) {
                    Intent intentRejectPopup = new Intent(this, AtvRejectCallNoty.class);
                    intentRejectPopup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentRejectPopup.putExtra("USER_PH", reject_phoneNumber);
                    startActivity(intentRejectPopup);
                }
                serviceMode = TopScreenManager.STATE_IDLE;
                sendFinishMessage();
            } else {
                // The toast must be shown from the main looper, so it is posted rather than shown
                // inline.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showShortToast(TopScreenManager.this, TopScreenManager.this.getResources().getString(R.string.TOAST_block_failed));
                    }
                });
                // serviceMode is IDLE only while sendFinishMessage picks its branch, then restored
                // so the still-active call keeps its state. On Android O and later the posted stop
                // does not recheck serviceMode.
                String old = serviceMode;
                serviceMode = TopScreenManager.STATE_IDLE;
                sendFinishMessage();
                serviceMode = old;
            }
            // Runs after both outcomes: removes queued messages and the card, then cancels the
            // pending lookup.
            closeScreen();
            if( phoneInfoRequest != null ) phoneInfoRequest.cancel();
        }
        return returnMode;
    }

    /**
     * Takes a partial wake lock with a 10000 ms timeout, so it releases itself without an explicit
     * release call. It only runs on Lollipop and later, and any exception is just printed.
     */
    private void acquireWakeLock(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                PowerManager.WakeLock wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TopScreenManager");
                if (wl == null) wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TopScreenManager");
                if (wl != null) wl.acquire(10000);
            } catch (Exception ex) { ex.printStackTrace(); }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info(tag, "TopScreenManager onDestroy");

        try {
            if (callReceiver != null) {
                unregisterReceiver(callReceiver);
                callReceiver = null;
                LogUtil.info("jdoe_receiver", "TopScreenManager remove mCallReceiver");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on every start command; window type 0 is the only show case the handler acts on.
     */
    private void resetWindowType() {
        windowType = WINDOW_TYPE_DEFAULT;
        LogUtil.info(tag, "WINDOW_TYPE : " + windowType);
    }

    /**
     * Dispatches on the STATE extra. Each branch updates serviceMode first, because later messages
     * and timers read it to decide whether to show or stop.
     */
    private void handleCallState(Intent intent) {
        LogUtil.info(tag, "[QRS_TOP]" + "displayCall()");
        final String state = intent.getStringExtra("STATE");

        // IDLE while serviceMode is still RINGING means the call was never answered, which turns
        // off the end popup for this call.
        if (STATE_IDLE.equals(state) && serviceMode == STATE_RINGING) {
            isFishingPopup = false;
        }

        if (STATE_RINGING.equals(state)) {
            LogUtil.info(tag, "[QRS_TOP]" + "SERVICE_MORE_RINGING");
            serviceMode = STATE_RINGING;

            // Saved so later IDLE handling and isSpamRejected can recover the number when
            // phoneNumber is empty.
            AppSettings.getInstance().setRingingNumber(getApplicationContext(), phoneNumber);

            startListener();

            sendShowMeBroadcast();

            isOutgoingMode = false;

            // The card is first built from the local database record and shown with a progress
            // indicator while the server lookup runs.
            numberJson = DbHelper.getInstance(getApplicationContext()).getNumberInfo(phoneNumber);
            scidObject = new SCIDObject(getApplicationContext(), phoneNumber, numberJson);

            // Used at IDLE for the short-ring check (under 500 ms) and for the duration handed to
            // EndTheme.
            callStartTime = System.currentTimeMillis();

            Bundle bundle = new Bundle();
            bundle.putBoolean("isNetworkFail", false);
            bundle.putBoolean("isProgressShowing", true);
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("EXTRA_KEY_DATE", callDate);
            bundle.putSerializable("SCIDObject", scidObject);

            long show_delay = showDelayMs - System.currentTimeMillis();
            sendWindowMessage(windowType, bundle, phoneNumber, show_delay);

            // Cleared so the coming lookup result replaces the provisional card.
            skipNextShow = false;

            requestPhoneNumberInfo(phoneNumber, "P", false);

        } else if (STATE_OUTGOING.equals(state)) {
            LogUtil.info(tag, "[QRS_TOP]" + "SERVICE_MODE_OUTGOING");
            // outgoingNumber keeps the dialled number separately; it is cleared together with
            // phoneNumber at normal IDLE.
            serviceMode = STATE_OUTGOING;
            outgoingNumber = phoneNumber;

            isOutgoingMode = true;
            // Reading of the setting as the code uses it: 2 suppresses every outgoing card, 1
            // suppresses it when the number is a saved contact (isAddressNumber). Example: setting
            // 1 and a contact number take the early return below.
            int out_not_use = AppSettings.getInstance().getCallThemeOutNotUse(getApplicationContext());

            numberJson = DbHelper.getInstance(getApplicationContext()).getNumberInfo(outgoingNumber);
            scidObject = new SCIDObject(getApplicationContext(), outgoingNumber, numberJson);

            callDate = StringUtil.formatDate(new Date(), "MM/dd HH:mm");
            callStartTime = System.currentTimeMillis();

            skipNextShow = false;

            if (out_not_use == 2) {
                // The lookup still runs in these cases, but skipNextShow makes onValueChanged
                // discard its result, so no card appears.
                skipNextShow = true;
                requestPhoneNumberInfo(outgoingNumber, "P", true);
                return;
            } else if (out_not_use == 1) {
                if (scidObject.isAddressNumber) {
                    skipNextShow = true;
                    requestPhoneNumberInfo(outgoingNumber, "P", true);
                    return;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("isNetworkFail", false);
            bundle.putBoolean("isProgressShowing", true);
            bundle.putString("phoneNumber", outgoingNumber);
            bundle.putString("EXTRA_KEY_DATE", callDate);
            bundle.putSerializable("SCIDObject", scidObject);

            long show_delay = showDelayMs - System.currentTimeMillis();
            // Reaching this line means neither suppress rule matched, so sendWindowMessageWithType
            // queues the card; unlike sendWindowMessage it does not consult isCallThemeNotUse.
            sendWindowMessageWithType(out_not_use, windowType, bundle, outgoingNumber, show_delay);

            requestPhoneNumberInfo(outgoingNumber, "P", true);

            // Only the outgoing path arms the auto-close timer. Incoming views use popupTimer in
            // initDefaultTheme.
            startAutoCloseTimer();

        } else if (STATE_OFFHOOK.equals(state)) {
            LogUtil.info(tag, "[QRS_TOP]" + "SERVICE_MODE_OFFHOOK");
            // answered is set before the outgoing check, so outgoing calls also count as answered.
            // An outgoing call returns here and keeps its card.
            serviceMode = STATE_OFFHOOK;
            answered = true;
            if (isOutgoingCall) return;

            dismissFeaturePopup();

            // serviceMode is OFFHOOK, not IDLE, so this queues MSG_FINISH_THEME, which removes the
            // card without stopping the service.
            sendFinishMessage();

        } else if (STATE_IDLE.equals(state) && rejectCall) {
            // A rejected call ends here: no end popup and no EndTheme, only the finish step and a
            // state reset.
            LogUtil.info(tag, "[QRS_TOP]" + "SERVICE_MODE_IDLE && mRejectCall phoneNumber: " + phoneNumber);
            if (scidObject == null) {
                // If the number was cleared, the one saved at RINGING is used, so the SCIDObject
                // still has a number.
                if (StringUtil.isEmpty(phoneNumber)) {
                    phoneNumber = AppSettings.getInstance().getRingingNumber(getApplicationContext());
                }

                numberJson = DbHelper.getInstance(getApplicationContext()).getNumberInfo(phoneNumber);
                scidObject = new SCIDObject(getApplicationContext(), phoneNumber, numberJson);
            }

            serviceMode = STATE_IDLE;
            callEndTime = System.currentTimeMillis();

            sendFinishMessage();
            // Clears rejectCall, so the next IDLE goes through the normal branch.
            resetCallState();
            phoneNumber = "";
            // The ignore-next-call flag lasts for one call; it is reset here and the phone
            // listener is rebuilt.
            if (PhoneListener.isIgnoreNextCall()) {
                PhoneListener.setIgnoreNextCall(false);
                CommonUtil.resetPhoneListener(this);
            }
            return;
        } else if (STATE_IDLE.equals(state)) {
            LogUtil.info(tag, "[QRS_TOP]" + "SERVICE_MODE_IDLE phoneNumber: " + phoneNumber + ", mRejectCall: " + rejectCall + ", scidObject : " + scidObject);

            dismissFeaturePopup();

            if (scidObject == null) {
                if (StringUtil.isEmpty(phoneNumber)) {
                    phoneNumber = AppSettings.getInstance().getRingingNumber(getApplicationContext());
                }
                numberJson = DbHelper.getInstance(getApplicationContext()).getNumberInfo(phoneNumber);
                scidObject = new SCIDObject(getApplicationContext(), phoneNumber, numberJson);
            } else {
                LogUtil.info("LMN", "start scid object call duration");

                // For incoming calls with O_STATS_PH "Y", one second later the newest call-log row
                // is read. Its number, with dashes removed, is compared with the number captured
                // here, and its duration is logged.
                if ("Y".equals(scidObject.O_STATS_PH) && !isOutgoingCall){
                    // A copy is taken because phoneNumber is cleared further down, before the
                    // delayed runnable runs.
                    final String receive_phone = phoneNumber;
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.info("LMN", "HANDLER start");
                            if( StringUtil.isEmpty(receive_phone)) return;

                            Cursor managedCursor = null;
                            try {
                                // Sorting by _ID descending with LIMIT 1 picks the most recently
                                // inserted call-log row.
                                String strOrder = android.provider.CallLog.Calls._ID + " DESC " + " Limit 1";
                                String[] strFields = { android.provider.CallLog.Calls._ID, android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.CACHED_NAME, android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.DURATION };
                                Uri calllogURI = android.provider.CallLog.Calls.CONTENT_URI;
                                // Without READ_CALL_LOG the runnable returns before any query; the
                                // finally block still runs with a null cursor.
                                if (android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) return;
                                managedCursor = getContentResolver().query(calllogURI, strFields, null, null, strOrder);
                                if (managedCursor != null && managedCursor.moveToFirst()) {
                                    int duration = managedCursor.getInt(4);
                                    String oem_phone = managedCursor.getString(1);
                                    LogUtil.info("LMN", "OEM phoneNum : " + oem_phone + " [duration] : " + duration);
                                    LogUtil.info("LMN", "recieve phone : " + receive_phone);

                                    oem_phone = oem_phone.replaceAll("-", "");

                                    if (StringUtil.isEmpty(oem_phone) || !oem_phone.equals(receive_phone)) {
                                        return;
                                    }
                                }
                            } catch (Exception ex) {
                                LogUtil.info("LMN", "exception : " + ex.getStackTrace());
                            } finally {
                                if ( managedCursor != null) managedCursor.close();
                            }
                        }
                    },1000);
                }
            }

            serviceMode = STATE_IDLE;
            callEndTime = System.currentTimeMillis();

            // serviceMode is now IDLE, so on Android O and later this schedules removal of the
            // card and a stop of the service after closeDelayMs.
            sendFinishMessage();

            // Outgoing calls end here: an end popup opens on first display when an image URL
            // exists, then the screen closes.
            if (isOutgoingCall) {
                LogUtil.info(tag, "IDLE isFishingCallEndPopup: " + isFishingPopup);
                if (scidObject != null && scidObject.isFirstDisplay && !StringUtil.isEmpty(scidObject.IMG_URL)) {
                    CommonUtil.startCallEndPopup(getApplicationContext(), scidObject.IMG_URL, scidObject.CALL_NUM);
                }
                closeScreen();
                return;
            }

            if (!rejectCall) {
                long diffTime = System.currentTimeMillis() - callStartTime;
                // Example: ring at time t, IDLE at t + 300 ms gives 300 < 500, so the card just
                // closes and no end screen is considered.
                if (diffTime < 500) {
                    answered = false;
                    rejectCall = false;
                    closeScreen();
                } else {
                    // The four toggles cover the four end cases: answered contact, answered
                    // non-contact, missed contact, and missed non-contact.
                    boolean toggle_income = AppSettings.getInstance().isWhowhoCloseInContact(getApplicationContext());
                    boolean toggle_outgo = AppSettings.getInstance().isWhowhoExecNotInContact(getApplicationContext());
                    boolean toggle_noreceive = AppSettings.getInstance().isWhowhoCloseNonReceive(getApplicationContext());
                    boolean toggle_noreceive_nocontact = AppSettings.getInstance().isWhowhoCloseNonReceiveNonContact(getApplicationContext());

                    if (scidObject == null && !StringUtil.isEmpty(phoneNumber)) {
                        LogUtil.info(tag, "scidObject is null!!");
                        scidObject = new SCIDObject(getApplicationContext(), phoneNumber, DbHelper.getInstance(getApplicationContext()).getNumberInfo(phoneNumber));
                    }

                    // The end popup takes priority over the end theme. The early return skips the
                    // clearing of the number fields and the ignore-next-call reset below.
                    if (isFishingPopup && scidObject != null && scidObject.isFirstDisplay && !StringUtil.isEmpty(scidObject.IMG_URL) && !PhoneListener.isIgnoreNextCall()) {
                        CommonUtil.startCallEndPopup(getApplicationContext(), scidObject.IMG_URL, scidObject.CALL_NUM);
                        scidObject = null;
                        return;
                    }

                    // Restored so the next call starts with the popup allowed.
                    isFishingPopup = true;

                    // Example: answered call from a saved contact with toggle_income on gives
                    // goEndTheme(false); a missed call from an unknown number with
                    // toggle_noreceive_nocontact on gives goEndTheme(true).
                    if (answered) {
                        if (scidObject.isAddressNumber) {
                            if (toggle_income && !isOutgoingCall) goEndTheme(false);
                            else closeScreen();
                        } else {
                            if (toggle_outgo && !isOutgoingCall) goEndTheme(false);
                            else closeScreen();
                        }
                    } else {
                        if (scidObject.isAddressNumber) {
                            if (toggle_noreceive && !isOutgoingCall) goEndTheme(true);
                            else closeScreen();
                        } else {
                            if (toggle_noreceive_nocontact && !isOutgoingCall) goEndTheme(true);
                            else closeScreen();
                        }
                    }
                }
            } else {
                closeScreen();
            }

            // Cleared so the next call's IDLE falls back to the saved ringing number rather than
            // this one.
            phoneNumber = "";
            outgoingNumber = "";

            if (PhoneListener.isIgnoreNextCall()) {
                PhoneListener.setIgnoreNextCall(false);
                CommonUtil.resetPhoneListener(this);
            }

        } else {
            // Any other or missing state closes the card and, on Android O and later, stops the
            // service.
            phoneNumber = "";
            closeScreen();
            stopServiceForOreo();
        }
    }

    /**
     * Starts EndTheme as a service with the finished call's data. Extras are read before
     * resetCallState clears answered, rejectCall and the times, so that order must be kept.
     */
    private void goEndTheme(boolean isMissingCall) {
        if (StringUtil.isSkipNumber(getApplicationContext(), phoneNumber))
            return;

        // The checks in order are skip numbers, outgoing mode, then ignore-next-call. Any of them
        // returns without starting EndTheme or resetting state.
        if (isOutgoingMode) return;
        if (PhoneListener.isIgnoreNextCall()) return;

        if (scidObject == null && !StringUtil.isEmpty(phoneNumber)) {
            LogUtil.info(tag, "goWhoWhoEnd : scidObject is null!!");
            scidObject = new SCIDObject(getApplicationContext(), phoneNumber, DbHelper.getInstance(getApplicationContext()).getNumberInfo(phoneNumber));
        }

        Intent intent = new Intent(getApplicationContext(), EndTheme.class);
        intent.putExtra("isProgressShowing", false);
        intent.putExtra("phoneNumber", phoneNumber);

        Bundle bundle = new Bundle();
        bundle.putSerializable("SCIDObject", scidObject);
        intent.putExtra("SCIDBundle", bundle);

        // Duration runs up to this moment, not to callEndTime. Example: callStartTime 10:00:00.000
        // and this call 65 s later gives 65000.
        intent.putExtra("EXTRA_KEY_CALL_DURATION", System.currentTimeMillis() - callStartTime);
        intent.putExtra("EXTRA_KEY_CALL_END_TIME", callEndTime);
        intent.putExtra("EXTRA_KEY_RECEIVE_CALL", answered);
        intent.putExtra("EXTRA_KEY_REJECT_CALL", rejectCall);
        intent.putExtra("EXTRA_KEY_IS_MISSING_CALL", isMissingCall);

        this.startService(intent);

        resetCallState();
        scidObject = null;

        LogUtil.info(tag, "goWhoWhoEnd()");
    }

    /**
     * Starts a new lookup after cancelling any older one, so only one is in flight. callType is
     * only logged; isOutgoing picks type 48 instead of 41.
     */
    private void requestPhoneNumberInfo(String phoneNumber, String callType, boolean isOutgoing) {
        LogUtil.info(tag, "callApi_getPhoneNumberInfo phoneNumber " + phoneNumber + " callType " + callType + " isOutgoing " + isOutgoing);

        if (phoneInfoRequest != null) {
            phoneInfoRequest.cancel();
        }

        int type = 41;
        if (isOutgoing) type = 48;
        // The card already shows the saved answer (handleCallState), so this lookup asks the server.
        phoneInfoRequest = new RowNumberLoader(this, type,  phoneNumber, this, false, false);

        // The offset uses the previous stored start time, and the new start time is saved right
        // after, so each lookup measures the gap since the one before.
        requestOffset = System.currentTimeMillis() - AppSettings.getInstance().getCallApiTime(getApplicationContext());
        AppSettings.getInstance().setCallApiTime(getApplicationContext(), System.currentTimeMillis());
    }

    /**
     * Cancels both timers and clears the per-call flags and times. scidObject, phoneNumber and the
     * outgoing flags are left for callers to clear.
     */
    private void resetCallState() {
        if (popupTimer != null) {
            popupTimer.cancel();
            popupTimer = null;
        }

        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTimer = null;
        }

        answered = false;
        rejectCall = false;
        numberJson = null;
        callEndTime = 0;
        callStartTime = 0;
    }

    /**
     * Queued messages are removed before the card, so a pending show message cannot rebuild the
     * card after it is taken down.
     */
    private void closeScreen() {
        removeHandlerMessages();
        removeDefaultTheme();
        resetCallState();
    }

    /**
     * The while loop repeats removeMessages until hasMessages reports none for each what from 0 to
     * 4.
     */
    private void removeHandlerMessages() {
        if (viewHandler != null) {
            for (int i = 0; i < 5; ++i) {
                while (viewHandler.hasMessages(i)) {
                    viewHandler.removeMessages(i);
                }
            }
        }
    }

    /**
     * Sent once per RINGING state, before the local record is read.
     */
    private void sendShowMeBroadcast() {
        Intent intent = new Intent("com.bradator.global.br.showme");
        sendBroadcast(intent);
    }

    /**
     * Replaces any running outgoing timer. onTick does nothing; onFinish cancels the lookup and
     * closes the screen.
     */
    private void startAutoCloseTimer() {
        int time = AppSettings.getInstance().getCallThemeTime(getApplicationContext());
        int countdownInterval = 1000;
        // In the settings, 999 means "no auto close", and initDefaultTheme skips its timer for
        // it. For outgoing calls it becomes 10, giving 10000 ms; a stored 5 gives 5000 ms.
        if (time == 999) time = 10;
        // time is in seconds, so it is multiplied by the 1000 ms interval.
        int countDownMills = time * countdownInterval;

        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTimer = null;
        }

        autoCloseTimer = new CountDownTimer(countDownMills, countdownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if( phoneInfoRequest != null ) phoneInfoRequest.cancel();
                closeScreen();
            }
        }.start();
    }

    /**
     * Returns whether ActionUtil.rejectCall succeeded. The type argument is not used here.
     */
    private boolean tryRejectCall(Context context, String type, String phoneNumber) {
        boolean isSuccess = ActionUtil.rejectCall(context, phoneNumber, System.currentTimeMillis());
        LogUtil.debug(tag, "rejectCall() phoneNumber : " + phoneNumber + " isSuccess " + isSuccess);
        if (isSuccess) {
            rejectCall = true;
            serviceMode = STATE_IDLE;
        }
        return isSuccess;
    }

    /**
     * Created on the thread that builds the service, so show and finish messages run there.
     * msg.arg1 is 1 when AddressUtil found contact info for the number.
     */
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean check = AppSettings.getInstance().isNotiContactCall(getApplicationContext());
            final boolean mIsSavedAddress = msg.arg1 == 1 ? true : false;
            boolean isTransparentTheme = false;

            // Outgoing: transparent when isPopupAllowed refuses. Incoming: transparent when the
            // contact-call setting is on and the number is a contact. On first display the contact
            // rule applies in both directions.
            if (isOutgoingCall) {
                isTransparentTheme = !isPopupAllowed();
            } else {
                isTransparentTheme = (check && mIsSavedAddress);
            }

            if (scidObject != null && scidObject.isFirstDisplay) {
                isTransparentTheme = check && mIsSavedAddress;
            }

            // While transparent, show messages are dropped here; finish messages always pass
            // through.
            if (msg.what != MSG_FINISH_THEME) {
                if (isTransparentTheme) {
                    LogUtil.info(tag, "No Init Theme when isTransparentTheme is True. return!!! msg.what : " + msg.what);
                    return;
                }
            }

            LogUtil.info(tag,"[150423XYZ] msg.what : " + msg.what);
            LogUtil.info(tag,"[150423XYZ] SERVICE_MODE : " + serviceMode);
            LogUtil.info(tag,"[150423XYZ] isOutgoingCall  : " + isOutgoingCall);
            LogUtil.info(tag,"[150423XYZ] phoneNumber : " + phoneNumber);
            LogUtil.info(tag,"[150423XYZ] check : " + check);
            LogUtil.info(tag,"[150423XYZ] mIsSavedAddress : " + mIsSavedAddress);
            LogUtil.info(tag,"[150423XYZ] isTransparentTheme : " + isTransparentTheme);

            boolean isOutgoingCheck = isOutgoingCall;

            switch (msg.what) {

                case MSG_FINISH_THEME:
                    LogUtil.info(tag,"[150423XYZ]handler case FINISH_THEME Mode: " + serviceMode);
                    removeDefaultTheme();

                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        // On Android O and later the service stops only if the call has reached
                        // IDLE by the time the finish message runs.
                        if (TopScreenManager.STATE_IDLE.equals(serviceMode)) {
                            stopSelf();
                        }
                    }
                    break;

                case WINDOW_TYPE_DEFAULT:
                    // A late show message after OFFHOOK or IDLE is ignored unless the call is
                    // outgoing.
                    if ((TopScreenManager.STATE_RINGING.equals(serviceMode) || isOutgoingCheck)) {
                        LogUtil.info(tag,"[150423XYZ]handler case WINDOW_TYPE_DEFAULT");
                        initDefaultTheme(msg, isTransparentTheme, isOutgoingCheck);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private CallThemeView defaultTheme = null;
    /**
     * The first show message creates the card. Later ones, such as the lookup result, update it
     * and send analytics. The parameter isOutgoingCall shadows the field; the timer check below
     * reads the field.
     */
    public void initDefaultTheme(Message msg, boolean isTransparentTheme, boolean isOutgoingCall) {
        LogUtil.info(tag, "[150423XYZ] initDefaultTheme mServiceMode : " + serviceMode);

        if (defaultTheme != null) {
            LogUtil.info(tag, "[150423XYZ]initDefaultTheme() defaultTheme != null");
            defaultTheme.updateView(msg.getData());
            defaultTheme.sendAnalytics(msg.getData());
        } else {
            LogUtil.info(tag, "[150423XYZ]initDefaultTheme() defaultTheme == null");
            defaultTheme = new CallThemeView(getApplicationContext(), msg.getData(), isTransparentTheme);
        }

        if (defaultTheme != null && getAdsBehavior() != null && getAdsBehavior().isAvailableAd(phoneNumber)) {
            defaultTheme.setAdsBehavior(getAdsBehavior());
            if (!defaultTheme.useTransparentLayout) {
                defaultTheme.refreshAdView();
            } else {
                defaultTheme.updateTransparentAd();
            }
        }

        // Closing from the card goes through callListener, which marks RINGING_CLOSE before
        // closeScreen.
        defaultTheme.setCloseListener(this.callListener);
        defaultTheme.setRejectListener(new CallThemeView.RejectCallListener() {
            @Override
            public void onReject(String number) {
                // Rejecting from the card starts a fresh lookup for that number, and its result is
                // shown again.
                skipNextShow = false;
                requestPhoneNumberInfo(number, "P", isOutgoingCall);
            }
        });

        int time = AppSettings.getInstance().getCallThemeTime(this);
        int countdownInterval = 1000;
        int countDownMills = time * countdownInterval;

        // case 1. 발신시 => 타이머 없음
        if (this.isOutgoingCall || countDownMills == 999000) return;

        // case 2. 최초 표시 + 팝업 유지 => 타이머 없음
        if (scidObject.isFirstDisplay && !scidObject.isAddressNumber && "Y".equals(scidObject.CALL_POPUP_KEEP)) {
            if (popupTimer != null) {
                popupTimer.cancel();
            }
            return;
        }


        // case 3. 일반 팝업 => 타이머 셋팅
        if(popupTimer == null) {
            popupTimer = new CountDownTimer(countDownMills, countdownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The card is closed only if it still exists when the timer ends.
                    if( phoneInfoRequest != null ) phoneInfoRequest.cancel();
                    if (null != defaultTheme) {
                        closeScreen();
                    }
                }
            };
        } else popupTimer.cancel();
        popupTimer.start();

    }

    LoadListener callListener = new LoadListener() {
        @Override
        public void onLoad() {
            // RINGING_CLOSE differs from IDLE, so no later show message passes the handler's
            // ringing check for this call.
            serviceMode = STATE_RINGING_CLOSE;
            closeScreen();
        }
    };

    /**
     * Rejects when the spam-block setting is above 0, SPAM_IX is at least 9, spam reports are at
     * least as many as safe reports, and PUB_NM is empty. Example: setting 1, SPAM_IX 9, spam 4,
     * safe 4, no PUB_NM gives a rejection.
     */
    private boolean isSpamRejected(SCIDObject scidObject) {
        boolean isReject = false;

        int setSpamIX = AppSettings.getInstance().getSpamIndexBlock(getApplicationContext());
        if (scidObject == null && StringUtil.isEmpty(phoneNumber)) {
            phoneNumber = AppSettings.getInstance().getRingingNumber(getApplicationContext());
        }

        LogUtil.debug(tag, "spamSpamIxreject setSpmaIX = " + setSpamIX + " object.SPAM_IX = " + scidObject.SPAM_IX);

        if (setSpamIX > 0
                && (scidObject.SPAM_IX >= 9)
                && (scidObject.TOTAL_SPAM_CNT >= scidObject.TOTAL_SAFE_CNT)
                && (StringUtil.isEmpty(scidObject.PUB_NM))) {
            // The number rejected is scidObject.SCH_PH, not the phoneNumber field.
            if (tryRejectCall(getApplicationContext(), "", scidObject.SCH_PH)) {
                isReject = true;
                closeScreenLater();
            }
        }
        return isReject;
    }

    /**
     * Posts closeScreen to the main looper, so it runs after the code in progress there.
     */
    private void closeScreenLater() {
        android.os.Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                closeScreen();
            }
        });
    }

    /**
     * Same rule as the OUTGOING branch of handleCallState: setting 2 refuses every card, and
     * setting 1 refuses contacts.
     */
    private boolean isPopupAllowed() {
        int OUT_NOT_USE_MODE = AppSettings.getInstance().getCallThemeOutNotUse(getApplicationContext());
        if (OUT_NOT_USE_MODE == 2) {
            LogUtil.info(tag, "[QRS_TOP]return");
            return false;
        } else if (OUT_NOT_USE_MODE == 1) {
            if (scidObject != null && scidObject.isAddressNumber) {
                LogUtil.info(tag, "[QRS_TOP]return1");
                return false;
            }
        }
        return true;
    }

    /**
     * Queues a show message only when AppSettings.isCallThemeNotUse returns true; otherwise
     * nothing is queued and no card appears.
     */
    private void sendWindowMessage(int what, Bundle bundle, String number, long delay) {
        boolean isTheme = AppSettings.getInstance().isCallThemeNotUse(getApplicationContext());
        if (isTheme) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = !StringUtil.isEmpty(AddressUtil.getContactInfo(getApplicationContext(), number)) ? 1 : 0;
            msg.setData(bundle);
            if (viewHandler != null) {
                LogUtil.info(tag, "Calling Handler!! sendCreateViewMsg()");
                LogUtil.info(tag, "windowType : " + what);
                viewHandler.sendMessageDelayed(msg, delay);
            }
        }
    }

    /**
     * Applies the two outgoing suppress rules, then queues the show message whatever
     * isCallThemeNotUse returns.
     */
    private void sendWindowMessageWithType(int notype, int what, Bundle bundle, String number, long delay) {
        if (notype == 2) return; //전부사용 안함
        if (notype == 1 && scidObject.isAddressNumber) return; //비삼자만 사용안함

        Message msg = new Message();
        msg.what = what;
        msg.arg1 = !StringUtil.isEmpty(AddressUtil.getContactInfo(getApplicationContext(), number)) ? 1 : 0;
        msg.setData(bundle);
        if (viewHandler != null) viewHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * On Android O and later in IDLE, a plain main-looper runnable removes the card and stops the
     * service. removeHandlerMessages cannot cancel it. Otherwise a MSG_FINISH_THEME message is
     * queued, which closeScreen can remove.
     */
    private void sendFinishMessage() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && STATE_IDLE.equals(serviceMode)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeDefaultTheme();
                    stopSelf();
                }
            }, closeDelayMs);
        } else {
            Message msg = new Message();
            msg.what = MSG_FINISH_THEME;
            msg.arg1 = !StringUtil.isEmpty(AddressUtil.getContactInfo(getApplicationContext(), phoneNumber)) ? 1 : 0;
            if (viewHandler != null) {
                LogUtil.info(tag, "Calling Handler!! Action is REJECT_CALL!!");
                viewHandler.sendMessageDelayed(msg, closeDelayMs);
            }
        }
    }

    /**
     * Removal happens only when drawing over other apps is allowed; if not, defaultTheme is kept.
     * If removeView throws, the references are still dropped so the next show builds a new card.
     */
    private void removeDefaultTheme() {
        try {
            if (CommonUtil.canDrawOverTop(getApplicationContext()) && windowManager != null && defaultTheme != null && defaultTheme.getRootView() != null ) {
                windowManager.removeView(defaultTheme.getRootView());
                defaultTheme.setRootView(null);
                defaultTheme = null;
            }
        } catch (Exception e) {
            if( windowManager != null && defaultTheme != null && defaultTheme.getRootView() != null ){
                defaultTheme.setRootView(null);
                defaultTheme = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged( final Configuration newConfig ){
        super.onConfigurationChanged(newConfig);
        if (!CommonUtil.canDrawOverTop(getApplicationContext())) return;

        try {
            if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ){ // 가로
                if( defaultTheme != null) defaultTheme.applyLandscapeLayout();
            } else {
                if( defaultTheme != null) defaultTheme.applyPortraitLayout();
            }

        } catch ( Exception e ){
        }
    }

    /**
     * Handles one lookup result. Incoming non-contact calls face three reject checks in order:
     * report-all, spam index, then block list. A count of -1 skips all three. If none rejects and
     * the call is still ringing or outgoing, the card is updated.
     */
    private void showCallScreen(SCIDObject scidObject) {
        if (scidObject != null) {
            scidObject.setVIEW_TYPE("TYPE_CALL");
            int block_cnt = DbHelper.getInstance(getApplicationContext()).getCountByType(scidObject.SCH_PH, "N");

            LogUtil.info(tag, "[QRS_MUT]" + "scidObject.isAddressNumber :" + scidObject.isAddressNumber);
            LogUtil.info(tag, "[QRS_MUT]" + "flagBlock :" + block_cnt);
            LogUtil.info(tag, "[QRS_MUT]" + "scidObject.TOTAL_SPAM_CNT :" + scidObject.TOTAL_SPAM_CNT);
            LogUtil.info(tag, "[QRS_MUT]" + "scidObject.isOutgoingCall :" + isOutgoingCall);

            int isAllSpamOn = AppSettings.getInstance().getSpamAllReport(getApplicationContext());

            //전체신고
            if (isAllSpamOn > 0 && block_cnt > -1 && !isOutgoingCall && !scidObject.isAddressNumber) {
                if (scidObject.TOTAL_SPAM_CNT > 0 && (scidObject.TOTAL_SPAM_CNT >= scidObject.TOTAL_SAFE_CNT) && (StringUtil.isEmpty(scidObject.PUB_NM))) {
                    if (tryRejectCall(getApplicationContext(), "RINGING", phoneNumber)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                closeScreen();
                                stopServiceForOreo();
                            }
                        });
                        return;
                    }
                }
            }

            //스팸지수 차단
            if (block_cnt > -1 && !isOutgoingCall && !scidObject.isAddressNumber) {
                if (isSpamRejected(scidObject)) {
                    LogUtil.info(tag , "Spam IX rejected");
                    stopServiceForOreo();
                    return;
                }
            }

            // Blocks when the number has block entries, or when it is a non-contact with a
            // positive getBlockCount for type 0.
            if ((block_cnt > 0 || (!scidObject.isAddressNumber && DbHelper.getInstance(getApplicationContext()).getBlockCount(scidObject.SCH_PH, 0) > 0)) && !isOutgoingCall && block_cnt > -1) {
                if (tryRejectCall(getApplicationContext(), "RINGING", phoneNumber)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            closeScreen();
                            stopServiceForOreo();
                        }
                    });
                    return;
                }
            }

            if (TopScreenManager.STATE_RINGING.equals(serviceMode) || (isOutgoingCall && !TopScreenManager.STATE_IDLE.equals(serviceMode))) {
                // isProgressShowing false tells the card the lookup has finished.
                isFailObject = false;

                Bundle bundle = new Bundle();
                bundle.putBoolean("isNetworkFail", false);
                bundle.putBoolean("isProgressShowing", false);
                bundle.putString("phoneNumber", phoneNumber);
                bundle.putString("EXTRA_KEY_DATE", callDate);
                bundle.putSerializable("SCIDObject", scidObject);

                long delay = ringDelayMs - requestOffset;
                sendWindowMessage(windowType, bundle, scidObject.SCH_PH, delay);
            } else {
                LogUtil.error(tag, "[QRS_FAV]" + "else else callApi_getPhoneNumberInfo : SERVICE_MODE_RINGING else else");
            }
        } else {
            // A null result falls back to the network-failure card.
            setFailObject2();
        }
    }

    /**
     * Shows a card built from the number alone with isNetworkFail true, only while the call is
     * ringing or an outgoing call is not yet IDLE.
     */
    private void setFailObject2() {
        LogUtil.info(tag, "setFailObject()");
        if (TopScreenManager.STATE_RINGING.equals(serviceMode) || (isOutgoingCall && !TopScreenManager.STATE_IDLE.equals(serviceMode))) {
            scidObject = new SCIDObject(getApplicationContext(), phoneNumber);
            isFailObject = true;

            Bundle bundle = new Bundle();
            bundle.putBoolean("isNetworkFail", true);
            bundle.putBoolean("isProgressShowing", false);
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("EXTRA_KEY_DATE", callDate);
            bundle.putSerializable("SCIDObject", scidObject);

            long delay = ringDelayMs - requestOffset;
            sendWindowMessage(windowType, bundle, phoneNumber, delay);
        }
    }

    /**
     * Stops the service only on Android O and later; older versions keep it running.
     */
    private void stopServiceForOreo() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            LogUtil.debug(tag, "@@@@@ stopServiceForOreo");
            stopSelf();
        }
    }

    @Override
    public void onValueChanged(String phNumber, Object data, boolean isDup) {
        if( skipNextShow ){
            LogUtil.debug(tag, "@@@@@ return onShow");
            skipNextShow = false;
            return;
        }

        scidObject = new SCIDObject(this, phNumber, (NumberInfo) data );
        showCallScreen( scidObject );

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The voice guide starts only for a result flagged isDup, while TelephonyManager still
        // reports ringing, with voice guide enabled and its target setting 0 or 1.
        if (scidObject != null && isDup && TelephonyManager.CALL_STATE_RINGING == telephonyManager.getCallState()
            &&  AppSettings.getInstance().isEnableVoiceGuide(getApplicationContext())
            && ( AppSettings.getInstance().getVoiceGuideTarget(getApplicationContext()) == 0 || AppSettings.getInstance().getVoiceGuideTarget(getApplicationContext()) == 1 ) ){
            popupHelper = new TTSUtil( getApplicationContext(), scidObject, true );
        }
    }

    /**
     * Stops any voice guide that is playing; there is nothing to stop when none was started.
     */
    private void dismissFeaturePopup(){
        if( popupHelper != null ) popupHelper.stop();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {

    }

    private void startListener(){
    }

}
