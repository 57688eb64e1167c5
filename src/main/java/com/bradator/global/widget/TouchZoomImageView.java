/*
 * Image view that pans with one finger and pinch-zooms with two by editing the view's image
 * matrix. Whenever the image, background or layout changes, updateMatrix resets the matrix, runs
 * constrainMatrix and then centerImage to fit the picture. A touch gesture snapshots the matrix
 * into savedMatrix when it starts, and each move rebuilds imageMatrix from that snapshot.
 * constrainMatrix then clamps the translation, caps the zoom at 10x, fixes the scale and centres
 * any short side, and records the result in fitMatrix for the next call. setLock blocks touch and
 * rotation, and cropBitmap renders the drawable through the current matrix and cuts a rectangle
 * out of it.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchZoomImageView extends CacheWebImageView implements View.OnTouchListener {

    private static final int SCALE_MODE_FIT = 0;
    private static final int SCALE_MODE_FILL = 1;

    /**
     * DRAG starts on the first finger down and ZOOM on a second finger placed more than 10 px
     * away. Any finger lifting returns to NONE.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    /**
     * imageMatrix is the live transform. savedMatrix is the gesture's starting point, so each move
     * applies the total offset instead of adding up increments. fitMatrix holds the last output of
     * constrainMatrix.
     */
    private Matrix imageMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private Matrix fitMatrix = new Matrix();

    private int mode = MODE_NONE;

    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the zoom started; it is the divisor of the scale ratio.
     */
    private float oldDist = 1f;

    private boolean locked = false;

    public TouchZoomImageView(Context context) {
        this(context, null);
    }

    public TouchZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchZoomImageView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        // The matrix scale type is needed for setImageMatrix to have any visible effect.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void initCache() {
        // Sets the inherited cached flag before the base initialisation runs.
        cached = true;
        super.initCache();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Width and height are only known after layout, so the fit is recomputed here.
        updateMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    public void setImageResource(int resid) {
        super.setImageResource(resid);
        updateMatrix();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        updateMatrix();
    }

    protected void updateMatrix() {
        // The overridden setters can run from the superclass constructor before field initialisers
        // have run, when imageMatrix is still null.
        if (imageMatrix == null) {
            return;
        }
        // The matrix starts from identity, and centerImage then overwrites its scale and
        // translation with a fit to the view.
        imageMatrix.reset();
        constrainMatrix(imageMatrix, TouchZoomImageView.this);
        centerImage();
        setImageMatrix(imageMatrix);
        invalidate();
    }

    /**
     * Scales uniformly to the view width when the bitmap is at least as wide as it is tall, and to
     * the view height otherwise. It then centres along any axis that ends up shorter than the
     * view; a 400x200 bitmap in a 200x300 view gets scale 0.5 (200x100), x 0 and y 150 - 50 = 100.
     * Only imageMatrix changes, so the caller must still apply it.
     */
    public void centerImage() {
        float[] matrixValues = new float[9];
        imageMatrix.getValues(matrixValues);

        int viewWidth = TouchZoomImageView.this.getWidth();
        int viewHeight = TouchZoomImageView.this.getHeight();

        Drawable dbl = TouchZoomImageView.this.getDrawable();
        if (dbl == null) {
            return;
        }
        int bitmapWidth = dbl.getIntrinsicWidth();
        int bitmapHeight = dbl.getIntrinsicHeight();

        float scaleX = (float) bitmapWidth;
        float scaleY = (float) bitmapHeight;

        // Translations start at zero, so an axis that fills the view is aligned to its edge.
        matrixValues[2] = matrixValues[5] = 0f;

        boolean landscape = true;

        if (bitmapWidth < bitmapHeight) {
            landscape = false;
        }

        if (landscape) {
            matrixValues[0] = matrixValues[4] = (float) viewWidth / scaleX;
        }
        if (!landscape) {
            matrixValues[0] = matrixValues[4] = (float) viewHeight / scaleY;
        }

        int imageResultWidth = (int) (matrixValues[0] * bitmapWidth);
        int imageResultHeight = (int) (matrixValues[4] * bitmapHeight);

        if (imageResultWidth < viewWidth) {
            matrixValues[2] = (viewWidth / 2f) - (imageResultWidth / 2f);
        }

        if (imageResultHeight < viewHeight) {
            matrixValues[5] = (viewHeight / 2f) - (imageResultHeight / 2f);
        }

        imageMatrix.setValues(matrixValues);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While locked, events are still consumed, so nothing beneath the view receives them.
        if (locked) {
            return true;
        }
        ImageView view = (ImageView) v;
        // The mask strips the pointer-index bits, so secondary-finger events match POINTER_DOWN
        // and POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Zoom mode is only entered with a spacing over 10 px, so the later divisor
                // oldDist is never near zero.
                if (oldDist > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    imageMatrix.set(savedMatrix);
                    // Starts from the saved matrix and applies the whole finger displacement since
                    // ACTION_DOWN.
                    imageMatrix.postTranslate(event.getX() - startPoint.x,
                            event.getY() - startPoint.y);
                } else if (mode == MODE_ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        imageMatrix.set(savedMatrix);
                        // With an oldDist of 100 and a newDist of 150, the saved matrix is scaled
                        // 1.5x around the midpoint where the fingers started.
                        float scale = (newDist / oldDist);
                        imageMatrix.postScale(scale, scale, midPoint.x,
                                midPoint.y);
                    }
                }
                break;
        }

        // Runs after every event, including down and up, so the displayed matrix is always the
        // clamped one.
        constrainMatrix(imageMatrix, view);
        view.setImageMatrix(imageMatrix);
        return true;
    }

    public void rotate(float degrees) {
        if (locked) {
            return;
        }
        // New Rect with the current bounds of the ImageView
        Rect r = new Rect(0, 0, getWidth(), getHeight());
        // Rotate around the center of the View
        imageMatrix.postRotate(degrees, r.exactCenterX(), r.exactCenterY());
        // The rotation skips constrainMatrix, which leaves rotated matrices unclamped.
        setImageMatrix(imageMatrix);
    }

    // Determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1 only. It is reached only when at least two pointers are down,
        // because a pointer lifting ends zoom mode.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Calculate the mid point of the first two fingers
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Leaves matrices with skew or rotation terms untouched. Otherwise the steps run in this
     * order: clamp the translation, revert when zoomed past 10x, correct the scale, then centre
     * short sides. The result is written back to the matrix and copied to fitMatrix.
     */
    private void constrainMatrix(Matrix matrix, ImageView view) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        if (matrixValues[1] != 0f || matrixValues[3] != 0f) {
            return;
        }

        float[] fitValues = new float[9];
        fitMatrix.getValues(fitValues);

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        Drawable dbl = view.getDrawable();
        if (dbl == null) {
            return;
        }
        int bitmapWidth = dbl.getIntrinsicWidth();
        int bitmapHeight = dbl.getIntrinsicHeight();

        // These sizes use the scale as it was before adjustment, and only the translation clamps
        // below use them.
        int imageResultWidth = (int) (matrixValues[0] * bitmapWidth);
        int imageResultHeight = (int) (matrixValues[4] * bitmapHeight);

        // keep the image's right and bottom edges from moving inside the view
        if (matrixValues[2] < viewWidth - imageResultWidth) {
            matrixValues[2] = viewWidth - imageResultWidth;
        }

        if (matrixValues[5] < viewHeight - imageResultHeight) {
            matrixValues[5] = viewHeight - imageResultHeight;
        }

        // keep the image's left and top edges from moving inside the view
        if (matrixValues[2] > 0f) {
            matrixValues[2] = 0f;
        }

        if (matrixValues[5] > 0f) {
            matrixValues[5] = 0f;
        }

        // zoomed in past 10x: fall back to the last constrained values
        if (matrixValues[0] > 10f || matrixValues[4] > 10f) {
            // fitValues was read before this call changed fitMatrix, so this restores the scale
            // and offset from the previous constrained result.
            matrixValues[0] = fitValues[0];
            matrixValues[4] = fitValues[4];
            matrixValues[2] = fitValues[2];
            matrixValues[5] = fitValues[5];
        }

        // a bitmap larger than the view is not shrunk below the view's size
        if (bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
            // Rescales only when both sides are smaller than the view. For a 1000x900 bitmap in a
            // 500x300 view, the width fit gives 0.5 (500x450), which is too tall, so the scale
            // drops to 300/900, about 0.333.
            if (imageResultWidth < viewWidth && imageResultHeight < viewHeight) {
                boolean landscape = true;

                if (bitmapWidth < bitmapHeight) {
                    landscape = false;
                }

                if (landscape) {
                    matrixValues[0] = matrixValues[4] = (float) viewWidth
                            / (float) bitmapWidth;
                }
                if (!landscape) {
                    matrixValues[0] = matrixValues[4] = (float) viewHeight
                            / (float) bitmapHeight;
                }

                imageResultWidth = (int) (matrixValues[0] * bitmapWidth);
                imageResultHeight = (int) (matrixValues[4] * bitmapHeight);

                if (imageResultWidth > viewWidth) {
                    matrixValues[0] = matrixValues[4] = (float) viewWidth
                            / (float) bitmapWidth;
                }

                if (imageResultHeight > viewHeight) {
                    matrixValues[0] = matrixValues[4] = (float) viewHeight
                            / (float) bitmapHeight;
                }
            }
        } else {
            // set to the smallest matrixValues[0] or matrixValues[4] can be is
            // 1.0
            if (matrixValues[0] < 1f) {
                matrixValues[0] = 1f;
            }

            if (matrixValues[4] < 1f) {
                matrixValues[4] = 1f;
            }
        }

        // center the image along any side smaller than the view
        imageResultWidth = (int) (matrixValues[0] * bitmapWidth);
        imageResultHeight = (int) (matrixValues[4] * bitmapHeight);

        if (imageResultWidth < viewWidth) {
            matrixValues[2] = (viewWidth / 2f) - (imageResultWidth / 2f);
        }

        if (imageResultHeight < viewHeight) {
            matrixValues[5] = (viewHeight / 2f) - (imageResultHeight / 2f);
        }

        matrix.setValues(matrixValues);
        // Stored so the 10x fallback of the next call has a previous result to return to.
        fitMatrix.set(matrix);
    }

    public Bitmap cropBitmap(Rect rect) {
        Matrix matrix = new Matrix(imageMatrix);
        Drawable d = getDrawable();
        // The target is the drawable's intrinsic size, so any part of the transformed image beyond
        // it is cut off.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        canvas.setMatrix(matrix);
        d.draw(canvas);

        int targetX = rect.left;
        int targetY = rect.top;
        // Negative left and top are raised to 0, and width and height are cut at the bitmap edge.
        // For an 800x600 bitmap and rect (-10, 20, 900, 500), this gives x 0, y 20, w 800, h 480.
        if (targetX < 0) targetX = 0;
        if (targetY < 0) targetY = 0;

        int w = rect.right - targetX;
        int h = rect.bottom - targetY;
        if (targetX + w > bitmap.getWidth()) w = bitmap.getWidth() - targetX;
        if (targetY + h > bitmap.getHeight()) h = bitmap.getHeight() - targetY;

        return Bitmap.createBitmap(bitmap, targetX, targetY, w, h);
    }

    /**
     * The lock affects touch and rotate only; image and layout changes still refit the matrix.
     */
    public void setLock(boolean lock) {
        this.locked = lock;
    }
}
