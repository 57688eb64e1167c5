/*
 * Holds one activity record's values, filled from a JSONObject by the superclass constructor or
 * set one by one through the setters. Most accessors return the field as is. getCALL_TYPE,
 * getSMS_CC_COUNT, getSMS_TYPE and getCONTACT_TYPE_ID replace an unset value with a default and
 * store that default back into the field. toString reads the fields directly, so what it prints
 * depends on whether those getters have already run. RowBlock and RowRecent read this record to
 * build their display text.
 */
package com.bradator.global.domain;

import org.json.JSONObject;

public class Recent extends ObjectCreatedFormJson
{
	private static final long serialVersionUID = 3166663856452088669L;
	
	private long _ID;
	private int CALL_DURATION;
	private int CALL_TYPE;
	private int CONTACT_IDX;
	private String CONTACT_TYPE_ID;
	private int LOG_TYPE;
	private long DATE;
	private String DATES;
	/**
	 * SIM_ID and SIM_SLOT start at -1, so "not set" stays distinct from a real 0. RowBlock and
	 * RowRecent also return -1 for their SIM id when they have no record.
	 */
	private int SIM_ID = -1;
	private String ICCID;
	private int SIM_SLOT = -1;
	private String SMS_CONTENT;
	private String SMS_DATA_PATH;
	private int SMS_CC_COUNT;
	private int SMS_TYPE;
	private String USER_PH;	
	private int COUNTRY_NUMBER;
	private String USER_REAL_PH;
	private String USER_NM;
	private int	ROW_NUMBER;	
	private String DATE_INDEX;

	private boolean isWebWhite;

	private boolean isSelected;

	public Recent()
	{
	}

	public Recent(JSONObject json)
	{
		// Share passes the same true flag to the superclass, while RowShare and RowSpam pass
		// false.
		super(json, Recent.class, true);
	}
	
	@Override
	protected ObjectCreatedFormJson mappingObject(String key, JSONObject jsonValue) {
		return null;
	}
	
	public long get_ID() {
		return _ID;
	}

	public void set_ID(long _ID) {
		this._ID = _ID;
	}

	public int getCALL_DURATION() {
		return CALL_DURATION;
	}

	public void setCALL_DURATION(int cALL_DURATION) {
		CALL_DURATION = cALL_DURATION;
	}

	public int getCALL_TYPE() {
		// an unset value (0) is reported as -99
		if( CALL_TYPE == 0 ){
			// The -99 is written into the field. After the first read, toString shows -99 instead
			// of 0, and a later setCALL_TYPE(0) becomes -99 again on the next read.
			CALL_TYPE = -99;
		}

		return CALL_TYPE;
	}

	public void setCALL_TYPE(int cALL_TYPE) {
		CALL_TYPE = cALL_TYPE;
	}

	/**
	 * The field is an int, so the value is widened to long; the setter still takes an int.
	 */
	public long getCONTACT_IDX() {
		return CONTACT_IDX;
	}

	public void setCONTACT_IDX(int cONTACT_IDX) {
		CONTACT_IDX = cONTACT_IDX;
	}

	public String getCONTACT_TYPE_ID() {

        // Both null and "" become "1" and are stored. For example, a record parsed without this
        // key reads as "1" from then on, and toString prints "1" too.
        if( CONTACT_TYPE_ID == null || "".equals(CONTACT_TYPE_ID)){
            CONTACT_TYPE_ID = "1";
        }
		return CONTACT_TYPE_ID;
	}

	public void setCONTACT_TYPE_ID(String cONTACT_TYPE_ID) {
		CONTACT_TYPE_ID = cONTACT_TYPE_ID;
	}

	public int getLOG_TYPE() {
		return LOG_TYPE;
	}

	public void setLOG_TYPE(int lOG_TYPE) {
		LOG_TYPE = lOG_TYPE;
	}

	public long getDATE() {
		return DATE;
	}

	public void setDATE(long dATE) {
		DATE = dATE;
	}

	public String getDATES() {
		return DATES;
	}

	public void setDATES(String dATES) {
		DATES = dATES;
	}

    public String getDateIndex(){
        return DATE_INDEX;
    }

    public void setDateIndex(String dateIndex){
        DATE_INDEX = dateIndex;
    }

	public int getSIM_ID() {
		return SIM_ID;
	}

	public void setSIM_ID(int sIM_ID) {
		SIM_ID = sIM_ID;
	}

	public String getICCID() {
		return ICCID;
	}

	public void setICCID(String iCCID) {
		ICCID = iCCID;
	}

	public int getSIM_SLOT() {
		return SIM_SLOT;
	}

	public void setSIM_SLOT(int sIM_SLOT) {
		SIM_SLOT = sIM_SLOT;
	}

	public int getSMS_CC_COUNT() {
		
		// an unset value (0) is reported as -99
		if( SMS_CC_COUNT == 0 ){
			// Same write-back as CALL_TYPE: toString shows 0 until this getter has been called.
			SMS_CC_COUNT = -99;
		}
	
		return SMS_CC_COUNT;
	}

