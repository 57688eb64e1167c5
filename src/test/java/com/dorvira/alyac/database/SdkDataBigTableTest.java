/*
 * Checks AYBigTableDB table storage. Rows pushed inside a transaction come back in the order they
 * were pushed, with table indexes. A delete followed by a push in a later transaction replaces the
 * table's contents and leaves other tables untouched.
 */
package com.dorvira.alyac.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.dorvira.alyac.data.AYSmishingBlackItem;
import com.dorvira.alyac.data.AYSmishingRegularItem;
import com.dorvira.mobile.smishing.protobuf.SmishingProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkDataBigTableTest {

    @Test
    public void itemsPushedInATransactionAreReadBackInOrderAndReplacedOnUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        // Resetting the static singleton makes getInstance build a database for this test's
        // application instead of reusing one from an earlier test.
        AYBigTableDB.instance = null;
        AYBigTableDB db = AYBigTableDB.getInstance(app);
        AYBigTableTable regular = db.getTable(AYSmishingRegularItem.TableName);
        // The ...WithBeginTransaction methods are called between beginTransaction and
        // endTransaction on the database that owns the table.
        db.beginTransaction();
        regular.deleteAllWithBeginTransaction();
        regular.pushDataWithBeginTransaction(new AYSmishingRegularItem("a+"));
        regular.pushDataWithBeginTransaction(new AYSmishingRegularItem("b+"));
        db.endTransaction();

        // The convertor turns the table's raw rows into typed items, keeping the row order.
        List<AYSmishingRegularItem> items = new AYBigTableTable.convertor<AYSmishingRegularItem>().getData(regular.getData());
        assertEquals(2, items.size());
        assertEquals("a+", items.get(0).getRegular());
        assertEquals("b+", items.get(1).getRegular());
        // The second pushed row carries table index 2.
        assertEquals(2, items.get(1).getTableIdx());

        AYBigTableTable black = db.getTable(AYSmishingBlackItem.TableName);
        db.beginTransaction();
        black.deleteAllWithBeginTransaction();
        // Two transactions run on the black table, each deleting all rows first; a row count of 1
        // afterwards shows that the second delete removed the first entry.
        black.pushDataWithBeginTransaction(new AYSmishingBlackItem(SmishingProto.BlackType.EVENT_LINK, "old.example"));
        db.endTransaction();
        db.beginTransaction();
        black.deleteAllWithBeginTransaction();
        black.pushDataWithBeginTransaction(new AYSmishingBlackItem(SmishingProto.BlackType.INSTALL_LINK, "bad.example"));
        db.endTransaction();

        Cursor cursor = black.getCursor();
        // A new cursor sits before the first row, so moveToNext is needed before dispatchBaseData
        // can read the row's columns.
        cursor.moveToNext();
        AYSmishingBlackItem item = (AYSmishingBlackItem) black.dispatchBaseData(cursor);
        assertEquals(SmishingProto.BlackType.INSTALL_LINK, item.getType());
        assertEquals("bad.example", item.getData());
        assertEquals(1, cursor.getCount());
        cursor.close();
        // The regular table still has its two rows, so deleteAll acts only on the table it is
        // called on.
        assertEquals(2, regular.getData().size());
    }
}
