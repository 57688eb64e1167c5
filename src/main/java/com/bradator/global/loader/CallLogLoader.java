/*
 * A concrete BaseCallLogLoader that builds a new CallLogCursor from its context, type and page on
 * each load, so each page or type needs its own loader instance.
 */
package com.bradator.global.loader;

import android.content.Context;

public class CallLogLoader extends BaseCallLogLoader {
	Context context;
	// The call log filter type.
	int type = 0;
	int page = 0;

	@Override
	public CallLogData loadResult() {
		return createCursor();
	}

	/**
	 * Bypasses loadResult but produces the same cursor.
	 */
	@Override
	public Object loadInBackground() {
		return createCursor();
	}

	public CallLogLoader(Context context) {
		super(context);
		this.context = context;
		type = 0;
	}

	public CallLogLoader(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
	}
	
	public CallLogLoader(Context context, int type, int page) {
		super(context);
		this.context = context;
		this.type = type;
		this.page = page;
	}

	public CallLogCursor createCursor() {
		return new CallLogCursor(context, this.type, this.page);
	}
}
