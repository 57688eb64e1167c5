/*
 * Runs manager requests: each execute variant maps the result through a TimedFunction and
 * subscribes on the executor the subclass picks. It delivers results to an observer on the Android
 * main thread and keeps that observer in one CompositeDisposable. clear and its aliases dispose
 * every request still in flight.
 */
package com.bradator.lib.api;

import android.content.Context;

import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.net2.ApiObserver;
import com.bradator.lib.net2.ApiSingleObserver;
import com.bradator.lib.net2.TimedFunction;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

public abstract class BaseManager implements DisposableContainer {
    /**
     * Holds each observer started by the execute methods, so clear can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    abstract Executor getExecutor();

    protected void execute(Context context, TimedFunction timedFunction, Observable single,
                           ResultCallback callback) {
        ApiObserver observer =
                new ApiObserver(context, timedFunction.getEventId(), callback, this);

        // subscribeOn moves the subscription to the executor while observeOn puts only the
        // observer on the main thread, so the mapping step runs before that switch.
        single.map(timedFunction).subscribeOn(Schedulers.from(getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
        disposables.add(observer);
    }

    protected void executeWithMapper(Context context, TimedFunction timedFunction,
                                     TimedFunction mapper, Observable single, ResultCallback callback) {
        ApiObserver observer =
                new ApiObserver(context, timedFunction.getEventId(), callback, this);

        // The mapper receives each mapped value through flatMap, so it returns another observable
        // that continues the chain.
        single.map(timedFunction).flatMap(mapper).subscribeOn(Schedulers.from(getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
        disposables.add(observer);
    }

    protected void executeObservable(TimedFunction timedFunction, Maybe observable,
                                     ResultCallback callback) {
        ApiSingleObserver observer =
                new ApiSingleObserver(timedFunction.getEventId(), callback, this);

        observable.map(timedFunction).subscribeOn(Schedulers.from(getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
        disposables.add(observer);
    }

    public void clear() {
        // CompositeDisposable.clear disposes all tracked requests but leaves the container open,
        // so the manager can start new requests afterwards.
        disposables.clear();
    }

    // Other names the screens use for clear().
    public void dispose() {
        clear();
    }

    public void cancelAll() {
        clear();
    }

    public void cancelRequests() {
        clear();
    }

    public void release() {
        clear();
    }

    @Override
    public boolean add(Disposable disposable) {
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        // Both remove and delete go through CompositeDisposable.remove, which also disposes the
        // entry it takes out.
        disposables.remove(disposable);
        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {
        disposables.remove(disposable);
        return false;
    }

    // Maps a lookup type to the type name the server expects.
    protected String getTypeName(int type) {
        // Any other type yields an empty string; for example 41 maps to CallRecive.
        switch (type) {
            case 40:
                return "Recents";
            case 41:
                return "CallRecive";
            case 48:
                return "CallSend";
            case 49:
                return "SmsRecive";
        }

        return "";
    }
}
