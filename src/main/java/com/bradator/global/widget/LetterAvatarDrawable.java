/*
 * Draws a single character centred in the canvas with an anti-aliased fill paint whose text size
 * comes from a dp value. It also keeps a class-wide shuffled palette of nine colours, which
 * nextColor hands out one at a time without repeats, refilling and reshuffling the list once it
 * runs out.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;

public class LetterAvatarDrawable extends Drawable {
    private Paint paint;
    private String letter;

    public LetterAvatarDrawable(Context context, String str, int dpSize, int color) {
        letter = firstLetter(str);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // The dp size is converted to pixels, so the glyph keeps the same physical size across
        // screen densities.
        paint.setTextSize((float) ImageUtil.dpToPx(context, dpSize));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Centre alignment makes the x passed to drawText the glyph's horizontal middle, which
        // draw relies on when it passes half the canvas width.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public LetterAvatarDrawable(Context context, String str, int dpSize, int color, int reserved) {
        letter = firstLetter(str);
        paint = new Paint();
        // Unlike the four-argument constructor, the letter here is painted in the supplied colour.
        paint.setColor(color);
        paint.setTextSize((float) ImageUtil.dpToPx(context, dpSize));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        int cX = canvas.getWidth() / 2;
        // Ascent is negative and descent positive, so subtracting their average moves the baseline
        // until the glyph's vertical centre sits on the canvas middle; for a height of 100, an
        // ascent of -30 and a descent of 8, cY = 50 - (-22 / 2) = 61.
        int cY = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        canvas.drawText(letter, (float) cX, (float) cY, paint);
    }

    /**
     * Returns "" whenever StringUtil.isEmpty accepts the input, otherwise its first UTF-16 unit.
     */
    private String firstLetter(String str) {
        String firstLetter = "";
        if (StringUtil.isEmpty(str)) {
            return firstLetter;
        } else {
            firstLetter = str.substring(0, 1);
        }
        return firstLetter;
    }

    @Override
    public void setAlpha(int v) {
        paint.setAlpha(v);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the glyph's pixels are painted and the rest stays see-through, so the drawable
        // reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Static, so every instance and the static nextColor share one list.
     */
    private static ArrayList<Integer> palette;

    /**
     * Fills the list only while it is null; an emptied list is refilled by nextColor instead.
     */
    public void prepareColors() {
        if (palette == null) {
            palette = new ArrayList<Integer>();
            palette.add(Color.parseColor("#fff7e1ff"));
            palette.add(Color.parseColor("#ffffdede"));
            palette.add(Color.parseColor("#ffd1f2e0"));
            palette.add(Color.parseColor("#ffd6f8ff"));
            palette.add(Color.parseColor("#ffd0dffe"));
            palette.add(Color.parseColor("#ffe0d7d1"));
            palette.add(Color.parseColor("#fffbf8ae"));
            palette.add(Color.parseColor("#ffe3f9c1"));
            palette.add(Color.parseColor("#fffff1d3"));
            Collections.shuffle(palette);
        }
    }

    /**
     * Takes the head of the shuffled list and removes it, so each colour comes out once per cycle
     * of nine. The lock on the class keeps concurrent callers from getting the same entry.
     */
    public static synchronized int nextColor() {
        if (palette == null || palette.size() == 0) {
            palette = new ArrayList<Integer>();
            palette.add(Color.parseColor("#fff7e1ff"));
            palette.add(Color.parseColor("#ffffdede"));
            palette.add(Color.parseColor("#ffd1f2e0"));
            palette.add(Color.parseColor("#ffd6f8ff"));
            palette.add(Color.parseColor("#ffd0dffe"));
            palette.add(Color.parseColor("#ffe0d7d1"));
            palette.add(Color.parseColor("#fffbf8ae"));
            palette.add(Color.parseColor("#ffe3f9c1"));
            palette.add(Color.parseColor("#fffff1d3"));
            Collections.shuffle(palette);
        }
        int nextColor = palette.get(0);
        palette.remove(0);
        return nextColor;
    }
}
