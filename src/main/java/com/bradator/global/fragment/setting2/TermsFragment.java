/*
 * Shows a web page in a WebView that is itself the inflated layout's root, with JavaScript enabled
 * and a single-column layout. loadUrl records the URL and loads it only while the fragment is
 * added and the view exists. onCreateView replays the recorded URL, so callers may set it before
 * or after the view is created. A WebViewClient routes tapped links: tel and mailto go to call and
 * mail actions, and term links stay in the WebView unless the last path segment contains "hist"
 * and a digit. Other http links go to ActionUtil.openUrl.
 */
package com.bradator.global.fragment.setting2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradator.global.R;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;

public class TermsFragment extends BaseContainerFragment {
	
	View rootView = null;
	
	String tag = getClass().getSimpleName();
	
	WebView webView = null;
	
	String url = null;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	LogUtil.info(tag, "[DEV] onCreateView");
        this.rootView = ViewUtil.inflate(getActivity(), R.layout.frg_terms_webview, null);
        // The cast requires the layout's root element to be a WebView.
        this.webView = (WebView) this.rootView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(webClient);
        // Loads any URL recorded by an earlier loadUrl call.
        loadUrl(url);
        
        return this.rootView;
    }
    
    /**
     * Ignored for an empty URL. While the fragment is detached or before the view is created, the
     * URL is kept and loaded when the view is created.
     */
    public void loadUrl(String url){
    	this.url = url;
    	if(isAdded() && webView != null){
    		if(!StringUtil.isEmpty(url)){
    			LogUtil.info(tag, "[DEV] loadUrl(" + url + ")");
    			webView.loadUrl(url);
    		} 
    	}
    }
    
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }
    
    /**
     * Returns true when at least one character is a digit, and false for null: "hist2" gives true,
     * "hist" gives false.
     */
    public static boolean containsDigit(String s) {
        boolean containsDigit = false;

        if (s == null) {
            containsDigit = false;
        }else{
        	StringBuffer sb = new StringBuffer();
        	
            for (int i = 0; i < s.length(); i++) {
                if (Character.isDigit(s.charAt(i))){
                	sb.append(s.charAt(i));
                }
            }
            
            if(sb.length() > 0){
            	containsDigit = true;
            }
        }

        return containsDigit;
    }
    
    final WebViewClient webClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.info(tag, "[DEV] next loading url is [" + url + "]");
			
			if(!StringUtil.isEmpty(url)){
				
				// Order matters: tel is checked first, then "term" anywhere in the URL, then http,
				// so an http URL containing "term" takes the term branch.
				if(url.startsWith("tel")){
					LogUtil.info(tag, "[DEV] ActionUtil.call");
					// Strips the scheme, so "tel:0123" dials "0123".
					ActionUtil.callNumber(getActivity(), url.replaceAll("tel:", ""));
					
				}else if(url.contains("term")){
					
					// Only the last path segment decides. For example, ".../hist3" opens
					// externally, while ".../terms" loads in place. split drops trailing empty
					// strings, so ".../hist3/" still ends in "hist3".
					String[] splitUrl = url.split("/");
					
					LogUtil.info(tag, "[DEV] splitUrl.length > 0 : "+ (splitUrl.length > 0));
					LogUtil.info(tag, "[DEV] splitUrl[splitUrl.length-1].contains(\"term\") : "+ (splitUrl[splitUrl.length-1].contains("term")));
					LogUtil.info(tag, "[DEV] hasNumber(splitUrl[splitUrl.length-1]) : "+ containsDigit(splitUrl[splitUrl.length-1]));
					
                	if(splitUrl.length > 0 && 
                		splitUrl[splitUrl.length-1].contains("hist") && 
                		containsDigit(splitUrl[splitUrl.length-1])){
                		
                		LogUtil.info(tag, "[DEV] ActionUtil.openUrl");
                		ActionUtil.openUrl(getActivity(), url);
                	}else{
                		LogUtil.info(tag, "[DEV] view.loadUrl(url)");
                		view.loadUrl(url);
                	}
                	
				}  else if(url.startsWith("http")){
					LogUtil.info(tag, "[DEV] ActionUtil.openUrl");
                	ActionUtil.openUrl(getActivity(), url);
				}else if(url.startsWith("mailto")){
					LogUtil.info(tag, "[DEV] ActionUtil.sendEmail");
					ActionUtil.sendMail(getActivity(), url.replaceAll("mailto:", ""));
				}else{
					LogUtil.info(tag, "[DEV] Unknown(Not supported) type link");
				}
				
			} else {
				LogUtil.info(tag, "[DEV] link is null");
			}
			
			// Returning true stops the WebView from navigating by itself, so the term branch must
			// call view.loadUrl explicitly.
			return true;
		}
    };

}
