package standin;

import com.zallevia.mpclient.ListEntryPkg3;
import com.zallevia.mpclient.PlayerInfo;
import com.galvotix.socket.SocketHandler;
import com.galvotix.socket.SocketListener;
import com.galvotix.socket.TelriViaHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game server, which is not rebuilt. A plain program that speaks the client's line
 * protocol (one UTF-8 line per message, fields joined by ':'; see README) through the project's own
 * TelriViaHandler, on a loopback port given to it. Accounts and players live in memory while it runs;
 * every answer is computed from what clients sent.
 * <p>
 * Start: {@code java -cp target/classes:<flexjson jar> standin.GameServer <port>}
 * <p>
 * Messages are dispatched on their first fields: a handler registered under "cmd:sub" is tried
 * before one under "cmd". Each connection is a {@link Session}; logged-in sessions are in
 * {@link #players} by player id. Commands other than those in {@link #OPEN} need a login.
 */
public class GameServer {
	/** What clients may send before they log in. */
	static final String[] OPEN = { "svc", "login", "glogin", "register", "recover", "ping", "idle", "end", "recon" };
	/** A session that receives nothing for this long (clients ping every 3 s) is dropped. */
	static final int READ_TIMEOUT = 15000;

	public interface Handler {
		void handle(Session s, String[] m);
	}

	/** A registered account, or a guest account made by glogin (name "Unnamed" until it registers). */
	public static class Account {
		public long id;
		public String name, hash, email = "", authKey;
		public int rating = 1000;
	}

	/** One connection. */
	public class Session implements SocketListener {
		public final TelriViaHandler conn;
		public Account account;

		Session(Socket socket) {
			conn = new TelriViaHandler(socket, this, READ_TIMEOUT, "standin " + socket.getRemoteSocketAddress());
		}

		public void send(String... fields) {
			conn.send(fields);
		}

		public void onConnected(SocketHandler socket) {
		}

		public void onMessage(SocketHandler socket, Object obj) {
			if (obj instanceof String[]) {
				dispatch(this, (String[]) obj);
			} else if (obj != null && account != null && objects.containsKey(obj.getClass())) {
				synchronized (GameServer.this) {
					objects.get(obj.getClass()).accept(this, obj);
				}
			}
		}

		public void onClosed(SocketHandler socket) {
			synchronized (sessions) {
				sessions.remove(this);
			}
			if (account != null && players.remove(account.id, this)) {
				// parts that keep a player's state hear that the player is gone
				Handler closed = handlers.get("closed");
				if (closed != null) synchronized (GameServer.this) { closed.handle(this, new String[] { "closed" }); }
			}
		}
	}

	final Map<String, Handler> handlers = new HashMap<String, Handler>();
	/** Handlers of js objects clients send, by class. */
	final Map<Class<?>, java.util.function.BiConsumer<Session, Object>> objects = new HashMap<Class<?>, java.util.function.BiConsumer<Session, Object>>();
	public final List<Account> accounts = new ArrayList<Account>();
	public final Map<Long, Session> players = new ConcurrentHashMap<Long, Session>();
	final List<Session> sessions = new ArrayList<Session>();
	private long nextId = 1;
	public ProfileService profiles;
	private ServerSocket serverSocket;
	public final ChatService chat = new ChatService(this);
	public LobbyService lobby;
	public RoomService rooms;

	public GameServer() {
		on("svc", (s, m) -> s.send("vc", "0"));
		on("ping", (s, m) -> { });
		on("idle", (s, m) -> s.conn.close());
		on("end", (s, m) -> s.conn.close());
		on("register", this::register);
		on("login", this::login);
		on("glogin", this::guestLogin);
		on("recover", this::recover);
		on("li:sub", this::subscribeList);
		on("p:gname", (s, m) -> {
			Account a = find(acc -> ("" + acc.id).equals(m[2]));
			if (a != null) s.send("p", "n", "" + a.id, a.name);
		});
		new MailService(this);
		new ContactsService(this);
		profiles = new ProfileService(this);
		lobby = new LobbyService(this);
		rooms = new RoomService(this);
	}

	public void on(String command, Handler handler) {
		handlers.put(command, handler);
	}

	protected void dispatch(Session s, String[] m) {
		Handler h = m.length > 1 ? handlers.get(m[0] + ":" + m[1]) : null;
		if (h == null) h = handlers.get(m[0]);
		if (h == null || (s.account == null && !List.of(OPEN).contains(m[0]))) {
			System.out.println("standin: ignored " + String.join(":", m));
			return;
		}
		synchronized (this) {
			h.handle(s, m);
		}
	}

	static String field(String[] m, int i) {
		return i < m.length ? m[i] : "";
	}

	public synchronized Account find(java.util.function.Predicate<Account> p) {
		for (Account a : accounts) {
			if (p.test(a)) return a;
		}
		return null;
	}

	Account newAccount(String name, String hash) {
		Account a = new Account();
		a.id = nextId++;
		a.name = name;
		a.hash = hash;
		accounts.add(a);
		return a;
	}

	/** register:acc:hash:email[:authKey] -> register:res: 0 ok, 1 name taken, 2 email taken, 3 missing. A guest with the auth key becomes the account. */
	void register(Session s, String[] m) {
		String name = field(m, 1), hash = field(m, 2), email = field(m, 3), key = field(m, 4);
		Account guest = key.isEmpty() ? null : find(a -> key.equals(a.authKey) && a.email.isEmpty() && a.hash.equals(key));
		int res = 0;
		if (name.isEmpty() || hash.isEmpty()) res = 3;
		else if (find(a -> a != guest && a.name.equalsIgnoreCase(name)) != null) res = 1;
		else if (!email.isEmpty() && find(a -> a != guest && a.email.equalsIgnoreCase(email)) != null) res = 2;
		if (res == 0) {
			Account a = guest != null ? guest : newAccount(name, hash);
			a.name = name;
			a.hash = hash;
			a.email = email;
		}
		s.send("register", "res", "" + res);
	}

	/** login:key:secret -> login:res: 0 ok, 1 wrong login, 3 missing credentials. */
	void login(Session s, String[] m) {
		String key = field(m, 1), secret = field(m, 2);
		if (key.isEmpty() || secret.isEmpty()) {
			s.send("login", "res", "3");
			return;
		}
		Account a = find(acc -> key.equals(acc.hash));
		if (a == null || !secret.equals(a.hash)) {
			s.send("login", "res", "1");
			return;
		}
		loggedIn(s, a);
	}

	/** glogin:authKey -> the guest account of that key, made on first use. */
	void guestLogin(Session s, String[] m) {
		String key = field(m, 1);
		if (key.isEmpty()) {
			s.send("login", "res", "3");
			return;
		}
		Account a = find(acc -> key.equals(acc.authKey));
		if (a == null) {
			a = newAccount("Unnamed", key);
			a.authKey = key;
		}
		loggedIn(s, a);
	}

	void loggedIn(Session s, Account a) {
		s.account = a;
		players.put(a.id, s);
		// id and name first: the client opens the lobby on login:res
		s.send("p", "guid", "" + a.id);
		s.send("p", "n", "" + a.id, a.name);
		s.send("login", "res", "0");
	}

	/** recover:email -> recov:res: 0 mail sent, 1 not found. */
	void recover(Session s, String[] m) {
		String email = field(m, 1);
		Account a = email.isEmpty() ? null : find(acc -> email.equalsIgnoreCase(acc.email));
		if (a != null) System.out.println("standin: recovery mail for " + a.name + " to " + email);
		s.send("recov", "res", a != null ? "0" : "1");
	}

	/** li:sub:L. Lists from -100 down are the highscores of a game (-100 minus its id): every account, best rating first. */
	void subscribeList(Session s, String[] m) {
		long listId = Long.parseLong(field(m, 2));
		if (listId > -100) return;
		List<Account> byRating = new ArrayList<Account>(accounts);
		byRating.sort((a, b) -> b.rating - a.rating);
		for (int i = 0; i < byRating.size(); i++) {
			PlayerInfo p = new PlayerInfo();
			p.mPlayerId = byRating.get(i).id;
			p.mPlayerName = byRating.get(i).name;
			p.mRating = byRating.get(i).rating;
			ListEntryPkg3 pkg = new ListEntryPkg3();
			pkg.listId = listId;
			pkg.index = i;
			pkg.entry = p;
			s.conn.send(pkg);
		}
		s.send("li", "update", "" + listId);
	}

	/** Listens on the loopback port; returns once listening. */
	public synchronized void start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		final ServerSocket listening = serverSocket;
		new Thread("standin accept " + port) {
			@Override
			public void run() {
				while (!listening.isClosed()) {
					try {
						Session s = new Session(listening.accept());
						synchronized (sessions) {
							sessions.add(s);
						}
						s.conn.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}.start();
	}

	/** Stops listening and drops every connection; accounts stay, so start() brings it back. */
	public synchronized void stop() throws IOException {
		serverSocket.close();
		synchronized (sessions) {
			for (Session s : new ArrayList<Session>(sessions)) {
				s.conn.close();
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		new GameServer().start(port);
		System.out.println("standin: game server on 127.0.0.1:" + port);
	}
}
