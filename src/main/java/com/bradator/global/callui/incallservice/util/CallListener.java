/*
 * Callbacks for call lifecycle events. CallList delivers only onCallAdded and onCallRemoved to its
 * registered implementations.
 */
package com.bradator.global.callui.incallservice.util;

public interface CallListener {

	public void onCallTimeChanged(int callState, long callTimeInterval);

	public void onCallAdded(InCallSessionHandler call);

	public void onCallRemoved(InCallSessionHandler call);

	public void onCallUpdated(InCallSessionHandler call);

	public void onCallStateChanged(InCallSessionHandler call);

}
