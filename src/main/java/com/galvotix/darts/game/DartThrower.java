/*
 * Animates one thrown dart on its own thread and then scores where it landed. Each step of about
 * 10 ms advances time t by 0.01, moves the shared Throw object along a path that drops under
 * gravity and tilts it to match. The loop stops when the dart's depth reaches the board plane at
 * 0.02, or when the stopped flag is set. calculateResult then maps the final x and y to a board
 * segment and ring, and the result goes to the subclass through onThrowResult.
 */
package com.galvotix.darts.game;

import com.zallevia.general.Logger;
import com.zallevia.general.MathUtils;
import com.zallevia.general.Vect2f;
import com.zallevia.general.Vector3;
import com.galvotix.common.util.ThreadUtil;

import java.util.Random;

public abstract class DartThrower extends Thread
{
	private final Throw dart;
	private final Throw startPosition;
	private final Vector3 velocity;
	private final Player player;
	private boolean stopped = false;
	
	public DartThrower(Player player, Throw dart, Vector3 velocity) {
		this.dart = dart;
		// A snapshot of the launch point, because every step recomputes the position from it while
		// the dart object itself keeps changing.
		this.startPosition = dart.copy();
		this.velocity = velocity;
		this.player = player;
		start();
	}
	
    @Override
	public void run() {
		float t = 0;
		
		Random rand = new Random();
		// The spin rate is 0.6 to 1.5 turns per unit of time, with a random direction.
		float rotMult = MathUtils.randomFloat(rand, 0.6f, 1.5f) * (rand.nextBoolean() ? -1 : 1);
		
		while (!stopped)
		{
			long startTime = System.currentTimeMillis();
			
			float w = velocity.getZ();
			float v = velocity.getY();
			// The 0.4 t here is the slope of the 0.2 t² drop applied to y below, so the pitch
			// angle follows the tangent of the flight path.
			v -= 0.4f * t;
			float u = velocity.getX();
			float s = (float)Math.sqrt(w * w + v * v);
			float s2 = (float)Math.sqrt(w * w + u * u);
			
			float flip = rotMult * t * 360;		
			// Reduces the spin angle into the range -360 to 360 and keeps its sign; for example,
			// 450 becomes 90.
			if (flip > 360 || flip < -360) {
				flip -= (int)(flip / 360) * 360;
			}
			dart.setOffsetZ(flip);
			
			dart.setOffsetX((float)Math.toDegrees(Math.asin(v / s)));
			
			dart.setOffsetY((float)Math.toDegrees(Math.asin(u / s2)));
			
			dart.setY(startPosition.getY() + velocity.getY() * t - 0.2f * t * t);
			dart.setX(startPosition.getX() + velocity.getX() * t);
			
			float z = startPosition.getZ() + velocity.getZ() * t;
			// Clamping depth at 0.02 leaves the dart on the board face, and the check that follows
			// ends the flight.
			dart.setZ(z < 0.02f ? 0.02f : z);
			
			//stop once the dart reached the board
			if (dart.getZ() <= 0.02f) {
				break;
			}
			
			long delta = System.currentTimeMillis() - startTime;
			// Sleeps for what is left of the 10 ms frame; a step that took 3 ms sleeps 7.
			ThreadUtil.sleep(delta > 10 ? 0 : 10 - delta);
			t += 0.01f;
		}
		
		Throw.Hit hit = calculateResult(player, dart.getX(), dart.getY());
		Logger.info("WT", player.name + " threw " + hit.segment + " fact " + hit.multiplier);
		onThrowResult(hit, dart.getX(), dart.getY());
	}
    
    public static Throw.Hit calculateResult(Player player, final float x, final float y) {
		float angleTemp = DartGame.DART_DIRECTION.getAngleTo(new Vect2f(x, y));
		// Normalises the angle to 0 to 360, so that dividing it by the 18 degree sector width
		// gives a table position; for example, 95 degrees gives position 5.
		if (angleTemp < 0) angleTemp += 360;

		//find out the segment (by order) the dart hit
		int index = (int)(angleTemp / 18f);
		if (index >= DartGame.BOARD_ORDER.length) index = 0;
		int segm = DartGame.BOARD_ORDER[index];
		int factor = 0;

		//we will find out how far away the dart is from the center
		float dist = (float)Math.sqrt(x * x + y * y);

		// The rings are tested from the centre outward, and the first match wins; both bull rings
		// replace the sector with 25. A distance between the triple and double rings counts as
		// single, and one beyond 0.1694925 gives segment 0 with factor 0.
		if (dist <= 0.008173799f) { //bulls eye
			segm = 25;
			factor = 2;
		} else if (dist <= 0.0159165f) { //bull
			segm = 25;
			factor = 1;
		} else if (dist <= 0.1058175f && dist >= 0.0946125f) { //triple
			factor = 3;
		} else if (dist <= 0.1694925f && dist >= 0.1595925f) { //double
			factor = 2;
		} else if (dist <= 0.1694925f) { //simple
			factor = 1;
		} else if (dist > 0.1694925f) { //miss
			segm = 0;
		}
		return new Throw.Hit(player, segm, factor);
	}
	
	public abstract void onThrowResult(Throw.Hit hit, float rawX, float rawY);
}
