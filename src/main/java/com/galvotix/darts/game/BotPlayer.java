/*
 * Turns a subclass's chosen target into an aim point: aim() asks chooseTarget for a segment and
 * multiplier, and aimAt places it on the board and attaches a random power factor scaled by the
 * level.
 */
package com.galvotix.darts.game;

import com.zallevia.general.Logger;
import com.zallevia.general.MathUtils;

import java.util.Random;

public abstract class BotPlayer {
	protected final DartGame game;
	protected final BotLevel level;
	protected final Player player;
	protected final Player opponent;
	private static final float[] DEFAULT_VALUES = new float[] { 20 };
	private Random random = new Random();
	
	public BotPlayer(DartGame game, Player player, BotLevel level) {
		this.game = game;
		this.level = level;
		this.player = player;
        this.opponent = game.getOpponent(this.player);
	}
	
	public AimPoint aim() {
		Target t = chooseTarget();
        return aimAt(t.number, t.multiplier);
	}
	
	private AimPoint aimAt(int field, int multiplier) {
		float angle;
		float radius; // distance from the bullseye
		// The bull sits at the origin whatever the multiplier.
		if (field == 25) {
			angle = 0f;
			radius = 0f;
		} else {
			angle = 0f;
			for (int f : DartGame.BOARD_ORDER) {
				if (f == field)
					break;
				// Adds 18 degrees for each segment before the target in BOARD_ORDER; a number not
				// in the list ends at 360, the same direction as 20.
				angle += 18f;
			}
			if (multiplier == 2)
				radius = 0.1645425f;
			else if (multiplier == 3)
				radius = 0.100215f;
			else
				radius = 0.13237876f;
		}
		
		float factor = level.getFact();
		float factorMod = MathUtils.randomFloat(random, -1, 1) * factor;
		
		float x = (float)Math.sin(Math.toRadians(angle)) * radius;
		float y = (float)Math.cos(Math.toRadians(angle)) * radius;
		
		Logger.info("Bot", "fact " + factorMod + " field " + field + "/" + multiplier + " aim " + x + " " + y);
		
		return new AimPoint(x, y, 0.02f, factorMod);
	}
	
	protected abstract Target chooseTarget();
}
