/*
 * Checkbox that swaps its button drawable to an animation each time its checked state changes,
 * then plays it. The constructors register one internal listener with the base class. The public
 * setOnCheckedChangeListener only stores the caller's listener, which the internal one calls after
 * switching the drawable, so the drawable always changes before the caller is notified.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.bradator.global.R;
import com.bradator.global.util.LogUtil;

/**
 * 체크 상태가 바뀔 때 CheckBoxImage 속성의 애니메이션(0: 체크, 1: 해제)을 재생하는 체크박스.
 */
public class AnimatedCheckBox extends AppCompatCheckBox {

    // LAYOUT values
    private TypedArray typedArray = null;
    private Drawable defaultDrawable = null;

    /**
     * The caller's listener is invoked from the internal listener and is never registered with the
     * base class.
     */
    private OnCheckedChangeListener userCheckedListener = null;

    public AnimatedCheckBox(Context context) {
        super(context);
        setupAnimatedListener();
    }

    public AnimatedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read at each check change rather than here. The context-only constructor leaves it null,
        // which keeps the default drawable.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxImage);
        setupAnimatedListener();
    }

    public AnimatedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxImage);
        setupAnimatedListener();
    }

    @Override
    public void toggle() {
        // Logs the checked state before and after the toggle.
        LogUtil.debug("tester01", "c " + isChecked());
        super.toggle();
        LogUtil.debug("tester01", "c " + isChecked());
    }

    /*
     * registers the animation listener on the base setOnCheckedChangeListener
     */
    private void setupAnimatedListener() {
        setOnCheckedChangeListenerForAnimation(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without CheckBoxImage attributes the default button drawable is kept.
                if (typedArray == null) {
                    if (null != userCheckedListener) {
                        userCheckedListener.onCheckedChanged(buttonView, isChecked);
                    }
                    return;
                }

                // Index 0 of the CheckBoxImage attributes holds the checked animation and index 1
                // the unchecked one. A drawable of any other type fails the cast.
                AnimationDrawable ad;
                if (isChecked == true) {
                    ad = (AnimationDrawable) typedArray.getDrawable(0);
                } else {
                    ad = (AnimationDrawable) typedArray.getDrawable(1);
                }

                if (defaultDrawable != null && null != defaultDrawable) {
                    ad.addFrame(defaultDrawable, 0);
                }

                // An absent attribute yields null, and the button then falls back to
                // defaultDrawable.
                if (ad != null) {
                    setButtonDrawable(ad);
                    // Starting only when idle avoids restarting an animation already in progress.
                    if (ad.isRunning() == false) {
                        ad.start();
                    }
                } else {
                    setButtonDrawable(defaultDrawable);
                }

                if (null != userCheckedListener) {
                    userCheckedListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

	/*
     * no one use CompoundButton.setOnCheckedChangeListener
	 * override animated listener.
	 */

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Replaces only the caller's listener; the internal animation listener stays registered.
        userCheckedListener = listener;
    }

    /*
     * for override animation listener.
     */
    private void setOnCheckedChangeListenerForAnimation(OnCheckedChangeListener listener) {
        // Calls the base class directly, because this class's own override would only store the
        // listener.
        super.setOnCheckedChangeListener(listener);
    }
}
