/*
 * Shows a caller-information overlay for a number passed in the start intent. onStartCommand hands
 * the number to a RowNumberLoader with this service as its listener. onValueChanged wraps the
 * returned NumberInfo in an SCIDObject, and showScidObject packs it into a Bundle and posts a
 * delayed message to the handler, which builds or updates a CallThemeView in the window manager.
 * resetService tears the overlay down and is reached from the close listener, the display timer
 * and the block check. Per-call state lives in instance fields that each new start overwrites.
 */
package com.bradator.global.callui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

import com.bradator.global.common.Constants;
import com.bradator.global.domain.NumberInfo;
import com.bradator.global.domain.ads.AdsBehavior;
import com.bradator.global.listener.LoadListener;
import com.bradator.global.listener.ValueListener;
import com.bradator.global.receiver.CallReceiver;
import com.bradator.global.service.PhoneListener;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.RowNumberLoader;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.CommonUtil;

import java.util.Date;

import org.json.JSONObject;

public class CallTestService extends Service implements ValueListener { // SERVICE

    private final String logTag = getClass().getSimpleName();
    
    private RowNumberLoader callerInfoLoader;
    
    private CallReceiver callReceiver = new CallReceiver();
    /**
     * Handler message codes. removeHandlerMessages clears codes 0 to 4, which covers all of these.
     */
    private static final int WINDOW_TYPE_DEFAULT = 0;
    private static final int WINDOW_TYPE_RESPONSE = 1;
    private static final int WINDOW_TYPE_SCID = 2;

    private static final int WINDOW_TYPE_MISSED = 4;

    
    private static final int FINISH_THEME = 3;
    /**
     * Action and state names. Of these, this class itself assigns only RINGING_CLOSE to
     * serviceMode, from the close listener.
     */
    public static final String CLEAR_SERVICE = "CLEAR_SERVICE";
    public static final String START_TEL = "START_TEL";
    public static final String START_SMS = "START_SMS";
    public static final String START_MMS = "START_MMS";
    public static final String START_MMS_ETC = "START_MMS_ETC";
    public static final String REJECT_CALL = "REJECT_CALL";
    public static final String RINGING = "RINGING";
    public static final String RINGING_CLOSE = "RINGING_CLOSE";
    public static final String OFFHOOK = "OFFHOOK";
    public static final String IDLE = "IDLE";
    public static final String SMS = "SMS";
    public static final String MMS = "MMS";
    public static final String OUTGOING = "OUTGOING";
    public static final String START_LISTENER = "START_LISTENER";
    public static final String QUICK_COVER_OPEN_LISTNER = "QUICK_COVER_OPEN_LISTNER";
    public static final String QUICK_COVER_CLOSE_LISTNER = "QUICK_COVER_CLOSE_LISTNER";
    Intent startIntent = null;

    public static final String ACTION_HEADSET_ANSWER_EVENT = "com.lge.action.HEADSET_ANSWER_EVENT";
    
    //SERVICE MODE ENUM
    public static final int SERVICE_MODE_LG_OX = 2;
    public static final int SERVICE_MODE_LG = 1;
    public static final int SERVICE_MODE_SAMSUNG = 3;
    public static boolean useSilentCheck = true;
    /**
     * Set in onCreate; removeThemeView skips removal while it is null.
     */
    protected static WindowManager windowManager;
    public static int windowType;

    public static String serviceMode = "IDLE";
    /**
     * Target time from the caller-info API call to the popup. showScidObject subtracts
     * apiElapsedTime from it to get the handler delay.
     */
    private final long callerInfoDelay = 800; // delay before showing caller info
    private final long scidInfoDelay = 850;
    private final long voiceTalkDelay = 800; 
    private final long shortDelay = 500;
    private CountDownTimer displayTimer;
    private CountDownTimer ringTimer = null;
    private CountDownTimer updateTimer = null;
    private boolean viewShown;
    private boolean timerRunning;
    private CountDownTimer retryTimer = null;
    private boolean isOutgoingCall = false;
    public static PhoneListener phoneListener;
    private String incomingNumber = ""; //Phone Number
    /**
     * Formatted once when the service object is built, so every popup of this instance shows that
     * time rather than the time of a later call.
     */
    private String callDate = StringUtil
        .formatDate(new Date(), "MM/dd HH:mm");

