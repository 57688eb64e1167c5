/*
 * OEMBlock is a Block with two more string fields, BLOCK_TYPE and BLOCK_ENABLE, read from the same
 * JSONObject after Block's own construction. toString writes the inherited Block values through
 * their getters, followed by the two new fields.
 */
package com.bradator.global.domain;

import org.json.JSONObject;

public class OEMBlock extends Block {
    /**
     * Static, so mappingClass skips it and never tries to write it.
     */
    private static final long serialVersionUID = -3666470091704214044L;
    private String BLOCK_TYPE;
    private String BLOCK_ENABLE;

    public OEMBlock(JSONObject jobject) {
        super(jobject);
        // Runs after super(jobject) has handled Block's fields; the pass over OEMBlock.class
        // writes only BLOCK_TYPE and BLOCK_ENABLE, and isInit true turns a missing key into "".
        // Its boolean result is not stored, so isValuable is not changed by this call.
        mappingClass(jobject, OEMBlock.class, this, true);
    }

    public String getBLOCK_TYPE() {
        return BLOCK_TYPE;
    }

    public void setBLOCK_TYPE(String value) {
        this.BLOCK_TYPE = value;
    }

    public String getBLOCK_ENABLE() {
        return BLOCK_ENABLE;
    }

    public void setBLOCK_ENABLE(String value) {
        this.BLOCK_ENABLE = value;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("{");
        buf.append("\"_ID\":\"");
        buf.append(get_ID());
        buf.append("\", \"CALL_DURATION\":\"");
        buf.append(getCALL_DURATION());
        buf.append("\", \"CALL_TYPE\":\"");
        buf.append(getCALL_TYPE());
        buf.append("\", \"CONTACT_IDX\":\"");
        buf.append(getCONTACT_IDX());
        buf.append("\", \"CONTACT_TYPE_ID\":\"");
        buf.append(getCONTACT_TYPE_ID());
        buf.append("\", \"DATE\":\"");
        buf.append(getDATE());
        buf.append("\", \"DATES\":\"");
        buf.append(getDATES());
        buf.append("\", \"SMS_CC_COUNT\":\"");
        buf.append(getSMS_CC_COUNT());
        buf.append("\", \"SMS_CONTENT\":\"");
        buf.append(getSMS_CONTENT());
        // SMS_DATA_PATH is the one value written without surrounding quotes.
        buf.append("\", \"SMS_DATA_PATH\":");
        buf.append(getSMS_DATA_PATH());
        buf.append(", \"SMS_TYPE\":\"");
        buf.append(getSMS_TYPE());
        buf.append("\", \"USER_PH\":\"");
        buf.append(getUSER_PH());
        buf.append("\", \"USER_NM\":\"");
        buf.append(getUSER_NM());
        buf.append("\", \"ROW_NUMBER\":\"");
        buf.append(getROW_NUMBER());
        buf.append("\", \"PRE_FLAG\":\"");
        buf.append(getPRE_FLAG());
        buf.append("\", \"USER_FLAG\":\"");
        buf.append(getUSER_FLAG());
        buf.append("\", \"BLOCK_TYPE\":\"");
        buf.append(BLOCK_TYPE);
        buf.append("\", \"BLOCK_ENABLE\":\"");
        buf.append(BLOCK_ENABLE);
        buf.append("\"}");
        return buf.toString();
    }
}
