package com.bradator.global.callreject;

import android.net.Uri;

/**
 * The only vendor table here that supplies a simple-query URI and real main type and callback URL
 * columns. The others return null or empty strings for these.
 */
public class SecMessageProvider implements CallLogTable {

	@Override
	public Uri getContentUri() {
		return Uri.parse("content://com.sec.mms.provider/message");
	}

	@Override
	public Uri getSimpleContentUri() {
		return Uri.parse("content://com.sec.mms.provider/message?simple=true");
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
		return "maintype";
	}

	@Override
	public String getCallbackUrlColumn() {
		return "callbackurl";
	}
}
