/*
 * Layout implementing VolumeControl that slides from its inflated translationY to zero and shifts
 * its background from a light to a dark color as volume goes from 0 to 1. Scrolling drives
 * setVolume, and onPrepare resets position, color and the finished flag. setUseble gates every
 * volume change, and isActive reports whether the last volume was exactly 1.
 */
package com.bradator.global.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bradator.global.R;
import com.bradator.global.listener.VolumeControl;

/**
 * LinearLayout with a discrollview-like background transition
 */

public class DiscrollViewTranceBG extends LinearLayout implements VolumeControl {

    @SuppressWarnings("unused")
    private static final String TAG = "DiscrollViewTranceBG";
    /**
     * Stays 0 when the view is not inflated from XML, since onFinishInflate then does not run.
     */
    private float initialTranslationY;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private int lightColor, darkColor;
    private boolean usable = false;
    private boolean finished = false;

    public DiscrollViewTranceBG(Context context) {
        super(context);
        // Without attributes, the colors are fixed at white and black.
        lightColor = ContextCompat.getColor(context, R.color.color_white);
        darkColor = ContextCompat.getColor(context, R.color.color_black);
    }

    public DiscrollViewTranceBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styled attribute index 2 supplies the light color and index 0 the dark one, defaulting
        // to white and black.
        lightColor = context.obtainStyledAttributes(attrs, R.styleable.DiscrollView).getColor(2, context.getResources().getColor(R.color.color_white));
        darkColor = context.obtainStyledAttributes(attrs, R.styleable.DiscrollView).getColor(0, context.getResources().getColor(R.color.color_black));
    }

    public DiscrollViewTranceBG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lightColor = context.obtainStyledAttributes(attrs, R.styleable.DiscrollView).getColor(2, context.getResources().getColor(R.color.color_white));
        darkColor = context.obtainStyledAttributes(attrs, R.styleable.DiscrollView).getColor(0, context.getResources().getColor(R.color.color_black));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 기동시 이동 값 저장
        initialTranslationY = getTranslationY();
    }

    @Override
    public void onPrepare() {
        // 연출위치 기동위치
        setTranslationY(initialTranslationY);
        setBackgroundColor(lightColor);
        finished = false;                                   // 초기화
    }

    @Override
    public void setVolume(float volume) {
        // Until setUseble(true), volume changes are ignored and position and color stay as they
        // are.
        if (!this.usable) {
            return;
        }

        // Only exactly 1 marks the view finished; any smaller value clears the flag again.
        if (volume == 1f) {
            finished = true;
        } else {
            finished = false;
        }

        // y Move
        setTranslationY(initialTranslationY * (1 - volume));
        // Example: initialTranslationY 200 and volume 0.5 give a translation of 100, and volume 1
        // gives 0. The color is interpolated per ARGB channel.
        setBackgroundColor((Integer) argbEvaluator.evaluate(volume, lightColor, darkColor));
    }

    @Override
    public void setUseble(boolean waterTapUseble) {
        this.usable = waterTapUseble;
    }

    @Override
    public boolean isReady() {
        return usable;
    }

    @Override
    public boolean isActive() {
        return finished;
    }

}
