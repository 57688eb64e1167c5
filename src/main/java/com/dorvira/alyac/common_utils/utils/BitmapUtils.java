/*
 * Makes new bitmaps from existing ones with the Android graphics API: a mutable copy, width-fitted
 * or square rescales, a circular crop, a pie-wedge cut and a blurred drop shadow. The methods keep
 * no state between calls. Only convertToMutable recycles its input, and the resource decoder falls
 * back to it when decoding yields an immutable bitmap.
 */
package com.dorvira.alyac.common_utils.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class BitmapUtils {
	public static Bitmap decodeMutableBitmapFromResourceId(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		// inMutable exists only from API 11, so on older versions the isMutable check below sends
		// the bitmap through convertToMutable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			options.inMutable = true;
		}

		Bitmap result = BitmapFactory.decodeResource(context.getResources(), resId, options);
		if (!result.isMutable())
			result = convertToMutable(context, result);
		return result;
	}

	/**
	 * Copies imgIn's pixels through a memory-mapped temp file in the cache directory into a new
	 * bitmap of the same size and config. imgIn is recycled, so the caller must not reuse it, and
	 * any exception is logged and yields null.
	 */
	public static Bitmap convertToMutable(Context context, Bitmap imgIn) {

		File file = null;
		try {

			int width = imgIn.getWidth();
			int height = imgIn.getHeight();
			Bitmap.Config type = imgIn.getConfig();

			File outputDir = context.getCacheDir();
			file = File.createTempFile(Long.toString(System.currentTimeMillis()), null, outputDir);
			file.deleteOnExit();
			RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

			FileChannel channel = randomAccessFile.getChannel();
			// The mapping holds one full image, row bytes times rows, e.g. 400 bytes per row for a
			// 100-pixel-wide ARGB_8888 bitmap.
			MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);

			imgIn.copyPixelsToBuffer(map);
			imgIn.recycle();

			// The copy left the buffer position at its end, so the buffer is rewound to 0 before
			// copyPixelsFromBuffer reads it back.
			Bitmap result = Bitmap.createBitmap(width, height, type);
			((Buffer) map).position(0);
			result.copyPixelsFromBuffer(map);
			channel.close();
			randomAccessFile.close();
			file.delete();

			return result;
		} catch (Exception e) {
			DebugLog.exception(e);
			return null;
		} finally {
			// Removes the temp file on the failure path too.
			if(file != null) {
				file.delete();
			}
		}
	}

    /**
     * Keeps the aspect ratio, and the long product stops width times height from overflowing int
     * before the division. For example, a 500x250 bitmap on a 1080-pixel-wide screen becomes
     * 1080x540.
     */
    public static Bitmap createScalesBitmapForScreenWidth(Context context, Bitmap originBmp){
        return Bitmap.createScaledBitmap(originBmp, ViewUtils.getScreenWidth(context), (int) ((long) ViewUtils.getScreenWidth(context) * originBmp.getHeight() / originBmp.getWidth()), false);
    }

    public static Bitmap createScalesBitmapForViewWidth(Context context, Bitmap originBmp, View view){
        return Bitmap.createScaledBitmap(originBmp, view.getMeasuredWidth(), (int) ((long) view.getMeasuredWidth() * originBmp.getHeight() / originBmp.getWidth()), false);
    }

    /**
     * Ignores the source aspect ratio and returns a scale by scale square.
     */
    public static Bitmap createScalesBitmap(Context context, Bitmap originBmp, int scale){
        return Bitmap.createScaledBitmap(originBmp, scale, scale, false);
    }

    /**
     * Source pixels survive only inside the opaque circle, because SRC_IN keeps the source only
     * where the destination has alpha. The radius is width / 2, so a 100x200 source yields a
     * 100-pixel disc centred at (50, 100).
     */
    public static Bitmap getCroppedBitmap(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());

        boolean filter_flag = true;

        paint.setAntiAlias(filter_flag);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2,
                source.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    // 부채꼴 마스크를 적용한 비트맵 생성
    public static Bitmap applyPieMask(Bitmap source, float startAngle, float sweepAngle) {
        // Angles are in degrees, with 0 at 3 o'clock and values growing clockwise, and useCenter
        // true fills the wedge to the centre. A white mask pixel, 0xFFFFFFFF, ANDed with the
        // source leaves it unchanged, and a transparent one, 0, clears it. So a start of -90 with
        // a sweep of 90 keeps the top-right quarter.
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        Bitmap maskBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(Color.TRANSPARENT);

        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);

        RectF oval = new RectF(0, 0, sourceWidth, sourceHeight);
        maskCanvas.drawArc(oval, startAngle, sweepAngle, true, mPaint);

        Bitmap andBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < sourceWidth; x++) {
            for (int y = 0; y < sourceHeight; y++) {
                int maskPixel = maskBitmap.getPixel(x, y);
                int sourcePixel = source.getPixel(x, y);

                andBitmap.setPixel(x, y, maskPixel & sourcePixel);
            }
        }

        return andBitmap;
    }

    /**
     * Add shadow to the bitmap.
     *
     * @param bitmap      the bitmap.
     * @param dstHeight   the height of target bitmap.
     * @param dstWidth    the width of target bitmap.
     * @param shadowColor the color of shadow.
     * @param shadowSize  the size of shadow.
     * @param dx          the shadow offset at the x-axis.
     * @param dy          the shadow offset at the y-axis.
     * @return the bitmap with shadow.
     */
    public static Bitmap addShadow(Bitmap bitmap, int dstHeight, int dstWidth, int shadowColor, int shadowSize, float dx, float dy) {
        // Create the mask for shadow.
        Bitmap mask = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ALPHA_8);
        // The identity matrix places the original at the origin, and matrix2 shifts it by (dx,
        // dy). The source is never scaled, so dstWidth and dstHeight only size the mask and the
        // result.
        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, dstWidth - dx, dstHeight - dy);

        Matrix matrix2 = new Matrix(matrix);
        matrix2.postTranslate(dx, dy);

        Canvas maskCanvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskCanvas.drawBitmap(bitmap, matrix, paint);
        // SRC_OUT keeps the shifted silhouette only where the original left no alpha, which leaves
        // just the part of the shadow that shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        maskCanvas.drawBitmap(bitmap, matrix2, paint);

        BlurMaskFilter filter = new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.NORMAL);
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(shadowColor);
        // An ALPHA_8 bitmap drawn with this paint is filled with shadowColor and blurred by
        // shadowSize.
        paint.setMaskFilter(filter);
        paint.setFilterBitmap(true);

        Bitmap ret = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas retCanvas = new Canvas(ret);
        retCanvas.drawBitmap(mask, 0, 0, paint);
        // Drawn last so the original covers its own shadow.
        retCanvas.drawBitmap(bitmap, matrix, null);
        mask.recycle();

        return ret;
    }
}
