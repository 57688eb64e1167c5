/*
 * Shows the terms of use and the privacy policy as two swipeable tabs, each page a TermsFragment.
 * On creation it asks WhoApiManager for two document URLs, keyed by the device language, the
 * package name and a code string, and builds the tab host and pager while the requests run.
 * Responses come back through the ResultCallback methods: onNext sorts each URL by the code it
 * contains and hands both fragments their current URL, and onError shows a toast. A tab listener
 * and a page listener keep the tab strip and the pager on the same index.
 */
package com.bradator.global.atv.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbarTabPager;
import com.bradator.global.fragment.setting2.TermsFragment;
import com.bradator.global.listener.VisibilityListener;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.common.ExceptionStatusCode;

import java.util.Locale;

public class AtvTerms extends AtvBaseToolbarTabPager implements ResultCallback {
    private final String logTag = getClass().getSimpleName();
    private WhoApiManager termsLoader;
    private int pendingPage = 0;
    /**
     * Codes sent with each request; onNext also uses them to tell the returned URLs apart by
     * substring.
     */
    private final String privacyCode = "PRV";
    private final String useCode = "USE";

    /**
     * Created with the activity, so onNext can reach both pages directly rather than through the
     * adapter.
     */
    final TermsFragment privacyFragment = new TermsFragment();
    final TermsFragment termFragment = new TermsFragment();

    /**
     * Filled in by onNext as responses arrive and reset to null in onDestroy; each stays null
     * until its own response has come.
     */
    public String privacyUrl = null;
    public String termUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_fragment_tabs_pager);

        termsLoader = new WhoApiManager();
        // Both requests are sent before the tabs exist and share this activity as callback, so
        // their responses may arrive in either order.
        termsLoader.requestUrl(getApplicationContext(), Locale.getDefault().getLanguage(), getPackageName(), privacyCode, this);
        termsLoader.requestUrl(getApplicationContext(), Locale.getDefault().getLanguage(), getPackageName(), useCode, this);
        // Index of the tab to open first: 0, the default, is the terms tab and 1 is the privacy
        // tab, following the addTab order below.
        int term_page = getIntent().getIntExtra("TERM_PAGE", 0);


        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setPageMargin(20);

        tabsAdapter = new TabsAdapter(this, tabHost, viewPager);

        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.getTabWidget().getLayoutParams().height = ImageUtil.dipToPx(this, 45);

        // The order of these two calls fixes the pager indices: terms is 0 and privacy is 1.
        tabsAdapter.addTab(tabHost.newTabSpec("term").setIndicator(ImageUtil.createTabIndicator(this, getString(R.string.MENU_term), true)), termFragment);
        tabsAdapter.addTab(tabHost.newTabSpec("privacy").setIndicator(ImageUtil.createTabIndicator(this, getString(R.string.MENU_privacy), true)), privacyFragment);

        // With only two pages, a limit of 3 keeps both fragments attached at all times.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(tabsAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the tab strip to match a swipe, so the tab listener below also runs for
                // that index.
                tabHost.setCurrentTab(position);
                // tell every page whether it is the one now shown
                for(int i = 0 ; i < tabsAdapter.getCount() ; ++i){
                    Fragment f = tabsAdapter.getItem(i);
                    if(f instanceof VisibilityListener){
                        VisibilityListener temp =(VisibilityListener)f;
                        if(position == i){
                            temp.onVisibilityChanged(true);
                        }else{
                            temp.onVisibilityChanged(false);
                        }
                    }
                }
            }
        });

        // Moves the pager when a tab is tapped or set in code; together with the page listener
        // this keeps both views on the same index.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                int pos = tabHost.getCurrentTab();
                if (viewPager != null) {
                    viewPager.setCurrentItem(pos);
                    onIndexSelected(pos);
                }
            }
        });

        setShowShadow(false);
        // Choosing the starting tab goes through the tab listener above: for example, TERM_PAGE 1
        // makes onTabChanged call setCurrentItem(1) and open the privacy page.
        tabHost.setCurrentTab(term_page);

    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.MENU_term_title);
    }

    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    public void onNext(int dest, Object sb) {
        // Only results for destination 3 are handled, and only when the payload is a String.
        if (dest == 3) {
            if (sb instanceof String) {
                final String url = sb.toString();
                LogUtil.info(logTag+"_hs", "url : " + url);

                // The privacy code is checked first; a URL containing neither code changes no
                // field.
                if(url.contains(privacyCode)){
                    privacyUrl = url;
                }else if(url.contains(useCode)){
                    termUrl = url;
                }

                // Both fragments are given their URL on every response, so once both responses are
                // in each has its own URL; a URL not yet received is passed as null.
                privacyFragment.loadUrl(privacyUrl);
                termFragment.loadUrl(termUrl);
            }
        }
    }

    @Override
    public void onError(int dest, Throwable e) {
        if (dest == 3) {
            // Request-side failures, including cancel and token errors, get one toast and the
            // server-side group below gets another; any other error shows nothing.
            if(ExceptionStatusCode.isBadRequest(e) || ExceptionStatusCode.isUnauthorized(e)
               || ExceptionStatusCode.isForbidden(e) || ExceptionStatusCode.isNotFound(e)
               || ExceptionStatusCode.isMethodNotAllowed(e) || ExceptionStatusCode.isNotAcceptable(e)
               || ExceptionStatusCode.isRequestTimeout(e) || ExceptionStatusCode.isConflict(e)
               || ExceptionStatusCode.isGone(e) || ExceptionStatusCode.isCanceledByBackKey(e)
               || ExceptionStatusCode.isPreconditionFailed(e) || ExceptionStatusCode.isPayloadTooLarge(e)
               || ExceptionStatusCode.isUnsupportedMediaType(e) || ExceptionStatusCode.isTokenError(e)
               || ExceptionStatusCode.isRequestCanceled(e)){
                DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_request_error));

            }else if(ExceptionStatusCode.isInternalServerError(e) || ExceptionStatusCode.isNotImplemented(e)
                     || ExceptionStatusCode.isServiceUnavailable(e)
                     || ExceptionStatusCode.isGatewayTimeout(e)
                     || ExceptionStatusCode.isBadGateway(e)){
                DialogHelper.showShortToast(this, getString(R.string.STR_theme_error_server_no_response));
            }
        }
    }

    @Override
    public void onComplete(int dest) {

        if (dest == 3) {
            LogUtil.info(logTag+"_hs", "onComplete: ");
        }

    }

    @Override
    public String getCallerName() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pendingPage = 0;
        privacyUrl = null;
        termUrl = null;
        // Clears the loader created in onCreate.
        termsLoader.clear();
    }

}
