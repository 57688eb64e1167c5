package com.dorvira.alyac.common_utils.v1x_common.satellite;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

/**
 * Base for satellite connectors. The public request overloads only fill in defaults (no output
 * file, no data manager, reqType -1) and pass the call to the two abstract ones.
 */
public abstract class SatelliteConnector {

	private Context context;
	/**
	 * Set by disconnect() and checked by subclasses on each request.
	 */
	protected boolean userCancel = false; // 인터넷 연결 취소 여부
	private static final int RANDOM_CACHE_NAME_SIZE = 5000000;

	protected SatelliteConnector(Context context) {
		this.context = context;
	}

	/**
	 *
	 * @param connectURL
	 * @param doDecrypt (default true)
	 */
	public byte[] request(String connectURL, boolean doDecrypt) throws Exception {
		return request(connectURL, doDecrypt, null, null, -1);
	}

	/**
	 *
	 * @param connectURL
	 * @param doDecrypt (default true)
	 */
	public byte[] request(String connectURL, byte[] data, boolean doDecrypt)
			throws Exception {
		return request(connectURL, data, doDecrypt, null, null);
	}

	/**
	 * 결과 값의 데이터를 플러쉬하기위해
	 * @param connectURL
	 * @param outputFileName // receive 시 응답받은 데이터가 이 경로에 기록됨.
	 */
	public void request(String connectURL, byte[] data, String outputFileName)
			throws Exception {
		request(connectURL, data, true, outputFileName, null);
	}

	/**
	 *
	 * @param connectURL
	 * @param doDecrypt
	 * @param dataManager // Encrypt, Decrypt, Make Data 만을 처리하기 위한 클래스
	 */
	public byte[] request(String connectURL, byte[] data, boolean doDecrypt,
			SatelliteDataManager dataManager) throws Exception {
		return request(connectURL, data, doDecrypt, null, dataManager);
	}

	/**
	 *
	 * @param connectURL
	 * @param doDecrypt
	 * @param dataManager // Encrypt, Decrypt, Make Data 만을 처리하기 위한 클래스
	 */
	public byte[] request(String connectURL, boolean doDecrypt,
			SatelliteDataManager dataManager, int reqType) throws Exception {
		return request(connectURL, doDecrypt, null, dataManager,reqType);
	}

	/**
	 * 결과 값의 데이터를 플러쉬하기위해
	 *
	 * @param connectURL
	 * @param outputFileName // receive 시 응답받은 데이터가 이 경로에 기록됨.
	 */
	public void request(String connectURL, String outputFileName)
			throws Exception {
		request(connectURL, true, outputFileName, null, -1);
	}

	/**
	 *
	 * @param connectURL
	 * @param outputFileName
	 * @param dataManager
	 */
	public void request(String connectURL, String outputFileName,
			SatelliteDataManager dataManager, int reqType) throws Exception {
		request(connectURL, true, outputFileName, dataManager, reqType);
	}

	/**
	 *
	 * @param connectURL
	 * @param doDecrypt
	 * @param outputFileName // receive 시 응답받은 데이터가 이 경로에 기록됨. null 이면 return byte[]으로 listen.
	 * @param dataManager
	 */
	protected abstract byte[] request(String connectURL, boolean doDecrypt,
			String outputFileName, SatelliteDataManager dataManager, int reqType) throws Exception;

	/**
	 *
	 * @param connectURL
	 * @param data - byte[] type Data (not encoded). GET 일 때는 null...
	 * @param doDecrypt
	 * @param outputFileName // receive 시 응답받은 데이터가 이 경로에 기록됨. null 이면 return byte[]으로 listen.
	 * @param dataManager
	 */
	protected abstract byte[] request(String connectURL, byte[] data,
			boolean doDecrypt, String outputFileName, SatelliteDataManager dataManager)
			throws Exception;

	public abstract void disconnect();

	protected Context getContext() {
		return context;
	}

	public boolean isUserCancel() {
		return userCancel;
	}

	/**
	 * Reads the whole body into memory. A length of 10 or less, including -1 for an unknown
	 * length, reads until the end of the stream. Larger lengths fill exactly that many bytes. An
	 * empty result throws.
	 */
	protected byte[] getData(InputStream is, long length) throws Exception {
		byte[] buf = null;

		if (length <= 10) { // length가 10 이하일 경우 InputStream 상황을 알 수 없다.

			byte[] byteArray = new byte[1024];

			int read = 0;
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			while ((read = is.read(byteArray)) != -1) {
				outputStream.write(byteArray, 0, read);
			}

			outputStream.flush();

			buf = outputStream.toByteArray();
			outputStream.close();

		} else {
			int iLen;
			// The int cast limits this path to bodies under 2 GB.
			buf = new byte[(int) length];
			int totByteCount = 0;

			while (totByteCount != length) {
				iLen = is.read(buf, totByteCount, buf.length - totByteCount);
				if (iLen == -1)
					throw new Exception("data is incomplete");
				totByteCount += iLen;
			}
		}

		if (buf == null || buf.length == 0)
			throw new Exception("data is Null");

		return buf;
	}

	/**
	 * Uses the same length rule as above, but writes to fileName through a 1 KB buffer. The file
	 * is created or overwritten before any reading starts.
	 */
	protected void getData(InputStream is, long length, String fileName)
			throws Exception {
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(fileName));
		BufferedInputStream bis = new BufferedInputStream(is);

		byte[] buffer = new byte[1024];

		if (length <= 10) { // length가 10 이하일 경우 InputStream 상황을 알 수 없다.

			int iLen;
			while ((iLen = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, iLen);
			}

		} else {
			int iLen;
			int totByteCount = 0;

			while (totByteCount != length) {
				iLen = bis.read(buffer);
				if (iLen == -1) {
					bos.close();
					bis.close();
					throw new Exception("data is incomplete");
				}
				bos.write(buffer, 0, iLen);
				totByteCount += iLen;
			}
		}

		bos.flush();
		bos.close();
		bis.close();
	}

	/**
	 * The file name is a random number from 0 to 4,999,999 directly under the app cache directory,
	 * e.g. ".../cache/1234567".
	 */
	public String getTempPath() {
		Random rand = new Random();
		return context.getCacheDir().getAbsolutePath() + "/"
				+ rand.nextInt(RANDOM_CACHE_NAME_SIZE);
	}
}
