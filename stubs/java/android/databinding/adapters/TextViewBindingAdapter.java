// Stand-in for com.android.databinding:adapters 3.1.4 (no registry serves it): the text adapter
// that the generated bindings call.
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text only when it differs, so a rebind keeps the cursor and spans of equal text. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        // Spanned text counts as equal by its characters alone, where the library compares a
        // Spanned with equals.
        if (TextUtils.equals(text, oldText) || (text == null && oldText.length() == 0)) return;
        view.setText(text);
    }
}
