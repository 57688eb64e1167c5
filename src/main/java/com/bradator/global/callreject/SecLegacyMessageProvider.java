package com.bradator.global.callreject;

import android.net.Uri;

/**
 * Same columns as SecMessageProvider under a different authority, but with no simple-query URI and
 * no main type or callback URL columns.
 */
public class SecLegacyMessageProvider implements CallLogTable {

	@Override
	public Uri getContentUri() {
		return Uri.parse("content://sec.mms.provider/message/");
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
