/*
 * Extends Recent with PRE_FLAG and USER_FLAG strings. The constructor lets Recent consume the JSON
 * first, since Java requires the super call to come first, then runs mappingClass for Block.class
 * on the same object. toString writes inherited and own fields as JSON-style text.
 */
package com.bradator.global.domain;

import org.json.JSONObject;

public class Block extends Recent {
	
	private static final long serialVersionUID = 7414961664555063040L;
	private String PRE_FLAG;
	private String USER_FLAG;

	public Block(JSONObject jsonObject) {
		super(jsonObject);
		mappingClass(jsonObject, Block.class, this, true);
	}

    public String getPRE_FLAG() {
		return PRE_FLAG;
	}

	public void setPRE_FLAG(String pRE_FLAG) {
		PRE_FLAG = pRE_FLAG;
	}

	public String getUSER_FLAG() {
		return USER_FLAG;
	}

	public void setUSER_FLAG(String uSER_FLAG) {
		USER_FLAG = uSER_FLAG;
	}

	@Override
	public String toString() {
		// A null field prints as "null" inside quotes; SMS_DATA_PATH is the one value written
		// without surrounding quotes.
		return "{" 
				+ "\"_ID\":\"" + get_ID()
				+ "\", \"CALL_DURATION\":\"" + getCALL_DURATION()
				+ "\", \"CALL_TYPE\":\"" + getCALL_TYPE()
				+ "\", \"CONTACT_IDX\":\"" + getCONTACT_IDX()
				+ "\", \"CONTACT_TYPE_ID\":\"" + getCONTACT_TYPE_ID()
				+ "\", \"DATE\":\"" + getDATE()
				+ "\", \"DATES\":\"" + getDATES()
				+ "\", \"SMS_CC_COUNT\":\"" + getSMS_CC_COUNT()
				+ "\", \"SMS_CONTENT\":\"" + getSMS_CONTENT()
				+ "\", \"SMS_DATA_PATH\":" + getSMS_DATA_PATH()
				+ ", \"SMS_TYPE\":\"" + getSMS_TYPE()
				+ "\", \"USER_PH\":\"" + getUSER_PH()
				+ "\", \"USER_NM\":\"" + getUSER_NM()
				+ "\", \"ROW_NUMBER\":\"" + getROW_NUMBER()
				+ "\", \"PRE_FLAG\":\"" + PRE_FLAG
				+ "\", \"USER_FLAG\":\"" + USER_FLAG
				+ "\"}";
	}
}
