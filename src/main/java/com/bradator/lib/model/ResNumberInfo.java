/*
 * Response model for a number lookup. It has flat fields for the number's public details and
 * location, totals of spam, safe and block reports, and nested objects for the user's own reports
 * and the aggregated ones. Each nested object prints in brace form for logs.
 */
package com.bradator.lib.model;

import java.util.List;

/**
 * Answer of a number search: what is known of the number and what users reported on it.
 */
public class ResNumberInfo extends ResBase {
    public String pubName;
    public String address;
    public String phoneType;
    public String prefixName;
    public String businessName;
    public String website;
    public String countryName;
    public String category;
    /**
     * Primitive doubles, so an absent location reads as 0.0 rather than null; the int totals below
     * likewise default to 0.
     */
    public double latitude;
    public double longitude;
    public int spamTotalCount;
    public int safeTotalCount;
    public int blockTotalCount;
    /** The user's own spam report on the number. */
    public MySpam mySpam;
    /** The spam type reported most, with its count. */
    public SpamTypeGroupDetail spamTypeGroupDetail;
    /** The user's own share text for the number. */
    public MyShareInfo myShareInfo;
    /** Share texts, the one given most first. */
    public List<GmShareInfoGroupDetail> shareInfoGroupDetailList;

    /**
     * The createDatetime fields of MySpam and MyShareInfo are plain strings, not parsed dates.
     */
    public static class MySpam {
        public String spamType;
        public String createDatetime;

        @Override
        public String toString() {
            return "{spamType='" + spamType + "', createDatetime='" + createDatetime + "'}";
        }
    }

    public static class SpamTypeGroupDetail {
        public String spamType;
        public int spamTypeCount;

        @Override
        public String toString() {
            return "{spamType='" + spamType + "', spamTypeCount=" + spamTypeCount + "}";
        }
    }

    public static class MyShareInfo {
        public String shareInfo;
        public String createDatetime;

        @Override
        public String toString() {
            return "{shareInfo='" + shareInfo + "', createDatetime='" + createDatetime + "'}";
        }
    }
}
