/*
 * Pass-through SatelliteDataManager: data comes back unchanged and file decryption does nothing,
 * so the file stays as it is. Request building gives null for an int code and an empty string for
 * bytes.
 */
package com.dorvira.alyac.common_utils.v1x_common.satellite;

import com.squareup.okhttp.RequestBody;

public class EmptySatelliteDataManager implements SatelliteDataManager {

    @Override
    public byte[] encrypt(byte[] data) throws Exception {
        return data;
    }

    @Override
    public byte[] decrypt(byte[] data) throws Exception {
        return data;
    }

    @Override
    public void decrypt(String encFilePath) throws Exception {

    }

    @Override
    public RequestBody makeRequestData(int extra_info) throws Exception {
        return null;
    }

    @Override
    public String makeRequestData(byte[] extra_info) throws Exception {
        return "";
    }
}
