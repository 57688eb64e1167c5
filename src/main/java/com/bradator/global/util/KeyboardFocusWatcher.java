/*
 * Follows the soft keyboard showing and hiding by polling a root view's bottom edge on screen from
 * a background thread, then clears focus from the last focused EditText. A registered EditText
 * gaining focus, or showKeyboard, records the edge in lastPosition, sets shown and wakes
 * ToggleThread. The thread waits for the edge to move, posts onStop on the UI thread, waits for
 * the edge to go up and come back, posts onStart, clears shown and sends HIDE_MESSAGE to the
 * handler. The context must be an Activity and setCallback must come before the first wake;
 * stopWatching ends the thread.
 */
package com.bradator.global.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bradator.global.listener.LifecycleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class KeyboardFocusWatcher implements View.OnFocusChangeListener {

	/**
	 * Created without a Looper, so it runs on the thread that built the watcher, and clearFocus is
	 * done there rather than on the polling thread.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_MESSAGE:
				/*!
				 * Clears the focus of the last focused view.
				 */
				if (focusedView != null) {
					focusedView.clearFocus();
					focusedView = null;
				}
				break;
			}
		}
	};
	/*! Thread monitoring changes in the view position. */
	private class ToggleThread extends Thread {
		private AtomicBoolean running = new AtomicBoolean(true);
		private LifecycleListener callback;

		public void setCallback(LifecycleListener callback) {
			this.callback = callback;
		}
		@Override
		public void run() {
            // One pass per show-and-hide cycle; halt() sets running false and notifies, which ends
            // the wait and each polling loop.
            while (running.get()) {
                synchronized(this) {
                    try {
                        this.wait();
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                int y = getLocationY(); /*!< current bottom Y of the root view */
                while (y == lastPosition && running.get())
                    y = getLocationY(); /*!< wait till it changes */

                if(running.get()) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onStop();
                        }
                    });
                }

                // Waits until y is smaller than lastPosition, meaning the edge moved up, e.g. y
                // 1100 against a lastPosition of 1900.
                while (y >= lastPosition && running.get())
                    y = getLocationY(); /*!< wait till it decreases */
                // Then rechecks every 500 ms until the edge is back at exactly 1900.
                while (y != lastPosition && running.get()) {
                    synchronized(this) {
                        try {
                            this.wait(500);
                        } catch(InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    y = getLocationY(); /*!< wait till it is back at the start position */
                }

                if(running.get()) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onStart();
                        }
                    });
                }
                if(shown && running.get()) {
                    shown = false; /*!< changes the state of the ime */
                }
                if(running.get()) {
                    // Queued only after shown is cleared, so focus is cleared once the edge is
                    // back at lastPosition.
                    handler.obtainMessage(HIDE_MESSAGE).sendToTarget();
                }
            }
		}

		public void wake() {
			synchronized(this) {
				this.notify();
			}
		}

		public void halt() {
			synchronized(this) {
				running.set(false);
				this.notify();
			}
		}

		public ToggleThread() { }
	}

	private static final int HIDE_MESSAGE = 0;
	
	private InputMethodManager inputManager;
	private ViewGroup rootView;
	private ToggleThread toggleThread;
	private int lastPosition;
	private boolean shown;
	private int[] location;
	private List<EditText> editTexts;
	private View focusedView;
	private Context context;

	public View getFocusedView() {
		return focusedView;
	}

	public KeyboardFocusWatcher(Context context, ViewGroup rootView, InputMethodManager manager) {
		this.rootView = rootView;
		makeFocusable();
		registerEditTexts(rootView);
		this.inputManager = manager;
		location = new int[2];
		shown = false;
		toggleThread = new ToggleThread();
		toggleThread.start();   /*!< init Thread */
		this.context = context;
	}

	/*!
	 *  Records the current position and shows the soft keyboard.
	 */
	public void showKeyboard() {
		// Guarded by shown because toggleSoftInput toggles, so a second call would flip the
		// keyboard back.
		if(!shown) {
			lastPosition = getLocationY();
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			toggleThread.wake();
			shown = true;
		}
	}
	
	/*!
	 *  Hides the soft keyboard.
	 */
	public void hideKeyboard() {
		if(shown) {
			inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			shown = false;
		}
	}

	public void setCallback(LifecycleListener callback) {
		toggleThread.setCallback(callback);
	}

	
	public void stopWatching() {
		toggleThread.halt();
	}

	/**
	 * Top Y plus height, e.g. a top of 100 and a height of 1800 give 1900.
	 */
	private int getLocationY() {
		rootView.getLocationOnScreen(location);
		return location[1] + rootView.getHeight();
	}

	private void makeFocusable() {
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
	}

	/**
	 * Depth first; each EditText gets this watcher as its focus listener and joins editTexts, so a
	 * second call on the same group adds each one again.
	 */
	public void registerEditTexts(ViewGroup vg) {
		if(editTexts == null) {
			editTexts = new ArrayList<EditText>();
		}
		
		int sz = vg.getChildCount();
		for(int i = 0; i <= sz - 1; ++i) {
			View v = vg.getChildAt(i);
			if(v instanceof ViewGroup) {
				registerEditTexts((ViewGroup)v);
			}
			if(v instanceof EditText) {
				EditText et = (EditText)v;
				et.setOnFocusChangeListener(this);
				et.setCursorVisible(true);
				editTexts.add(et);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus is ignored, so focusedView keeps the last view that gained it until
		// HIDE_MESSAGE clears it.
		if(hasFocus) {
			focusedView = v;
			if(!shown) {
				lastPosition = getLocationY();
				toggleThread.wake();
				shown = true;
			}
		}
	}
}
