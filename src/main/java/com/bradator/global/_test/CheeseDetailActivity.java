/*
 * A detail screen with a collapsing toolbar, titled from an intent extra, that hosts a
 * CheeseListFragment below the toolbar. onCreate installs the toolbar as the support action bar,
 * wires the offset listener, then commits the fragment into layoutContainer. The listener keeps a
 * State and rewrites the collapsing title each time the app bar moves into a different state.
 */
package com.bradator.global._test;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;

import com.bradator.global.R;
import com.bradator.global.util.CommonUtil;

public class CheeseDetailActivity extends AppCompatActivity {

    /**
     * CheeseListFragment's adapter sets this extra when a row is clicked.
     */
    public static final String CHEESE_NAME_KEY = "cheese_name";

    private CheeseListFragment cheeseFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_recent_detail);
        // This is null when the activity is started without the extra, as AtvTestActivity does.
        final String ctName = getIntent().getStringExtra(CHEESE_NAME_KEY);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();

        // getSupportActionBar returns the toolbar installed just above. The call order matters:
        // setSupportActionBar must run first.
        ab.setDisplayHomeAsUpEnabled(true);

        final CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) this.findViewById(R.id.collapsingToolbar);

        // The offset listener replaces this title on its first callback.
        appBarLayout.setTitle(ctName);

        setupCollapsingToolbar();

        cheeseFragment = new CheeseListFragment();

        // The fragment is committed without a back stack entry.
        showFragment(cheeseFragment, false);

    }

    /**
     * Wraps CommonUtil.commitFragment with this activity's support fragment manager and
     * layoutContainer as the target.
     */
    private void showFragment(final Fragment fragment, final boolean addToBackStack) {
        CommonUtil.commitFragment(this, getSupportFragmentManager(), R.id.layoutContainer, fragment, addToBackStack, null);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);
        return true;
    }

    /**
     * EXPANDED means the offset is 0, COLLAPSED means the offset has reached the total scroll
     * range, and IDLE covers everything in between.
     */
    private enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    private void setupCollapsingToolbar() {
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        ActionBar actionBar = getSupportActionBar();

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);

        // Listening to the AppBar's scroll offset to show the Toolbar's expanded or collapsed state.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // This will give us a flag to determine the displayed state of the view.
            private State state;

            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                // When collapsingToolbar is expanded verticalOffset will always return zero.
                if (verticalOffset == 0) {
                    // The title is set only on a change of state. state starts as null, so the
                    // first callback always sets a title.
                    if (state != State.EXPANDED) {
                        collapsingToolbar.setTitle("EXPANDED");
                    }
                    state = State.EXPANDED;
                }

                // Fully collapsed once the offset reaches the total scroll range.
                else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != State.COLLAPSED) {
                        collapsingToolbar.setTitle("COLLAPSED");
                    }
                    state = State.COLLAPSED;
                }

                else {
                    if (state != State.IDLE) {
                        collapsingToolbar.setTitle("IDLE");
                    }
                    state = State.IDLE;
                }
            }
        });
    }

}
