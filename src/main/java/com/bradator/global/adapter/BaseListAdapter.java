/*
 * Base ArrayAdapter that inflates each row layout once, lets the subclass attach a view holder to
 * it, and then has the subclass fill the row for every position shown. Recycled views skip
 * inflation, so initViewHolder runs once per created view and bindView runs on every getView call.
 * The adapter also keeps a display type and an integer check mode, which subclasses read while
 * binding.
 */
package com.bradator.global.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bradator.global.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {
	public static final String TAG = "BaseListAdapter";
	protected final Context context;
	private int layoutResId;
	private int displayType;
	/**
	 * Mode 1 is what isChecking treats as checking; 0 is the starting mode.
	 */
	private int checkMode = 0;
	
	public BaseListAdapter(Context context, int layoutResourceId, int displayType) {
		super(context, layoutResourceId);
		this.context = context;
		this.layoutResId = layoutResourceId;
		this.displayType = displayType;
	}
	
	public BaseListAdapter(Context context, int layoutResourceId, int displayType, ArrayList<T> list) {
		super(context, layoutResourceId, list);
		this.context = context;
		this.layoutResId = layoutResourceId;
		this.displayType = displayType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row to reuse, so a new one is inflated and
		// its holder is attached.
		if (convertView == null) {
			convertView = inflateItemView(context, parent, layoutResId);
		}

		bindView(position, convertView);

		return convertView;
	}
	
	protected abstract void bindView(int position, View convertView);
	
	public View inflateItemView(Context context, ViewGroup parent, int resId) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View convertView = inflater.inflate(resId, parent, false);
		initViewHolder(convertView);
		
		return convertView;
	}
	
	protected abstract void initViewHolder(View view);

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public boolean isChecking() {
		return checkMode == 1;
	}

	public int getCheckMode() {
		return checkMode;
	}

	public void setCheckMode(int checkMode) {
		this.checkMode = checkMode;
		// Subclasses read the mode in bindView, so every visible row is redrawn to show or hide
		// its checkbox.
		notifyDataSetChanged();
	}
	
	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	public void addAll(Collection<? extends T> collection) {
		// ArrayAdapter.addAll exists only from API 11. Below that, items are added one by one with
		// notification turned off, so the list refreshes once instead of after each add.
		if(CommonUtil.getSdkVersion(context)>10){
			super.addAll(collection);
		}else{
			Object[] rows = collection.toArray();
			setNotifyOnChange(false);
			for (int i = 0; i < rows.length; ++i) {
				add((T)rows[i]);
			}
			setNotifyOnChange(true);
			notifyDataSetChanged();
		}
	}
	
	public void addAllFromMap(LinkedHashMap<String, T> dataset) {
		// Locks on the map for the whole pass. Items are added in the map's key order, null values
		// are skipped, and one notification is sent at the end.
		synchronized (dataset) {
			
			Set<String> keySet = dataset.keySet();
			Iterator<String> iterator = keySet.iterator();
			
			String key = null;
			T item = null;
			setNotifyOnChange(false);
			while (iterator.hasNext()) {	
				key = iterator.next();
				item = dataset.get(key);
				
				if (item != null) {
					add(item);
				}
			}
			setNotifyOnChange(true);
			notifyDataSetChanged();
		}
	}
}
