/*
 * Robolectric tests of the update path against a CdnServer that serves a temporary folder; its URL
 * reaches the code through a system property. The kill-process DB tests publish an info line and a
 * per-revision data file. They run UpdateCleanMemoryDBTask through UpdateService or by calling
 * update directly, then check the bytes in the app's Update folder and the local top revision. The
 * EngineTask tests do the same for a server revision with encrypted JSON info. setUp must start
 * the server, trust its certificate and initialise AYCSourceWrapper before any task runs, and
 * tearDown undoes the server, the property and the service-map entry so no test sees another's
 * state.
 */
package com.dorvira.alyac.update.update_local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dorvira.alyac.common_utils.utils.AES256Cipher;
import com.dorvira.alyac.common_utils.utils.HashUtils;
import com.dorvira.alyac.common_utils.v1x_common.AYCSourceWrapper;
import com.dorvira.alyac.sdk.memory.UpdateCleanMemoryDBTask;
import com.dorvira.alyac.update.cdn.CDNUpdateUtils;
import com.dorvira.alyac.update.cdn.UpdateCDNFileTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.cdn.CdnServer;

@RunWith(RobolectricTestRunner.class)
public class SdkUpdateTest {
    /**
     * Key of the service map and action of every intent the tests build, so UpdateService and the
     * tasks see the same action.
     */
    private static final String ACTION = UpdateCleanMemoryDBTask.Companion.getACTION();
    /**
     * Served as the CDN data file; the tests hash it for the info line and compare the applied
     * file with it byte for byte.
     */
    private static final byte[] DB = "kill list v3".getBytes(StandardCharsets.UTF_8);

    /**
     * Root the CdnServer serves, so a path that publish writes under it is the same path on the
     * server.
     */
    @Rule public TemporaryFolder cdnFolder = new TemporaryFolder();

    private Application app;
    private CdnServer server;
    /**
     * Where an applied kill-process DB is expected: the files dir, then
     * Update/kill_process_db.dat.
     */
    private File updated;

    /** A server-revision task: JSON info (AES with the caller's data key) and the file by request key. */
    static class EngineTask extends UpdateFileTask {
        EngineTask(Context context) {
            super(context);
        }

        @Override
        public String getFileName() {
            // With the FILES destination this name puts the download at files
            // dir/Update/engine.db, where the server-revision test reads it.
            return "engine.db";
        }

        @Override
        public UpdateUtils.DestUpdateFolderType getDestUpdateFolderType() {
            return UpdateUtils.DestUpdateFolderType.FILES;
        }

        @Override
        public String getDataInfoRequest() {
            // The server-revision tests publish the info JSON and the data file at exactly these
            // two paths.
            return "engineInfo";
        }

        @Override
        public String getDataFileRequest() {
            return "engineFile";
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CdnServer.start(cdnFolder.getRoot(), 0);
        CdnServer.trustCertificate();
        // tearDown clears this property, so it never outlives the server that is stopped there.
        System.setProperty("dorvira.server.url", server.getUrl());
        AYCSourceWrapper.init(app, false);
        updated = new File(app.getFilesDir(), "Update/kill_process_db.dat");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dorvira.server.url");
        // Only updateServiceDownloadsAndAppliesNewCdnRevision registers a task; removing it keeps
        // that task out of later tests.
        UpdateService.removeUpdateServiceMap(ACTION);
    }

