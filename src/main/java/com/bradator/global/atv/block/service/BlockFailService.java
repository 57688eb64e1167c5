/*
 * Shows a full-width message panel pinned to the bottom of the screen as a system overlay window,
 * separate from any activity. onCreate loads the slide animations, builds the window parameters
 * and attaches the panel. Each start command fills in the message and slides it in. A touch
 * outside the panel or any key press slides the text out and removes the window once the animation
 * ends. Dismissing by key also stops the service, while an outside touch leaves it running so a
 * later start can build the panel again.
 */
package com.bradator.global.atv.block.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.drcapsule.view.GuideView;
import com.bradator.global.util.LogUtil;

public class BlockFailService extends Service {

    private final String tag = this.getClass().getSimpleName();

    private Context context;
    private Resources resources;

    private WindowManager windowManager;
    private GuideView guideView;
    private WindowManager.LayoutParams layoutParams;

    private TextView messageView;

    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Used in milliseconds both as the length of each slide animation and as the delay before the
     * window is removed, so removal waits until the slide-out finishes.
     */
    private final int animDuration = 200;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info(tag, "Service Create");
        // Order matters: layoutParams must be built before showGuideView, because addView reads it
        // and would get null otherwise.
        initResources();
        initLayoutParams();
        showGuideView();
    }

    private void initResources() {
        context = getApplicationContext();
        resources = context.getResources();

        // Fetched from the application context so the overlay window is not tied to any activity.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        inAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        outAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);

        // Overriding the durations keeps both animations equal to the removal delay, whatever the
        // animation resources specify.
        inAnimation.setDuration(animDuration);
        outAnimation.setDuration(animDuration);
    }

    private void showGuideView() {
        guideView = new GuideView(context);
        messageView = guideView.findViewById(R.id.tv_dr_guide);
        guideView.setOnKeyEvent(keyListener);

        try {
            // From Android 6.0 on, adding an overlay window needs the user's draw-over-apps
            // permission, so the panel is only added once that is confirmed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {
                    windowManager.addView(guideView, layoutParams);
                } else {
                    // Without the permission nothing is shown and the service ends itself instead
                    // of waiting for a start command.
                    stopSelf();
                }
            } else {
                windowManager.addView(guideView, layoutParams);
            }
        } catch (Exception e) {
            LogUtil.error(tag, "Error : " + e);
        }
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.BOTTOM;

        // Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for app overlays, while older
        // releases use TYPE_SYSTEM_ALERT.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE to touchListener, and
        // FLAG_NOT_TOUCH_MODAL passes touches outside the panel to the windows behind it. No
        // FLAG_NOT_FOCUSABLE is set, so the window can take focus and receive the key events that
        // keyListener handles.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting the sticky service, so no message is
        // shown then. START_STICKY asks the system to recreate the service if it is killed.
        if(intent == null) return START_STICKY;

        showMessage(getString(R.string.toast_block_failed_setting));

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(guideView != null) {
            removeGuideView();
        }
    }

    private void showMessage(final String message) {
        // guideView is null after an outside-touch dismissal, so a new panel is built and attached
        // before the text is set.
        if (guideView == null) {
            showGuideView();
        }
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(message);
        // Text after the blank line is highlighted
        final int startIdx = message.indexOf("\n\n");
        // If the message is "A\n\nB", indexOf returns 1 and the span runs from index 2 to the end,
        // coloring "\nB". If there is no blank line, indexOf gives -1, the span starts at 0 and
        // the whole message is colored.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.whowho_blue)), startIdx + 1, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(spannableStringBuilder);
        messageView.startAnimation(inAnimation);
        // The touch listener is attached only after the text is shown, so outside touches can
        // dismiss the panel from this point on.
        guideView.setOnTouchListener(touchListener);
    }

    private void removeGuideView() {
        try {
            // Exceptions are printed and ignored, for example when the panel was never attached
            // because the permission check failed.
            windowManager.removeView(guideView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Touching outside the overlay slides the message out and removes the view
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_OUTSIDE:
                    LogUtil.debug(tag, "PERMISSION_ACTION_OUTSIDE");
                    // The parent check skips a panel that is not attached to the window manager,
                    // and the visibility check stops a second touch from starting another
                    // dismissal while the first is still animating.
                    if (guideView != null && guideView.getParent() != null) {
                        if (messageView.getVisibility() == View.VISIBLE) {

                            guideView.setOnClickListener(null);
                            messageView.setVisibility(View.INVISIBLE);
                            messageView.startAnimation(outAnimation);

                            // Removal runs after animDuration so the slide-out animation can
                            // finish, and guideView is then cleared so showMessage knows to
                            // rebuild it.
                            guideView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    removeGuideView();
                                    guideView = null;
                                }
                            }, animDuration);
                        }
                    }

                default:
                    break;
            }
            // Returning true consumes every touch event on the panel, not only ACTION_OUTSIDE.
            return true;
        }
    };

    private GuideView.OnKeyEventListener keyListener = new GuideView.OnKeyEventListener() {
        @Override
        public void onKey(KeyEvent event) {
            // Any key event dismisses the panel, regardless of which key or whether it is a press
            // or a release.
            if (guideView != null && messageView.getVisibility() == View.VISIBLE) {
                guideView.setOnClickListener(null);
                messageView.setVisibility(View.INVISIBLE);
                messageView.startAnimation(outAnimation);
                guideView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeGuideView();
                        guideView = null;
                        // Unlike an outside touch, a key dismissal ends the service, and onDestroy
                        // then finds guideView null and skips a second removal.
                        stopSelf();
                    }
                }, animDuration);
            }
        }
    };
}
