/*
 * Accessors for two id groups, a date index and a progress-needed flag.
 */
package com.bradator.global.domain;

import java.util.ArrayList;

public interface IRowRecentInfo {
	ArrayList<Long> getGroups();
	ArrayList<Long> getContactIdGroups();
	String getDateIndex();
	boolean isNeedProgress();
}
