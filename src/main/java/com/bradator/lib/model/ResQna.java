/*
 * One row of a question list, combining the server's question and reply fields with two
 * client-only fields used to build year header rows.
 */
package com.bradator.lib.model;

/**
 * A question of the user with its answer. type and titleYear are set on the client only (type 1 is
 * a year header row).
 */
public class ResQna {
    public String contents;
    public String createDatetime;
    public String editDatetime;
    public String qnaType;
    public String replyContents;
    public String replyDatetime;
    public int type;
    public String titleYear;

    @Override
    public String toString() {
        // Leaves out editDatetime and titleYear.
        return "ResQna{qnaType='" + qnaType + "', contents='" + contents + "', createDatetime='" + createDatetime
                + "', replyContents='" + replyContents + "', replyDatetime='" + replyDatetime + "', type=" + type + "}";
    }
}
