/*
 * Wraps one cached Bitmap and returns null for a bitmap that is missing or already recycled, so a
 * recycled bitmap reads as a cache miss.
 */
package com.bradator.global.net;

import android.graphics.Bitmap;

class CacheBitmap {

	private Bitmap bitmap;

	public CacheBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setCacheBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getCacheBitmap() {
		if (bitmap == null) {
			return null;
		} else if (bitmap.isRecycled()) {
			return null;
		} else {
			return bitmap;
		}
	}

}
