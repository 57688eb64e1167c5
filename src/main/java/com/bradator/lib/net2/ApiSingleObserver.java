/*
 * Forwards a Maybe's outcome to a ResultCallback with the caller's event code, mirroring
 * ApiObserver but without error reporting. It joins the given container on construction and leaves
 * it on error or empty completion.
 */
package com.bradator.lib.net2;

import com.bradator.lib.callback.ResultCallback;

import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.observers.DisposableMaybeObserver;

public class ApiSingleObserver<T> extends DisposableMaybeObserver<T> {
    private ResultCallback<T> callback;
    private int eventCode;
    private DisposableContainer disposable;
    /**
     * Numbered by its own static counter, starting at 1 and independent of ApiObserver's.
     */
    private int observerId = nextObserverId();
    private static int instanceCount = 0;

    public ApiSingleObserver(final int eventCode, ResultCallback<T> callback, DisposableContainer disposable) {
        this.eventCode = eventCode;
        this.callback = callback;
        this.disposable = disposable;
        if (disposable != null) disposable.add(this);
    }

    private static int nextObserverId() {
        return ++instanceCount;
    }

    public int getObserverId() {
        return observerId;
    }

    @Override
    public void onSuccess(T t) {
        // A Maybe ends with exactly one of success, error or empty completion, so
        // callback.onComplete never follows a value. This path also leaves the observer in the
        // container until removeFromContainer is called or the container itself is disposed.
        if (callback != null) callback.onNext(eventCode, t);
    }

    @Override
    public void onError(Throwable e) {
        if (callback != null) callback.onError(eventCode, e);
        if (disposable != null) disposable.remove(this);
    }

    @Override
    public void onComplete() {
        if (callback != null) callback.onComplete(eventCode);
        if (disposable != null) disposable.remove(this);
    }

    public void removeFromContainer() {
        if (disposable != null) disposable.remove(this);
    }

    public String getCallerName() {
        if (callback == null) return null;
        return callback.getCallerName();
    }
}
