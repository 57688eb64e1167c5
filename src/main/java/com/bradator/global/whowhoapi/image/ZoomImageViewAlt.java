/*
 * Shows a drawable through one image matrix that can be panned with one finger, pinch-zoomed with
 * two, rotated and cropped. displayMatrix is the live transform, and savedMatrix snapshots it at
 * each gesture start so moves are rebuilt from that snapshot. Each new image and each layout pass
 * resets displayMatrix to the identity and runs centerImage, which shrinks only an image larger
 * than the view and centers the result. Touch input is not bounded: clampMatrix, and the
 * initialMatrix it fills, run only inside applyFit.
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

public class ZoomImageViewAlt extends android.support.v7.widget.AppCompatImageView implements View.OnTouchListener {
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
     * than 10 px away, and MODE_NONE when any finger lifts.
     */
    private int mode = MODE_NONE;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float oldDistance = 1f;
    /**
     * While true, touches are swallowed and rotateImage does nothing.
     */
    private boolean locked = false;

    public ZoomImageViewAlt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomImageViewAlt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageViewAlt(Context context) {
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
        // If the super constructor sets an image, this runs before the field initializers, while
        // displayMatrix is still null.
        if (displayMatrix == null) return;
        // The clamp's lasting effect is only on initialMatrix, because setRotate(0) next replaces
        // the whole matrix with the identity, dropping rotation, zoom and pan.
        clampMatrix(displayMatrix, this);
        displayMatrix.setRotate(0);
        setImageMatrix(displayMatrix);
        // Starting from the identity, the scale is 1 unless the image is larger than the view.
        centerImage();
    }

    //현재 이미지를 가운데에 놓은뒤 출력한다
    public void centerImage() {
        // Translation is reset and recomputed, while the current scale is kept unless the image
        // exceeds the view, so a call after a zoom re-centers at that zoom. Skew and perspective
        // entries are carried over.
        float[] _matrix = new float[9];
        displayMatrix.getValues(_matrix);
        int viewWidth = getWidth();
        // Before the first layout both sizes are 0, so any image counts as larger and gets scale 0
        // until onLayout fits it again.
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

        // 이미지가 뷰보다 크면 가로 또는 세로 중 긴 영역에 출력값을 맞춘다
        if (oW > viewWidth || oH > viewHeight) {
            boolean isPortrait = false;
            if (oW < oH)
                isPortrait = true;
            if (isPortrait == false)
                _matrix[Matrix.MSCALE_X] = _matrix[Matrix.MSCALE_Y] = (float)viewWidth / oW;
            if (isPortrait == true)
                _matrix[Matrix.MSCALE_X] = _matrix[Matrix.MSCALE_Y] = (float)viewHeight / oH;
            int drawW = (int)(oWF * _matrix[Matrix.MSCALE_X]);
            int drawH = (int)(oHF * _matrix[Matrix.MSCALE_Y]);

            // X,Y축의 스케일값 조성
            if (drawW > viewWidth)
                _matrix[Matrix.MSCALE_X] = _matrix[Matrix.MSCALE_Y] = (float)viewWidth / oW;
            if (drawH > viewHeight)
                _matrix[Matrix.MSCALE_X] = _matrix[Matrix.MSCALE_Y] = (float)viewHeight / oH;
        }
        // Recomputed outside the branch so that an unscaled image is centered too. For example,
        // 300x200 at scale 1 in a 1000x800 view lands at X 350, Y 300.
        int drawW = (int)(oWF * _matrix[Matrix.MSCALE_X]);
        int drawH = (int)(oHF * _matrix[Matrix.MSCALE_Y]);
        // X축의 이동값을 조정한다
        if (drawW < viewWidth)
            _matrix[Matrix.MTRANS_X] = viewWidth / 2f - drawW / 2f;
        // Y축의 이동값을 조정한다
        if (drawH < viewHeight)
            _matrix[Matrix.MTRANS_Y] = viewHeight / 2f - drawH / 2f;

        displayMatrix.setValues(_matrix);
        setImageMatrix(displayMatrix);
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

        // No clamp runs here, so the image can be dragged out of view and zoomed to any scale.
        // Only the next applyFit brings back a fitted image.
        view.setImageMatrix(displayMatrix);
        return true;
    }

    /**
     * The pivot is the centre of the view's bounds in view coordinates.
     */
    public void rotateImage(float angle) {
        // Rotation builds up in displayMatrix, is kept by later drags and pinches, and is cleared
        // by the next applyFit.
        if (locked) return;
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        displayMatrix.postRotate(angle, rect.exactCenterX(), rect.exactCenterY());
        setImageMatrix(displayMatrix);
    }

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
        // clampMatrix runs only from applyFit here, so this holds the clamp of the matrix as it
        // stood before the previous fit.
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
        // between -500 and 0.
        if (matrixValues[Matrix.MTRANS_X] < viewWidth - currentWidth)
            matrixValues[Matrix.MTRANS_X] = viewWidth - currentWidth;
        if (matrixValues[Matrix.MTRANS_Y] < viewHeight - currentHeight)
            matrixValues[Matrix.MTRANS_Y] = viewHeight - currentHeight;
        if (matrixValues[Matrix.MTRANS_X] > 0)
            matrixValues[Matrix.MTRANS_X] = 0;
        if (matrixValues[Matrix.MTRANS_Y] > 0)
            matrixValues[Matrix.MTRANS_Y] = 0;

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
            // An image larger than the view that is drawn smaller than it on both axes is refitted
            // to its long side, then shrunk if the other side overflows. This is the same fit that
            // centerImage computes.
            if (originalWidth < originalHeight)
                isPortrait = true;

            // 가로 또는 세로 중 긴 영역에 출력값을 맞춘다
            if (isPortrait == false)
                matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = (float) viewWidth / originalWidth;
            if (isPortrait == true)
                matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = (float) viewHeight / originalHeight;

            int drawW = (int) (originalWidth * matrixValues[Matrix.MSCALE_X]);
            int drawH = (int) (originalHeight * matrixValues[Matrix.MSCALE_Y]);

            // X, Y축의 스케일값 조성, 가로 또는 세로가 반드시 (압축 또는 확대되어) 뷰 크기와 맞아야한다
            if (drawW > viewWidth)
                matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = (float) viewWidth / originalWidth;
            if (drawH > viewHeight)
                matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = (float) viewHeight / originalHeight;
        }

        // On each axis where the final drawn size is below the view size, the image is centered,
        // overriding the bounds above.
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
     * Draws through the display matrix onto a bitmap of the view's size, then cuts
     * out cropper in view coordinates. A drawable must be set.
     */
    public Bitmap cropBitmap(Rect cropper) {
        Matrix cropMatrix = new Matrix(displayMatrix);
        Drawable currentDrawable = getDrawable();
        // Example: a 1080x1920 view makes a 1080x1920 ARGB_8888 bitmap of about 8 MB, whatever the
        // image size.
        Bitmap cropped = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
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
