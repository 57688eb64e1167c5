/*
 * Wraps request observables with access-token handling and retry policies for managers whose calls
 * go through the network adapter. withTokenRetry checks the stored refresh token and the access
 * token when it is called. On a forbidden or unauthorized error, it refreshes the access token
 * through refreshAndRetry and resubscribes to the request. withRetryDelay resubscribes after other
 * errors up to a fixed count. Both paths sign out every account on the errors ExceptionStatusCode
 * reports as HTTP 205 or 203. The wrappers can be stacked, as withRetry around withTokenRetry, so
 * each retry runs the token handler again.
 */
package com.bradator.lib.api;

import android.accounts.AuthenticatorException;

import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.common.ExceptionStatusCode;
import com.bradator.lib.model.ReqToken;
import com.bradator.lib.model.ResToken;
import com.bradator.lib.net2.NetworkAdapter;
import com.bradator.lib.net2.TimedFunction;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ApiBaseManager extends BaseManager {
    private final String tag = "ApiBaseManager";

    @Override
    Executor getExecutor() {
        // Subscriptions set up by the BaseManager execute methods run on the network adapter's
        // executor.
        return NetworkAdapter.getInstance().getExecutor();
    }

    /**
     * The checks below run when this method is called, not when the result is subscribed, so the
     * tokens must already be in place when the request is built.
     */
    public <T> Observable<T> withTokenRetry(Observable<T> single) {
        // Without a stored refresh token nothing can be refreshed, so the request is never
        // subscribed and the caller gets an AuthenticatorException.
        if (NetworkAdapter.getInstance().getStoredToken() == null) {
            return Observable.error(new AuthenticatorException());
        }

        // A stored refresh token but no access token means refreshing first; the
        // NullPointerException is the error emitted if the refresh response is null.
        if (NetworkAdapter.getInstance().getToken() == null) {
            return refreshAndRetry(single, new NullPointerException());
        }

        // Otherwise the request runs as is, and tokenRetryHandler decides per error whether to
        // refresh.
        return single.onErrorResumeNext(tokenRetryHandler(single));
    }

    private <T> Function<Throwable, ? extends Observable<? extends T>> tokenRetryHandler(final Observable<T> single) {
        return new Function<Throwable, Observable<? extends T>>() {
            public Observable<? extends T> apply(Throwable throwable) throws Exception {
                // A rejected access token is refreshed and the request resubscribed; a second such
                // failure after the refresh propagates, because the resubscribed request carries
                // no handler of its own.
                if (ExceptionStatusCode.isForbidden(throwable) || ExceptionStatusCode.isUnauthorized(throwable)) {
                    return refreshAndRetry(single, throwable);
                } else if (ExceptionStatusCode.isHttp205Error(throwable) || ExceptionStatusCode.isHttp203Error(throwable)) {
                    LogUtil.error(tag, "refreshTokenAndRetryObser 중복 로그인 로그 아웃 처리");
                    // Every account is signed out before the error is passed on to the subscriber.
                    CommonUtil.signOutAll(NetworkAdapter.getInstance().getContext());
                } else if (ExceptionStatusCode.isServiceUnavailable(throwable)) {

                }
                // All other errors, service unavailable included, reach the subscriber unchanged.
                return Observable.error(throwable);
            }
        };
    }

    // Refreshes the access token, then resubscribes to the original request.
    private <T> Observable<T> refreshAndRetry(final Observable<T> single, final Throwable throwable) {
        // The flag is set before the refresh request is built, whether or not the refresh later
        // succeeds.
        NetworkAdapter.getInstance().setForceReauth(true);

        ReqToken token = new ReqToken(NetworkAdapter.getInstance().getContext());
        // The refresh request carries the stored refresh token, not the rejected access token.
        token.refreshToken = NetworkAdapter.getInstance().getStoredToken();
        token.countryNumber = AppSettings.isProviderMode().getCountryNumber(NetworkAdapter.getInstance().getContext());

        Observable<T> tz = NetworkAdapter.getInstance().getTokenService().refreshToken(token).flatMap(new TimedFunction<ResToken, ObservableSource<? extends T>>(2) {
            @Override
            public ObservableSource<? extends T> transform(ResToken responseToken) throws Exception {
                if (responseToken == null) {
                    // A null response returns the error that triggered the refresh, so the
                    // subscriber sees the original failure.
                    return Observable.error(throwable);
                }

                String access_token = "";
                String refreshToken = "";
                // Empty fields leave the adapter's current tokens in place; only non-empty values
                // replace them.
                if (!StringUtil.isEmpty(responseToken.access_token)) {
                    access_token = responseToken.access_token;
                    NetworkAdapter.getInstance().setToken(responseToken.access_token);
                }

                if (!StringUtil.isEmpty(responseToken.refresh_token)) {
                    refreshToken = responseToken.refresh_token;
                    NetworkAdapter.getInstance().storeToken(responseToken.refresh_token);
                }
                // The event records only whether each token arrived, with non-empty values masked
                // as ****.
                StatUtil.getInstance().sendExceptionEvent(NetworkAdapter.getInstance().getContext(), "RefreshToComplete - AccessToken : " + (access_token.isEmpty() ? "" : "****") + ", RefreshToken : " + (refreshToken.isEmpty() ? "" : "****"));
                // Returning the original observable makes flatMap subscribe to it again, so the
                // request runs after the new tokens are stored.
                return single;
            }
        });

        return tz;
    }

    public <T> Observable<T> withRetry(final Observable<T> single, final int retryCount) {
        // Unlike withTokenRetry, both tokens must be present here, and a missing one fails at
        // once.
        if (NetworkAdapter.getInstance().getToken() == null ||
                NetworkAdapter.getInstance().getStoredToken() == null) {
            return Observable.error(new AuthenticatorException());
        }
        // A delay of zero makes each retry resubscribe right after the failure.
        return withRetryDelay(single, retryCount, 0L);
    }

    // Resubscribes after retryDelaySeconds, at most maxRetries times; timeouts,
    // duplicate logins and service-unavailable errors are not retried.
    public <T> Observable<T> withRetryDelay(final Observable<T> single,
                                   final int maxRetries,
                                   final long retryDelaySeconds) {
        return single.retryWhen(new Function<Observable<? extends Throwable>, ObservableSource<?>>() {
            public ObservableSource<?> apply(Observable<? extends Throwable> retryObservable) throws Exception {
                // The counter is created inside retryWhen's function, so each subscription gets
                // its own retry budget.
                final AtomicInteger counter = new AtomicInteger();
                return retryObservable.takeWhile(new Predicate<Throwable>() {
                    public boolean test(Throwable throwable) throws Exception {
                        // Every error bumps the counter; with maxRetries 2, errors one and two
                        // leave it at 1 and 2 and retry, error three leaves it at 3 and fails in
                        // the check below, so the request runs at most three times.
                        return counter.getAndIncrement() < maxRetries + 1;
                    }
                }).flatMap(new Function<Throwable, ObservableSource<?>>() {
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        if (counter.get() > maxRetries) {
                            LogUtil.error(tag, "retry fail throwable " + throwable);
                            return Observable.error(throwable);
                        }

                        // An error returned from this function ends the retryWhen chain with that
                        // error, so the cases below are never retried.
                        if (ExceptionStatusCode.isRequestTimeout(throwable)) {
                            LogUtil.error(tag, "no retry Http408Error throwable " + throwable);
                            return Observable.error(throwable);
                        }

                        if (ExceptionStatusCode.isHttp205Error(throwable) || ExceptionStatusCode.isHttp203Error(throwable)) {
                            LogUtil.error(tag, "refreshTokenAndRetryObser 중복 로그인 로그 아웃 처리");
                            CommonUtil.signOutAll(NetworkAdapter.getInstance().getContext());
                            return Observable.error(throwable);
                        }

                        if (ExceptionStatusCode.isServiceUnavailable(throwable)) {
                            return Observable.error(throwable);
                        }

                        LogUtil.error(tag, "retry " + counter.get() + " throwable " + throwable);
                        // The timer's emission is what triggers the resubscription after the
                        // delay.
                        return Observable.timer(retryDelaySeconds, TimeUnit.SECONDS);
                    }
                });
            }
        });
    }

}
