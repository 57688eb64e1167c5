/*
 * Spam holds a total count, a list of Values entries and one extra string, and is filled from a
 * JSONObject by passing itself and its class to the ObjectCreatedFormJson constructor. Its
 * mappingObject override handles only the VALUES key: it parses that key's string as a JSON array
 * and builds the list, but only when the source object's own TOTALCOUNT is positive. The getters
 * soften missing data: getVALUES never returns null and Values.getCOUNT never returns a negative
 * number. Both toString methods write a JSON-like text with most values quoted.
 */
package com.bradator.global.domain;

import com.bradator.global.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Spam extends ObjectCreatedFormJson {
	private static final long serialVersionUID = 4993491481982718460L;

    private int TOTALCOUNT;
    private ArrayList<Values> VALUES;
    private String ETC_VALUE;

    /**
     * Values is an inner, non-static class, so each instance is tied to an enclosing Spam;
     * mappingObject creates them from inside a Spam, which supplies that instance.
     */
    public class Values extends ObjectCreatedFormJson {
		private static final long serialVersionUID = -6963129985730256803L;
		private String SEQ;
		private String CODE;
		private int COUNT;
		private String SPAMINFO;
    	private String EDIT_DT;

    	public Values(JSONObject obj) {
			super(obj, Values.class, true);
    	}
    	public Values() {}

		@Override
		protected ObjectCreatedFormJson mappingObject(String key, JSONObject obj) {
			// Values maps no nested objects, so it returns null for every key.
			return null;
		}
		
		public String getSEQ() {
			return SEQ;
		}
		public void setSEQ(String sEQ) {
			SEQ = sEQ;
		}
		public String getCODE() {
			return CODE;
		}
		public void setCODE(String cODE) {
			CODE = cODE;
		}
		public int getCOUNT() {
			// Negative counts read as zero, e.g. a stored -3 returns 0, while the field and
			// toString keep the raw -3.
			return (COUNT < 0) ? 0 : COUNT;
		}
		public void setCOUNT(int cOUNT) {
			COUNT = cOUNT;
		}
		public String getSPAMINFO() {
			return SPAMINFO;
		}
		public void setSPAMINFO(String sPAMINFO) {
			SPAMINFO = sPAMINFO;
		}
		public String getEDIT_DT() {
			return EDIT_DT;
		}
		public void setEDIT_DT(String eDIT_DT) {
			EDIT_DT = eDIT_DT;
		}
		
		@Override
		public String toString() {
			// Every value is quoted, COUNT included, and unset strings appear as the text null.
			return ( "{" +
						"\"SEQ\":\"" + SEQ + "\", " +
						"\"CODE\":\"" + CODE + "\", " +
						"\"COUNT\":\"" + COUNT + "\", " +
						"\"SPAMINFO\":\"" + SPAMINFO + "\", " +
						"\"EDIT_DT\":\"" + EDIT_DT + "\"" + 
					"}" );
		}
    }

    public Spam(JSONObject obj) {
		super(obj, Spam.class, true);
	}
    
    public Spam() {}
    
	@Override
	protected ObjectCreatedFormJson mappingObject(String key, JSONObject obj) {
		// Keys other than VALUES fall through and change nothing.
		if(key.compareTo("VALUES") == 0) {
			JSONArray jsonArr = null;
			ArrayList<Values> valuesArr;
	 		// The count is read from the source JSON with a default of 0, not from the TOTALCOUNT
	 		// field, so a missing or zero count leaves VALUES null even when an array is present.
	 		if( JsonUtil.getInt(obj, "TOTALCOUNT", 0) > 0 ) {
		 		jsonArr = JsonUtil.parseArray(JsonUtil.getString(obj, key, ""));
		 		if(jsonArr != null && jsonArr.length() > 0) {
		 			valuesArr = new ArrayList<Values>();
					for(int cnt=0;cnt<jsonArr.length();cnt++) {
						valuesArr.add(new Values(JsonUtil.getObjectAt(jsonArr, cnt)));
					}
		 		} else {
		 			valuesArr = null;
		 		}
	 		} else {
	 			valuesArr = null;
	 		}
			// Runs on every path, so an empty or skipped array replaces any earlier list with
			// null.
			setVALUES(valuesArr);
		}
		return null;
	}
	
	public int getTOTALCOUNT() {
		return TOTALCOUNT;
	}

	public void setTOTALCOUNT(int tOTALCOUNT) {
		TOTALCOUNT = tOTALCOUNT;
	}

	public ArrayList<Values> getVALUES() {
		// When nothing was mapped a new empty list comes back on each call, so items added to it
		// are not kept.
		return (VALUES == null) ? new ArrayList<Values>() : VALUES;
	}

	public void setVALUES(ArrayList<Values> vALUES) {
		VALUES = vALUES;
	}

	public String getETC_VALUE() {
		return ETC_VALUE;
	}

	public void setETC_VALUE(String eTC_VALUE) {
		ETC_VALUE = eTC_VALUE;
	}
	
	@Override
	public String toString() {
		// VALUES is written unquoted through ArrayList.toString, which calls Values.toString per
		// entry, giving [{...}, {...}] or null.
		return ( "{" +
					"\"TOTALCOUNT\":\"" + TOTALCOUNT + "\", " +
					"\"VALUES\":" + VALUES + ", " +
					"\"ETC_VALUE\":\"" + ETC_VALUE +"\"" + 		
				"}" );
	}

}
