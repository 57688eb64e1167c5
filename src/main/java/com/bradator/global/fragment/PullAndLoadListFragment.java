/*
 * Builds the fragment's root view, using the parent's view when list callbacks are set and
 * otherwise its own pull-and-load layout, then passes the empty-state container to initEmptyViews.
 */
package com.bradator.global.fragment;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradator.global.R;

public abstract class PullAndLoadListFragment extends BaseListFragment2 {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(listCallbacks != null){
			rootView = super.onCreateView(inflater, container, savedInstanceState);
		}else{
			try {
				rootView = inflater.inflate(R.layout.frg_pull_and_load_list_fragment, container, false);
			} catch(InflateException e){
				// Falls back to the container itself, so the empty-container lookup below searches
				// the parent.
				rootView = container;
			}
		}
		
		initEmptyViews(rootView.findViewById(R.id.empty_container));

		return rootView;
	}
}
