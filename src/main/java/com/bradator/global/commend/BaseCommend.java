/*
 * Runs a subclass's fetchData and reports the result to a Callback: a non-null result gives
 * SUCCESS, and null gives FAILED with a null object. When needRequest is false, each entry point
 * calls fetchData(false) on the caller's thread. When it is true, request stays on the caller's
 * thread, requestAsync shares one worker thread among callers arriving while a fetch runs, and
 * requestAlone starts a new thread per call. A null callback makes every entry point do nothing.
 */
package com.bradator.global.commend;

import com.bradator.global.util.LogUtil;

import java.util.ArrayList;

// 데이터 공유시 사용하는 클래스
public abstract class BaseCommend {
	public static final int FAILED = -1;
	public static final int SUCCESS = 1;

	private static final String TAG = "BaseCommend";
	
	/**
	 * Callbacks waiting for the running fetch; this list and isRunning are read and written only
	 * while holding this object's lock.
	 */
	ArrayList<Callback> pendingCallbacks = new ArrayList<Callback>();
	boolean isRunning = false;

	public abstract void execute(Callback callback);
	
	protected abstract Object fetchData(boolean isNeedRequest);

	public void request(Callback n, boolean needRequest){
		if(n != null) {
			if (needRequest) {
				if (n != null) {
					Object result = fetchData(true);

					if(n != null){
						if(result != null) {
							n.onResult(result, SUCCESS);
						} else{
							n.onResult(null, FAILED);
						}
					}
				}
			} else {
				Object result = fetchData(false);
				
				if(result != null) {
					n.onResult(result, SUCCESS);
				} else{
					n.onResult(null, FAILED);
				}
			}
		}
	}

	// callbacks added while a request is running receive the result of that request
	protected void requestAsync(Callback n, boolean needRequest){
		LogUtil.debug("mgkim_" + TAG,"onRequest isRuning " + isRunning);
		if(n != null) {
			if(needRequest) {
				// The first caller queues itself and starts the fetch; later callers only queue
				// and return until that fetch ends.
				synchronized (this) {
					pendingCallbacks.add(n);

					if (isRunning) {
						return;
					}
					isRunning = true;
				}
				if (n != null) {

					new Thread(new Runnable() {
						@Override
						public void run() {
							Object result = null;
							try {
								result = fetchData(true);
							} finally {
								final ArrayList<Callback> callbacks;
								synchronized (BaseCommend.this) {
									// Copies and clears under the lock but calls back outside it;
									// a callback added after this point starts a new fetch.
									callbacks = new ArrayList<Callback>(pendingCallbacks);
									pendingCallbacks.clear();
									isRunning = false;
								}

								if (callbacks.size() > 0) {
									for (final Callback n : callbacks) {
										if (result != null) {
											// Callbacks run on the worker thread, not on the
											// caller's thread.
											n.onResult(result, SUCCESS);
										} else {
											n.onResult(null, FAILED);
										}
									}
								}
							}
						}
					}).start();
				}
			}else {
				Object result = fetchData(false);

				if(result != null) {
					n.onResult(result, SUCCESS);
				} else{
					n.onResult(null, FAILED);
				}
			}
		}
	}
	
	protected void requestAlone(final Callback n, boolean needRequest){
		LogUtil.debug("mgkim_" + TAG,"onRequestAlone");
		if(n != null) {
			if(needRequest) {
				if (n != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Object result = fetchData(true);

							if(n != null) {
								if (result != null) {
									n.onResult(result, SUCCESS);
								} else {
									n.onResult(null, FAILED);
								}
							}
						}
					}).start();
				}
			}else {
				Object result = fetchData(false);

				if(result != null) {
					n.onResult(result, SUCCESS);
				} else{
					n.onResult(null, FAILED);
				}
			}
		}
	}
}
