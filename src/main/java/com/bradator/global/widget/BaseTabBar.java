/*
 * Abstract LinearLayout base for tab bars: subclasses build tabs through the setup hooks and
 * select one with setTabOn. Each tab's TabClickListener carries that tab's index and forwards
 * clicks to the one listener set via setOnTabListener.
 */
package com.bradator.global.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bradator.global.common.ListenerHolder;

public abstract class BaseTabBar extends LinearLayout{
	/**
	 * Stays null until setOnTabListener is called; clicks arriving before then are ignored.
	 */
	private ListenerHolder.OnItemClickListener tabListener = null;

	public BaseTabBar(Context context) {
		super(context);
	}

	public BaseTabBar(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public BaseTabBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTabListener(ListenerHolder.OnItemClickListener tl) {
		tabListener = tl;
	}

	protected abstract void setupTabs();

	protected abstract void setupViews();

	protected abstract void setupListeners();

	public abstract void setTabOn(int index);

	public class TabClickListener implements OnClickListener {
		/**
		 * Fixed at construction, so each tab needs its own listener instance.
		 */
		private int tabIndex = 0;

		public TabClickListener(int index) {
			tabIndex = index;
		}

		@Override
		public void onClick(View v) {
			if (tabListener != null) {
				tabListener.onItemClick(v, tabIndex);
			}
		}
	}
}
