/*
 * Checks and decrypts downloaded files: it computes a SHA-256 hex digest of a file, decrypts a
 * file in place, and decrypts an in-memory buffer. The constructor builds one AESEncryptor from a
 * key that NativeKey supplies for the context, and both decrypt methods share it.
 */
package com.dorvira.alyac.common_utils.v1x_common;

import android.content.Context;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.NativeKey;
import com.dorvira.alyac.common_utils.v1x_common.encryptor.AESEncryptor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

import javax.crypto.Cipher;

public class AYCdnFileHelper {

    private AESEncryptor mAESEncryptor;

    public AYCdnFileHelper(Context context) {
        String key = NativeKey.getAYCdnFileHelperKey(context);
        mAESEncryptor = new AESEncryptor(key.getBytes());
    }

    /**
     * Reads in 16 KB chunks up to the length measured when the file was opened, and returns
     * lowercase hex. It returns "" if the file cannot be opened; other I/O errors propagate.
     */
    public String extractFileHashSHA256(String filename) throws Exception {
        try {
            RandomAccessFile file = new RandomAccessFile(filename, "r");
            MessageDigest md = MessageDigest.getInstance("SHA-256");

            byte[] buf = new byte[16384];
            long remainFileSize = file.length();
            long totalReadSize = 0;
            while (totalReadSize < remainFileSize) {
                int size = (remainFileSize - totalReadSize >= buf.length) ? buf.length : (int) (remainFileSize - totalReadSize);
                file.read(buf, 0, size);
                totalReadSize += size;
                md.update(buf, 0, size);
            }
            file.close();
            byte[] databytes = md.digest();

            //convert bytes to hex strings
            StringBuffer hashSB = new StringBuffer();
            for (int i = 0; i < databytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the first, so byte
                // 0x0a becomes "10a" and then "0a".
                hashSB.append(Integer.toString((databytes[i] & 0xff) + 0x100, 16).substring(1));
            }

            return hashSB.toString();
        } catch(FileNotFoundException e) {
            DebugLog.exception(e);
            return "";
        }
    }

    /**
     * Writes the plaintext to filename plus "_", then deletes the original and renames the new
     * file into its place. If decryption throws, the original is left alone and the "_" file is
     * kept.
     */
    public void decrypt(String filename) throws Exception {
        String decryptedFileName = filename + "_";

        // decrypt
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(filename));
             FileOutputStream out = new FileOutputStream(decryptedFileName)) {
            Cipher cipher = mAESEncryptor.getDecryptCipher();
            byte[] inBuffer = new byte[1024];
            for (int c; (c = in.read(inBuffer)) != -1; ) {
                out.write(cipher.update(inBuffer, 0, c));
            }
            // Writes whatever the cipher still holds after the last update call.
            out.write(cipher.doFinal());
        }

        // replace original file with decrypted file
        File originFile = new File(filename);
        File decryptedFile = new File(decryptedFileName);
        originFile.delete();
        decryptedFile.renameTo(originFile);
    }

    public byte[] decrypt(byte[] buf) throws Exception {
        return mAESEncryptor.decrypt(buf);
    }
}
