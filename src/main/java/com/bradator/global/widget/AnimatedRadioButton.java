/*
 * A radio button whose button drawable animates on check changes, driven by two drawables read
 * from the RadioButtonImage styled attributes. When those attributes were obtained,
 * setOnCheckedChangeListener installs an internal listener that swaps in and starts the matching
 * AnimationDrawable, then forwards the event to the caller's listener. Without them, the caller's
 * listener is registered directly and no drawable is swapped.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.bradator.global.R;

public class AnimatedRadioButton extends AppCompatRadioButton {
    /**
     * Styled attributes read at construction; the checked drawable is at index 0 and the unchecked
     * one at index 1. Stays null for the single-argument constructor, which decides how the
     * listener is registered.
     */
    private TypedArray drawables = null;
    /**
     * Drawable added to each animation when set, and the button drawable used when the chosen
     * entry is not an animation.
     */
    private Drawable frame = null;

    /**
     * No AttributeSet here, so drawables stays null and a later listener is registered without any
     * animation.
     */
    public AnimatedRadioButton(Context context) {
        super(context);
    }

    public AnimatedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // obtainStyledAttributes returns an array even when none of the attributes are set. In
        // that case getDrawable returns null, the cast yields null, and the check handler falls
        // back to frame.
        drawables = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonImage);
    }

    public AnimatedRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        drawables = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonImage);
    }

    /**
     * Caller's listener, read at each check change rather than captured, so replacing it needs no
     * re-registration.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * With RadioButtonImage attributes the listener is called from the animation listener, after
     * the drawable has been swapped; without them it is registered directly.
     */
    @Override
    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        checkedListener = listener;
        if (drawables != null) {
            // Passing null still installs the wrapper, so the animation keeps running on check
            // changes but nothing is forwarded.
            attachAnimationListener();
        } else {
            super.setOnCheckedChangeListener(listener);
        }
    }

    private void attachAnimationListener() {
        setOnCheckedChangeListenerForAnimation(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: checking the button picks index 0 and unchecking it picks index 1.
                AnimationDrawable animation = isChecked ? (AnimationDrawable) drawables.getDrawable(0) : (AnimationDrawable) drawables.getDrawable(1);
                if (frame != null && frame != null) {
                    animation.addFrame(frame, 0);
                }
                if (animation != null) {
                    setButtonDrawable(animation);
                    // Starting only when the animation is not running keeps repeated toggles from
                    // restarting an animation in progress.
                    if (!animation.isRunning()) {
                        animation.start();
                    }
                }
                else
                    setButtonDrawable(frame);
                // Forwarded after the drawable swap, so the caller already sees the new button
                // drawable.
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    /**
     * Goes straight to the superclass method; calling the overridden setOnCheckedChangeListener
     * here would recurse back into attachAnimationListener.
     */
    private void setOnCheckedChangeListenerForAnimation(CompoundButton.OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
    }
}
