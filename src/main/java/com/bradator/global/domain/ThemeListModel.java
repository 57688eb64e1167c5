/*
 * ThemeListModel drives the theme list screen through observable fields bound to layouts. The
 * constructor sets a loading state and at once requests themes from WhoApiManager with
 * observerResult as the callback. Each theme received in onNext goes into the adapter; onComplete
 * hides everything, shows the content and calls the finish listener; onError hides everything and
 * fills the error image and messages from the exception text. refreshData sends the same request
 * again without resetting the visible state.
 */
package com.bradator.global.domain;

import android.content.Context;
import android.databinding.ObservableField;
import android.view.View;

import com.bradator.global.R;
import com.bradator.global.atv.theme.ThemeAdapter;
import com.bradator.global.listener.FinishListener;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;

public class ThemeListModel {
    private static final String LOG_TAG = "ThemeListModel";

    /**
     * Visibility fields hold View constants such as View.VISIBLE and View.GONE.
     */
    public ObservableField<Integer> contentViewVisibility;
    public ObservableField<Integer> progressBarVisibility;
    public ObservableField<Integer> errorInfoLayoutVisibility;
    public ObservableField<Integer> retryLayoutVisibility;
    public ObservableField<Integer> errorImageId;
    public ObservableField<String> errorMsg;
    public ObservableField<String> errorSubMsg;

    private ThemeAdapter themeAdapter;
    private FinishListener completedListener;

    public ThemeListModel(ThemeAdapter themeAdapter, FinishListener completedListener, WhoApiManager whoApiManager) {
        this.themeAdapter = themeAdapter;
        this.completedListener = completedListener;
        // initData must come before getThemes, because the callback writes into these fields and
        // they would be null otherwise.
        initData();
        getThemes(whoApiManager);
    }

    private void getThemes(WhoApiManager whoApiManager) {
        Context context = themeAdapter.getContext();

        // With no context the request is not sent and the screen stays on the progress bar set by
        // initData.
        if(context == null) {
            LogUtil.error(LOG_TAG, "context is null. Return!!!");
            return;
        }

        // Asks for the first page, offset 0, with up to 50 themes, in the language CountryUtil
        // reports for this context.
        whoApiManager.loadThemes(context, CountryUtil.getInstance().getLanguage(context), 0, 50, observerResult);
    }

    /**
     * The visibility fields are not reset here, so the current content or error layout stays shown
     * until the callback fires again.
     */
    public void refreshData(WhoApiManager whoApiManager) {
        getThemes(whoApiManager);
    }

    private void initData() {
        contentViewVisibility = new ObservableField<>();
        progressBarVisibility = new ObservableField<>();
        errorInfoLayoutVisibility = new ObservableField<>();
        retryLayoutVisibility = new ObservableField<>();
        errorImageId = new ObservableField<>();
        errorMsg = new ObservableField<>();
        errorSubMsg = new ObservableField<>();

        // Starting state: only the progress bar is visible.
        contentViewVisibility.set(View.GONE);
        errorInfoLayoutVisibility.set(View.GONE);
        retryLayoutVisibility.set(View.GONE);
        progressBarVisibility.set(View.VISIBLE);
    }

    /**
     * Clears every layout so the caller can then turn on exactly one.
     */
    private void hideAll() {
        contentViewVisibility.set(View.GONE);
        errorInfoLayoutVisibility.set(View.GONE);
        retryLayoutVisibility.set(View.GONE);
        progressBarVisibility.set(View.GONE);
    }

    private void showErrorMsg(final Throwable e) {
        errorInfoLayoutVisibility.set(View.VISIBLE);
        retryLayoutVisibility.set(View.VISIBLE);

        // Without an adapter only the error and retry layouts appear, and the image and messages
        // keep their earlier values.
        if(themeAdapter != null) {
            Context context = themeAdapter.getContext();
            // A null or empty message falls to the last else branch and shows the no-network
            // error.
            String result = e.getMessage();

            if(!StringUtil.isEmpty(result)) {
                StatUtil.getInstance().sendExceptionEvent(context, "ThemeList Error: " + result);
                LogUtil.error(LOG_TAG, "Theme list get Error: " + result);

                // Checks run in this order on the message text, e.g. HTTP 503 picks the server
                // error, HTTP 404 the request error, HTTP 204 the not-found error, and any other
                // text the no-network error.
                if(result.contains("HTTP 5")) {
                    errorImageId.set(R.drawable.theme_error_ic_04);
                    // errorSubMsg is set only in the 4xx and 204 branches; the other branches
                    // leave whatever it held before.
                    errorMsg.set(context.getResources().getString(R.string.STR_theme_error_server_no_response));
                } else if(result.contains("HTTP 4")) {
                    errorImageId.set(R.drawable.theme_error_ic_03);
                    errorMsg.set(context.getResources().getString(R.string.STR_theme_error_request_error));
                    errorSubMsg.set(context.getResources().getString(R.string.STR_theme_error_request_error_sub));
                } else if(result.contains("HTTP 204")) {
                    errorImageId.set(R.drawable.theme_error_ic_02);
                    errorMsg.set(context.getResources().getString(R.string.STR_theme_error_request_not_found));
                    errorSubMsg.set(context.getResources().getString(R.string.STR_theme_error_request_not_found_sub));
                } else {
                    errorImageId.set(R.drawable.theme_error_ic_01);
                    errorMsg.set(context.getResources().getString(R.string.STR_theme_error_no_network));
                }
            } else {
                errorImageId.set(R.drawable.theme_error_ic_01);
                errorMsg.set(context.getResources().getString(R.string.STR_theme_error_no_network));
            }

        }
    }

    /**
     * This field initializer runs before the constructor body, so the callback already exists when
     * the constructor calls getThemes.
     */
    ResultCallback observerResult = new ResultCallback() {

        @Override
        public void onComplete(int result) {
            LogUtil.debug("[ThemeListModel]", "onCompleted");
            hideAll();
            contentViewVisibility.set(View.VISIBLE);
            // Called on every completion, so after refreshData the listener fires again.
            completedListener.onFinish();
        }

        @Override
        public void onError(int result, Throwable e) {
            hideAll();
            showErrorMsg(e);
        }

        @Override
        public void onNext(int result, Object data) {
            // Each item must be a Theme; any other type throws ClassCastException here.
            themeAdapter.addTheme((Theme) data);
        }

        @Override
        public String getCallerName() {
            // No caller name is given to the API manager.
            return null;
        }
    };

}
