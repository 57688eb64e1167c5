/*
 * Classifies the Throwable a request ends with. Every status test funnels into the private is
 * method, which matches the two local exceptions by type and a retrofit2.HttpException by its
 * code. As a result, the named, numbered and ordinal tests are interchangeable spellings of the
 * same comparisons. The last three tests look at local causes instead of a status: a missing
 * token, an interrupted wait and an OkHttp cancel. No test throws, and null or an unrelated
 * Throwable makes each one return false.
 */
package com.bradator.lib.common;

import android.accounts.AuthenticatorException;

import java.io.IOException;
import java.io.InterruptedIOException;

import retrofit2.HttpException;

/**
 * Tests on a request's Throwable: the HTTP status of a retrofit2.HttpException, the 203 and 205
 * answers that NetworkAdapter turns into exceptions (a sign-in on another device), and the local
 * failures (no token, a canceled request).
 */
public class ExceptionStatusCode {

    /** Thrown by NetworkAdapter on a 203 answer. */
    public static class Http203ErrorException extends IOException {
        /**
         * Carries only a message; the 203 status is implied by the type, which is what is checks
         * first.
         */
        public Http203ErrorException(String message) {
            super(message);
        }
    }

    /** Thrown by NetworkAdapter on a 205 answer. */
    public static class Http205ErrorException extends IOException {
        /**
         * As with the 203 type, the class alone stands for status 205; no code is ever read from
         * it.
         */
        public Http205ErrorException(String message) {
            super(message);
        }
    }

    /**
     * Shared test behind every status check, so changing how a status is recognized means changing
     * only this method.
     */
    private static boolean is(Throwable e, int code) {
        // A match on type decides the answer outright: is(new Http203ErrorException(msg), 205)
        // returns false here instead of falling through to the HttpException test.
        if (e instanceof Http203ErrorException) return code == 203;
        if (e instanceof Http205ErrorException) return code == 205;
        // Only an HttpException is asked for its code; any other Throwable, and null, yields false
        // because instanceof fails first.
        return e instanceof HttpException && ((HttpException) e).code() == code;
    }

    /**
     * True both for the exception NetworkAdapter throws and for an HttpException carrying 203,
     * since is accepts either.
     */
    public static boolean isHttp203Error(Throwable e) { return is(e, 203); }
    public static boolean isHttp205Error(Throwable e) { return is(e, 205); }
    /** The account signed in on another device: 203 for an old session, 205 for a new sign-in. */
    public static boolean isDuplicateSignInError(Throwable e) { return isHttp203Error(e) || isHttp205Error(e); }

    /**
     * Named checks for common 4xx and 5xx statuses, each a one-line call to is with a literal
     * code; isNotFound(e) is true exactly when e is an HttpException whose code() is 404.
     */
    public static boolean isBadRequest(Throwable e) { return is(e, 400); }
    public static boolean isUnauthorized(Throwable e) { return is(e, 401); }
    public static boolean isPaymentRequired(Throwable e) { return is(e, 402); }
    public static boolean isForbidden(Throwable e) { return is(e, 403); }
    public static boolean isNotFound(Throwable e) { return is(e, 404); }
    public static boolean isMethodNotAllowed(Throwable e) { return is(e, 405); }
    public static boolean isNotAcceptable(Throwable e) { return is(e, 406); }
    public static boolean isProxyAuthRequired(Throwable e) { return is(e, 407); }
    /**
     * Longer name for the 407 test; it delegates to isProxyAuthRequired, so the two always agree.
     */
    public static boolean isProxyAuthenticationRequired(Throwable e) { return isProxyAuthRequired(e); }
    public static boolean isRequestTimeout(Throwable e) { return is(e, 408); }
    public static boolean isConflict(Throwable e) { return is(e, 409); }
    public static boolean isGone(Throwable e) { return is(e, 410); }
    public static boolean isLengthRequired(Throwable e) { return is(e, 411); }
    public static boolean isPreconditionFailed(Throwable e) { return is(e, 412); }
    public static boolean isPayloadTooLarge(Throwable e) { return is(e, 413); }
    public static boolean isUriTooLong(Throwable e) { return is(e, 414); }
    /**
     * 415 exists only in this named form; the isHttpNNN and isRequestErrorN sets below stop at
     * 414.
     */
    public static boolean isUnsupportedMediaType(Throwable e) { return is(e, 415); }
    public static boolean isInternalServerError(Throwable e) { return is(e, 500); }
    public static boolean isNotImplemented(Throwable e) { return is(e, 501); }
    public static boolean isBadGateway(Throwable e) { return is(e, 502); }
    public static boolean isServiceUnavailable(Throwable e) { return is(e, 503); }
    public static boolean isGatewayTimeout(Throwable e) { return is(e, 504); }
    public static boolean isHttpVersionNotSupported(Throwable e) { return is(e, 505); }

