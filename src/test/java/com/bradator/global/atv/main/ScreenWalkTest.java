/*
 * Walks the first start on a 720 x 1480 px screen (360 x 740 dp at xhdpi, 2 px per dp) using touch
 * events rather than performClick, so layout faults surface as failures. touch draws the window,
 * runs sweep over the whole view tree to flag shown controls with ids that are 0 px or outside the
 * window, checks the target itself, then dispatches a down/up pair at its centre and drains the
 * main looper. The test reuses StartFlow's steps with touch as the press. On the main screen it
 * closes any notice dialog, then touches one control on each of the four tabs, checking search
 * focus, the dial pad digit and the block-settings start.
 */
package com.bradator.global.atv.main;

import static com.bradator.global.atv.main.StartFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.block.AtvBlock;
import com.bradator.global.fragment.account.AtvSNSConnect;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/**
 * A first start on a 360 x 740 dp phone, drawn as the phone does: each control on the way in is
 * touched where it shows (a touch event at its centre), so that one which is 0 px, off the screen or
 * covered by another view fails here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    /**
     * Touches the control at its centre, in its window, as a finger would on the frame drawn last
     * (drawing runs the pager's scroll); it must be there to touch.
     */
    private static void touch(View control) {
        // The root is the window's decor, whose coordinates match getLocationInWindow and the x
        // and y of the touch events.
        View root = control.getRootView();
        // Drawing into a throwaway bitmap runs the frame's pending scroll, so the positions read
        // next are those on the screen.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        List<String> faults = new ArrayList<>();
        // The sweep starts at the root with neither axis freed, so any faulty control in the
        // window fails the touch, not only the one being touched.
        sweep(root, false, false, faults);
        assertTrue("0 px or off the screen: " + faults, faults.isEmpty());
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The id's entry name labels the failure messages; a view without an id falls back to its
        // toString.
        String name = control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " not shown", control.isShown());
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        // Centre in window pixels: a 200 x 96 px control at (40, 1300) is touched at (140, 1348),
        // which must fall inside the root's width and height.
        int x = at[0] + control.getWidth() / 2, y = at[1] + control.getHeight() / 2;
        assertTrue(name + " off the screen at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        // Both events go to the root, not the control, so a view covering the control receives
        // them instead and the checks after the touch fail.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click on the up event, so idling runs the click and whatever it starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab page of the main screen's pager that holds the view. */
    private static View page(View view) {
        while (!(view.getParent() instanceof ViewPager)) view = (View) view.getParent();
        // Climbs parents until the view whose parent is the ViewPager, which is that tab's page.
        return view;
    }

    /**
     * Each control and text shown on the screen with an id that the code looks up takes room and lies
     * in the window, but where a pager or scroller around it moves it there.
     */
    private static void sweep(View view, boolean across, boolean down, List<String> faults) {
        // isShown is false if this view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) return;
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only clickable views and TextViews with text count; empty text and plain containers are
        // never flagged.
        boolean control = view.isClickable() || view instanceof TextView && ((TextView) view).length() > 0;
        // A zero size always counts. Off-window positions count only on an axis no enclosing pager
        // or scroller can move.
        if (view.getId() != View.NO_ID && control && (view.getWidth() == 0 || view.getHeight() == 0
                || !across && (at[0] >= root.getWidth() || at[0] + view.getWidth() <= 0)
                || !down && (at[1] >= root.getHeight() || at[1] + view.getHeight() <= 0))) {
            faults.add(view.getResources().getResourceEntryName(view.getId()) + " " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1]);
        }
        // The flags are set after the view itself is checked, so a pager is held to the window
        // while its pages are not; RecyclerView frees both axes.
        across |= view instanceof ViewPager || view instanceof HorizontalScrollView || view instanceof RecyclerView;
        down |= view instanceof ScrollView || view instanceof NestedScrollView || view instanceof AbsListView || view instanceof RecyclerView;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sweep(((ViewGroup) view).getChildAt(i), across, down, faults);
    }

    private static void touchTab(TabLayout tabs, int tab) {
        // The tab strip is the TabLayout's first child, and its child at the index is the tab view
        // to touch.
        touch(((ViewGroup) tabs.getChildAt(0)).getChildAt(tab));
        // One second lets the pager settle before the selected position is compared.
        idle(1000);
        assertEquals(tab, tabs.getSelectedTabPosition());
    }

    @Test
    public void firstStartIsWalkedByTouch() throws Exception {
        StandInServer server = serveNative();
        try {
            open(AtvIntro.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            // Opens the logo screen the intro started; the 2.5 s idle lets it start the tutorial.
            openNext();
            idle(2500);
            Activity tutorial = openNext();
            // Agreeing by touch must open the default-dialer screen, which proves btn_start can be
            // reached by a finger.
            assertTrue(agreeToTerms(tutorial, ScreenWalkTest::touch) instanceof AtvDefaultCallerSetting);
            answerPermissions(tutorial, true);
            Activity signIn = openNext();
            assertTrue(signIn instanceof AtvSNSConnect);
            signInWithLine(signIn, "Mina Park", "mina@example.com", ScreenWalkTest::touch);
            await("sign-in answered", signIn::isFinishing);

            Activity main = openNext();
            assertTrue(main instanceof AtvMain);
            idle(1000);
            Dialog notice = ShadowDialog.getLatestDialog();
            // A notice dialog may or may not be up once the main screen settles; if it is,
            // touching its positive button must close it.
            if (notice != null && notice.isShowing()) {
                touch(notice.findViewById(android.R.id.button1));
                assertFalse(notice.isShowing());
            }
            TabLayout tabs = main.findViewById(R.id.mTabLayout);
            // Tabs 0 and 1 both hold an etSearch field. Searching from the page of a control that
            // only one of them has picks the right field, where a lookup on the activity would
            // find only the first in the tree.
            for (int anchor : new int[] {R.id.btnSort, R.id.contacts_mainlist}) {
                touchTab(tabs, anchor == R.id.btnSort ? 0 : 1);
                View search = page(main.findViewById(anchor)).findViewById(R.id.etSearch);
                touch(search);
                assertTrue(search.hasFocus());
            }
            touchTab(tabs, 2);
            // pad5 on the dial tab must type exactly one digit into the number field.
            touch(main.findViewById(R.id.pad5));
            assertEquals("5", ((TextView) main.findViewById(R.id.etDialerNumber)).getText().toString());
            touchTab(tabs, 3);
            touch(main.findViewById(R.id.btBlockConfig));
            // nextStarted only reads the started intent, so the block screen is checked by class
            // name without being opened.
            assertEquals(AtvBlock.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            forgetServer();
            server.stop();
        }
    }
}
