/*
 * Callback contract for request results; one implementation can serve many requests because every
 * method carries the request's id.
 */
package com.bradator.lib.callback;

/**
 * Receives the results of one manager's requests, told apart by the request's event id.
 */
public interface ResultCallback<T> {
    void onNext(int id, T result);

    void onError(int id, Throwable e);

    void onComplete(int id);

    /**
     * The caller's name for logs, the class name unless the implementer gives one. (Not getCaller:
     * Activity has its own since API 35.)
     */
    default String getCallerName() {
        // Uses the runtime class, so an anonymous implementation yields an empty simple name.
        return getClass().getSimpleName();
    }
}
