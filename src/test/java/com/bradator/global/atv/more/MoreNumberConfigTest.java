package com.bradator.global.atv.more;

import static com.bradator.global.atv.more.MoreFlow.*;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TabHost;

import com.bradator.global.R;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqShareAdd;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import stubs.server.StandInServer;

/** The registered-number screen (AtvNumberConfig): my shared info and my spam reports, from the server, and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MoreNumberConfigTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start("127.0.0.1", 0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        useServer(server);
        signIn("mina@example.com");
    }

    /**
     * Runs one server call and blocks until its callback ends by error or completion, so the next
     * step sees the server's state; anything passed to onNext is ignored.
     */
    private static void send(java.util.function.Consumer<ResultCallback<Object>> call) throws InterruptedException {
        boolean[] done = {false};
        call.accept(new ResultCallback<Object>() {
            public void onNext(int id, Object result) { }
            public void onError(int id, Throwable e) { done[0] = true; }
            public void onComplete(int id) { done[0] = true; }
        });
        await("server answered", () -> done[0]);
    }

    @Test
    public void mySharedInfoAndSpamReportsAreListedAndDeleted() throws Exception {
        ReqShareAdd share = new ReqShareAdd();
        share.userCountryNumber = 82;
        share.phoneNumber = "01055501234";
        share.shareInfo = "Pizza shop";
        // Both records are made before the screen opens, so its first load already includes them.
        send(cb -> new WhoApiManager().sendShareAdd(app(), share, cb));
        send(cb -> new WhoApiManager().addSpamReport(app(), "01055509876", "LOAN", cb));

        AtvNumberConfig atv = open(AtvNumberConfig.class, new Intent());
        View root = atv.getWindow().getDecorView();
        await("share listed", () -> findText(root, "Pizza shop") != null);
        TabHost tabs = atv.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        idle();
        // The number may be shown raw or formatted with dashes, so either text counts.
        await("spam report listed", () -> findText(root, "01055509876") != null || findText(root, "010-5550-9876") != null);

        // The test returns to the first tab before choosing the delete-all menu item and
        // confirming it, and the shared entry listed there must disappear.
        tabs.setCurrentTab(0);
        idle();
        atv.onOptionsItemSelected(new RoboMenuItem(R.id.delete_all));
        pressInDialog(AlertDialog.BUTTON_POSITIVE);
        await("share deleted", () -> findText(root, "Pizza shop") == null);
        // the server no longer has it
        Object[] left = {null};
        // The wrapper keeps onNext's result and forwards error and completion to send's callback,
        // which is what ends send's wait.
        send(cb -> new WhoApiManager().loadShareList(app(), new ResultCallback<Object>() {
            public void onNext(int id, Object result) { left[0] = result; }
            public void onError(int id, Throwable e) { cb.onError(id, e); }
            public void onComplete(int id) { cb.onComplete(id); }
        }));
        // The raw result is checked as text for "totalElements":0 and is also printed as the
        // failure message.
        assertTrue(String.valueOf(left[0]), String.valueOf(left[0]).contains("\"totalElements\":0"));
    }
}
