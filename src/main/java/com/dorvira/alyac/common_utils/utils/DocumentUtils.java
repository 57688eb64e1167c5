/*
 * Translates absolute file paths on mounted storage into Storage Access Framework document URIs
 * under persisted tree grants. getVolumeInfo caches mounted volumes in sVolumeList and
 * refreshDocumentList caches grants in sDocumentVolumeList; getDocumentUri matches a path against
 * both to build the URI that delete uses. The static lists are filled lazily when empty and
 * emptied by resetVolumeInfo, which checkPersistedUriPermissions and
 * releasePersistableUriPermissions call so that lookups see the current grants.
 */
package com.dorvira.alyac.common_utils.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.helpers.ObjectHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("InlinedApi")
public class DocumentUtils {
    /**
     * Replaces the uuid of the primary emulated volume so that it can equal the uuid part of that
     * volume's tree document ids.
     */
    private static final String VOLUME_UUID_PRIMARY = "primary";
    public static ArrayList<VolumeInfo> sVolumeList = new ArrayList<>();
    public static ArrayList<VolumeInfo> sDocumentVolumeList = new ArrayList<>();

    /**
     * One storage entry. In sVolumeList, absPath is the mount path and documentUri stays null. In
     * sDocumentVolumeList, documentUri is the granted tree and absPath is the part of its id after
     * ':'.
     */
    public static class VolumeInfo {
        public String uuid;
        public String userLabel;
        public String absPath;
        public Uri documentUri;
    }

    /**
     * Appends one entry per mounted or read-only mounted volume without clearing the list first,
     * so a second call adds duplicates unless resetVolumeInfo runs in between.
     */
    public static void getVolumeInfo(Context context) {
        if (context == null) return;

        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm == null) return;

