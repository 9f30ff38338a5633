package com.galvotix.darts.game;

/**
 * Type codes: 0 aim, 1 hit, 2 end; each subclass sets its own code.
 */
public class GameEvent {
	public static class AimEvent extends GameEvent {
		public final float aimX;
		public final float aimY;

		public AimEvent(long time, float aimX, float aimY) {
			super(0, time);
			this.aimX = aimX;
			this.aimY = aimY;
		}
	}
	
	public static class HitEvent extends GameEvent {
		public final float hitX;
		public final float hitY;
		public final float hitZ;
		
		public HitEvent(long time, float hitX, float hitY, float hitZ) {
			super(1, time);
			this.hitX = hitX;
			this.hitY = hitY;
			this.hitZ = hitZ;
		}
	}
	
	public static class EndEvent extends GameEvent {
		public EndEvent(long time) {
			super(2, time);
		}
	}
	
	public final int type;
	public final long time;

	public GameEvent(int type, long time) {
		this.type = type;
		this.time = time;
	}
}
