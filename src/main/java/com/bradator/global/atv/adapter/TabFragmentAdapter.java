/*
 * FragmentPagerAdapter that serves pages from two parallel lists, one of titles and one of
 * fragments, both kept by reference. The number of pages comes from the titles list, so the
 * fragments list needs at least as many entries. The badge and new-icon methods change views
 * inside the entry of indicatorViews at a given position. The equal-width flag and the indicator
 * layout id are stored by configure.
 */
package com.bradator.global.atv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private boolean tabsEqualWidth = false;
    /**
     * -1 marks that no indicator layout was given.
     */
    private int layoutRes = -1;
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<View> indicatorViews = new ArrayList<>();

    public TabFragmentAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> fragments) {
        super(fm);
        // This constructor passes false and -1, which selects the default indicator layout.
        configure(titles, fragments, false, -1);
    }

    public TabFragmentAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<Fragment> fragments, boolean tabsEqualWidth, int layoutRes) {
        super(fm);
        configure(titles, fragments, tabsEqualWidth, layoutRes);
    }

    private void configure(ArrayList<String> titles, ArrayList<Fragment> fragments, boolean tabsEqualWidth, int layoutRes) {
        // This replaces the empty default lists, so a null argument makes getCount throw.
        this.titles = titles;
        this.fragments = fragments;
        this.tabsEqualWidth = tabsEqualWidth;
        // Only -1 selects the default layout; any other value, including 0, is stored as given.
        if (layoutRes == -1) {
            this.layoutRes = R.layout.s2_tab_indicator_whowho_renewal;
        } else {
            this.layoutRes = layoutRes;
        }
    }

    /**
     * The position indexes indicatorViews, whose view must contain a badge TextView. When shown it
     * takes value; when hidden its text is left unchanged.
     */
    public void setBadgeText (int position, boolean isVisible, String value) {
        TextView tv = indicatorViews.get(position).findViewById(R.id.badge);

        if (isVisible) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(value);
        }
        else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the new icon inside the indicator view at this position, between VISIBLE and GONE.
     */
    public void setNewIconVisible(int position, boolean isVisible) {
        ImageView iv = indicatorViews.get(position).findViewById(R.id.ivNewIcon);

        if (isVisible) {
            iv.setVisibility(View.VISIBLE);
        }
        else {
            iv.setVisibility(View.GONE);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // An empty fragments list returns null instead of throwing; otherwise the position must be
        // smaller than fragments.size().
        if (fragments.size()==0) return null;
        else return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles.size()==0) return null;
        else return titles.get(position);
    }

    @Override
    public int getCount() {
        // The count follows the titles. For example, 3 titles with 2 fragments report 3 pages, and
        // getItem(2) would be out of range.
        return titles.size();
    }

}
