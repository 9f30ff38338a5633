package com.galvotix.darts.gameview;

import static com.galvotix.darts.gameview.GameViewDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.OnlineTestHelper.logInOnVersionAnswer;
import static standin.OnlineTestHelper.startOnFreePort;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.game.GameStatus;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.game.X01Game;
import com.galvotix.darts.net.DartsServer;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.cache.MessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/**
 * An online 501 against the running stand-in: the app is "ann" (lobby, then the game screen, driven
 * as its GL surface would); "bob" is a second client core with his own game, as his launcher makes
 * it, throwing through the wire as his HUD does. Bob challenges, ann accepts: bob throws first.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {
	private final GameServer standin = new GameServer();
	private final List<String> bobGot = new CopyOnWriteArrayList<String>();
	private DartContext app;
	private DartsServer ann, bob;
	private DartGame bobGame;
	private GameViewDriver d;

	@Before
	public void startGame() throws Exception {
		int port = startOnFreePort(standin);
		app = (DartContext) RuntimeEnvironment.getApplication();
		app.getConfig().mServerPort = port;
		// The login waits pump the main looper, which the app's client needs to be delivered its
		// answers.
		ann = logInOnVersionAnswer((DartsServer) app.resetServer(), "ann", until -> waitFor(until, 30000));
		bob = logInOnVersionAnswer(new DartsServer("127.0.0.1", port), "bob", until -> waitFor(until, 30000));
		bob.addMessageListener(new MessageListener() {
			@Override
			public void onMessage(Object m) {
				// Arrays are joined with "|", so a message made of "g" and "end" is recorded as
				// "g|end".
				if (m instanceof String[]) bobGot.add(String.join("|", (String[]) m));
			}
		});
		// The lobby must be open before the challenge so that the accept dialog shows in it.
		Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();
		bob.challenge(ann.getLocalGuid());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		waitFor(() -> app.getGame() != null, 30000);
		// The intent the lobby started opens the game screen, as accepting a challenge would.
		Intent intent = shadowOf(lobby).getNextStartedActivity();
		d = new GameViewDriver(Robolectric.buildActivity(GameActMP.class, intent).setup().get());
		// Each side lists itself as player1: ann's game has bob as player2, and bob's game has
		// ann.
		bobGame = DartGame.create(GameType.MP, DartType.M501, new Player(bob.getLocalGuid(), "bob", 0), new Player(ann.getLocalGuid(), "ann", 0));
		bobGame.setCurrPlayerById(bob.getLocalGuid());
		// bob is the challenger, so bob throws first.
		bob.setGame(bobGame);
	}

	@After
	public void stop() throws Exception {
		bobGame.stopGame();
		if (app.getGame() != null) app.getGame().stopGame();
		ann.disconnect();
		bob.disconnect();
		standin.stop();
	}

	/** Bob throws at x, y on his board and sends it as his HUD does. */
	private void bobThrows(float x, float y) {
		waitFor(() -> bobGame.getStatus() == GameStatus.AIM && bobGame.getCurrentThrow() == null, 10000);
		bob.sendAim(x, y);
		// bob's own game applies the throw locally; the "throw" message carries the same throw to
		// ann.
		bobGame.throwAt(1f, x, y, false);
		bob.sendArray("g", "throw", "1.0", x + "", y + "");
	}

	/** Job 4: throws cross to the other side, turns alternate, both see bob win. */
	@Test
	public void online501PlaysToTheEnd() {
		final DartGame annGame = d.game;
		assertEquals("bob", annGame.getCurrPlayer().name);
		// near the end: bob needs the bull (50), ann is still at 501
		((X01Game) annGame).restoreStatus(bob.getLocalGuid(), 0, 501, 50, 50);
		((X01Game) bobGame).restoreStatus(bob.getLocalGuid(), 0, 50, 501, 50);

		for (int i = 0; i < 3; i++) bobThrows(0.5f, 0.5f); // off the board
		// In ann's game bob is player2; after his three misses the turn passes to ann.
		waitFor(() -> annGame.player2.dartsThrown == 3 && annGame.getCurrPlayer() == annGame.player1, 30000);
		assertEquals(50, annGame.player2.score);

		for (int i = 0; i < 3; i++) d.throwDart(1f);
		waitFor(() -> bobGame.player2.dartsThrown == 3 && bobGame.getCurrPlayer() == bobGame.player1, 30000);
		// bobGame.player2 is ann, so both sides must agree on her score.
		assertEquals(annGame.player1.score, bobGame.player2.score);

		// A bull at the centre scores 50, which takes bob from 50 to 0.
		bobThrows(0f, 0f); // the bull
		// Both ann's game ending and bob receiving "g|end" are needed before the result is
		// checked.
		waitFor(() -> annGame.getStatus() == GameStatus.ENDED && bobGot.contains("g|end"), 30000);
		assertEquals("bob", annGame.getNextPlayer().name);
		assertEquals(GameStatus.ENDED, bobGame.getStatus());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameOverDialog, 10000);
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(result.isShowing());
		// The dialog names the winner from ann's side.
		assertEquals("bob wins!", ((TextView) result.findViewById(R.id.text)).getText().toString());
	}

	/** Job 5: bob leaves mid-game; ann is told and leaving ends her game. */
	@Test
	public void opponentLeavesMidGame() {
		bob.sendLeave();
		annIsToldAndLeaves();
	}

	/** Job 5: bob's connection drops mid-game and he does not come back while his game is held: the server tells ann as if he had left. */
	@Test
	public void opponentConnectionDropsMidGame() {
		standin.lobby.hold = 1000;
		bob.disconnect();
		annIsToldAndLeaves();
	}

	/** Waits for the game screen's reconnect dialog to show the given text. */
	private Dialog reconnectDialogSays(int text) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString().equals(app.getString(text)), 30000);
		return ShadowDialog.getLatestDialog();
	}

	/** Ann's socket closes mid-game: she reconnects to her running game, the dialog closes, and both finish it. */
	@Test
	public void reconnectsMidGameAndPlaysToTheEnd() {
		ann.setSavedPassword("hann"); // as Login keeps it: the reconnect logs in before it asks for the game
		((X01Game) d.game).restoreStatus(bob.getLocalGuid(), 0, 501, 50, 50);
		((X01Game) bobGame).restoreStatus(bob.getLocalGuid(), 0, 50, 501, 50);
		// Simulates ann's socket closing; the game screen then shows its reconnect dialog.
		ann.onConnectionLost();
		Dialog dialog = reconnectDialogSays(R.string.diag_con_reconnect);
		// The dialog closes once ann is back in her game.
		waitFor(() -> !dialog.isShowing(), 30000);

		bobThrows(0f, 0f); // the bull
		waitFor(() -> d.game.getStatus() == GameStatus.ENDED && bobGot.contains("g|end"), 30000);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameOverDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
	}

	/** After the stand-in was restarted (it knows no games), ann's reconnect fails; Leave ends the screen. */
	@Test
	public void reconnectFailsAfterServerRestart() throws Exception {
		standin.stop();
		reconnectDialogSays(R.string.diag_con_reconnect);
		GameServer restarted = new GameServer();
		restarted.start(app.getConfig().mServerPort);
		Dialog dialog = reconnectDialogSays(R.string.diag_con_reconnect_failed);
		restarted.stop();
		// The positive button of the failure dialog is Leave.
		dialog.findViewById(R.id.btn_positive).performClick();
		assertTrue(d.activity.isFinishing());
	}

	private void annIsToldAndLeaves() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString().equals("Opponent left"), 30000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertTrue(d.activity.isFinishing());
		// Leaving clears the game both in the app and in ann's client.
		assertEquals(null, app.getGame());
		assertEquals(null, ann.getGame());
	}
}
