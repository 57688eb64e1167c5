/*
 * addRequest queues a task on the fixed pool, so at most threads requests run at once, and later
 * ones wait in the queue.
 */
package com.bradator.global.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fixed pool of worker threads that send the queued requests through one NetAPI.
 */
public class ThreadManager {
	private final NetAPI netapi;
	private final ExecutorService pool;

	public ThreadManager(NetAPI netapi, int threads) {
		this.netapi = netapi;
		this.pool = Executors.newFixedThreadPool(threads);
	}

	public void addRequest(final IRequest request) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// Checked when the task starts, so a request cancelled while still queued is never
				// sent.
				if (!request.isCanceled()) {
					request.send(netapi);
				}
			}
		});
	}
}
