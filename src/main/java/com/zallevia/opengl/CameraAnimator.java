/*
 * Moves a camera through a queue of keyframes and applies the result with gluLookAt. The position
 * is kept as a base plus an offset. update is called each frame: it takes the next keyframe when
 * none is running, waits out its delay, and sets the offset to a linear fraction of the way from
 * base to target. When the keyframe completes, update folds the target into the base and clears
 * the offset. The mutating methods are synchronized, so keyframes can be queued from a thread
 * other than the one calling update.
 */
package com.zallevia.opengl;

import android.opengl.GLU;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class CameraAnimator {

	/**
	 * The base is where the current keyframe started; the offset is how far it has moved toward
	 * its target.
	 */
	private float baseEyeX,  baseEyeY,  baseEyeZ;
	private float baseCenterX, baseCenterY, baseCenterZ;
	private float offsetEyeX,  offsetEyeY,  offsetEyeZ;
	private float offsetCenterX, offsetCenterY, offsetCenterZ;
	
	/**
	 * Keyframes run in insertion order, and the head is removed from the queue when it starts.
	 */
	private ArrayList<Keyframe> keyframes = new ArrayList<Keyframe>();
	private Keyframe currentKeyframe = null;
	
	private float upY = 1.0f;

	public CameraAnimator(final float baseEyeX, final float baseEyeY, final float baseEyeZ, 
			final float baseCenterX, final float baseCenterY, final float baseCenterZ) {
		this.baseEyeX = baseEyeX;
		this.baseEyeY = baseEyeY;
		this.baseEyeZ = baseEyeZ;
		this.baseCenterX = baseCenterX;
		this.baseCenterY = baseCenterY;
		this.baseCenterZ = baseCenterZ;
	}
	
	public synchronized void update() {
		long currentTime = System.currentTimeMillis();
		
		//pick top
		if (this.currentKeyframe==null && this.keyframes.size()>0) {
			this.currentKeyframe = this.keyframes.remove(0);
			// A keyframe's clock starts when it is picked, not when it was added, so its delay
			// counts from the end of the previous keyframe.
			this.currentKeyframe.startTime = currentTime;
		}

		if (this.currentKeyframe!=null) {			
			// During the delay the offset stays at zero, since the previous keyframe ended by
			// clearing it.
			if (this.currentKeyframe.startTime + this.currentKeyframe.delayMs>currentTime) {
				return;
			}
			
			// Progress after the delay, e.g. start 1000, delay 200, duration 400, now 1400 gives
			// 0.5. A duration of 0 gives infinity, or NaN in the first millisecond, and finishes at
			// once.
			float percent = ((float)(currentTime - this.currentKeyframe.startTime - this.currentKeyframe.delayMs))/(this.currentKeyframe.durationMs);
			
			// Clamping makes the final step land exactly on the target.
			percent = (percent>1 || Float.isNaN(percent)) ? 1 : percent;
			
			if (percent>=1) {
				//current keyframe is completed
				this.baseEyeX = this.currentKeyframe.targetEyeX;
				this.baseEyeY = this.currentKeyframe.targetEyeY;
				this.baseEyeZ = this.currentKeyframe.targetEyeZ;
				this.baseCenterX = this.currentKeyframe.targetCenterX;
				this.baseCenterY = this.currentKeyframe.targetCenterY;
				this.baseCenterZ = this.currentKeyframe.targetCenterZ;

				this.offsetEyeX = 0;
				this.offsetEyeY = 0;
				this.offsetEyeZ = 0;
				this.offsetCenterX = 0;
				this.offsetCenterY = 0;
				this.offsetCenterZ = 0;
				
				this.currentKeyframe = null;
			} else {			
				//current keyframe is not completed
				//calculate eye coords
				this.offsetEyeX = (this.currentKeyframe.targetEyeX - this.baseEyeX)*percent;
				this.offsetEyeY = (this.currentKeyframe.targetEyeY - this.baseEyeY)*percent;
				this.offsetEyeZ = (this.currentKeyframe.targetEyeZ - this.baseEyeZ)*percent;
				this.offsetCenterX = (this.currentKeyframe.targetCenterX - this.baseCenterX)*percent;
				this.offsetCenterY = (this.currentKeyframe.targetCenterY - this.baseCenterY)*percent;
				this.offsetCenterZ = (this.currentKeyframe.targetCenterZ - this.baseCenterZ)*percent;
			}
		}
	}
	
	public synchronized void applyLookAt(final GL10 gl) {
		float eyeX = this.baseEyeX + this.offsetEyeX;
		float eyeY = this.baseEyeY + this.offsetEyeY;
		float eyeZ = this.baseEyeZ + this.offsetEyeZ;
		float centerX = this.baseCenterX + this.offsetCenterX;
		float centerY = this.baseCenterY + this.offsetCenterY;
		float centerZ = this.baseCenterZ + this.offsetCenterZ;
		
		// The up vector is always +Y.
		GLU.gluLookAt(gl, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, 0, this.upY, 0);		
	}
	
	public synchronized void setPosition(final float baseEyeX, final float baseEyeY, final float baseEyeZ, 
			final float baseCenterX, final float baseCenterY, final float baseCenterZ) {
		this.baseEyeX = baseEyeX;
		this.baseEyeY = baseEyeY;
		this.baseEyeZ = baseEyeZ;
		this.baseCenterX = baseCenterX;
		this.baseCenterY = baseCenterY;
		this.baseCenterZ = baseCenterZ;

		this.offsetEyeX = 0;
		this.offsetEyeY = 0;
		this.offsetEyeZ = 0;
		this.offsetCenterX = 0;
		this.offsetCenterY = 0;
		this.offsetCenterZ = 0;
	}
	
	public synchronized void addKeyframe(final float targetEyeX, final float targetEyeY, final float targetEyeZ, 
			final float targetCenterX, final float targetCenterY, final float targetCenterZ, 
			final long durationMs, final long delayMs) {
		this.keyframes.add( new Keyframe(targetEyeX, targetEyeY, targetEyeZ, 
				targetCenterX, targetCenterY, targetCenterZ, durationMs, delayMs));
	}

	/**
	 * Drops all pending motion and makes the current interpolated point the new base, so the
	 * camera stops where it is instead of jumping to the start or end of the keyframe.
	 */
	public synchronized void clearAndHold() {
		this.keyframes.clear();
		this.currentKeyframe = null;

		float eyeX = this.baseEyeX + this.offsetEyeX;
		float eyeY = this.baseEyeY + this.offsetEyeY;
		float eyeZ = this.baseEyeZ + this.offsetEyeZ;
		float centerX = this.baseCenterX + this.offsetCenterX;
		float centerY = this.baseCenterY + this.offsetCenterY;
		float centerZ = this.baseCenterZ + this.offsetCenterZ;
		
		setPosition(eyeX, eyeY, eyeZ, centerX, centerY, centerZ);
	}
	
	/**
	 * A keyframe still waiting out its delay counts as unfinished.
	 */
	public boolean isFinished() {
		return (this.currentKeyframe==null&&this.keyframes.size()<=0);
	}
	
	public float getEyeZ() {
		return this.baseEyeZ + this.offsetEyeZ;
	}

	private class Keyframe {
		public float targetEyeX, targetEyeY, targetEyeZ;
		public float targetCenterX, targetCenterY, targetCenterZ;
		public long durationMs, delayMs;
		/**
		 * Set by update when the keyframe becomes current.
		 */
		public long startTime = -1;
		
		public Keyframe(float targetEyeX, float targetEyeY, float targetEyeZ, float targetCenterX, 
				float targetCenterY, float targetCenterZ, long durationMs, long delayMs) {
			this.targetEyeX = targetEyeX;
			this.targetEyeY = targetEyeY;
			this.targetEyeZ = targetEyeZ;
			this.targetCenterX = targetCenterX;
			this.targetCenterY = targetCenterY;
			this.targetCenterZ = targetCenterZ;
			this.durationMs = durationMs;
			this.delayMs = delayMs;
		}
	}
}
