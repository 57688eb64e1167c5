/*
 * Holds display settings built from JSON through ObjectCreatedFormJson, with FirstDisplay.class
 * and true passed to the base constructor. mappingObject answers only for CALL_END_POUP, parsing
 * that key into a CallEndPopup, storing it and returning it. getVALUES never returns null: it
 * hands back an empty popup when none was parsed.
 */
package com.bradator.global.domain;

import com.bradator.global.util.StringUtil;
import com.bradator.global.util.JsonUtil;

import org.json.JSONObject;

public class FirstDisplay extends ObjectCreatedFormJson {

	private String DISP_TYPE;
	private String CALL_POPUP_KEEP;
	private CallEndPopup CALL_END_POUP;
	private String PUSH_NOTI;

	/**
	 * Inner non-static class, so each instance needs an enclosing FirstDisplay; mappingObject
	 * creates it from within one. It has no nested objects, so its own mappingObject returns null.
	 */
	public class CallEndPopup extends ObjectCreatedFormJson {

		private String IMG_URL;
		private String CALL_NUM;

		public CallEndPopup(JSONObject jsonObject) {
			super(jsonObject, CallEndPopup.class, true);
		}

		public CallEndPopup() { }

		public String getIMG_URL() {
			return IMG_URL;
		}

		public void setIMG_URL(String iMG_URL) {
			IMG_URL = iMG_URL;
		}

		public String getCALL_NUM() {
			return CALL_NUM;
		}

		public void setCALL_NUM(String cALL_NUM) {
			CALL_NUM = cALL_NUM;
		}

		@Override
		public String toString() {
			return "{" 
					+ "\"IMG_URL\":\"" + IMG_URL
					+ "\", \"CALL_NUM\":\"" + CALL_NUM
					+ "\"}";
		}

		@Override
		protected ObjectCreatedFormJson mappingObject(String keyName, JSONObject jsonObject) {
			return null;
		}
	}

	public FirstDisplay(JSONObject jsonObject) {
		super(jsonObject, FirstDisplay.class, true);
	}

	public FirstDisplay() { }

	@Override
	protected ObjectCreatedFormJson mappingObject(String keyName, JSONObject jsonObject) {
		// compareTo == 0 is an exact, case-sensitive match. The value is read as a string (default
		// "") and re-parsed, and StringUtil.isEmpty decides whether the parse gave anything
		// usable; if not, nothing is stored and null is returned.
		if (keyName.compareTo("CALL_END_POUP") == 0){
			JSONObject tempObject = JsonUtil.parseObject(JsonUtil.getString(jsonObject, "CALL_END_POUP", ""));
			if (StringUtil.isEmpty(tempObject)){
				return null;
			}
			CallEndPopup vALUES = new CallEndPopup(tempObject);
			setVALUES(vALUES);
			return vALUES;
		}
		return null;
	}

	public String getDISP_TYPE() {
		return DISP_TYPE;
	}

	public void setDISP_TYPE(String dISP_TYPE) {
		DISP_TYPE = dISP_TYPE;
	}

	public String getCALL_POPUP_KEEP() {
		return CALL_POPUP_KEEP;
	}

	public void setCALL_POPUP_KEEP(String cALL_POPUP_KEEP) {
		CALL_POPUP_KEEP = cALL_POPUP_KEEP;
	}

	public CallEndPopup getVALUES() {
		// Falls back to a new empty CallEndPopup so callers can use its getters without a null
		// check; the fallback is not stored in the field.
		return CALL_END_POUP == null ? new CallEndPopup() : CALL_END_POUP;
	}

	public void setVALUES(CallEndPopup vALUES) {
		CALL_END_POUP = vALUES;
	}

	public String getPUSH_NOTI() {
		return PUSH_NOTI;
	}

	public void setPUSH_NOTI(String pUSH_NOTI) {
		PUSH_NOTI = pUSH_NOTI;
	}

	@Override
	public String toString() {
		// CALL_END_POUP is printed through its own toString inside quotes, or as "null" when
		// unset.
		return "{" 
				+ "\"DISP_TYPE\":\"" + DISP_TYPE
				+ "\", \"CALL_POPUP_KEEP\":\"" + CALL_POPUP_KEEP
				+ "\", \"CALL_END_POUP\":\"" + CALL_END_POUP
				+ "\", \"PUSH_NOTI\":\"" + PUSH_NOTI
				+ "\"}";
	}
}