    private String recommendPlace = "";
    private SCIDObject scidObject = null;
    private JSONObject callerInfo = null;

    // time spent since the caller info API call
    long apiElapsedTime;

    private android.support.v4.content.Loader<?> contentLoader = null;

    private IntentFilter intentFilter = new IntentFilter();

    private AdsBehavior adsBehavior = null;

    public AdsBehavior getAdsBehavior() {
        return adsBehavior;
    }

    public void setAdsBehavior(AdsBehavior adsBehavior) {
        this.adsBehavior = adsBehavior;
    }

    private CallThemeView defaultTheme = null;
    /**
     * Runs when the overlay reports a close: it marks the mode, then tears down the view, the
     * pending messages and the timers.
     */
    LoadListener closeListener = new LoadListener() {
        @Override
        public void onLoad() {
            serviceMode = RINGING_CLOSE;
            resetService();
        }
    };

    private Handler handler = null;

    public CallTestService() { // CONSTRUCTOR
        // Created in the constructor, so it binds to the looper of the thread that builds the
        // service, which for a started service is the main thread. Every view change goes through
        // it.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // btnYes is true only when the contact-call notice setting is on and arg1 marks
                // the number as a saved contact.
                boolean btnYes = false;
                if (AppSettings.getInstance().isNotiContactCall(getApplicationContext())
                        && msg.arg1 == 1) {
                    btnYes = true;
                }
                switch (msg.what) {
                    case WINDOW_TYPE_DEFAULT: {
                        LogUtil.info(logTag, "[150423PYH]handler case WINDOW_TYPE_DEFAULT");
                        initDefaultTheme(msg, btnYes);
                        break;
                    }
                    case FINISH_THEME: {
                        LogUtil.info(logTag, "[150423PYH]handler case FINISH_THEME");
                        removeThemeView();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Expects a non-null intent with a phoneNumber extra. The number is kept in incomingNumber
        // for the later callback and view.
        incomingNumber = intent.getStringExtra("phoneNumber");
        startCallerInfo(incomingNumber, "P");
        return 2;
    }

    private void startCallerInfo(String phoneNumber, String type) {

        // Cancels any lookup still running for an earlier number before starting a new one.
        if (callerInfoLoader != null) callerInfoLoader.cancel();

        callerInfoLoader = new RowNumberLoader(this, 40, phoneNumber, this);

        // Milliseconds between the time returned by getCallApiTime and now. showScidObject uses it
        // to shorten the popup delay.
        apiElapsedTime = System.currentTimeMillis() - AppSettings.getInstance().getCallApiTime(getApplicationContext());
    }

    private void showScidObject(SCIDObject scidObject, boolean btnYes) { // ANALYSIS RESULT & SHOWSELF

        if (scidObject != null) {

            scidObject.setVIEW_TYPE("TYPE_CALL");

            // 이미지서버 주소 갱신
            if (!StringUtil.isEmpty(scidObject.IMG_SERVER_IP)) {
                Constants.imageServerUrl = scidObject.IMG_SERVER_IP;
                AppSettings.getInstance().setImageServerUrl(getApplicationContext(),
                        scidObject.IMG_SERVER_IP);
            }

            // Checked with the number from the start intent, while flagBlock and the block count
            // use scidObject.SCH_PH.
            int blockResult = DbHelper.getInstance(getApplicationContext()).checkBlockedNumber(
                    getApplicationContext(), incomingNumber, 0, false);

            // flag 값 정리
            int flagBlock = DbHelper.getInstance(getApplicationContext()).getCountByType(scidObject.SCH_PH, "N");
            LogUtil.info(logTag, "[KHY_MUT]scidObject.isAddressNumber :" + scidObject.isAddressNumber);
            LogUtil.info(logTag, "[KHY_MUT]flagBlock :" + flagBlock);
            LogUtil.info(logTag, "[KHY_MUT]scidObject.TOTAL_SPAM_CNT :" + scidObject.TOTAL_SPAM_CNT);
            LogUtil.info(logTag, "[KHY_MUT]scidObject.isOutgoingCall :" + isOutgoingCall);

            if (!StringUtil.isEmpty(scidObject.TOT_OP)) {
                AppSettings.getInstance().setTiotyLibExecuteParam(getApplicationContext(),
                        scidObject.TOT_OP);

                if ("P".equals(AppSettings.getInstance().getTiotyLibExecuteParam(
                        getApplicationContext()))) {
                    LogUtil.error(logTag, "[KHY_FAV]O_TOT_OP : " + scidObject.TOT_OP);
                } else {
                    LogUtil.error(logTag, "[KHY_FAV]O_TOT_OP : " + scidObject.TOT_OP);
                }
            }
            // 차단체크
            if (scidObject.TOTAL_SAFE_CNT < 5
                    && "N".equals(scidObject.MEMBER)
                    && scidObject.TOTAL_SPAM_CNT > 9 && flagBlock > -1
                    && (!isOutgoingCall)) {
                LogUtil.debug(logTag, "[KHY_TOP]blockCode = " + blockResult);
            }

            // When blockResult is below 1 or the number has block entries, an incoming call with a
            // flag of -1 or more resets the service. This removes any popup and pending message
            // before the new one is posted below.
            if (blockResult < 1 || DbHelper.getInstance(getApplicationContext()).getBlockCount(scidObject.SCH_PH, 0) > 0) {
                if (!isOutgoingCall && flagBlock > -1) {
                    resetService();
                }
            }

            Bundle bundle = new Bundle();

            bundle.putBoolean("isNetworkFail", false);
            bundle.putBoolean("isProgressShowing", false);
            bundle.putString("phoneNumber", incomingNumber);
            bundle.putString("EXTRA_KEY_DATE", callDate);
            bundle.putSerializable("SCIDObject", scidObject);

            // This delay makes the popup appear about 800 ms after the API call. For example, an
            // apiElapsedTime of 300 gives 500 ms. Anything above 800 gives a negative delay, which
            // Handler treats as no delay.
            long analysisTime = callerInfoDelay - apiElapsedTime;

            sendCreateViewMessage(windowType, bundle, incomingNumber, analysisTime);

        } else {
            // Without a result, a popup is still built from the number alone and marked as a
            // network failure.
            SCIDObject scidObject2 = new SCIDObject(getApplicationContext(), this.incomingNumber);
            scidObject2.setVIEW_TYPE("TYPE_CALL");

            Bundle bundle = new Bundle();

            bundle.putBoolean("isNetworkFail", true);
            bundle.putBoolean("isProgressShowing", false);
            bundle.putString("phoneNumber", incomingNumber);
            bundle.putString("EXTRA_KEY_DATE", callDate);
            bundle.putSerializable("SCIDObject", scidObject2);

            long analysisTime = callerInfoDelay - apiElapsedTime;

            sendCreateViewMessage(windowType, bundle, incomingNumber, analysisTime);

        }
    }

    private void sendCreateViewMessage(int windowType, Bundle bundle, String phoneNumber,
            long analysisTime) {

        // The message is posted only when isCallThemeNotUse returns true; otherwise no view is
        // created. windowType is passed in but only logged.
        if (AppSettings.getInstance().isCallThemeNotUse(getApplicationContext())) {
            Message message = new Message();
            message.what = WINDOW_TYPE_DEFAULT;

            // 주소록에 등록된 번호인지 여부
            message.arg1 = !StringUtil.isEmpty(AddressUtil.getContactInfo(getApplicationContext(),
                    phoneNumber)) ? 1 : 0;
            message.setData(bundle);

            if (handler != null) {
                LogUtil.info(logTag, "Calling Handler!! sendCreateViewMsg()");
                LogUtil.info(logTag, "windowType : " + windowType);
                // resetService removes this message if it is still pending.
                handler.sendMessageDelayed(message, analysisTime);
            }

        }
    }

    //Create CallTheme View
    public void initDefaultTheme(Message msg, boolean btnYes) {
        LogUtil.info(logTag, "[150423PYH] initDefaultTheme mServiceMode : " + serviceMode);
        // Reuses a view already on screen by pushing the new bundle into it. A new overlay is made
        // only when none exists.
        if (defaultTheme != null) {
            LogUtil.info(logTag, "[150423PYH]initDefaultTheme() defaultTheme != null");
            defaultTheme.updateView(msg.getData());

        } else {
            LogUtil.info(logTag, "[150423PYH]initDefaultTheme() defaultTheme == null");
            defaultTheme = new CallThemeView(getApplicationContext(), msg.getData(), btnYes, windowManager, true);

        }

        // Ads attach only when a behavior was set through setAdsBehavior and it reports an ad for
        // this number. The layout mode picks which refresh runs.
        if (defaultTheme != null && getAdsBehavior() != null && getAdsBehavior().isAvailableAd(this.incomingNumber)) {
            defaultTheme.setAdsBehavior(getAdsBehavior());
            if (!defaultTheme.useTransparentLayout) {
                defaultTheme.refreshAdView();
            } else {
                defaultTheme.updateTransparentAd();
            }
        }

        // Set on both new and reused views, so a close from the overlay reaches closeListener.
        defaultTheme.setCloseListener(closeListener);
        defaultTheme.setRejectListener(new CallThemeView.RejectCallListener() {

            @Override
            public void onReject(String phoneNumber) {
            }
        });

        // 999 seconds means the popup stays until closed
        int displayTimeMillis = AppSettings.getInstance().getCallThemeTime(this) * 1000;
        // The setting is in seconds, so 10 gives a 10000 ms timer. A value of 999 (999000 ms)
        // keeps the popup until it is closed, and outgoing calls get no timer.
        if (!isOutgoingCall && displayTimeMillis != 999000) {

            if (displayTimer == null) {
                // Built once and kept. A later call cancels it and restarts it with the duration
                // it was built with, until cancelTimers clears it.
                displayTimer = new CountDownTimer(displayTimeMillis, 1000) {

                    @Override
                    public void onTick(long arg0) {
                    }

                    @Override
                    public void onFinish() {
                        // The null check skips teardown when the view was already removed.
                        if (defaultTheme != null) {
                            resetService();
                        }
                    }
                };
            } else {
                displayTimer.cancel();
            }

            displayTimer.start();
        }
    }

    private void checkSilentMode(String phoneNumber) {
    	
        if (CommonUtil.isNetworkConnected(getApplicationContext()) && !useSilentCheck) {
        }

    }

    /**
     * Cancels and clears all three timers so the next popup builds fresh ones. It also resets the
     * per-call flags and the cached caller info.
     */
    private void cancelTimers() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }

        if (displayTimer != null) {
            displayTimer.cancel();
            displayTimer = null;
        }

        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }

