package com.zallevia.mpclient.activity.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.OnlineTestHelper.logInOnConnect;
import static standin.OnlineTestHelper.startOnFreePort;
import static standin.OnlineTestHelper.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.net.DartsServer;
import com.galvotix.lib.DartGameExtraPkg;
import com.galvotix.socket.TelriViaHandler;
import com.zallevia.mpclient.GameRoom;
import com.zallevia.mpclient.GameRoomCreatePkg;
import com.zallevia.mpclient.GameRoomInvitePkg;
import com.zallevia.mpclient.GameStartPkg2;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.contacts.ContactsSelect;
import com.zallevia.mpclient.activity.lobby.GamesRunningAct;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.activity.lobby.TournamentInfoFragment;
import com.zallevia.mpclient.cache.MessageListener;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.cache.PlayerEventListener;
import com.zallevia.mpclient.list.ListReader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;
import standin.OnlineTestHelper;

/** Game rooms, running games and the tournament against the running stand-in: the app is one player, second client cores the others. */
@RunWith(RobolectricTestRunner.class)
public class GameRoomTest {
	/**
	 * New per test, so room lists, denials and the tournament start empty.
	 */
	private final GameServer standin = new GameServer();
	private final List<MultiplayerServer> clients = new ArrayList<MultiplayerServer>();
	/**
	 * Filled from the message listeners and streamed and looped over by the test; a copy-on-write
	 * list lets reads run while items are added.
	 */
	private final List<Object> received = new CopyOnWriteArrayList<Object>();
	private DartContext app;
	private int port;

	@Before
	public void setUp() throws Exception {
		port = startOnFreePort(standin);
		app = (DartContext) RuntimeEnvironment.getApplication();
		app.getConfig().mServerPort = port;
	}

	@After
	public void tearDown() throws Exception {
		// Includes the app's own core, as login adds it too.
		for (MultiplayerServer c : clients) c.disconnect();
		standin.stop();
	}

	/** Connects c, registers the name and logs in; what the server sends c as objects is kept in received. */
	private MultiplayerServer login(final MultiplayerServer c, String name) {
		c.addMessageListener(new MessageListener() {
			public void onMessage(Object m) {
				// String arrays are raw protocol messages; only decoded package objects are kept.
				if (!(m instanceof String[])) received.add(m);
			}
		});
		// Added before logging in, so tearDown disconnects it even if login never finishes.
		clients.add(c);
		logInOnConnect(c, name, OnlineTestHelper::waitFor);
		// as the lobby screen does
		c.requestRoomList();
		c.joinDefaultRoom();
		// Both the room list and a joined room id above 0 are needed before getRooms()[0] can be
		// used.
		waitFor(() -> c.getRooms() != null && c.getJoinedRoomId() > 0);
		return c;
	}

	private MultiplayerServer client(String name) {
		return login(new DartsServer("127.0.0.1", port), name);
	}

	/** The lobby on its game rooms tab. */
	private Lobby roomsTab() {
		Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();
		lobby.findViewById(R.id.btn_switch).performClick();
		waitFor(() -> lobby.findViewById(R.id.btn_game_create) != null);
		return lobby;
	}

	private static Intent started(Activity from, Class<?> screen) {
		final Intent[] next = new Intent[1];
		waitFor(() -> {
			// Skips and drops started activities of other classes until the wanted one appears;
			// returns false while the queue is empty so waitFor tries again.
			while (next[0] == null || !screen.getName().equals(next[0].getComponent().getClassName()))
				if ((next[0] = shadowOf(from).getNextStartedActivity()) == null) return false;
			return true;
		});
		return next[0];
	}

	private static GameRoomCreatePkg roomPkg(String name, DartType type) {
		GameRoomCreatePkg pkg = new GameRoomCreatePkg();
		pkg.mName = name;
		// Size 2, so one joiner fills the room.
		pkg.mSize = 2;
		pkg.mPublic = true;
		pkg.mExtraPkg = new DartGameExtraPkg(type);
		return pkg;
	}

