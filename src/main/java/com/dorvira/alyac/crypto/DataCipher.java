/*
 * Strategy a network client uses to build a request body with encodePayload and to process a
 * response afterwards: decrypt for bytes held in memory, encryptFile for a response already
 * written to disk.
 */
package com.dorvira.alyac.crypto;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface DataCipher {
    byte[] decrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    void encryptFile(String path) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    String encodePayload(byte[] data);
}
