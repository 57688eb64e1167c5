/*
 * Runs a subclass's doEvaluateStatus through evaluateStatus, caching the result and the wall-clock
 * time of the call for getLastEvaluated and getLastEvaluatedTime. A static manual-mode flag,
 * shared by every instance, makes both status getters return each instance's preset manual status,
 * Normal by default.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

import android.content.Context;

public abstract class BaseIssueEvaluator implements IssueEvaluable {

    private static boolean sIsManualMode = false;
    public static final void setManualMode(boolean flag) {
        sIsManualMode = flag;
    }
    public static final boolean isManualMode() {
        return sIsManualMode;
    }

    private long mLastEvaluatedTime;
    private Issue.Status mManualStatus = Issue.Status.Normal;
    private Issue.Status mLastEvaluated;

    @Override
    public final Issue.Status evaluateStatus(Context context) {
        // In manual mode the real check is skipped, leaving the cached status and time unchanged.
        if (sIsManualMode) {
            return mManualStatus;
        }
        mLastEvaluatedTime = System.currentTimeMillis();
        mLastEvaluated = doEvaluateStatus(context);

        return mLastEvaluated;
    }
    protected abstract Issue.Status doEvaluateStatus(Context context);

    public final Issue.Status getLastEvaluated() {
        if (sIsManualMode) return mManualStatus;

        return mLastEvaluated;
    }
    public final long getLastEvaluatedTime() {
        return mLastEvaluatedTime;
    }

    public final void setManualStatus(Issue.Status status) {
        mManualStatus = status;
    }

    public String toString() {
        return IssueStringInfoBuilder.INSTANCE.build(this);
    }
}
