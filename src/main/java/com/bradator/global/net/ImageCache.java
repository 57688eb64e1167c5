/*
 * Keeps bitmaps in memory keyed by string, through two independent shared instances created on
 * first use. setBitmap wraps each bitmap in a CacheBitmap. Once the map already holds more entries
 * than the limit, it empties the whole map first instead of evicting single entries. Reads go
 * through CacheBitmap, so getBitmap treats a recycled bitmap as a miss while findCacheBitmap still
 * reports its key.
 */
package com.bradator.global.net;

import android.graphics.Bitmap;

import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
	private static final String TAG = "ImageCache";

	private static ImageCache mImageCache = null;
	private int _CacheSize;
	private ConcurrentHashMap<String, CacheBitmap> _Cache;

	/**
	 * The cacheSize of the first call fixes the limit; later calls return the same instance and
	 * ignore their argument.
	 */
	public static ImageCache getInstance(int cacheSize) {
		if (mImageCache == null) {
			mImageCache = new ImageCache(cacheSize);
		}

		return mImageCache;
	}

	private static ImageCache mImageNeverCache = null;

	/** getInstance 와 별도로 관리되는 캐시 인스턴스 */
	public static ImageCache getNeverInstance(int cacheSize) {
		if (mImageNeverCache == null) {
			mImageNeverCache = new ImageCache(cacheSize);
		}

		return mImageNeverCache;
	}

	ImageCache(int cacheSize) {
		_CacheSize = cacheSize;
		_Cache = new ConcurrentHashMap<String, CacheBitmap>();
	}

	public boolean findCacheBitmap(String hashKey) {
		if (_Cache.isEmpty()) {
			return false;
		}

		if (StringUtil.isEmpty(hashKey)) {
			return false;
		}

		return _Cache.containsKey(hashKey);
	}

	public Bitmap getBitmap(String hashKey) {
		if (hashKey == null) {
			return null;
		}

		Bitmap bitmap = null;
		CacheBitmap cacheImg = _Cache.get(hashKey);
		if (cacheImg != null) {
			bitmap = cacheImg.getCacheBitmap();
			if (bitmap == null) {
				return null;
			}
		}

		return bitmap;
	}

	public void setBitmap(Bitmap bitmap, String hashKey) {
		if (StringUtil.isEmpty(hashKey)) {
			return;
		}

		// Example: with a limit of 200, the put that finds 201 entries clears them all, so the map
		// then holds only the new one.
		if (_Cache.size() > _CacheSize) {
			deleteBitmap();
		}

		CacheBitmap cacheBitmap = new CacheBitmap(bitmap);
		_Cache.put(hashKey, cacheBitmap);
	}

	// 캐시된 항목을 모두 삭제
	public void deleteBitmap() {
		Object[] hashkeys = _Cache.keySet().toArray();
		int count = 0;

		for (int i = 0; i < hashkeys.length && count < hashkeys.length; i++, count++) {
			LogUtil.error("CacheDebug", "hashkeys[i] : " + hashkeys[i]);
			_Cache.remove(hashkeys[i]);
		}

		LogUtil.debug("CacheDebug", "## Called ImageCache.deleteBitmap(), deleted count = "
				+ (count) + ", total count = " + _Cache.size());
	}

	public void clearCache() {
		LogUtil.debug(TAG, "## Called ImageCache.clearCache()");
		_Cache.clear();
	}

}
