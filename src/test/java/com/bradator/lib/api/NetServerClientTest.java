/*
 * Drives the app's API managers end to end against StandInServer, started once per class on a free
 * loopback port. setUp points the client at that server and resets NetworkAdapter's singleton by
 * reflection, so each test starts with no access or refresh token; signIn then stores both.
 * Managers answer through ResultCallback, and Result collects the answer while its await pumps the
 * main looper until an error or completion. The later tests pin how ExceptionStatusCode maps HTTP
 * failures and how many times withTokenRetry and withRetry run a failing request.
 */
package com.bradator.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AuthenticatorException;
import android.content.Context;
import android.os.Looper;

import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.GsonUtil;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.common.ExceptionStatusCode;
import com.bradator.lib.model.ReqNumberInfo;
import com.bradator.lib.model.ReqQna;
import com.bradator.lib.model.ReqShareAdd;
import com.bradator.lib.model.ReqToken;
import com.bradator.lib.model.ResBase;
import com.bradator.lib.model.ResQna;
import com.bradator.lib.model.ResToken;
import com.bradator.lib.net2.NetworkAdapter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.HttpException;
import retrofit2.Response;
import stubs.server.StandInServer;

/**
 * The server client's jobs, through the managers as the app calls them, against the stand-in
 * server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class NetServerClientTest {
    /**
     * Shared by all tests and never cleared between them, so each test uses its own numbers and
     * accounts to keep counts apart.
     */
    private static StandInServer server;
    private Context context;

    /** Collects what a manager hands its ResultCallback. */
    static class Result implements ResultCallback<Object> {
        Object value;
        Throwable error;
        boolean done;

        /**
         * onNext only records the value; done is set by onComplete or onError, after which the
         * value is read.
         */
        public void onNext(int id, Object result) { value = result; }
        public void onError(int id, Throwable e) { error = e; done = true; }
        public void onComplete(int id) { done = true; }

        /**
         * Waits up to ten seconds, idling the main looper so posted callbacks run, and fails the
         * test if no completion or error came.
         */
        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl reports the address actually bound.
        server = StandInServer.start("127.0.0.1", 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        System.setProperty("bradator.api.url", server.baseUrl());
        // Clearing the static instance forces getInstance to build a new adapter, so nothing from
        // an earlier test's adapter carries over.
        Field instance = NetworkAdapter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NetworkAdapter.getInstance().setContextHolder(() -> context);
        // Both tokens are cleared; tokenRetryLimits relies on starting with no refresh token.
        NetworkAdapter.getInstance().setToken(null);
        NetworkAdapter.getInstance().storeToken(null);
        AppSettings.getInstance().setCountry(context, "82");
        AppSettings.getInstance().setCountryNumber(context, 82);
    }

    private ResToken signIn(String account) throws Exception {
        ReqToken req = new ReqToken(context);
        req.account = account;
        req.accountToken = "sns-token-of-" + account;
        req.accountType = "google";
        req.email = account;
        req.countryNumber = 82;
        Result r = new Result();
        new TokenManager().saveToken(context, req, r);
        r.await();
        // The error goes into the assert message, so a failed sign-in shows its cause.
        assertTrue(String.valueOf(r.error), r.value instanceof ResToken);
        return (ResToken) r.value;
    }

    private RowNumberInfo search(String number) throws Exception {
        Result r = new Result();
        new NumberInfoRequestManager().fetchNumberInfo(context, 41, new ReqNumberInfo(context, number), r);
        r.await();
        assertTrue(String.valueOf(r.error), r.value instanceof RowNumberInfo);
        return (RowNumberInfo) r.value;
    }

    private void reportSpam(String number) throws Exception {
        Result r = new Result();
        new WhoApiManager().addSpamReport(context, number, "LOAN", r);
        assertEquals(null, r.await().error);
    }

    @Test
    public void signInIssuesTokensAndA401RefreshesAndRetries() throws Exception {
        ResToken token = signIn("refresh@example.com");
        // The access token goes to getToken and the refresh token to getStoredToken.
        assertEquals(token.access_token, NetworkAdapter.getInstance().getToken());
        assertEquals(token.refresh_token, NetworkAdapter.getInstance().getStoredToken());

        // The next call gets 401; the manager refreshes and retries, so the caller sees success
        // and both stored tokens are replaced.
        server.expireAccessTokens();
        Result r = new Result();
        new WhoApiManager().loadQnaList(context, 0, 10, r);
        r.await();

        assertEquals(null, r.error);
        assertTrue(r.value instanceof List);
        assertNotNull(NetworkAdapter.getInstance().getToken());
        assertNotEquals(token.access_token, NetworkAdapter.getInstance().getToken());
        assertNotEquals(token.refresh_token, NetworkAdapter.getInstance().getStoredToken());
    }

    @Test
    public void searchCountsTwoSpamReportsAndOneShare() throws Exception {
        String number = "01055501234";
        signIn("first@example.com");
        reportSpam(number);
        // Signing in again makes later requests come from the second account, so mySpam below is
        // that account's own LOAN report while the total counts both.
        signIn("second@example.com");
        reportSpam(number);
        ReqShareAdd share = new ReqShareAdd();
        share.userCountryNumber = 82;
        share.phoneNumber = number;
        share.shareInfo = "Pizza shop";
        Result r = new Result();
        new WhoApiManager().sendShareAdd(context, share, r);
        assertEquals(null, r.await().error);

        RowNumberInfo info = search(number);

        assertEquals(2, info.spamTotalCount);
        assertEquals("LOAN", info.mySpam.spamType);
        assertEquals(1, info.shareInfoGroupDetailList.size());
        assertEquals("Pizza shop", info.shareInfoGroupDetailList.get(0).shareInfo);
        assertEquals(1, info.shareInfoGroupDetailList.get(0).shareInfoCount);
    }

    @Test
    public void aDeletedReportIsNoLongerCounted() throws Exception {
        String number = "01055505678";
        signIn("third@example.com");
        reportSpam(number);
        signIn("fourth@example.com");
        reportSpam(number);
        Result r = new Result();
        // Sent under the fourth account, so only its report goes: the total drops from 2 to 1 and
        // mySpam becomes null.
        new WhoApiManager().removeSpamNumber(context, number, r);
        assertEquals(null, r.await().error);

        RowNumberInfo info = search(number);

        assertEquals(1, info.spamTotalCount);
        assertEquals(null, info.mySpam);
    }

    @Test
    public void aQuestionIsSentAndListed() throws Exception {
        signIn("asker@example.com");
        ReqQna qna = new ReqQna(context);
        qna.contents = "Why is this number marked?";
        qna.qnaType = "GNR";
        Result sent = new Result();
        new WhoApiManager().sendQna(context, qna, sent);
        // A sent question is answered with Boolean.TRUE.
        assertEquals(Boolean.TRUE, sent.await().value);

        Result listed = new Result();
        new WhoApiManager().loadQnaList(context, 0, 10, listed);
        List<ResQna> list = (List<ResQna>) listed.await().value;

        assertEquals(1, list.size());
        assertEquals("Why is this number marked?", list.get(0).contents);
        assertEquals("GNR", list.get(0).qnaType);
    }

    @Test
    public void a503CarriesTheEmergencyMessageToTheCaller() throws Exception {
        signIn("maintenance@example.com");
        // The finally block clears the emergency so later tests are not answered with 503.
        server.setEmergency("Server maintenance", "2026-12-15T06:00:00+09:00");
        try {
            Result r = new Result();
            new WhoApiManager().loadQnaList(context, 0, 10, r);
            Throwable e = r.await().error;

            assertTrue(ExceptionStatusCode.isHttp503Error(e));
            // The emergency fields travel in the JSON error body of the 503, parsed here as
            // ResBase.
            ResBase body = (ResBase) GsonUtil.fromJsonString(((HttpException) e).response().errorBody().string(), ResBase.class);
            assertTrue(body.emergency);
            assertEquals("Server maintenance", body.emergencyMessage);
            assertEquals("2026-12-15T06:00:00+09:00", body.emergencyEndZonedDateTime);
        } finally {
            server.setEmergency(null, null);
        }
    }

    private static HttpException http(int code) {
        // An HttpException carrying the given status and a "{}" JSON body.
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), "{}")));
    }

    @Test
    public void exceptionStatusCodeRules() {
        assertTrue(ExceptionStatusCode.isUnauthorized(http(401)));
        assertFalse(ExceptionStatusCode.isUnauthorized(http(403)));
        assertTrue(ExceptionStatusCode.isProxyAuthRequired(http(407)) && ExceptionStatusCode.isProxyAuthenticationRequired(http(407)));
        assertTrue(ExceptionStatusCode.isRequestError1(http(400)) && ExceptionStatusCode.isRequestError15(http(414)));
        assertTrue(ExceptionStatusCode.isServerError1(http(500)) && ExceptionStatusCode.isServerError5(http(504)));
        assertTrue(ExceptionStatusCode.isHttp503Error(http(503)) && ExceptionStatusCode.isServiceUnavailable(http(503)));
        Throwable moved = new ExceptionStatusCode.Http203ErrorException("HTTP_NOT_AUTHORITATIVE");
        // The 203 exception counts as a duplicate sign-in but not as a 205 error, while the 205
        // exception is also a duplicate sign-in.
        assertTrue(ExceptionStatusCode.isHttp203Error(moved) && ExceptionStatusCode.isDuplicateSignInError(moved));
        assertFalse(ExceptionStatusCode.isHttp205Error(moved));
        assertTrue(ExceptionStatusCode.isDuplicateSignInError(new ExceptionStatusCode.Http205ErrorException("HTTP_RESET")));
        assertTrue(ExceptionStatusCode.isTokenError(new AuthenticatorException()));
        // A status in the message alone is not a bad request.
        assertFalse(ExceptionStatusCode.isBadRequest(new RuntimeException("400")));
    }

    /** A request that fails with the given status each time it runs, counting its runs. */
    private static Observable<Object> failing(int code, AtomicInteger runs) {
        // defer runs the lambda on every subscription, so each retry increments runs before
        // failing again.
        return Observable.defer(() -> {
            runs.incrementAndGet();
            return Observable.error(http(code));
        });
    }

    @Test
    public void tokenRetryLimits() throws Exception {
        WhoApiManager manager = new WhoApiManager();
        AtomicInteger runs = new AtomicInteger();

        // Without a refresh token nothing is sent.
        manager.withTokenRetry(failing(401, runs)).test().assertError(AuthenticatorException.class);
        manager.withRetry(failing(500, runs), 2).test().assertError(AuthenticatorException.class);
        assertEquals(0, runs.get());

        // A second 401 after one refresh reaches the caller instead of refreshing again.
        ResToken token = signIn("limits@example.com");
        TestObserver<Object> refreshed = manager.withTokenRetry(failing(401, runs)).test();
        refreshed.awaitDone(10, TimeUnit.SECONDS).assertError(HttpException.class);
        // Two runs: the first request, then one retry after a refresh; the second 401 is passed to
        // the caller.
        assertEquals(2, runs.get());
        assertNotEquals(token.access_token, NetworkAdapter.getInstance().getToken());

        // Other failures run at most three times; 503 and 408 once.
        runs.set(0);
        manager.withRetry(failing(500, runs), 2).test().awaitDone(10, TimeUnit.SECONDS).assertError(HttpException.class);
        // Three runs for 500 with 2 retries: the first attempt plus two more.
        assertEquals(3, runs.get());
        runs.set(0);
        manager.withRetry(failing(503, runs), 2).test().awaitDone(10, TimeUnit.SECONDS).assertError(HttpException.class);
        manager.withRetry(failing(408, runs), 2).test().awaitDone(10, TimeUnit.SECONDS).assertError(HttpException.class);
        // 503 and 408 are not retried, so the two calls together run twice.
        assertEquals(2, runs.get());
    }
}
