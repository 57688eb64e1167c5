/*
 * Groups the MVP interfaces; MvpView declares no methods, so any view can implement it as a
 * marker.
 */
package com.bradator.global.callui.incallservice;

/**
 * The MVP contract of the in-call screens: the view side a BasePresenter attaches to.
 */
public interface PresenterContract {

    interface MvpView {
    }
}
