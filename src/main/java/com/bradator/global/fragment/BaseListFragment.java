/*
 * Extends the container fragment with a grid placed in the content container and four optional
 * bars around it. onCreateView must run first because it sets rootView; without rootView, each bar
 * method logs an error and returns null. The grid is looked up again on each call, while each bar
 * view is looked up once and cached in its field. Each bar is then shown or hidden with a slide
 * from its own edge, and touches can optionally hide the soft keyboard.
 */
package com.bradator.global.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bradator.global.R;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.ViewUtil;

/**
 * Container fragment hosting a {@link android.widget.GridView} with id {@code @android:id/list}
 * and optional out/over header and footer views that can be shown or hidden with a slide animation.
 */
public abstract class BaseListFragment extends BaseContainerFragment implements View.OnTouchListener {

    /**
     * Forms the log tag after a fixed prefix in every error logged here.
     */
    private static final String TAG = "FrgListFragment";

    private View outHeaderView;
    private View outFooterView;
    private View overHeaderView;
    private View overFooterView;
    private boolean scrollLocked = false;
    /**
     * Package-visible flag read by onTouch; it is false by default, so touches leave the keyboard
     * alone until setHideKeyboardOnTouch(true) is called.
     */
    boolean hideKeyboardOnTouch = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the grid's adapter once the activity exists, so a subclass must set its own
        // adapter after calling super here or it is replaced by null.
        setAdapter(null);
    }

    /**
     * Ignored when getListView returns null, that is, before onCreateView or when the layout lacks
     * the list id.
     */
    public void setAdapter(ListAdapter gridAdapter) {
        GridView gridView = getListView();
        if (gridView != null) {
            gridView.setAdapter(gridAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call inflates rootView and binds the empty-state views; its return value is
        // that same rootView, and addContentView below needs it set.
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = ViewUtil.inflate(getActivity(), R.layout.frg_grid_fragment, null);
        // The grid layout goes into the base container, so the base class state switches hide and
        // show the grid as content.
        addContentView(contentView);
        return rootView;
    }

    /**
     * Not cached: each call searches rootView again. The view with id android.R.id.list must be a
     * GridView for the cast. When the id is absent, an error is logged and null is returned;
     * before onCreateView, null is returned without logging.
     */
    public GridView getListView() {
        GridView grid = null;
        if (rootView != null) {
            grid = (GridView) rootView.findViewById(android.R.id.list);
            if (grid == null) {
                LogUtil.error("jdoe_" + TAG, "커스텀 뷰에 ListView id는 @android:id/list 여야 합니다.");
            }
        }
        return grid;
    }

    /**
     * Caches the first non-null lookup; if the layout lacks the id, the field stays null and each
     * call searches again.
     */
    public View getOutHeader() {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else if (outHeaderView != null)  {
            return outHeaderView;
        } else {
            outHeaderView = rootView.findViewById(R.id.outHeader);
            return outHeaderView;
        }
    }

    public View getOverHeader() {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else if (overHeaderView != null)  {
            return overHeaderView;
        } else {
            overHeaderView = rootView.findViewById(R.id.overHeader);
            return overHeaderView;
        }
    }

    public View getOutFooter() {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else if (outFooterView != null)  {
            return outFooterView;
        } else {
            outFooterView = rootView.findViewById(R.id.outFooter);
            return outFooterView;
        }
    }

    public View getOverFooter() {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else if (overFooterView != null)  {
            return overFooterView;
        } else {
            overFooterView = rootView.findViewById(R.id.overFooter);
            return overFooterView;
        }
    }

    /**
     * Plays the slide-in only when the header is not already visible, so repeated calls do not
     * restart it, then sets it visible and returns it. The layout must contain the outHeader id,
     * because the looked-up view is dereferenced directly.
     */
    public View showOutHeader(boolean animate) {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else {
            if (outHeaderView == null) {
                outHeaderView = rootView.findViewById(R.id.outHeader);
            }

            if (animate && outHeaderView.getVisibility() != View.VISIBLE && getActivity() != null) {
                outHeaderView.startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top));
            }
            outHeaderView.setVisibility(View.VISIBLE);
            return outHeaderView;
        }
    }

    /**
     * Plays the slide-out only while the header is visible, then sets it GONE in either case.
     */
    public View hideOutHeader(boolean animate) {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else {
            if (outHeaderView == null) {
                outHeaderView = rootView.findViewById(R.id.outHeader);
            }

            if (animate && outHeaderView.getVisibility() == View.VISIBLE && getActivity() != null) {
                outHeaderView.startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_top));
            }
            outHeaderView.setVisibility(View.GONE);
            return outHeaderView;
        }
    }

    /**
     * Follows the same steps as showOutHeader for the out footer, sliding in from the bottom edge
     * instead of the top.
     */
    public View showOutFooter(boolean animate) {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else {
            if (outFooterView == null) {
                outFooterView = rootView.findViewById(R.id.outFooter);
            }

            if (animate && outFooterView.getVisibility() != View.VISIBLE && getActivity() != null) {
                outFooterView.startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom));
            }
            outFooterView.setVisibility(View.VISIBLE);
            return outFooterView;
        }
    }

    /**
     * Slides the out footer toward the bottom only when it is visible, then sets it GONE.
     */
    public View hideOutFooter(boolean animate) {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else {
            if (outFooterView == null) {
                outFooterView = rootView.findViewById(R.id.outFooter);
            }

            if (animate && outFooterView.getVisibility() == View.VISIBLE && getActivity() != null) {
                outFooterView.startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom));
            }
            outFooterView.setVisibility(View.GONE);
            return outFooterView;
        }
    }

    /**
     * Uses the same top slide-in as the out header; only the view id and cache field differ.
     */
    public View showOverHeader(boolean animate) {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else {
            if (overHeaderView == null) {
                overHeaderView = rootView.findViewById(R.id.overHeader);
            }

            if (animate && overHeaderView.getVisibility() != View.VISIBLE && getActivity() != null) {
                overHeaderView.startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top));
            }
            overHeaderView.setVisibility(View.VISIBLE);
            return overHeaderView;
        }
    }

    /**
     * Uses the same top slide-out and GONE step as hideOutHeader, applied to the over header.
     */
    public View hideOverHeader(boolean animate) {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else {
            if (overHeaderView == null) {
                overHeaderView = rootView.findViewById(R.id.overHeader);
            }

            if (animate && overHeaderView.getVisibility() == View.VISIBLE && getActivity() != null) {
                overHeaderView.startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_top));
            }
            overHeaderView.setVisibility(View.GONE);
            return overHeaderView;
        }
    }

    /**
     * Uses the same bottom slide-in as showOutFooter, applied to the over footer.
     */
    public View showOverFooter(boolean animate) {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else {
            if (overFooterView == null) {
                overFooterView = rootView.findViewById(R.id.overFooter);
            }

            if (animate && overFooterView.getVisibility() != View.VISIBLE && getActivity() != null) {
                overFooterView.startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom));
            }
            overFooterView.setVisibility(View.VISIBLE);
            return overFooterView;
        }
    }

    /**
     * Uses the same bottom slide-out and GONE step as hideOutFooter, applied to the over footer.
     */
    public View hideOverFooter(boolean animate) {
        if (rootView == null) {
            LogUtil.error("jdoe_" + TAG, "onCreateView가 수행되지 않았습니다.");
            return null;
        } else {
            if (overFooterView == null) {
                overFooterView = rootView.findViewById(R.id.overFooter);
            }

            if (animate && overFooterView.getVisibility() == View.VISIBLE && getActivity() != null) {
                overFooterView.startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom));
            }
            overFooterView.setVisibility(View.GONE);
            return overFooterView;
        }
    }

    public boolean isScrollLocked() {
        return scrollLocked;
    }

    /**
     * Acts only on ACTION_UP with the flag set and an attached activity, and only for views that
     * register this fragment as their touch listener. Returning false leaves the event unconsumed,
     * so the touched view still handles it as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (hideKeyboardOnTouch) {
                if (getActivity() != null) {
                    CommonUtil.hideKeyboard(getActivity());
                }
            }
        }
        return false;
    }

    public void setHideKeyboardOnTouch(boolean hideKeyboardOnTouch) {
        this.hideKeyboardOnTouch = hideKeyboardOnTouch;
    }
}