    /**
     * Same comparisons as the named checks, spelled by number; isHttp404Error(e) and isNotFound(e)
     * give the same answer for any e.
     */
    public static boolean isHttp400Error(Throwable e) { return is(e, 400); }
    public static boolean isHttp401Error(Throwable e) { return is(e, 401); }
    public static boolean isHttp402Error(Throwable e) { return is(e, 402); }
    public static boolean isHttp403Error(Throwable e) { return is(e, 403); }
    public static boolean isHttp404Error(Throwable e) { return is(e, 404); }
    public static boolean isHttp405Error(Throwable e) { return is(e, 405); }
    public static boolean isHttp406Error(Throwable e) { return is(e, 406); }
    public static boolean isHttp407Error(Throwable e) { return is(e, 407); }
    public static boolean isHttp408Error(Throwable e) { return is(e, 408); }
    public static boolean isHttp409Error(Throwable e) { return is(e, 409); }
    public static boolean isHttp410Error(Throwable e) { return is(e, 410); }
    public static boolean isHttp411Error(Throwable e) { return is(e, 411); }
    public static boolean isHttp412Error(Throwable e) { return is(e, 412); }
    public static boolean isHttp413Error(Throwable e) { return is(e, 413); }
    public static boolean isHttp414Error(Throwable e) { return is(e, 414); }
    public static boolean isHttp500Error(Throwable e) { return is(e, 500); }
    public static boolean isHttp501Error(Throwable e) { return is(e, 501); }
    public static boolean isHttp502Error(Throwable e) { return is(e, 502); }
    /**
     * Routes through isServiceUnavailable instead of calling is directly, but the result is still
     * is(e, 503).
     */
    public static boolean isHttp503Error(Throwable e) { return isServiceUnavailable(e); }
    public static boolean isHttp504Error(Throwable e) { return is(e, 504); }
    public static boolean isHttp505Error(Throwable e) { return is(e, 505); }

    /** isRequestErrorN is the N-th client error status, 400 for N = 1 up to 414 for N = 15. */
    public static boolean isRequestError1(Throwable e) { return is(e, 400); }
    /**
     * The index runs in step with the status, N mapping to 399 + N: isRequestError5 checks 404 and
     * isRequestError15 checks 414.
     */
    public static boolean isRequestError2(Throwable e) { return is(e, 401); }
    public static boolean isRequestError3(Throwable e) { return is(e, 402); }
    public static boolean isRequestError4(Throwable e) { return is(e, 403); }
    public static boolean isRequestError5(Throwable e) { return is(e, 404); }
    public static boolean isRequestError6(Throwable e) { return is(e, 405); }
    public static boolean isRequestError7(Throwable e) { return is(e, 406); }
    public static boolean isRequestError8(Throwable e) { return is(e, 407); }
    public static boolean isRequestError9(Throwable e) { return is(e, 408); }
    public static boolean isRequestError10(Throwable e) { return is(e, 409); }
    public static boolean isRequestError11(Throwable e) { return is(e, 410); }
    public static boolean isRequestError12(Throwable e) { return is(e, 411); }
    public static boolean isRequestError13(Throwable e) { return is(e, 412); }
    public static boolean isRequestError14(Throwable e) { return is(e, 413); }
    public static boolean isRequestError15(Throwable e) { return is(e, 414); }

    /** isServerErrorN is the N-th server error status, 500 for N = 1 up to 504 for N = 5. */
    public static boolean isServerError1(Throwable e) { return is(e, 500); }
    /**
     * Same offset scheme for server errors, N mapping to 499 + N: isServerError4 checks 503, and
     * no ordinal form covers 505.
     */
    public static boolean isServerError2(Throwable e) { return is(e, 501); }
    public static boolean isServerError3(Throwable e) { return is(e, 502); }
    public static boolean isServerError4(Throwable e) { return is(e, 503); }
    public static boolean isServerError5(Throwable e) { return is(e, 504); }

    /** No token to send: ApiBaseManager fails with AuthenticatorException before any request. */
    public static boolean isTokenError(Throwable e) { return e instanceof AuthenticatorException; }

    /** The waiting thread was interrupted, as when the screen is left while a request runs. */
    public static boolean isCanceledByBackKey(Throwable e) {
        // SocketTimeoutException extends InterruptedIOException, so it is excluded explicitly;
        // otherwise a read or connect timeout would count as a cancel. InterruptedException and
        // any other InterruptedIOException do count.
        return e instanceof InterruptedException || (e instanceof InterruptedIOException && !(e instanceof java.net.SocketTimeoutException));
    }

    /** OkHttp's answer for a call canceled before it completed. */
    public static boolean isRequestCanceled(Throwable e) {
        // Matches the exact, case-sensitive message. Because equals is called on the literal, an
        // IOException with a null or different message gives false.
        return e instanceof IOException && "Canceled".equals(e.getMessage());
    }
}
