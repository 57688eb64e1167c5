/*
 * Provides a base fragment that inflates a shared container layout and switches it among four
 * display states: content, empty (title, message, image), retry and progress. It does this by
 * setting the visibility of views looked up inside an empty-state container. If the host activity
 * implements ButtonPanel, it is captured in onCreate, and showLoading, dismissLoading and
 * forwardTexts route through that activity. Without one, those calls do nothing and subclasses
 * call the ButtonPanel methods on the fragment directly. The view fields are filled by
 * setEmptyContainer from onCreateView, so state switches made before the view exists change
 * nothing on screen.
 */
package com.bradator.global.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.listener.ButtonPanel;
import com.bradator.global.util.StringUtil;

public abstract class BaseContainerFragment extends Fragment implements ButtonPanel {

    protected View rootView;
    /**
     * Holds the host activity when it implements ButtonPanel and stays null otherwise. While null,
     * showLoading, dismissLoading and forwardTexts do nothing, and setButtonClickListener drives
     * the local retry view instead.
     */
    private ButtonPanel listener = null;

    private View emptyContainer;
    private View contentView;
    private View emptyView;
    private View emptyInfoView;
    private View emptyImageView;
    private View retryView;
    private View progressView;
    private View progressInfoView;

    /**
     * Read only by setTitleAndMessage; when false, the empty image is not shown there and keeps
     * whatever visibility it had.
     */
    private boolean showEmptyImage = true;

    private void setListener(ButtonPanel listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instanceof is false for a null activity, so the listener is set only when an attached
        // activity implements the interface.
        if (getActivity() instanceof ButtonPanel) {
            setListener((ButtonPanel) getActivity());
        }
    }

