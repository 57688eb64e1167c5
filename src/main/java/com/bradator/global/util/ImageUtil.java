/*
 * Static helpers for bitmaps, image files, view setup and notification images. Shape helpers
 * (roundCorners, toCircle, cropCircle) draw the source into a new ARGB_8888 bitmap through a mask
 * or shader. Rotation runs from rotateByExifFile or rotateByExifUri into rotateBitmap, which may
 * recycle its input. loadWebBitmap reads ImageCache or sends a RequestImage through the app's
 * NetAPI and hands back a circular bitmap, either as its return value or through the listener;
 * updateNotificationImage builds the logo URL, calls it, and posts the notification.
 * downloadToFile and saveBitmapAsFile both store their result in the shared static tempFile.
 * buildSortedImageJson uses extractResultUrl and buildImageJson to rebuild a server image JSON in
 * local file order.
 */
package com.bradator.global.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.DrawableRes;
import android.media.ExifInterface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.callui.SCIDObject;
import com.bradator.global.listener.BitmapListener;
import com.bradator.global.net.IResultReceiver;
import com.bradator.global.net.ImageCache;
import com.bradator.global.net.NetAPI;
import com.bradator.global.net.Request;
import com.bradator.global.net.RequestGet;
import com.bradator.global.net.RequestImage;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImageUtil {

	private static final String  TAG   = "ImageUtil";
 	/**
 	 * Shared by every caller: downloadToFile and saveBitmapAsFile overwrite it on each call and
 	 * return it, so it holds whichever file was built last.
 	 */
 	private static File tempFile;
	public ImageUtil() {
	}

	/** 이미지 둥글게 치기 */
	public static Bitmap roundCorners(Bitmap src, int radiusInPercent) {
		if (src == null) {
			return src;
		}

		// The output matches the source size, and ARGB_8888 gives it an alpha channel so the
		// cut-off corners can stay transparent.
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		final RectF rectF = new RectF(rect);
		// The radius is a percentage of the width only, so a 200-pixel-wide image with
		// radiusInPercent 10 gets 20-pixel corners whatever its height.
		final float roundPx = src.getWidth() * radiusInPercent / 100f;

		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so only the rounded rectangle drawn next
		// gains alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// Only this shape's alpha matters: it becomes the mask that the SRC_IN step below keeps
		// source pixels inside.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the mask already has alpha, so the corners outside
		// the rounded rectangle stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);

		return output;
	}
	/** 이미지 원형으로 만들기*/
	public static Bitmap toCircle(Bitmap src) {
		if (src == null) {
			return src;
		}
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The circle is centred with a radius of half the width, using integer division. A 100x60
		// source gets radius 50 around (50,30), so the bitmap's top and bottom edges cut the disc.
		canvas.drawCircle(src.getWidth()/2, src.getHeight()/2, src.getWidth()/2, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);

		return output;
	}

    public static Bitmap cropCircle(Bitmap source){
        if(source == null){
            return source;
        }
        // Takes a centred square of the shorter side. For 120x80, min is 80 and the crop starts at
        // x 20, y 0.
        int min = Math.min(source.getWidth(), source.getHeight());
        Bitmap crop = Bitmap.createBitmap(source, (source.getWidth()-min)/2, (source.getHeight()-min)/2,min,min);
        // createBitmap can return the source itself when the crop covers it whole, as for a square
        // input. The source is recycled only when a new bitmap was made, so callers must not use a
        // non-square source after this call.
        if(crop != source){
            source.recycle();
        }
        Bitmap circle = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);

        Paint paint = new Paint();
        // CLAMP shader paints crop pixels at the same coordinates, and drawCircle fills only the
        // disc with an anti-aliased edge, leaving the rest transparent.
        paint.setShader(new BitmapShader(crop, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawCircle(min/2f, min/2f, min/2f, paint);

        return circle;
    }

	/**
	 * 이미지 width, height 구하기 
	 * @param path
	 * @return
	 */
	public static int[] getImageSize(String path) {
		int[] imageSize = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inJustDecodeBounds makes decodeFile read only the header into outWidth/outHeight
			// without allocating pixels.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, options);
			imageSize = new int[2];
			imageSize[0] = options.outWidth;
			imageSize[1] = options.outHeight;

		} catch (Exception e) {
			LogUtil.logException(e);
		}

		// Null only when an exception was caught; otherwise holds width then height.
		return imageSize;
	}

	/** Convert Dp to Pixel */
	public static int dpToPx(Context context, int dp) {
		// Falls back to a density of 2 when no context is given.
		float density = 2;
		if (null != context)
			density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5, plus 0.5
		// gives 5.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Convert Pixel to Dp 
	 * */
	public static int pxToDp(Context context, int px) {
		// The cast truncates, and unlike dpToPx there is no null-context fallback.
		return (int) (px / context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 비율을 유지하면서 축소 
	 * @param bmp  원본 비트맵
	 * @param max  축소후 가로 or 세로 길이 
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bmp, int max) {
		if (null == bmp) return bmp;

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int newWidth = 0;
		int newHeight = 0;

		// Scales the longer side down to max and keeps the aspect ratio: 800x600 with max 400
		// gives 400x300. A square goes to the height branch. When max is not smaller than the
		// longer side, the size is kept, but createScaledBitmap still runs.
		if (width > height) {
			if (max < width) {
				newWidth = max;
				newHeight = (int) (height * ((float) newWidth / (float) width));
			} else {
				newWidth = width;
				newHeight = height;
			}
		} else {
			if (max < height) {
				newHeight = max;
				newWidth = (int) (width * ((float) newHeight / (float) height));
			} else {
				newWidth = width;
				newHeight = height;
			}
		}

		LogUtil.info(TAG, "[KHY_FAV]resizeBitmapImage newWidth : " + newWidth + " newHeight : " + newHeight);
		return Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int newSize) {
		if (bitmap == null) {
			return bitmap;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int newWidth = w;
		int newHeight = h;
		// Only a landscape image is narrowed first. The height check then covers portrait images
		// and any result still taller than newSize. For 300x600 with newSize 200, the first step
		// is skipped and the second gives 100x200; for 800x400 the first gives 200x100 and the
		// second leaves it.
		if (w > h && newSize < w) {
			newWidth = newSize;
			newHeight = (int) ((float) newSize / w * h);
		}
		if (newSize < newHeight) {
			newHeight = newSize;
			// Recomputes the width from the original w and h, not from any value the first step
			// set.
			newWidth = (int) ((float) newSize / h * w);
		}

		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	public static Bitmap downloadBitmap(String url) {
		Bitmap retBitmap = null;
		try {
			InputStream ist = new URL(url).openStream();
			// decodeStream returns null for data it cannot decode. Any exception, such as a bad
			// URL or an I/O error, also ends in a null return.
			retBitmap = BitmapFactory.decodeStream(ist);
			ist.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retBitmap;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
	    // Hands back the drawable's own bitmap without copying, so recycling the result also
	    // affects the drawable.
	    if (drawable instanceof BitmapDrawable) {
	        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
	        if(bitmap != null)
	        	return bitmap;
	    }

	    Bitmap bitmap;
	    // Drawables with no intrinsic size get a 1x1 bitmap to draw into.
	    if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
	        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	    } else {
	        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	    }
	    Canvas canvas = new Canvas(bitmap);
	    // The bounds cover the whole canvas, so the drawable is scaled to fill the bitmap.
	    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    drawable.draw(canvas);

	    return bitmap;
	}

	public static Drawable downloadDrawable(String url) {
		Drawable retDrawable = null;
		try {
			InputStream ist = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(ist);
			ist.close();
			// The result is still wrapped when decoding gives null; only an exception leaves the
			// return value null.
			retDrawable = new BitmapDrawable(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retDrawable;
	}

	public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
		try {
			// Uses default options, so the full image is decoded at its own size; any failure
			// returns null.
			return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, new BitmapFactory.Options());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    
	/**
	 * 원격 그림 파일을 로컬 저장소에 다운로드후 File을 반환한다.
	 */
	public static File downloadToFile(String remoteUri, String path, String filename) {
		try {
			// path and filename are joined with no separator added, so path must end with one;
			// ".jpg" is added whatever the content type.
			tempFile =  new File(path + filename + ".jpg");
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet();
			httpGet.setURI(new URI(remoteUri));
			HttpResponse response = httpClient.execute(httpGet);

			FileOutputStream fos = new FileOutputStream(tempFile);
			byte[] buffResult = new byte[2048];
			InputStream is = response.getEntity().getContent();
			int size = 0;
			// Copies the HTTP body in 2048-byte chunks until read reports the end of the stream.
			while( (size=is.read(buffResult)) > 0 ){
				fos.write(buffResult, 0, size);
			}
			is.close();
			fos.close();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		// The same File is returned after an exception too, possibly empty or partly written, so
		// success can only be judged by checking the file.
		return tempFile;
	}

	/**
	 * ImageCapture 호출을 위한 Uri 생성.
	 * 
	 * @param mediaDir
	 * @param fileName
	 * @return
	 */
	public static Uri getSaveUri(String mediaDir, String fileName) {

		// Every Uri built here lies under a "whowho" folder in the external storage root.
		String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/whowho";
		String destDirPath = rootDir;

		// A null or empty mediaDir places the file straight in the root folder.
		if (null != mediaDir && mediaDir.length() > 0) {
			destDirPath = rootDir + "/" + mediaDir;
		}

		File destDir = new File(destDirPath);
		if(!destDir.exists())
		{
			destDir.mkdirs();
		}

		// Builds the Uri whether or not the file exists yet; the capture activity is expected to
		// write it.
		return Uri.fromFile(new File(destDir, fileName));
	}

	public static String createFileName() {
		long time = System.currentTimeMillis();
		Date date= new Date(time);
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMddHHmmSSSS");
		// The name is "android_" followed by the formatted current time and ".jpg".
		return "android_" + myFormat.format(date) + ".jpg";
	}
	
	/** 폴더 생성 */
	public static void makeDirs(String path) {
		File folder = new File(path);
		// mkdirs builds any missing parent folders as well; a path that already is a directory is
		// left alone.
		if (!folder.isDirectory()) {
			folder.mkdirs();
		}
	}
	public static int exifToDegrees(int exifOrientation)
	{
		LogUtil.info(TAG, "========exifOrientation : " + exifOrientation);
		// Only the three pure rotations are mapped. Flipped, transposed, normal or unknown
		// orientations all give 0.
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) { return 180; }
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) { return 270; }
		return 0;
	}

	public static Bitmap rotateByExifFile(String filePath, Bitmap bitmap) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
		}
		catch (IOException e) {
			e.printStackTrace();
			// A file whose EXIF cannot be read returns null instead of the unrotated bitmap.
			return null;
		}
		int exifOrientation =
				exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		int rotate = exifToDegrees(exifOrientation);

		return rotateBitmap(bitmap, rotate);
	}

	public static Bitmap rotateBitmap(Bitmap src, int degree) {
		// A zero angle or a null source is returned as is.
		if (degree != 0 && src != null) {
			// Matrix 객체 생성
			Matrix matrix = new Matrix();
			// 회전 각도 셋팅
			matrix.setRotate(degree, (float) src.getWidth() / 2, (float) src.getHeight() / 2);
			// 이미지와 Matrix 를 셋팅해서 Bitmap 객체 생성
			try {
				// Rotates about the centre. createBitmap with a matrix sizes the result to the
				// rotated bounds, so 400x300 at 90 degrees becomes 300x400.
				Bitmap dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
				// After a successful rotation the caller's original bitmap is recycled whenever a
				// new one was made, so only the returned bitmap may be used afterwards.
				if (src != dest) src.recycle();
				src = dest;
			}
			catch(OutOfMemoryError e)
			{
				// On OutOfMemoryError the original, unrotated bitmap is returned.
				LogUtil.info("PYH", "G5 Memory not enough!");
			}
		}

		LogUtil.info(TAG, "======Image rotate success!======");
		return src;
	}
	/**
	 * Local image uri의 Exif 값을 체크해 보고 
	 * image가 옆으로 돌아가 있다면 원위치로 보정하여 반환하다. 
	 * @param context
	 * @param uri
	 * @param bmp
	 * @return
	 */
	public static Bitmap rotateByExifUri(Context context, Uri uri, Bitmap bmp)
	{
		InputStream is = null;
		try{
			is = context.getContentResolver().openInputStream(uri);

			ExifInterface exif = new ExifInterface(is);
			int exifOrientation =
					exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Orientations other than the three rotations leave bmp untouched. An IOException also
			// returns bmp as it was passed.
			switch (exifOrientation)
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					bmp = rotateBitmap(bmp, 90);
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					bmp = rotateBitmap(bmp, 180);
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					bmp = rotateBitmap(bmp, 270);
					break;
			}
		}
		catch (IOException e){
			e.printStackTrace();
		}
		finally {
			// The stream is closed on every path, and errors from close are ignored.
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bmp;
	}

	/**
	 * dip 값을 pixel(px) 값으로 변환하여 반환한다.  
	 * @param context
	 * @param dip
	 * @return
	 */
	public static int dipToPx(Context context, int dip) {
		// applyDimension gives a float that the cast truncates, unlike dpToPx, which rounds: 3dp
		// at density 1.5 gives 4 here but 5 there.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	public static View createTabIndicator(Context context, String tabTag, boolean bShowTabName) {
		LayoutInflater li = LayoutInflater.from(context);
		// Inflates with no parent, so the root's layout attributes are not applied until the view
		// is added somewhere.
		View tabView = li.inflate(R.layout.s2_tab_indicator_whowho, null);
		TextView tabName = (TextView)tabView.findViewById(android.R.id.title);
		tabName.setText(tabTag);
		tabName.setVisibility(bShowTabName ? View.VISIBLE : View.GONE);
		tabName.setGravity(Gravity.CENTER);

		// When the name is shown, the icon is left as the layout defines it. So in the branches
		// below bShowTabName is always false and each icon is made visible.
		if (bShowTabName)
			return tabView;

		// Only the tags "contacts", "recentlist", "search", "dialer" and "setting" get an icon;
		// any other tag keeps the layout's default icon state.
		if ("contacts".equals(tabTag))
		{
			ImageView tabIcon = (ImageView)tabView.findViewById(android.R.id.icon);
			tabIcon.setImageResource(R.drawable.s2_icon_whowho_tabicon_contacts);

			tabIcon.setVisibility(bShowTabName ? View.GONE : View.VISIBLE);
		}
		else if ("recentlist".equals(tabTag))
		{
			ImageView tabIcon = (ImageView)tabView.findViewById(android.R.id.icon);
			tabIcon.setImageResource(R.drawable.s2_icon_whowho_tabicon_calllog);
			tabIcon.setVisibility(bShowTabName ? View.GONE : View.VISIBLE);
		}
		else if ("search".equals(tabTag))
		{
			ImageView tabIcon = (ImageView)tabView.findViewById(android.R.id.icon);
			tabIcon.setImageResource(R.drawable.s2_icon_whowho_tabicon_search);

			tabIcon.setVisibility(bShowTabName ? View.GONE : View.VISIBLE);
		}
		else if ("dialer".equals(tabTag))
		{
			ImageView tabIcon = (ImageView)tabView.findViewById(android.R.id.icon);
			tabIcon.setImageResource(R.drawable.s2_icon_whowho_tabicon_dialer);

			tabIcon.setVisibility(bShowTabName ? View.GONE : View.VISIBLE);
		}
		else if ("setting".equals(tabTag))
		{
			ImageView tabIcon = (ImageView)tabView.findViewById(android.R.id.icon);
			tabIcon.setImageResource(R.drawable.s2_icon_whowho_tabicon_setting);

			tabIcon.setVisibility(bShowTabName ? View.GONE : View.VISIBLE);
		}

		return tabView;
	}

	public static void setLayoutAnimation(ViewGroup parentLayout, int layoutResId)
	{
		// The controller animates the group's children the next time they are laid out.
		LayoutAnimationController layoutAnimation =
				AnimationUtils.loadLayoutAnimation(parentLayout.getContext(), layoutResId);
		parentLayout.setLayoutAnimation(layoutAnimation);
	}

	public static void setViewAnimation(View v, int animResId)
	{
		Animation anim = AnimationUtils.loadAnimation(v.getContext(), animResId);
		v.setAnimation(anim);
	}

	public static byte[] readStream(InputStream is) throws IOException {
		// For a ByteArrayInputStream, available() is the exact remaining count, so one read fills
		// the buffer. Other streams are read in 1024-byte chunks until -1. The stream is never
		// closed here; the caller owns it.
		if (is instanceof ByteArrayInputStream)
		{
			int size = is.available();
			byte[] buf = new byte[size];
			int offset = 0;
			is.read(buf, offset, size);
			return buf;
		}
		else
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int size = 0;
			while ((size = is.read(buf, 0, 1024)) != -1) {
				baos.write(buf, 0, size);
			}
			return baos.toByteArray();
		}
	}

	/** 서버로부터 전송받은 이미지 json 에서, 실제 저장된  파일 순서 에 따라 이름 및 url 배열을 생성한다.*/
	public static JSONObject buildSortedImageJson(JSONObject imgJson, File[] attachFileArray) {
		// Returns the input unchanged when StringUtil.isEmpty judges it empty or when no local
		// file array is given.
		if(StringUtil.isEmpty(imgJson) || attachFileArray == null) {
			return imgJson;
		}
		String imgFileName[] = new String[attachFileArray.length];
		String img_url = "";
		String o_ret = "";
		String file_name[] = null;
		String img_sort[] = new String[attachFileArray.length];

		o_ret = JsonUtil.getStringOrNull(imgJson, "o_ret");

		LogUtil.debug(TAG, "[KHY_SOR]imgJson " + imgJson.toString());

		try {
			String rows = JsonUtil.getStringOrNull(imgJson, "rows");
			if (!StringUtil.isEmpty(rows)) {
				JSONArray arrJson = JsonUtil.parseArray(rows);
				if(arrJson != null && arrJson.length() > 0) {
					int nCount = arrJson.length();
					file_name = new String[4];
					// The URL prefix comes from the first row only, while file_name is read from
					// every row.
					img_url = JsonUtil.getStringOrNull(JsonUtil.getObjectAt(arrJson, 0),"img_url");
					for (int i=0; i < nCount; i++) {
						file_name[i] = JsonUtil.getStringOrNull(JsonUtil.getObjectAt(arrJson,i),"file_name");
					}
				}
			}

			// Cuts img_url down to the part before "android", e.g. "a/b/android_1.jpg" gives
			// "a/b/".
			img_url = extractResultUrl(img_url);

			for(int i=0; i<imgFileName.length; i++) {
				imgFileName[i] = attachFileArray[i].getName();
				LogUtil.debug(TAG, "[KHY_SOR]imgFileName[" + i +"] : " + imgFileName[i]);
			}

			// Each local file name is matched against the server names, so img_sort follows the
			// order of attachFileArray; a local file with no match leaves a null slot.
			for(int j=0; j < imgFileName.length; j++) {
				for(int k=0; k < file_name.length; k++) {
					if(imgFileName[j].equals(file_name[k])) {
						img_sort[j] = file_name[k];
						LogUtil.debug(TAG, "[KHY_SOR]img_sort[" + j +"] : " + img_sort[j]);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rebuilt even after a caught exception, from whatever o_ret, img_sort and img_url held
		// when it was thrown.
		imgJson = buildImageJson(o_ret, img_sort, img_url);
		return imgJson;
	}

	/** 서비스 url을 제외한 실제 결과 url을 추출한다.*/
	public static String extractResultUrl(String imgUrl) {
		String result_url = "";
		try {
			// A null imgUrl, or one without "android", throws inside the try, and the empty string
			// is returned.
			result_url = imgUrl.substring(0, imgUrl.indexOf("android"));
			LogUtil.debug(TAG, "[KHY_SOR]result_URL : " + result_url);
		}catch (Exception e) {
		}

		return result_url;
	}

	/** string 배열과 url에 대한 이미지 json 생성*/
	public static JSONObject buildImageJson(String o_ret, String[] imgNames, String img_url) {
		JSONArray rowsArr = new JSONArray();
		JSONObject retJson = new JSONObject();
		if (imgNames!=null) {
			for (int i = 0; i < imgNames.length; i++) {
				JSONObject rowJson = new JSONObject();
				JsonUtil.putValue(rowJson, "file_name", (Object) imgNames[i]);
				// Each row's URL is the prefix joined with the name; a null name turns into the
				// text "null" in the URL.
				JsonUtil.putValue(rowJson, "img_url", (Object) (img_url + imgNames[i]));
				rowsArr.put(rowJson);
			}
		}
		JsonUtil.putValue(retJson, "o_ret", (Object) o_ret);
		JsonUtil.putValue(retJson, "rows", rowsArr);

		LogUtil.debug(TAG, "[KHY_SOR]after imgJson " + retJson.toString());
		return retJson;
	}

	/** 이미지 파일 저장 **/
	public static boolean saveBitmap(Bitmap bmp, String path, String fileName) {
		File file = new File(path + fileName);
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// The file must exist before saveBitmapToFile, which rejects missing files, so it is
			// created here first.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saveBitmapToFile(bmp, file);
	}

	/** 이미지 파일 저장 **/
	public static boolean saveBitmapToFile(Bitmap bmp, File file){
		boolean flag = false;
		// Refuses a null bitmap, a null file or a file that does not exist yet, logs the reason,
		// and returns false.
		if (bmp == null || file == null || !file.exists()) {
			LogUtil.error(TAG, "saveImageToSD error bmp " + bmp + " file " + file
					+ " file.exists() " + (file == null ? false : file.exists()));
			return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 把压缩后的数据存放到baos中
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		try {
			fos.write(baos.toByteArray());
			fos.close();
			flag = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// True only when the bytes were written and the stream closed without an IOException.
		return flag;
	}

	/**
	 * get status bar height
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {

		int result = 0;
		// Only on API levels above 19 is the system "status_bar_height" dimension looked up;
		// otherwise, or when it is not found, the result is 0.
		if (Build.VERSION.SDK_INT > 19) {
			int resourceId = context.getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = context.getResources().getDimensionPixelSize(
						resourceId);
			}
		}

		return result;
	}

	/**
	 * actionbar height
	 * @param context
	 * @return
	 */
	public static int getActionBarHeight(Context context) {
		TypedValue typedValue = new TypedValue();
		// Resolves the theme's actionBarSize attribute to pixels; with no context, no theme or no
		// such attribute, it falls back to 106 pixels.
		if (context != null && context.getTheme() != null
				&& context.getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {

			return TypedValue.complexToDimensionPixelSize(typedValue.data,
					context.getResources().getDisplayMetrics());
		}
		return 106;
	}

	/**alpha
	 * 
	 * 设置view的全部颜色，和透明度
	 * */
	public static void setBlackBackground(View view,int alpha){

		// The Paint is only used to compose the colour: alpha 128 gives half-transparent black,
		// 0x80000000, which becomes the view's background.
		Paint mAlphaPaint = new Paint();
		mAlphaPaint.setColor(Color.BLACK);
		mAlphaPaint.setAlpha(alpha);

		view.setBackgroundColor(mAlphaPaint.getColor());

	}


	public static String getDensityName(Context applicationContext){
		String dpi = "xhdpi";
		if(applicationContext != null)
		{
			double dp = applicationContext.getResources().getDisplayMetrics().density;
			// Only exact densities 1.5, 2.0 and 3.0 map to a name. Any other density, such as 1.0
			// or 2.625, or a null context, gives "xhdpi".
			if(dp == 1.5) {
				dpi = "hdpi";
			}else if(dp == 2.0) {
				dpi = "xhdpi";
			}else if(dp == 3.0) {
				dpi = "xxhdpi";
			}
		}
		return dpi;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Bitmap blurBitmap(Context applicationContext, Bitmap bmp, boolean isRecyclePre){
		// Below API 17 no blur is made and null is returned, and bmp is not recycled.
		if(Build.VERSION.SDK_INT < 17){
			return null;
		}
		Bitmap outBmp = null;
		try {
			outBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
			RenderScript mRS = RenderScript.create(applicationContext);
			ScriptIntrinsicBlur mScript = 
					ScriptIntrinsicBlur.create(mRS, Element.U8_4(mRS));
			Allocation mInAllocation = Allocation.createFromBitmap(mRS, bmp);
			Allocation mOutAllocation = Allocation.createFromBitmap(mRS, outBmp);
			// 25 is the largest radius ScriptIntrinsicBlur accepts, so this is the strongest blur
			// it gives.
			float mRadius = 25f;
			mScript.setRadius(mRadius);
			mScript.setInput(mInAllocation);
			mScript.forEach(mOutAllocation);
			mOutAllocation.copyTo(outBmp);

			// The input is recycled only when asked, and only after the blurred pixels have been
			// copied into outBmp.
			if (null != bmp && isRecyclePre) {
				bmp.recycle();
			}

			mRS.destroy();
			mInAllocation.destroy();
			mOutAllocation.destroy();
			mScript.destroy();
		} catch (Exception e) {
			LogUtil.error(TAG, "blurBitmap e" + e);
			LogUtil.logException(e);
		}
		// When an exception is caught after outBmp was created, that unblurred bitmap is still
		// returned; if it comes earlier, null is returned.
		return outBmp;
	}

	public static Bitmap loadWebBitmap(Context context, final String url, boolean useCache, boolean forceReload, final BitmapListener listener) {
		Bitmap cacheBit = null;
		// The cache is read only when useCache is set and forceReload is not; a forced reload
		// always goes to the network.
		if(useCache && !forceReload && ImageCache.getInstance(200).findCacheBitmap(url)) {
			cacheBit = ImageCache.getInstance(200).getBitmap(url);
			LogUtil.debug(TAG, "onWebImage getImageDownLoad useCache uri " + url
					+ " bitmap " + cacheBit);
		}

		LogUtil.debug(TAG, "onWebImage getImageDownLoad uri " + url + " bitmap " + cacheBit);
		// The network is used only on a cache miss with a listener. In that case this method
		// returns null, and the result arrives later through the listener.
		if (null == cacheBit && null != listener) {
			final NetAPI api = ((WhoWhoAPP) context.getApplicationContext()).getNetApi();
			if (null != api && !StringUtil.isEmpty(url)) {
				RequestGet req = new RequestImage(url, context, forceReload);
				req.setIResultReceiver(new IResultReceiver() {
					@Override
					public void onReceiveResult(Request obj, boolean bSuccess) {
						LogUtil.debug(TAG, "onWebImage setIResultReceiver obj " + obj + " bSuccess " + bSuccess);
						Bitmap bit = null;
						// A response is taken only if it succeeded and is for this exact URL;
						// otherwise the listener still runs, but with null.
						if (bSuccess && !StringUtil.isEmpty(obj.getURL())
								&& obj.getURL().equals(url)) {
							RequestImage req = (RequestImage)obj;
							bit = req.getBitmap();
							// Detaches the receiver once the bitmap has been taken, so this
							// request does not call back again.
							req.setIResultReceiver(null);
							// Network results are made circular too, so both paths deliver the
							// same shape.
							bit = toCircle(bit);
						}
						if (null != listener) {
							listener.onBitmapLoaded(bit);
						}
					}
				});
				api.sendRequest(req);
			}
		}
		if (null != cacheBit) {
			// toCircle draws into a new bitmap, so the cached bitmap itself is not altered.
			cacheBit = toCircle(cacheBit);
		}
		return cacheBit;
	}
	
	/**
	 * notification 실시간 이미지 갱신
	 * @param context
	 * @param scidObject
	 * @param views
	 * @param bigViews
	 * @param notification
	 * @param notiType
	 */
	public static void updateNotificationImage(final Context context, final SCIDObject scidObject, final RemoteViews views,
											   final RemoteViews bigViews, final Notification notification,
											   final int notiType) {

		if (null == context)
			return;

		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (null == notificationManager)
			return;

		if (null != scidObject) {
			LogUtil.debug(TAG, "onWebImage scidObject " + scidObject);
			String url = "";
			boolean bForceReload = false;
			// With a logo URL, the file name is built as density, "_", the log type key, then the
			// theme key for TYPE_CALL and TYPE_CALLEND only, then ".png". For density "xxhdpi" and
			// log type key K this gives LOGO_URL + "xxhdpi_K.png". The cache is bypassed for it.
			if (!StringUtil.isEmpty(scidObject.LOGO_URL)) {
				String netDpi = getDensityName(context);
				String tmp = netDpi + "_"
						+ DataUtil.getLogTypeKey(scidObject.getVIEW_TYPE());
				if (scidObject.getVIEW_TYPE().equals("TYPE_CALL")
						|| scidObject.getVIEW_TYPE().equals("TYPE_CALLEND")) {
					tmp += "_" + DataUtil.getThemeKey(context);
				}
				tmp += ".png";
				url = scidObject.LOGO_URL + tmp;
				bForceReload = true;
			} else{
				bForceReload = false;
				// Without a logo URL, the season icon URL from the config is used when the season
				// event flag is set, else an empty string. With an empty URL no request is sent,
				// so unless the cache holds it, nothing below posts the notification.
				url = (ConfigUtil.getInstance(context).self().getBoolean(ConfigUtil.isSeasonEvent))?
						ConfigUtil.getInstance(context).self().getString(ConfigUtil.strSeasonIconUrl):"";
			}

			Bitmap img = loadWebBitmap(context, url,
					true, bForceReload, new BitmapListener() {
						@Override
						public void onBitmapLoaded(Bitmap bitmap) {
							// The callback posts the notification even when no bitmap arrived,
							// leaving the text view as it was.
							if (null != bitmap) {
								if (null != views) {
									views.setImageViewBitmap(R.id.rivPhoto, bitmap);
									views.setViewVisibility(R.id.tvText, View.GONE);
								}
								if (null != bigViews) {
									bigViews.setImageViewBitmap(R.id.rivPhoto, bitmap);
									bigViews.setViewVisibility(R.id.tvText, View.GONE);
								}
							}

							try{
								notificationManager.notify(notiType, notification);
							}catch (SecurityException e){
								e.printStackTrace();
							}
						}
					});
			// A cache hit is applied at once. The listener is not called in that case, because
			// loadWebBitmap sends no request when it finds a cached bitmap.
			if (null != img) {
				if (null != views) {
					views.setImageViewBitmap(R.id.rivPhoto, img);
					views.setViewVisibility(R.id.tvText, View.GONE);
				}
				if (null != bigViews) {
					bigViews.setImageViewBitmap(R.id.rivPhoto, img);
					bigViews.setViewVisibility(R.id.tvText, View.GONE);
				}
				if (null != notification)
				try{
					notificationManager.notify(notiType, notification);
				}catch (SecurityException e){
					e.printStackTrace();
				}

			}
		} else {
			// With no caller-ID object, the notification is posted as it is, with no image lookup.
			if (null != notification)
			try{
				notificationManager.notify(notiType, notification);
			}catch (SecurityException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Obtain appropriate Drawable from resources.
	 *
	 * @param context Context to get resources and device specific display metrics
	 * @param id Desired resource identifier.
	 * @return Drawable or null
	 */
	public static Drawable getDrawableCompat(Context context, @DrawableRes int id) {
		final Resources.Theme theme = context.getTheme();
		// A zero id returns null. From Lollipop on, the themed ResourcesCompat lookup is used;
		// below it, AppCompatResources also loads vector drawables.
		if (id != 0) {
			final Resources resources = context.getResources();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				return ResourcesCompat.getDrawable(resources, id, theme);
			} else {
				return AppCompatResources.getDrawable(context, id);
			}
		}
		return null;
	}

	/**
	 * Set the background to a given Drawable, identified by resource id.
	 *
	 * @param context Context to get resources and device specific display metrics
	 * @param id resource id of Drawable
	 */
	public static boolean setBackgroundResourceCompat(Context context, View v, @DrawableRes int id) {
		final Resources.Theme theme = context.getTheme();
		if (id != 0) {
			final Drawable drawable;
			final Resources resources = context.getResources();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				drawable = ResourcesCompat.getDrawable(resources, id, theme);
			} else {
				drawable = AppCompatResources.getDrawable(context, id);
			}

			if (drawable != null) {
				// setBackground exists from Jelly Bean on; older versions use
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					v.setBackground(drawable);
				} else {
					v.setBackgroundDrawable(drawable);
				}
				// True only when the drawable was found and set; a zero id or a missing drawable
				// gives false.
				return true;
			}
		}
		return false;
	}

	/**
	 * Set the image to a given Drawable, identified by resource id.
	 *
	 * @param context Context to get resources and device specific display metrics
	 * @param id resource id of Drawable
	 */
	public static boolean setImageResourceCompat(Context context, ImageView iv, @DrawableRes int id) {
		if (id != 0) {
			// From Lollipop on, the view loads the resource itself and true is returned without
			// checking that it exists.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				iv.setImageResource(id);
				return true;
			}  else {
				Drawable d = AppCompatResources.getDrawable(context, id);
				if (d != null) {
					iv.setImageDrawable(d);
					return true;
				}
			}
		}
		return false;
	}



	/**
	 * Sets the Drawables (if any) to appear to the left of, above, to the right of,and below the text.
	 */
	public static boolean setCompoundDrawablesCompat(Context context, TextView tv,
													 @DrawableRes int left, @DrawableRes int top,
													 @DrawableRes int right, @DrawableRes int bottom) {
		// A zero id leaves that side empty on both paths, because getDrawableCompat returns null
		// for 0.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(getDrawableCompat(context, left)
					, getDrawableCompat(context, top)
					, getDrawableCompat(context, right)
					, getDrawableCompat(context, bottom));
		}
		// Returns false on every path, whichever branch ran.
		return false;
	}
	
	
	/**
	 * 비트맵을 로컬 저장소에 jpg 파일로 저장한 후 File을 반환한다.
	 */
	public static File saveBitmapAsFile(Bitmap bitmap, String path, String filename) {
		try {
			// Same naming rule as downloadToFile: path and filename are joined directly, ".jpg" is
			// added, and the shared tempFile is overwritten.
			tempFile =  new File(path + filename + ".jpg");
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(tempFile);
			// Compresses straight into the file stream at quality 100. On an exception the File is
			// still returned, possibly empty.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return tempFile;
	}

	public static void setLogoImage(Context context, Bitmap bitmap, ImageView target) {
		// A null bitmap shows the default logo. Any other bitmap goes through cropCircle, which
		// may recycle the caller's bitmap.
		if (bitmap == null) {
			target.setImageResource(R.drawable.ic_more_mylogo);
		} else {
			bitmap = ImageUtil.cropCircle(bitmap);
			target.setImageBitmap(bitmap);
		}
	}

	public static Uri getPathFromUri(Context context, Uri uri) throws Exception{
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			// Moves to the first row and reads the DATA column as a file path. A null cursor or an
			// empty result throws, and the exception reaches the caller, but the cursor is still
			// closed in finally.
			cursor.moveToNext();
			return Uri.fromFile( new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))));
		}finally
		{
			if(cursor != null) cursor.close();
		}
	}

	public static void copyUriToFile(Context context, Uri uri, File toFile)
	{
		// Any null argument makes this a no-op.
		if (null == context || null == uri || null == toFile) return;

		try {
			InputStream ins = context.getContentResolver().openInputStream(uri);
			BufferedInputStream bis = new BufferedInputStream(ins, 2048);

			try {
				// Copies only when the target does not exist yet; an existing file is left as it
				// is.
				if (!toFile.exists()) {
					FileOutputStream fos = new FileOutputStream(toFile);
					try{
						byte inByte[] = ByteBuffer.allocate(2048).array();
						int readCnt = -1;
						while ((readCnt = bis.read(inByte, 0, 2048)) != -1) {
							fos.write(inByte, 0, readCnt);
						}
						// Asks FileSizeFormatter to scan the path of its own temp file before the
						// streams are closed.
						FileSizeFormatter.scanMedia(context, FileSizeFormatter.getTempFile().getPath());
						fos.close();
						bis.close();
					}catch (Exception e)
					{
						// On a copy error both streams are closed, and any partly written target
						// file is left in place.
						try{
							fos.close();
							bis.close();
						}catch (IOException e1)
						{
							e1.printStackTrace();

						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	public static String getDefaultDensity(Context context){
		// Always "xhdpi"; the context is not used.
		return "xhdpi";
	}

	/** Sets the view's height to dp density-independent pixels. */
	public static void resizeView(View view, int dp) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Nothing changes when the view has no layout params yet. Otherwise only the height is
		// set, converted with dpToPx's rounding.
		if (lp == null) return;
		lp.height = dpToPx(view.getContext(), dp);
		view.setLayoutParams(lp);
	}
}
