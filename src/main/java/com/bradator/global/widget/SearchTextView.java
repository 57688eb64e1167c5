/*
 * Builds a search bar with an edit field, a leading icon and a delete button, and acts as the
 * field's TextWatcher and editor-action listener. Each edit first switches between the icon and
 * the delete button depending on whether the field is empty. It then passes the same event to an
 * optional watcher set by the caller. The child views exist only after onFinishInflate. Setters
 * called before then either only store their value, like the hint, or do nothing.
 */
package com.bradator.global.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.StringUtil;

public class SearchTextView extends FrameLayout implements TextWatcher, TextView.OnEditorActionListener {

    private static final String TAG = SearchTextView.class.getSimpleName();

    private  ImageButton deleteButton;
    private  ImageView editTextIcon;
    private  EditText editText;
    private  String hintText;

    /**
     * These optional callbacks are read when each event fires, so setting one after inflation
     * still takes effect. Null means nothing is forwarded.
     */
    private View.OnClickListener deleteClickListener;
    private TextWatcher textWatcher;
    private TextView.OnEditorActionListener editorActionListener;

    public SearchTextView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public SearchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context,attrs,defStyle,0);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SearchTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context,attrs,defStyleAttr,defStyleRes);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setOnDeleteClickListener(OnClickListener onDeleteListener) {
        this.deleteClickListener = onDeleteListener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        this.editorActionListener = listener;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        if (editText!=null)
            editText.setHint(hintText);
    }

    /**
     * Takes the hint from the first styled attribute. When that is null or empty, it uses the
     * contact-search string resource, so the field always gets some hint.
     */
    void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SVGImageView, defStyleAttr, defStyleRes);
        hintText = array.getString(0);
        if ( StringUtil.isEmpty(hintText ) ) {
            hintText = context.getResources().getString(R.string.STR_hint_contact_search);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        final Resources.Theme theme = context.getTheme();
        // The hint is applied after inflation because editText is null before this point. The
        // watcher and editor-action listener are attached here, so no events reach the class until
        // inflation ends.
        addView(LayoutInflater.from(getContext()).inflate(
        			R.layout.header_search_bar_layout, this,false));
        editText = (EditText)findViewById(R.id.editText);
        editText.setHint(hintText);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        editTextIcon = (ImageView)findViewById(R.id.editTextIcon);
        deleteButton = (ImageButton)findViewById(R.id.ibDel);

        // Tapping anywhere on the bar gives the edit field focus and calls the soft-input helper
        // with false.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                CommonUtil.toggleSoftInput(editText, false);
            }
        });
        // Setting the text to "" runs the TextWatcher callbacks synchronously. So afterTextChanged
        // hides this button and shows the icon again before the caller's delete listener runs.
        deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
				CommonUtil.toggleSoftInput(editText, true);

                if (deleteClickListener != null) {
                    deleteClickListener.onClick(v);
                }
			}
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is shown only when it is currently GONE and the field has text. For example,
        // typing "a" into an empty field swaps the icon for the button once, and later keystrokes
        // skip this branch.
        if (editText.length()>0 && deleteButton.getVisibility()==GONE){
            deleteButton.setVisibility(VISIBLE);
            editTextIcon.setVisibility(GONE);
        }
        if (textWatcher!=null){
            textWatcher.onTextChanged(s,start,before,count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (textWatcher!=null){
            textWatcher.beforeTextChanged(s,start,count,after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This is the reverse swap, checked after every edit. Deleting the last character hides
        // the button and shows the icon.
        if (editText.length() == 0) {
            deleteButton.setVisibility(GONE);
            editTextIcon.setVisibility(VISIBLE);
        }
        if (textWatcher!=null){
            textWatcher.afterTextChanged(s);
        }
    }

    public void setText(String text) {
        if (editText!=null){
            editText.setText(text);
        }
    }

    public void setRawInputType(int type){
    	if (editText!=null){
    		editText.setRawInputType(type);
    	}
    }

    /**
     * Returns null before inflation, so callers must handle a missing Editable.
     */
    public Editable getText(){
        if (editText!=null){
            return editText.getText();
        }
        return null;
    }

    /**
     * Before inflation this reports 0, the same as an empty field.
     */
    public int getTextLength(){
        if (editText!=null){
            return editText.length();
        }
        return 0;
    }

    public void setTextColor(int color) {
        if (editText!=null){
            editText.setTextColor(color);
        }
    }

    public void setKeyboardVisible(boolean visible) {
        if (editText!=null) {
        	CommonUtil.toggleSoftInput(editText, visible);
        }
    }

    public void setDeleteEnabled(boolean enabled) {
        // The check on editText also covers deleteButton, because onFinishInflate assigns both in
        // the same pass.
        if (editText!=null) {
            deleteButton.setEnabled(enabled);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	// Returning false when no listener is set leaves the editor action unconsumed, so the
    	// platform's default handling for that action still runs.
    	setKeyboardVisible(true);
        if (editorActionListener!=null) {
            return editorActionListener.onEditorAction(v, actionId, event);
        } else {
            return false;
        }
    }

}
