/*
 * Hosts the dialer screen as a child fragment and forwards menu and loading events to it. When
 * required permissions are missing, onCreate first sends the user back to the intro activity.
 * Otherwise onCreateView creates an FrgWhoWhoDialer, optionally with a number taken from the
 * arguments, either at once or after a delay posted to a Handler. dialerFragment stays null until
 * that runs, so each forwarding method checks it. The options menu is kept so that its icons can
 * be re-tinted through the theme colour manager.
 */
package com.bradator.global.fragment.dialer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bradator.global.R;
import com.bradator.global.atv.main.AtvLogoIntro;
import com.bradator.global.common.ThemeColorManager;
import com.bradator.global.common.ThemeManager;
import com.bradator.global.listener.LoadingListener;
import com.bradator.global.listener.QueryListener;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;

public class DialerContainerFragment extends Fragment implements LoadingListener,
        QueryListener, VisibilityListener {
    
    /*===========================================================================  
     *                               FIELDS
     *===========================================================================*/
    private final static String LOG_TAG = "FrgWhoWhoDialerContainer";
    protected View rootView = null;
    /**
     * Null until onCreateView creates the child, which may happen after a delay. Other code reads
     * it through getDialerFragment.
     */
    private FrgWhoWhoDialer dialerFragment = null;
    /**
     * Stored by onCreateOptionsMenu so that refreshMenuIcons can re-tint icons later. It is null
     * until the menu exists.
     */
    private Menu optionsMenu = null;

    /*===========================================================================  
     *                           METHODS
     *===========================================================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With permissions missing, this starts the intro activity with fromAtvMain set, then
        // finishes this activity and those below it with the same affinity. Returning here skips
        // menu setup and theme listener registration.
        if(!getActivity().isFinishing() && !CommonUtil.hasRequiredPermissions(getActivity().getApplicationContext())) {
        	Intent intent = new Intent(getActivity(), AtvLogoIntro.class);
			intent.putExtra("fromAtvMain", true);
			startActivity(intent);
			android.support.v4.app.ActivityCompat.finishAffinity(getActivity());
			return;
        }
        
        setHasOptionsMenu(true);
        
        // Loading is reported as true here, so this call only sends the analytics screen view.
        setLoading(true);
		ThemeManager.getInstance().addListener(this);
    }
	
	/**
	 * Method that receives Fragment's status (Loading/Loaded).
	 * Sends the screen view to google analytics and, once loaded,
	 * passes the state on to the dialer fragment.
	 * @param loading
	 */
	@Override
	public void setLoading(boolean loading) {
		if(null != getActivity())StatUtil.getInstance().sendScreenView(getActivity().getApplicationContext(), "\ud0a4\ud328\ub4dc"); //키패드
		// Only the loaded state is forwarded, and only once the child fragment exists.
		if(!loading && null != dialerFragment) {
			dialerFragment.setLoading(false);
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_whowho_container, container, false);
        String phNum = "";
        // Defaults to 1 ms, so the child is created on a Handler pass even when no delay argument
        // is given.
        int delay = 1;
        if(null != getArguments() && null != getArguments()) {
            Bundle arg = getArguments();
            if(arg.containsKey("EXTRA_KEY_CREATE_TAB_DELAY")) {
                delay = arg.getInt("EXTRA_KEY_CREATE_TAB_DELAY");
                // PHONE_NUMBER is read only when the delay key is also present. Otherwise the
                // dialer starts with an empty number.
                if(arg.containsKey("PHONE_NUMBER")) {
                    phNum = arg.getString("PHONE_NUMBER");
                }
            }
        }
        
        LogUtil.error("QRS", "[TUV_DIAL]" + LOG_TAG + " phNum : " + phNum);
        LogUtil.error("QRS", "[TUV_DIAL]" + LOG_TAG + " delay : " + delay);
        // A delay of 0 or less creates the child synchronously. Any positive value posts creation
        // to a Handler on the current thread's looper.
        if(delay > 0) {
            Handler h = new Handler();
            final String dialNumber = phNum;
            h.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Skips creating the child if this fragment is no longer added by the time the
					// delay ends.
					if(!isAdded()) return;
					dialerFragment = new FrgWhoWhoDialer(dialNumber);
					attachFragment(dialerFragment, false);
				}
			}, delay);
        } else {
        	dialerFragment = new FrgWhoWhoDialer(phNum);
        	attachFragment(dialerFragment, false);
        }
        return rootView;
    }
    
    /*===========================================================================  
     *                       OTHER METHODS
     *===========================================================================*/
    private void attachFragment(Fragment f, boolean addtoBackStack) {
    	// Places the child into R.id.layout_container through the child fragment manager, so the
    	// child lives and dies with this fragment.
    	CommonUtil.commitFragment(this, getChildFragmentManager(), R.id.layout_container, f, addtoBackStack, null);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity().getApplicationContext()).reportActivityStop(getActivity());
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	ThemeManager.getInstance().removeListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater mInflater) {
        super.onCreateOptionsMenu(menu, mInflater);
        mInflater.inflate(R.menu.menu_dialer, menu);
        
        // The send-message item is removed when isFeatureDisabled returns false and kept when it
        // returns true.
        if (!CommonUtil.isFeatureDisabled(getActivity())) {
        	menu.removeItem(R.id.dialer_send_message);
        }
        
        optionsMenu = menu;
        refreshMenuIcons();
        
        // Forwarded so the child can add or adjust its own items on the same menu.
        if(null!=getActivity() && null != dialerFragment) {
            dialerFragment.onCreateOptionsMenu(menu, mInflater);
        }
    }
    
    private void refreshMenuIcons() {
    	if(null == optionsMenu) return;
    	
        // Each item that has an icon is tinted with the "MainTabBtn" theme colour. Items without
        // icons are skipped.
        for(int i = 0 ; i < optionsMenu.size() ; i++) {
        	Drawable item = optionsMenu.getItem(i).getIcon();
        	if(null!= item) {
        		ThemeColorManager.getInstance().setDrawableColor(item, "MainTabBtn");
        	}
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(null!=getActivity() && null != dialerFragment) {
            // The child's result is returned unchanged. With no child yet, false leaves the item
            // for other handlers.
            return dialerFragment.onOptionsItemSelected(item);
        }
        return false;
    }
    
	@Override
	public void onVisibilityChanged(boolean visibility) {
	}

	@Override
	public void onQuery(String query) {
		// The query text itself is ignored. A query only re-tints the menu icons, and only once
		// the child exists.
		if (null != getActivity() && null != dialerFragment) {
			refreshMenuIcons();
		}
	}
	
	public FrgWhoWhoDialer getDialerFragment() {
		return dialerFragment;
	}
}
