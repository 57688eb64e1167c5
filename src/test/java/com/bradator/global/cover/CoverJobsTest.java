/*
 * Checks that each cover listener turns system broadcasts into closed (true) and opened (false)
 * events. It covers a Samsung cover through CoverManager, an LG smart cover through the same
 * manager and an older LG QuickCover through LgCoverOld. The manufacturer or the QuickCover
 * settings are set before each manager is built, so its construction sees the right device. Events
 * reach the shared closed list through the listener, and send broadcasts an intent and then runs
 * the main looper so the receivers have fired before any assertion.
 */
package com.bradator.global.cover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bradator.global.util.CommonUtil;
import com.samsung.android.sdk.cover.ScoverManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/** The cover listeners hear a cover closed and opened, on a Samsung S View cover, an LG smart cover and an older LG QuickCover. */
@RunWith(RobolectricTestRunner.class)
public class CoverJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<Boolean> closed = new ArrayList<>();

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        // The broadcast receivers run on the main looper, so without idling the list would still
        // be empty when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void samsungCoverListenerHearsClosedThenOpened() throws Exception {
        ShadowBuild.setManufacturer("samsung");
        CoverManager manager = new CoverManager(context);
        manager.addCoverChangeListener(closed::add);

        // The extra says whether the cover is open, so false is recorded as closed (true) and true
        // as opened (false).
        send(new Intent(ScoverManager.ACTION_COVER_OPEN).putExtra(ScoverManager.EXTRA_COVER_OPEN, false));
        send(new Intent(ScoverManager.ACTION_COVER_OPEN).putExtra(ScoverManager.EXTRA_COVER_OPEN, true));

        assertEquals(List.of(true, false), closed);
        // After release, the receiver no longer hears broadcasts, so the third intent adds nothing
        // and the list keeps its two events.
        manager.release();
        send(new Intent(ScoverManager.ACTION_COVER_OPEN).putExtra(ScoverManager.EXTRA_COVER_OPEN, false));
        assertEquals(2, closed.size());
    }

    @Test
    public void lgSmartCoverListenerHearsClosedThenOpened() throws Exception {
        ShadowBuild.setManufacturer("LGE");
        CoverManager manager = new CoverManager(context);
        manager.addCoverChangeListener(closed::add);

        String action = "com.lge.android.intent.action.ACCESSORY_COVER_EVENT";
        // On LG, state 1 is reported as closed and state 0 as opened.
        send(new Intent(action).putExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 1));
        send(new Intent(action).putExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0));

        assertEquals(List.of(true, false), closed);
    }

    @Test
    public void lgQuickCoverListenerHearsClosedThenOpened() throws Exception {
        // Both settings are written before LgCoverOld is built so that it finds a QuickCover and
        // registers for the cover events.
        Settings.Global.putInt(context.getContentResolver(), CommonUtil.QUICK_VIEW_KEY, 1);
        Settings.Global.putInt(context.getContentResolver(), CommonUtil.COVER_TYPE_KEY, 4);
        LgCoverOld cover = new LgCoverOld(context);
        cover.addCoverChangeListener(closed::add);

        String action = "com.lge.android.intent.action.ACCESSORY_COVER_EVENT";
        send(new Intent(action).putExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 1));
        send(new Intent(action).putExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0));

        assertEquals(List.of(true, false), closed);
    }

    @Test
    public void lgQuickCoverListenerCanBeRemovedTwice() throws Exception {
        Settings.Global.putInt(context.getContentResolver(), CommonUtil.QUICK_VIEW_KEY, 1);
        Settings.Global.putInt(context.getContentResolver(), CommonUtil.COVER_TYPE_KEY, 4);
        LgCoverOld cover = new LgCoverOld(context);
        cover.addCoverChangeListener(closed::add);
        // Removing with null, even twice, does not throw and stops later events from reaching the
        // listener added above.
        cover.removeCoverChangeListener(null);
        cover.removeCoverChangeListener(null);

        send(new Intent("com.lge.android.intent.action.ACCESSORY_COVER_EVENT").putExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 1));
        assertEquals(0, closed.size());
    }
}
