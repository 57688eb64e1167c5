/*
 * Notification content type that carries one Issue, set at construction and returned unchanged by
 * getIssue.
 */
package com.dorvira.alyac.common_utils.common_interfaces.ids.notification_id;

import com.dorvira.alyac.common_utils.common_interfaces.issues.Issue;

public class IssueMatchedContentType implements NotificationContentType{
    private final Issue mIssue;

    public IssueMatchedContentType(Issue issue) {
        mIssue = issue;
    }

    public Issue getIssue() {
        return mIssue;
    }
}
