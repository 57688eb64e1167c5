/*
 * Declares one accessor for the ThreadCanceler an implementer checks for cancellation.
 */
package com.dorvira.alyac.common_utils.task;

public interface ThreadCancelable {

    ThreadCanceler getCanceler();
}
