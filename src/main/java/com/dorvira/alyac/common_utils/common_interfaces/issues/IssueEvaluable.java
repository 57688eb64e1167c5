/*
 * Contract for computing an Issue.Status from an Android Context.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

import android.content.Context;

public interface IssueEvaluable {
    Issue.Status evaluateStatus(Context context);
}
