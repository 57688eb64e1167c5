/*
 * EditText that records the selection end on every selection change and calls a tap listener after
 * a paste from the context menu.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bradator.global.listener.TapListener;

public class FocusEditText extends EditText {

    @SuppressWarnings("unused")
    private final String className = getClass().getSimpleName();

    /**
     * Public and updated on each selection change, so callers can read the selection end without
     * querying the view.
     */
    public int selectionEnd = 0;
    public String defaultText = "";
    private TapListener pasteListener = null;

    public FocusEditText(Context context) {
        super(context);
    }

    public FocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        this.selectionEnd = selEnd;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The base action runs first, so the pasted text is already in place when the listener
        // fires. Cut and all other items only pass through.
        boolean consumed = super.onTextContextMenuItem(id);

        switch (id) {
            case android.R.id.cut:
                break;

            case android.R.id.paste:
                if (pasteListener != null) {
                    pasteListener.onTap();
                }
                break;
        }
        return consumed;
    }

    public void setOnPasteListener(TapListener pasteListener) {
        this.pasteListener = pasteListener;
    }
}
