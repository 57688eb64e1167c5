/*
 * Response model for one event lookup, carrying the link to open and how it is opened.
 */
package com.bradator.lib.model;

/**
 * Answer of the EventInfo call: what to open for an event key and value.
 */
public class ResEventInfo extends ResBase {
    public String eventKey;
    public String eventValue;
    public String linkActionFlag;
    public String linkUrl;
    public String inputParameter;
    public int notDisplayPeriod;

    @Override
    public String toString() {
        // inputParameter is not printed, while the other fields are.
        return "ResEventInfo{eventKey='" + eventKey + "', eventValue='" + eventValue + "', linkActionFlag='" + linkActionFlag
                + "', linkUrl='" + linkUrl + "', notDisplayPeriod=" + notDisplayPeriod + "}";
    }
}
