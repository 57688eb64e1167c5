/*
 * Wraps a single telecom Call for the in-call UI. It mirrors the call's state into its own
 * CallState codes, looks up caller information for the number, and applies blocking rules when
 * that information arrives. The constructor reads the initial state, decides whether the call is
 * outgoing, starts a RowNumberLoader whose result comes back through onValueChanged, and registers
 * telecomCallback so later state, details and video changes call refreshFromTelecom. getCallState
 * is the single reader of the current state, and the outgoing check, the blocking rules and
 * rejectCall all consult it. Video support caches the call's VideoCall, checks capability bits,
 * hands surfaces to it and tracks a session modification state.
 */
package com.bradator.global.callui.incallservice.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Trace;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.VideoProfile;
import android.view.Surface;

import com.android.cache.NumberInfoCache;
import com.bradator.global.callui.SCIDObject;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.common.Constants;
import com.bradator.global.cover.ReflectUtils;
import com.bradator.global.database.WhoWhoPreferenceContentProvider;
import com.bradator.global.domain.NumberInfo;
import com.bradator.global.listener.ValueListener;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.RowNumberLoader;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.M)
public class InCallSessionHandler implements ValueListener {
    /**
     * Tab-separated prefix plus the runtime class name, so a subclass logs under its own name.
     */
    private final String logTag = "InCallService\t" + getClass().getSimpleName();

    /**
     * 생성자에 context를 넘기지 않는 경우에 대한 Exception 정의
     */
    public InCallSessionHandler () throws NullPointerException {
        // Construction without a Context and Call always fails, so every usable instance comes
        // from the two-argument constructor.
        throw new NullPointerException("Call data must need!");
    }

    private Context context;
    public boolean isHandled() {
        return handled;
    }
    public boolean isDismissed() {
        return dismissed;
    }
    public long getCreatedTime() {
        return createdTime;
    }
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
    /**
     * Caller information for this call. It is replaced when the lookup result arrives, and
     * getCidObject creates it lazily if it is still null.
     */
    private SCIDObject scidObject;
    /**
     * Last state mapped from telecom by refreshFromTelecom. It starts at INVALID until the
     * constructor's first refresh.
     */
    private int telecomState = CallState.INVALID;
    /**
     * Read and written by the popup getter and setter. It is set to 3 when a preview surface is
     * attached and reset to 0 on disconnect.
     */
    private int popupState;

    private boolean displayEnabled = true;
    private boolean flag = false;

    /**
     * Set once caller information or a failure has been applied; never cleared.
     */
    private boolean handled = false;
    private boolean dismissed = false;
    private long createdTime = 0;

    /**
     * Fixed in the constructor from the first observed state. The spam rules in shouldBlockCall
     * skip calls where it is true.
     */
    private boolean outgoing = false;
    private boolean flagHeld = false;
    /**
     * Time of the last downgrade request made from onDetailsChanged.
     */
    private long lastUpdateTime = 0;

    /**
     * Epoch millis taken each time a refresh sees STATE_ACTIVE, and reset to 0 by
     * unregisterCallbackListener. getConnectTime falls back to it when the telecom value fails its
     * plausibility test.
     */
    public long connectTime = 0;


    /**
     * Target video state stored by requestVideoState when it differs from the current one.
     */
    private int requestedVideoState;

    /**
     * Required by ValueListener; enabling changes are ignored here.
     */
    @Override
    public void onEnabledChanged(boolean isEnabled) {}

    /**
     * One callback instance per handler, registered by the constructor. The same instance must be
     * passed to unregisterCallback, which is why getCallback returns this field.
     */
    private Call.Callback telecomCallback = new Call.Callback() {

        @Override
        @SuppressLint("LongLogTag")
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);

            LogUtil.debug(logTag, "TelecommCallCallback onStateChanged call=" + call + " state= " + state);

