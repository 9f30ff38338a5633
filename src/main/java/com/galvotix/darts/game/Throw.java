/*
 * One dart: its player, a position taken from the launch point, offsets adjusted after landing,
 * and the Hit once scored. DartGame creates it in launchDart and fills in the offsets and the hit
 * in onHit.
 */
package com.galvotix.darts.game;

import com.zallevia.general.Vector3;

public class Throw {
	/**
	 * Scoring result of a dart; DartGame records segment times multiplier as its points.
	 */
	public static class Hit {
		public final Player player;
		public final int segment;
		public final int multiplier;
		
		public Hit(Player player, int segment, int multiplier) {
			this.player = player;
			this.segment = segment;
			this.multiplier = multiplier;
		}
	}

	private float x;
	private float y;
	private float z;
	private float offsetX;
	private float offsetY;
	private float offsetZ;
	/**
	 * Null until the dart has landed and been scored.
	 */
	private Hit hit = null;
	private final Player player;

	@Override
	public Object clone() {
		return copy();
	}
	
	public Throw(Player player, float x, float y, float z) {
		this.player = player;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Throw(Player player, Vector3 vector) {
		this(player, vector.getX(), vector.getY(), vector.getZ());
	}

	/**
	 * Returns the position only, as a new array.
	 */
	public synchronized float[] toArray() {
		return new float[] { x, y, z };
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetZ(float offsetZ) {
		this.offsetZ = offsetZ;
	}

	public float getOffsetZ() {
		return offsetZ;
	}

	public Player getPlayer() {
		return player;
	}
	
	public void setHit(Hit hit) {
		this.hit = hit;
	}
	
	public Hit getHit() {
		return hit;
	}
	
	public void setX(float x) {
		this.x = x;
	}
	
	public float getX() {
		return x;
	}

	public void setY(float y) {
		this.y = y;
	}
	
	public float getY() {
		return y;
	}


	public void setZ(float z) {
		this.z = z;
	}
	
	public float getZ() {
		return z;
	}

	/**
	 * Copies the player and position; offsets stay zero and hit stays null.
	 */
	public Throw copy() {
		return new Throw(player, x, y, z);
	}
	
}
