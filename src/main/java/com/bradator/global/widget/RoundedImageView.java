/*
 * Shows cached web images with rounded or circular clipping, or as letter avatars. When a corner
 * radius is set, bitmaps are copied through a rounded mask; with no radius they are wrapped in a
 * CircleBitmapDrawable. The inherited background flag instead sets the raw bitmap as the view
 * background. onMeasure sizes the view to the drawable's aspect ratio at the given width.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.bradator.global.R;

public class RoundedImageView extends CacheWebImageView {
    
    /**
     * The radius is in dp; roundBitmap multiplies it by the display density when drawing.
     */
    public void setRoundedCornerPixels(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    private int cornerRadius = 0;
    private boolean roundTopLeft = false, roundTopRight = false, roundBottomLeft = false, roundBottomRight = false;
    public RoundedImageView(Context context) {
        super(context);
        this.setScaleType(ScaleType.FIT_CENTER);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScaleType(ScaleType.FIT_CENTER); 
        // Styleable index 4 holds the radius, and indexes 0 to 3 hold the bottom-left,
        // bottom-right, top-left and top-right flags.
        cornerRadius = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).getInteger(4, 0);
        roundTopLeft = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).getBoolean(2, false);
        roundTopRight = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).getBoolean(3, false);
        roundBottomLeft = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).getBoolean(0, false);
        roundBottomRight = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).getBoolean(1, false);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setScaleType(ScaleType.FIT_CENTER); 
        cornerRadius = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).getInteger(4, 0);
        roundTopLeft = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).getBoolean(2, false);
        roundTopRight = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).getBoolean(3, false);
        roundBottomLeft = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).getBoolean(0, false);
        roundBottomRight = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView).getBoolean(1, false);
    }

    /**
     * Affects only later setImage or setImageBitmap calls; the current bitmap is not redrawn.
     */
    public void setRoundedCorners(int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        cornerRadius = radius;
        roundTopLeft = topLeft;
        roundTopRight = topRight;
        roundBottomLeft = bottomLeft;
        roundBottomRight = bottomRight;
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void setImage(Bitmap bitmap) {
        if ( background ) {
       		setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
       	} else {
       		 if (bitmap != null) {
                 if (cornerRadius > 0) {
                     super.setImageBitmap(
        					roundBitmap(context, bitmap, cornerRadius, 
        							bitmap.getWidth(), bitmap.getHeight(), 
        							roundTopLeft, roundTopRight, 
        							roundBottomLeft, roundBottomRight)
        					);
                 } else {
                	 setImageDrawable(new CircleBitmapDrawable(bitmap));
                 }
	        } else {
	       		super.setImageBitmap(null);
	       	}
       	}
    }
    
    public void setImageWithSize(Context context, String letter, int width, int height) {
       	setImageDrawable(new LetterAvatarDrawable(context, letter, width, height));
    }
    
    public void setImageWithSizeAndFlag(Context context, String letter, int width, int height, int flag) {
       	setImageDrawable(new LetterAvatarDrawable(context, letter, width, height, flag));
    }
    
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (cornerRadius > 0) {
               	super.setImageBitmap(
    					roundBitmap(context, bitmap, cornerRadius, 
    							bitmap.getWidth(), bitmap.getHeight(), 
    							roundTopLeft, roundTopRight, 
    							roundBottomLeft, roundBottomRight)
    					);
            } else {
           	 	setImageDrawable(new CircleBitmapDrawable(bitmap));
            }
        } else {
       		super.setImageBitmap(null);
       	}
    }
    
    @SuppressWarnings("deprecation")
	@Override
    protected void setImageAndAnimation(Bitmap bitmap) {
    	if ( background ) {
       		setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
       	} else {
       		if (bitmap != null) {
                if (cornerRadius > 0) {
                    super.setImageBitmap(
        					roundBitmap(context, bitmap, cornerRadius, 
        							bitmap.getWidth(), bitmap.getHeight(), 
        							roundTopLeft, roundTopRight, 
        							roundBottomLeft, roundBottomRight)
        					);
                } else {
               	 	setImageDrawable(new CircleBitmapDrawable(bitmap));
                }
	        } else {
	       		setImageBitmap(null);
	       	}
       	}
        
        
        if (animResId > 0) {
       		this.startAnimation(AnimationUtils.loadAnimation(context, animResId));
       	}
    }
    
    /**
     * Draws an opaque mask into a new w by h bitmap, then draws bm with SRC_IN so only the masked
     * pixels keep the image. The radius is scaled by density; for example, 8 at density 3 gives 24
     * px corners.
     */
    public Bitmap roundBitmap(Context context, Bitmap bm, int radius, int w, int h,
			boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft,
			boolean roundBottomRight) {
    	Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float density = context.getResources().getDisplayMetrics().density;

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);
        final float roundPx = radius*density;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

				//Draw rounded bitmap

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // A true flag fills that quarter of the mask, which squares that corner; for example,
        // top-left on 100 by 80 fills (0,0) to (50,40). False flags keep the rounded corner.
        if(roundTopLeft)
        	canvas.drawRect(0, 0, w/2, h/2, paint);
        if(roundTopRight)
        	canvas.drawRect(w/2, 0, w, h/2, paint);
        if(roundBottomLeft)
        	canvas.drawRect(0, h/2, w/2, h, paint);
        if(roundBottomRight)
        	canvas.drawRect(w/2, h/2, w, h, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, 0, 0, paint);

        return bitmap;		
	}
    
    /**
     * Clips to a circle centered in the bitmap, with a radius of half the height. A 100 by 80
     * source gets a radius-40 circle at (50,40), so the left and right edges drop out. Recycles
     * the source only when asked, and then callers must not reuse it.
     */
    Bitmap circleBitmap(Bitmap srcBitmap, boolean isImageRecycle) {
		Bitmap resultbmp = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultbmp);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(srcBitmap.getWidth() / 2, srcBitmap.getHeight() / 2, srcBitmap.getHeight() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(srcBitmap, rect, rect, paint);
		if (isImageRecycle){
		    srcBitmap.recycle();
		}
		return resultbmp; 
	}
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		Drawable d = getDrawable();

		if(d!=null){
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / d.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		}
		else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
    
}
