/*
 * Ties a presenter to the fragment's lifecycle. The presenter is created once in the constructor
 * through createPresenter, attached to getMvpView() in onActivityCreated, and detached in
 * onDestroyView.
 */
package com.bradator.global.callui.incallservice;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bradator.global.callui.incallservice.PresenterContract.MvpView;

public abstract class BasePresenterFragment<T extends BasePresenter<U>,U extends MvpView> extends Fragment{
    private final static String keyFragmentHidden = "key_fragment_hidden";

    private T presenter;

    protected BasePresenterFragment() {
        // createPresenter runs from the base constructor before subclass fields are initialized,
        // so overrides must not depend on those fields.
        this.presenter = createPresenter();
    }

    public T getPresenter() {
        return this.presenter;
    }

    public abstract T createPresenter();

    public abstract U getMvpView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.presenter.attachView(getMvpView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.presenter.detachView(getMvpView());
    }
}
