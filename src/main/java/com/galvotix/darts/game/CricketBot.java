/*
 * Scores each of the seven cricket segments from both players' marks and aims at the one with the
 * highest weight.
 */
package com.galvotix.darts.game;

public class CricketBot extends BotPlayer {
	private static float blockWeight = 1f;
	private static float openWeight = 0.5f;
	private static float sharedWeight = 0.5f;
	private static float closeOutWeight = 3f;
	private static float segmentWeight = 0.3f;
	
	private float[] weights = new float[7];
	
	public CricketBot(DartGame game, Player player, BotLevel level) {
		super(game, player, level);
	}

	@Override
	public Target chooseTarget() {
		int field = 0;
		int multiplier = 3;
		int[] fieldMul = { 3, 3, 3, 3, 3, 3, 3 };
		// Rebuilt on each call so no weight carries over between choices.
		weights = new float[7];
		for (int i = 0; i < 7; i++) {
			int fieldNum = CricketGame.segmentValue(i);
			
			int marks = ((CricketGame)game).getMarks(player, fieldNum);
			int marksOpponent = ((CricketGame)game).getMarks(opponent, fieldNum);
			
			// Higher segments get a small bonus, e.g. 20 adds 20/25 × 0.3 = 0.24.
			weights[i] += ((float)fieldNum / 25f) * segmentWeight;
			
			// is opponent in close out
			if (marksOpponent >= 3 && marks < 3) {
				weights[i] += closeOutWeight;
				
				// Aims for just enough marks to close the field, e.g. 1 mark held gives multiplier
				// 2.
				fieldMul[i] = 3 - marks;
			} else if (marksOpponent < 3 && marks >= 3) {
				// block
				weights[i] += blockWeight;
			} else if (marksOpponent < 3 && marks < 3) {
				// Both still open: 0.5 plus 0.25 per mark on each side, e.g. 2 and 1 marks add 0.5
				// + 0.5 + 0.25.
				weights[i] += openWeight;
				weights[i] += ((float)marksOpponent / 2f) * sharedWeight;
				weights[i] += ((float)marks / 2f) * sharedWeight;
			}
		}
		
		// Ties keep the earliest segment because the comparison is strict.
		float max = 0;
		for (int i = 0; i < 7; i++) {
			if (max < weights[i]) {
				field = CricketGame.segmentValue(i);
				multiplier = fieldMul[i];
				max = weights[i];
			}
		}
		
		// The bull has no treble, so a three-mark close-out there aims at the double bull.
		if (field == 25 && multiplier > 2)
			multiplier = 2;
		
		return new Target(field, multiplier);
	}

}
