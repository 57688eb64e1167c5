package com.bradator.lib.api;

import android.content.Context;

import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.net2.ApiObserver;
import com.bradator.lib.net2.ApiSingleObserver;
import com.bradator.lib.net2.TimedFunction;

import io.reactivex.q;
import io.reactivex.z;

import java.util.concurrent.Executor;

/**
 * Each call's observer is kept in disposables so clear() can reach pending requests; observers get
 * this manager so they can report back through the overrides below.
 */
public abstract class BaseManager implements io.reactivex.internal.disposables.a_2 {
    private io.reactivex.disposables.a_2 disposables = new io.reactivex.disposables.a_2();

    abstract Executor getExecutor();

    /**
     * Work runs on the subclass's executor: NetworkAdapter's for ApiBaseManager,
     * NumberInfoRepository's for BackgroundManager.
     */
    protected void execute(Context context, TimedFunction timedFunction, z single,
                           ResultCallback callback) {
        // The observer reports under the TimedFunction's event id.
        ApiObserver observer =
                new ApiObserver(context, timedFunction.getEventId(), callback, this);

        single.u(timedFunction).c(io.reactivex.f.b.a(getExecutor())).a(io.reactivex.a.b.a_2.a()).e(observer);
        disposables.a(observer);
    }

    protected void executeWithMapper(Context context, TimedFunction timedFunction,
                                     TimedFunction mapper, z single, ResultCallback callback) {
        ApiObserver observer =
                new ApiObserver(context, timedFunction.getEventId(), callback, this);

        // The mapper runs on the output of timedFunction.
        single.u(timedFunction).o(mapper).c(io.reactivex.f.b.a(getExecutor())).a(io.reactivex.a.b.a_2.a()).e(observer);
        disposables.a(observer);
    }

    protected void executeObservable(TimedFunction timedFunction, q observable,
                                     ResultCallback callback) {
        ApiSingleObserver observer =
                new ApiSingleObserver(timedFunction.getEventId(), callback, this);

        observable.j(timedFunction).b(io.reactivex.f.b.a(getExecutor())).a(io.reactivex.a.b.a_2.a()).c(observer);
        disposables.a(observer);
    }

    public void clear() {
        disposables.a();
    }

    @Override
    public boolean a(io.reactivex.disposables.b disposable) {
        return false;
    }

    @Override
    public boolean b(io.reactivex.disposables.b disposable) {
        disposables.b(disposable);
        return false;
    }

    @Override
    public boolean c(io.reactivex.disposables.b disposable) {
        disposables.b(disposable);
        return false;
    }

    // Maps a lookup type to the type name the server expects.
    protected String getTypeName(int type) {
        // Any other type gives an empty string, which fetchNumberInfo still sends as the type
        // name.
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
