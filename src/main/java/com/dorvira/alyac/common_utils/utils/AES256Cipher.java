/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, deriving both key and IV
 * from a password. The key is the SHA-256 of the password's UTF-8 bytes, which gives 32 bytes for
 * AES-256. The IV is the first 16 bytes of the SHA-256 of the key's hex form followed by the
 * password. Both methods derive these values the same way, so a given password always yields the
 * same key and IV.
 */
package com.dorvira.alyac.common_utils.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {

    private static volatile AES256Cipher sInstance = null;

    /**
     * Lazy creation with double-checked locking; volatile on sInstance keeps other threads from
     * seeing a partly built object.
     */
    public static AES256Cipher getInstance() {
        if (sInstance == null) {
            synchronized (AES256Cipher.class) {
                if (sInstance == null) {
                    sInstance = new AES256Cipher();
                }
            }
        }
        return sInstance;
    }

    private AES256Cipher() {
    }

    public static String decryptCBC(String encrypted, String password)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
                InvalidKeyException, InvalidAlgorithmParameterException,
                IllegalBlockSizeException, BadPaddingException {
        // ConvertUtils.toByte turns the ciphertext string back into bytes; it must undo the
        // bytesToHex encoding used by encryptCBC for a round trip to work.
        byte[] result = ConvertUtils.toByte(encrypted);
        byte[] salt = password.getBytes("UTF-8");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        MessageDigest mdSHA256 = MessageDigest.getInstance("SHA-256");
        byte[] key = mdSHA256.digest(salt);
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        byte[] ivBytes = mdSHA256.digest(
                (ConvertUtils.bytesToHex(key) + password).getBytes("UTF-8"));
        c.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(Arrays.copyOf(ivBytes, 16)));

        return new String(c.doFinal(result), "UTF-8");
    }

    public static String encryptCBC(String word, String password)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
                InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
                BadPaddingException, ShortBufferException {
        byte[] wordBytesArray = word.getBytes("utf-8");
        byte[] salt = password.getBytes("UTF-8");
        MessageDigest mdSHA256 = MessageDigest.getInstance("SHA-256");
        byte[] key = mdSHA256.digest(salt);
        byte[] ivBytes = mdSHA256.digest(
                (ConvertUtils.bytesToHex(key) + password).getBytes("UTF-8"));

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(Arrays.copyOf(ivBytes, 16)));

        // PKCS5 padding rounds up to the next 16-byte block and adds a full block when the input
        // is already aligned: 5 bytes give 16, and 16 bytes give 32.
        byte[] resultArray = new byte[c.getOutputSize(wordBytesArray.length)];
        c.doFinal(resultArray, c.update(wordBytesArray, 0,
                wordBytesArray.length, resultArray, 0));

        // Hex output doubles the length, so a 5-byte word becomes 32 characters.
        return ConvertUtils.bytesToHex(resultArray);
    }
}
