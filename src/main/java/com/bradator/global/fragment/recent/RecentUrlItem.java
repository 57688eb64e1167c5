/*
 * Holds one scanned URL with its detection level and cause; the level stays -1 until a scan result
 * sets it, and the cause stays 0 unless a recognised cause is applied.
 */
package com.bradator.global.fragment.recent;

public class RecentUrlItem {

	private String url = "";
	private int detectionLevel = -1;
	private int detectionCause = 0;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDetectionLevel() {
		return detectionLevel;
	}

	public void setDetectionLevel(int detectionLevel) {
		this.detectionLevel = detectionLevel;
	}

	public int getDetectionCause() {
		return detectionCause;
	}

	public void setDetectionCause(int detectionCause) {
		this.detectionCause = detectionCause;
	}



}
