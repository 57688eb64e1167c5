/*
 * Checks that memos and preferences survive a round trip. A memo is saved with a dashed number,
 * read back by digits, and then updated in place by its id. Preferences written to the main
 * SharedPreferences file are read through WhoWhoPreferenceContentProvider's helper, and edits made
 * through the helper land in that same file. A last check covers how the memo turns a 12-hour time
 * string into 24-hour form.
 */
package com.bradator.global.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradator.global.domain.Memo;
import com.bradator.global.util.DbHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbMemoPreferenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void memoSavedForANumberIsReadBackAndChanged() throws Exception {
        DbHelper db = DbHelper.getInstance(context);
        Memo memo = new Memo(context);
        memo.setUSER_PH("010-2222-3333");
        memo.setMEMO("call back");
        memo.setDATE(System.currentTimeMillis());
        // The number is saved with dashes but found by its digits only, 01022223333.
        long id = db.insertOrUpdateMemo(memo);

        assertEquals("call back", db.getMemo("01022223333").getString("MEMO"));
        // With _ID set to the returned id, the same call updates that row instead of adding one,
        // so it returns the same id and the list holds one memo.
        memo.set_ID((int) id);
        memo.setMEMO("done");
        assertEquals(id, db.insertOrUpdateMemo(memo));
        List<Memo> memos = db.getMemos(context, "01022223333");
        assertEquals(1, memos.size());
        assertEquals("done", memos.get(0).getMEMO());
    }

    @Test
    public void preferenceWrittenInTheMainProcessIsReadThroughTheProvider() {
        // The helper reaches the preferences through this provider, so it must be registered
        // before getHelper is used.
        Robolectric.setupContentProvider(WhoWhoPreferenceContentProvider.class, WhoWhoPreferenceContentProvider.AUTHORITY);
        context.getSharedPreferences("com.bradator.global", 0).edit().putString("SPU_K_THEME", "BAS").putInt("SPU_K_LEVEL", 3).commit();

        WhoWhoPreferenceContentProvider.PreferenceHelper helper = WhoWhoPreferenceContentProvider.getHelper(context);
        assertEquals("BAS", helper.getString("SPU_K_THEME", null));
        assertEquals(3, helper.getInt("SPU_K_LEVEL", 0));
        // A key that was never written returns the given default, here 7.
        assertEquals(7, helper.getInt("SPU_K_MISSING", 7));

        helper.edit().putBoolean("SPU_K_FLAG", true).commit();
        // commit through the helper writes to the same "com.bradator.global" preferences the app
        // reads directly.
        assertTrue(context.getSharedPreferences("com.bradator.global", 0).getBoolean("SPU_K_FLAG", false));
    }

    @Test
    public void memoTimeAtTwelveAmIsMidnight() throws Exception {
        // 12 AM is hour 0 in 24-hour time, so "12:30 AM" becomes "00:30", not "12:30".
        Memo memo = new Memo(context, new JSONObject().put("DATES", "2024/03/15 12:30 AM"));
        assertEquals("2024/03/15 00:30", memo.getDATES());
    }
}
