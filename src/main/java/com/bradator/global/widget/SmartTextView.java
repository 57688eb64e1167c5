/*
 * Draws text wrapped at any character instead of at word boundaries. It does this by splitting the
 * text into its own list of lines each time the text or the width changes. computeLayoutHeight
 * fills that list, and onDraw paints it.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * TextViewを継承して、文字の途中で改行します
 * 
 */
public class SmartTextView extends TextView {

    private Paint paint;

    /**
     * Filled by computeLayoutHeight and read by onDraw.
     */
    private List<String> lines = new ArrayList<String>();

    /** 横幅 */
    private int textWidth = 0;

    /**
     * コンストラクタです
     * 
     * @param context
     */
    public SmartTextView(Context context) {
        super(context);
    }

    /**
     * コンストラクタです
     * 
     * @param context
     * @param attrs
     */
    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 指定幅によりテキストが描画されるための高さを計算します
     * 
     * @param text
     *            テキスト
     * @param width
     *            横幅
     * @param height
     *            高さ
     * @return 高さ
     */
    private int computeLayoutHeight(String text, int width, int height) {
        
        // Prepares the paint that onDraw reuses. A width of 0 or less leaves the line list as it
        // was.
        paint = getPaint();
        paint.setColor(getTextColors().getDefaultColor());
        paint.setTextSize(getTextSize());

        if (width > 0) {
            textWidth = width - getPaddingLeft() - getPaddingRight();
            lines.clear();
            String[] strings = text.split("\n");
            int totalHeight = height;
            for (int c = 0; c < strings.length; c++) {
                // A blank segment becomes one space, so breakText still yields a line for it and
                // the blank line is kept.
                if (strings[c].length() == 0) strings[c] = " ";

                while (true) {
                    // breakText returns how many leading characters fit in textWidth. Once the
                    // segment is used up it returns 0 and the loop ends.
                    int length = paint.breakText(strings[c], true, textWidth, null);
                    if (length <= 0) {
                        break;
                    }
                    lines.add(strings[c].substring(0, length));
                    strings[c] = strings[c].substring(length);

                    // Lines add height only when the passed height is 0. For example, 3 lines at a
                    // line height of 40 with 8px top and bottom padding give 120 + 16 = 136.
                    if (height == 0) {
                        totalHeight += getLineHeight();
                    }
                }
            }
            height = totalHeight;
        }
        height += getPaddingTop() + getPaddingBottom();
        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first baseline sits one line height below the top padding, and each next line is one
        // line height lower. This draws only the computed lines, not the TextView's own layout.
        float height = getPaddingTop() + getLineHeight();
        for (String line : lines) {
            canvas.drawText(line, getPaddingLeft(), height, paint);
            height += getLineHeight();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Before layout the width is 0, so the lines are not rebuilt here; onSizeChanged rebuilds
        // them when the width changes.
        computeLayoutHeight(text.toString(), getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            computeLayoutHeight(getText().toString(), w, h);
        }
    }
}
