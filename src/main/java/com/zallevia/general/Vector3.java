/*
 * A mutable three-component float vector supporting distance, length, rescaling, subtraction and
 * copying. subtract and copy return new objects, while setLength changes this one. ZERO is one
 * shared instance, so calling its setters would change it for every user.
 */
package com.zallevia.general;

/**
 * 
 *
 * A Basic three dimensional vector class.
 */
public class Vector3 {

	public static final Vector3 ZERO = new Vector3(0, 0, 0);
	
	private float x;
	private float y;
	private float z;
	
	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public float distanceTo(Vector3 other){
		float xm = other.getX() - getX();
		float ym = other.getY() - getY();
		float zm = other.getZ() - getZ();
				
		// Euclidean distance; (0,0,0) to (3,4,0) gives 5.
		return (float) Math.sqrt(xm * xm + ym * ym + zm * zm);
	}
	
	public float length(){
		return (float) Math.sqrt(getX() * getX() + getY() * getY() + getZ() * getZ());
	}
	
	public void setLength(float newLength){
		float currentLength = length();
		// Example: (3,4,0) has length 5; newLength 10 gives a factor of 2 and the vector (6,8,0).
		// A zero vector makes the factor infinite or NaN, and every component becomes NaN.
		float faktor = newLength / currentLength;
		
		setX(getX() * faktor);
		setY(getY() * faktor);
		setZ(faktor * getZ());
	}
	
	public Vector3 subtract(Vector3 p){
		return new Vector3(getX() - p.getX(), getY() - p.getY(), getZ() - p.getZ());
	}

	public void setX(float x) {
		this.x = x;
	}
	public void setY(float y) {
		this.y = y;
	}
	public void setZ(float z) {
		this.z = z;
	}
	
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	public float getZ() {
		return z;
	}

	@Override
	public Object clone() {
		return copy();
	}

	public Vector3 copy() {		
		return new Vector3(getX(), getY(), getZ());
	}
}
