/*
 * Callback that receives a Bitmap once it has been loaded.
 */
package com.bradator.global.listener;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onBitmapLoaded(Bitmap bitmap);
}
