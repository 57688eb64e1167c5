/*
 * Draws and handles a SeekBar turned 180 degrees, so its progress runs from right to left.
 */
package com.bradator.global.callui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class GBReverseSeekBar extends SeekBar {
	private Context context;


	public GBReverseSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	public GBReverseSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public GBReverseSeekBar(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas){
		// save and restore keep the rotation from carrying over into later drawing on this canvas.
		canvas.save();
		float px=getWidth()/2.0f;
		float py=getHeight()/2.0f;

		// draw the bar mirrored
		canvas.rotate(180, px, py);
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch x is snapped to steps of width/100 pixels, with a minimum of 1 so narrow bars
		// never divide by zero, and then mirrored. For example, with width 500 and x 123: the step
		// is 5, x1 is 24, and the new x is 500 - 120 = 380.
		int progress=Math.max(1, getWidth()/100);// mirror the touch position in 1% steps
		int x1=(int)(event.getX()/progress);
		event.setLocation(getWidth()-x1*progress,event.getY());
		boolean bResult = super.onTouchEvent(event);
		return bResult;

	}
}
