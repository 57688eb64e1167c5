/*
 * Describes one message content provider for CallLogTable users: the URI to query and the column
 * names for id, display name, sender number, body, title and registration time. It has no
 * simple-query URI and returns empty strings for the main-type and callback-URL columns.
 */
package com.bradator.global.callreject;

import android.net.Uri;

public class BtbMessageProvider implements CallLogTable {

	@Override
	public Uri getContentUri() {
		return Uri.parse("content://com.btb.sec.mms.provider/message/");
	}

	@Override
	public Uri getSimpleContentUri() {
		return null;
	}

	@Override
	public String getIdColumn() {
		return "rootid";
	}

	@Override
	public String getDisplayColumn() {
		return "display";
	}

	@Override
	public String getMdnColumn() {
		return "mdn1st";
	}

	@Override
	public String getBodyColumn() {
		return "body";
	}

	@Override
	public String getTitleColumn() {
		return "title";
	}

	@Override
	public String getRegTimeColumn() {
		return "regtime";
	}

	@Override
	public String getMainTypeColumn() {
		return "";
	}

	@Override
	public String getCallbackUrlColumn() {
		return "";
	}
}
