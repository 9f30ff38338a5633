package com.zallevia.mpclient.activity.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.OnlineTestHelper.layout;
import static standin.OnlineTestHelper.logInOnVersionAnswer;
import static standin.OnlineTestHelper.startOnFreePort;
import static standin.OnlineTestHelper.waitForMovingClock;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.Menu;
import com.galvotix.darts.gameview.GameActSP;
import com.galvotix.darts.gameview.GameActMP;
import com.galvotix.darts.net.DartsServer;
import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.GameStartPkg2;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.cache.MessageListener;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.cache.PlayerDataCache;
import com.zallevia.mpclient.cache.PlayerEventListener;
import com.zallevia.mpclient.list.ListReader;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/**
 * The lobby against the running stand-in: the app (its server logged in as "ann") shows the Lobby;
 * "bob" is a second client core. Bob's messages are recorded as lines with fields joined by '|'.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
	private final GameServer standin = new GameServer();
	/**
	 * Bob's listener runs on his client's thread while the test thread reads, so the list is
	 * copy-on-write.
	 */
	private final List<String> bobGot = new CopyOnWriteArrayList<String>();
	private DartContext app;
	private MultiplayerServer ann, bob, cid;
	private ActivityController<Lobby> screen;
	private Lobby lobby;
	private ListView list;

	@Before
	public void enterLobby() throws Exception {
		int port = startOnFreePort(standin);
		app = (DartContext) RuntimeEnvironment.getApplication();
		app.getConfig().mServerPort = port;
		// Ann logs in on the app's own server core, so the Lobby screen shows her connection. Bob
		// is a separate core on the same port.
		ann = logInOnVersionAnswer(app.resetServer(), "ann", LobbyTest::waitFor);
		bob = logInOnVersionAnswer(new DartsServer("127.0.0.1", port), "bob", LobbyTest::waitFor);
		bob.joinDefaultRoom(); // as bob's lobby does
		bob.addMessageListener(new MessageListener() {
			@Override
			public void onMessage(Object m) {
				// A String[] is stored joined, e.g. {"chal", "req", "7", "ann"} becomes
				// "chal|req|7|ann". Any other message is stored as its class name, which is how
				// "GameStartPkg2" is matched.
				bobGot.add(m instanceof String[] ? String.join("|", (String[]) m) : m.getClass().getSimpleName());
			}
		});
		// The controller is kept so a test can recreate the same Lobby.
		lobby = (screen = Robolectric.buildActivity(Lobby.class).setup()).get();
		list = (ListView) lobby.findViewById(R.id.list);
		// Both ann's and bob's rows must be in the adapter before any test reads or taps a row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The list only has child views after a layout pass, and row() searches those children.
		layout(list);
	}

	@After
	public void stop() throws Exception {
		if (app.getGame() != null) app.getGame().stopGame();
		ann.disconnect();
		bob.disconnect();
		// Only lobbyJoinsAgainAfterReconnect sets cid.
		if (cid != null) cid.disconnect();
		standin.stop();
	}

	private static void waitFor(BooleanSupplier condition) {
		// the list coalesces player updates into a refresh 200 ms later
		waitForMovingClock(condition, 30000);
	}

	private View row(String name) {
		// Laying out again picks up adapter changes since the last pass. Only rows that are
		// children are searched, so null means the name has no row on screen.
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) return list.getChildAt(i);
		}
		return null;
	}

	private static int statusIcon(View row) {
		// Compares the resource the drawable was made from, so callers compare against R.drawable
		// ids.
		return shadowOf(((ImageView) row.findViewById(R.id.status)).getDrawable()).getCreatedFromResId();
	}

	private void tap(String name) {
		View r = row(name);
		// The child index is passed as the position. It equals the adapter position only while the
		// first row is on screen, which holds with two players.
		list.performItemClick(r, list.indexOfChild(r), 0);
	}

	private static Dialog dialog() {
		// The latest dialog is returned even after it closed, so callers check isShowing().
		return ShadowDialog.getLatestDialog();
	}

	private void gameStartsOnBothSides() {
		// Bob's side learns of the game by the GameStartPkg2 message, ann's by app.getGame().
		waitFor(() -> bobGot.contains("GameStartPkg2"));
		waitFor(() -> app.getGame() != null);
		Intent started = shadowOf(lobby).getNextStartedActivity();
		assertEquals(GameActMP.class.getName(), started.getComponent().getClassName());
		// Ann's local player is player1 even when bob challenged.
		assertEquals(ann.getLocalGuid(), app.getGame().player1.playerId);
		assertEquals("bob", app.getGame().player2.name);
	}

	/** Job 1: both players are listed with name, rating and status; a status change shows on the other side. */
	@Test
	public void playersSeeEachOtherAndStatusChanges() {
		// The wait covers the delayed list refresh. Bob's icon starts green, and AWAY turns it
		// orange below.
		waitFor(() -> row("bob") != null && row("ann") != null && statusIcon(row("bob")) == R.drawable.ic_status_green);
		assertEquals("1000", ((TextView) row("bob").findViewById(R.id.rating)).getText().toString());
		// the header names the local player
		assertEquals("ann", ((TextView) lobby.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("Rating: 1000", ((TextView) lobby.findViewById(R.id.txt_rating)).getText().toString());

		bob.setStatus(Enums.PlayerStatus.AWAY);
		waitFor(() -> statusIcon(row("bob")) == R.drawable.ic_status_orange);

		// ann picks "Do not disturb" in the header's status popup; bob's client hears it
		ViewGroup buttons = (ViewGroup) lobby.findViewById(R.id.container_header_buttons);
		// The status button is the header's last child.
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup popup = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.container);
		// Checks that index 2 really is "Do not disturb" before clicking it.
		assertEquals("Do not disturb", ((TextView) popup.getChildAt(2).findViewById(R.id.text)).getText().toString());
		popup.getChildAt(2).performClick();
		waitFor(() -> bob.getPlayerCache().getStatus(ann.getLocalGuid()) == Enums.PlayerStatus.DND);
		// DND also blocks challenges on ann's own core.
		assertTrue(ann.isChallengesBlocked());

		// the switch button shows the room's game rooms instead
		lobby.findViewById(R.id.btn_switch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Both fragments stay added; the switch only changes which one is visible.
		assertTrue(lobby.getSupportFragmentManager().findFragmentByTag("rooms").isVisible());
		assertFalse(lobby.getSupportFragmentManager().findFragmentByTag("players").isVisible());
	}

	/** Job 2: bob challenges, ann sees the request and accepts; both get the game. */
	@Test
	public void challengeAccepted() {
		bob.challenge(ann.getLocalGuid());
		waitFor(() -> dialog() != null && dialog().isShowing());
		assertEquals("You are challenged by bob (1000).", ((TextView) dialog().findViewById(R.id.text)).getText().toString());
		dialog().findViewById(R.id.btn_positive).performClick();
		gameStartsOnBothSides();
		// the challenger throws first
		assertEquals("bob", app.getGame().getCurrPlayer().name);
	}

	/** Job 2: a denied challenge closes the challenger's waiting dialog; a cancelled one closes the request. */
	@Test
	public void challengeDeniedAndCancelled() {
		PlayerEventListener denies = new PlayerEventListener() {
			@Override
			public boolean onChallenged(long id, String name, String msg) {
				bob.denyChallenge();
				return true;
			}
		};
		bob.addChallengeListener(denies);
		tap("bob");
		// The waiting dialog shows at once on the tap, before any answer arrives.
		final Dialog waiting = dialog();
		assertTrue(waiting.isShowing());
		waitFor(() -> !waiting.isShowing());
		assertTrue(bobGot.contains("chal|req|" + ann.getLocalGuid() + "|ann"));

		bob.challenge(ann.getLocalGuid());
		// Waiting for a different instance keeps the old waiting dialog from satisfying the wait.
		waitFor(() -> dialog() != waiting && dialog().isShowing());
		final Dialog request = dialog();
		bob.cancelChallenge();
		waitFor(() -> !request.isShowing());

		// the waiting dialog's only button (Cancel) takes the challenge back
		bob.removeChallengeListener(denies);
		// Clearing keeps the first round's "chal|req" from satisfying the next wait.
		bobGot.clear();
		tap("bob");
		waitFor(() -> bobGot.contains("chal|req|" + ann.getLocalGuid() + "|ann"));
		dialog().findViewById(R.id.btn_negative).performClick();
		waitFor(() -> bobGot.contains("chal|reqcancel"));
		assertFalse(dialog().isShowing());
	}

	/** A finger held on a player opens the player menu, and does not challenge him as a tap does. */
	@Test
	public void longPressOpensPlayerMenuWithoutChallenge() {
		waitFor(() -> row("bob") != null);
		// Ten pixels below the row's top lands inside bob's row.
		float y = row("bob").getTop() + 10;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
		// Idling past the long-press timeout, plus a 200 ms margin, fires the long press before
		// ACTION_UP arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.container);
		assertEquals("bob", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.title)).getText().toString());
		assertEquals("Profile", ((TextView) menu.getChildAt(0).findViewById(R.id.text)).getText().toString());
		// No dialog at all means no challenge was started.
		assertEquals(null, dialog());
	}

	/** The "more" menu's "Pass and play" and "Single player" open the setup page with two players or the bot; Start plays it. */
	@Test
	public void moreMenuOpensTheSetupWithTwoPlayersOrTheBot() {
		for (int entry : new int[] { 1, 3 }) {
			lobby.findViewById(R.id.lay_more).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.container)).getChildAt(entry).performClick();
			// Robolectric does not start activities by itself, so the intent the lobby started is
			// built into a Menu here.
			Menu menu = Robolectric.buildActivity(Menu.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(entry == 1 ? "Two players" : "Bot", ((Spinner) menu.findViewById(com.galvotix.darts.R.id.spn_opponent)).getSelectedItem().toString());
			menu.findViewById(com.galvotix.darts.R.id.btn_start).performClick();
			assertEquals(GameActSP.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
			assertEquals(entry == 1 ? GameType.SP_TWO_PLAYERS : GameType.SP_BOT, app.getGame().type);
		}
	}

	/** Job 3: automatch pairs ann (from the lobby's button) with bob. */
	@Test
	public void automatchPairsTwoWaitingPlayers() {
		lobby.findViewById(R.id.btn_automatch).performClick();
		final Dialog search = dialog();
		assertTrue(search instanceof AutomatchDialog && search.isShowing());
		bob.joinAdminChannel();
		waitFor(() -> !search.isShowing());
		// ann's dialog closes on her own am:c; bob's comes on his client's thread
		waitFor(() -> bobGot.contains("am|c"));
		gameStartsOnBothSides();
	}

	/** After the lobby was made anew (as on a rotation), automatch shows its dialog on the new screen. */
	@Test
	public void automatchAfterRecreationShowsOnTheNewScreen() {
		lobby.findViewById(R.id.btn_automatch).performClick();
		// recreate() destroys the old Lobby. The field must point to the new one, or the second
		// click goes to the destroyed screen.
		lobby = screen.recreate().get();
		lobby.findViewById(R.id.btn_automatch).performClick();
		assertTrue(dialog().isShowing());
		// The dialog's context wraps the activity, so its base context is compared.
		assertEquals(lobby, ((ContextWrapper) dialog().getContext()).getBaseContext());
	}

	/** A player list's selection row, reused for another player, shows that player's tick and keeps the first one's. */
	@Test
	public void selectionRowShowsItsOwnPlayersTick() {
		PlayerListAdapter select = new PlayerListAdapter(lobby, ann, new Handler(Looper.getMainLooper()), new ListReader(ann, ann.getJoinedRoomId()));
		select.setListMode(2);
		select.register();
		// Both entries must have data before getView binds them.
		waitFor(() -> select.getCount() == 2 && select.getEntry(1) != null);
		View row = select.getView(0, null, list);
		CheckBox box = (CheckBox) row.findViewById(R.id.check);
		box.performClick();
		// Rebinding the row to position 1 must clear the tick, and binding it back to 0 must
		// restore it. The selection is therefore kept per player, not per view.
		select.getView(1, row, list);
		assertFalse(box.isChecked());
		select.getView(0, row, list);
		assertTrue(box.isChecked());
	}

	/** The players tab counts the players online as they come and go. */
	@Test
	public void onlineCountFollowsPlayers() {
		TextView count = (TextView) lobby.getSupportFragmentManager().findFragmentByTag("players").getView().findViewById(R.id.txt_count);
		waitFor(() -> count.getText().toString().equals("2"));
		bob.disconnect();
		waitFor(() -> count.getText().toString().equals("1"));
	}

	/** After the server restarted and the app logged in again by itself, the lobby joins anew: bob, gone meanwhile, leaves the list; cid entering sees ann. */
	@Test
	public void lobbyJoinsAgainAfterReconnect() throws Exception {
		waitFor(() -> row("bob") != null);
		standin.stop();
		// A local guid of -1 means the core noticed the lost connection.
		waitFor(() -> ann.getLocalGuid() == -1 && bob.getLocalGuid() == -1);
		// Bob stays gone through the restart, so only ann logs in again and bob's row must
		// disappear.
		bob.disconnect();
		standin.start(app.getConfig().mServerPort);
		waitFor(() -> row("bob") == null && row("ann") != null);
		cid = logInOnVersionAnswer(new DartsServer("127.0.0.1", app.getConfig().mServerPort), "cid", LobbyTest::waitFor);
		cid.joinDefaultRoom();
		ListReader room = new ListReader(cid, ann.getJoinedRoomId());
		// cid's reader of ann's room must list ann, proving she joined the room again.
		waitFor(() -> row("cid") != null && room.getEntry(0, ann.getLocalGuid()) != null);
	}

	/** A name the server sent again stays in the player cache (300 names) while older ones make room. */
	@Test
	public void refreshedNameOutlivesOlderOnesInThePlayerCache() {
		// Port 1 and a no-op sendArray, so a cache miss sends no request anywhere.
		PlayerDataCache cache = new DartsServer("127.0.0.1", 1) {
			@Override
			public void sendArray(String... args) { // not connected: a miss asks nobody
			}
		}.getPlayerCache();
		cache.onMessage(new String[] { "p", "n", "1", "dan" });
		// Ids 1 to 251 fill 251 of the 300 slots.
		for (int id = 2; id < 252; id++) cache.onMessage(new String[] { "p", "n", "" + id, "p" + id });
		// Sending dan again makes his name the most recently refreshed.
		cache.onMessage(new String[] { "p", "n", "1", "dan" });
		// After 100 more, 351 names are held, 51 over the limit. The oldest, ids 2 to 52, make
		// room, while dan, refreshed after them, stays.
		for (int id = 252; id < 352; id++) cache.onMessage(new String[] { "p", "n", "" + id, "p" + id });
		assertEquals("dan", cache.getName(1));
		assertEquals(null, cache.getName(2));
	}
}
