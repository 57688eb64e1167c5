/*
 * Manages versioned data files that ship in the app's assets and can be replaced by newer copies
 * downloaded into files/Update. Each data file has a companion info file holding
 * "revision,checksum", and revisions are read from the assets, the destination folder (databases
 * or files) and the Update folder, with -1 meaning missing or unreadable. getUpdateType compares
 * those revisions to choose between installing from assets with updateAssertFile or from the
 * Update folder with updateUpdateFolderFile. Installing from assets writes the asset's info file,
 * so later comparisons see the installed revision.
 */
package com.dorvira.alyac.update.cdn;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.FileUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CDNUpdateUtils {
    /**
     * Subfolder of the app files directory where downloaded replacements wait until installed.
     */
    public static final String UPDATE_FOLDER_NAME = "Update";
    public static final String INFO_POSTFIX_NAME = ".info";

    public enum UpdateType {
        NONE, FROM_ASSETS, FROM_UPDATE_FOLDER
    }

    public enum DestUpdateFolderType {
        DATABASE, FILES
    }

    private static final String TAG = "qa_update";

    /**
     * The databases directory is found as the parent of a placeholder database path; only the
     * parent is used and the placeholder is not created. mkdir makes a single missing level.
     */
    private static File getFolder(Context context, DestUpdateFolderType type) {
        File dir = null;
        if (type == DestUpdateFolderType.DATABASE) {
            dir = context.getDatabasePath("dumy");
            if (dir != null) {
                dir = dir.getParentFile();
            }
        } else if (type == DestUpdateFolderType.FILES) {
            dir = context.getFilesDir();
        }
        if (dir != null && !dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Separators in the name become nested folders, created level by level: "word/split/x.info"
     * under files creates files/word/split and returns x.info there, uncreated.
     */
    private static File getChecksumFile(Context context, DestUpdateFolderType type, String assetsInfoName) {
        if (context == null || TextUtils.isEmpty(assetsInfoName)) {
            return null;
        }

        File dir = getFolder(context,type);
        if (dir == null) {
            return null;
        }

        if (assetsInfoName.split(File.separator).length > 1) {
            String[] paths = assetsInfoName.split(File.separator);
            for (int i = 0; i < paths.length - 1; i++) {
                dir = new File(dir, paths[i]);
                if (!dir.exists()) {
                    dir.mkdir();
                }
            }
            return new File(dir, paths[paths.length - 1]);
        }
        return new File(dir, assetsInfoName);
    }

    /**
     * Unlike getChecksumFile, creates no subfolders, so a name with separators works only if those
     * folders already exist.
     */
    private static File getRevisionFile(Context context, DestUpdateFolderType type, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }

        File dir = getFolder(context,type);
        if (dir == null) {
            return null;
        }
        return new File(dir, fileName);
    }

    /**
     * Reads once into a buffer sized by available(), the byte count the stream estimates it can
     * give without blocking. The text must split into exactly two comma fields: "42,ab12" yields
     * (42, "ab12"), while "42" or "42,a,b" yields (-1, ""). Nothing is trimmed, and a non-numeric
     * first field throws NumberFormatException to the caller.
     */
    public static Pair<Long, String> parseInfoFile(InputStream is) throws IOException, NumberFormatException {
        byte[] buffer =new byte[is.available()];
        is.read(buffer);
        String str = new String(buffer);

        Long revision = -1L;
        String checksum = "";

        final String[] wrapperInfo = str.split(",");
        if (wrapperInfo != null && wrapperInfo.length == 2) {
            revision = Long.parseLong(wrapperInfo[0]);
            checksum = wrapperInfo[1];
        }
        return Pair.create(revision, checksum);

    }

    /**
     * Falls back to (-1, "") when the file is absent or cannot be parsed, so callers never get
     * null.
     */
    public static Pair<Long, String> readInfoFile(Context context, DestUpdateFolderType type, String fileName) {
        File infoFile = getRevisionFile(context, type, fileName);
        Long revision = -1L;
        String checksum = "";
        if (infoFile != null && infoFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(infoFile);
                Pair<Long, String> info = parseInfoFile(fis);
                fis.close();
                return info;
            } catch (NumberFormatException | IOException e) {
                DebugLog.d(TAG, e.toString());
            }
        }
        return Pair.create(revision, checksum);
    }

    /**
     * Same (-1, "") fallback as readInfoFile for a missing or malformed asset.
     */
    public static Pair<Long,String> readAssetsInfo(Context context, String assetsInfoName) {
        Long revision = -1L;
        String checksum = "";
        try {
            InputStream is = context.getAssets().open(assetsInfoName);
            Pair<Long, String> info = parseInfoFile(is);
            if (is != null) {
                is.close();
            }
            return info;
        } catch (IOException | NumberFormatException e) {
            DebugLog.d(TAG, e.toString());
        }
        return Pair.create(revision, checksum);
    }

    /**
     * Replaces any existing file with content written as-is, at a path whose folders are created
     * first. writeBytes keeps only the low byte of each char, so content should be ASCII.
     */
    public static boolean writeFileChecksum(Context context, DestUpdateFolderType type, String wordSplitpathInfoName, String content) {
        File fileLock = getChecksumFile(context, type, wordSplitpathInfoName);
        if (fileLock == null) {
            return false;
        }
        if (fileLock.exists()) {
            fileLock.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(fileLock);
            DataOutputStream dos = new DataOutputStream(fos);
            dos.writeBytes(content);
            dos.close();
            dos.close();
        } catch (Exception e) {
            DebugLog.d(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * Keeps the text before the first dot: "virus.db" becomes "virus.info", "a.b.c" becomes
     * "a.info", and "data" becomes "data.info".
     */
    public static String getRevisionFileName(String assetsFileName) {
        return assetsFileName.split("\\.")[0] + INFO_POSTFIX_NAME;

    }

    /**
     * Highest of the asset, destination and Update folder revisions, each -1 when missing, so the
     * result is -1 when none exists; assets 3, destination 5, update -1 gives 5.
     */
    public static long getTopRevision(Context context, DestUpdateFolderType type, String assetsFileName) {
        // get assets revision
        Pair<Long, String> assetsInfo = readAssetsInfo(context, getRevisionFileName(assetsFileName));
        // get files revision
        Pair<Long, String> folderInfo = readInfoFile(context, type, getRevisionFileName(assetsFileName));
        //get update folder revision
        Pair<Long, String> updateInfo = readInfoFile(context, DestUpdateFolderType.FILES, UPDATE_FOLDER_NAME + File.separator + getRevisionFileName(assetsFileName));

        if (assetsInfo == null || folderInfo == null || updateInfo == null) {
            return 0;
        }
        return Math.max(Math.max((long)assetsInfo.first,(long)folderInfo.first), (long)updateInfo.first);
    }


    /**
     * The name is used directly as the info file name, with no getRevisionFileName conversion.
     */
    public static UpdateType getUpdateType(Context context, DestUpdateFolderType type, String assetsFileName) {
        UpdateType updateType = UpdateType.NONE;
        // get files revision
        Pair<Long, String> folderInfo = readInfoFile(context, type, assetsFileName);
        //get update folder revision
        Pair<Long, String> updateInfo = readInfoFile(context, DestUpdateFolderType.FILES, UPDATE_FOLDER_NAME + File.separator + assetsFileName);
        // get assets revision
        Pair<Long, String> assetsInfo = readAssetsInfo(context, assetsFileName);
        if (assetsInfo == null || folderInfo == null || updateInfo == null) {
            return updateType;
        }

        // With assets a, update u and installed f: a=u=-1 gives NONE; a known f of at least
        // max(a,u) gives NONE; otherwise u > a gives FROM_UPDATE_FOLDER, else FROM_ASSETS. For
        // example, a=3, u=5, f=4 gives FROM_UPDATE_FOLDER, and a=5, u=5, f=-1 gives FROM_ASSETS.
        long max = Math.max((long)assetsInfo.first, (long)updateInfo.first);
        updateType= UpdateType.FROM_ASSETS;
        if (max == -1) {
            return UpdateType.NONE;
        } else if ((long)folderInfo.first > -1 && (long)folderInfo.first >= max) {
            return UpdateType.NONE;
        } else if ((long)assetsInfo.first < (long)updateInfo.first) {
            updateType =  UpdateType.FROM_UPDATE_FOLDER;
        }
        return updateType;
    }

    /**
     * Looks only at the info in the files folder: when none is recorded, the bundled asset is
     * opened; otherwise the revisions decide below. A failure opening the installed copy returns
     * null.
     */
    public static InputStream openLatestFileInputStream(Context context, String assetsFileName, String infoFileName) {
        Pair<Long, String> infoFolderInfo = readInfoFile(context, DestUpdateFolderType.FILES, infoFileName);
        if (infoFolderInfo == null) {
            return null;
        } else if ((long)infoFolderInfo.first == -1) {
            return FileUtils.openAssetsInputFile(context, assetsFileName);
        }
        // get assets revision
        Pair<Long, String> assetsInfo = readAssetsInfo(context, infoFileName);
        // A tie favours the installed copy: installed 4 against assets 4 opens the file from the
        // files directory.
        if ((long)infoFolderInfo.first < (long)assetsInfo.first) {
            return FileUtils.openAssetsInputFile(context, assetsFileName);
        } else {
            try {
                return context.openFileInput(assetsFileName);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Copies the asset into the destination folder, then records the asset's revision with
     * writeInfoFile only if that revision is known; a missing asset info returns false even though
     * the data file was copied.
     */
    public static boolean updateAssertFile(Context context, DestUpdateFolderType type, String assetsFileName, String infoFileName) {
        if (context == null || TextUtils.isEmpty(assetsFileName)) {
            return false;
        }
        File dir = getFolder(context, type);
        if (dir == null) {
            return false;
        } else if (!dir.exists()) {
            dir.mkdir();
        }

        File destFile = new File(dir, assetsFileName);
        boolean result = FileUtils.copyAssetToFile(context, assetsFileName, destFile);
        if (!result) {
            return false;
        }

        Pair<Long,String> assetsInfo = readAssetsInfo(context, infoFileName);
        if ((long)assetsInfo.first > -1) {
            return writeInfoFile(context, type, infoFileName, assetsInfo);
        }
        return false;
    }

    /**
     * Rewrites the info file as "revision,checksum", the form parseInfoFile reads back: (7, "ab")
     * becomes "7,ab".
     */
    public static boolean writeInfoFile(Context context, DestUpdateFolderType type, String assetsInfoName, Pair<Long,String> content) {
        File infoFile = getRevisionFile(context, type, assetsInfoName);
        if (infoFile == null) {
            return false;
        }
        if (infoFile.exists()) {
            infoFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(infoFile);
            DataOutputStream dos = new DataOutputStream(fos);
            dos.writeBytes(content.first +"," + content.second);
            dos.close();
        } catch (Exception e) {
            DebugLog.d(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * Moves a downloaded pair of files from files/Update into the destination folder. Existing
     * destination copies are first renamed to .temp backups; if either move fails, each
     * destination with a backup is restored from it, and on success the backups are deleted.
     */
    public static boolean updateUpdateFolderFile(Context context, DestUpdateFolderType type,
                                                 String cipherFileName, String jetFileName) {
        File cipherUpdateFile = null;
        File jetUpdateFile = null;
        File cipherTempFile = null;
        File jetTempFile = null;

        if (context == null || TextUtils.isEmpty(cipherFileName) ) {
            return false;
        }

        // cipherFile holds the destination folder here and becomes the destination file at the
        // reassignment below.
        File cipherFile = getFolder(context, type);
        if (cipherFile == null) {
            return false;
        }

        File fileDir = context.getFilesDir();
        if (fileDir == null || !fileDir.exists()) {
            return false;
        }

        // Both files must already be in the Update folder; nothing is moved if either is missing.
        File updateFolder = new File(fileDir, UPDATE_FOLDER_NAME);
        if (!updateFolder.exists()) {
            return false;
        }

        cipherUpdateFile = new File(updateFolder, cipherFileName);
        if (!cipherUpdateFile.exists()) {
            return false;
        }

        jetUpdateFile = new File(updateFolder, jetFileName);
        if (!jetUpdateFile.exists()) {
            return false;
        }

        cipherFile = new File(cipherFile, cipherFileName);
        if (cipherFile.exists()) {
            // The backup sits beside the original, so restoring it is a rename within the same
            // directory.
            cipherTempFile = new File(cipherFile.getParentFile(), cipherFileName + ".temp");
            boolean success = cipherFile.renameTo(cipherTempFile);
            if (!success) {
                return false;
            }
        }

        File jetFile = new File(cipherFile.getParentFile(),jetFileName);
        if (jetFile.exists()) {
            jetTempFile = new File(cipherFile.getParentFile(),jetFileName + ".temp");
            boolean success = jetFile.renameTo(jetTempFile);
            if (!success) {
                // A failed second backup undoes the first, leaving the destination as it was.
                if (cipherTempFile != null) {
                    //noinspection ResultOfMethodCallIgnored
                    cipherTempFile.renameTo(cipherFile);
                }
                return false;
            }
        }
        // from update folder to destination folder
        boolean success = cipherUpdateFile.renameTo(cipherFile);
        // The jet move runs only after the cipher move succeeds, so success covers both.
        if (success) {
            success = jetUpdateFile.renameTo(jetFile);
        }

        // replace fail or success roll back.
        if (cipherTempFile != null) {
            if (success) {
                //noinspection ResultOfMethodCallIgnored
                cipherTempFile.delete();
            } else {
                // If only the jet move failed, the new cipher file is already in place; it is
                // removed so the backup can take its name.
                if (cipherFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    cipherFile.delete();
                }
                //noinspection ResultOfMethodCallIgnored
                cipherTempFile.renameTo(cipherFile);
            }
        }
        if (jetTempFile != null) {
            if (success) {
                //noinspection ResultOfMethodCallIgnored
                jetTempFile.delete();
            } else {
                if (jetFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    jetFile.delete();
                }
                //noinspection ResultOfMethodCallIgnored
                jetTempFile.renameTo(jetFile);
            }
        }
        // True only when both moves succeeded.
        return success;
    }
}
