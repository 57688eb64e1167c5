/*
 * Receives upload success, whole-text download results and streamed download chunks.
 */
package com.dorvira.alyac.update;

public interface TransferCallback {
	public void uploadResult(boolean isSuccess);
	public void downloadResult(String data);
	public void downloadChunk(byte[] data, int readBytes);
}
