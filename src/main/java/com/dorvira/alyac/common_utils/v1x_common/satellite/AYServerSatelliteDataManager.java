/*
 * Prepares data for one server using an AES key derived from the device hash. Payloads are sent as
 * the Base64 text of AES ciphertext, and decrypt reverses that for byte arrays or for whole files.
 * Request bodies are form-encoded: a caller first stores a payload with setDataRaw, then passes
 * the returned code to makeRequestData(int), which takes the stored form and appends the device
 * fields.
 */
package com.dorvira.alyac.common_utils.v1x_common.satellite;

import android.content.Context;

import com.dorvira.alyac.common_utils.debugger.DebugLog;
import com.dorvira.alyac.common_utils.v1x_common.AYCSourceWrapper;
import com.dorvira.alyac.common_utils.v1x_common.AYDeviceHelper;
import com.dorvira.alyac.common_utils.v1x_common.AYHash;
import com.dorvira.alyac.common_utils.v1x_common.AlYacHelper;
import com.dorvira.alyac.common_utils.v1x_common.encryptor.AESEncryptor;
import com.dorvira.alyac.common_utils.v1x_common.encryptor.AYBase64;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public class AYServerSatelliteDataManager implements SatelliteDataManager {
	public final static String DATA_RAW = "rawData";
	private final String version;

	private final String macHash;
	private final byte[] key;
	private final String deviceHash;

	protected AESEncryptor aesEncryptor;

	/**
	 * Uses the device hash computed from the context; the two-argument constructor lets a caller
	 * supply a different one.
	 */
	public AYServerSatelliteDataManager(Context context) {
		this(context, AYDeviceHelper.getDeviceHash(context));
	}

	public AYServerSatelliteDataManager(Context context, String deviceHash){
		this.deviceHash = deviceHash;
		version = AlYacHelper.getNetVersionCode(context);
		macHash = AYHash.getMacHash(context);
		// The key is the SHA-256 of the device hash passed through AYCSourceWrapper.dummy, so it
		// is fixed for a given device hash.
		key = AYCSourceWrapper.dummy(AYHash.SHA256(this.deviceHash.getBytes()));
		aesEncryptor = new AESEncryptor(key);
	}

	@Override
	public byte[] encrypt(byte[] data) {

		try {
			// On any failure the error is logged and the input comes back unencrypted, so callers
			// never see an exception.
			return AYBase64.encode(aesEncryptor.encrypt(data)).getBytes();
		} catch (Exception e) {
			DebugLog.exception(e);
		}

		return data;
	}

	@Override
	public byte[] decrypt(byte[] data) throws Exception {
		if (data == null || data.length == 0)
			throw new Exception("decrypt data is empty");
		// Expects what encrypt produces: the bytes are Base64-decoded first and then
		// AES-decrypted.
		return aesEncryptor.decrypt(AYBase64.decode(new String(data)));
	}

	@Override
	public void decrypt(String encFilePath) throws Exception {

		BufferedInputStream inputStream = null;
		FileOutputStream outputStream = null;

		try {

			// Plaintext goes to a sibling file with a trailing underscore and replaces the
			// original only after the whole file has decrypted.
			String outPath = encFilePath+"_";

			inputStream = new BufferedInputStream(new FileInputStream(
					encFilePath));
			outputStream = new FileOutputStream(outPath);

			Cipher cipher = aesEncryptor.getDecryptCipher();
			byte[] inBuf = new byte[1024];

			int length = 0;
			while( (length = inputStream.read(inBuf)) != -1 ){
				// Each chunk is Base64-decoded on its own; a full 1024-byte chunk holds a whole
				// number of 4-character groups, so chunk edges fall on group edges.
				byte[] decodeBytes = AYBase64.decode(inBuf, length);
				byte[] outBuf = cipher.update(decodeBytes);
				outputStream.write(outBuf);
			}

			// doFinal emits the last block that update held back and checks the padding.
			outputStream.write(cipher.doFinal());

		} catch (Exception e) {
			DebugLog.exception(e);
			// Rethrowing skips the swap below, so the encrypted file stays in place and any
			// partial underscore file is left on disk.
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

	/**
	 * The counter is static and shared by all instances, so codes are unique within the process,
	 * while each instance keeps its builders in its own map.
	 */
	public static AtomicInteger rawCode = new AtomicInteger(0);
	HashMap<Integer, FormEncodingBuilder> dataRawHashMap = new HashMap<Integer, FormEncodingBuilder>();

	public int setDataRaw(byte[] dataRawString, boolean doEncryption) {
		int ret = rawCode.getAndAdd(1);
		FormEncodingBuilder requestData = new FormEncodingBuilder().add(DATA_RAW,
				new String(doEncryption ? encrypt(dataRawString) : dataRawString));
		dataRawHashMap.put(ret, requestData);
		return ret;
	}

	@Override
	public RequestBody makeRequestData(int rawCode) throws Exception{
		// remove makes each code single-use; an unknown or reused code yields a form holding only
		// the device fields.
		FormEncodingBuilder data = dataRawHashMap.remove(rawCode);

		if (data == null) {
			data = new FormEncodingBuilder();
		}

		data.add("macHash", macHash)
		.add("deviceIDHash", deviceHash).add("version", version).add("isNew", "Y");

		return data.build();
	}

	@Override
	public String makeRequestData(byte[] data) throws Exception{
		return null;
	}
}
