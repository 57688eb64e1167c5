/*
 * Tracks a presenter's view and whether it counts as attached. isViewAttached requires both a
 * non-null view and the flag.
 */
package com.bradator.global.callui.incallservice;

import android.os.Bundle;

public abstract class BasePresenter<U extends PresenterContract.MvpView> {

    private U view;

    private boolean viewAttached = false;

    /**
     * Attaching null clears the attached state instead of setting it.
     */
    public void attachView(U view) {
        U olv = this.view;
        this.view = view;
        if (this.view != null) {
            viewAttached = true;
        } else {
            viewAttached = false;
        }
    }

    /**
     * Final, so the order stays fixed: the onDetachView hook runs while the view is still set, and
     * only then is the reference cleared.
     */
    public final void detachView(U view) {
        onDetachView(view);
        this.view = null;
    }

    public void onDetachView(U view) {
        viewAttached = false;
    }

    public boolean isViewAttached() {
        return this.view != null && viewAttached;
    }

    public U getView() {
        return view;
    }

    public void onRestoreState(Bundle savedInstanceState) {}

    public void onSaveState(Bundle outState) {}

}
