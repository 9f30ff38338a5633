package com.zallevia.mpclient.chat;

import static standin.OnlineTestHelper.logInOnConnect;
import static standin.OnlineTestHelper.startOnFreePort;
import static standin.OnlineTestHelper.waitFor;

import android.app.Activity;
import android.content.Intent;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.net.DartsServer;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.cache.MultiplayerServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.GameServer;
import standin.OnlineTestHelper;

/**
 * For the chat tests: the stand-in game server on a free loopback port, with the app pointed at it,
 * the app's own server core and second client cores logged in, and what each got.
 */
public class ChatClients {
	/** Chat commands the stand-in got, as "sender ch:msg:1:text". */
	public final List<String> got = new CopyOnWriteArrayList<String>();
	public final GameServer standin = new GameServer() {
		@Override
		protected void dispatch(Session s, String[] m) {
			// Only chat commands from a logged-in session are kept, as the account name, one
			// space, then the fields joined by ':'. For example "Ann ch:msg:1:ok". sentBy splits
			// on that space.
			if (m[0].equals("ch") && s.account != null) got.add(s.account.name + " " + String.join(":", m));
			// The command is recorded before super.dispatch, so it is listed even if dispatch
			// throws on it.
			super.dispatch(s, m);
		}
	};
	private final List<MultiplayerServer> clients = new ArrayList<MultiplayerServer>();
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	public final DartContext app;
	public final int port;

	public ChatClients() throws IOException {
		// The port goes into the app's config here, before any client of this instance is made.
		port = startOnFreePort(standin);
		app = (DartContext) RuntimeEnvironment.getApplication();
		app.getConfig().mServerPort = port;
	}

	/** Builds and shows the activity; close() destroys it (a chat screen left open stays "active"). */
	public <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	public void close() throws IOException {
		// Each controller goes through pause, stop, destroy in the activity lifecycle's order,
		// before the cores disconnect and the server stops.
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
		for (MultiplayerServer c : clients) c.disconnect();
		standin.stop();
	}

	/** Connects c, registers the name (if new) and logs in. */
	private MultiplayerServer login(MultiplayerServer c, String name) {
		// The core is added before logging in, so close() still disconnects it if the login wait
		// times out.
		clients.add(c);
		return logInOnConnect(c, name, OnlineTestHelper::waitFor);
	}

	/** The app's own server core, with the language filter preference set, logged in. */
	public MultiplayerServer appClient(String name, boolean filter) {
		// commit() writes synchronously, so the preference is stored before resetServer runs.
		app.getSharedPreferences(MPConfig.PREF_FILE, 0).edit().putBoolean(MPConfig.PKEY_LANGUAGE_FILTER, filter).commit();
		return login(app.resetServer(), name);
	}

	/** A second client core, logged in. */
	public MultiplayerServer client(String name) {
		return login(new DartsServer("127.0.0.1", port), name);
	}

	/** Messages c's chat handler got in the channel, as "name: text". */
	public static List<String> lines(MultiplayerServer c, long chan) {
		List<String> r = new ArrayList<String>();
		CopyOnWriteArrayList<ChatMessage> msgs = c.getChatHistory().getMessages(chan);
		// This is null when c has no history for the channel, and then the list comes back empty.
		if (msgs != null) for (ChatMessage m : msgs) r.add(m.name + ": " + m.message);
		return r;
	}

	/**
	 * The counter is static, so every greeting is distinct across instances and the wait cannot
	 * match an older echo.
	 */
	private static int greetings;

	/** c joins the lobby channel and waits for the echo of a greeting, so the stand-in has it as a member. */
	public static void joinLobby(MultiplayerServer c) {
		c.getChatHistory().joinLobby(c);
		String hello = "hello " + ++greetings;
		c.sendChatMessage(MPConfig.CHANNEL_STD, hello);
		waitFor(() -> lines(c, 1).stream().anyMatch(l -> l.endsWith(": " + hello)));
	}

	/** The chat commands the stand-in got from this player. */
	public List<String> sentBy(String name) {
		List<String> r = new ArrayList<String>();
		// The trailing space keeps "Ann" from matching "Annie ...". For example "Ann ch:jc:1"
		// gives "ch:jc:1".
		for (String g : got) if (g.startsWith(name + " ")) r.add(g.substring(name.length() + 1));
		return r;
	}
}
