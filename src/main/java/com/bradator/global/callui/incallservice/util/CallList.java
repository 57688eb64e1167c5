/*
 * Keeps the live in-call sessions as a stack, with the first pushed session at the bottom, and
 * fans call events out to three concurrent listener sets. Telecom-facing code pushes sessions and
 * removes them by telecom Call, caller-ID object or the session itself. It calls onUpdate,
 * onDisconnect, onIncoming, onUpgradeToVideo or notifyDetailsListener to reach the matching
 * listeners. Lookups scan from the bottom, so the oldest matching session wins, and getCallToShow
 * ranks sessions by state. push, pop and peek answer null or empty input by returning null instead
 * of throwing.
 */
package com.bradator.global.callui.incallservice.util;

import android.annotation.TargetApi;
import android.os.Trace;
import android.telecom.Call;

import com.bradator.global.callui.SCIDObject;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(23)
public class CallList extends Stack<InCallSessionHandler> {

    /**
     * Built per instance from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = "InCallService \t" + getClass().getSimpleName();
    /**
     * Concurrent sets let listeners register or unregister while a notify loop iterates, without
     * ConcurrentModificationException. Capacity 8, load factor 0.9 and concurrency level 1 size
     * the backing map for a handful of listeners.
     */
    public final Set<CallListener> mListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8,
            0.9F, 1));
    private final Set<UpgradeToVideoListener> mUpgradeToVideoListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));
    private final Set<DetailsListener> mDetailsListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9F, 1));

    /**
     * Duplicates are ignored, so a listener registered twice is still notified once. There is no
     * null check here, and the ConcurrentHashMap-backed set throws NullPointerException for a null
     * element.
     */
    public void addListener(CallListener listener) {

        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Null is ignored, and removing a listener that was never registered does nothing.
     */
    public void removeListener(CallListener listener) {

        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Delivers the event synchronously on the calling thread, in the set's unspecified iteration
     * order.
     */
    private void notifyCallAdded(final InCallSessionHandler callBean) {

        for (CallListener listener : mListeners) {
            listener.onCallAdded(callBean);
        }
    }

    private void notifyCallRemoved(final InCallSessionHandler callBean) {

        for (CallListener listener : mListeners) {
            listener.onCallRemoved(callBean);
        }
    }

    /**
     * Notified through onUpgradeToVideo with the session that was passed in.
     */
    public interface UpgradeToVideoListener {
        void onVideoUpgradeRequested(InCallSessionHandler callBean);
    }

    public void addUpgradeToVideoListener(UpgradeToVideoListener listener) {
        if (listener != null) {
            mUpgradeToVideoListeners.add(listener);
        }
    }

    public void removeUpgradeToVideoListener(UpgradeToVideoListener listener) {
        if (listener != null) {
            mUpgradeToVideoListeners.remove(listener);
        }
    }

    /**
     * Logs, then passes the session unchanged, even if it is null, to every registered upgrade
     * listener.
     */
    public void onUpgradeToVideo(InCallSessionHandler callBean) {

        LogUtil.debug(TAG, "onUpgradeToVideo call=" + callBean);
        for (UpgradeToVideoListener listener : mUpgradeToVideoListeners) {
            listener.onVideoUpgradeRequested(callBean);
        }
    }

    /**
     * Receives the session together with its telecom Call and the new Details, as forwarded by
     * notifyDetailsListener.
     */
    public interface DetailsListener {
        public void onDetailsChanged(
                InCallSessionHandler callBean, android.telecom.Call call, Call.Details details);
    }

    public void addDetailsListener(DetailsListener listener) {
        if (listener != null) {
            mDetailsListeners.add(listener);
        }
    }

    public void removeDetailsListener(DetailsListener listener) {
        if (listener != null) {
            mDetailsListeners.remove(listener);
        }
    }

    /**
     * The caller supplies all three values; nothing here checks that the call belongs to the
     * session.
     */
    public void notifyDetailsListener(InCallSessionHandler callBean, Call call,
                                      Call.Details details) {

        for (DetailsListener listener : mDetailsListeners) {
            listener.onDetailsChanged(callBean, call, details);
        }

    }

    /**
     * Scans from the bottom of the stack and returns the first session whose session modification
     * state equals 3, or null if none does.
     */
    public InCallSessionHandler getVideoUpgradeRequestCall() {
        for (InCallSessionHandler callBean : this) {
            if (callBean.getSessionModificationState() == 3) {
                return callBean;
            }
        }
        return null;
    }

    /**
     * Returns the call if the first matching call found with
     * the specified state, or null if none can be found.
     *
     * @param callState state of the call
     */
    public InCallSessionHandler getCallByState(int callState) throws IndexOutOfBoundsException {
        // Iteration runs from index 0, the oldest pushed session, towards the top.
        for (InCallSessionHandler callBean : this) {
            // States are compared as bit flags: a session matches when it shares any bit with
            // callState, so a query that ORs two states returns the first session in either. For
            // example, a session in state 0b0100 matches a query of 0b0110 but not 0b0001.
            if ((callBean.getCallState() & callState) != 0) {
                return callBean;
            }
        }
        return null;
    }

    public InCallSessionHandler getCallByNumber(String number) {
        // Compares against the formatted number from CallUtil.getCallNumber, so number must be in
        // that same format. Sessions without a number are skipped, so an empty or null query never
        // matches.
        for (int i = 0;i < size();i ++) {
            String callNumber = CallUtil.getCallNumber(get(i).getTelecomCall());
            if (!StringUtil.isEmpty(callNumber) && callNumber.equals(number)) {
                return get(i);
            }
        }

        return null;

    }

    /**
     * Picks the session to display by priority: INCOMING, then CONNECTING, DIALING, ACTIVE and
     * ONHOLD. Within one state the oldest pushed session wins, so with one held and one incoming
     * call the incoming one is returned. Returns null when no session is in any of these states,
     * including on an empty stack.
     */
    public InCallSessionHandler getCallToShow() {
        InCallSessionHandler waitingCb = getCallByState(InCallSessionHandler.CallState.INCOMING);

        if (waitingCb == null) {
            waitingCb = getCallByState(InCallSessionHandler.CallState.CONNECTING);
        }

        if (waitingCb == null) {
            waitingCb = getCallByState(InCallSessionHandler.CallState.DIALING);
        }

        if (waitingCb == null) {
            waitingCb = getCallByState(InCallSessionHandler.CallState.ACTIVE);
        }

        if (waitingCb == null) {
            waitingCb = getCallByState(InCallSessionHandler.CallState.ONHOLD);
        }

        return waitingCb;
    }

    @Override
    public InCallSessionHandler push(InCallSessionHandler item) {
        // A null item is logged and dropped, returning null instead of storing it, so the stack
        // never holds null and later loops can dereference every element.
        if (item == null) {
            LogUtil.info(TAG, "push fail: CallBean is null!!");
            return null;
        }else {
            // Logging dereferences the telecom Call, so a pushed session must already hold one.
            LogUtil.info(TAG, "push(" + InCallSessionHandler.CallState.getStateName(item.getTelecomCall().getState()) + " / " + item.getPhoneNumber() + ")");
        }

        // Stack.push appends at the top and returns the item itself.
        InCallSessionHandler result = super.push(item);

        LogUtil.info(TAG, "remain CallStack size is (" + size() + ")");

        return result;
    }

    @Override
    synchronized public InCallSessionHandler pop() {
        // Returns null on an empty stack instead of throwing EmptyStackException, so callers must
        // check for null.
        if (size() == 0) {
            LogUtil.info(TAG, "Peek fail: Call stack is empty!!");
            return null;
        }

        // Removes the most recently pushed session.
        InCallSessionHandler callBean = super.pop();
        LogUtil.info(TAG, "pop(" + InCallSessionHandler.CallState.getStateName(callBean.getTelecomCall().getState()) + " / "
                + callBean.getPhoneNumber() + ")");
        LogUtil.info(TAG, "remain CallStack size is (" + size() + ")");

        return callBean;
    }

    @Override
    synchronized public InCallSessionHandler peek() {
        if (size() == 0) {
            LogUtil.info(TAG, "Peek fail: Call stack is empty!!");
            return null;
        }

        InCallSessionHandler callBean = super.peek();

        LogUtil.info(TAG, "peek(" + InCallSessionHandler.CallState.getStateName(callBean.getTelecomCall().getState()) + " / " + callBean
                .getPhoneNumber() + ")");

        LogUtil.info(TAG, "remain CallStack size is (" + size() + ")");

        return callBean;
    }

    @Override
    public boolean remove(Object obj) {
        boolean result = false;

        if (size() == 0) {
            LogUtil.info(TAG, "Remove fail: Call stack is empty!!");
            return result;
        }

        // Ends up holding the telecom Call of the last visited session: the removed one on a
        // match, otherwise the top session. It is only used for logging.
        android.telecom.Call tmp = null;
        for (InCallSessionHandler callBean : this) {
            tmp = callBean.getTelecomCall();
            if (obj instanceof android.telecom.Call) {
                if (callBean.getTelecomCall().equals((android.telecom.Call) obj)) {
                    callBean.unregisterCallbackListener();
                    // super.remove resolves to Vector's element removal, not this override, so
                    // there is no recursion.
                    result = super.remove(callBean);
                    // Breaking right after the removal stops the for-each iterator from advancing
                    // over the modified Vector, which would throw ConcurrentModificationException.
                    break;
                }
            } else if (obj instanceof SCIDObject) {
                if (callBean.getCidObject().equals((SCIDObject) obj)){
                    callBean.unregisterCallbackListener();
                    result = super.remove(callBean);
                    break;
                }
            } else if (obj instanceof InCallSessionHandler) {
                if (callBean.equals(obj)) {
                    callBean.unregisterCallbackListener();
                    result = super.remove(callBean);
                    break;
                }
            }
        }

        // Runs after the loop whether or not a session was removed.
        LogUtil.info(TAG, "remove(" + InCallSessionHandler.CallState.getStateName(tmp.getState()) + " / " + CallUtil.getCallNumber
                (tmp) + ")");
        LogUtil.info(TAG, "remain CallStack size is (" + size() + ")");

        return result;
    }

    /**
     * Returns the first session, counting from the bottom, whose telecom Call equals call, or
     * null; a null call matches nothing.
     */
    public InCallSessionHandler getCallBeanByCall(Call call) {
        InCallSessionHandler callBean = null;
        for (InCallSessionHandler callBean2 : this) {
            if (callBean2.getTelecomCall().equals(call)) {
                callBean = callBean2;
                break;
            }
        }

        return callBean;
    }

    /**
     * Reports an update to CallListeners through onCallAdded, so listeners see added and updated
     * calls through the same callback.
     */
    public void onUpdate(InCallSessionHandler callBean) {

        // Trace sections must be closed on the thread that opened them; the endSection call below
        // closes this one.
        Trace.beginSection("onUpdate");

        if (callBean != null && callBean.getTelecomCall().getDetails().getVideoState() != 0) {
            callBean.getCallState();
        }

        notifyCallUpdated(callBean);

        notifyCallAdded(callBean);

        Trace.endSection();
    }


    private void notifyCallUpdated(InCallSessionHandler callBean) {

    }

    public void notifyCallUpdateListeners(InCallSessionHandler callBean) {

    }

    /**
     * Only notifies listeners; the session stays on the stack until remove is called.
     */
    public void onDisconnect(InCallSessionHandler callBean) {

        notifyCallRemoved(callBean);
    }

    /**
     * Delivers the incoming call to every CallListener through onCallAdded.
     */
    public void onIncoming(InCallSessionHandler callBean, List<String> textMessages) {
        for (CallListener listener : mListeners) {
            listener.onCallAdded(callBean);
        }
    }
}
