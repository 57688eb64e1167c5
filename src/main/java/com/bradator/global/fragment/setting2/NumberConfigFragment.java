/*
 * Hosts a NumberConfigListFragment in layout_container together with a search field, and forwards
 * search, menu, position and visibility events to that child. The child is created in onCreateView
 * with this fragment passed to it, and it receives this fragment's arguments only when they
 * include a "type" key. Every text change in the search field calls search. showResultCount and
 * hideResultCount toggle the header count line. Each forwarding method does nothing while the
 * fragment is detached or before the child exists.
 */
package com.bradator.global.fragment.setting2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.listener.PositionListener;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.widget.SearchTextView;

import java.text.DecimalFormat;

public class NumberConfigFragment extends BaseContainerFragment implements TextView.OnEditorActionListener, PositionListener, VisibilityListener {
	
	private static final String TAG = "FrgNumberConfigListFragmentContainer";

	private NumberConfigListFragment listFragment = null;

    private SearchTextView searchView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Enables the menu callbacks below, through which the child's menu is prepared and its
        // item selections are handled.
        setHasOptionsMenu(true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
		addContentView(inflater.inflate(R.layout.frg_whowho_search_container, container, false));
		
		setProgressVisible(true);

		
		listFragment = new NumberConfigListFragment(this);

		// Arguments are passed through only when they carry "type"; otherwise the child gets none.
		if(getArguments() != null && getArguments().containsKey("type")){
			listFragment.setArguments(getArguments());
		}

		addListFragment(listFragment, false);
		
        // etSearch is used without a null check, so the container layout must provide it; the
        // count views are null-checked later.
        searchView = (SearchTextView)rootView.findViewById(R.id.etSearch);
        searchView.setTextWatcher(searchWatcher);

		return rootView;
	}
	
    public void showResultCount(int resultCount){

        View view = rootView.findViewById(R.id.header_count_layout);
        if(view != null ){
            view.setVisibility(View.VISIBLE);
        }

        TextView tv = (TextView)rootView.findViewById(R.id.tvLocalselect);
        if(tv != null){
            
        	String categoryName = getString(R.string.COMP_search_result);
        	
        	if(getActivity() != null && listFragment != null){
	        	
        		// The default "search result" title is replaced by the child's title whenever it
        		// is attached and exists.
        		categoryName = listFragment.getListTitle();
        	}
        	
            // Counts above 1 use the plural format; 0 and 1 use the singular. The count is
            // grouped, so 12345 shows as "12,345" where the locale separates groups with commas.
            if(resultCount  > 1){
                String displayResultCountString = String.format(getString(R.string.STR_whowho_count_for_strings), categoryName, new DecimalFormat("#,##0").format(resultCount));
                tv.setText(displayResultCountString);
            }else{
                
                String displayResultCountString = String.format(getString(R.string.STR_whowho_count_for_string), categoryName, new DecimalFormat("#,##0").format(resultCount));
                tv.setText(displayResultCountString);
            }
        }
    }
    
    public void hideResultCount(){
        View view = rootView.findViewById(R.id.header_count_layout);
        if(view != null ){
            view.setVisibility(View.GONE);
        }
    }
    
    public void clearSearch(){
        if(this.searchView != null){
            this.searchView.setText("");
        }
    }
    
	private void addListFragment(Fragment fragment, boolean addToBackStack){
		Bundle args = null;
		
		// Commits the child into layout_container through CommonUtil, without adding to the back
		// stack when addToBackStack is false.
		CommonUtil.commitFragment(this, getChildFragmentManager(), R.id.layout_container, fragment, addToBackStack, null);
	}
     
    
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if(menu != null){
			// Cleared first so the menu holds only what the child prepares on this pass.
			menu.clear();
		}
		
		if(getActivity() != null && listFragment != null){
			MenuInflater inflater = getActivity().getMenuInflater();

			listFragment.onPrepareOptionsMenu(menu);
		}
		
		super.onPrepareOptionsMenu(menu);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(getActivity() != null && listFragment != null){
			// Returns the child's result, and false when there is no child or activity.
			return listFragment.onOptionsItemSelected(item);
		}else{
			return false;
		}
	}
	
	
	@Override
	public void onPosition(int position) {
		if(getActivity() != null && listFragment != null){
			listFragment.onPosition(position);
		}
	}
	
	@Override
	public void onVisibilityChanged(boolean isVisible) {
		if(getActivity() != null && listFragment != null){
			listFragment.onVisibilityChanged(isVisible);
		}
	}
	
	
	public void search(String query){
	    if(getActivity() != null && listFragment != null){
            listFragment.search(query);
        }
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(v.getId()==R.id.etSearch && actionId == EditorInfo.IME_ACTION_SEARCH){
	    	search(v.getText().toString());
	    }
		// Returns true for every action, consuming it even when it is not a search from etSearch.
		return true;
	}
	
	
        
    TextWatcher searchWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every edit, including clearSearch's setText(""), so clearing the field also
            // runs search("").
            search(s.toString());
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
