/*
 * Slides a header view up and down with the scroll of an ObservableListView, moving it between
 * fully shown (translation 0) and hidden by the sticky view's height. While the user drags,
 * onScrollChanged sets the translation directly. onScrollDirectionChanged then animates the header
 * fully shown or fully hidden. The two callbacks share scrollOffset: it holds the scrollY from
 * which the current drag measures the header's movement, and each reported direction resets it to
 * 0.
 */
package com.bradator.global._test;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.bradator.global.R;
import com.bradator.global.widget.observablescrollview.ObservableListView;
import com.bradator.global.widget.observablescrollview.ObservableScrollCallbacks;
import com.bradator.global.widget.observablescrollview.ScrollState;
import com.bradator.global.widget.observablescrollview.ScrollUtils;

import java.util.ArrayList;

public class AtvStickyHeaderListViewTest extends Activity implements ObservableScrollCallbacks {
    private static final String TAG = AtvStickyHeaderListViewTest.class.getSimpleName();

    /**
     * The scrollY at which the current header movement began. The header's translation is the
     * distance scrolled past this value.
     */
    private int scrollOffset;

    private View headerView;

    private View stickyView;

    private ObservableListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._atv_stickyheaderlistview);
        headerView = findViewById(R.id.header);
        stickyView = findViewById(R.id.sticky);
        listView = (ObservableListView) findViewById(R.id.list);
        listView.setScrollViewCallbacks(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // A first list header inflated from the padding layout. Because it is a header, the
        // ListView counts it in the positions passed to the item click listener.
        listView.addHeaderView(inflater.inflate(R.layout.include_search_header_dummy_padding, listView, false));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

        ArrayList<String> items = new ArrayList<String>();
        // Thirty items labelled "0" through "29".
        for (int i = 0; i < 30; i++) {
            items.add(i + "");
        }
        for (int i = 0; i < items.size(); i++) {
            adapter.add(items.get(i));
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

                return;

            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                return;

            }
        });
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (dragging == true) {
            int StickyHeight = stickyView.getHeight();
            // The base is reset only on the first scroll event of a drag, and only while the
            // header is not already fully hidden. A hidden header keeps the old base.
            if (firstScroll && -StickyHeight < ViewHelper.getTranslationY(headerView)) {
                scrollOffset = scrollY;
            }
            // Example: with a sticky height of 100, scrollOffset 40 and scrollY 90, the value is
            // -(90 - 40) = -50. ScrollUtils.clamp is given the range -100 to 0, so the header
            // moves up by 50.
            float newTranslationY = ScrollUtils.clamp(-(scrollY - scrollOffset), -StickyHeight, 0);
            // A running show or hide animation is cancelled first, so it cannot overwrite the
            // translation set directly here.
            ViewPropertyAnimator.animate(headerView).cancel();
            ViewHelper.setTranslationY(headerView, newTranslationY);
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onScrollDirectionChanged(ScrollState scrollState) {
        scrollOffset = 0;

        if (scrollState == ScrollState.DOWN) {
            showHeader();
        } else if (scrollState == ScrollState.UP) {
            // Scrolling up hides the header only once the list has scrolled at least the sticky
            // height. Nearer the top, the header is shown instead.
            if (stickyView.getHeight() <= listView.getCurrentScrollY()) {
                hideHeader();
            } else {
                showHeader();
            }
        } else if (!isHeaderShown() && !isHeaderHidden()) {
            showHeader();
        }
    }

    private boolean isHeaderShown() {
        return ViewHelper.getTranslationY(headerView) == 0;
    }

    private boolean isHeaderHidden() {
        // This is an exact float comparison with the negative height. It matches after hideHeader
        // completes or after a drag reaches the lower bound.
        return ViewHelper.getTranslationY(headerView) == -stickyView.getHeight();

    }

    private void showHeader() {
        float headerTranslationY = ViewHelper.getTranslationY(headerView);
        // The animation is skipped when the header is already at 0, so repeated calls do not
        // restart it. Otherwise the header slides back over 200 ms.
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(headerView).cancel();
            ViewPropertyAnimator.animate(headerView).translationY(0).setDuration(200).start();
        }
    }

    private void hideHeader() {
        float headerTranslationY = ViewHelper.getTranslationY(headerView);
        int StickyHeight = stickyView.getHeight();
        // The header slides up by the sticky view's height over 200 ms, unless it already sits
        // there.
        if (headerTranslationY != -StickyHeight) {
            ViewPropertyAnimator.animate(headerView).cancel();
            ViewPropertyAnimator.animate(headerView).translationY(-StickyHeight).setDuration(200).start();
        }
    }
}
