/*
 * Supplies CallLogTable settings for an inbox message provider whose sender number is in column N1
 * and registration time in regdt. The display, main-type and callback-URL columns come back as
 * empty strings, and getSimpleContentUri returns null.
 */
package com.bradator.global.callreject;

import android.net.Uri;

public class LgeMessageProvider implements CallLogTable {

	@Override
	public Uri getContentUri() {
		return Uri.parse("content://com.lge.messageprovider/msg/inbox/");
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
		return "";
	}

	@Override
	public String getMdnColumn() {
		return "N1";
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
		return "regdt";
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
