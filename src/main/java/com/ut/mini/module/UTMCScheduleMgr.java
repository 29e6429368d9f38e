/*
 * Process-wide wrapper around one scheduled thread pool, shared by callers that run background,
 * delayed or repeating work. getInstance lazily creates the single instance under the class lock,
 * and each method forwards straight to the executor and returns its future unchanged.
 */
package com.ut.mini.module;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class UTMCScheduleMgr {
	private static UTMCScheduleMgr s_instance = null;

	private ScheduledExecutorService mScheduledES = null;

	private UTMCScheduleMgr() {
		// The pool keeps three core threads, and SchedulerThreadFactory gives them numbered names.
		mScheduledES = Executors.newScheduledThreadPool(3, new SchedulerThreadFactory(this));
	}

	/**
	 * Being synchronized, concurrent first calls still create only one instance and one pool.
	 */
	public static synchronized UTMCScheduleMgr getInstance() {
		if (s_instance == null) {
			s_instance = new UTMCScheduleMgr();
		}

		return s_instance;
	}

	public void execute(Runnable runnable) {
		mScheduledES.execute(runnable);
	}

	public ScheduledFuture<?> schedule(Runnable runnable, long delay,
			TimeUnit unit) {
		return mScheduledES.schedule(runnable, delay, unit);
	}

	public ScheduledFuture<?> schedule(Callable<?> callable, long delay,
			TimeUnit unit) {
		return mScheduledES.schedule(callable, delay, unit);
	}

	/**
	 * Runs are timed from the start of the first run; if a run throws, later runs are suppressed,
	 * as the standard executor does.
	 */
	public ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable,
			long initialDelay, long period, TimeUnit unit) {
		return mScheduledES.scheduleAtFixedRate(runnable, initialDelay, period,
				unit);
	}

	/**
	 * Unlike fixed rate, the delay counts from the end of one run to the start of the next.
	 */
	public ScheduledFuture<?> scheduleWithFixedDelay(Runnable runnable,
			long initialDelay, long delay, TimeUnit unit) {
		return mScheduledES.scheduleWithFixedDelay(runnable, initialDelay,
				delay, unit);
	}

	public Future<?> submit(Runnable runnable) {
		return mScheduledES.submit(runnable);
	}

	public Future<?> submit(Callable<?> callable) {
		return mScheduledES.submit(callable);
	}
}
