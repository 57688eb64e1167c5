/*
 * Abstract activity base that switches a screen between four states by toggling view visibility:
 * content shown (setButtonVisible), empty message (setTitleAndMessage), loading
 * (setProgressVisible) and retry prompt (setButtonClickListener). setContentView locates the empty
 * container after inflation, and setEmptyContainer then caches the content view and the
 * empty-state child views that the four state methods work on. Every state method null-checks each
 * cached view, so a layout can leave out any of them. Until setContentView or setEmptyContainer
 * has found a container, the cached views are null unless set one by one, and the state calls
 * change nothing.
 */
package com.bradator.global.atv;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.listener.ButtonPanel;
import com.bradator.global.util.StringUtil;

public abstract class AtvSherlockFragmentActivityBase extends AppCompatActivity implements ButtonPanel {

    /**
     * Looked up by id across the whole activity, while the other views are looked up inside the
     * empty container.
     */
    private View containerView;
    private View emptyContainer;
    private View emptyView;
    private View emptyInfoView;
    private View emptyImgView;
    private View retryView;
    private View progressView;

    /**
     * When false, the empty state leaves the image's visibility as it is; the other states hide
     * the image either way.
     */
    private boolean emptyImageEnabled = true;

    @Override
    public void setContentView(int layoutResID) {
        // The empty container can only be found once super has inflated the layout; if the layout
        // lacks it, no cached view changes.
        super.setContentView(layoutResID);
        setEmptyContainer(findViewById(R.id.empty_container));
    }

    @Override
    public void setButtonVisible(boolean isFade) {
        // The container is revealed only when it is GONE, so a visible container is not animated
        // again and an INVISIBLE one stays INVISIBLE.
        if (null != this.containerView && this.containerView.getVisibility() == View.GONE) {
            // Without fade, clearAnimation stops any fade still running so the change takes effect
            // at once.
            if (isFade) this.containerView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            else this.containerView.clearAnimation();

            this.containerView.setVisibility(View.VISIBLE);
        }

        // The whole empty-state group is hidden because the content is now shown.
        if (null != this.emptyContainer) this.emptyContainer.setVisibility(View.GONE);
        if (null != this.emptyView) this.emptyView.setVisibility(View.GONE);
        if (null != this.emptyInfoView) this.emptyInfoView.setVisibility(View.GONE);
        if (null != this.emptyImgView) this.emptyImgView.setVisibility(View.GONE);
        if (null != this.retryView) this.retryView.setVisibility(View.GONE);
        // The progress view fades out only when it is actually VISIBLE, so the fade plays only on
        // a real state change.
        if (null != this.progressView && this.progressView.getVisibility() == View.VISIBLE) {
            if (isFade) this.progressView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            else this.progressView.clearAnimation();

            this.progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleAndMessage(CharSequence title, CharSequence message) {
        // Empty state: the content is hidden at once, with no fade.
        if (null != this.containerView) this.containerView.setVisibility(View.GONE);
        if (null != this.emptyContainer) this.emptyContainer.setVisibility(View.VISIBLE);
        if (null != this.emptyView) {
            this.emptyView.setVisibility(View.VISIBLE);
            // A null title keeps the text already shown; emptyView must be a TextView for this
            // cast.
            if (null != title) ((TextView) this.emptyView).setText(title);
        }

        // A null message leaves the info view untouched, and a message that StringUtil.isEmpty
        // reports as empty hides it.
        if (null != this.emptyInfoView && null != message) {
            if (StringUtil.isEmpty(message.toString())) {
                this.emptyInfoView.setVisibility(View.GONE);
            } else {
                this.emptyInfoView.setVisibility(View.VISIBLE);
                ((TextView) this.emptyInfoView).setText(message);
            }
        }

        if (null != this.emptyImgView && this.emptyImageEnabled) this.emptyImgView.setVisibility(View.VISIBLE);
        if (null != this.retryView) this.retryView.setVisibility(View.GONE);
        if (null != this.progressView) this.progressView.setVisibility(View.GONE);
    }

    @Override
    public void setProgressVisible(boolean isFade) {
        // Loading state: the content fades out only if it is currently VISIBLE.
        if (null != this.containerView && this.containerView.getVisibility() == View.VISIBLE) {
            if (isFade) this.containerView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            else this.containerView.clearAnimation();

            this.containerView.setVisibility(View.GONE);
        }

        // The container stays visible because the progress view sits inside it.
        if (null != this.emptyContainer) this.emptyContainer.setVisibility(View.VISIBLE);
        if (null != this.emptyView) this.emptyView.setVisibility(View.GONE);
        if (null != this.emptyInfoView) this.emptyInfoView.setVisibility(View.GONE);
        if (null != this.emptyImgView) this.emptyImgView.setVisibility(View.GONE);
        if (null != this.retryView) this.retryView.setVisibility(View.GONE);
        // The progress view fades in only from GONE, so repeated calls do not restart the
        // animation.
        if (null != this.progressView && this.progressView.getVisibility() == View.GONE) {
            if (isFade) this.progressView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            else this.progressView.clearAnimation();

            this.progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setButtonClickListener(View.OnClickListener listener) {
        // Retry state: unlike the other states, this does nothing at all when no empty container
        // has been found.
        if (null == this.emptyContainer) return;
        if (null != this.containerView) this.containerView.setVisibility(View.GONE);
        if (null != this.emptyContainer) this.emptyContainer.setVisibility(View.VISIBLE);
        if (null != this.emptyView) this.emptyView.setVisibility(View.GONE);
        if (null != this.emptyInfoView) this.emptyInfoView.setVisibility(View.GONE);
        if (null != this.emptyImgView) this.emptyImgView.setVisibility(View.GONE);
        if (null != this.retryView) {
            this.retryView.setVisibility(View.VISIBLE);
            // The button is looked up inside retryView on every call, and a null listener leaves
            // any earlier listener in place.
            if (null != listener) ((Button) this.retryView.findViewById(R.id.btnRetry)).setOnClickListener(listener);
        }
        // isShown also depends on the visibility of the view's ancestors, so the progress view is
        // hidden only when it is really on screen.
        if (null != this.progressView && this.progressView.isShown()) this.progressView.setVisibility(View.GONE);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Getter & Setter
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public View getEmptyContainer() {
        return emptyContainer;
    }

    public void setEmptyContainer(View emptyContainer) {
        // Passing null keeps every cached view as it was.
        if (null == emptyContainer) return;
        this.emptyContainer = emptyContainer;
        // This replaces any views set earlier through the single setters below.
        this.containerView = findViewById(R.id.container);
        this.emptyView = emptyContainer.findViewById(R.id.empty);
        this.emptyInfoView = emptyContainer.findViewById(R.id.emptyInfo);
        this.emptyImgView = emptyContainer.findViewById(R.id.emptyimg);
        this.progressView = emptyContainer.findViewById(R.id.progress);
        this.retryView = emptyContainer.findViewById(R.id.retry);
    }

    public View getContainerView() {
        return containerView;
    }

    /**
     * Each single setter replaces one cached view, and a later setEmptyContainer call overwrites
     * it again.
     */
    public void setContainerView(View containerView) {
        this.containerView = containerView;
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

    public View getEmptyImgView() {
        return emptyImgView;
    }

    public void setEmptyImgView(View emptyImgView) {
        this.emptyImgView = emptyImgView;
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

    public boolean isEmptyImageEnabled() {
        return emptyImageEnabled;
    }

    public void setEmptyImageEnabled(boolean emptyImageEnabled) {
        this.emptyImageEnabled = emptyImageEnabled;
    }
}
