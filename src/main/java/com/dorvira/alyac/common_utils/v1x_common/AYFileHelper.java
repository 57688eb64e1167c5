/*
 * Static helpers for bytes and zips. They read a whole stream or file into memory, read up to a
 * size cutoff, check a file's zip signature, and extract an archive into a directory and then
 * delete it.
 */
package com.dorvira.alyac.common_utils.v1x_common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AYFileHelper {
    static public byte[] readFile(File file) throws IOException {
        return read(new BufferedInputStream(new FileInputStream(file)));
    }

    /**
     * Copies in 1 KB chunks until the end of the stream. It does not close target.
     */
    static public byte[] read(InputStream target) throws IOException {
        int length;
        byte[] buf = new byte[1024];

        ByteArrayOutputStream bos= new ByteArrayOutputStream();

        while ((length = target.read(buf)) != -1) {
            bos.write(buf, 0, length);
        }
        bos.flush();
        byte[] result = bos.toByteArray();

        bos.close();

        return result;
    }

    /**
     * The cutoff is checked only after each write, so the result can pass sizeLimit by up to one
     * chunk. Example: with a limit of 5000 and full 4096-byte reads, it stops after 8192 bytes.
     */
    static public byte[] read(InputStream target, long sizeLimit) throws IOException {
        int length;
        long size = 0;
        byte[] buf = new byte[4096];

        ByteArrayOutputStream bos= new ByteArrayOutputStream();

        while ((length = target.read(buf)) != -1) {
            bos.write(buf, 0, length);
            size += length;

            if(size > sizeLimit) {
                break;
            }
        }
        bos.flush();
        byte[] result = bos.toByteArray();

        bos.close();

        return result;
    }

    /**
     * A directory is not a zip, an unreadable file throws, and a file under 4 bytes is not a zip.
     * Otherwise the first four bytes, read big-endian by readInt, are compared with the zip local
     * file header signature.
     */
    public static boolean isZipFile(File file) throws IOException {
        if (file.isDirectory() ) {
            return false;
        } else if (!file.canRead() ) {
            throw new IOException("Cannot read file " + file.getAbsolutePath() );
        }
        if (file.length() < 4 ) {
            return false;
        }
        DataInputStream in = new DataInputStream( new BufferedInputStream( new FileInputStream( file ) ) );
        int test = in.readInt();
        in.close();
        return test == 0x504b0304;
    }

    public static void unzip(String zipFileName, String outputDirectory) throws IOException {
        ZipEntry entry;
        String entryName;
        File outFile;
        // The canonical root ends with a separator, so a sibling such as /out2 cannot pass the
        // prefix check meant for /out.
        String outputRoot = new File(outputDirectory).getCanonicalPath() + File.separator;

        FileInputStream fis = new FileInputStream(zipFileName);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream((fis)));
        while((entry = zis.getNextEntry()) != null) {
            entryName = entry.getName();
            outFile = new File(outputDirectory + File.separator + entryName);

            // skip entries that would be extracted outside the output directory
            if (!outFile.getCanonicalPath().startsWith(outputRoot)) {
                continue;
            }

            if (entry.isDirectory()) {
                outFile.mkdirs();
                continue;
            } else {
                // Parent directories are created for file entries as well, because an archive may
                // list files without their directory entries.
                File parent = new File(outFile.getParent());
                parent.mkdirs();
            }

            byte[] extractedBuffer = new byte[4096];
            int byteRead;

            FileOutputStream fos = new FileOutputStream(outFile);
            BufferedOutputStream bufferFOS = new BufferedOutputStream(fos, 4096);

            while ((byteRead = zis.read(extractedBuffer, 0, 4096)) != -1) {
                bufferFOS.write(extractedBuffer, 0, byteRead);
            }
            bufferFOS.flush();
            bufferFOS.close();

        }
        zis.close();

        // The archive is deleted only after every entry has been processed. An IOException thrown
        // earlier leaves it in place.
        File archive = new File(zipFileName);
        archive.delete();
    }
}