    public void addContentView(View v) {
        if (v != null) {
            // Needs rootView from onCreateView, otherwise this dereference of null throws. The
            // container is the same view that setEmptyContainer stores as contentView, so added
            // views are shown and hidden together by the state methods.
            FrameLayout frameLayout = (FrameLayout)rootView.findViewById(R.id.container);
            frameLayout.addView(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_container_view, container, false);
        // setEmptyContainer ignores the call while rootView is null, so rootView must be assigned
        // on the line above first.
        setEmptyContainer(rootView.findViewById(R.id.empty_container));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * A true flag moves the host to the progress state and false moves it to the content state;
     * both pass true as the animate flag.
     */
    public void showLoading(boolean progress) {
        if (listener != null) {
            if (progress) {
                listener.setProgressVisible(true);
            } else {
                listener.setButtonVisible(true);
            }
        }
    }

    /**
     * A true flag moves the host to the content state and false to the progress state, both
     * without animation; for example, dismissLoading(true) ends in setButtonVisible(false).
     */
    public void dismissLoading(boolean content) {
        if (listener != null) {
            if (content) {
                listener.setButtonVisible(false);
            } else {
                listener.setProgressVisible(false);
            }
        }
    }

    /**
     * The empty text becomes the title and the error text becomes the message of the host's empty
     * state.
     */
    public void forwardTexts(CharSequence empty, CharSequence error) {
        if (listener != null) {
            listener.setTitleAndMessage(empty, error);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Shows the content state: hides every empty-state and retry view, fades the content in when
     * it was GONE, and fades progress out when it was VISIBLE.
     */
    @Override
    public void setButtonVisible(boolean animate) {
        // Returns while detached even when animate is false, since the animations load with the
        // activity as context.
        if (getActivity() == null) return;
        // Only a GONE content view is changed; an INVISIBLE one is left as it is, and an already
        // visible one is not animated again.
        if (contentView != null && contentView.getVisibility() == View.GONE) {
            if (animate && getActivity() != null) {
                contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else {
                contentView.clearAnimation();
            }
            contentView.setVisibility(View.VISIBLE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (emptyInfoView != null) {
            emptyInfoView.setVisibility(View.GONE);
        }

        if (emptyImageView != null) {
            emptyImageView.setVisibility(View.GONE);
        }

        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }

        // Progress is faded only while visible, so a repeated call does not replay the fade-out.
        if (progressView != null && progressView.getVisibility() == View.VISIBLE) {
            if (animate && getActivity() != null) {
                progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
            } else {
                progressView.clearAnimation();
            }
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty state without the attached-activity check the other state methods make. Each
     * text view is shown only for non-null text for which StringUtil.isEmpty is false; for
     * example, a set title with a null message shows the title alone. Both views must be TextViews
     * for the casts.
     */
    @Override
    public void setTitleAndMessage(CharSequence title, CharSequence message) {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            if (title != null && !StringUtil.isEmpty(title.toString())) {
                ((TextView) emptyView).setText(title);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        if (emptyInfoView != null) {
            emptyInfoView.setVisibility(View.VISIBLE);
            if (message != null && !StringUtil.isEmpty(message.toString())) {
                ((TextView) emptyInfoView).setText(message);
            } else {
                emptyInfoView.setVisibility(View.GONE);
            }
        }

        if (emptyImageView != null  && showEmptyImage) {
            emptyImageView.setVisibility(View.VISIBLE);
        }

        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }

        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress state: hides the content, empty and retry views, fading content out if it
     * was visible and fading progress in if it was GONE.
     */
    @Override
    public void setProgressVisible(boolean animate) {
        if (getActivity() == null || getActivity() == null) return;
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            if (animate && getActivity() != null) {
                contentView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
            } else {
                contentView.clearAnimation();
            }

            contentView.setVisibility(View.GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (emptyInfoView != null) {
            emptyInfoView.setVisibility(View.GONE);
        }

        if (emptyImageView != null) {
            emptyImageView.setVisibility(View.GONE);
        }

        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }

        // Only a GONE progress view is faded in; a view that is already visible or INVISIBLE keeps
        // its state.
        if (progressView != null && progressView.getVisibility() == View.GONE) {
            if (animate && getActivity() != null) {
                progressView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            } else {
                progressView.clearAnimation();
            }
            
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the retry state. With a host listener, the click handler goes to the host and no local
     * view changes; otherwise the local views switch only once setEmptyContainer has stored a
     * container.
     */
    @Override
    public void setButtonClickListener(View.OnClickListener listener) {
        if (this.listener != null) {
            this.listener.setButtonClickListener(listener);
        } else if (emptyContainer != null) {
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

            if (emptyInfoView != null) {
                emptyInfoView.setVisibility(View.GONE);
            }

            if (emptyImageView != null) {
                emptyImageView.setVisibility(View.GONE);
            }

            if (retryView != null) {
                retryView.setVisibility(View.VISIBLE);
                // Here listener is the parameter, which shadows the field; a null handler still
                // shows the retry view but attaches nothing. The retry view must contain a Button
                // with id btnRetry.
                if (listener != null) {
                    ((Button)retryView.findViewById(R.id.btnRetry)).setOnClickListener(listener);
                }
            }

            // isShown is false when the view or any ancestor is hidden, and in that case progress
            // keeps its visibility value.
            if (progressView != null && progressView.isShown()) {
                progressView.setVisibility(View.GONE);
            }
        }

    }

    public View getEmptyContainer() {
        return emptyContainer;
    }

    /**
     * Does nothing unless both the container and rootView exist. contentView comes from rootView
     * rather than the container, and ids missing from the container leave null fields that each
     * state method skips.
     */
    public void setEmptyContainer(View emptyContainer) {
        if (emptyContainer != null && rootView != null) {
            this.emptyContainer = emptyContainer;
            contentView = rootView.findViewById(R.id.container);
            emptyView = emptyContainer.findViewById(R.id.empty);
            emptyInfoView = emptyContainer.findViewById(R.id.emptyInfo);
            emptyImageView = emptyContainer.findViewById(R.id.emptyimg);
            retryView = emptyContainer.findViewById(R.id.retry);
            progressView = emptyContainer.findViewById(R.id.progress);
            progressInfoView = emptyContainer.findViewById(R.id.progressInfo);
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Each setter replaces one reference, and a later setEmptyContainer call overwrites all of
     * them.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public View getEmptyInfoView() {
        return emptyInfoView;
    }

    public void setEmptyInfoView(View emptyInfoView) {
        this.emptyInfoView = emptyInfoView;
    }

    public View getEmptyImageView() {
        return emptyImageView;
    }

    public void setEmptyImageView(View emptyImageView) {
        this.emptyImageView = emptyImageView;
    }

    public View getRetryView() {
        return retryView;
    }

    public void setRetryView(View retryView) {
        this.retryView = retryView;
    }

    public View getProgressView() {
        return progressView;
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    public View getProgressInfoView() {
        return progressInfoView;
    }

    public void setProgressInfoView(View progressInfoView) {
        this.progressInfoView = progressInfoView;
    }

    /**
     * The text is written in both branches, and text for which StringUtil.isEmpty is true hides
     * the view. The view must be a TextView, and none of the state methods shows or hides it.
     */
    public void setProgressInfo(String progressInfo) {
        if (progressInfoView != null) {
            if (StringUtil.isEmpty(progressInfo)) {
                ((TextView) progressInfoView).setText(progressInfo);
                progressInfoView.setVisibility(View.GONE);
            } else {
                ((TextView) progressInfoView).setText(progressInfo);
                progressInfoView.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isShowEmptyImage() {
        return showEmptyImage;
    }

    public void setShowEmptyImage(boolean showEmptyImage) {
        this.showEmptyImage = showEmptyImage;
    }
}
