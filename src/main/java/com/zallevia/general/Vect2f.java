package com.zallevia.general;

public class Vect2f {
	public static final Vect2f VECT_ZERO = new Vect2f(0, 0);

	private float x;
	private float y;

	public Vect2f(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() { return x; }
	public float getY() { return y; }
	public void setX(float x) { this.x = x; }
	public void setY(float y) { this.y = y; }

	/** Signed angle in degrees from this vector to the other, clockwise positive. */
	public float getAngleTo(Vect2f other) {
		// The angle is atan2 of cross and dot: (1,0) to (0,1) gives -90 and the reverse gives 90.
		// The result lies from -180 to 180, and a zero vector gives 0.
		double a = Math.atan2(x * other.y - y * other.x, x * other.x + y * other.y);
		return (float) -Math.toDegrees(a);
	}
}
