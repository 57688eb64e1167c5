/*
 * Mutable holder for one smishing scan's outcome: a code, the detected URL and last URL, a level,
 * an engine number and a list of cause codes, all printable through toString.
 */
package com.dorvira.alyac.engine.sms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmishingScanResult {

    /**
     * Cause codes added through addDetectionCause; repeated adds keep duplicates in insertion
     * order.
     */
    public static final int CAUSE_DB_SMISHING_URL = 1;
    public static final int CAUSE_DB_SPAM_URL = 2;
    public static final int CAUSE_DB_SMISHING_WORD = 3;
    public static final int CAUSE_DB_SPAM_WORD = 4;
    public static final int CAUSE_LAST_URL_IS_APK_LINK = 5;

    /**
     * Values for detectionLevel; the field's default of 0 equals LEVEL_SAFE.
     */
    public static final int LEVEL_DANGER = 2;
    public static final int LEVEL_DOUBT = 1;
    public static final int LEVEL_SAFE = 0;

    private int code = 0;

    /**
     * Both URLs start empty rather than null, so toString and callers see "" until they are set.
     */
    private String detectionUrl = "";
    private String detectionLastUrl = "";

    private int detectionLevel = 0;
    private int detectionEngine = 0;

    private List<Integer> detectionCauses = new ArrayList<>();

    public SmishingScanResult() {
    }

    public void addDetectionCause(int cause) {
        detectionCauses.add(cause);
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the live list, so a caller that changes it also changes this result.
     */
    public List<Integer> getDetectionCauses() {
        return detectionCauses;
    }

    public int getDetectionEngine() {
        return detectionEngine;
    }

    public String getDetectionLastUrl() {
        return detectionLastUrl;
    }

    public int getDetectionLevel() {
        return detectionLevel;
    }

    public String getDetectionUrl() {
        return detectionUrl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDetectionEngine(int detectionEngine) {
        this.detectionEngine = detectionEngine;
    }

    public void setDetectionLastUrl(String detectionLastUrl) {
        this.detectionLastUrl = detectionLastUrl;
    }

    public void setDetectionLevel(int detectionLevel) {
        this.detectionLevel = detectionLevel;
    }

    public void setDetectionUrl(String detectionUrl) {
        this.detectionUrl = detectionUrl;
    }

    @Override
    public String toString() {

        // Writes one "label : value" line per field; causes 1 then 5 print as cause : [1, 5].
        StringBuffer sb = new StringBuffer();
        sb	.append("code : ").append(code).append('\n')
                .append("detection url : ").append(detectionUrl).append('\n')
                .append("detection last url : ").append(detectionLastUrl).append('\n')
                .append("detection level : ").append(detectionLevel).append('\n')
                .append("detection engine : ").append(detectionEngine).append('\n')
                .append("cause : ").append(Arrays.toString(detectionCauses.toArray())).append('\n');
        return sb.toString();

    }
}
