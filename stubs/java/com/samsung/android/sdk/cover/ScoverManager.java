// Stand-in for the Samsung Cover SDK's ScoverManager (com.samsung.android.sdk.cover, not served by
// any registry). The device is not rebuilt: the stand-in is a Samsung device with an S View cover
// attached; the cover's open/close switch comes from the platform broadcast
// "com.samsung.cover.OPEN" (boolean extra "coverOpen"), which updates the state and calls every
// registered listener. Without that broadcast the cover reads as open.
package com.samsung.android.sdk.cover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Window;

import com.samsung.android.sdk.SsdkUnsupportedException;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScoverManager {
    public static final String ACTION_COVER_OPEN = "com.samsung.cover.OPEN";
    public static final String EXTRA_COVER_OPEN = "coverOpen";

    private static volatile boolean coverOpen = true;

    private final Context context;
    private final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<CoverStateListener> coverStateListeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    public interface StateListener {
        void onCoverStateChanged(ScoverState state);
    }

    public interface CoverStateListener {
        void onCoverSwitchStateChanged(boolean switchState);

        void onCoverAttachStateChanged(boolean attached);
    }

    public ScoverManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Lets the window show through the cover's view port; the stand-in has no view port. */
    public void setCoverModeToWindow(Window window, int coverMode) {
    }

    public ScoverState getCoverState() {
        return new ScoverState(coverOpen, ScoverState.TYPE_SVIEW_COVER, true);
    }

    public void registerListener(StateListener listener) {
        stateListeners.addIfAbsent(listener);
        updateReceiver();
    }

    public void registerListener(CoverStateListener listener) throws SsdkUnsupportedException {
        coverStateListeners.addIfAbsent(listener);
        updateReceiver();
    }

    public void unregisterListener(StateListener listener) {
        stateListeners.remove(listener);
        updateReceiver();
    }

    public void unregisterListener(CoverStateListener listener) throws SsdkUnsupportedException {
        coverStateListeners.remove(listener);
        updateReceiver();
    }

    private void updateReceiver() {
        boolean listening = !stateListeners.isEmpty() || !coverStateListeners.isEmpty();
        if (listening && receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    coverOpen = intent.getBooleanExtra(EXTRA_COVER_OPEN, true);
                    ScoverState state = getCoverState();
                    for (StateListener l : stateListeners) {
                        l.onCoverStateChanged(state);
                    }
                    for (CoverStateListener l : coverStateListeners) {
                        l.onCoverSwitchStateChanged(coverOpen);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_COVER_OPEN);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } else if (!listening && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
