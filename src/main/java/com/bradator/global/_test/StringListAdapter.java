/*
 * An ArrayAdapter that shows strings in the platform simple_list_item_1 row, with black text.
 * getView reuses convertView when one is given and reads from items, the same list that was passed
 * to super.
 */
package com.bradator.global._test;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;

import java.util.ArrayList;

class StringListAdapter extends ArrayAdapter {

    Context context = null;

    ArrayList<String> items = null;

    public StringListAdapter(final Context context, final int textViewResourceId, ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = ViewUtil.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        LogUtil.info("DEV","objects.get(" + position + ") : " + items.get(position).toString());
        // Text and color are set only for non-empty strings. For an empty string, a reused row
        // keeps whatever it showed before.
        if (!StringUtil.isEmpty(items.get(position).toString())) {
            // The cast relies on simple_list_item_1 having a TextView as its root.
            final TextView text = (TextView) view;
            text.setTextColor(Color.BLACK);
            text.setText(items.get(position).toString());
        }
        return view;
    }
}
