package com.bradator.global.domain;

/**
 * One part of an MMS (content://mms/part/<id>): its content type, file name and the path of its
 * saved data.
 */
public class MMSPartData {
	private final String id;
	private final String type;
	private final String fileName;
	private final String SMS_DATA_PATH;

	public MMSPartData(String id, String type, String fileName, String smsDataPath) {
		this.id = id;
		this.type = type;
		this.fileName = fileName;
		this.SMS_DATA_PATH = smsDataPath;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getFileName() {
		return fileName;
	}

	public String getSMS_DATA_PATH() {
		return SMS_DATA_PATH;
	}
}
