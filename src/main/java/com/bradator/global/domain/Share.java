/*
 * Holds four string values of one shared-info entry, filled from a JSONObject by the superclass
 * constructor or set one by one through the setters. The JSON key names match the field names in
 * upper case, as toString shows.
 */
package com.bradator.global.domain;

import org.json.JSONObject;

public class Share extends ObjectCreatedFormJson
{
	private static final long serialVersionUID = -1960309623286897783L;
	
	private String SEQ;
	private String REPT_PH;
	private String SHARE_INFO;
	private String EDIT_DT;
	
	public Share()
	{
	}

	public Share(JSONObject json)
	{
		super(json, Share.class, true);
	}

	@Override
	protected ObjectCreatedFormJson mappingObject(String key, JSONObject jsonValue) {
		return null;
	}
	
	public String getSEQ() {
		return SEQ;
	}

	public void setSEQ(String sEQ) {
		SEQ = sEQ;
	}

	public String getREPT_PH() {
		return REPT_PH;
	}

	public void setREPT_PH(String rEPT_PH) {
		REPT_PH = rEPT_PH;
	}

	public String getSHARE_INFO() {
		return SHARE_INFO;
	}

	public void setSHARE_INFO(String sHARE_INFO) {
		SHARE_INFO = sHARE_INFO;
	}

	public String getEDIT_DT() {
		return EDIT_DT;
	}

	public void setEDIT_DT(String eDIT_DT) {
		EDIT_DT = eDIT_DT;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		// Every value is wrapped in quotes and inserted unchanged, so a null field becomes "null".
		// For example, SEQ 3 gives "SEQ":"3".
		sb.append("{\"SEQ\":\"").append(SEQ).append("\"")
				.append(", \"REPT_PH\":\"").append(REPT_PH).append("\"")
				.append(", \"SHARE_INFO\":\"").append(SHARE_INFO).append("\"")
				.append(", \"EDIT_DT\":\"").append(EDIT_DT).append("\"")
				.append("}");

		return sb.toString();
	}

}
