/*
 * Robolectric tests check that user whitelist changes survive a reload in both the database-backed
 * and the file-backed managers. They also check that saving the cleaned-package record twice for
 * one package leaves a single updated row. Each test first initialises DBFlow on the Robolectric
 * application. A reload is simulated by building a fresh manager and calling load.
 */
package com.dorvira.alyac.engine.cleaner.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorvira.alyac.engine.cleaner.process.db_orm.CleanPackageInfoModel;
import com.dorvira.alyac.engine.cleaner.process.whitelist.DBUserWhiteListManager;
import com.dorvira.alyac.engine.cleaner.process.whitelist.FileUserWhiteListManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkDataWhiteListTest {
    private Application app;

    /**
     * DBFlow must be initialised before any manager or model touches the database.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FlowManager.init(app);
    }

    @Test
    public void whiteListChangesAreKeptInTheDatabase() {
        DBUserWhiteListManager manager = new DBUserWhiteListManager(app);
        manager.load();
        // Putting com.chat twice keeps one entry with the later decision, 2, and removing com.game
        // leaves that one package.
        manager.put("com.chat", 1);
        manager.put("com.game", 1);
        manager.put("com.chat", 2);
        manager.remove("com.game");

        // save is never called, so the database manager must write each put and remove as it
        // happens.
        DBUserWhiteListManager reloaded = new DBUserWhiteListManager(app);
        assertTrue(reloaded.load());
        assertEquals(1, reloaded.getWhiteListMap().size());
        assertEquals(2, reloaded.getDecision("com.chat"));
        assertFalse(reloaded.contains("com.game"));
    }

    @Test
    public void clearedWhiteListStaysEmptyAfterReload() {
        FileUserWhiteListManager file = new FileUserWhiteListManager(app);
        file.put("com.chat", 1);
        file.save();
        // Clearing and then saving must overwrite the saved entry, so the reload finds an empty
        // map.
        file.clear();
        file.save();
        FileUserWhiteListManager fileReloaded = new FileUserWhiteListManager(app);
        fileReloaded.load();
        assertTrue(fileReloaded.getWhiteListMap().isEmpty());

        DBUserWhiteListManager db = new DBUserWhiteListManager(app);
        db.load();
        db.put("com.chat", 1);
        // This clear follows a put that the database manager has already written, so the stored
        // row must be deleted too.
        db.clear();
        db.save();
        DBUserWhiteListManager dbReloaded = new DBUserWhiteListManager(app);
        dbReloaded.load();
        assertTrue(dbReloaded.getWhiteListMap().isEmpty());
    }

    @Test
    public void cleanedPackageIsOneRowUpdatedOnEachSave() throws Exception {
        new DBUserWhiteListManager(app); // registers the process cleaner's database, as ProcessCleaner does
        CleanPackageInfoModel first = new CleanPackageInfoModel("com.game");
        first.save();
        // The 5 ms pause gives the second save a later clearTime, which tells the two saves apart.
        Thread.sleep(5);
        CleanPackageInfoModel second = new CleanPackageInfoModel("com.game");
        second.save();

        List<CleanPackageInfoModel> rows = SQLite.select().from(CleanPackageInfoModel.class).queryList();
        assertEquals(1, rows.size());
        // The single row holds the second clearTime, so the second save updated the existing row
        // instead of adding a new one.
        assertEquals(second.clearTime, rows.get(0).clearTime);
    }
}
