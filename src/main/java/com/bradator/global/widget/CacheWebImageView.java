/*
 * Extends WebImageView with a bitmap cache that is checked before any network or file load and
 * filled after each decoded image. A load looks up the contact id, then the phone number, then the
 * URL. A hit shows the bitmap, reports success to the notifier once and skips the base loader.
 * Failed loads and profiles without an image URL store null entries, which later lookups treat as
 * misses and pass on to the base loader. All paths share the one imageCache picked in initCache,
 * which every constructor runs.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.net.ImageCache;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

/**
 * WebImageView 의 캐싱기능 확장
 */
public class CacheWebImageView extends WebImageView {

    @SuppressWarnings("unused")
    private static final String TAG = "CacheWebImageView";

    /**
     * Assigned once by initCache and not replaced afterwards.
     */
    private ImageCache imageCache;

    public void clearCache() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    public CacheWebImageView(Context context) {
        super(context);
        initCache();
    }

    public CacheWebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCache();
    }

    public CacheWebImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCache();
    }

    /**
     * Caches under the URL only when applyBitmap returns a bitmap.
     */
    @Override
    protected void showBitmap(Bitmap bitmap, String url, boolean reset) {
        bitmap = applyBitmap(bitmap, reset);
        if (bitmap != null) {
            imageCache.setBitmap(bitmap, url);
        }
    }

    /**
     * The URL is preferred as the cache key. The extra key is used only when the URL is empty, and
     * nothing is cached when both are empty.
     */
    @Override
    protected void showBitmapWithKey(Bitmap bitmap, String url, String key, boolean reset) {
        bitmap = applyBitmap(bitmap, reset);
        if (bitmap != null) {
            if (!StringUtil.isEmpty(url)) {
                imageCache.setBitmap(bitmap, url);
            } else if (!StringUtil.isEmpty(key)) {
                imageCache.setBitmap(bitmap, key);
            }
        }
    }

    /**
     * The choice follows the inherited cached flag as it stands when a constructor runs; later
     * changes to the flag do not swap the cache.
     */
    protected void initCache() {
        if (imageCache == null) {
            if (cached) {
                imageCache = ImageCache.getNeverInstance(100);
            } else {
                imageCache = ImageCache.getInstance(200);
            }
        }
    }

    @Override
    protected void loadImage(String url) {
        // Contact and phone lookups run only when some contact identity is set. A non-empty
        // contactId also overwrites numericId with its parsed value.
        if (numericId > 0 || !StringUtil.isEmpty(phoneNum) || !StringUtil.isEmpty(contactId)) {
            if (!StringUtil.isEmpty(contactId)) {
                numericId = NumberParser.parseInt(contactId);
            }

            if (!StringUtil.isEmpty(contactId) && imageCache.findCacheBitmap(contactId)) {
                Bitmap bitmap = imageCache.getBitmap(contactId);
                if (bitmap != null) {
                    setImage(bitmap);
                    // The notifier is cleared after reporting, so each load reports at most once.
                    if (notifier != null) {
                        notifier.onFinished(true);
                        notifier = null;
                    }
                    return;
                }
            }
            // The phone number is tried only when the contact id gave no usable bitmap.
            if (!StringUtil.isEmpty(phoneNum) && imageCache.findCacheBitmap(phoneNum)) {
                Bitmap bitmap = imageCache.getBitmap(phoneNum);
                if (bitmap != null) {
                    setImage(bitmap);
                    if (notifier != null) {
                        notifier.onFinished(true);
                        notifier = null;
                    }
                    return;
                }
            }
        }

        if (!StringUtil.isEmpty(url)) {
            // The lookup uses the url field, not the argument.
            if (imageCache.findCacheBitmap(this.url)) {
                Bitmap bitmap = imageCache.getBitmap(this.url);
                if (bitmap != null) {
                    setImage(bitmap);
                    if (notifier != null) {
                        notifier.onFinished(true);
                        notifier = null;
                    }
                    return;
                }
            }
        }
        // Any miss, or a found entry whose bitmap is null, falls through to the base load.
        super.loadImage(url);
    }

    @Override
    protected void onImageLoadFailed(String url) {
        // Records a null entry under the URL so that later lookups find it; when cached is set,
        // nothing is recorded.
        if (!cached) imageCache.setBitmap(null, url);
    }

    @Override
    protected void loadImageFile(String url) {
        if (StringUtil.isEmpty(url)) return;

        // Requires a non-null bitmap, so a null entry still goes to super.loadImageFile. In
        // loadImageFileForced a null entry likewise goes to super.loadImageFileForced.
        if (imageCache.findCacheBitmap(url) && imageCache.getBitmap(url) != null) {
            Bitmap bitmap = imageCache.getBitmap(url);
            if (bitmap != null) {
                setImage(bitmap);
                if (notifier != null) {
                    notifier.onFinished(true);
                    notifier = null;
                }
                // Marks the image as loaded without calling the base loader.
                loaded = true;
            }
        } else {
            super.loadImageFile(url);
        }
    }

    @Override
    protected void loadImageFileForced(String url) {
        if (StringUtil.isEmpty(url)) return;

        if (imageCache.findCacheBitmap(url) && imageCache.getBitmap(url) != null) {
            Bitmap bitmap = imageCache.getBitmap(url);
            if (bitmap != null) {
                setImage(bitmap);
                if (notifier != null) {
                    notifier.onFinished(true);
                    notifier = null;
                }
                loaded = true;
            }
        } else {
            super.loadImageFileForced(url);
        }
    }

    @Override
    protected void showResult(LoadResult result) {
        Bitmap bitmap = result.bitmap;
        ContactProfile profile = result.profile;
        // A profile with an image URL either reuses an already cached bitmap or goes to the base
        // display. Without one, a null entry is stored under the contact id, or else under the
        // display name, and the notifier gets false.
        if (!StringUtil.isEmpty(profile.getImageUrl())) {
            if (!imageCache.findCacheBitmap(profile.getImageUrl())) {
                super.showResult(result);
            } else {
                Bitmap alreadyImage = imageCache.getBitmap(profile.getImageUrl());
                // If the found entry is null, nothing is shown and the notifier is kept.
                if (alreadyImage != null) {
                    setImage(alreadyImage);
                    if (notifier != null) {
                        notifier.onFinished(true);
                        notifier = null;
                    }
                    loaded = true;
                }
            }
        } else {
            if (!StringUtil.isEmpty(profile.getContactId())) {
                imageCache.setBitmap(null, profile.getContactId());
            } else if (!StringUtil.isEmpty(DataUtil.getDisplayName(profile))) {
                imageCache.setBitmap(null, DataUtil.getDisplayName(profile));
            }
            if (notifier != null) {
                notifier.onFinished(false);
                notifier = null;
            }
        }
    }

    /**
     * 캐시된 이미지를 가져온다. 캐시에 없으면 loadBitmapFile 의 결과를 돌려준다.
     */
    public Bitmap getCachedBitmap(String key) {
        Bitmap bitmap = null;
        // A null entry also falls through to loadBitmapFile.
        if (imageCache.findCacheBitmap(key)) {
            bitmap = imageCache.getBitmap(key);
        }

        if (bitmap == null) {
            bitmap = loadBitmapFile(key);
        }
        return bitmap;
    }
}