            // Every branch reloads state from telecom. The disconnected branch also detaches this
            // callback so no further events arrive, then clears the popup state and pending id.
            switch (state) {
                case Call.STATE_DIALING:
                case Call.STATE_ACTIVE:
                case Call.STATE_HOLDING:
                    updateState(true);
                    break;
                case Call.STATE_DISCONNECTED:
                    call.unregisterCallback(this);
                    updateState(true);
                    popupState = 0;
                    pendingId = null;
                    break;
                default:

                    updateState(false);
                    break;
            }
        }

        @Override
        public void onParentChanged(Call call, Call newParent) {
            LogUtil.debug(logTag, "TelecommCallCallback onParentChanged call=" + call + " newParent=" + newParent);
        }

        @Override
        public void onChildrenChanged(Call call, List<Call> children) {
            LogUtil.debug(logTag, "TelecommCallCallback onChildrenChanged call=" + call + " children " + children);
        }

        @Override
        public void onDetailsChanged(Call call, Call.Details details) {
            LogUtil.debug(logTag, "TelecommCallCallback onDetailsChanged call=" + call + " details=" + details);
            // When the feature is on and the details report video in either direction, the call is
            // pushed back to audio. Both branches record the time and call downgradeToAudio, so
            // the capability check only decides whether an extra log line is written.
            if (!CommonUtil.isFeatureDisabled(context) && isVideoEnabled()) {
                if (!isCanDowngradeVideoCall()) {
                    LogUtil.debug(logTag, "onDetailsChanged error isCanDowngradeVideoCall is false");
                    lastUpdateTime = System.currentTimeMillis();
                    CallUtil.downgradeToAudio(InCallSessionHandler.this);
                } else {
                    lastUpdateTime = System.currentTimeMillis();
                    CallUtil.downgradeToAudio(InCallSessionHandler.this);
                }
            }
        }

        @Override
        public void onCannedTextResponsesLoaded(Call call, List<String> cannedTextResponses) {
            LogUtil.debug(logTag, "TelecommCallCallback onCannedTextResponsesLoaded call=" + call + " cannedTextResponses=" + cannedTextResponses);
        }

        @Override
        public void onPostDialWait(Call call, String remainingPostDialSequence) {
            LogUtil.debug(logTag, "TelecommCallCallback onPostDialWait call=" + call + " remainingPostDialSequence=" + remainingPostDialSequence);
        }

        @Override
        public void onVideoCallChanged(Call call, InCallService.VideoCall videoCall) {
            LogUtil.debug(logTag, "TelecommCallCallback onVideoCallChanged call=" + call + " videoCall=" + videoCall);
            // The session takes the new VideoCall (null when removed). A new or removed VideoCall
            // can change the reported video state, so the call data is refreshed.
            InCallSessionHandler.this.videoCall = videoCall;
            updateState(true);
        }

        @Override
        public void onCallDestroyed(Call call) {
            LogUtil.debug(logTag, "TelecommCallCallback onCallDestroyed call=" + call);
        }

        @Override
        public void onConferenceableCallsChanged(Call call, List<Call> conferenceableCalls) {
            LogUtil.debug(logTag, "TelecommCallCallback onConferenceableCallsChanged call=" + call + " conferenceableCalls " + conferenceableCalls);

        }
    };

    /**
     * Lookup for this call's number; the constructor builds one with this handler as its listener.
     */
    private RowNumberLoader popupManager;

    /**
     * Order matters here. setTelecomCall must run first so that getCallState and getPhoneNumber
     * see the Call, and the callback is registered only after the initial state and the lookup are
     * set up.
     */
    public InCallSessionHandler(Context context, Call call) {
        this.context = context;

        setTelecomCall(call);

        //Set outgoing or not
        boolean outgoing1 = getCallState() == CallState.DIALING;
        boolean outgoing2 = getCallState() == CallState.CONNECTING;

        // A call first seen as DIALING or CONNECTING counts as outgoing, and CONNECTING also
        // covers telecom's STATE_NEW through mapTelecomState. A call that already has a parent
        // reads as CONFERENCED, so it is treated as incoming.
        outgoing = outgoing1 | outgoing2;

        // Provisional caller object built from the cached NumberInfo, so getCidObject has data
        // before the loader answers.
        setCidObject(new SCIDObject(this.context, getPhoneNumber(), NumberInfoCache.getInstance().getNumberInfo(getPhoneNumber())));

        createdTime = System.currentTimeMillis();

        int row;
        // The row passed to the loader differs between outgoing and incoming calls.
        if (outgoing) {
            row = 48;
        } else {
            row = 41;
        }

        // The loader receives the formatted number, while the caller objects use the raw one from
        // getPhoneNumber.
        String formattedPhoneNumber = StringUtil.formatPhoneNumber(getPhoneNumber());
        if(popupManager != null) {
            popupManager.cancel();
        }

        // Look up the information of the phone number; the result arrives in onValueChanged
         popupManager = new RowNumberLoader(context, row, formattedPhoneNumber, this);

        // Stores the current time in the preference provider before the callback is registered.
        WhoWhoPreferenceContentProvider.getHelper(context).edit().putLong("SPU_K_CALL_API_TIME", System.currentTimeMillis()).commit();

        call.registerCallback(getCallback());

        // With two SIMs, the active slot is set from this call's extras and account handle.
        if (SimInfoManager.getInstance().isDualSim()) {
            applySimSlot();
        }
    }

    /**
     * Plain slot index constants 0 to 5.
     */
    public static class SlotCode {
        public static final int SLOT_0 = 0;
        public static final int SLOT_1 = 1;
        public static final int SLOT_2 = 2;
        public static final int SLOT_3 = 3;
        public static final int SLOT_4 = 4;
        public static final int SLOT_5 = 5;
    }

    /**
     * Loader result path: the requested number and details become a fresh SCIDObject, so the
     * object passed to showCallerInfo is never null here. The cast expects the details to be a
     * NumberInfo or null.
     */
    @Override
    public void onValueChanged(String requestedNumber, Object informationDetails, boolean isSimilarNumber) {
        SCIDObject scidObject = new SCIDObject(this.context, requestedNumber,(NumberInfo) informationDetails);

        showCallerInfo(scidObject);
    }

    private void showCallerInfo(SCIDObject results) {
        // A null result still marks the session handled, but it flags the existing caller object
        // as a connection failure instead.
        if (results != null) {
            handled = true;
            results.setVIEW_TYPE("TYPE_CALL");
            results.isConnectionFail = false;
            setCidObject(results);


            // Blocking is evaluated right after the caller object is stored, so the rules see the
            // lookup's spam counts. The statistics events fire only on first display of an
            // unblocked number that is not in the address book, split by direction.
            boolean isCallBlocked = shouldBlockCall(this.context, results, true);
            LogUtil.debug(logTag, "GResultHandler :" + isCallBlocked + ", isOutgoingCall: " + outgoing);
            if (results.isFirstDisplay) {
                if (!isCallBlocked) {
                    if (!results.isAddressNumber) { //If it is not address book number
                        if (outgoing) {
                            StatUtil.getInstance().sendEvent(context, "알림창 DB 연동", "금융감독원", "발신창");
                        } else {
                            StatUtil.getInstance().sendEvent(context, "알림창 DB 연동", "금융감독원", "수신창");
                        }
                        LogUtil.error(logTag, "[VOICE FISHING] 기본전화 Popuped, isOutgoingCall: " + outgoing);
                    }
                }
            }
        } else {
            setFailObject();
        }
    }

    /**
     * Keeps the current caller object, creating it from the cache if none exists, and only sets
     * its failure flag.
     */
    private void setFailObject() {
        LogUtil.info(logTag, "setFailObject()");

        handled = true;
        SCIDObject scidObject = getCidObject();
        scidObject.isConnectionFail = true;
    }



    /**
     * Reads straight from telecomCall with no null check, so a Call must be set.
     */
    public List<String> getCannedTextResponses() {
        return telecomCall.getCannedTextResponses();
    }


    public Call.Callback getCallback() {

        return telecomCallback;
    }

    private Call telecomCall;

    public Call getTelecomCall() {
        return telecomCall;
    }

    /**
     * Setting the Call also refreshes the mapped state and connect time at once; it does not
     * register or move the callback.
     */
    public void setTelecomCall(Call call) {
        this.telecomCall = call;
        //Update the call state
        refreshFromTelecom();
    }

    /**
     * Answer the call with the given video state
     */

    public void answerCall(int videoState) {
        // No effect when no Call is set.
        if (telecomCall != null) {
            telecomCall.answer(videoState);
        }
    }

    /**
     * Cached VideoCall used by the capability checks and surface setters; set by getVideoCall or
     * onVideoCallChanged.
     */
    private InCallService.VideoCall videoCall;

    private InCallService.VideoCall getVideoCall() {
        // The first non-null VideoCall is cached and returned until onVideoCallChanged replaces
        // it.
        if (videoCall == null && getTelecomCall() != null) {
            videoCall = getTelecomCall().getVideoCall();
        }
        return videoCall;
    }

    /**
     * Reads the VideoCall's private mCallback field by reflection. A missing or inaccessible field
     * is printed and yields null, as does a null argument.
     */
    private InCallService.VideoCall.Callback findVideoCallback(InCallService.VideoCall videoCall2) {
        if (videoCall2 == null) {
            return null;
        }
        try {
            InCallService.VideoCall.Callback callback = (InCallService.VideoCall.Callback) ReflectUtils.getFieldValue(videoCall2,
                    ReflectUtils.getDeclaredField(videoCall2, "mCallback"));
            if (callback != null) {
                return callback;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isAudioOnly() {
        // Audio-only is judged from the details' video state, which counts as audio when no Call
        // or details exist.
        return VideoProfile.isAudioOnly(getVideoState());
    }

    /**
     * True for video in either direction while the call is ACTIVE. A conference child reports
     * CONFERENCED, so it never counts.
     */
    public boolean isActiveVideoCall() {
        return isVideoEnabled() && getCallState() == CallState.ACTIVE;
    }

    public int getVideoState() {

        return (getTelecomCall() == null || getTelecomCall().getDetails() == null) ? VideoProfile.STATE_AUDIO_ONLY : getTelecomCall().getDetails().getVideoState();
    }

    public boolean isVideoEnabled() {
        int videoState = getVideoState();
        return VideoProfile.isTransmissionEnabled(videoState)
                || VideoProfile.isReceptionEnabled(videoState);
    }

    public boolean hasVideoCall() {
        return getVideoCall() != null;
    }

    /**
     * Two sources set the slot in turn: first the slot index found in the intent extras, then a
     * match of the account handle id. When both apply, the account handle match wins because it
     * runs last.
     */
    public void applySimSlot() {
        if (telecomCall != null) {
            Bundle bundle = telecomCall.getDetails().getIntentExtras();
            LogUtil.info(logTag, "setActivieSimSlotId bundle " + CommonUtil.bundleToString(bundle));
            // A null bundle gives an empty key set, so the loop does nothing.
            Set<String> keys = bundle == null ? Collections.<String>emptySet() : bundle.keySet();
            for (String key : keys) {
                if (key.equals("com.android.phone.extra.UNKNOWN_CALL_PHONE_ID")) {
                    // The value is unboxed as an Integer, and the loop stops at the first matching
                    // key.
                    int slotIdx = ((Integer) bundle.get(key)).intValue();
                    SimInfoManager.getInstance().setActiveSlotIdx(context, slotIdx);
                    break;
                }

            }


            if (telecomCall.getDetails().getAccountHandle() != null) {
                LogUtil.info(logTag, "setActivieSimSlotId bundle " + telecomCall.getDetails().getAccountHandle().getId());
                String lclAccountHandleId = telecomCall.getDetails().getAccountHandle().getId();
                String sin1 = SimInfoManager.getInstance().getIccId1();
                String sin2 = SimInfoManager.getInstance().getIccId2();
                int sid1 = SimInfoManager.getInstance().getSubId1();
                int sid2 = SimInfoManager.getInstance().getSubId2();
                // The id is compared case-insensitively with the ICC id, with the sub id followed
                // by the ICC id, and with the sub id alone, slot 1 first. For example, with sub id
                // 3 and ICC id ABC, the ids ABC, 3ABC and 3 all select slot 1. No match leaves the
                // slot unchanged.
                if (lclAccountHandleId != null) {
                    if (lclAccountHandleId.equalsIgnoreCase(sin1) ||
                            lclAccountHandleId.equalsIgnoreCase(sid1 + sin1) ||
                            lclAccountHandleId.equalsIgnoreCase(String.valueOf(sid1))) {
                        SimInfoManager.getInstance().setActiveSlotIdx(context, SimInfoManager.getInstance().getSlotIndex1());
                    }else if (lclAccountHandleId.equalsIgnoreCase(sin2) ||
                            lclAccountHandleId.equalsIgnoreCase(sid2 + sin2) ||
                            lclAccountHandleId.equalsIgnoreCase(String.valueOf(sid2))) {
                        SimInfoManager.getInstance().setActiveSlotIdx(context, SimInfoManager.getInstance().getSlotIndex2());
                    }
                }
            }
        }
    }

    /**
     * Answers whether an upgrade to video can be offered. No VideoCall means no, and the session
     * modify capability means yes. A call already sending or receiving video means no; otherwise
     * the upgrade capability bit decides.
     */
    public boolean isCanVideoCall() {
        if (getVideoCall() == null) {
            return false;
        }

        if (isCanModifyCapability()) {
            return true;
        }

        int videoState = getVideoState();
        if (VideoProfile.isTransmissionEnabled(videoState) || VideoProfile.isReceptionEnabled(videoState)) {
            LogUtil.info(logTag, "isCanVideoCall isTransmissionEnabled " + VideoProfile.isTransmissionEnabled(videoState) + " isReceptionEnabled " + VideoProfile.isReceptionEnabled(videoState));
            return false;
        }

        // The bit comes from the static cache when set, else from Call.Details by reflection, and
        // a positive reflected value is cached. If reflection fails, the literal default is used
        // and the cache stays empty, so reflection is tried again on the next call.
        int CAPABILITY_CAN_UPGRADE_TO_VIDEO = 524288;
        if (Constants.CallCapabilities.upgradeToVideo > 0) {
            CAPABILITY_CAN_UPGRADE_TO_VIDEO = Constants.CallCapabilities.upgradeToVideo;
        } else {
            try {
                CAPABILITY_CAN_UPGRADE_TO_VIDEO = (int) ReflectUtils.getFieldValue(Call.Details.class, ReflectUtils.getDeclaredFieldOf(Call.Details.class, "CAPABILITY_CAN_UPGRADE_TO_VIDEO"));
                if (CAPABILITY_CAN_UPGRADE_TO_VIDEO > 0) {
                    Constants.CallCapabilities.upgradeToVideo = CAPABILITY_CAN_UPGRADE_TO_VIDEO;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        LogUtil.info(logTag, "isCanVideoCall " + CallUtil.hasCapability(this, CAPABILITY_CAN_UPGRADE_TO_VIDEO));
        return CallUtil.hasCapability(this, CAPABILITY_CAN_UPGRADE_TO_VIDEO);
    }

    /**
     * Same shape as isCanVideoCall, but video must be running in both directions; one-way or no
     * video returns false. It tests the upgrade capability bit, not a separate downgrade bit.
     */
    public boolean isCanDowngradeVideoCall() {
        if (getVideoCall() == null) {
            return false;
        }

        if (isCanModifyCapability()) {
            return true;
        }

        int videoState = getVideoState();
        if (VideoProfile.isTransmissionEnabled(videoState) && VideoProfile.isReceptionEnabled(videoState)) {

        } else {
            LogUtil.info(logTag, "isCanDowngradeVideoCall isTransmissionEnabled " + VideoProfile.isTransmissionEnabled(videoState) + " isReceptionEnabled " + VideoProfile.isReceptionEnabled(videoState));
            return false;
        }
        int CAPABILITY_CAN_UPGRADE_TO_VIDEO = 524288;
        if (Constants.CallCapabilities.upgradeToVideo > 0) {
            CAPABILITY_CAN_UPGRADE_TO_VIDEO = Constants.CallCapabilities.upgradeToVideo;
        } else {
            try {
                CAPABILITY_CAN_UPGRADE_TO_VIDEO = (int) ReflectUtils.getFieldValue(Call.Details.class, ReflectUtils.getDeclaredFieldOf(Call.Details.class, "CAPABILITY_CAN_UPGRADE_TO_VIDEO"));
                if (CAPABILITY_CAN_UPGRADE_TO_VIDEO > 0) {
                    Constants.CallCapabilities.upgradeToVideo = CAPABILITY_CAN_UPGRADE_TO_VIDEO;
                }
            } catch (NoSuchFieldException e) {
                // Unlike isCanVideoCall, a missing field here stores the literal default in the
                // cache, so later calls skip reflection.
                Constants.CallCapabilities.upgradeToVideo = 524288;
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        LogUtil.info(logTag, "isCanDowngradeVideoCall " + CallUtil.hasCapability(this, CAPABILITY_CAN_UPGRADE_TO_VIDEO));
        return CallUtil.hasCapability(this, CAPABILITY_CAN_UPGRADE_TO_VIDEO);
    }

    /**
     * Checks the session modify capability bit. Its value is resolved from the cache, then by
     * reflection, then from the literal default, which is cached when the field does not exist.
     */
    public boolean isCanModifyCapability() {

        if (getVideoCall() == null) {
            return false;
        }
        int CAPABILITY_SESSION_MODIFY = 268435456;
        if (Constants.CallCapabilities.sessionModify > 0) {
            CAPABILITY_SESSION_MODIFY = Constants.CallCapabilities.sessionModify;
        } else {
            try {
                CAPABILITY_SESSION_MODIFY = (int) ReflectUtils.getFieldValue(Call.Details.class, ReflectUtils.getDeclaredFieldOf(Call.Details.class, "CAPABILITY_SESSION_MODIFY"));
                if (CAPABILITY_SESSION_MODIFY > 0) {
                    Constants.CallCapabilities.sessionModify = CAPABILITY_SESSION_MODIFY;
                }
            } catch (NoSuchFieldException e) {
                Constants.CallCapabilities.sessionModify = 268435456;
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        LogUtil.info(logTag, "isCanModifyCapability " + CallUtil.hasCapability(this, CAPABILITY_SESSION_MODIFY));
        return CallUtil.hasCapability(this, CAPABILITY_SESSION_MODIFY);
    }

    /**
     * Call state flags
     */
    public static class CallState {
        /**
         * The codes are distinct powers of two, but every check in this file compares with ==, so
         * a state holds exactly one of them.
         */
        public static final int INVALID = 1;
        public static final int NEW = 2;
        public static final int IDLE = 4;
        public static final int ACTIVE = 8;
        public static final int INCOMING = 16;
        public static final int CALL_WAITING = 32;
        public static final int DIALING = 64;
        public static final int REDIALING = 128;
        public static final int ONHOLD = 256;
        public static final int DISCONNECTING = 512;
        public static final int DISCONNECTED = 1024;
        public static final int CONFERENCED = 2048;
        public static final int SELECT_PHONE_ACCOUNT = 4096;
        public static final int CONNECTING = 8192;


        /**
         * True for the live states, including dialing, on hold, conferenced and connecting.
         * INVALID, NEW, IDLE, SELECT_PHONE_ACCOUNT and the two disconnect states return false.
         */
        public static boolean isActiveOrIncoming(int callstate) {
            return callstate == InCallSessionHandler.CallState.ACTIVE || callstate == InCallSessionHandler.CallState.INCOMING
                    || callstate == InCallSessionHandler.CallState.CALL_WAITING || callstate == InCallSessionHandler.CallState.DIALING || callstate == InCallSessionHandler.CallState.REDIALING || callstate == InCallSessionHandler.CallState.ONHOLD || callstate == InCallSessionHandler.CallState.CONFERENCED || callstate == InCallSessionHandler.CallState.CONNECTING;
        }


        public static boolean isDialingOrRedialing(int callstate) {
            return callstate == InCallSessionHandler.CallState.DIALING || callstate == InCallSessionHandler.CallState.REDIALING;
        }

        /**
         * Any value that is not one of the codes maps to UNKNOWN, including a combination such as
         * ACTIVE | ONHOLD (264).
         */
        public static String getStateName(int callstate) {
            String state = "";
            switch (callstate) {
                case INVALID:
                    state = "INVALID";
                    break;
                case NEW:
                    state = "NEW";
                    break;
                case IDLE:
                    state = "IDLE";
                    break;
                case ACTIVE:
                    state = "ACTIVE";
                    break;
                case INCOMING:
                    state = "INCOMING";
                    break;
                case CALL_WAITING:
                    state = "CALL_WAITING";
                    break;
                case DIALING:
                    state = "DIALING";
                    break;
                case REDIALING:
                    state = "REDIALING";
                    break;
                case ONHOLD:
                    state = "ONHOLD";
                    break;
                case DISCONNECTING:
                    state = "DISCONNECTING";
                    break;
                case DISCONNECTED:
                    state = "DISCONNECTED";
                    break;
                case CONFERENCED:
                    state = "CONFERENCED";
                    break;
                case SELECT_PHONE_ACCOUNT:
                    state = "SELECT_PHONE_ACCOUNT";
                    break;
                case CONNECTING:
                    state = "CONNECTING";
                    break;
                default:
                    state = "UNKNOWN";
            }
            return state;
        }
    }

    /**
     * Lazily builds the caller object from the cache for the current number, so callers get a
     * non-null object even before the lookup answers.
     */
    public SCIDObject getCidObject() {
        if (scidObject == null) {
            scidObject = new SCIDObject(this.context, getPhoneNumber(), NumberInfoCache.getInstance().getNumberInfo(getPhoneNumber()));
        }
        return scidObject;
    }

    public void setCidObject(SCIDObject scidObject) {
        this.scidObject = scidObject;
    }

    /**
     * Because connectTime is zeroed first, getConnectTime returns 0 afterwards whenever the
     * details' connect time fails its plausibility test.
     */
    public void unregisterCallbackListener() {
        this.connectTime = 0;
        LogUtil.info(logTag, "unregisterCallbackListener(call(" + getPhoneNumber() + "))");
        if (getTelecomCall() != null) {
            getTelecomCall().unregisterCallback(getCallback());
        }
    }

    /** Reads the call's state and details from telecom again. */
    public void updateCallInfo() {
        updateState(true);
    }

    /**
     * Wraps the refresh in a trace section named Update so the work shows up in system traces.
     */
    private void updateState(boolean force) {
        Trace.beginSection("Update");
        int oldState = getCallState();
        refreshFromTelecom();
        Trace.endSection();
    }

    /**
     * For deciding of the call popup display
     *
     * @return the callState
     */
    public int getCallState() {
        // A Call with a parent is a conference child and is reported as CONFERENCED, whatever
        // telecom state was stored.
        return (telecomCall != null && telecomCall.getParent() != null)
                ? CallState.CONFERENCED
                : telecomState;
    }

    /**
     * For change call state and call info
     *
     * @param state: call state
     */
    public void setTelecomState(int state) {
        // Only the INCOMING to DISCONNECTED transition turns display off. Nothing here turns it
        // back on; that is left to setDisplayEnabled.
        int oldTelecommCallState = this.telecomState;
        if (state == CallState.DISCONNECTED && oldTelecommCallState == CallState.INCOMING) {
            this.displayEnabled = false;
        }
        this.telecomState = state;
    }

    public boolean isDisplayEnabled() {
        return displayEnabled;
    }

    /**
     * Stores the argument as the display flag as is, so true enables display.
     */
    public void setDisplayEnabled(boolean dismissed) {
        this.displayEnabled = dismissed;
    }

    public boolean isFlagHeld() {
        return flagHeld;
    }

    public void setFlagHeld(boolean flagHeld) {
        this.flagHeld = flagHeld;
    }

    /**
     * The telecom connect time is accepted when ten times its value exceeds now. For example, 0
     * gives 0 > now, which fails, so the locally stored connectTime is returned, while a real
     * epoch value in milliseconds passes. With no Call or details the current time is returned.
     */
    public long getConnectTime() {
        if (telecomCall == null || telecomCall.getDetails() == null) {
            return System.currentTimeMillis();
        } else {
            if (telecomCall.getDetails().getConnectTimeMillis() * 10 > System.currentTimeMillis()) {
                return telecomCall.getDetails().getConnectTimeMillis();
            } else {
                return connectTime;
            }
        }
    }

    /**
     * Set the call data of the phone after update
     */
    private void refreshFromTelecom() {
        // Each refresh that finds the Call ACTIVE moves connectTime to now, so it tracks the
        // latest refresh in that state rather than the first.
        if (telecomCall != null) {
            if (Call.STATE_ACTIVE == telecomCall.getState()) {
                this.connectTime = System.currentTimeMillis();
            }
            // The new state is stored before the log line, so the log reports it.
            setTelecomState(mapTelecomState(telecomCall.getState()));
        }


        LogUtil.info(logTag, "updateFromTelecommCall state : " + CallState.getStateName(getCallState()));
        // Details may be null, so extras are passed on only when present.
        if (telecomCall != null && telecomCall.getDetails() != null) {
            handleExtras(telecomCall.getDetails().getExtras());
        }
    }

    protected void handleExtras(Bundle extras) {
        // Null extras are accepted and ignored.
        if (extras == null) {
            return;
        }

        // Check that the extras are not corrupted
        if (isExtrasCorrupted(extras)) {
            return;
        }
    }

    /**
     * Verify if the extras exist and are not corrupted.
     *
     * @param extras Used to check if corrupted.
     * @return {@code False} if extras are not corrupted, {@code true} if they are.
     */
    protected boolean isExtrasCorrupted(final Bundle extras) {
        // The lookup's result is discarded; only whether it throws IllegalArgumentException
        // matters. Other exceptions propagate to the caller.
        try {
            // Accessing the bundle unparcels it, which throws if it is corrupted
            extras.containsKey("android.telecom.extra.CHILD_ADDRESS");
            return false;
        } catch (IllegalArgumentException e) {
            LogUtil.verbose(logTag, "CallExtras is corrupted, ignoring exception", e);
            return true;
        }
    }

    /**
     * Telecom's NEW and CONNECTING both become CONNECTING; any state not listed maps to INVALID.
     */
    private static int mapTelecomState(int telecomState) {
        switch (telecomState) {
            case Call.STATE_NEW:
            case Call.STATE_CONNECTING:
                return CallState.CONNECTING;
            case Call.STATE_DIALING:
                return CallState.DIALING;
            case Call.STATE_RINGING:
                return CallState.INCOMING;
            case Call.STATE_DISCONNECTED:
                return CallState.DISCONNECTED;
            case Call.STATE_HOLDING:
                return CallState.ONHOLD;
            case Call.STATE_ACTIVE:
                return CallState.ACTIVE;
            case Call.STATE_SELECT_PHONE_ACCOUNT:
                return CallState.SELECT_PHONE_ACCOUNT;
            case Call.STATE_DISCONNECTING:
                return CallState.DISCONNECTING;
            default:
                return CallState.INVALID;
        }
    }

    public String getPhoneNumber() {
        // The number is read through CallUtil from the current Call. When the RELOAD_CALL_NUMBER
        // switch is on it is read a second time, and that value replaces the first.
        String result = CallUtil.getCallNumber(context, getTelecomCall());

        if (Constants.RELOAD_CALL_NUMBER) {
            result = CallUtil.getCallNumber(context, getTelecomCall());
        }
        return result;
    }


    /**
     * Returns true when a rule rejects the call. Dialing or connecting calls return false at once,
     * and a caller object with isMySafeNumber set is not blocked. The rules run in order: spam
     * report, spam count, spam index, international, then the popup block list. The first three
     * return as soon as they fire; the last two only set the result, so both may call rejectCall
     * in one pass.
     */
    private boolean shouldBlockCall(Context context,
                                SCIDObject cidObj, boolean isCheckSpam) {

        if (getCallState() == CallState.DIALING || getCallState() == CallState.CONNECTING) {
            return false;
        }
        boolean isBlockCall = false;
        if (cidObj != null) {

            if (cidObj.isMySafeNumber) {
                return false;
            }

            // Database count for this number. Every reject rule requires it to be at least 0, and
            // the popup block rule also fires when it is above 0.
            int blackListId = DbHelper.getInstance(context).getCountByType(
                    cidObj.SCH_PH, "N");
            LogUtil.debug(logTag,  "checkBlockCall flagBlock: " + blackListId);

            if (isCheckSpam) {

                // Block on any spam report
                if(WhoWhoPreferenceContentProvider.getHelper(context).getInt(
                        "SPU_K_SPAM_ALL_REPORT", 0
                ) > 0) {
                    if(blackListId > -1) {
                        if (!outgoing
                                && !cidObj.isAddressNumber
                                && (cidObj.TOTAL_SPAM_CNT > 0 && cidObj.TOTAL_SPAM_CNT >= cidObj.TOTAL_SAFE_CNT)
                                && StringUtil.isEmpty(cidObj.PUB_NM)) {
                            rejectCall();
                            return true;
                        }
                    }
                }

                // For spam top block
                int blockSetting = WhoWhoPreferenceContentProvider
                        .getHelper(context).getInt("SPU_K_SPAM_COUNT_BLOCK", 0) % 8;
                boolean flagSpamBlock = (blockSetting == 1 || blockSetting == 3);

                if (flagSpamBlock
                        && blackListId > -1
                        && !outgoing
                        && !cidObj.isAddressNumber
                        && (cidObj.TOTAL_SPAM_CNT >= 40
                         && cidObj.TOTAL_SPAM_CNT >= cidObj.TOTAL_SAFE_CNT)
                        && StringUtil.isEmpty(cidObj.PUB_NM)) {
                    rejectCall();
                    return true;
                }


                // For spam-ix block
                if((blackListId > -1 && getCallState() != CallState.DIALING && getCallState() != CallState.CONNECTING)
                        && !cidObj.isAddressNumber
                        && isSpamIndexBlocked(context, cidObj)
                ) {
                    LogUtil.info(logTag, "Spam IX rejected");
                    return true;
                }


                // International call block
                int internationalSetting = WhoWhoPreferenceContentProvider
                        .getHelper(context).getInt("SPU_K_INTERNATIONAL_ALL_BLOCK", 0);
                // Setting 1 rejects calls whose caller object reports getMidPos() equal to 1. The
                // method then continues, so the popup block check still runs.
                if (internationalSetting == 1) {
                    if (cidObj.getMidPos() == 1) {
                        rejectCall();
                        isBlockCall = true;
                    }
                }

            }



            // Popup Block
            if (blackListId > 0
                    || (!cidObj.isAddressNumber && DbHelper.getInstance(context).getBlockCount(
                    cidObj.SCH_PH, 0) > 0)) {
                if((getCallState() != CallState.DIALING && getCallState() != CallState.CONNECTING)
                        && blackListId > -1) {
                    rejectCall();
                    isBlockCall = true;
                }
            }

        }

        return isBlockCall;
    }

    /**
     * With the option above 0, the call is rejected when the spam index is at least 9,
     * TOTAL_SPAM_CNT is not below TOTAL_SAFE_CNT and there is no public name. For example, index 9
     * with 3 spam and 3 safe reports is rejected, and index 8 is not.
     */
    private boolean isSpamIndexBlocked(Context context, SCIDObject callerInfo) {
        boolean isBlocked = false;
        int spamIxOption = WhoWhoPreferenceContentProvider.getHelper(context).getInt("SPU_K_SPAM_INDEX_BLOCK", 0);
        LogUtil.debug(logTag,  "setSpmaIX = " + spamIxOption + " SPAM_IX = " + callerInfo.SPAM_IX);

        if (spamIxOption > 0) {
            if (callerInfo.SPAM_IX >= 9
                    && callerInfo.TOTAL_SPAM_CNT >= callerInfo.TOTAL_SAFE_CNT
                    && StringUtil.isEmpty(callerInfo.PUB_NM)) {
                rejectCall();
                isBlocked = true;
            }
        }
        return isBlocked;
    }

    /*
     *   Handling Reject, Pending of incoming calls
     */

    /**
     * Hanging up a call
     */
    public void hangUp() {
        // No effect without a Call.
        if (this.telecomCall != null) {
            this.telecomCall.disconnect();
        }
    }

    /**
     * handle rejecting
     */
    public void rejectCall() {
        // Only a connecting or ringing call is handed to ActionUtil for blocking, after which
        // flagHeld is set. In any other state nothing happens and flagHeld keeps its value.
        if (getCallState() == InCallSessionHandler.CallState.CONNECTING
                || getCallState() == InCallSessionHandler.CallState.INCOMING) {
            ActionUtil.blockIncomingCall(context, this);
            setFlagHeld(true);
        }
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    /**
     * Camera direction of the video call
     */
    private final CameraDirection cameraDirection = new CameraDirection();

    /**
     * Holds one camera direction, starting at UNKNOWN. setDirection turns any value other than
     * BACK or FRONT into UNKNOWN, so 2 becomes -1.
     */
    public static class CameraDirection {
        public static final int UNKNOWN = -1;
        public static final int BACK = 0;
        public static final int FRONT = 1;

        private int direction = UNKNOWN;

        public void setDirection(int dir) {
            if (dir != BACK && dir != FRONT) {
                direction = UNKNOWN;
            } else {
                direction = dir;
            }
        }

        public int getDirection() {
            return direction;
        }

        @Override
        public String toString() {
            return "(CameraDir:" + getDirection() + ")";
        }
    }

    /**
     * Package-visible id, cleared when the call disconnects.
     */
    String pendingId = null;

    public int getPopupState() {
        return popupState;
    }

    public void setPopupState(int nowState) {
        this.popupState = nowState;
    }


    /**
     * Start video call preview
     *
     * @param surface : the SurfaceView
     */
    private Surface previewSurface = null;

    /**
     * Reattaching the same non-null surface is skipped. A null surface is passed through to the
     * VideoCall, clearing the preview, and leaves popupState as it was. Without a VideoCall
     * nothing changes, including the remembered surface.
     */
    public void setPreviewSurface(Surface surface) {
        //Check if any surface view is existing
        if (surface != null && surface.equals(previewSurface)) {
            LogUtil.debug(logTag, "setPreviewSurface already set surface : " + surface);
            return;
        }
        InCallService.VideoCall videoCall = getVideoCall();
        if (videoCall == null) {
            LogUtil.error(logTag, "setPreviewSurface Error videoCall is null");
            return;
        }

        LogUtil.debug(logTag, "setPreviewSurface previewState " + popupState + "surface " + surface);

        if (surface != null) {
            popupState = 3;
        }

        previewSurface = surface;
        // Set preview surface
        videoCall.setPreviewSurface(surface);
    }


    /**
     * Start your video call settings.
     *
     * @param surface : the SurfaceView
     */
    private Surface displaySurface = null;

    /**
     * Unlike the preview, the display surface is set only for bidirectional video; even a null
     * surface is refused otherwise.
     */
    public void setDisplaySurface(Surface surface) {
        //Check if any surface view is existing
        if (surface != null && surface.equals(displaySurface)) {
            LogUtil.debug(logTag, "setDisplaySurface already set surface : " + surface);
            return;
        }
        InCallService.VideoCall videoCall = getVideoCall();
        if (videoCall == null) {
            LogUtil.error(logTag, "setDisplaySurface Error videoCall is null");
            return;
        }
        if (!VideoProfile.isBidirectional(getVideoState())) {
            LogUtil.error(logTag, "setDisplaySurface Error isBidirectional false VideoCallState : " + getVideoState());
            return;
        }
        LogUtil.debug(logTag, "setDisplaySurface surface " + surface);
        displaySurface = surface;
        videoCall.setDisplaySurface(surface);
    }

    /**
     * A request that reaches the VideoCall moves to waiting for a response, and any exception
     * marks the upgrade as failed. A missing VideoCall leaves the state untouched.
     */
    public void sendSessionModifyRequest(VideoProfile videoProfile) {
        InCallService.VideoCall videoCall = getVideoCall();
        if (videoCall == null) {
            LogUtil.error(logTag, "sendSessionModifyRequest Error videoCall is null");
            return;
        }
        try {
            videoCall.sendSessionModifyRequest(videoProfile);
            setSessionModificationState(InCallSessionHandler.SessionModificationState.WAITING_FOR_UPGRADE_TO_VIDEO_RESPONSE);
        } catch (Exception e) {
            setSessionModificationState(InCallSessionHandler.SessionModificationState.UPGRADE_TO_VIDEO_REQUEST_FAILED);
            LogUtil.error(logTag, "sendSessionModifyRequest Exception " + e);
            e.printStackTrace();
        }
    }

    /**
     * A response that goes through clears the modification state, and a thrown exception marks it
     * failed. In both cases the call data is refreshed afterwards; a missing VideoCall returns
     * before the refresh.
     */
    public void sendSessionModifyResponse(VideoProfile videoProfile) {
        InCallService.VideoCall videoCall = getVideoCall();
        if (videoCall == null) {
            LogUtil.error(logTag, "sendSessionModifyResponse Error videoCall is null");
            return;
        }
        try {
            videoCall.sendSessionModifyResponse(videoProfile);
            setSessionModificationState(InCallSessionHandler.SessionModificationState.SESSION_MODIFICATION_STATE_NONE);
        } catch (Exception e) {
            setSessionModificationState(InCallSessionHandler.SessionModificationState.UPGRADE_TO_VIDEO_REQUEST_FAILED);
            LogUtil.error(logTag, "sendSessionModifyResponse Exception " + e);
            e.printStackTrace();
        }
        updateState(true);
    }

    private void setRequestedVideoState(int requestedState) {
        requestedVideoState = requestedState;
    }

    public int getRequestedVideoState() {
        return requestedVideoState;
    }

    public int getSessionModificationState() {
        return sessionModificationState;
    }

    public boolean isUpgradeRequestReceived() {
        return getSessionModificationState() == SessionModificationState.RECEIVED_UPGRADE_TO_VIDEO_REQUEST;
    }

    /**
     * The only way into RECEIVED_UPGRADE_TO_VIDEO_REQUEST, since setSessionModificationState
     * refuses it. Requesting the current video state clears the modification state instead and
     * leaves requestedVideoState as it was.
     */
    public void requestVideoState(int state) {
        LogUtil.debug(logTag, "setSessionModificationTo - video state= " + state);
        if (state == getVideoState()) {
            sessionModificationState = SessionModificationState.SESSION_MODIFICATION_STATE_NONE;
            LogUtil.debug(logTag, "setSessionModificationTo - Clearing session modification state");
        } else {
            sessionModificationState = SessionModificationState.RECEIVED_UPGRADE_TO_VIDEO_REQUEST;
            setRequestedVideoState(state);
        }

        LogUtil.debug(logTag, "setSessionModificationTo - mSessionModificationState=" + sessionModificationState + " video state= " + state);
        updateState(true);
    }


    /**
     * Inner class holding only compile-time constants, so the values are read without an instance.
     */
    public class SessionModificationState {
        public static final int SESSION_MODIFICATION_STATE_NONE = 0;
        public static final int WAITING_FOR_UPGRADE_TO_VIDEO_RESPONSE = 1;
        public static final int UPGRADE_TO_VIDEO_REQUEST_FAILED = 2;
        public static final int RECEIVED_UPGRADE_TO_VIDEO_REQUEST = 3;
    }

    /**
     * Refuses RECEIVED_UPGRADE_TO_VIDEO_REQUEST with an error log, so that value can only come
     * from requestVideoState.
     */
    public void setSessionModificationState(int state) {
        if (state == SessionModificationState.RECEIVED_UPGRADE_TO_VIDEO_REQUEST) {
            LogUtil.error(logTag, "setSessionModificationState not valid for RECEIVED_UPGRADE_TO_VIDEO_REQUEST");
            return;
        }

        int oldSessionModificationState = sessionModificationState;
        sessionModificationState = state;
        LogUtil.debug(logTag, "setSessionModificationState " + state + " mSessionModificationState=" + sessionModificationState);
    }

    /**
     * Starts at 0, which is SESSION_MODIFICATION_STATE_NONE.
     */
    private int sessionModificationState;

    /**
     * Returns the handler's single CameraDirection instance, so changes made through it last for
     * this call.
     */
    public CameraDirection getCameraDirection() {
        return cameraDirection;
    }

}
