/*
 * Chooses X01 targets in priority order: a double to start scoring when double-in applies, then a
 * finishing double or bull, then a dart leaving a finishable double, else a random high treble.
 */
package com.galvotix.darts.game;

import com.zallevia.general.Logger;
import com.zallevia.general.MathUtils;

import java.util.Random;

public class X01Bot extends BotPlayer {
	private static final int[] doubleInSegments = new int[] { 14, 16, 13, 10, 18, 11 };
	private Random random = new Random();
	
	public X01Bot(DartGame game, Player player, BotLevel level) {
		super(game, player, level);
	}

	@Override
	protected Target chooseTarget() {
		X01Game x01 = (X01Game) game;
		
		if (x01.isDoubleIn() && !x01.hasDoubled(player)) {
			// prepare double in
			int index = MathUtils.randomInt(0, doubleInSegments.length);
			int field = doubleInSegments[index];
			
			Logger.info("BotX01", "aim for doubleIn " + field);
			
			return new Target(field, 2);
		}

		if (player.score == 50)
			return new Target(25, 2);
		
		// check if the score can be finished with a double
		for (int i = 1; i <= 20; i++)
			if (i * 2 == player.score) {
				Logger.info("BotX01", "hit double " + i);
				return new Target(i, 2);	
			}
		
		// try to prepare double
		for (int i = 20; i >= 1; i--)
			for (int m = 1; m <= 3; m++) {
				if (isDouble(player.score - i * m)) {
					Logger.info("BotX01", "prepare double " + i);
					return new Target(i, m);	
				}
			}
		
		// prepare high
		int aim = MathUtils.randomInt(random, 18, 21);
		Logger.info("BotX01", "aim high for " + aim);
			
		return new Target(aim, 3);
	}
	

	/**
	 * True for 50 and even scores from 2 to 40.
	 */
	public static boolean isDouble(int score) {
		if (score == 50)
			return true;
		
		for (int i = 1; i <= 20; i++)
			if (i * 2 == score)
				return true;
		
		return false;
	}
}