	public void setSMS_CC_COUNT(int sMS_CC_COUNT) {
		SMS_CC_COUNT = sMS_CC_COUNT;
	}

	public String getSMS_CONTENT() {
		return SMS_CONTENT;
	}

	public void setSMS_CONTENT(String sMS_CONTENT) {
		SMS_CONTENT = sMS_CONTENT;
	}

	public String getSMS_DATA_PATH() {
		return SMS_DATA_PATH;
	}

	public void setSMS_DATA_PATH(String sMS_DATA_PATH) {
		SMS_DATA_PATH = sMS_DATA_PATH;
	}

	public int getSMS_TYPE() {
		
		// an unset value (0) is reported as -99
		if( SMS_TYPE == 0 ){
			// Same write-back rule: a 0 read here is stored as -99.
			SMS_TYPE = -99;
		}
		
		return SMS_TYPE;
	}

	public void setSMS_TYPE(int sMS_TYPE) {
		SMS_TYPE = sMS_TYPE;
	}

	public String getUSER_PH() {
		return USER_PH;
	}

	public void setUSER_PH(String uSER_PH) {
		USER_PH = uSER_PH;
	}
	
	public void setCOUNTRY_NUMBER(int cOUNTRY_NUMBER) {
		COUNTRY_NUMBER = cOUNTRY_NUMBER;
	}

	public int getCOUNTRY_NUMBER() {
		return COUNTRY_NUMBER;
	}

	public void setUSER_REAL_PH(String uSER_REAL_PH) {
		USER_REAL_PH = uSER_REAL_PH;
	}

	public String getUSER_REAL_PH() {
		return USER_REAL_PH;
	}

	public String getUSER_NM() {
		return USER_NM;
	}

	public void setUSER_NM(String uSER_NM) {
		USER_NM = uSER_NM;
	}

	public int getROW_NUMBER() {
		return ROW_NUMBER;
	}

	public void setROW_NUMBER(int rOW_NUMBER) {
		ROW_NUMBER = rOW_NUMBER;
	}

	public boolean isWebWhite() {
		return isWebWhite;
	}

	public void setWebWhite(boolean isWebWhite) {
		this.isWebWhite = isWebWhite;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public void setSelected(boolean selected)
	{
		isSelected = selected;
	}

	@Override
	public String toString()
	{
		// Builds JSON-shaped text in which every value, numbers included, is wrapped in quotes.
		// For example, _ID 5 gives "_ID":"5", and a null USER_NM gives "USER_NM":"null". ICCID,
		// SIM_SLOT, COUNTRY_NUMBER, DATE_INDEX and the two flags are not written.
		StringBuilder sb = new StringBuilder();

		sb.append("{\"_ID\":\"").append(_ID).append("\"")
				.append(", \"CALL_DURATION\":\"").append(CALL_DURATION).append("\"")
				.append(", \"CALL_TYPE\":\"").append(CALL_TYPE).append("\"")
				.append(", \"CONTACT_IDX\":\"").append(CONTACT_IDX).append("\"")
				.append(", \"CONTACT_TYPE_ID\":\"").append(CONTACT_TYPE_ID).append("\"")
				.append(", \"LOG_TYPE\":\"").append(LOG_TYPE).append("\"")
				.append(", \"DATE\":\"").append(DATE).append("\"")
				.append(", \"DATES\":\"").append(DATES).append("\"")
				.append(", \"SIM_ID\":\"").append(SIM_ID).append("\"")
				.append(", \"SMS_CC_COUNT\":\"").append(SMS_CC_COUNT).append("\"")
				.append(", \"SMS_CONTENT\":\"");
		
		// Double quotes inside the content are turned into single quotes so they cannot close the
		// surrounding quoted value. For example, say "hi" is written as say 'hi'.
		if ( SMS_CONTENT != null ) {
			sb.append(SMS_CONTENT.replace("\"", "'"));
			sb.append("\"");
		} else {
			// A null content is appended as the text null inside the quotes.
			sb.append(SMS_CONTENT).append("\"");
		}
		
		// The path is written only when present, and its value is appended without surrounding
		// quotes.
		if (SMS_DATA_PATH != null) {
			sb.append(", \"SMS_DATA_PATH\":").append(SMS_DATA_PATH);
		}
		
		sb.append(", \"SMS_TYPE\":\"").append(SMS_TYPE).append("\"")
				.append(", \"USER_PH\":\"").append(USER_PH).append("\"")
				.append(", \"USER_REAL_PH\":\"").append(USER_REAL_PH).append("\"")
				.append(", \"USER_NM\":\"").append(USER_NM).append("\"")
				.append(", \"ROW_NUMBER\":\"").append(ROW_NUMBER).append("\"")
				.append("}");

		return sb.toString();
	}

}
