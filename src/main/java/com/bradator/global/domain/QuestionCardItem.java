/*
 * Plain data holder for a question card row: TYPE marks a header or content row, and every other
 * field defaults to 0 or "".
 */
package com.bradator.global.domain;

/**
 * Question Card Item
 */
public class QuestionCardItem {
    public static final int TYPE_CONTENTS = 0;
    public static final int TYPE_HEADER = 1;

    public int TYPE = TYPE_CONTENTS;
    public int GROUP_INDEX = 0;
    public int SEQ = 0;
    public String EDIT_DT = "";
    public String QNA_TYPE = "";
    public String CNTNT = "";
    public String REPLY = "";
    public String REPLY_DT = "";
}
