/*
 * Callback that receives a Drawable once it has been loaded.
 */
package com.bradator.global.listener;

import android.graphics.drawable.Drawable;

public interface DrawableListener {
    void onDrawableLoaded(Drawable drawable);
}
