/*
 * Contract for a panel that shows a title and message, toggles a progress indicator and a button,
 * and takes the button's click listener.
 */
package com.bradator.global.listener;

import android.view.View;

public interface ButtonPanel {
    void setTitleAndMessage(CharSequence title, CharSequence message);
    void setProgressVisible(boolean visible);
    void setButtonVisible(boolean visible);

    void setButtonClickListener(View.OnClickListener listener);
}
