/*
 * Handles data encrypted with a key from NativeKey. Unlike the server manager, payloads and files
 * are raw AES ciphertext with no Base64 layer. decrypt(String) streams the file through a
 * decrypting cipher into a sibling file and then swaps it in. The extractFileHashSHA256 overloads
 * return the hex SHA-256 of a file or a buffer, and the request-building methods return null.
 */
package com.dorvira.alyac.common_utils.v1x_common.satellite;

import android.content.Context;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.utils.NativeKey;
import com.dorvira.alyac.common_utils.utils.ConvertUtils;
import com.dorvira.alyac.common_utils.v1x_common.encryptor.AESEncryptor;
import com.squareup.okhttp.RequestBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

public class CDNSatelliteDataManager implements SatelliteDataManager {
    AESEncryptor aesEncryptor;

    public CDNSatelliteDataManager(Context context){
        String key = NativeKey.getCDNSatelliteDataManagerKey(context);
        // The key is the string's bytes in the platform default charset, so that encoding must be
        // 16, 24 or 32 bytes long or cipher init throws.
        aesEncryptor = new AESEncryptor(key.getBytes());

    }

    @Override
    public byte[] encrypt(byte[] data) throws Exception {
        return aesEncryptor.encrypt(data);
    }

    @Override
    public byte[] decrypt(byte[] data) throws Exception {
        if (data == null || data.length == 0)
            throw new Exception("decrypt data is empty");
        // Empty input is rejected before it reaches the cipher.
        return aesEncryptor.decrypt(data);
    }

    @Override
    public void decrypt(String encFilePath) throws Exception {
        BufferedInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {

            // Decrypted output goes to a sibling file with a trailing underscore and replaces the
            // original only after success.
            String outPath = encFilePath+"_";

            inputStream = new BufferedInputStream(new FileInputStream(
                    encFilePath));
            outputStream = new FileOutputStream(outPath);

            Cipher cipher = aesEncryptor.getDecryptCipher();
            byte[] inBuf = new byte[1024];

            int length = 0;
            while( (length = inputStream.read(inBuf)) != -1 ){
                // Only the bytes actually read are passed in; update may return fewer bytes than
                // it was given, holding back a partial block.
                byte[] outBuf = cipher.update(inBuf,0,length);
                outputStream.write(outBuf);
            }

            // doFinal writes the remaining block and checks the padding, so a wrong key or a
            // truncated file throws here.
            outputStream.write(cipher.doFinal());

        } catch (Exception e) {
            DebugLog.exception(e);
            // Rethrowing skips the swap below, so on failure the encrypted file is left untouched.
            throw e;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    DebugLog.exception(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DebugLog.exception(e);
                }
            }
        }

        // Replace the encrypted file with the decrypted one
        File srcFile = new File(encFilePath);
        srcFile.delete();
        new File(encFilePath+"_").renameTo(srcFile);
    }

    @Override
    public RequestBody makeRequestData(int extra_info) throws Exception {
        return null;
    }

    @Override
    public String makeRequestData(byte[] extra_info) throws Exception {
        return null;
    }

    public String extractFileHashSHA256(String filePath) throws Exception{
        String fileHashStr = null;

        // Chunk size used to feed the file into the digest.
        final long FILE_SIZE = 16384;
        RandomAccessFile fpFile = null;
        byte[] partialHash = null;
        try {
            fpFile = new RandomAccessFile(filePath, "r");
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            byte[] buffer = new byte[(int) FILE_SIZE];
            long bytesRead = 0;
            long max = fpFile.length();

            while (bytesRead < max) {
                // Reads full chunks until the last one: a 40000-byte file is read as 16384, 16384
                // and 7232 bytes, and an empty file skips the loop and hashes no bytes.
                int lenToRead = (bytesRead + FILE_SIZE >= max) ? (int) (max - bytesRead)
                        : (int) FILE_SIZE;
                fpFile.read(buffer, 0, lenToRead);
                bytesRead += lenToRead;
                digest.update(buffer, 0, lenToRead);
            }

            partialHash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            DebugLog.exception(e);
            throw e;

        } catch (IOException e) {
            DebugLog.exception(e);
            throw e;

        } finally {
            if (fpFile != null) {
                fpFile.close();
            }
        }

        if (partialHash == null)
            throw new NullPointerException("partialHash is null! ");

        // The digest is turned into hex text through ConvertUtils.bytesToHex.
        fileHashStr = ConvertUtils.bytesToHex(partialHash);

        return fileHashStr;
    }

    /**
     * Hashes the whole buffer at once and formats it the same way as the file overload, so equal
     * contents give equal strings.
     */
    public String extractFileHashSHA256(byte[] buf) throws Exception{
        String fileHashStr = null;
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        fileHashStr = ConvertUtils.bytesToHex(digest.digest(buf));
        return fileHashStr;
    }
}
