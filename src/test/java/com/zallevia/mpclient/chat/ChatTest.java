package com.zallevia.mpclient.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.net.DartsServer;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.cache.LoginListener;
import com.zallevia.mpclient.cache.MultiplayerServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** Chat between clients of the stand-in game server: the app's own server (A) and a second client core (B). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private final GameServer standin = new GameServer();
	private final List<MultiplayerServer> clients = new ArrayList<MultiplayerServer>();
	private DartContext app;
	private int port;

	@Before
	public void setUp() throws Exception {
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		standin.start(port);
		app = (DartContext) RuntimeEnvironment.getApplication();
		app.getConfig().mServerPort = port;
	}

	@After
	public void tearDown() throws Exception {
		for (MultiplayerServer c : clients) c.disconnect();
		standin.stop();
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Connects c, registers the name (if new) and logs in. */
	private MultiplayerServer login(final MultiplayerServer c, String name) {
		final boolean[] connected = new boolean[1];
		c.addConnectionListener(new LoginListener() {
			public void onConnected() {
				connected[0] = true;
			}
		});
		clients.add(c);
		c.start();
		waitFor(() -> connected[0]);
		c.sendArray("register", name, "h" + name, "");
		c.sendArray("login", "h" + name, "h" + name);
		waitFor(() -> c.getLocalGuid() > 0);
		return c;
	}

	private MultiplayerServer appClient(String name, boolean filter) {
		app.getSharedPreferences(MPConfig.PREF_FILE, 0).edit().putBoolean(MPConfig.PKEY_LANGUAGE_FILTER, filter).commit();
		return login(app.resetServer(), name);
	}

	private MultiplayerServer client(String name) {
		return login(new DartsServer("127.0.0.1", port), name);
	}

	/** Messages c's chat handler got in the channel, as "name: text". */
	private static List<String> lines(MultiplayerServer c, long chan) {
		List<String> r = new ArrayList<String>();
		CopyOnWriteArrayList<ChatMessage> msgs = c.getChatHistory().getMessages(chan);
		if (msgs != null) for (ChatMessage m : msgs) r.add(m.name + ": " + m.message);
		return r;
	}

	/** c joins the lobby channel and waits for the echo of a greeting, so the stand-in has it as a member. */
	private static void joinLobby(MultiplayerServer c) {
		c.getChatHistory().joinLobby(c);
		int n = lines(c, 1).size();
		c.sendChatMessage(MPConfig.CHANNEL_STD, "hello");
		waitFor(() -> lines(c, 1).size() == n + 1);
	}

	@Test
	public void languageFilterFollowsThePreference() {
		MultiplayerServer b = client("Bea");
		joinLobby(b);
		MultiplayerServer a = appClient("Ann", true);
		joinLobby(a);
		b.sendChatMessage(MPConfig.CHANNEL_STD, "oh Shit: bad luck");
		waitFor(() -> lines(a, 1).size() == 2);
		assertEquals("Bea: oh ****: bad luck", lines(a, 1).get(1));

		MultiplayerServer a2 = appClient("Ann", false);
		joinLobby(a2);
		b.sendChatMessage(MPConfig.CHANNEL_STD, "oh Shit");
		waitFor(() -> lines(a2, 1).size() == 2);
		assertEquals("Bea: oh Shit", lines(a2, 1).get(1));
	}

	@Test
	public void privateChatReachesOnlyTheOtherAndIsLeft() {
		MultiplayerServer b = client("Bea");
		MultiplayerServer c = client("Cid");
		joinLobby(c);
		MultiplayerServer a = appClient("Ann", true);
		ChatHandler chat = a.getChatHistory();
		chat.joinPrivateChannel(a, b.getLocalGuid());
		assertEquals(-1, chat.getCurrentChannel());
		// the stand-in moves the local id -1 to the channel's id and names it after Bea
		waitFor(() -> chat.getCurrentChannel() > 1);
		long chan = chat.getCurrentChannel();
		assertEquals("Bea", chat.findChannel(chan).name);
		waitFor(() -> b.getChatHistory().hasChannel(chan));
		assertTrue(b.getChatHistory().isPrivateChannel(chan));
		assertEquals("Ann", b.getChatHistory().findChannel(chan).name);

		a.sendChatMessage(chan, "hi Bea");
		waitFor(() -> lines(b, chan).size() == 1);
		b.sendChatMessage(chan, "hi Ann");
		waitFor(() -> lines(a, chan).size() == 2);
		assertEquals(List.of("Ann: hi Bea", "Bea: hi Ann"), lines(a, chan));
		assertEquals(lines(a, chan), lines(b, chan));
		c.sendChatMessage(MPConfig.CHANNEL_STD, "anyone?");
		waitFor(() -> lines(c, 1).size() == 2);
		assertEquals(null, c.getChatHistory().getMessages(chan));

		// after Ann leaves, Bea's next line reaches only Bea (Ann's round trips to the lobby make sure
		// the stand-in has her leave before Bea writes, and her answer after Bea's line)
		chat.leaveChannel(a, chan);
		joinLobby(a);
		b.sendChatMessage(chan, "still there?");
		waitFor(() -> lines(b, chan).size() == 3);
		joinLobby(a);
		assertEquals(null, chat.getMessages(chan));
	}
}
