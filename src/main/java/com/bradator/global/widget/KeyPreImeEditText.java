/*
 * EditText that hands key events to an optional listener before the input method sees them, so a
 * caller can intercept keys while the soft keyboard is shown.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class KeyPreImeEditText extends EditText{
	private OnKeyPreImeListener listener = null;

	public KeyPreImeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public KeyPreImeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KeyPreImeEditText(Context context) {
		super(context);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if(listener != null){
			// When a listener is set, its result replaces the default pre-IME handling entirely;
			// returning true consumes the event.
			return listener.onPreImeKey(keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);
	}
	
    
    public void setOnKeyPreImeListener(OnKeyPreImeListener l) {
    	listener = l;
    }

    /**
     * Listener that receives key events before the IME handles them.
     */
    public interface OnKeyPreImeListener {
        boolean onPreImeKey(int keyCode, KeyEvent event);
    }

}