        timerRunning = false;
        viewShown = false;
        callerInfo = null;
    }

    /**
     * Pending messages are removed first so a delayed create message cannot rebuild the view after
     * it is removed. The view goes next, then the timers.
     */
    private void resetService() {
        removeHandlerMessages();
        removeThemeView();
        cancelTimers();
    }


    private void removeHandlerMessages() {
        if (handler != null) {
            int i = 0;
            // Codes 0 to 4 cover every message code this class defines. The inner loop repeats
            // until no message with that code remains.
            while (true) {
                if (i >= 5) {
                    break;
                }
                while (handler.hasMessages(i) == true) {
                    handler.removeMessages(i);
                }
                i++;
            }
        }
    }

    
    // remove Theme View
    private void removeThemeView() {
        // Does nothing unless a view with a root is present. Clearing defaultTheme makes the next
        // initDefaultTheme build a new overlay.
        if (windowManager != null && defaultTheme != null && defaultTheme.getRootView() != null) {
            windowManager.removeView(defaultTheme.getRootView());
            defaultTheme.setRootView((View) null);
            defaultTheme = null;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent paramIntent) {
        // Start-only service; binding is not offered.
        return null;
    }

    @Override
    public void onValueChanged(String phoneNumber, Object result, boolean btnYes) {
    	// result must be a NumberInfo, or the cast throws. The btnYes argument goes unused on this
    	// path, because the handler computes its own.
    	NumberInfo rNumberInfo = (NumberInfo)result;
    	SCIDObject scid = new SCIDObject(this, phoneNumber, rNumberInfo);
    	showScidObject(scid, btnYes);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    	
    }

}
