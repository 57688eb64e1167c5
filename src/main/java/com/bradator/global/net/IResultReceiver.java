package com.bradator.global.net;

/** 서버로 부터의 결과를 받을 수 있는 인터페이스 */
public interface IResultReceiver
{
	/** 서버 연결 후 결과와 성공 여부를 받는다. */
	void onReceiveResult(Request request, boolean isSuccess);
}
