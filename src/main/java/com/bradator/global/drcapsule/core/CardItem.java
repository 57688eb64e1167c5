/*
 * Mutable public-field record for one card: icon, label, subtitle, weight, order, resource id,
 * package name and a bound ImageView.
 */
package com.bradator.global.drcapsule.core;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class CardItem {

    public Drawable icon;
    public String label;
    public String subtitle;
    public float weight;
    public int order;
    public int resId;
    public String packageName;
    public ImageView view;

}
