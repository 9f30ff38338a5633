package com.galvotix.darts.game;

import com.zallevia.mpclient.GameType;
import com.galvotix.darts.util.AppLogger;

import java.util.HashMap;

/**
 * Countdown game from 301 (double in) or 501; both need a double to finish.
 */
public class X01Game extends DartGame
{
	private final int startScore;
	private final boolean doubleInMode;
	private final boolean doubleOutMode;
	public int round = 0;
	/**
	 * Score at the start of the current turn, restored on a bust; set whenever the current player
	 * changes.
	 */
	public int resetScore = -1;
	private HashMap<Player, Boolean> doubledIn = new HashMap<Player, Boolean>();
	
	public X01Game(GameType type, DartType dart, Player p1, Player p2) {
		super(type, dart, p1, p2);
		
		switch (dart) {
			case M301: startScore = 301; player1.setScore(startScore); player2.setScore(startScore); doubleInMode = true; break;
			case M501: 
			default: startScore = 501; player1.setScore(startScore); player2.setScore(startScore); doubleInMode = false; break;
		}
		doubledIn.put(player1, false); //no player has double in yet if necessary
		doubledIn.put(player2, false);
		
		doubleOutMode = true;
	}

	@Override
	public void recordScore(Player player, int segment, int dartMultiplier, int points) {
		// E.g. 40 left and a double 20 gives res 0, a finish.
		int res = player.score - segment * dartMultiplier;
		
		//check for double-IN rule
		if (doubleInMode) {
			// In double-in mode, darts before a player's first double score nothing; the double
			// itself counts.
			if (dartMultiplier == 2 || doubledIn.get(player)) {
				if (dartMultiplier == 2) {
					doubledIn.put(player, true); //player may score from now on
					AppLogger.info("GameX01: save double in for " + player.name);
				}
			} else {
				AppLogger.info("GameX01: " + player.name + " no double yet, skip score");
				return; //dont update scores
			}
		}
		
		// One point left can never be finished with a double, so it busts straight away.
		if (res == 1) {	//cannot finish with one point left, bust!
			bustTurn(player);
		} else if (res == 0) {
			if (dartMultiplier == 2 || !doubleOutMode) {
				// Sets currPlayer's score, so this assumes the thrower is the current player.
				currPlayer.setScore(0); //that's it!
				setNextPlayer(player);
				setStatus(GameStatus.ENDED);
				AppLogger.info("GameX01: over");
			} else { //if not finished with double, bust as well
				bustTurn(player);
			}
		} else if (res < 0) { //overscored! 
			bustTurn(player);
		} else {
			player.setScore(res); //okay, count segment
		}
	}
	
	//Bust = over-score. Reset score to score at beginning of throw, change to next player
	private void bustTurn(Player player) {
		player.setScore(resetScore);
		// Bust ends the turn immediately, even with darts left.
		nextPlayer(); //always change player on bust automatically
	}
	
	@Override
	public void onNewTurn(Player newPlayer) {
		// After a win setNextPlayer already chose the winner; switching here would overwrite it.
		if (getStatus() != GameStatus.ENDED) { //check if game over flag already set
			nextPlayer();
		}
	}
	
	@Override
	public void setCurrPlayer(Player currPlayer) {
		super.setCurrPlayer(currPlayer);
		// Runs on every turn change, capturing the score to roll back to on a bust.
		resetScore = currPlayer.score;
	}
	
	@Override
	public BotPlayer createBot(Player bot, BotLevel level) {
		return new X01Bot(this, bot, level);
	}
	
	//set status from server package
	public void restoreStatus(long currPlayer, int throwNo, int scoreP1, int scoreP2, int turnStartScore) {
		AppLogger.info("GameX01: status pkg received");
		setCurrPlayerById(currPlayer);
		super.throwCount = throwNo;
		// The reset score arrives separately because the mid-turn score cannot reconstruct it.
		resetScore = turnStartScore;
		player1.setScore(scoreP1);
		player2.setScore(scoreP2);
	}
	
	public boolean isDoubleIn() {
		return doubleInMode;
	}
	
	public boolean hasDoubled(Player player) {
		// Unboxes the map value, so a player not passed to the constructor throws
		// NullPointerException.
		return doubledIn.get(player);
	}
}
