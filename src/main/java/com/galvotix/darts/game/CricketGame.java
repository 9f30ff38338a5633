package com.galvotix.darts.game;

import com.zallevia.mpclient.GameType;
import com.galvotix.darts.util.AppLogger;

import java.util.HashMap;

/**
 * Tracks marks on the seven cricket targets (20 down to 15, then bull) per player; points are
 * scored only on a target the scorer has closed and the opponent has not.
 */
public class CricketGame extends DartGame
{
	//how much has each player cricked the sectors
	private HashMap<Player, Integer[]> marks = new HashMap<Player, Integer[]>();
	
	public CricketGame(GameType type, Player p1, Player p2) {
		super(type, DartType.CRICKET, p1, p2);
		
		// Arrays are indexed by segmentIndex; both players must be present before recordScore or
		// getMarks is called, or marks.get returns null.
		marks.put(player1, new Integer[7]);
		marks.put(player2, new Integer[7]);
		
		for (Player player : players) {
			for (int i = 0; i < 7; i++) {
				marks.get(player)[i] = 0;
			}
		}
		
		player1.setScore(0);
		player2.setScore(0);
	}

	@Override
	public void recordScore(Player player, int segment, int dartMultiplier, int points) {
		if (player == null) { AppLogger.error("GameCricket: handleMotionEnd for NULL player!"); return; }
		
		Player opp = getOpponent(player);
		int index = segmentIndex(segment);
		Integer[] playerMarks = marks.get(player);
		int scoreMultiplier = 0; //1 = single score, 2 = double, 3 = triple score

		if (index >= 0) { //if valid score (not miss or 0)
			
			// Points count only while the opponent still has fewer than three marks here; once
			// both have closed a target it scores nothing.
			boolean canScore = marks.get(opp)[index] < 3;
			
			if (playerMarks[index] < 3) { //if cricket has insufficient marks
				if (playerMarks[index] + dartMultiplier <= 3) { //mark cricket (limit to 3)
					playerMarks[index] = playerMarks[index] + dartMultiplier;
				} else {
					if (canScore) {
						// Only the marks beyond three score, e.g. two marks plus a triple closes
						// the target and scores one extra hit, so 20 * 2 = 40 with the multiplier
						// at 2.
						scoreMultiplier = playerMarks[index] + dartMultiplier - 3;
					}
					playerMarks[index] = 3;
				}
			} else if (canScore){ //if enemy hasn't closed cricket
				// Target already closed by this player, so every mark of the dart scores.
				scoreMultiplier = dartMultiplier; //score in full
			}
			
			player.setScore(player.score + segment * scoreMultiplier);
		}
		
		// Checked after every dart, including misses, so a game can end on any throw.
		Player winner = findWinner();
		if (winner != null) {
			setNextPlayer(winner);
			setStatus(GameStatus.ENDED);
		}
	}
	
	@Override
	public void onNewTurn(Player currPlayer) {
		//dart score simple, change player right away (no two rounds of scoring)
		if (getStatus() != GameStatus.ENDED)
			nextPlayer();
	}
	
	@Override
	public BotPlayer createBot(Player bot, BotLevel level) {
		return new CricketBot(this, bot, level);
	}
	
	//Check if we have a winner, otherwise return null
	private Player findWinner() {
		boolean gameover = true;
		Player winner = null;
		for (Player player : players)
		{
			//any cricket segment with less than 3 hits aborts the winning checks
			boolean closed = hasClosedAll(player);
			if (!closed) gameover = false;
			
			// A player who has closed everything wins as soon as their score is at least the
			// opponent's; ties go to the first player in iteration order.
			if (closed && player.score >= getOpponent(player).score) {
				winner = player;
				break;
			}
		}
		
		//if cricket is fully closed, player with more score wins
		if (winner == null && gameover) {
			// Both closed all targets; on equal scores player2 is returned.
			winner = (player1.score > player2.score) ? player1 : player2;
		}
		
		return winner;
	}
	
	public int getMarks(Player player, int segment) {
		// A segment outside the cricket set gives index -1 and throws
		// ArrayIndexOutOfBoundsException.
		return marks.get(player)[segmentIndex(segment)];
	}
	
	/**
	 * True when the player has closed every target but is not ahead, so only points can still win.
	 */
	public boolean mustScoreHigher(Player player) {
		return hasClosedAll(player) && player.score < getOpponent(player).score;
	}
	
	public boolean hasClosedAll(Player player) {
		for (Integer count : marks.get(player)) {
			if (count < 3) return false;
		}
		return true;
	}
	
	//Get the cricket index of a segment (20 = 0 ... 15 = 5, bull = 6), -1 if not a cricket segment
	public static int segmentIndex(int segment) {
		int i = -1;
		switch (segment) {
			case 20: i = 0; break;
			case 19: i = 1; break;
			case 18: i = 2; break;
			case 17: i = 3; break;
			case 16: i = 4; break;
			case 15: i = 5; break;
			case 25: i = 6; break;
		}
		return i;
	}
	
	/**
	 * Inverse of segmentIndex; returns -1 for anything outside 0 to 6.
	 */
	public static int segmentValue(int index) {
		int i = -1;
		switch (index) {
			case 0: i = 20; break;
			case 1: i = 19; break;
			case 2: i = 18; break;
			case 3: i = 17; break;
			case 4: i = 16; break;
			case 5: i = 15; break;
			case 6: i = 25; break;
		}
		return i;
	}
	
	//set status from server package
	public void restoreStatus(long currPlayer, int throwNo, int scoreP1, int scoreP2, int[] mP1, int[] mP2) {
		AppLogger.info("GameCricket: status pkg received");
		super.setCurrPlayerById(currPlayer);
		super.throwCount = throwNo;
		player1.setScore(scoreP1);
		player2.setScore(scoreP2);
		Integer[] marksP1 = marks.get(player1);
		Integer[] marksP2 = marks.get(player2);
		// Both arrays must hold at least seven entries or this throws partway, leaving player1's
		// marks updated and player2's partly so.
		for (int i = 0; i < 7; i++) {
			marksP1[i] = mP1[i];
			marksP2[i] = mP2[i];
		}
	}
}
