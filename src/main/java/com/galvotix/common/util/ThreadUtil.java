package com.galvotix.common.util;

public class ThreadUtil {
	/** Sleeps for the given time; an interrupt ends the sleep early and is swallowed. */
	public static void sleep(long millis) {
		try {
			// An interrupt ends the sleep and leaves the thread's interrupt flag cleared.
			Thread.sleep(millis);
		} catch (InterruptedException ignored) {
		}
	}
}
