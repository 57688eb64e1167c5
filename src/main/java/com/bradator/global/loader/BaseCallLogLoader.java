/*
 * Runs an abstract loadResult on a background thread and manages the CallLogData it returns across
 * the loader lifecycle. Finished and cached results both pass through setResult, which delivers
 * them while the loader is started and closes data that is replaced or arrives too late. Starting
 * creates a CallLogReceiver bound to this loader, and reset unregisters it and closes the held
 * result.
 */
package com.bradator.global.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.bradator.global.receiver.CallLogReceiver;

public abstract class BaseCallLogLoader extends AsyncTaskLoader {
	CallLogData result;

	@Override
	public void deliverResult(Object data) {
		setResult((CallLogData) data);
	}

	@Override
	public Object loadInBackground() {
		return loadResult();
	}

	@Override
	public void onCanceled(Object data) {
		discardResult((CallLogData) data);
	}

	CallLogReceiver receiver;

	public BaseCallLogLoader(Context context) {
		super(context);
	}

	public abstract CallLogData loadResult();

	/**
	 * Once the loader is reset, incoming data is closed and dropped. Otherwise the data replaces
	 * the held result, and the old result is closed only after the new one is delivered, and only
	 * if it is a different object.
	 */
	public void setResult(CallLogData result) {
		if (isReset()) {
			if (result != null) {
				result.close();
			}
			return;
		}

		CallLogData oldResult = this.result;
		this.result = result;

		if (isStarted()) {
			super.deliverResult(result);
		}

		if (oldResult != null && oldResult != result && !oldResult.isClosed()) {
			oldResult.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (result != null) {
			setResult(result);
		}

		// Create the call log receiver on first start.
		if (receiver == null)
			receiver = new CallLogReceiver(this);

		if (takeContentChanged() || result == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	public void discardResult(CallLogData result) {
		if (result != null && !result.isClosed()) {
			result.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();

		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}

		if (result != null && !result.isClosed()) {
			result.close();
		}
		result = null;
	}
}
