/*
 * Callback contract for a pair of in-call sessions that are merged, swapped or split. Each event
 * hands both sessions to the implementer, in argument order.
 */
package com.bradator.global.callui.incallservice.callback;

import com.bradator.global.callui.incallservice.util.InCallSessionHandler;

public interface CallPairListener {

	public void onCallPairMerged(InCallSessionHandler firstCallBean, InCallSessionHandler secondCallBean);

	public void onCallPairSwapped(InCallSessionHandler firstCallBean, InCallSessionHandler secondCallBean);

	public void onCallPairSplit(InCallSessionHandler firstCallBean, InCallSessionHandler secondCallBean);
}
