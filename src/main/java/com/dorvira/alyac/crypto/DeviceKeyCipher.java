/*
 * Implements DataCipher with an AesCipher keyed from a device identifier. Request bodies are
 * prefixed with form fields carrying that identifier, a MAC-address hash and a fixed app tag. The
 * identifier, MAC value and key are static and filled by the first constructor call, so later
 * instances reuse them. decrypt expects Base642 text and decodes it before the AES step, and
 * encryptFile does the same over a file in 1024-byte reads before swapping the result into the
 * original path.
 */
package com.dorvira.alyac.crypto;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorvira.alyac.util.AYCSourceWrapper;
import com.dorvira.alyac.util.DeviceIdUtils;
import com.dorvira.alyac.util.HashUtils2;
import com.dorvira.alyac.util.crypto.AesCipher;
import com.dorvira.alyac.util.crypto.Base642;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class DeviceKeyCipher implements DataCipher {
    private static byte[] cipherKey;
    private static String deviceId;
    private static String macAddress;
    private static String appTag = "s103";
    protected AesCipher cipher;

    public DeviceKeyCipher(Context context) {
        // On API 23 and later the phone-state permission is checked at runtime. When it is denied
        // (-1), deviceId takes a fixed string; otherwise, and always below API 23,
        // DeviceIdUtils.getDeviceHash supplies it.
        if (TextUtils.isEmpty(deviceId)) {
            if (Build.VERSION.SDK_INT >= 23) {
                String dummy;
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == -1) {
                    dummy = "dummyValue!2#5908312";
                } else {
                    dummy = DeviceIdUtils.getDeviceHash(context);
                }
                deviceId = dummy;
            } else {
                deviceId = DeviceIdUtils.getDeviceHash(context);
            }
        }
        // The MAC value follows the same rule with ACCESS_WIFI_STATE, taking a fixed string when
        // that permission is denied.
        if (TextUtils.isEmpty(macAddress)) {
            if (Build.VERSION.SDK_INT >= 23) {
                String dummyMacAddress;
                if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == -1) {
                    dummyMacAddress = "55-11-aa-bb-ee-55";
                } else {
                    dummyMacAddress = HashUtils2.getMacAddressHash(context);
                }
                macAddress = dummyMacAddress;
            } else {
                macAddress = HashUtils2.getMacAddressHash(context);
            }
        }
        // The key is derived once from deviceId through HashUtils2.sha256OfBytes and
        // AYCSourceWrapper.dummy, then shared by every later instance.
        if (cipherKey == null) {
            cipherKey = AYCSourceWrapper.dummy(HashUtils2.sha256OfBytes(deviceId.getBytes()));
        }
        this.cipher = new AesCipher(cipherKey);
    }

    /**
     * Builds the same form prefix that encodePayload prepends.
     */
    private static String buildParams() {
        return "s1=" + macAddress + "&s2=" + deviceId + "&s3=" + appTag;
    }

    /**
     * Encrypts with the device key and Base642-encodes the result, which is the text form decrypt
     * accepts.
     */
    public final String encryptBytes(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return Base642.encode(this.cipher.encrypt(data));
    }

    @Override
    public final byte[] decrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        try {
            if (data == null || data.length == 0) {
                throw new Exception("decrypt data is empty");
            }
            // The bytes are read as a String in the platform default charset and Base642-decoded
            // before AES decryption.
            return this.cipher.decrypt(Base642.decode(new String(data)));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final String encodePayload(byte[] data) {
        // The payload text is appended right after the s3 value with no separator, so a payload
        // "&q=1" yields "s1=<mac>&s2=<id>&s3=s103&q=1".
        return "s1=" + macAddress + "&s2=" + deviceId + "&s3=" + appTag + new String(data);
    }

    @Override
    public final void encryptFile(String path) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String targetPath = path + "_";
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
        FileOutputStream out = new FileOutputStream(targetPath);
        Cipher decryptCipher = this.cipher.createDecryptCipher();
        byte[] buffer = new byte[1024];
        while (true) {
            int readLen = in.read(buffer);
            if (readLen != -1) {
                // Each read is Base642-decoded on its own, using only its first readLen bytes,
                // before it goes through the decrypt-mode cipher.
                out.write(decryptCipher.update(Base642.decodeWithLength(buffer, readLen)));
            } else {
                out.write(decryptCipher.doFinal());
                out.close();
                in.close();
                File sourceFile = new File(path);
                // As in AesFileCipher, the source is deleted and the "_" file renamed onto its
                // path.
                sourceFile.delete();
                new File(targetPath).renameTo(sourceFile);
                return;
            }
        }
    }

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
