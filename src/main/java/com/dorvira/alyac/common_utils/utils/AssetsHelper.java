/*
 * Reads, copies and checks files in the app's asset folder through the context's AssetManager.
 * Every method logs failures through DebugLog and reports them as null or false instead of
 * throwing.
 */
package com.dorvira.alyac.common_utils.utils;

import android.content.Context;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.annotation.Nullable;

/**
 * Fast asset acceess.
 */
public class AssetsHelper {

    /**
     * Read a byte array.
     */
    public static byte[] readByteArray(Context context, String filePath) {
        // Stays null when the asset cannot be opened or read, so callers must check for null.
        byte[] byteArray = null;

        try (InputStream inputStream = context.getAssets().open(filePath)) {
            byteArray = ByteStreams.toByteArray(inputStream);

        } catch (IOException e) {
            DebugLog.exception(e);
        }

        return byteArray;
    }

    /**
     * Copy asset bytes to file.
     *
     * @return if success true
     */
    public static boolean copy(Context context, String assetfilename, File destinationFile) {
        try (
            InputStream is = context.getAssets().open(assetfilename);
            OutputStream os = new FileOutputStream(destinationFile)
        ) {
            // The try-with-resources closes both streams; if the copy fails partway, the
            // destination may already hold part of the asset.
            ByteStreams.copy(is, os);

            return true;
        } catch (Exception e) {
            DebugLog.exception(e);
        }

        return false;
    }

    /**
     * Returns true if a file exists.
     *
     * @param context {@link Context}
     * @param filePath file in asset folder.
     * @return true if a file exists.
     */
    public static boolean isExists(Context context, String filePath) {
        // Existence is tested by opening the asset: a missing file throws, the exception is
        // logged, and the method returns false.
        try (
            InputStream inputStream = context.getAssets().open(filePath)
        ) {
            if(inputStream == null) {
                return false;
            }

            return true;
        } catch (IOException e) {
            DebugLog.exception(e);
        }

        return false;
    }

    /**
     * Returns string contains a character stream.
     *
     * @return string.
     */
    @Nullable
    public static String readString(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            if(is == null) {
                return null;
            }
            // No charset is given, so the platform default decodes the bytes.
            InputStreamReader inputReader = new InputStreamReader(is);

            int read = 0;
            char[] buffer = new char[1024];

            StringBuilder builder = new StringBuilder();
            // read returns -1 at end of stream; chunks of up to 1024 chars are appended as they
            // arrive.
            while((read = inputReader.read(buffer)) >= 0) {
                builder.append(buffer, 0, read);
            }
            is.close();

            // An empty asset gives null rather than an empty string.
            if(builder.length() > 0) {
                return builder.toString();
            }

        } catch (IOException e) {
            DebugLog.exception(e);
        }

        return null;
    }
}
