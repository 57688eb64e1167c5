/*
 * Holds one chooser row's data, a package name, an icon and a label, each with a plain getter and
 * setter.
 */
package com.bradator.global.map;

import android.graphics.drawable.Drawable;

public class AppItem {

	private String packageName;
	private Drawable icon;
	private String label;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
