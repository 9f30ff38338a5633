/*
 * Rule tests for the dart games that DartGame.create makes: the 501 and 301 countdowns with their
 * bust and double rules, cricket marks and scoring, and the bots. start() adds a listener whose
 * onRefresh releases a semaphore, so hit() can throw at a computed board point and block until the
 * dart has landed. The same listener records getNextPlayer as the winner when the status turns
 * ENDED. After each test, every game created is stopped.
 */
package com.galvotix.darts.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zallevia.mpclient.GameType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** The game rules, played through DartGame.create as the setup screen creates a game. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private final List<DartGame> games = new ArrayList<>();
	/**
	 * Starts at 0 and is released once per onRefresh, so each tryAcquire waits for the next
	 * landing.
	 */
	private final Semaphore landed = new Semaphore(0);
	private final Player p1 = new Player(1, "Anna", 0);
	private final Player p2 = new Player(2, "Ben", 0);
	/**
	 * Written by the listener when the status turns ENDED; the 501 test reads it.
	 */
	private Player winnerSeenAtEnd;

	@After
	public void stopGames() {
		for (DartGame g : games)
			g.stopGame();
	}

	private DartGame start(DartType type, GameType gameType, Player a, Player b) {
		final DartGame game = DartGame.create(gameType, type, a, b);
		games.add(game);
		// Makes a the first to throw, whichever player create put first.
		game.setCurrPlayerById(a.playerId);
		game.addListener(new GameListener() {
			public void onTurnChanged(Player newPlayer) {}
			public void onScoreChanged(int segment, int multiplier) {}
			public void onStatusChanged(GameStatus status) {
				if (status == GameStatus.ENDED)
					winnerSeenAtEnd = game.getNextPlayer();
			}
			public void onGameStart() {}
			public void onGameStop() {}
			public void onRefresh() { landed.release(); }
		});
		return game;
	}

	/** Throws one dart at the middle of a field, as the bot aims, and waits until it has landed. */
	private void hit(DartGame game, int segment, int multiplier) throws InterruptedException {
		// Segment 25 keeps angle and radius at 0, the centre; segment 0 uses radius 0.3 at angle
		// 0.
		float angle = 0, radius = 0;
		if (segment == 0) {
			radius = 0.3f;
		} else if (segment != 25) {
			// Adds 18 degrees for each field ahead of the wanted one in BOARD_ORDER (twenty fields
			// make 360); the third field in the order lies at 36 degrees.
			for (int f : DartGame.BOARD_ORDER) {
				if (f == segment) break;
				angle += 18f;
			}
			// Each multiplier has one fixed radius: the triple ring lies innermost, then the
			// single, then the double.
			radius = multiplier == 3 ? 0.100215f : multiplier == 2 ? 0.1645425f : 0.13237876f;
		}
		// sin for x and cos for y put angle 0 on the positive y axis.
		float x = (float) Math.sin(Math.toRadians(angle)) * radius;
		float y = (float) Math.cos(Math.toRadians(angle)) * radius;
		// The landing is reported later through onRefresh, so the wait below must come before the
		// last throw is read.
		assertNotNull(game.throwAt(0, x, y, false));
		assertTrue("dart landed", landed.tryAcquire(10, TimeUnit.SECONDS));
		Throw.Hit hit = game.getThrows().get(game.getThrows().size() - 1).getHit();
		assertEquals("segment", segment, hit.segment);
		// A miss is only checked by segment.
		if (segment != 0)
			assertEquals("multiplier", multiplier, hit.multiplier);
	}

	@Test
	public void x501CountsDownBustsAndFinishesOnADouble() throws Exception {
		DartGame game = start(DartType.M501, GameType.SP_TWO_PLAYERS, p1, p2);
		hit(game, 20, 3);
		hit(game, 20, 3);
		hit(game, 19, 1);
		// 60 + 60 + 19 = 139 off 501 leaves 362.
		assertEquals(501 - 139, p1.score);
		assertSame("three darts pass the turn", p2, game.getCurrPlayer());

		// Puts p2 at 40 and gives p2 the turn, so the finishing rules can be tried directly.
		p2.setScore(40);
		game.setCurrPlayer(p2);
		hit(game, 20, 1);
		hit(game, 19, 1);
		// After 20 and 19, p2 would stand at 1; the score is back at the turn's start of 40.
		assertEquals("below 0 restores the turn's start", 40, p2.score);
		assertSame("a bust passes the turn", p1, game.getCurrPlayer());

		game.setCurrPlayer(p2);
		// Treble 13 is 39, which would leave 1.
		hit(game, 13, 3);
		assertEquals("one left busts", 40, p2.score);
		game.setCurrPlayer(p2);
		// 20 + 20 reach 0 with a single, not a double.
		hit(game, 20, 1);
		hit(game, 20, 1);
		assertEquals("zero without a double busts", 40, p2.score);

		game.setCurrPlayer(p2);
		// Double 20 is exactly the 40 left, on a double, so p2 wins.
		hit(game, 20, 2);
		assertEquals(0, p2.score);
		assertEquals(GameStatus.ENDED, game.getStatus());
		assertSame(p2, game.getNextPlayer());
		assertSame("listeners see the winner when the game ends", p2, winnerSeenAtEnd);
	}

	@Test
	public void x301ScoresFromTheFirstDouble() throws Exception {
		DartGame game = start(DartType.M301, GameType.SP_TWO_PLAYERS, p1, p2);
		hit(game, 20, 3);
		hit(game, 20, 1);
		assertEquals("nothing counts before a double", 301, p1.score);
		// Double 10 opens scoring and counts itself: 301 - 20 = 281.
		hit(game, 10, 2);
		assertEquals("the double counts", 281, p1.score);
		game.setCurrPlayer(p1);
		// p1's three darts passed the turn, so p1 gets it back; treble 20 gives 281 - 60 = 221.
		hit(game, 20, 3);
		assertEquals("after the double every dart counts", 221, p1.score);

		p1.setScore(32);
		game.setCurrPlayer(p1);
		// Double 16 is exactly the 32 left.
		hit(game, 16, 2);
		assertEquals(GameStatus.ENDED, game.getStatus());
		assertSame(p1, game.getNextPlayer());
	}

	@Test
	public void cricketMarksScoreOnlyWhileTheOpponentIsOpen() throws Exception {
		CricketGame game = (CricketGame) start(DartType.CRICKET, GameType.SP_TWO_PLAYERS, p1, p2);
		hit(game, 20, 3);
		assertEquals(3, game.getMarks(p1, 20));
		assertEquals("closing scores nothing", 0, p1.score);
		// Two more marks on 20, which p2 has not closed, score 2 × 20 = 40.
		hit(game, 20, 2);
		assertEquals("open for the opponent: points", 40, p1.score);
		hit(game, 14, 3);
		assertEquals("14 is no cricket field", 40, p1.score);

		// The third dart passed the turn, so this hit and the next are p2's: three marks close 20,
		// and a further treble 20 scores nothing because p1 has closed it as well.
		hit(game, 20, 3);
		assertEquals(3, game.getMarks(p2, 20));
		hit(game, 20, 3);
		assertEquals("closed on both sides: no points", 0, p2.score);
		assertEquals(40, p1.score);

		int[] closed = { 3, 3, 3, 3, 3, 3, 3 };
		int[] open = { 3, 3, 3, 3, 3, 3, 2 };
		// The first array holds p1's marks and the second p2's; index 6 is the bull. p2 throws
		// next, one bull mark short, with scores of 40 and 10 set, so the double bull closes all
		// fields on both sides and the higher score decides.
		game.restoreStatus(p2.playerId, 0, 40, 10, closed, open);
		hit(game, 25, 2);
		assertEquals(GameStatus.ENDED, game.getStatus());
		assertSame("both closed: the higher score wins", p1, game.getNextPlayer());
	}

	@Test
	public void cricketWinOnTheThirdDartKeepsTheWinnerToThrow() throws Exception {
		CricketGame game = (CricketGame) start(DartType.CRICKET, GameType.SP_TWO_PLAYERS, p1, p2);
		// p1 throws dart 2 of the turn, needing one bull mark; the double bull ends the game on
		// that dart.
		game.restoreStatus(p1.playerId, 2, 0, 0, new int[] { 3, 3, 3, 3, 3, 3, 2 }, new int[7]);
		hit(game, 25, 2);
		assertEquals(GameStatus.ENDED, game.getStatus());
		assertSame("the HUD shows the winner, not the loser, to throw", p1, game.getCurrPlayer());
	}

	@Test
	public void cricketBotAimsAtOpenFieldsWithThatFieldsMultiplier() {
		CricketGame game = (CricketGame) start(DartType.CRICKET, GameType.SP_TWO_PLAYERS, p1, p2);
		CricketBot bot = new CricketBot(game, p2, BotLevel.HARD);
		// The bot p2 has two marks on 20 and nothing else; five calls must all choose 20.
		game.restoreStatus(p2.playerId, 0, 0, 0, new int[7], new int[] { 2, 0, 0, 0, 0, 0, 0 });
		for (int turn = 0; turn < 5; turn++)
			assertEquals(20, bot.chooseTarget().number);
		game.restoreStatus(p2.playerId, 0, 0, 0, new int[] { 3, 0, 0, 0, 0, 0, 0 }, new int[] { 3, 0, 0, 0, 0, 0, 0 });
		assertEquals("20 closed on both sides: the bull, highest open field", 25, bot.chooseTarget().number);
		// the opponent can close out on 20 and 15; the bot holds two marks on 20: one more closes it
		game.restoreStatus(p2.playerId, 0, 0, 0, new int[] { 3, 0, 0, 0, 0, 3, 0 }, new int[] { 2, 0, 0, 0, 0, 0, 0 });
		Target target = bot.chooseTarget();
		assertEquals(20, target.number);
		// One mark closes 20, so a single is aimed for, not a treble.
		assertEquals(1, target.multiplier);
	}

	@Test
	public void botsPlayToAWinnerAtEachLevel() throws Exception {
		int[] closed = { 3, 3, 3, 3, 3, 3, 3 };
		// Only the 20 field is open, so each bot game needs nothing but 20s to end.
		int[] all20Open = { 0, 3, 3, 3, 3, 3, 3 };
		List<CricketGame> bots = new ArrayList<>();
		for (BotLevel level : BotLevel.values()) {
			Player a = new Player(1, "Bot A", 0);
			Player b = new Player(2, "Bot B", 0);
			a.setBotLevel(level);
			b.setBotLevel(level);
			CricketGame game = (CricketGame) start(DartType.CRICKET, GameType.SP_BOT, a, b);
			game.restoreStatus(1, 0, 0, 0, all20Open, all20Open);
			// Starts player 1's throw; from here the bots play by themselves, so hit() is not
			// used.
			game.throwWithSpread(0);
			bots.add(game);
		}
		// One four-minute deadline covers all levels, polled every 200 ms.
		long end = System.currentTimeMillis() + 240000;
		for (CricketGame game : bots) {
			while (game.getStatus() != GameStatus.ENDED && System.currentTimeMillis() < end)
				Thread.sleep(200);
			assertEquals(GameStatus.ENDED, game.getStatus());
			Player winner = game.getNextPlayer();
			assertNotNull(winner);
			// The winner must have closed every field.
			assertTrue(game.hasClosedAll(winner));
		}
	}
}