        // StorageVolume methods are hidden, so they are called via reflection
        ObjectHelper elementHelper = new ObjectHelper(sm);
        Object[] volumeList = (Object[]) elementHelper.getMethod("getVolumeList");
        for (int i = 0; i < volumeList.length; ++i) {
            ObjectHelper volumeHelper = new ObjectHelper(volumeList[i]);
            Object state = volumeHelper.getMethod("getState");
            boolean stateMounted = "mounted".equals(state);
            boolean stateMountedRO = "mounted_ro".equals(state);
            if (stateMounted || stateMountedRO) {
                boolean isPrimary = (boolean) volumeHelper.getMethod("isPrimary");
                boolean isEmulated = (boolean) volumeHelper.getMethod("isEmulated");
                File pathFile = (File) volumeHelper.getMethod("getPathFile");
                String uuid = (String) volumeHelper.getMethod("getUuid");
                if (isPrimary && isEmulated) {
                    uuid = VOLUME_UUID_PRIMARY;
                }
                String userLabel = (String) volumeHelper.getMethod("getUserLabel");

                VolumeInfo vi = new VolumeInfo();
                vi.absPath = pathFile.getAbsolutePath();
                vi.uuid = uuid;
                vi.userLabel = userLabel;
                sVolumeList.add(vi);
            }
        }
    }

    public static void refreshDocumentList(ContentResolver contentResolver) {
        if (contentResolver == null) return;

        sDocumentVolumeList.clear();

        List<UriPermission> uriPermissionList = contentResolver.getPersistedUriPermissions();
        for (int i = 0; i < uriPermissionList.size(); ++i) {
            VolumeInfo volumeInfo = new VolumeInfo();

            volumeInfo.documentUri = uriPermissionList.get(i).getUri();

            String documentId = DocumentsContract.getTreeDocumentId(volumeInfo.documentUri);
            // ABCD-1234:DCIM gives uuid ABCD-1234 and absPath DCIM, while ABCD-1234: gives an
            // empty absPath, which is a whole-volume grant; ids with no ':' or with a leading one
            // are dropped.
            int sepratorPos = documentId.indexOf(':');
            if (sepratorPos > 0) {
                volumeInfo.uuid = documentId.substring(0, sepratorPos);
                volumeInfo.absPath = documentId.substring(sepratorPos + 1);
                sDocumentVolumeList.add(volumeInfo);
            }
        }
    }

    /**
     * Returns the first volume whose mount path equals the path, ignoring case, or is a prefix of
     * it followed by '/', so /storage/emulated/01 does not match /storage/emulated/0; a trailing
     * slash is dropped first.
     */
    private static VolumeInfo getVolumeInfoFromPath(Context context, String path) {
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        if (sVolumeList.size() == 0) {
            getVolumeInfo(context);
        }

        for (int i = 0; i < sVolumeList.size(); ++i) {
            VolumeInfo vi = sVolumeList.get(i);
            if (path.equalsIgnoreCase(vi.absPath) || path.startsWith(vi.absPath + "/")) {
                return vi;
            }
        }

        return null;
    }

    /**
     * Rebuilds both caches, then reports whether some persisted grant covers absPath.
     */
    public static boolean checkPersistedUriPermissions(Context context, String absPath) {
        resetVolumeInfo();
        Uri documentUri = getDocumentUri(context, absPath);
        return documentUri != null;
    }

    /**
     * Returns null when no mounted volume holds absPath or no grant covers it. Example: with
     * volume /storage/ABCD-1234 and a grant with id ABCD-1234:DCIM, the path
     * /storage/ABCD-1234/DCIM/a.jpg gives subpath DCIM/a.jpg, which starts with DCIM/, so document
     * id ABCD-1234:DCIM/a.jpg is built on that tree.
     */
    public static Uri getDocumentUri(Context context, String absPath) {
        VolumeInfo targetVolumepInfo = getVolumeInfoFromPath(context, absPath);
        if (targetVolumepInfo == null) return null;

        if (sDocumentVolumeList.isEmpty()) {
            refreshDocumentList(context.getContentResolver());
        }

        if (absPath.length() < targetVolumepInfo.absPath.length()) return null;

        String subpath = "";
        if (absPath.length() > targetVolumepInfo.absPath.length()) {
            // The +1 skips the '/' after the mount path; the mount path itself leaves an empty
            // subpath.
            subpath = absPath.substring(targetVolumepInfo.absPath.length() + 1);
        }

        int findVolumeEmulationIndex = -1;

        for (int i = 0; i < sDocumentVolumeList.size(); ++i) {
            VolumeInfo vi = sDocumentVolumeList.get(i);
            // A grant on another uuid is skipped and its index kept, with later ones overwriting
            // it so the last one wins. The exception is a target that has no uuid and is the
            // second card root; then the grant is tested like a same-uuid grant.
            if (!vi.uuid.equalsIgnoreCase(targetVolumepInfo.uuid)) {

                String secondCardPath = getSecondCardPath(context);
                // a second card without uuid is matched against the document volume below
                if (!TextUtils.isEmpty(targetVolumepInfo.uuid) || !targetVolumepInfo.absPath.equalsIgnoreCase(secondCardPath)) {
                    findVolumeEmulationIndex = i;
                    continue;
                }
            }

            // An empty relative path is a whole-volume grant, so it covers any subpath.
            if (TextUtils.isEmpty(vi.absPath)) {
                return DocumentsContract.buildDocumentUriUsingTree(vi.documentUri, vi.uuid + ":" + subpath);
            }
            if (subpath.startsWith(vi.absPath + "/") || subpath.equalsIgnoreCase(vi.absPath)) {
                return DocumentsContract.buildDocumentUriUsingTree(vi.documentUri, vi.uuid + ":" + subpath);
            }
        }

        // 일치하지 않은 마지막 볼륨으로 재시도
        if (findVolumeEmulationIndex >= 0 && TextUtils.isEmpty(targetVolumepInfo.uuid)) {
            // This retry runs only for a target without a uuid; it uses the last skipped grant
            // with the same two tests.
            VolumeInfo vi = sDocumentVolumeList.get(findVolumeEmulationIndex);
            if (TextUtils.isEmpty(vi.absPath)) {
                return DocumentsContract.buildDocumentUriUsingTree(vi.documentUri, vi.uuid + ":" + subpath);
            }
            if (subpath.startsWith(vi.absPath + "/") || subpath.equalsIgnoreCase(vi.absPath)) {
                return DocumentsContract.buildDocumentUriUsingTree(vi.documentUri, vi.uuid + ":" + subpath);
            }
        }

        return null;
    }

    /**
     * Returns false when no grant covers the path or the provider throws FileNotFoundException;
     * otherwise returns the provider's own result.
     */
    public static boolean delete(Context context, String path) {
        Uri docUri = DocumentUtils.getDocumentUri(context, path);
        if (docUri == null) {
            return false;
        }

        ContentResolver resolver = context.getContentResolver();
        try {
            return DocumentsContract.deleteDocument(resolver, docUri);
        } catch (FileNotFoundException e) {
            DebugLog.exception(e);
        }

        return false;
    }

    /**
     * Persists read and write access, then reloads the document list so getDocumentUri sees the
     * grant at once; skipped when checkUseStorageAccessFramework is false.
     */
    public static void takePersistableUriPermission(Context context, Uri documentUri) {
        if (checkUseStorageAccessFramework()) {
            context.getContentResolver().takePersistableUriPermission(documentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            refreshDocumentList(context.getContentResolver());
        }
    }

    // 등록된 권한들을 해제
    public static void releasePersistableUriPermissions(Context context) {
        ContentResolver resolver =context.getContentResolver();
        List<UriPermission> list = resolver.getPersistedUriPermissions();
        for (UriPermission permission : list) {
            resolver.releasePersistableUriPermission(permission.getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // 볼륨 목록을 초기화 시켜줌
        resetVolumeInfo();
    }

    public static boolean checkUseStorageAccessFramework() {
        return AndroidVersion.isOverLollipop();
    }

    public static void resetVolumeInfo(){
        sVolumeList.clear();
        sDocumentVolumeList.clear();
    }

    /**
     * Cuts the second app-specific external files directory at /android/data/, matched ignoring
     * case, so /storage/ABCD-1234/Android/data/pkg/files gives /storage/ABCD-1234. Returns null
     * below API 19, with fewer than two directories, with a null second entry, or when that
     * segment is absent.
     */
    public static String getSecondCardPath(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            File dirs[] = context.getExternalFilesDirs(null);
            // device has no second external directory
            if ((dirs == null) || (dirs.length < 2)) {
                return null;
            } else {
                // get 2nd external directory
                File mExternalRootDir = dirs[1];
                if (mExternalRootDir == null) {
                    return null;
                } else {
                    String path = mExternalRootDir.getAbsolutePath();

                    // strip the app-specific part to get the card root
                    String packageName = "/android/data/";
                    int index = path.toLowerCase(Locale.ENGLISH).indexOf(packageName);
                    if (index != -1) {
                        return path.substring(0, index);
                    }
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * A null path throws NullPointerException in the comparison, which is caught and reported as
     * false.
     */
    public static boolean isExternalPath(Context context, String path) {
        try {
            String prefix = getSecondCardPath(context);
            if (path.equalsIgnoreCase(prefix) || path.startsWith(prefix + "/")) {
                return true;
            }
        } catch (NullPointerException nullPointer) {
            return false;
        }
        return false;
    }
}
