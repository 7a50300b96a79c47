package com.pelsalix.didiweixue.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs blocking service calls on a shared pool of background threads.
 */
public class HttpUtilss {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtilss");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void execute(Runnable runnable) {
		EXECUTOR.execute(runnable);
	}
}
