/*
 * Response model for the start call. It extends ResBase, so emergency fields can arrive with it,
 * and its nested classes hold the nested objects of the answer.
 */
package com.bradator.lib.model;

import java.util.List;

/**
 * Answer of the AppStart call: app version and update notice, start web views, board links and
 * the count of answered questions.
 */
public class ResAppStart extends ResBase {
    public String appDownloadLink;
    public String lastVersion;
    public int qnaReplyCount;
    public AppUpdateNotice appUpdateNotice;
    public List<WebViewInfo> webViewInfoList;
    public Board boardFaq;
    public Board boardNotice;

    public static class AppUpdateNotice {
        public String noticeTitle;
        public String noticeFlag;
    }

    public static class WebViewInfo {
        public String linkUrl;
        public int notDisplayPeriod;
        public String inputParameter;
    }

    public static class Board {
        public String url;
        public String lastDisplayStartDatetime;
    }

    @Override
    public String toString() {
        // Prints only whether appUpdateNotice is present and how many web views came, counting a
        // null list as 0; boards and nested field values are left out.
        return "ResAppStart{appDownloadLink='" + appDownloadLink + "', lastVersion='" + lastVersion + "', qnaReplyCount=" + qnaReplyCount
                + ", appUpdateNotice=" + (appUpdateNotice != null) + ", webViewInfoList=" + (webViewInfoList == null ? 0 : webViewInfoList.size()) + "}";
    }
}
