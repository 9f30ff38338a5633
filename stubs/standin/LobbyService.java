package standin;

import com.galvotix.darts.game.DartType;
import com.galvotix.lib.DartGameExtraPkg;
import com.galvotix.socket.TelriViaHandler;
import com.zallevia.mpclient.GameInfoPkg2;
import com.zallevia.mpclient.GameStartPkg2;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.ListEntryPkg3;
import com.zallevia.mpclient.LobbyRoom;
import com.zallevia.mpclient.PlayerInfo;

import flexjson.JSONSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the game server's lobby and game part (the server is not rebuilt): one lobby room
 * (id {@link #ROOM}, its player list has the same id; its game rooms are list {@link #ROOM_GAMES})
 * that every player joins (room:joindef) from the lobby screen; the room's player list with live entries and status changes;
 * challenges (chal:do/accept/deny/cancel) and automatch (am:join/leave) pairing two players into an
 * online 501 that starts on both (js GameStartPkg2, the challenger or first waiting player
 * throwing first); each player's game messages (g:aim, g:throw, g:exceed) relayed to the other;
 * g:leave tells the other "g:left"; g:end:winner (a client's game reached its end) ends the
 * game for both with "g:end". The profile service records each game (gameStarted, gameEnded; who
 * leaves loses). A closed connection counts as leaving all of these, except its game: that waits
 * {@link #hold} ms for the player's recon (recon:success, else recon:failed), then ends as if left. All in memory.
 */
public class LobbyService {
	public static final long ROOM = 1, ROOM_GAMES = 2;

	final GameServer server;
	/** Players in the lobby room, in joining order. */
	final List<Long> room = new ArrayList<Long>();
	/** Players subscribed to the room's player list. */
	final List<Long> subscribers = new ArrayList<Long>();
	/** Pending challenges: challenged player -> challenger. */
	final Map<Long, Long> challenges = new HashMap<Long, Long>();
	final List<Long> waiting = new ArrayList<Long>();
	/** Running games: each player -> the other. */
	final Map<Long, Long> opponents = new HashMap<Long, Long>();
	/** Running games: each player -> the game's id. */
	final Map<Long, Long> games = new HashMap<Long, Long>();
	/** Players whose connection dropped in a game, until they reconnect or the hold ends. */
	final Map<Long, GameServer.Session> dropped = new HashMap<Long, GameServer.Session>();
	/** How long (ms) a dropped player's game waits for the player. */
	public long hold = 60000;

	public LobbyService(GameServer server) {
		this.server = server;
		server.on("room:getlist", this::roomList);
		server.on("room:joindef", this::enter);
		final GameServer.Handler lists = server.handlers.get("li:sub");
		server.on("li:sub", (s, m) -> {
			if (GameServer.field(m, 2).equals("" + ROOM)) subscribe(s);
			else if (lists != null) lists.handle(s, m);
		});
		server.on("li:unsub", (s, m) -> subscribers.remove(s.account.id));
		final GameServer.Handler status = server.handlers.get("p:sstatus");
		server.on("p:sstatus", (s, m) -> {
			if (status != null) status.handle(s, m);
			toRoom("p", "st", "" + s.account.id, GameServer.field(m, 2));
		});
		server.handlers.putIfAbsent("p:grat", (s, m) -> {
			GameServer.Account a = server.find(acc -> ("" + acc.id).equals(GameServer.field(m, 2)));
			if (a != null) s.send("p", "ra", "" + a.id, "" + a.rating);
		});
		server.on("room:leaveall", (s, m) -> leaveRoom(s.account.id));
		server.on("chal:do", this::challenge);
		server.on("chal:accept", this::accept);
		server.on("chal:deny", this::deny);
		server.on("chal:cancel", this::cancel);
		server.on("am:join", this::automatch);
		server.on("am:leave", (s, m) -> {
			waiting.remove(s.account.id);
			s.send("am", "c");
		});
		server.on("g", this::game);
		// recon: a player whose game still runs (held, or its drop not noticed yet) goes on with it on this connection
		server.on("recon", (s, m) -> {
			boolean running = s.account != null && opponents.containsKey(s.account.id);
			if (running) dropped.remove(s.account.id);
			s.send("recon", running ? "success" : "failed");
		});
		// a closed connection: out of the room, the search and its challenges; its game waits, then its opponent is told
		server.on("closed", (s, m) -> {
			waiting.remove(s.account.id);
			cancel(s, m);
			deny(s, m);
			if (opponents.containsKey(s.account.id)) {
				dropped.put(s.account.id, s);
				CompletableFuture.delayedExecutor(hold, TimeUnit.MILLISECONDS).execute(() -> {
					synchronized (server) {
						if (dropped.remove(s.account.id, s)) game(s, new String[] { "g", "leave" });
					}
				});
			}
			leaveRoom(s.account.id);
		});
	}

	/** room:getlist: the one lobby room. */
	void roomList(GameServer.Session s, String[] m) {
		LobbyRoom r = new LobbyRoom();
		r.mRoomId = ROOM;
		r.mListIdGameRooms = ROOM_GAMES;
		List<LobbyRoom> rooms = new ArrayList<LobbyRoom>();
		rooms.add(r);
		// the list travels as JSON in one field; the handler escapes its ':'
		s.send("room", "list", TelriViaHandler.encode(rooms).substring(2));
	}

	/** room:joindef: the player is in the lobby room (room:joined); the room's list gets the new entry. */
	void enter(GameServer.Session s, String[] m) {
		if (!room.contains(s.account.id)) {
			room.add(s.account.id);
			for (long id : subscribers) {
				GameServer.Session to = server.players.get(id);
				if (to != null && id != s.account.id) {
					sendEntry(to, room.size() - 1, s.account);
					to.send("li", "update", "" + ROOM);
				}
			}
			toRoom("stats", "plonline", "" + server.players.size());
		}
		s.send("room", "joined", "" + ROOM);
	}

	void leaveRoom(long id) {
		int index = room.indexOf(id);
		if (index < 0) return;
		room.remove(index);
		subscribers.remove(id);
		toRoom("li", "rem", "" + ROOM, "" + id, "0");
		toRoom("li", "update", "" + ROOM);
		toRoom("stats", "plonline", "" + server.players.size());
	}

	/** li:sub:ROOM: every player in the room (name, rating), then li:update. */
	void subscribe(GameServer.Session s) {
		room.removeIf(id -> !server.players.containsKey(id));
		if (!subscribers.contains(s.account.id)) subscribers.add(s.account.id);
		for (int i = 0; i < room.size(); i++) {
			final long id = room.get(i);
			sendEntry(s, i, server.find(a -> a.id == id));
		}
		s.send("li", "update", "" + ROOM);
		// and how many players are online (the subscribers get it again as players enter and leave)
		s.send("stats", "plonline", "" + server.players.size());
	}

	void sendEntry(GameServer.Session to, int index, GameServer.Account a) {
		ListEntryPkg3 pkg = new ListEntryPkg3();
		pkg.listId = ROOM;
		pkg.index = index;
		pkg.entry = info(a);
		to.conn.send(pkg);
	}

	static PlayerInfo info(GameServer.Account a) {
		PlayerInfo p = new PlayerInfo();
		p.mPlayerId = a.id;
		p.mPlayerName = a.name;
		p.mRating = a.rating;
		return p;
	}

	/** To every subscriber of the room's player list. */
	void toRoom(String... fields) {
		for (long id : subscribers) {
			GameServer.Session to = server.players.get(id);
			if (to != null) to.send(fields);
		}
	}

	/** chal:do:G[:msg]: G gets chal:req:challenger:name, unless G is offline, playing or already challenged. */
	void challenge(GameServer.Session s, String[] m) {
		long target = Long.parseLong(GameServer.field(m, 2));
		GameServer.Session to = server.players.get(target);
		if (to == null || target == s.account.id || opponents.containsKey(target) || challenges.containsKey(target)) {
			s.send("chal", "denied", "" + target);
			return;
		}
		challenges.put(target, s.account.id);
		to.send("chal", "req", "" + s.account.id, s.account.name);
	}

	void accept(GameServer.Session s, String[] m) {
		Long from = challenges.remove(s.account.id);
		if (from != null && server.players.containsKey(from)) start(from, s.account.id);
	}

	void deny(GameServer.Session s, String[] m) {
		Long from = challenges.remove(s.account.id);
		GameServer.Session to = from == null ? null : server.players.get(from);
		if (to != null) to.send("chal", "denied", "" + s.account.id);
	}

	/** chal:cancel from the challenger: the challenged player's request goes away (chal:reqcancel). */
	void cancel(GameServer.Session s, String[] m) {
		for (Map.Entry<Long, Long> c : new ArrayList<Map.Entry<Long, Long>>(challenges.entrySet())) {
			if (c.getValue() != s.account.id) continue;
			challenges.remove(c.getKey());
			GameServer.Session to = server.players.get(c.getKey());
			if (to != null) to.send("chal", "reqcancel");
		}
	}

	/** am:join: with another player waiting both get am:c and the game starts; else this one waits. */
	void automatch(GameServer.Session s, String[] m) {
		waiting.removeIf(id -> !server.players.containsKey(id));
		if (waiting.contains(s.account.id)) return;
		if (waiting.isEmpty()) {
			waiting.add(s.account.id);
			return;
		}
		long first = waiting.remove(0);
		server.players.get(first).send("am", "c");
		s.send("am", "c");
		start(first, s.account.id);
	}

	/** An online 501 of the two; both get the same GameStartPkg2, the first player throws first. */
	void start(long first, long second) {
		opponents.put(first, second);
		opponents.put(second, first);
		// the profiles record the game (their games lists, ratings)
		final GameInfoPkg2 info = server.profiles.gameStarted(GameType.MP.toInt(), first, second);
		games.put(first, info.mGameId);
		games.put(second, info.mGameId);
		info.mExtraPkg = new DartGameExtraPkg(DartType.M501);
		// listed with the running games (list -3, stats:grunning) as a game rooms' game is
		server.rooms.running.put(info.mGameId, info);
		server.rooms.runningChanged(0);
		GameStartPkg2 pkg = new GameStartPkg2();
		pkg.mGameInfo = info;
		pkg.mChatChanId = server.chat.open("Game", first, second);
		// deep: the players array travels too
		String js = "js" + new JSONSerializer().deepSerialize(pkg);
		server.players.get(first).conn.send(js);
		server.players.get(second).conn.send(js);
	}

	/** Game messages of a player in a game: relayed to the opponent, except leave and end. */
	void game(GameServer.Session s, String[] m) {
		Long other = opponents.get(s.account.id);
		if (other == null) return;
		GameServer.Session to = server.players.get(other);
		String sub = GameServer.field(m, 1);
		server.profiles.relay(s.account.id, m);
		if (sub.equals("leave") || sub.equals("end")) {
			opponents.remove(s.account.id);
			opponents.remove(other);
			// g:end:winner as the client's game found it; who leaves loses
			String winner = sub.equals("end") ? GameServer.field(m, 2) : "" + other;
			Long gameId = games.remove(s.account.id);
			games.remove(other);
			if (gameId != null) server.profiles.gameEnded(gameId, winner.isEmpty() ? s.account.id : Long.parseLong(winner));
			// out of the running games, also a dropped player's game when its hold ends
			server.rooms.endGame(s.account.id);
			if (sub.equals("end")) s.send("g", "end");
			if (to != null) to.send("g", sub.equals("end") ? "end" : "left");
		} else if (to != null && (sub.equals("aim") || sub.equals("throw") || sub.equals("exceed"))) {
			to.send(m);
		}
	}
}
