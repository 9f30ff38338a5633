package com.galvotix.darts.game;

import com.zallevia.general.MathUtils;
import com.galvotix.common.util.ThreadUtil;

import java.util.Random;

/**
 * Starts itself on construction, so subclasses must be ready before super() returns.
 */
public abstract class ThrowTimer extends Thread
{
	private volatile boolean stopped = false;
	private float targetFraction = Float.NaN;
	public static int maxDurationMs = 900;
	public static int minDurationMs = 615;
	public static int maxDelayMs = 150;
	public static int minDelayMs = 70;
	public static int timeoutMs = 2000;
	private final long durationMs;
	private Random random = new Random();
	
	//This timer keeps running and invokes the onProgress method about every
	//10 ms with a fraction of the total time elapsed in the bar
	//The target fraction decides randomly what part of the bar the player would want to stop at (NaN = full)
	public ThrowTimer(float targetFraction) {		
		this.targetFraction = targetFraction;
		durationMs = MathUtils.randomInt(minDurationMs, maxDurationMs);
		// Values above 1 are clamped so the bar can still reach the target; NaN skips the clamp
		// and fills the bar.
		if (this.targetFraction > 1) this.targetFraction = 1;
		this.start();
	}

	public ThrowTimer() {
		this(Float.NaN);
	}

	@Override
	public void run() {
		long startTime;
		float fraction = 0;
		ThreadUtil.sleep(MathUtils.randomInt(random, minDelayMs, maxDelayMs));
		
		// Stopped during the start delay gives a negative fraction between -0.16 and 0, an early
		// release.
		if (stopped) {
			//process timeout when stopTimer() called before running
			onProgress(MathUtils.randomFloat(random, -0.16f, 0f));
		} else {
			startTime = System.currentTimeMillis();
			while (fraction < 1 && !stopped) {
				
				// E.g. 300 ms elapsed of a 600 ms duration gives 0.5.
				fraction = (float)(System.currentTimeMillis() - startTime) / durationMs;
				if (fraction >= 1) fraction = 1;
				
				if (!Float.isNaN(targetFraction) && fraction >= targetFraction) {
					//surpassed target point, stop here
					stopped = true;
					onProgress(targetFraction);
					break;
				} else {
					onProgress(fraction); //fill up the bar
				}

				ThreadUtil.sleep(10);
			}
		}
		
		if (!stopped) {
			//but wait until stopped (with timeout!)
			startTime = System.currentTimeMillis();
			// After the bar fills, waits up to timeoutMs for stopTimer before treating it as a
			// late release.
			while (!stopped) {
				ThreadUtil.sleep(10);
				if (System.currentTimeMillis() - startTime > timeoutMs) break;
			}
			
			// Lateness divided by a random 70 to 150 ms, capped at 1, so overshoot is 1 to 1.16.
			float endFraction = (float)(System.currentTimeMillis() - startTime) / MathUtils.randomInt(random, minDelayMs, maxDelayMs);
			if (endFraction > 1) endFraction = 1;
			onProgress(MathUtils.randomFloat(random, 1f, 1f + endFraction * 0.16f)); //process timeout when not stopped before finished, but timeout
		}
		
		onFinished();
	}
	
	//The bar was stopped after some time, in range 0 to 1, or was "timed out"
	public abstract void onProgress(float fraction);
	
	public abstract void onFinished();
	
	//Stop the timer. onProgress gets invoked with one more call
	public void stopTimer() {
		stopped = true;
	}
}
