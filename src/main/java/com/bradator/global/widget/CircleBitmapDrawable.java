/*
 * Drawable that paints a bitmap clipped to the oval filling its bounds, through a clamped
 * BitmapShader on an anti-aliased paint. Its intrinsic size is the bitmap's, and the oval follows
 * whatever bounds the host sets.
 */
package com.bradator.global.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable{
	private final Paint paint;
	private final Bitmap bitmap;
	private final int width;
	private final int height;

	/**
	 * Float copy of the current bounds, refreshed in onBoundsChange and used as the oval in draw.
	 */
	private final RectF bounds;
	
	public CircleBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.bounds = new RectF();
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		// The shader maps the bitmap unscaled from the canvas origin; CLAMP repeats edge pixels
		// wherever the oval reaches past the bitmap.
		this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		this.width = this.bitmap.getWidth();
		this.height = this.bitmap.getHeight();
	}
	
	@Override
	public void draw(Canvas canvas) {
		canvas.drawOval(this.bounds, this.paint);		
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		this.bounds.set(bounds);		
	}
	
	@Override
	public void setAlpha(int alpha) {
		// Skips the redraw when the alpha is unchanged.
		if (this.paint.getAlpha() != alpha) {
			this.paint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.paint.setColorFilter(cf);		
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the area outside the oval stays transparent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return this.width;
	}

	@Override
	public int getIntrinsicHeight() {
		return this.height;
	}
	
    public void setAntiAlias(boolean aa) {
        this.paint.setAntiAlias(aa);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        this.paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        this.paint.setDither(dither);
        invalidateSelf();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

	
}
