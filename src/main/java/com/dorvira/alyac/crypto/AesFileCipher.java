/*
 * Implements DataCipher with one AesCipher, built per instance from the bytes of a fixed static
 * seed string. decrypt hands non-empty raw bytes straight to that cipher. encryptFile streams a
 * file through the cipher's decrypt-mode Cipher into a sibling file ending in "_" and then swaps
 * it into the original path. encodePayload adds nothing to a request body, and the static
 * computeFileHash gives a SHA-256 digest of a whole file.
 */
package com.dorvira.alyac.crypto;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.dorvira.alyac.util.HexUtils;
import com.dorvira.alyac.util.crypto.AesCipher;

public final class AesFileCipher implements DataCipher {
    private static String keySeed = "PLACEHOLDER_KEY_";
    AesCipher keyCipher;

    public AesFileCipher() {
        this.keyCipher = new AesCipher(keySeed.getBytes());
    }

    /**
     * Hashes an in-memory array with SHA-256 and returns the digest through HexUtils.toHexString.
     */
    private static String hashBytes(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(data);
        return HexUtils.toHexString(messageDigest.digest());
    }

    /**
     * Reads the file in chunks of at most 16384 bytes, so memory stays bounded for large files. A
     * missing file prints its stack trace and returns an empty string instead of throwing.
     */
    public static String computeFileHash(String path) throws IOException, NoSuchAlgorithmException {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[16384];
            long fileLength = file.length();
            long offset = 0;
            while (offset < fileLength) {
                long remaining = fileLength - offset;
                // Caps each chunk at the buffer size; a 40000-byte file is hashed as chunks of
                // 16384, 16384 and 7232.
                if (remaining >= 16384) {
                    remaining = 16384;
                }
                int readLen = (int) remaining;
                file.read(buffer, 0, readLen);
                messageDigest.update(buffer, 0, readLen);
                offset += (long) readLen;
            }
            file.close();
            return HexUtils.toHexString(messageDigest.digest());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public final byte[] decrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            // Null or empty input is rejected before reaching the cipher, and sneakyThrow rethrows
            // the exception unchecked, so callers see a plain Exception their throws clause does
            // not name.
            if (data == null || data.length == 0) {
                throw new Exception("decrypt data is empty");
            }
            return this.keyCipher.decrypt(data);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void encryptFile(String path) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Output goes to a sibling path, so the original is replaced only after the whole stream
        // has been written.
        String targetPath = path + "_";
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
        FileOutputStream out = new FileOutputStream(targetPath);
        // The decrypt-mode Cipher is used, so the file left on disk holds the cipher's decrypted
        // output.
        Cipher decryptCipher = this.keyCipher.createDecryptCipher();
        byte[] buffer = new byte[1024];
        while (true) {
            int readLen = in.read(buffer);
            if (readLen == -1) {
                break;
            }
            out.write(decryptCipher.update(buffer, 0, readLen));
        }
        // doFinal emits the last buffered block and handles padding; without it the file's tail
        // would be lost.
        out.write(decryptCipher.doFinal());
        out.close();
        in.close();
        System.gc();
        File sourceFile = new File(path);
        // The original is deleted first so the "_" file can be renamed onto its path.
        sourceFile.delete();
        new File(targetPath).renameTo(sourceFile);
        System.gc();
    }

    @Override
    public final String encodePayload(byte[] data) {
        // Returns an empty string for any input, so a POST built from it carries an empty body.
        return "";
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
