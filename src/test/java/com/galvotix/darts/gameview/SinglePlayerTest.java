/*
 * Drives single-player games end to end under Robolectric. setup walks the home screen's
 * single-player spinners and start button, open builds GameActSP from the intent that start
 * produced, and GameViewDriver then feeds the renderer frames and touches while the tests throw
 * darts and read game state, dialogs and private HUD fields through reflection. The Menu activity
 * is built on the first setup call and reused by later ones, so one test can start several games
 * in a row. Tests end each game, through finishGame or a dialog button, before they start another.
 * Won games reach ScoreStore, which the highscore tests read back.
 */
package com.galvotix.darts.gameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.Menu;
import com.galvotix.darts.R;
import com.galvotix.darts.game.AimPoint;
import com.galvotix.darts.game.BotLevel;
import com.galvotix.darts.game.CricketGame;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.game.GameStatus;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.game.Throw;
import com.galvotix.darts.gameview.gl.GameHint;
import com.galvotix.darts.highscore.Highscore;
import com.galvotix.darts.highscore.HighscoreTest;
import com.galvotix.darts.highscore.ScoreStore;
import com.zallevia.opengl2d.HudButton;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Single player from the home screen: setup, the game screen with its HUD, aim and renderer, and
 * the result. The GL surface is driven by GameViewDriver.
 */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {
	/**
	 * Positions passed to setSelection on the setup spinners, so they must follow the order of
	 * each spinner's entries; strength positions come from BotLevel.toInt instead.
	 */
	private static final int M501 = 0, M301 = 1, CRICKET = 2;
	private static final int BOT = 0, TWO_PLAYERS = 1, PRACTICE = 2;
	private final DartContext app = (DartContext) RuntimeEnvironment.getApplication();
	/**
	 * Indexed by the number of marks a player has on a cricket segment, 0 to 3, to build the text
	 * the overlay's rowTexts should hold; two marks, for example, show "X".
	 */
	private static final String[] MARKS = { "-", "/", "X", "O" };
	/**
	 * Kept across setup calls in one test, so getNextStartedActivity on its shadow hands back each
	 * started intent in turn.
	 */
	private Activity menu;

	/** Home -> single player -> spinners -> start; returns the intent the setup screen started. */
	private Intent setup(int type, int opponent, int strength) {
		// Only the first call builds Menu and opens the single-player setup; idle runs the main
		// looper so the setup views exist before the spinners are looked up.
		if (menu == null) {
			menu = Robolectric.buildActivity(Menu.class).setup().get();
			menu.findViewById(R.id.btn_sp).performClick();
			GameViewDriver.idle();
		}
		((Spinner) menu.findViewById(R.id.spn_gsubtype)).setSelection(type);
		((Spinner) menu.findViewById(R.id.spn_opponent)).setSelection(opponent);
		((Spinner) menu.findViewById(R.id.spn_strength)).setSelection(strength);
		// Lets selection callbacks posted by the spinners run before the start button reads them.
		GameViewDriver.idle();
		menu.findViewById(R.id.btn_start).performClick();
		// Robolectric does not launch the next activity, so the intent is read from the shadow.
		// The game already exists in app.getGame() at this point, which is why callers can change
		// its scores before open builds the screen.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActSP.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * setup() takes the activity through create, start and resume; the GameViewDriver constructor
	 * then runs the surface callbacks and the first frames that load the scene.
	 */
	private GameViewDriver open(Intent intent) {
		return new GameViewDriver(Robolectric.buildActivity(GameActSP.class, intent).setup().get());
	}

	private GameViewDriver start(int type, int opponent, int strength) {
		return open(setup(type, opponent, strength));
	}

	/**
	 * Looks only at fields declared on the object's own runtime class, since getDeclaredField does
	 * not search superclasses; a missing field comes back as a RuntimeException that fails the
	 * test.
	 */
	private static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Idles first so a dialog posted to the main looper is already showing; fails if no dialog
	 * exists or the latest one is hidden.
	 */
	private static Dialog shownDialog() {
		GameViewDriver.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * The condition both plays and polls: whenever it is a local turn in a running game it throws
	 * a full-power dart, then reports done once the game has ended and the game-over dialog is the
	 * latest one, all within 240 seconds.
	 */
	private static void waitForEnd(GameViewDriver d) {
		GameViewDriver.waitFor(() -> {
			if (d.localTurn() && d.game.getStatus() != GameStatus.ENDED)
				d.throwDart(1f);
			return d.game.getStatus() == GameStatus.ENDED && ShadowDialog.getLatestDialog() instanceof GameOverDialog;
		}, 240000);
	}

	/** Job 1: 501 against each bot strength; the hard bot (40 left) wins and the win dialog ends it. */
	@Test
	public void game501AgainstEachBotStrength() {
		// Every level gets a fresh game from the same setup screen. Only HARD plays to the end;
		// its bot starts at 40 so it can finish in a few turns.
		for (BotLevel level : BotLevel.values()) {
			Intent intent = setup(M501, BOT, level.toInt());
			DartGame game = app.getGame();
			assertSame(level, game.player2.botLevel);
			if (level == BotLevel.HARD)
				game.player2.setScore(40);
			GameViewDriver d = open(intent);
			Player human = game.player1, bot = game.player2;
			for (int i = 0; i < 3; i++) {
				assertSame(human, game.getCurrPlayer());
				int before = human.score;
				d.throwDart(1f);
				Throw.Hit hit = game.getLastThrow().getHit();
				// Each dart takes segment times multiplier off the score: a triple 20 from 501
				// leaves 441.
				assertEquals(before - hit.segment * hit.multiplier, human.score);
			}
			// After the human's third dart the turn passes to the bot; waiting for its first dart
			// proves it is playing.
			GameViewDriver.waitFor(() -> bot.dartsThrown > 0, 15000);
			assertSame(bot, game.getCurrPlayer());
			if (level != BotLevel.HARD) {
				d.activity.finishGame();
				continue;
			}
			waitForEnd(d);
			assertSame(bot, game.getNextPlayer());
			Dialog dialog = shownDialog();
			assertEquals("Bot wins!", text(dialog, R.id.text));
			// a lost bot game saves nothing
			assertEquals(0, new ScoreStore(app, DartType.M501).topScores(30).length);
			dialog.findViewById(R.id.btn_positive).performClick();
			assertTrue(d.activity.isFinishing());
			assertNull(app.getGame());
		}
	}

	/** Job 2: 301 (no score before a double) and cricket (its scoreboard overlay) against the bot. */
	@Test
	public void game301AndCricketAgainstBot() {
		GameViewDriver d = start(M301, BOT, BotLevel.MEDIUM.toInt());
		DartGame game = d.game;
		assertSame(DartType.M301, game.dartType);
		// Only cricket has the scoreboard overlay, so in 301 the field is null.
		assertNull(field(d.hud(), "cricketOverlay"));
		boolean doubled = false;
		for (int i = 0; i < 3; i++) {
			int before = game.player1.score;
			d.throwDart(1f);
			Throw.Hit hit = game.getLastThrow().getHit();
			// Once any dart hits a double, that dart and every later one count; before that the
			// score stays at 301. Darts single 20, double 5, single 1 give 301, 291, 290.
			doubled |= hit.multiplier == 2;
			assertEquals(doubled ? before - hit.segment * hit.multiplier : 301, game.player1.score);
		}
		GameViewDriver.waitFor(() -> game.player2.dartsThrown > 0, 30000);
		d.activity.finishGame();

		d = start(CRICKET, BOT, BotLevel.EASY.toInt());
		CricketGame cricket = (CricketGame) d.game;
		Object overlay = field(d.hud(), "cricketOverlay");
		assertNotNull(overlay);
		// One frame fills rowTexts; row 6 is the bull, with no marks for either player.
		d.frames(1);
		String[] rows = (String[]) field(overlay, "rowTexts");
		assertEquals("-   B   -", rows[6]);
		for (int i = 0; i < 3; i++) {
			d.throwDart(0.49f); // centre aim, half power: mostly the bull
			d.frames(1);
			// Each row reads player 1's mark, the segment (B for 25), then player 2's mark, three
			// spaces apart, and must follow the game after every dart.
			for (int row = 0; row < 7; row++) {
				int segment = CricketGame.segmentValue(row);
				assertEquals(MARKS[cricket.getMarks(cricket.player1, segment)] + "   " + (segment == 25 ? "B" : segment) + "   "
						+ MARKS[cricket.getMarks(cricket.player2, segment)], rows[row]);
			}
		}
		GameViewDriver.waitFor(() -> cricket.player2.dartsThrown > 0, 30000);
		d.activity.finishGame();
	}

	/** Job 3: two players on one device take turns; practice plays alone. */
	@Test
	public void twoPlayersTakeTurnsAndPracticePlaysAlone() {
		// In a two-player game both players are local, so after player 1's three darts the shoot
		// button stays enabled for player 2.
		GameViewDriver d = start(M501, TWO_PLAYERS, 0);
		DartGame game = d.game;
		for (int i = 0; i < 3; i++)
			d.throwDart(1f);
		assertSame(game.player2, game.getCurrPlayer());
		assertTrue(((HudButton) field(d.hud(), "shootButton")).isEnabled());
		d.throwDart(1f);
		assertEquals(3, game.player1.dartsThrown);
		assertEquals(1, game.player2.dartsThrown);
		d.activity.finishGame();

		d = start(M501, PRACTICE, 0);
		DartGame practice = d.game;
		// Practice has one player, so four darts in a row never change the turn.
		for (int i = 0; i < 4; i++)
			d.throwDart(1f);
		assertSame(practice.player1, practice.getCurrPlayer());
		assertEquals(4, practice.player1.dartsThrown);
		d.activity.finishGame();
	}

	/** Job 4: dragging on the board moves the aim point, and the throw lands there. */
	@Test
	public void draggingMovesTheAimTheThrowUses() {
		GameViewDriver d = start(M501, TWO_PLAYERS, 0);
		// Drags 60 px right and 30 px down from the centre of the 480 by 800 view. A pixel is 0.5
		// / 480 board units on both axes and screen y grows downward, so the aim moves to x 0.0625
		// and y -0.03125.
		d.touch(MotionEvent.ACTION_DOWN, 240, 400);
		d.touch(MotionEvent.ACTION_MOVE, 270, 415);
		d.touch(MotionEvent.ACTION_MOVE, 300, 430);
		d.touch(MotionEvent.ACTION_UP, 300, 430);
		// board units: half a metre across the view width in portrait
		float aimX = d.game.getAimOffset().getX(), aimY = d.game.getAimOffset().getY();
		assertEquals(60 / 480f * 0.5f, aimX, 0.001f);
		assertEquals(-30 / 800f * (800 / 480f * 0.5f), aimY, 0.001f);
		d.throwDart(0.5f);
		// the power sets the height above the aim; sideways the dart spreads by AimPoint.deviation
		float height = DartGame.DART_LENGTH * d.game.getAimFactor();
		Throw dart = d.game.getLastThrow();
		assertEquals(aimX, dart.getX(), AimPoint.deviation(height) + 0.003f);
		assertEquals(aimY + height, dart.getY(), 0.006f);
		d.activity.finishGame();
	}

	/** Job 5: the exit button and Back ask first; leaving ends the game and the screen. */
	@Test
	public void exitAndBackAskBeforeLeaving() throws InterruptedException {
		GameViewDriver d = start(M501, BOT, 0);
		DartGame game = d.game;
		// The exit button sits at HUD x 0.12 on the button row, mirroring the shoot button at
		// width minus 0.12. Cancelling must keep both the game and the screen.
		d.tapHud(0.12f, d.hud().getButtonY());
		Dialog ask = shownDialog();
		assertTrue(ask instanceof com.zallevia.mpclient.dialog.StyledDialog);
		ask.findViewById(R.id.btn_negative).performClick();
		assertFalse(ask.isShowing());
		assertSame(game, app.getGame());
		assertFalse(d.activity.isFinishing());

		// Back builds a new dialog rather than reshowing the first. Confirming finishes the
		// screen, clears the app's game and lets the game thread end within two seconds.
		d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog again = shownDialog();
		assertFalse(ask == again);
		again.findViewById(R.id.btn_positive).performClick();
		assertTrue(d.activity.isFinishing());
		assertNull(app.getGame());
		game.join(2000);
		assertFalse(game.isAlive());
	}

	/**
	 * Sets up a game that player 1 ends with one bull. The state goes into app.getGame() before
	 * the screen opens. In cricket the first array closes the first six rows and leaves the bull
	 * one mark short for player 1, while player 2 has no marks; in 501 and 301 player 1 starts at
	 * 50 on turn.
	 */
	private GameViewDriver oneBullFromWinning(int type, int opponent) {
		Intent intent = setup(type, opponent, 0);
		DartGame game = app.getGame();
		if (type == CRICKET)
			((CricketGame) game).restoreStatus(1, 0, 0, 0, new int[] { 3, 3, 3, 3, 3, 3, 2 }, new int[7]);
		else {
			game.player1.setScore(50);
			game.setCurrPlayer(game.player1);
		}
		GameViewDriver d = open(intent);
		// the bull wins (in 501 from 50 the double bull); another player throws in between until it is hit
		GameViewDriver.waitFor(() -> {
			// Player 1 aims at the centre at half power, mostly the bull; any other player throws
			// at full power until the game-over dialog appears.
			if (d.localTurn())
				d.throwDart(game.getCurrPlayer() == game.player1 ? 0.49f : 1f);
			return ShadowDialog.getLatestDialog() instanceof GameOverDialog;
		}, 120000);
		// Once the game has ended, getNextPlayer names the winner, as the bot test also checks.
		assertSame(game.player1, game.getNextPlayer());
		assertEquals("Player 1 wins!", text(shownDialog(), R.id.text));
		return d;
	}

	/** Job 6: a counted game saves the winner's darts to the highscores of its game type. */
	@Test
	public void wonGameSavesWinnerScoreForItsType() {
		// The first win stores one cricket entry holding player 1's dart count; the second, won
		// against the bot, adds another, and the 501 and 301 stores stay empty.
		GameViewDriver d = oneBullFromWinning(CRICKET, TWO_PLAYERS);
		ScoreStore.ScoreEntry[] cricket = new ScoreStore(app, DartType.CRICKET).topScores(30);
		assertEquals(1, cricket.length);
		assertEquals(d.game.player1.dartsThrown, cricket[0].score);
		shownDialog().findViewById(R.id.btn_positive).performClick();

		oneBullFromWinning(CRICKET, BOT);
		assertEquals(2, new ScoreStore(app, DartType.CRICKET).topScores(30).length);
		assertEquals(0, new ScoreStore(app, DartType.M501).topScores(30).length);
		assertEquals(0, new ScoreStore(app, DartType.M301).topScores(30).length);
	}

	/**
	 * Asserts that the list holds exactly one row and returns that row's score text.
	 */
	private static String onlyScore(ListView list) {
		assertEquals(1, list.getCount());
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_score)).getText().toString();
	}

	/** Job 8: the setup screen's highscore button shows the won games by type; online is empty without a server. */
	@Test
	public void highscoreButtonShowsWonGamesByType() {
		// Two wins of different types, each closed through its dialog so the next setup reuses the
		// same menu.
		int darts501 = oneBullFromWinning(M501, TWO_PLAYERS).game.player1.dartsThrown;
		shownDialog().findViewById(R.id.btn_positive).performClick();
		int dartsCricket = oneBullFromWinning(CRICKET, TWO_PLAYERS).game.player1.dartsThrown;
		shownDialog().findViewById(R.id.btn_positive).performClick();

		// The highscore button on the setup screen starts Highscore; its intent is taken from the
		// menu's shadow.
		menu.findViewById(R.id.btn_hc).performClick();
		ActivityController<Highscore> hc = Robolectric.buildActivity(Highscore.class, shadowOf(menu).getNextStartedActivity()).setup();
		View personal = hc.get().getSupportFragmentManager().findFragmentByTag(hc.get().getString(R.string.tag_frag_hc_personal)).getView();
		assertEquals(View.VISIBLE, personal.getVisibility());
		ListView list = personal.findViewById(R.id.list);
		assertEquals("" + darts501, onlyScore(list));
		// The personal list opens on 501; position 2 of the type dropdown switches it to cricket.
		HighscoreTest.pick(personal.findViewById(R.id.drop_type), 2);
		assertEquals("" + dartsCricket, onlyScore(list));

		ViewGroup header = hc.get().getSupportFragmentManager().findFragmentById(R.id.frag_header).getView().findViewById(R.id.container);
		// Position 1 of the header dropdown switches to the online fragment, whose list here has
		// no rows.
		HighscoreTest.pick(header.getChildAt(0), 1);
		View online = hc.get().getSupportFragmentManager().findFragmentByTag(hc.get().getString(R.string.tag_frag_hc_online)).getView();
		assertEquals(View.VISIBLE, online.getVisibility());
		assertEquals(0, ((ListView) online.findViewById(R.id.list_highscore)).getCount());
		hc.destroy();
	}

	/**
	 * Checks that the hint is current and its sprite fully opaque, taps the sprite at its HUD
	 * position, then expects the hint cleared and the sprite at alpha 0 before ending the game.
	 */
	private void tapHint(GameViewDriver d, GameHint hint) {
		assertSame(hint, d.game.getCurrentHint());
		HudButton button = (HudButton) field(field(d.renderer, "hintOverlay"), "hintSprite");
		assertEquals(1f, button.getAlpha(), 0f);
		d.tapHud(button.getX(), button.getY());
		assertNull(d.game.getCurrentHint());
		assertEquals(0f, button.getAlpha(), 0f);
		d.activity.finishGame();
	}

	/** Job 7: a hint tapped away (its button hides under the finger) leaves the button free for the game's next hint. */
	@Test
	public void nextHintOfTheSameGameIsTappedAwayToo() {
		// The first tap clears the hint the new 301 game opens with. Setting 40 and a throw off
		// the board must then bring DOUBLE_OUT to the same sprite.
		GameViewDriver d = start(M301, TWO_PLAYERS, 0);
		HudButton button = (HudButton) field(field(d.renderer, "hintOverlay"), "hintSprite");
		d.tapHud(button.getX(), button.getY());
		assertNull(d.game.getCurrentHint());
		d.game.player1.setScore(40);
		assertNotNull(d.game.throwAt(0, 0, 0.3f, false)); // off the board
		GameViewDriver.waitFor(() -> d.game.getCurrentHint() == GameHint.DOUBLE_OUT, 10000);
		tapHint(d, GameHint.DOUBLE_OUT);
	}

	/** Job 7: each hint shows until tapped, and not again in later games. */
	@Test
	public void hintsShowOnceAndNotAgainAfterTap() {
		// A hint tapped in one game does not show in a later game of the same kind. 501 started at
		// 40 shows DOUBLE_OUT, and cricket with player 1 closed on every row shows SCORE_HIGHER,
		// only in round 0.
		tapHint(start(M301, TWO_PLAYERS, 0), GameHint.DOUBLE_IN);
		GameViewDriver d = start(M301, TWO_PLAYERS, 0);
		assertNull(d.game.getCurrentHint());
		d.activity.finishGame();

		for (int round = 0; round < 2; round++) {
			Intent intent = setup(M501, TWO_PLAYERS, 0);
			app.getGame().player1.setScore(40);
			d = open(intent);
			if (round == 0)
				tapHint(d, GameHint.DOUBLE_OUT);
			else
				assertNull(d.game.getCurrentHint());
		}
		d.activity.finishGame();

		for (int round = 0; round < 2; round++) {
			Intent intent = setup(CRICKET, TWO_PLAYERS, 0);
			((CricketGame) app.getGame()).restoreStatus(1, 0, 0, 20, new int[] { 3, 3, 3, 3, 3, 3, 3 }, new int[7]);
			d = open(intent);
			if (round == 0)
				tapHint(d, GameHint.SCORE_HIGHER);
			else
				assertNull(d.game.getCurrentHint());
		}
		d.activity.finishGame();
	}
}
