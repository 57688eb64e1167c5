/*
 * Counter starting at zero that NetAPI increments on each init call.
 */
package com.bradator.global.net;

class NetStageCounter {
	private int curStageNo;

	public NetStageCounter() {
		curStageNo = 0;
	}

	public void increaseCount() {
		curStageNo += 1;
	}

	public int getCount() {
		return curStageNo;
	}
}
