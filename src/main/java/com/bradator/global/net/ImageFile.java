/*
 * Mirrors a remote image as a file in the app cache directory, named from its URL, and holds the
 * decoded bitmap. Both constructors derive the file name and decode at once if the file already
 * exists. Otherwise writeFile saves a downloaded stream there, decodes it and puts the bitmap into
 * the shared ImageCache under the full URL. A file that decodes to null is deleted, so a later
 * exist check fails and the image must be written again.
 */
package com.bradator.global.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradator.global.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ImageFile {
	static final String TAG = "ImageFile";
	Bitmap bitmap;
	File imagefile;
	String filename;

	int reqWidth;
	int reqHeight;
	String ImageUrl;

	public ImageFile(String imageUrl, Context context) {
		this.bitmap = null;
		this.imagefile = null;
		this.filename = "";
		this.reqHeight = 0;
		this.reqWidth = 0;
		this.ImageUrl = "";
		this.filename = getFileName(imageUrl);
		this.ImageUrl = imageUrl;
		File filedir = context.getCacheDir();
		this.imagefile = new File(filedir, filename);

		if (exist()) {
			decodeBitmap();
		}

	}

	/**
	 * isMakeName selects the naming rule of getFileName, which keeps the parent folder in the name
	 * so same-named images from different folders map to different files.
	 */
	public ImageFile(String imageUrl, Context context, boolean isMakeName) {
		this.bitmap = null;
		this.imagefile = null;
		this.filename = "";
		this.reqHeight = 0;
		this.reqWidth = 0;
		this.ImageUrl = "";
		this.filename = getFileName(imageUrl, isMakeName);
		this.ImageUrl = imageUrl;
		File filedir = context.getCacheDir();
		this.imagefile = new File(filedir, filename);

		if (exist()) {
			decodeBitmap();
		}

	}

	/**
	 * Chooses the downscale factor by dividing the shorter side by its requested size. Example:
	 * 800x600 with reqHeight 300 gives round(600/300) = 2, and 600x800 with reqWidth 200 gives
	 * round(600/200) = 3.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				if (reqHeight == 0) {
					LogUtil.error(TAG, "error");
				} else {
					// Calculate ratios of height and width to requested height
					// and width
					inSampleSize = Math.round((float) height
							/ (float) reqHeight);
				}
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		LogUtil.error(TAG, "inSampleSize is " + inSampleSize);

		return inSampleSize;
	}

	/**
	 * Example: for "a/b/c.png", true gives "b_c.png" and false gives "c.png". With true, a path of
	 * two segments or fewer is returned unchanged.
	 */
	public static String getFileName(String url, boolean isMakeName) {
		if (isMakeName) {
			String split[] = url.split("/");
			if (split != null && split.length > 2) {
				url = split[split.length - 2] + "_" + split[split.length - 1];
			}
		} else {
			int i = url.lastIndexOf('/');
			if (i >= 0) {
				return url.substring(i + 1);
			}
		}
		return url;
	}

	public static String getFileName(String url) {
		return getFileName(url, false);
	}

	/**
	 * Returns the text before the first underscore, so "b_c.png" gives "b"; a name without one is
	 * returned whole.
	 */
	public static String getFileUserPH(String fileName) {
		String userPh = "";
		int _count = fileName.indexOf('_');

		// _ 가 있을경우.
		if (_count >= 0) {
			userPh = fileName.substring(0, _count);
			return userPh;
		} else {
			return fileName;
		}
	}

	public boolean exist() {
		if (imagefile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Copies the stream in 2048-byte chunks. A read or write failure deletes the partial file and
	 * returns false before any decode. This method closes the stream it is given.
	 */
	public boolean writeFile(InputStream in) {
		BufferedInputStream bis = new BufferedInputStream(in, 2048);
		try {
			imagefile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			FileOutputStream os = new FileOutputStream(
					imagefile.getAbsolutePath());
			try {
				byte[] buff = ByteBuffer.allocate(0x800).array();
				int bytesRead = 0;
				while ((bytesRead = bis.read(buff, 0, buff.length)) != -1) {
					os.write(buff, 0, bytesRead);
				}
			} catch (Exception e) {
				e.printStackTrace();
				imagefile.delete();
				return false;
			} finally {
				try {
					os.close();
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Decoding runs even when the file could not be opened; a file that cannot be decoded is
		// deleted by decodeBitmap.
		boolean ret = decodeBitmap();
		if (ret) {
			// The 200 limit applies only if this is the first getInstance call. The full URL is
			// the key, and an existing entry is kept rather than overwritten.
			ImageCache cache = ImageCache.getInstance(200);
			if (!cache.findCacheBitmap(ImageUrl)) {
				cache.setBitmap(bitmap, ImageUrl);
			}
		}
		return ret;
	}

	private boolean decodeBitmap() {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap;
			// With no requested size the file is decoded at full resolution. RGB_565 uses two
			// bytes per pixel and drops alpha.
			if (reqHeight == 0 && reqWidth == 0) {
				bitmap = BitmapFactory.decodeFile(imagefile.getAbsolutePath(),
						opts);
			} else {
				// First decode with inJustDecodeBounds=true to check dimensions
				opts.inJustDecodeBounds = true;

				opts.inSampleSize = calculateInSampleSize(opts);

				// Decode bitmap with inSampleSize set
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(imagefile.getAbsolutePath(),
						opts);
			}

			if (bitmap != null) {
				this.bitmap = bitmap;
				return true;
			} else {
				imagefile.delete();
			}
		} catch (OutOfMemoryError e) {
			LogUtil.error(TAG, "OutofMemory");
			e.printStackTrace();
		}

		return false;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

}
