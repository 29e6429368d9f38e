/*
 * Names the scheduler's pool threads "UTScheduleMgr #1", "#2" and so on, counting from 1 with an
 * atomic counter so threads created concurrently never share a number.
 */
package com.ut.mini.module;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class SchedulerThreadFactory implements ThreadFactory {
	final UTMCScheduleMgr scheduleMgr;
	private final AtomicInteger threadCounter;

	SchedulerThreadFactory(UTMCScheduleMgr mgr) {
		scheduleMgr = mgr;
		threadCounter = new AtomicInteger(1);
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "UTScheduleMgr #" + threadCounter.getAndIncrement());
	}
}
