/*
 * Holds a bot's board-plane aim with a signed power factor; deviation turns a vertical dart offset
 * into a horizontal scatter half-width.
 */
package com.galvotix.darts.game;

public class AimPoint {
	public final float x;
	public final float y;
	public final float radius;
	public final float fact;
	
	public AimPoint(float x, float y, float radius, float fact) {
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.fact = fact;
	}

	@Override
	public String toString() {
		return "fact " + fact + ", x " + x + ", y " + y;
	}

	public static float deviation(float radius) {		
		// An offset of zero still gives 0.0085.
		return 0.0085f + ((float)Math.pow(Math.abs(radius), 1.6)) * 0.93f;
	}
}
