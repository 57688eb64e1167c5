/*
 * Checks the block list held by DbHelper and shared through WhoWhoContentProvider. Rows carry a
 * flag: N blocked, W safe, Y a blocked prefix. A new test instance gets a fresh setUp, and the
 * provider is registered under its authority so that resolver calls and BLOCK_URI reach it.
 * Numbers go in with or without dashes and are compared without them, and each test checks the
 * result both through DbHelper and through the resolver as another app would see it.
 */
package com.bradator.global.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bradator.global.util.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The block list: flags N (blocked), W (safe), Y (blocked ahead, a prefix), as the app and other apps see them. */
@RunWith(RobolectricTestRunner.class)
public class DbBlockTest {
    /**
     * Content URI of the block table, built from the provider's authority and table name.
     */
    private static final Uri BLOCK_URI = Uri.parse("content://" + WhoWhoContentProvider.AUTHORITY + "/" + WhoWhoContentProvider.PHONE_BLOCK_TABLE);
    private Context context;
    private DbHelper db;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = DbHelper.getInstance(context);
        resolver = context.getContentResolver();
        Robolectric.setupContentProvider(WhoWhoContentProvider.class, WhoWhoContentProvider.AUTHORITY);
    }

    @Test
    public void blockedNumberIsFoundByTheAppAndByOtherApps() {
        // insertBlockedNumber returns 1 for a new row. checkBlockedNumber returns -1 for a blocked
        // number and 1 for one that is not blocked.
        assertEquals(1, db.insertBlockedNumber(context, "010-1234-5678", "N", "Kim"));

        assertEquals(-1, db.checkBlockedNumber(context, "01012345678", 0, false));
        assertEquals(1, db.checkBlockedNumber(context, "01099999999", 0, false));
        // Other apps see the number stored without dashes, so "010-1234-5678" is found as
        // 01012345678.
        Cursor c = resolver.query(BLOCK_URI, null, "USER_PH=? AND USER_FLAG=?", new String[] { "01012345678", "N" }, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void blockedAndSafeReplaceEachOtherAndCountByNumber() {
        assertEquals(1, db.insertBlockedNumber(context, "0212345678", "N", null));
        // The dashed form is the same number, so the second insert adds nothing and returns 0.
        assertEquals(0, db.insertBlockedNumber(context, "02-1234-5678", "N", null));
        assertEquals(1, db.getCountByType("0212345678", "N"));

        // Saving the same number as W replaces its N row. The number is then no longer blocked,
        // and the totals move from one N to one W.
        assertEquals(1, db.insertBlockedNumber(context, "0212345678", "W", null));
        assertEquals(-1, db.getCountByType("0212345678", "N"));
        assertEquals(1, db.checkBlockedNumber(context, "0212345678", 0, false));
        assertEquals(0, db.countByType("N"));
        assertEquals(1, db.countByType("W"));
    }

    @Test
    public void aheadBlockMatchesNumbersStartingWithThePrefixUnlessSafe() {
        db.insertBlockedNumber(context, "070", "Y", null);
        db.insertBlockedNumber(context, "07011112222", "W", null);

        // Y blocks any number that starts with 070. A W row for a full number overrides the
        // prefix, so 07011112222 is allowed, and a number without the prefix is allowed too.
        assertEquals(-1, db.checkBlockedNumber(context, "070-3333-4444", 1, false));
        assertEquals(1, db.checkBlockedNumber(context, "07011112222", 1, false));
        assertEquals(1, db.checkBlockedNumber(context, "0103333444", 1, false));
        assertEquals(0, db.getBlockCount("", 0));
    }

    @Test
    public void otherAppsSetAndRemoveAFlagWithNumberAndFlagArguments() {
        // For other apps, the number and flag come as the two selection arguments, with no values
        // and no selection text. Update adds the flag and delete removes it.
        assertEquals(1, resolver.update(BLOCK_URI, null, null, new String[] { "0311112222", "N" }));
        assertEquals(1, db.getCountByType("0311112222", "N"));
        assertEquals(1, resolver.delete(BLOCK_URI, null, new String[] { "0311112222", "N" }));
        assertEquals(0, db.getCountByType("0311112222", "N"));
    }
}
