/*
 * Bridges an RxJava Observable to a ResultCallback, tagging every callback with the caller's event
 * code. The constructor adds the observer to the given container so it can be disposed along with
 * the caller's other requests. onError and onComplete remove it again, and that removal also
 * disposes it. Errors are also logged and reported through StatUtil before the callback sees them.
 */
package com.bradator.lib.net2;

import android.content.Context;
import android.util.Log;

import com.bradator.global.util.StatUtil;
import com.bradator.lib.callback.ResultCallback;

import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.observers.DisposableObserver;

import retrofit2.HttpException;

public class ApiObserver<T> extends DisposableObserver<T> {
    private Context context;
    private ResultCallback<T> callback;
    private int eventCode;
    private DisposableContainer disposable;
    /**
     * Ids start at 1 and come from a static counter, so they are shared by every ApiObserver but
     * separate from ApiSingleObserver's.
     */
    private int observerId = nextObserverId();
    private static int instanceCount = 0;

    public ApiObserver(Context context, final int eventCode, ResultCallback<T> callback, DisposableContainer disposable) {
        this.context = context;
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
    public void onNext(T t) {
        if (callback != null) callback.onNext(eventCode, t);
    }

    @Override
    public void onError(Throwable e) {
        // The cast assumes a Retrofit HTTP error. Any other Throwable makes it throw
        // ClassCastException, so the catch branch reports the error message instead of a status
        // code.
        try {
            Log.e("TAG", "ApiError - EventCode : " + eventCode + "ErrorCode : " + ((HttpException) e).code());
            StatUtil.getInstance().sendExceptionEvent(context, "ApiError - EventCode : " + eventCode + " ErrorCode : " + ((HttpException) e).code());
        } catch (Exception ex) {
            Log.e("TAG", "Exception : e " + ex);
            StatUtil.getInstance().sendExceptionEvent(context, "ApiError - EventCode : " + eventCode + " ErrorMessage : " + e.getMessage() + " Exception : " + ex);
        }
        if (callback != null) callback.onError(eventCode, e);
        if (disposable != null) disposable.remove(this);
    }

    @Override
    public void onComplete() {
        if (callback != null) callback.onComplete(eventCode);
        if (disposable != null) disposable.remove(this);
    }

    /**
     * Lets the owner detach this observer early. DisposableContainer.remove also disposes it, so
     * no further events reach the callback.
     */
    public void removeFromContainer() {
        if (disposable != null) disposable.remove(this);
    }

    public String getCallerName() {
        if (callback == null) return null;
        return callback.getCallerName();
    }
}
