package com.dorvira.alyac.common_utils.v1x_common.satellite;

import com.squareup.okhttp.RequestBody;

/**
 * Supplies the body building and decryption that the connectors delegate to.
 */
public interface SatelliteDataManager {

	public byte[] encrypt(byte[] data) throws Exception;
	public byte[] decrypt(byte[] data) throws Exception;

	/**
	 * reqType 에 따라 요청 본문을 만든다. null 을 반환하면 GET 으로 요청한다.
	 *
	 * @param reqType
	 */
	public RequestBody makeRequestData(int reqType) throws Exception;

	/**
	 * The returned string is posted as the request body with MEDIA_TYPE.
	 */
	public String makeRequestData(byte[] data) throws Exception;

	/**
	 * Called with the path only after the response has been written there.
	 */
	public void decrypt(String fileName) throws Exception;

}
