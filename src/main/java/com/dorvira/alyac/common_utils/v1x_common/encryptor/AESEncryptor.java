/*
 * Holds one AES key and builds a fresh Cipher from it on every call, so an instance keeps no
 * cipher state between calls. encrypt and decrypt handle a whole buffer in one doFinal.
 * getDecryptCipher returns an initialised decrypting cipher for callers that feed data in chunks
 * through update and finish with doFinal.
 */
package com.dorvira.alyac.common_utils.v1x_common.encryptor;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptor {
	private SecretKeySpec skeySpec = null;
	
	public AESEncryptor(final byte[] key) {
		skeySpec = new SecretKeySpec(key, "AES");
	}
	
	public Cipher getDecryptCipher() throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher;
	}
	
	public byte[] encrypt(final byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(data);
	}
	
	public byte[] encrypt(final String data) throws Exception {
		return encrypt(data.getBytes());
	}
	
	public byte[] decrypt(final byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(data);
	}
}