    /**
     * Writes content at a path relative to the served root, creating parent folders and replacing
     * any earlier file at that path.
     */
    private void publish(String path, byte[] content) throws Exception {
        File file = new File(cdnFolder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    /**
     * The info line is "revision,checksum": publishDb(3, "ab") writes "3,ab" to
     * memoryClean/kill_process_db.info and DB to memoryClean/3/kill_process_db.dat.
     */
    private void publishDb(long revision, String checksum) throws Exception {
        publish("memoryClean/kill_process_db.info", (revision + "," + checksum).getBytes(StandardCharsets.UTF_8));
        publish("memoryClean/" + revision + "/kill_process_db.dat", DB);
    }

    private void runUpdateService(Intent intent) {
        // create() runs the service's onCreate; calling onHandleIntent directly then does the
        // update synchronously on the test thread, so assertions can follow at once.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        service.onHandleIntent(intent.setAction(ACTION).putExtra(UpdateBaseTask.EXTRA_USE_MOBILE_DATA, true));
    }

    private long localRevision() {
        // A revision written under FILES at Update/kill_process_db.info counts here too:
        // requestBelowLocalRevisionIsAlreadyApplied reads 5 from it. -1 means no revision is
        // known.
        return CDNUpdateUtils.getTopRevision(app, CDNUpdateUtils.DestUpdateFolderType.DATABASE, "kill_process_db.dat");
    }

    @Test
    public void updateServiceDownloadsAndAppliesNewCdnRevision() throws Exception {
        File db = cdnFolder.newFile("db");
        Files.write(db.toPath(), DB);
        // The checksum is the SHA-256 of exactly the bytes publishDb serves, so the download
        // passes the check.
        publishDb(3, UpdateCDNFileTask.getSha256FromFile(db).toLowerCase());
        // runUpdateService only finds a task once one is mapped to ACTION.
        UpdateService.addUpdateServiceMap(ACTION, new UpdateCleanMemoryDBTask(app));

        runUpdateService(new Intent());
        assertArrayEquals(DB, Files.readAllBytes(updated.toPath()));
        assertEquals(3, localRevision());

        // the same revision again is not downloaded: its file is gone from the CDN, the local one stays
        new File(cdnFolder.getRoot(), "memoryClean/3/kill_process_db.dat").delete();
        // The data file is gone, so true here shows that an equal CDN revision ends the update
        // without a download.
        assertTrue(new UpdateCleanMemoryDBTask(app).update(new Intent(ACTION)));
        assertArrayEquals(DB, Files.readAllBytes(updated.toPath()));
    }

    @Test
    public void cdnFileWithWrongChecksumIsNotApplied() throws Exception {
        // A SHA-256 in hex has 64 characters, so "00" never matches DB and the file must be
        // refused.
        publishDb(4, "00");
        assertFalse(new UpdateCleanMemoryDBTask(app).update(new Intent(ACTION)));
        assertFalse(updated.exists());
        // -1 shows the refused revision 4 was not recorded either.
        assertEquals(-1, localRevision());
    }

    @Test
    public void cdnFileThatDoesNotDecryptWithTheDataKeyIsNotApplied() throws Exception {
        File db = cdnFolder.newFile("db");
        // The data file is ciphertext under "other-key", and the published checksum is taken from
        // those same bytes, so the checksum passes and only decryption with "data-key" can fail.
        Files.write(db.toPath(), AES256Cipher.encryptCBC("kill list v4", "other-key").getBytes(StandardCharsets.UTF_8));
        publish("memoryClean/kill_process_db.info", ("4," + UpdateCDNFileTask.getSha256FromFile(db).toLowerCase()).getBytes(StandardCharsets.UTF_8));
        publish("memoryClean/4/kill_process_db.dat", Files.readAllBytes(db.toPath()));

        assertFalse(new UpdateCleanMemoryDBTask(app).update(new Intent(ACTION).putExtra(UpdateBaseTask.EXTRA_DATA_KEY, "data-key")));
        assertFalse(updated.exists());
        assertEquals(-1, localRevision());
    }

    @Test
    public void requestBelowLocalRevisionIsAlreadyApplied() throws Exception {
        // Local revision 5 sits in the Update folder; the CDN offers 6 with checksum "00", which
        // would fail if it were fetched.
        CDNUpdateUtils.writeFileChecksum(app, CDNUpdateUtils.DestUpdateFolderType.FILES, "Update/kill_process_db.info", "5,ab");
        publishDb(6, "00");
        // Revision 4 is below the local 5, so update returns true without touching the CDN: no
        // file appears and the revision stays 5.
        assertTrue(new UpdateCleanMemoryDBTask(app).update(new Intent(ACTION).putExtra(UpdateBaseTask.EXTRA_REVISION, 4)));
        assertFalse(updated.exists());
        assertEquals(5, localRevision());
    }

    @Test
    public void cdnUpdateTypeFollowsTheNewestSource() {
        CDNUpdateUtils.DestUpdateFolderType dest = CDNUpdateUtils.DestUpdateFolderType.DATABASE;
        assertEquals(CDNUpdateUtils.UpdateType.NONE, CDNUpdateUtils.getUpdateType(app, dest, "a.info"));
        CDNUpdateUtils.writeFileChecksum(app, CDNUpdateUtils.DestUpdateFolderType.FILES, "Update/a.info", "7,x");
        CDNUpdateUtils.writeFileChecksum(app, dest, "a.info", "6,x");
        // Update folder at 7 against destination at 6: the newer copy is in the Update folder.
        assertEquals(CDNUpdateUtils.UpdateType.FROM_UPDATE_FOLDER, CDNUpdateUtils.getUpdateType(app, dest, "a.info"));
        CDNUpdateUtils.writeFileChecksum(app, dest, "a.info", "7,x");
        // Both are at 7, so nothing is newer and the type is NONE again.
        assertEquals(CDNUpdateUtils.UpdateType.NONE, CDNUpdateUtils.getUpdateType(app, dest, "a.info"));
    }

    @Test
    public void serverRevisionUpdateDecryptsInfoAndChecksFile() throws Exception {
        byte[] engine = "engine v5".getBytes(StandardCharsets.UTF_8);
        publish("engineFile", engine);
        // The encrypted "data" holds the request key and the MD5 of the file; rev and time stay in
        // clear in the outer JSON.
        String secret = new JSONObject().put("requestKey", "rk-5").put("checkSum", HashUtils.getMD5(engine)).toString();
        publish("engineInfo", new JSONObject().put("rev", 5).put("time", "now")
                .put("data", AES256Cipher.encryptCBC(secret, "data-key")).toString().getBytes(StandardCharsets.UTF_8));
        // The request key makes the task ask at all, as the last assertion shows, and the data key
        // decrypts "data".
        Intent intent = new Intent(ACTION).putExtra(UpdateBaseTask.EXTRA_REQUESTKEY, "rq").putExtra(UpdateBaseTask.EXTRA_DATA_KEY, "data-key");

        assertTrue(new EngineTask(app).update(intent));
        assertArrayEquals(engine, Files.readAllBytes(new File(app.getFilesDir(), "Update/engine.db").toPath()));
        // 5 comes from the outer rev field.
        assertEquals(5, UpdateUtils.getTopRevision(app, UpdateUtils.DestUpdateFolderType.FILES, "engine.db"));

        // revision 5 is now local: the same answer is an equal revision, nothing is fetched
        new File(cdnFolder.getRoot(), "engineFile").delete();
        assertTrue(new EngineTask(app).update(intent));
        // without a request key nothing is asked
        assertFalse(new EngineTask(app).update(new Intent(ACTION).putExtra(UpdateBaseTask.EXTRA_DATA_KEY, "data-key")));
    }

    @Test
    public void serverInfoWithWrongDataKeyIsRefused() throws Exception {
        publish("engineFile", new byte[] {1});
        // This info decrypts only with "other-key" while the intent gives "data-key", so update
        // must fail and record no revision.
        publish("engineInfo", new JSONObject().put("rev", 2)
                .put("data", AES256Cipher.encryptCBC("{}", "other-key")).toString().getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(ACTION).putExtra(UpdateBaseTask.EXTRA_REQUESTKEY, "rq").putExtra(UpdateBaseTask.EXTRA_DATA_KEY, "data-key");
        assertFalse(new EngineTask(app).update(intent));
        assertEquals(-1, UpdateUtils.getTopRevision(app, UpdateUtils.DestUpdateFolderType.FILES, "engine.db"));
    }
}
