/*
 * Plain data holder for one entry of a number's share-text tally, with bean accessors over public
 * fields and a toString for logs.
 */
package com.bradator.lib.model;

/**
 * One share text given for a number and how many users gave it.
 */
public class GmShareInfoGroupDetail {
    public String shareInfo;
    public int shareInfoCount;

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public int getShareInfoCount() {
        return shareInfoCount;
    }

    public void setShareInfoCount(int shareInfoCount) {
        this.shareInfoCount = shareInfoCount;
    }

    @Override
    public String toString() {
        // Quotes the text so that empty or padded values stand out in logs; a null shareInfo
        // prints as 'null'.
        return "{shareInfo='" + shareInfo + "', shareInfoCount=" + shareInfoCount + "}";
    }
}
