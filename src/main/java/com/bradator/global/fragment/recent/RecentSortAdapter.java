/*
 * Lists sort options, each a numeric value from the ArrayAdapter data paired by position with a
 * display label in sortOptions, and highlights the selected row. The selection is held as a
 * position; setSelectedIndex redraws the list, and getSelectedOption and indexOfOption convert
 * between that position and the label text.
 */
package com.bradator.global.fragment.recent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;

public class RecentSortAdapter extends ArrayAdapter<Integer> {
	private Context context = null;
	/**
	 * Holds a list position, not a sort value; 0 highlights the first row until a selection is
	 * made.
	 */
	private int selectedIndex = 0;

	// 정렬옵션 데이터
	public String[] sortOptions;
	
	public RecentSortAdapter(Context context, int layoutResourceId, Integer[] data, String[] sortOption) {
		super(context, layoutResourceId, data);
		this.context = context;
		sortOptions = sortOption;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortViewHolder holder = null;
		
		if (convertView == null) {
			// The row layout is inflated here directly, not through the superclass.
			convertView = ViewUtil.inflate(context, R.layout.row_search_prelocal, null);
			holder = new SortViewHolder();
			holder.label = (TextView)convertView.findViewById(R.id.tvLocalName);
			convertView.setTag(holder);
		} else {
			holder = (SortViewHolder)convertView.getTag();
		}
		
		// A position with no matching label gets the view back without its label or color being
		// set.
		if (sortOptions == null || position > sortOptions.length - 1) {
			LogUtil.error("jdoe", "Error!! Do not add over " + sortOptions.length + " item");
			return convertView;
		}

		holder.label.setText(sortOptions[position]);
		if (selectedIndex == position) {
			holder.label.setTextColor(context.getResources().getColor(R.color.color_search));
		} else {
			holder.label.setTextColor(context.getResources().getColor(R.color.color_txt_list_name));
		}
		
		return convertView;
	}
	
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		// Redraws the rows so the highlight moves to the new position.
		notifyDataSetChanged();
	}
	
	public int getSelectedIndex() {
		return this.selectedIndex;
	}
	
	public String getSelectedOption() {
		// Returns null when the selected position has no label, for example -1.
		if (sortOptions != null && (selectedIndex > -1 && selectedIndex < sortOptions.length)) {
			return sortOptions[selectedIndex];
		}
		return null;
	}	
	
	public class SortViewHolder {
		TextView label;
	}
	
	/**
	 * Finds the first label equal to the text exactly; gives -1 for empty text, no labels or no
	 * match.
	 */
	public int indexOfOption(String sort) {
		if (StringUtil.isEmpty(sort) == true || sortOptions == null) {
			return -1;
		}

		for (int i = 0; i < sortOptions.length; i++) {
			if (sort.equals(sortOptions[i])) {
				return i;
			}
		}

		return -1;
	}
}
