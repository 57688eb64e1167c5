/*
 * Mutable public-field record pairing an app's icon, title, summary and package name with a ratio,
 * a count and two flags.
 */
package com.bradator.global.drcapsule.core;

import android.graphics.drawable.Drawable;

public class CapsuleItem {
    public Drawable icon;
    public String title;
    public String summary;
    public float ratio;
    public String packageName;
    public int count;
    public boolean selected;
    public boolean enabled;
}
