/*
 * File and stream helpers: reading whole or bounded streams, copying an asset to a path, unzipping
 * with a check that each entry stays inside the target folder, detecting ZIP files by signature,
 * parsing extensions and creating parent directories. The readers that take a stream leave closing
 * it to the caller, while the file-based readers close what they open.
 */
package com.dorvira.alyac.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class IoUtils {

    /**
     * Closes the stream, reader or archive if there is one, and ignores an error while closing.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans back from the end and returns the text after the last dot. Reaching '/' first means
     * the dot belongs to a directory, so "/a.b/c" gives "" and "/x/y.tar.gz" gives "gz". A null
     * path, no dot, or a trailing dot gives "".
     */
    private static String getFileExtension(String filePath) {
        String externalName = "";

        if (filePath == null) {
            return externalName;
        }

        if (!filePath.contains(".")) {
            return externalName;
        } else {
            for (int i = filePath.length() - 1; i >= 0; i--) {
                char letter = filePath.charAt(i);
                if (letter == '.') {
                    break;
                }
                if (letter == '/') {
                    externalName = "";
                    break;
                }
                externalName = letter + externalName;
            }
        }
        return externalName;
    }

    private static void copyAssetToFile(Context context, String assetFileName, String destFileName) throws IOException {
        final int bufferSize = 1024;

        InputStream is = context.getAssets().open(assetFileName);
        BufferedInputStream bufferedInput = new BufferedInputStream(is);

        // Parent directories are rebuilt from "/", so destFileName is expected to be an absolute,
        // slash-separated path.
        createParentDirs(destFileName);

        FileOutputStream fos = new FileOutputStream(destFileName);
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(fos);

        byte[] data = new byte[bufferSize];
        int byteCount = 0;
        while ((byteCount = bufferedInput.read(data)) != -1) {
            bufferedOutput.write(data, 0, byteCount);
        }

        bufferedInput.close();
        bufferedOutput.close();
    }

    /**
     * Each entry's canonical path must be the base or lie under it; otherwise the method throws at
     * once, leaving earlier entries on disk. The source archive is deleted only after every entry
     * is written.
     */
    private static void unzipFile(String sourcePath, String destinationPath) throws IOException {
        FileInputStream fis = new FileInputStream(sourcePath);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

        FileOutputStream fileOut;
        BufferedOutputStream bufferedOut;
        ZipEntry entry;
        int byteCount;
        final int BUFFER_SIZE_4096 = 0x1000;
        final String SLASH = File.separator;
        byte[] buffer = new byte[BUFFER_SIZE_4096];

        // The prefix ends with a separator so that "/data/x2/f" is not taken as lying under
        // "/data/x". An entry "../y" under "/data/x" resolves to "/data/y" and is rejected.
        String basePath = new File(destinationPath + SLASH).getCanonicalPath();
        String basePrefix = basePath.endsWith(SLASH) ? basePath : basePath + SLASH;

        while ((entry = zis.getNextEntry()) != null) {
            String fileName = entry.getName();

            File file = new File(destinationPath + SLASH + fileName);

            String filePath = file.getCanonicalPath();
            if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
                zis.close();
                throw new IOException("Zip entry outside of destination folder: " + fileName);
            }

            if (entry.isDirectory()) {
                file.mkdirs();
            } else {
                // Parents are created here because an archive may list files without separate
                // directory entries.
                File parent = new File(file.getParent());
                parent.mkdirs();

                fileOut = new FileOutputStream(file);
                bufferedOut = new BufferedOutputStream(fileOut, BUFFER_SIZE_4096);

                while ((byteCount = zis.read(buffer, 0, BUFFER_SIZE_4096)) != -1) {
                    bufferedOut.write(buffer, 0, byteCount);
                }

                bufferedOut.flush();
                bufferedOut.close();
            }
        }
        zis.close();

        File file = new File(sourcePath);
        file.delete();
    }

    private static byte[] readFileBytes(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream bufferedInput = new BufferedInputStream(fis);

        try {
            return readAllBytes(bufferedInput);
        } finally {
            bufferedInput.close();
        }
    }

    /**
     * A limit of 0 means no limit. With limit 100, a 150-byte file gives an empty array and a
     * 99-byte file gives its 99 bytes; the size comes from available().
     */
    private static byte[] readFileBytesUnderLimit(File file, int limit) throws IOException {
        byte[] fileBytes;

        FileInputStream fis = new FileInputStream(file);
        try {
            if (limit != 0 && fis.available() >= limit)
                return new byte [0];
            fileBytes = new byte[fis.available()];
            fis.read(fileBytes);
        } finally {
            fis.close();
        }

        return fileBytes;
    }

    /**
     * Reads in 1 KB chunks until end of stream and does not close the input.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        final int READ_BUFFER_SIZE = 1024;

        byte[] buffer = new byte[READ_BUFFER_SIZE];

        ByteArrayOutputStream bufferedOutput = new ByteArrayOutputStream();

        int byteCount = 0;
        while ((byteCount = inputStream.read(buffer)) != -1) {
            bufferedOutput.write(buffer, 0, byteCount);
        }
        bufferedOutput.flush();

        byte fileBytes[] = bufferedOutput.toByteArray();
        bufferedOutput.close();

        return fileBytes;
    }

    /**
     * Checks the total only after each chunk, so the result can pass readLimit by up to one
     * 4096-byte buffer: limit 5000 can return 8192 bytes. A result longer than readLimit shows the
     * stream held more. Returns null on OutOfMemoryError, and the input stays open.
     */
    public static byte[] readBytesUpTo(InputStream inputStream, long readLimit) throws IOException {
        final int READ_BUFFER_SIZE = 4096;

        byte[] buffer = new byte[READ_BUFFER_SIZE];

        ByteArrayOutputStream bufferedOutput = new ByteArrayOutputStream();

        byte result[];
        long accumulatedByteCount = 0;

        try {
            int byteCount;
            while ((byteCount = inputStream.read(buffer)) != -1) {
                bufferedOutput.write(buffer, 0, byteCount);
                accumulatedByteCount += byteCount;
                if (accumulatedByteCount > readLimit)
                    break;
            }
            bufferedOutput.flush();

            result = bufferedOutput.toByteArray();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            result = null;
        } finally {
            bufferedOutput.close();
        }

        return result;
    }

    private static byte[] readFileBytesPathUnderLimit(String filePath, int limit) throws FileNotFoundException, IOException {
        return readFileBytesUnderLimit(new File(filePath), limit);
    }

    private static BufferedReader openBufferedReader(String filePath) throws FileNotFoundException {
        FileReader fr = new FileReader(filePath);
        BufferedReader br = new BufferedReader(fr);
        return br;
    }

    /**
     * Throws for an unreadable file. A directory or a file under 4 bytes gives false. Otherwise it
     * compares the first four bytes, read big-endian, with the ZIP local file header signature.
     */
    private static boolean isZipFile(File file) throws IOException {
        if (file.isDirectory()) {
            return false;
        }

        if (!file.canRead()) {
            throw new IOException("Cannot read file " + file.getAbsolutePath());
        }

        if (file.length() < 4) {
            return false;
        }

        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        int test = in.readInt();
        in.close();

        return test == 0x504b0304;
    }

    private static byte[] readFileBytesByPath(String path) throws IOException {
        BufferedInputStream bufferedInput = new BufferedInputStream(new FileInputStream(path));
        try {
            return readAllBytes(bufferedInput);
        } finally {
            bufferedInput.close();
        }
    }

    /**
     * Splits on "/" and treats the last segment as the file name, creating each missing directory
     * one level at a time. "/data/a/b.txt" creates "/data" and then "/data/a" (File collapses the
     * doubled leading slash). A relative path is built under "/".
     */
    private static void createParentDirs(String filePath) {
        String[] paths = filePath.split("/");
        String currentPath = "/";
        for (int pathNumber = 0; pathNumber < paths.length - 1; pathNumber++) {
            currentPath += paths[pathNumber] + "/";
            File directory = new File(currentPath);
            if (!directory.exists()) {
                directory.mkdir();
            }
        }
    }

    /**
     * File.length gives 0 for a missing file, the same as the fallback here.
     */
    private static long getFileLength(String filePath) {
        try {
            File file = new File(filePath);
            return file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
