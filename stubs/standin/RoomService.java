package standin;

import com.zallevia.mpclient.GameInfoPkg2;
import com.zallevia.mpclient.GameRoom;
import com.zallevia.mpclient.GameRoomCreatePkg;
import com.zallevia.mpclient.GameRoomInvitePkg;
import com.zallevia.mpclient.GameRoomJoinPkg;
import com.zallevia.mpclient.GameStartPkg2;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.list.ListEntry;
import com.zallevia.mpclient.ListEntryPkg3;
import com.zallevia.mpclient.LobbyRoom;
import com.zallevia.mpclient.PlayerInfo;

import flexjson.JSONSerializer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's game rooms, running games and tournament (the server is not
 * rebuilt). In memory: the lobby room's game rooms (list {@link #GAMEROOMS}), each room's players (list = the room's id), create (js GameRoomCreatePkg), gr:join, gr:leave,
 * gr:kick, gr:inv (js GameRoomInvitePkg to the invited player), gr:invdeny, gr:start (a GameStartPkg2
 * with the room's options to each player; LobbyService relays a two-player game), the running games (list {@link #RUNNING}, stats:grunning)
 * and one tournament (t:join answered by t:stat, t:leave answered by t:cancel, t:leaveconf; t:joined
 * with the count to its players).
 */
public class RoomService {
	/** The lobby room's list of game rooms (LobbyService sends it in room:list); the running games' list. */
	public static final long GAMEROOMS = LobbyService.ROOM_GAMES, RUNNING = -3; // GamesRunningAct.LIST_GAMES_RUNNING

	static class Room {
		GameRoom info = new GameRoom();
		long owner, chat;
		boolean open;
		final List<Long> players = new ArrayList<Long>();
	}

	final GameServer server;
	final Map<Long, Room> rooms = new LinkedHashMap<Long, Room>();
	final Map<Long, GameInfoPkg2> running = new LinkedHashMap<Long, GameInfoPkg2>();
	/** Subscribers of each list this service serves. */
	final Map<Long, Set<Long>> subscribers = new LinkedHashMap<Long, Set<Long>>();
	/** The tournament's players; the players who denied an invitation. */
	public final Set<Long> tournament = new LinkedHashSet<Long>();
	public final List<Long> denied = new ArrayList<Long>();
	private long nextId = 1000;

	public RoomService(GameServer server) {
		this.server = server;
		final GameServer.Handler sub = server.handlers.get("li:sub");
		server.on("li:sub", (s, m) -> {
			if (!subscribe(s, Long.parseLong(GameServer.field(m, 2))) && sub != null) sub.handle(s, m);
		});
		final GameServer.Handler unsub = server.handlers.get("li:unsub");
		server.on("li:unsub", (s, m) -> {
			Set<Long> subs = subscribers.get(Long.parseLong(GameServer.field(m, 2)));
			if (subs != null) subs.remove(s.account.id);
			if (unsub != null) unsub.handle(s, m);
		});
		server.objects.put(GameRoomCreatePkg.class, (s, o) -> create(s, (GameRoomCreatePkg) o));
		server.on("gr:join", this::join);
		server.on("gr:leave", (s, m) -> {
			if (roomOf(s.account.id) == null) s.send("gr", "l", "0", "false");
			leave(s.account.id, "l");
		});
		server.on("gr:kick", this::kick);
		server.on("gr:inv", this::invite);
		server.on("gr:invdeny", (s, m) -> denied.add(s.account.id));
		server.on("gr:start", this::start);
		// the game messages are LobbyService's (relay); a game that is left or ends is no longer running
		final GameServer.Handler game = server.handlers.get("g");
		for (String end : new String[] { "g:leave", "g:end" }) {
			server.on(end, (s, m) -> {
				if (game != null) game.handle(s, m);
				endGame(s.account.id);
			});
		}
		server.on("t:join", (s, m) -> {
			tournament.add(s.account.id);
			sendTournamentCount();
			s.send("t", "stat", "1", "0", "" + tournament.size(), "Waiting for players: " + tournament.size() + " joined");
		});
		server.on("t:leave", (s, m) -> s.send("t", "cancel"));
		server.on("t:leaveconf", (s, m) -> {
			tournament.remove(s.account.id);
			sendTournamentCount();
			s.send("t", "joined", "" + tournament.size());
		});
	}

	/** Lists of game rooms, a room's players and the running games; false for another list. */
	boolean subscribe(GameServer.Session s, long listId) {
		List<ListEntry> entries = entries(listId);
		if (entries == null) return false;
		subscribers.computeIfAbsent(listId, k -> new LinkedHashSet<Long>()).add(s.account.id);
		send(s, listId, entries);
		// the rooms tab shows the running games count too
		if (listId == GAMEROOMS) s.send("stats", "grunning", "" + running.size());
		return true;
	}

	List<ListEntry> entries(long listId) {
		List<ListEntry> entries = new ArrayList<ListEntry>();
		if (listId == GAMEROOMS) {
			for (Room r : rooms.values()) if (r.open) entries.add(r.info);
		} else if (listId == RUNNING) {
			entries.addAll(running.values());
		} else if (rooms.containsKey(listId)) {
			for (long p : rooms.get(listId).players) entries.add(player(p));
		} else {
			return null;
		}
		return entries;
	}

	PlayerInfo player(long id) {
		GameServer.Account a = server.find(acc -> acc.id == id);
		PlayerInfo p = new PlayerInfo();
		p.mPlayerId = id;
		p.mPlayerName = a.name;
		p.mRating = a.rating;
		return p;
	}

	/** Entries go out deep (a running game's players are an array), then li:update. */
	void send(GameServer.Session s, long listId, List<ListEntry> entries) {
		for (int i = 0; i < entries.size(); i++) {
			ListEntryPkg3 pkg = new ListEntryPkg3();
			pkg.listId = listId;
			pkg.index = i;
			pkg.entry = entries.get(i);
			s.conn.send("js" + new JSONSerializer().deepSerialize(pkg));
		}
		s.send("li", "update", "" + listId);
	}

	/** Sends the list again to its subscribers, the removed entry first removed. */
	void changed(long listId, long removedId) {
		Set<Long> subs = subscribers.get(listId);
		if (subs == null) return;
		for (long id : subs) {
			GameServer.Session s = server.players.get(id);
			if (s == null) continue;
			if (removedId != 0) s.send("li", "rem", "" + listId, "" + removedId, "0");
			send(s, listId, entries(listId));
		}
	}

	Room roomOf(long player) {
		for (Room r : rooms.values()) if (r.players.contains(player)) return r;
		return null;
	}

	void create(GameServer.Session s, GameRoomCreatePkg pkg) {
		leave(s.account.id, null);
		Room r = new Room();
		r.info.mRoomId = nextId++;
		r.info.mName = pkg.mName;
		r.info.mPlayersMax = pkg.mSize;
		r.info.mRated = pkg.mRated;
		r.info.mExtraPkg = pkg.mExtraPkg;
		r.open = pkg.mPublic;
		r.owner = s.account.id;
		r.chat = server.chat.open("Game");
		rooms.put(r.info.mRoomId, r);
		enter(s, r);
	}

	void join(GameServer.Session s, String[] m) {
		Room r = rooms.get(Long.parseLong(GameServer.field(m, 2)));
		if (r == null || r.players.size() >= r.info.mPlayersMax) {
			s.conn.send(new GameRoomJoinPkg());
			return;
		}
		leave(s.account.id, null);
		enter(s, r);
	}

	void enter(GameServer.Session s, Room r) {
		r.players.add(s.account.id);
		r.info.mPlayersCurr = r.players.size();
		ChatService.Channel c = server.chat.channels.get(r.chat);
		if (c != null) c.members.add(s.account.id);
		GameRoomJoinPkg pkg = new GameRoomJoinPkg();
		pkg.mSuccess = true;
		pkg.mRoom = r.info;
		pkg.mChatChanId = r.chat;
		pkg.mPlayerOwner = r.owner;
		s.conn.send(pkg);
		roomChanged(r, 0);
	}

	/** A changed room: its lists, and the owner told whether it is full (ready to start). */
	void roomChanged(Room r, long removedPlayer) {
		r.info.mPlayersCurr = r.players.size();
		changed(r.info.mRoomId, removedPlayer);
		changed(GAMEROOMS, 0);
		GameServer.Session owner = server.players.get(r.owner);
		if (owner != null) owner.send("gr", "sr", "" + (r.players.size() == r.info.mPlayersMax));
	}

	/** The player leaves its room; reply "l" (gr:l:room:false) or "kicked". The owner leaving closes it (gr:c to the rest). */
	void leave(long player, String reply) {
		Room r = roomOf(player);
		if (r == null) return;
		r.players.remove(player);
		ChatService.Channel c = server.chat.channels.get(r.chat);
		if (c != null) c.members.remove(player);
		GameServer.Session s = server.players.get(player);
		if (s != null && "l".equals(reply)) s.send("gr", "l", "" + r.info.mRoomId, "false");
		if (s != null && "kicked".equals(reply)) s.send("gr", "kicked");
		if (player == r.owner) {
			close(r);
			for (long p : r.players) {
				GameServer.Session o = server.players.get(p);
				if (o != null) o.send("gr", "c");
			}
		} else {
			roomChanged(r, player);
		}
	}

	void close(Room r) {
		rooms.remove(r.info.mRoomId);
		changed(GAMEROOMS, r.info.mRoomId);
	}

	void kick(GameServer.Session s, String[] m) {
		long kicked = Long.parseLong(GameServer.field(m, 2));
		Room r = roomOf(kicked);
		if (r != null && r.owner == s.account.id && kicked != r.owner) leave(kicked, "kicked");
	}

	void invite(GameServer.Session s, String[] m) {
		Room r = roomOf(s.account.id);
		GameServer.Session to = server.players.get(Long.parseLong(GameServer.field(m, 2)));
		if (r == null || to == null) return;
		GameRoomInvitePkg pkg = new GameRoomInvitePkg();
		pkg.playerName = s.account.name;
		pkg.gameRoom = r.info;
		to.conn.send(pkg);
	}

	/** Only the owner of a full room starts: gr:sres to each, then a game with the room's options. */
	void start(GameServer.Session s, String[] m) {
		Room r = roomOf(s.account.id);
		if (r == null || r.owner != s.account.id) return;
		boolean full = r.players.size() == r.info.mPlayersMax;
		s.send("gr", "sres", "" + full);
		if (!full) return;
		long[] ids = new long[r.players.size()];
		for (int i = 0; i < ids.length; i++) ids[i] = r.players.get(i);
		// recorded with the players' games (ProfileService), so it can be spectated
		GameInfoPkg2 game = server.profiles.gameStarted(GameType.MP.toInt(), ids);
		game.mExtraPkg = r.info.mExtraPkg;
		close(r);
		running.put(game.mGameId, game);
		// two players: their game messages are relayed as a challenge's are
		if (r.players.size() == 2) {
			server.lobby.opponents.put(r.players.get(0), r.players.get(1));
			server.lobby.opponents.put(r.players.get(1), r.players.get(0));
		}
		// the game's chat channel, as for a challenge's game
		long chat = server.chat.open("Game", ids);
		for (long p : r.players) {
			GameServer.Session o = server.players.get(p);
			if (o == null) continue;
			if (p != r.owner) o.send("gr", "sres", "true");
			GameStartPkg2 pkg = new GameStartPkg2();
			pkg.mGameInfo = game;
			pkg.mChatChanId = chat;
			o.conn.send("js" + new JSONSerializer().deepSerialize(pkg));
		}
		runningChanged(0);
	}

	/** A player leaving a running game ends it. */
	void endGame(long player) {
		for (GameInfoPkg2 g : running.values()) {
			for (PlayerInfo p : g.mPlayers) {
				if (p.mPlayerId == player) {
					running.remove(g.mGameId);
					runningChanged(g.mGameId);
					return;
				}
			}
		}
	}

	void runningChanged(long removed) {
		changed(RUNNING, removed);
		for (GameServer.Session o : server.players.values()) o.send("stats", "grunning", "" + running.size());
	}

	void sendTournamentCount() {
		for (long p : tournament) {
			GameServer.Session o = server.players.get(p);
			if (o != null) o.send("t", "joined", "" + tournament.size());
		}
	}
}
