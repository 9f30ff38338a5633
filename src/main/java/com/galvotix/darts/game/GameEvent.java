/*
 * Events with an int type and a player id: AimEvent (type 0) carries an aim point, HitEvent (type
 * 1) a hit position, and EndEvent (type 2) nothing more.
 */
package com.galvotix.darts.game;

public class GameEvent {
	public static class AimEvent extends GameEvent {
		public final float aimX;
		public final float aimY;

		public AimEvent(long playerId, float aimX, float aimY) {
			super(0, playerId);
			this.aimX = aimX;
			this.aimY = aimY;
		}
	}
	
	public static class HitEvent extends GameEvent {
		public final float hitX;
		public final float hitY;
		public final float hitZ;
		
		public HitEvent(long playerId, float hitX, float hitY, float hitZ) {
			super(1, playerId);
			this.hitX = hitX;
			this.hitY = hitY;
			this.hitZ = hitZ;
		}
	}
	
	public static class EndEvent extends GameEvent {
		public EndEvent(long playerId) {
			super(2, playerId);
		}
	}
	
	/**
	 * Each subclass fixes its code in its constructor; a plain GameEvent takes any code.
	 */
	public final int type;
	public final long playerId;

	public GameEvent(int type, long playerId) {
		this.type = type;
		this.playerId = playerId;
	}
}
