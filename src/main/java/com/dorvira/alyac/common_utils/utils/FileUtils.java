/*
 * Static file helpers for recursive size and delete, media scanner requests, copying from assets,
 * files and streams, canonical path comparison, extension parsing and shareable URIs.
 * copyAssetToFile and copyFile both move bytes through copyStream, which leaves closing to them,
 * and isSamePath compares results of getCannoicalPath.
 */
package com.dorvira.alyac.common_utils.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.dorvira.alyac.common_utils.debugger.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    /**
     * Must match the authority of the FileProvider declared in the manifest, or
     * FileProvider.getUriForFile throws IllegalArgumentException.
     */
    public static final String AUTHORITY = "com.dorvira.alyac.provider";

    /**
     * Sums file lengths recursively; an empty or unlistable directory, or a plain file, counts as
     * 0.
     */
    public static long getDirectorySize(File dir){

        File[] listFiles = dir.listFiles();
        long size = 0;

        if(listFiles == null || listFiles.length == 0) return 0;

        for(File file : listFiles){
            size += file.isDirectory() ? getDirectorySize(file) : file.length();
        }

        return size;
    }

    /**
     * Deletes children depth-first before the file itself, and the first failure returns false at
     * once, leaving the remaining entries in place. An unlistable directory goes straight to
     * deleting itself.
     */
    public static boolean delete(File file)
    {
        if (file.isDirectory()) {
            String[] children = file.list();

            if (children != null) {

                for (String child : children) {
                    boolean deleteResult = delete(new File(file, child));
                    if (!deleteResult) {
                        return false;
                    }
                }
            }
        }

        return file.delete();
    }

    public static boolean delete(String filePath)
    {
        return delete(new File(filePath));
    }

    /**
     * Hands the paths to the media scanner with no MIME types or callback; null or empty input is
     * ignored.
     */
    public static void requestScanFile(Context context, String[] filePaths)
    {
        if (context == null || filePaths == null || filePaths.length == 0)
        {
            return;
        }
        MediaScannerConnection.scanFile(context, filePaths, null, null);
    }

    public static void requestScanFile(Context context, String filePath)
    {
        if (context == null ||  filePath == null)
        {
            return;
        }
        String[] filePaths = { filePath };
        MediaScannerConnection.scanFile(context, filePaths, null, null);
    }

    /**
     * assets폴더 위치의 파일을 스트림 형태로 읽음
     *
     * @param context
     * @param path
     * @return 실패한 경우 null 리턴
     */
    public static InputStream openAssetsInputFile(Context context, String path)
    {
        try {
            return context.getAssets().open(path);
        } catch (Exception e) {
            DebugLog.d("exception", e.toString());
        }

        return null;
    }

    /**
     * assets 폴더 안의 파일을 지정한 파일로 복사합니다.
     *
     * @param sourceFile   복사할 파일
     * @param destFile 복사된 파일이 저장될 위치+이름
     * @return 성공하면 true, 실패하면 false
     */
    public static boolean copyAssetToFile(Context context, String sourceFile, File destFile) {

        // try-with-resources closes both streams; an existing destFile is overwritten, and any
        // failure returns false.
        try (InputStream is = context.getAssets().open(sourceFile);
             FileOutputStream fos = new FileOutputStream(destFile)) {
            copyStream(is, fos);

            return true;
        } catch (Exception e) {
            DebugLog.d("exception", e.toString());
        }
        return false;
    }

    public static boolean copyFile(File sourceFile, File destFile) {
        try {
            InputStream is = new FileInputStream(sourceFile);
            FileOutputStream fos = new FileOutputStream(destFile);
            copyStream(is, fos);

            is.close();
            fos.close();
        } catch (Exception e) {
            DebugLog.d("exception", e.toString());
            return false;
        }
        return true;
    }

    /**
     * Copies 4 KB at a time until read reports end of stream, then flushes; neither stream is
     * closed, so callers close both.
     */
    public static void copyStream(InputStream source, OutputStream dest)
            throws IOException {
        // 입력 스트림을 끝까지 읽어 출력 스트림에 복사
        byte[] buffer = new byte[4096];
        int readSize = 0;
        while ((readSize = source.read(buffer)) > 0) {
            dest.write(buffer, 0, readSize);
        }
        dest.flush();
    }

    /**
     * Compares canonical forms, so /a/./b and /a/b match; empty or null input gives false.
     */
    public static boolean isSamePath(String aPath, String bPath)
    {
        if (TextUtils.isEmpty(aPath) || TextUtils.isEmpty(bPath))
            return false;

        String aString = getCannoicalPath(aPath);
        String bString = getCannoicalPath(bPath);

        return aString.equals(bString);
    }

    /**
     * Resolves . and .. and symbolic links. On IOException the input is returned unchanged, and
     * null or empty input passes through.
     */
    public static String getCannoicalPath(String path)
    {
        if (TextUtils.isEmpty(path))
            return path;

        File file = new File(path);
        String ret;

        try
        {
            ret = file.getCanonicalPath();
        }
        catch (IOException i)
        {
            ret = path;
            DebugLog.d("error", i.toString());
        }

        return ret;
    }

    public static boolean exist(String path)
    {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Collects characters backwards from the end until it reaches a '.' (extension found) or a '/'
     * (the last segment has no dot). Example: dir/file.tar.gz gives gz, /a.b/c gives empty, and a
     * name ending in '.' gives empty.
     */
    public static String getExtention(String path) {
        if (path == null) {
            return "";
        }

        String extention = "";
        int pathStrLength = path.length();
        boolean isExist = false;
        if (path.contains(".")) {
            for (int index = pathStrLength - 1; index >= 0; index--) {
                char checkChar = path.charAt(index);
                if (checkChar == '.') {
                    isExist = true;
                    break;
                } else if (checkChar == '/') {
                    isExist = false;
                    break;
                }
                extention = checkChar + extention;
            }
        }

        if (!isExist) {
            return "";
        }

        return extention;
    }

    /**
     * Returns a content URI through FileProvider when AndroidVersion.isOverN is true, otherwise a
     * plain file URI.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (AndroidVersion.isOverN()) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

}
