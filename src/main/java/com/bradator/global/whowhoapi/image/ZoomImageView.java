/*
 * Shows a drawable through one image matrix that the user pans with one finger and pinch-zooms
 * with two, and that code can rotate or crop. displayMatrix is the live transform. savedMatrix
 * snapshots it when a gesture starts, so each move is rebuilt from that snapshot, and
 * initialMatrix holds the last clamped result, which is the fallback when zoom passes 10x. Each
 * new image and each layout pass resets the matrix and fits the image to the view, dropping any
 * pan, zoom or rotation. While unlocked, clampMatrix runs after every touch event to bound pan and
 * zoom and to center an image smaller than the view.
 */
package com.bradator.global.whowhoapi.image;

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

public class ZoomImageView extends android.support.v7.widget.AppCompatImageView implements View.OnTouchListener {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int ALIGN_NONE = 0;
    private static final int ALIGN_CENTER = 1;

    private Matrix displayMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private Matrix initialMatrix = new Matrix();
    /**
     * MODE_DRAG is set after the first finger lands, MODE_ZOOM once a second finger lands more
     * than 10 px away, and MODE_NONE after any finger lifts.
     */
    private int mode = MODE_NONE;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oldDistance = 1f;
    /**
     * While true, touches are swallowed and rotateImage does nothing.
     */
    private boolean locked = false;

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyFit();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        applyFit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyFit();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyFit();
    }

    protected void applyFit() {
        // The super constructor may set an image before the fields are initialised.
        if (displayMatrix == null) return;
        // Starting from the identity, clampMatrix stores a scale-1 result in initialMatrix, and
        // then centerImage overwrites scale and translation with the fitted values. centerImage
        // does not push the matrix, so setImageMatrix must come after it.
        displayMatrix.reset();
        clampMatrix(displayMatrix, this);
        centerImage();
        setImageMatrix(displayMatrix);
        invalidate();
    }

    //현재 이미지를 뷰에 맞춰 가운데에 놓는다
    public void centerImage() {
        // Only displayMatrix changes here, so other callers must follow with setImageMatrix. Skew
        // and perspective entries already in the matrix are carried over.
        float[] _matrix = new float[9];
        displayMatrix.getValues(_matrix);
        // Before the first layout both sizes are 0, which gives a scale of 0 until onLayout fits
        // the image again.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        int oW = drawable.getIntrinsicWidth();
        int oH = drawable.getIntrinsicHeight();

        float oWF = oW;
        float originalScaleX = _matrix[Matrix.MSCALE_X];
        float oHF = oH;
        float originalScaleY = _matrix[Matrix.MSCALE_Y];

        _matrix[Matrix.MTRANS_X] = 0;
        _matrix[Matrix.MTRANS_Y] = 0;

        // Square images count as landscape and are fitted by width.
        boolean isPortrait = false;
        if (oW < oH)
            isPortrait = true;

        // 가로 또는 세로 중 긴 영역에 출력값을 맞춘다
        if (isPortrait == false)
            _matrix[Matrix.MSCALE_X] = _matrix[Matrix.MSCALE_Y] = (float) viewWidth / oW;
        if (isPortrait == true)
            _matrix[Matrix.MSCALE_X] = _matrix[Matrix.MSCALE_Y] = (float) viewHeight / oH;

        // Example: a 400x200 image in a 1000x800 view scales by 1000/400 = 2.5 to 1000x500, so X
        // stays 0 and Y becomes 400 - 250 = 150.
        int drawW = (int) (oWF * _matrix[Matrix.MSCALE_X]);
        int drawH = (int) (oHF * _matrix[Matrix.MSCALE_Y]);

        // X축의 이동값을 조정한다
        if (drawW < viewWidth)
            _matrix[Matrix.MTRANS_X] = viewWidth / 2f - drawW / 2f;
        // Y축의 이동값을 조정한다
        if (drawH < viewHeight)
            _matrix[Matrix.MTRANS_Y] = viewHeight / 2f - drawH / 2f;

        displayMatrix.setValues(_matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true still consumes the event, so the view's own touch handling never runs.
        if (locked) return true;
        ImageView view = (ImageView) v;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each MOVE restarts from this snapshot and the first touch point, so offsets do
                // not accumulate.
                savedMatrix.set(displayMatrix);
                startPoint.set(event.getX(), event.getY());
                mode = MODE_DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // At 10 px or closer the mode stays as it was, so a one-finger drag carries on.
                oldDistance = spacing(event);
                if (oldDistance > 10f) {
                    savedMatrix.set(displayMatrix);
                    midPoint(midPoint, event);
                    mode = MODE_ZOOM;
                }
                break;

            case MotionEvent.ACTION_UP:
            // After a pinch, the remaining finger does nothing until a fresh ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE_NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    displayMatrix.set(savedMatrix);
                    displayMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == MODE_ZOOM) {
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        displayMatrix.set(savedMatrix);
                        // Example: fingers 100 px apart at the start and 150 px apart now give
                        // 1.5x about the starting midpoint.
                        float scale = (newDistance / oldDistance);
                        displayMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        // Clamping runs on every event, DOWN and UP included, and refreshes initialMatrix, so the
        // over-zoom fallback is the state after the previous event.
        clampMatrix(displayMatrix, view);
        view.setImageMatrix(displayMatrix);
        return true;
    }

    /**
     * The pivot is the centre of the view in its own coordinates. The result is not
     * clamped.
     */
    public void rotateImage(float angle) {
        if (locked) return;
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        displayMatrix.postRotate(angle, rect.exactCenterX(), rect.exactCenterY());
        setImageMatrix(displayMatrix);
    }

    /**
     * Needs two pointers, and it is reached only from POINTER_DOWN or while zooming.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // 이동 범위와 배율을 제한하고 뷰보다 작은 이미지는 가운데에 놓는다
    private void clampMatrix(Matrix matrix, ImageView view) {
        float[] matrixValues = new float[9];
        float[] originalValues = new float[9];
        matrix.getValues(matrixValues);
        // This is the previous clamp result, restored below when the scale is too large.
        initialMatrix.getValues(originalValues);
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        Drawable d = view.getDrawable();

        if (d == null)
            return;

        int originalWidth = d.getIntrinsicWidth();
        int originalHeight = d.getIntrinsicHeight();
        float originalScaleX = matrixValues[Matrix.MSCALE_X];
        float originalScaleY = matrixValues[Matrix.MSCALE_Y];

        float currentWidth = (int) (originalScaleX * originalWidth);
        float currentHeight = (int) (originalScaleY * originalHeight);

        // Keeps translation within [view size - drawn size, 0], so an oversized image leaves no
        // gap at either edge. For example, a 1500 px wide image in a 1000 px view may sit at X
        // between -500 and 0. For a narrower image the bound ends at 0, and the centering step
        // below replaces it.
        if (matrixValues[Matrix.MTRANS_X] < viewWidth - currentWidth) matrixValues[Matrix.MTRANS_X] = viewWidth - currentWidth;
        if (matrixValues[Matrix.MTRANS_Y] < viewHeight - currentHeight) matrixValues[Matrix.MTRANS_Y] = viewHeight - currentHeight;
        if (matrixValues[Matrix.MTRANS_X] > 0) matrixValues[Matrix.MTRANS_X] = 0;
        if (matrixValues[Matrix.MTRANS_Y] > 0) matrixValues[Matrix.MTRANS_Y] = 0;

        /* 확대 배율이 너무 클 경우 */
        if (originalScaleX > 10f || originalScaleY > 10f) {
            matrixValues[Matrix.MSCALE_X] = originalValues[Matrix.MSCALE_X];
            matrixValues[Matrix.MSCALE_Y] = originalValues[Matrix.MSCALE_Y];
            matrixValues[Matrix.MTRANS_X] = originalValues[Matrix.MTRANS_X];
            matrixValues[Matrix.MTRANS_Y] = originalValues[Matrix.MTRANS_Y];
        }

        /* 이미지가 view보다 작은 경우 */
        if (originalWidth <= viewWidth && originalHeight <= viewHeight) {
            if (matrixValues[Matrix.MSCALE_X] < 1f) matrixValues[Matrix.MSCALE_X] = 1f;
            if (matrixValues[Matrix.MSCALE_Y] < 1f) matrixValues[Matrix.MSCALE_Y] = 1f;
        } else if (currentWidth < viewWidth && currentHeight < viewHeight) {
            /* 이미지 크기가 view보다 작지 않은 경우 */
            boolean isPortrait = false;
            // A larger image zoomed out below the view on both axes snaps back to the long-side
            // fit, and the checks below shrink it if the other side overflows. For example,
            // 2000x1900 in a 1000x800 view gets 0.5 (1000x950), then 800/1900 ≈ 0.42 (842x800).
            if (originalWidth < originalHeight)
                isPortrait = true;

            // 가로 또는 세로 중 긴 영역에 출력값을 맞춘다
            if (isPortrait == false) matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = (float) viewWidth / originalWidth;
            if (isPortrait == true) matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = (float) viewHeight / originalHeight;

            int drawW = (int) (originalWidth * matrixValues[Matrix.MSCALE_X]);
            int drawH = (int) (originalHeight * matrixValues[Matrix.MSCALE_Y]);

            // X, Y축의 스케일값 조성, 가로 또는 세로가 반드시 (압축 또는 확대되어) 뷰 크기와 맞아야한다
            if (drawW > viewWidth)
                matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = (float) viewWidth / originalWidth;
            if (drawH > viewHeight)
                matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = (float) viewHeight / originalHeight;
        }

        // Recomputed from the final scale. On each axis where the image is now smaller than the
        // view, it is centered, overriding the pan bounds above.
        currentWidth = (int) (originalWidth * matrixValues[Matrix.MSCALE_X]);
        currentHeight = (int) (originalHeight * matrixValues[Matrix.MSCALE_Y]);

        // X축의 이동값을 조정한다
        if (currentWidth < viewWidth)
            matrixValues[Matrix.MTRANS_X] = (viewWidth / 2f) - (currentWidth / 2f);
        // Y축의 이동값을 조정한다
        if (currentHeight < viewHeight)
            matrixValues[Matrix.MTRANS_Y] = (viewHeight / 2f) - (currentHeight / 2f);

        matrix.setValues(matrixValues);
        initialMatrix.set(matrix);
    }

    /**
     * Draws the drawable through the display matrix onto a bitmap covering both its intrinsic size
     * and the view size, then cuts
     * out cropper in view coordinates. Anything drawn beyond that size is lost. A drawable must be
     * set.
     */
    public Bitmap cropBitmap(Rect cropper) {
        Matrix cropMatrix = new Matrix(displayMatrix);
        Drawable currentDrawable = getDrawable();
        // Example: a 400x300 drawable in a 1080x1920 view gives a 1080x1920 ARGB_8888 bitmap of
        // about 8 MB.
        Bitmap cropped = Bitmap.createBitmap(Math.max(currentDrawable.getIntrinsicWidth(), getWidth()), Math.max(currentDrawable.getIntrinsicHeight(), getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        // Intrinsic bounds match the space the display matrix maps from. This also resets the
        // bounds of the drawable the view is showing.
        currentDrawable.setBounds(0, 0, currentDrawable.getIntrinsicWidth(), currentDrawable.getIntrinsicHeight());

        // ImageView에 표시되고 있는 매트릭스를 Canvas에 그대로 적용시켜서
        // 매트릭스 회전과 위치이동 및 스케일링이 적용되어 현재 화면과 동일시점의 이미지를
        // 그대로 그려낸다
        canvas.setMatrix(cropMatrix);
        currentDrawable.draw(canvas);

        // make Rectangle value safely
        int left = cropper.left;
        int top = cropper.top;
        if (left < 0) left = 0;
        if (top < 0) top = 0;

        // Right and bottom stay fixed, so raising left or top shrinks the crop rather than
        // shifting it.
        int width = cropper.right - left;
        int height = cropper.bottom - top;

        // The size is cut at the bitmap edge. A width or height of 0 or less after this makes
        // createBitmap throw IllegalArgumentException.
        if (left + width > cropped.getWidth()) width = cropped.getWidth() - left;
        if (top + height > cropped.getHeight()) height = cropped.getHeight() - top;

        return Bitmap.createBitmap(cropped, left, top, width, height);
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }
}
