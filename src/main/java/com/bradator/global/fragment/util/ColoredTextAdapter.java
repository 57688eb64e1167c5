/*
 * Shows a string array in a spinner-style list, using one text color and size for the collapsed
 * item view and another for each drop-down row. The constructor seeds both styles from color
 * resources at size 12.5, and setTextStyle replaces all four values. Both view methods reuse a
 * recycled view when one is passed and inflate their layout only otherwise. They then restyle the
 * TextView with id text1 on every call, so a style change shows once rows are next bound.
 */
package com.bradator.global.fragment.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradator.global.R;

public class ColoredTextAdapter extends ArrayAdapter<String> {

	final int itemLayoutId;
	final int dropDownLayoutId;

	int textColor;
	float textSize;

	/**
	 * Views read their text from this array, not from the superclass list, so each position must
	 * index into it.
	 */
	String[] items = new String[0];
	Context context;
	int dropDownTextColor;
	float dropDownTextSize;

	public ColoredTextAdapter(Context context, int layoutId,
			int dropDownLayoutId, String[] items) {
		super(context, layoutId, items);

		this.items = items;
		this.context = context;

		this.textColor = context.getResources()
				.getColor(R.color.color_common_button_text_default);
		// TextView.setTextSize(float) treats this value as scaled pixels (sp).
		this.textSize = 12.5f;

		this.dropDownTextColor = context.getResources().getColor(
				R.color.color_common_button_text_black);
		this.dropDownTextSize = 12.5f;

		this.itemLayoutId = layoutId;
		// Passing 0 for the drop-down layout reuses the item layout for both views.
		this.dropDownLayoutId = dropDownLayoutId == 0 ? layoutId
				: dropDownLayoutId;

	}

	/**
	 * Rows already on screen keep their old style until they are bound again.
	 */
	public void setTextStyle(int color, float size, int dropDownColor,
			float dropDownSize) {
		this.textColor = color;
		this.textSize = size;

		this.dropDownTextColor = dropDownColor;
		this.dropDownTextSize = dropDownSize;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					this.dropDownLayoutId, parent, false);
		}

		TextView textView = (TextView) convertView
				.findViewById(android.R.id.text1);

		textView.setText(items[position]);
		textView.setTextColor(this.dropDownTextColor);
		textView.setTextSize(this.dropDownTextSize);
		// Only drop-down rows get this background; the collapsed view keeps its layout's own.
		textView.setBackgroundResource(R.drawable.s_btn_bg_default);
		textView.setSelected(true);

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemLayoutId,
					parent, false);
		}

		final TextView textView = (TextView) convertView
				.findViewById(android.R.id.text1);
		
		textView.setText(items[position]);
		textView.setTextColor(this.textColor);
		textView.setTextSize(this.textSize);
		textView.setSelected(true);
		
		return convertView;
	}

}
