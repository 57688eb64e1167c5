/*
 * A ConstraintLayout that inflates layout_dr_guide into itself and reports each key release
 * (ACTION_UP) to a listener before normal key dispatch continues.
 */
package com.bradator.global.drcapsule.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.bradator.global.R;

public class GuideView extends ConstraintLayout {

    private OnKeyEventListener listener;

    public GuideView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_dr_guide, this, true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener is called with no null check, so setOnKeyEvent must come before the view
        // gets key events.
        if (event.getAction() == KeyEvent.ACTION_UP)
            this.listener.onKey(event);
        return super.dispatchKeyEvent(event);
    }


    public void setOnKeyEvent(OnKeyEventListener listener) {
        this.listener = listener;
    }

    public interface OnKeyEventListener {
        void onKey(KeyEvent event);
    }
}
