/*
 * Starts a number lookup as soon as it is constructed and relays the outcome to a ValueListener.
 * Excluded or ignored numbers are answered at once with a null value. Otherwise NumberInfoCache is
 * queried with this object as its RowListener, and a null return makes it signal
 * onEnabledChanged(true) until a later callback switches it off. isBusy reports cancellation back
 * to the cache, and onCheck marks the load finished.
 */
package com.bradator.global.util;

import android.content.Context;

import com.android.cache.NumberInfoCache;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.listener.RowListener;
import com.bradator.global.listener.ValueListener;

public class RowNumberLoader implements RowListener {
	private String queryKey;
	private ValueListener listener;
	private boolean useCache = false;
	private boolean fallbackEnabled = false;
	private boolean cancelled = false;
	private boolean finished = false;
	private Object result;

	public RowNumberLoader(Context context, int rowNumberType, String phoneNumber, ValueListener listener) {
		this(context, rowNumberType, phoneNumber, listener, true, false);
	}

	/**
	 * load runs inside the constructor, so the listener may be called before the constructor
	 * returns.
	 */
	public RowNumberLoader(Context context, int rowNumberType, String phoneNumber, ValueListener listener, boolean useCache, boolean fallbackEnabled) {
		this.queryKey = phoneNumber;
		this.listener = listener;
		this.useCache = useCache;
		this.fallbackEnabled = fallbackEnabled;

		load(context, rowNumberType);
	}

	private void load(Context context, int rowNumberType) {
		if (StringUtil.isExcludedNumber(context, queryKey) || StringUtil.isIgnoredNumber(context, queryKey)) {
			this.listener.onValueChanged(queryKey, null, true);
			finished = true;
			return;
		}

		if (NumberInfoCache.getInstance().fetchNumberInfoWithListener(context, rowNumberType, queryKey, this, useCache) == null) {
			listener.onEnabledChanged(true);
		}
	}

	public void cancel() {
		cancelled = true;
		if (listener != null) {
			listener.onEnabledChanged(false);
		}
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void onRowSaved(boolean succeed, String phoneNumber, RowNumberInfo info) {
		if (succeed && listener != null) {
			listener.onValueChanged(phoneNumber, info, false);
			listener.onEnabledChanged(false);
		}
		// Stored even on failure, so that a later failed delete can pass it on.
		result = info;
	}

	@Override
	public void onRowDeleted(boolean succeed, String phoneNumber, RowNumberInfo info) {
		if (listener == null) {
			return;
		}

		if (succeed) {
			listener.onValueChanged(phoneNumber, info, true);
		} else {
			// On a failed delete, fallbackEnabled sends null; otherwise the info from the last
			// onRowSaved is sent, which is null if none arrived.
			if (fallbackEnabled) {
				listener.onValueChanged(phoneNumber, null, true);
			} else {
				listener.onValueChanged(phoneNumber, result, true);
			}
		}
		listener.onEnabledChanged(false);
	}

	@Override
	public boolean isBusy() {
		return cancelled;
	}

	@Override
	public void onCheck() {
		finished = true;
	}
}
