/*
 * Declares a single accessor returning the implementer's ThreadPauser object.
 */
package com.dorvira.alyac.common_utils.task;

public interface ThreadPausable {

    ThreadPauser getPauser();
}
