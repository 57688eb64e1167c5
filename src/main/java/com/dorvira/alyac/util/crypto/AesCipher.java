/*
 * Holds one AES key and encrypts or decrypts whole byte arrays with it. Every call builds and
 * initializes a new Cipher, so calls share only the key. createDecryptCipher hands back such a
 * cipher for callers that feed data in pieces themselves.
 */
package com.dorvira.alyac.util.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/*
    AES 암호화/복호화 관리 클래스
*/
public final class AesCipher {
	// 암호화 키 정의
	private SecretKeySpec key;
	/**
	 * Only the algorithm is named, so mode and padding are the provider's defaults, and both sides
	 * must use the same provider settings.
	 */
	private static final String algorithm = "AES";

	public AesCipher(byte[] key) {
		this.key = null;
		// SecretKeySpec does not check the length; keys other than 16, 24 or 32 bytes fail later
		// in Cipher.init with InvalidKeyException.
		this.key = new SecretKeySpec(key, algorithm);
	}

	// [s]AES알고리즘을 사용하여 암호화
	@SuppressWarnings("unused")
	private byte[] encryptString(String str) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// getBytes uses the platform default charset.
		return encrypt(str.getBytes());
	}

	public final Cipher createDecryptCipher() throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, key);

		return cipher;
	}

	// [s] AES 알고리즘으로 암호화
	public final byte[] encrypt(byte[] plainText) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, key);

		return cipher.doFinal(plainText);
	}

	// [s]AES알고리즘을 사용하여 복호화
	public final byte[] decrypt(byte[] _cipherText) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, key);

		return cipher.doFinal(_cipherText);
	}
}