	private static List<String> names(ListView list) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Header and other non-player rows are skipped.
			if (o instanceof PlayerInfo) r.add(((PlayerInfo) o).mPlayerName);
		}
		return r;
	}

	/** The room screen the app's player got on joining (owner or not). */
	private GameRoomActivity roomScreen(Lobby lobby) {
		return Robolectric.buildActivity(GameRoomActivity.class, started(lobby, GameRoomActivity.class)).setup().get();
	}

	/** Job 1: Ann creates a room with its options; Bea sees it in the lobby's game rooms and joins; Ann's room shows Bea. */
	@Test
	public void createdRoomIsListedAndJoined() throws Exception {
		login(app.resetServer(), "Ann");
		MultiplayerServer bea = client("Bea");
		Lobby lobby = roomsTab();
		lobby.findViewById(R.id.btn_game_create).performClick();
		ShadowActivity.IntentForResult req = shadowOf(lobby).getNextStartedActivityForResult();
		ActivityController<GameRoomCreateActivity> made = Robolectric.buildActivity(GameRoomCreateActivity.class, req.intent).setup();
		// turned: the screen is made again from its saved state, with its one options panel
		GameRoomCreateActivity create = made.recreate().get();
		assertEquals(1, ((ViewGroup) create.findViewById(R.id.container_game_create)).getChildCount());
		assertEquals("Ann's game", ((EditText) create.findViewById(R.id.edit)).getText().toString());
		((Spinner) create.findViewById(com.galvotix.darts.R.id.spn_gsubtype)).setSelection(2);
		create.findViewById(R.id.cb_game_rated).performClick();
		create.findViewById(R.id.btn_positive).performClick();
		// The create screen's result is handed back to the lobby by hand.
		shadowOf(lobby).receiveResult(req.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		GameRoomActivity room = roomScreen(lobby);
		ListView players = (ListView) room.findViewById(R.id.list);
		waitFor(() -> names(players).size() == 1);
		assertEquals("Cricket", ((TextView) room.findViewById(R.id.title)).getText().toString());

		long roomId = ((GameRoom) TelriViaHandler.decode(room.getIntent().getStringExtra("room_pkg"))).mRoomId;
		ListReader list = new ListReader(bea, bea.getRooms()[0].mListIdGameRooms);
		final GameRoom[] seen = new GameRoom[1];
		// Assigned inside the lambda so the found room can be checked afterwards.
		waitFor(() -> (seen[0] = (GameRoom) list.getEntry(0, roomId)) != null);
		assertEquals("Ann's game", seen[0].mName);
		assertTrue(seen[0].mRated);
		assertEquals(DartType.CRICKET, ((DartGameExtraPkg) seen[0].mExtraPkg).mDartType);
		// Raw protocol join, as the lobby would send it.
		bea.sendArray("gr", "join", "" + seen[0].mRoomId);
		waitFor(() -> names(players).size() == 2);
		assertEquals(List.of("Ann", "Bea"), names(players));

		// the room's chat: Ann's room screen joins it and makes it the current channel
		long chat = room.getIntent().getLongExtra("room_chat", -1);
		// Moves the main looper clock 1 s ahead so delayed work of joining the chat runs.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(chat, app.getServer().getChatHistory().getCurrentChannel());
		bea.sendChatMessage(chat, "hi Ann");
		// No history for the channel until the first message, hence the null check.
		waitFor(() -> app.getServer().getChatHistory().getMessages(chat) != null && app.getServer().getChatHistory().getMessages(chat).size() == 1);
		assertEquals("Bea", app.getServer().getChatHistory().getMessages(chat).get(0).name);
	}

	/** The game rooms tab's list, once it shows n rooms. */
	private static ListView roomList(Lobby lobby, int n) {
		final ListView[] list = new ListView[1];
		waitFor(() -> {
			Fragment f = lobby.getSupportFragmentManager().findFragmentById(R.id.container);
			// The container may still hold another fragment; only the game rooms list is read.
			if (f instanceof GameRoomListFragment) list[0] = (ListView) f.getView().findViewById(R.id.list);
			if (list[0] == null || list[0].getAdapter() == null) return false;
			int rooms = 0;
			for (int i = 0; i < list[0].getAdapter().getCount(); i++)
				if (list[0].getAdapter().getItem(i) instanceof GameRoom) rooms++;
			return rooms == n;
		});
		return list[0];
	}

	private static Dialog dialog(String title) {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& title.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString()));
		return ShadowDialog.getLatestDialog();
	}

	/** The room screen of a room the app's player creates on the rooms tab (the create screen's result). */
	private GameRoomActivity createdRoom(GameRoomCreatePkg pkg) {
		Lobby lobby = roomsTab();
		lobby.findViewById(R.id.btn_game_create).performClick();
		ShadowActivity.IntentForResult req = shadowOf(lobby).getNextStartedActivityForResult();
		// Skips the create screen: its result is built straight from the package.
		Intent result = new Intent().putExtra("create_pkg", com.galvotix.socket.StringEncoder.encode(pkg));
		shadowOf(lobby).receiveResult(req.intent, Activity.RESULT_OK, result);
		return roomScreen(lobby);
	}

	/** Ann's room screen (she creates the room on the tab) with Bea joined. */
	private GameRoomActivity roomWithBea(MultiplayerServer bea, DartType type) {
		GameRoomActivity room = createdRoom(roomPkg("Ann's game", type));
		ListReader list = new ListReader(bea, bea.getRooms()[0].mListIdGameRooms);
		// Bea joins only once the room is in her list.
		waitFor(() -> list.getEntry(0, roomId(room)) != null);
		bea.sendArray("gr", "join", "" + roomId(room));
		waitFor(() -> names((ListView) room.findViewById(R.id.list)).size() == 2);
		return room;
	}

	private static long roomId(GameRoomActivity room) {
		try {
			return ((GameRoom) TelriViaHandler.decode(room.getIntent().getStringExtra("room_pkg"))).mRoomId;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Job 2: Ann starts the full room: both get the game with the room's options; the room screen closes. */
	@Test
	public void startGivesBothTheGameWithTheRoomsOptions() {
		login(app.resetServer(), "Ann");
		MultiplayerServer bea = client("Bea");
		GameRoomActivity room = roomWithBea(bea, DartType.CRICKET);
		room.findViewById(R.id.start).performClick();
		started(room, com.galvotix.darts.gameview.GameActMP.class);
		assertTrue(room.isFinishing());
		assertEquals(DartType.CRICKET, app.getGame().dartType);
		// Every start package received by the other clients must carry Cricket.
		waitFor(() -> received.stream().anyMatch(o -> o instanceof GameStartPkg2));
		for (Object o : received)
			if (o instanceof GameStartPkg2)
				assertEquals(DartType.CRICKET, ((DartGameExtraPkg) ((GameStartPkg2) o).mGameInfo.mExtraPkg).mDartType);
	}

	/** Job 3: Ann invites Cid from the picker (the room screen's Invite): Cid gets the invitation with the room. */
	@Test
	public void invitationFromThePicker() {
		login(app.resetServer(), "Ann");
		MultiplayerServer cid = client("Cid");
		// Making Cid a buddy puts him in the picker's first group.
		app.getServer().addBuddy("Cid");
		GameRoomActivity room = createdRoom(roomPkg("Ann's game", DartType.M301));
		room.findViewById(R.id.invite).performClick();
		ShadowActivity.IntentForResult req = shadowOf(room).getNextStartedActivityForResult();
		assertEquals(ContactsSelect.class.getName(), req.intent.getComponent().getClassName());
		// the picker shows the buddy Cid: checked and selected
		ContactsSelect picker = Robolectric.buildActivity(ContactsSelect.class, req.intent).setup().get();
		ExpandableListView contacts = (ExpandableListView) picker.findViewById(R.id.list_contacts);
		waitFor(() -> contacts.getExpandableListAdapter().getGroupCount() == 2 && contacts.getExpandableListAdapter().getChildrenCount(0) == 1);
		// Measure and layout are needed before the list has child views; child 0 is the group
		// header, child 1 is Cid's row.
		contacts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		contacts.layout(0, 0, 480, 800);
		contacts.getChildAt(1).findViewById(R.id.check).performClick();
		picker.findViewById(R.id.btn_select).performClick();
		shadowOf(room).receiveResult(req.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor(() -> received.stream().anyMatch(o -> o instanceof GameRoomInvitePkg));
		GameRoomInvitePkg invite = (GameRoomInvitePkg) received.stream().filter(o -> o instanceof GameRoomInvitePkg).findFirst().get();
		assertEquals("Ann", invite.playerName);
		assertEquals(roomId(room), invite.gameRoom.mRoomId);
	}

	/** Job 3: Cid, in the lobby's game rooms, is shown Ann's invitation and declines it: the server gets the denial, no room opens. */
	@Test
	public void invitationCanBeDeclined() {
		MultiplayerServer ann = client("Ann");
		// Here the app's player is the one invited, so the dialog appears on the app's screen.
		MultiplayerServer cid = login(app.resetServer(), "Cid");
		Lobby lobby = roomsTab();
		ann.createGameRoom(roomPkg("Ann's game", DartType.M301));
		// Waits until the room is listed before the invitation is sent.
		roomList(lobby, 1);
		ann.sendArray("gr", "inv", "" + cid.getLocalGuid());
		Dialog invite = dialog("Invited by Ann");
		assertEquals("Ann's game", ((TextView) invite.findViewById(R.id.name)).getText().toString());
		// "301" comes from the room's M301 type.
		assertEquals("301", ((TextView) invite.findViewById(R.id.descr)).getText().toString());
		invite.findViewById(R.id.btn_negative).performClick();
		assertFalse(invite.isShowing());
		waitFor(() -> standin.rooms.denied.contains(cid.getLocalGuid()));
		// No screen was started, so declining opened no room.
		assertEquals(null, shadowOf(lobby).getNextStartedActivity());
	}

	/** Cid's lobby shows the players tab: Ann's invitation is shown there too, and accepting it opens her room. */
	@Test
	public void invitationOnThePlayersTabIsAccepted() {
		MultiplayerServer ann = client("Ann");
		MultiplayerServer cid = login(app.resetServer(), "Cid");
		// Without the tab switch the lobby stays on its players tab.
		Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();
		ann.createGameRoom(roomPkg("Ann's game", DartType.M301));
		ann.sendArray("gr", "inv", "" + cid.getLocalGuid());
		dialog("Invited by Ann").findViewById(R.id.btn_positive).performClick();
		GameRoomActivity room = roomScreen(lobby);
		waitFor(() -> names((ListView) room.findViewById(R.id.list)).equals(List.of("Ann", "Cid")));
	}

	/** Job 4: Ann (the owner) kicks Bea: Bea's room screen tells her, and leaving closes it. */
	@Test
	public void kickedPlayerIsToldAndLeaves() {
		MultiplayerServer ann = client("Ann");
		MultiplayerServer bea = login(app.resetServer(), "Bea");
		Lobby lobby = roomsTab();
		ann.createGameRoom(roomPkg("Ann's game", DartType.M501));
		ListView rooms = roomList(lobby, 1);
		// A null view is enough; the position picks the room.
		rooms.performItemClick(null, 0, 0);
		GameRoomActivity room = roomScreen(lobby);
		ListView players = (ListView) room.findViewById(R.id.list);
		waitFor(() -> names(players).size() == 2);
		ann.sendArray("gr", "kick", "" + bea.getLocalGuid());
		Dialog kicked = dialog("Kicked");
		kicked.findViewById(R.id.btn_positive).performClick();
		assertTrue(room.isFinishing());
		roomList(lobby, 1);
		// Only mPlayersCurr is checked; "/2" is appended here, not read from the room.
		assertEquals("1/2", ((GameRoom) roomList(lobby, 1).getAdapter().getItem(0)).mPlayersCurr + "/2");
	}

	/** Job 5: a game started from a room is listed on the running-games screen, opened from the rooms tab's info row; a tap spectates it. */
	@Test
	public void runningGamesScreenListsAGameBeingPlayed() {
		MultiplayerServer ann = client("Ann");
		MultiplayerServer bea = client("Bea");
		login(app.resetServer(), "Cid");
		Lobby lobby = roomsTab();
		ann.createGameRoom(roomPkg("Ann's game", DartType.M501));
		roomList(lobby, 1);
		bea.sendArray("gr", "join", "" + ((GameRoom) roomList(lobby, 1).getAdapter().getItem(0)).mRoomId);
		// Starting waits for both players in the room.
		waitFor(() -> ((GameRoom) roomList(lobby, 1).getAdapter().getItem(0)).mPlayersCurr == 2);
		ann.sendArray("gr", "start");
		// The started room leaves the list.
		roomList(lobby, 0);
		View row = spectateTheRunningGame(lobby);
		assertEquals("501", ((TextView) row.findViewById(R.id.txt_info)).getText().toString());
		assertEquals(DartType.M501, app.getGame().dartType);
	}

	/** The rooms tab counts one running game; its info row opens the running-games screen, whose row names Ann and Bea, and a tap spectates it. */
	private View spectateTheRunningGame(Lobby lobby) {
		View rooms = lobby.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		waitFor(() -> "1".equals(((TextView) rooms.findViewById(R.id.txt_count)).getText().toString()));
		rooms.findViewById(R.id.lay_info).performClick();
		Activity running = Robolectric.buildActivity(GamesRunningAct.class, started(lobby, GamesRunningAct.class)).setup().get();
		ListView games = (ListView) running.findViewById(R.id.list);
		waitFor(() -> games.getAdapter().getItem(0) != null);
		// A new row built from the adapter, so its texts can be read without any layout.
		View row = games.getAdapter().getView(0, null, games);
		assertEquals("Ann, Bea", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		games.performItemClick(row, 0, 0);
		started(running, com.galvotix.darts.gameview.GameActMP.class);
		return row;
	}

	/** A game started from a challenge is counted on the rooms tab and listed on the running-games screen; a tap spectates it. */
	@Test
	public void challengeGameIsListedAsRunning() {
		MultiplayerServer ann = client("Ann");
		MultiplayerServer bea = client("Bea");
		bea.addChallengeListener(new PlayerEventListener() {
			@Override
			public boolean onChallenged(long id, String name, String msg) {
				bea.acceptChallenge();
				return true;
			}
		});
		login(app.resetServer(), "Cid");
		Lobby lobby = roomsTab();
		ann.challenge(bea.getLocalGuid());
		spectateTheRunningGame(lobby);
	}

	/** Job 6: Ann joins the tournament and leaves it again; the server's cancel is confirmed by the screen. */
	@Test
	public void tournamentJoinAndLeaveWithConfirmation() {
		login(app.resetServer(), "Ann");
		Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();
		TournamentInfoFragment tournament = new TournamentInfoFragment();
		lobby.getSupportFragmentManager().beginTransaction().add(R.id.container, tournament).commit();
		// Runs the commit now, so getView below is not null.
		lobby.getSupportFragmentManager().executePendingTransactions();
		TextView join = (TextView) tournament.getView().findViewById(R.id.btn_join);
		join.performClick();
		// The label changes at once, before the server has the player.
		assertEquals("Waiting…", join.getText().toString());
		waitFor(() -> standin.rooms.tournament.contains(app.getServer().getLocalGuid()));
		ListView status = (ListView) tournament.getView().findViewById(R.id.list);
		waitFor(() -> status.getAdapter().getCount() == 1);
		assertEquals("Waiting for players: 1 joined", status.getAdapter().getItem(0));
		// A second click leaves the tournament.
		join.performClick();
		assertEquals("Join", join.getText().toString());
		waitFor(() -> standin.rooms.tournament.isEmpty());
	}
}
