/*
 * An immutable holder of one part's four strings, all set by the constructor. toString writes them
 * out as a JSON object, and if a put fails it returns "{}", so callers always get some JSON text.
 */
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

	/** The JSON object BaseList's text is made of: {"id", "type", "fileName", "SMS_DATA_PATH"}. */
	@Override
	public String toString() {
		try {
			// A null field is left out of the object, because JSONObject.put with a null value
			// removes that key.
			return new org.json.JSONObject().put("id", id).put("type", type).put("fileName", fileName).put("SMS_DATA_PATH", SMS_DATA_PATH).toString();
		} catch (org.json.JSONException e) {
			// This runs only if org.json rejects a put, and the caller then sees an empty object.
			return "{}";
		}
	}
}
