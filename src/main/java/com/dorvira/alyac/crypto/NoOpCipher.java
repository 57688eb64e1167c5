/*
 * Pass-through DataCipher: returns decrypt input as is, sends an empty body and leaves files
 * untouched.
 */
package com.dorvira.alyac.crypto;

public final class NoOpCipher implements DataCipher {
    @Override
    public final byte[] decrypt(byte[] data) {
        return data;
    }

    @Override
    public final String encodePayload(byte[] data) {
        return "";
    }

    @Override
    public final void encryptFile(String path) {
    }
}
