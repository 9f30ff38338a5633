package standin;

import com.zallevia.mpclient.GameInfoPkg2;
import com.zallevia.mpclient.ListEntryPkg3;
import com.zallevia.mpclient.ListGroupDefault;
import com.zallevia.mpclient.ListGroupPkg;
import com.zallevia.mpclient.PlayerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game server's contacts part (the server is not rebuilt): per player a buddy list
 * (list -1) and an ignore list (list -2), added to by name or id and removed from; the contact groups
 * list (-14: group 0 the online buddies, group 1 the online players of one's latest games, as the
 * profiles part records them); the players' online status that those lists show (p:gstatus,
 * p:sstatus); referral keys (ref:n makes a key, ref:c from the invited player makes the two buddies).
 * All in memory.
 */
public class ContactsService {
	static final long BUDDIES = -1, IGNORED = -2, GROUPS = -14;
	/** Status ids as the client's Enums.PlayerStatus: READY 0, OFFLINE 6. */
	static final int READY = 0, OFFLINE = 6;

	final GameServer server;
	final Map<Long, List<Long>> buddies = new HashMap<Long, List<Long>>();
	final Map<Long, List<Long>> ignored = new HashMap<Long, List<Long>>();
	final Map<Long, Integer> status = new HashMap<Long, Integer>();
	final Map<String, Long> referrals = new HashMap<String, Long>();

	public ContactsService(GameServer server) {
		this.server = server;
		server.on("bd:addstr", (s, m) -> add(s, BUDDIES, byName(GameServer.field(m, 2))));
		server.on("bd:add", (s, m) -> add(s, BUDDIES, byId(GameServer.field(m, 2))));
		server.on("bd:rem", (s, m) -> remove(s, BUDDIES, GameServer.field(m, 2)));
		server.on("bd:ignaddstr", (s, m) -> add(s, IGNORED, byName(GameServer.field(m, 2))));
		server.on("bd:ignadd", (s, m) -> add(s, IGNORED, byId(GameServer.field(m, 2))));
		server.on("bd:ignrem", (s, m) -> remove(s, IGNORED, GameServer.field(m, 2)));
		server.on("ref:n", (s, m) -> referrals.put(GameServer.field(m, 2), s.account.id));
		server.on("ref:c", this::referred);
		// lists and status other parts of the stand-in may serve too: theirs first
		final GameServer.Handler lists = server.handlers.get("li:sub");
		server.on("li:sub", (s, m) -> {
			if (!subscribe(s, Long.parseLong(GameServer.field(m, 2))) && lists != null) lists.handle(s, m);
		});
		server.handlers.putIfAbsent("p:gstatus", (s, m) -> {
			long id = Long.parseLong(GameServer.field(m, 2));
			s.send("p", "st", "" + id, "" + statusOf(id));
		});
		server.handlers.putIfAbsent("p:sstatus", (s, m) -> {
			status.put(s.account.id, Integer.parseInt(GameServer.field(m, 2)));
			// the players who list this one see the new status
			for (Map.Entry<Long, List<Long>> buddyList : buddies.entrySet()) {
				GameServer.Session owner = server.players.get(buddyList.getKey());
				if (owner != null && buddyList.getValue().contains(s.account.id)) owner.send("p", "st", "" + s.account.id, GameServer.field(m, 2));
			}
		});
	}

	List<Long> list(long owner, long listId) {
		return (listId == BUDDIES ? buddies : ignored).computeIfAbsent(owner, k -> new ArrayList<Long>());
	}

	GameServer.Account byName(String name) {
		return server.find(a -> a.name.equalsIgnoreCase(name));
	}

	GameServer.Account byId(String id) {
		return server.find(a -> ("" + a.id).equals(id));
	}

	int statusOf(long id) {
		return server.players.containsKey(id) ? status.getOrDefault(id, READY) : OFFLINE;
	}

	void add(GameServer.Session s, long listId, GameServer.Account a) {
		add(s.account.id, listId, a);
	}

	/** An unknown player, oneself or one already listed adds nothing. The owner, if online, gets the new entry. */
	void add(long owner, long listId, GameServer.Account a) {
		List<Long> list = list(owner, listId);
		if (a == null || a.id == owner || list.contains(a.id)) {
			System.out.println("standin: nothing added to list " + listId + " of " + owner);
			return;
		}
		list.add(a.id);
		GameServer.Session s = server.players.get(owner);
		if (s != null) {
			sendEntry(s, listId, list.size() - 1, 0, a);
			s.send("li", "update", "" + listId);
		}
	}

	void remove(GameServer.Session s, long listId, String id) {
		if (list(s.account.id, listId).remove((Long) Long.parseLong(id))) {
			s.send("li", "rem", "" + listId, id, "0");
			s.send("li", "update", "" + listId);
		}
	}

	/** li:sub for the lists here: every entry, then li:update; false for other lists. */
	boolean subscribe(GameServer.Session s, long listId) {
		if (listId != BUDDIES && listId != IGNORED && listId != GROUPS) return false;
		if (listId == GROUPS) {
			String[] names = { "buddies", "last played" };
			for (int g = 0; g < names.length; g++) {
				ListGroupDefault group = new ListGroupDefault();
				group.groupId = g;
				group.name = names[g];
				ListGroupPkg pkg = new ListGroupPkg();
				pkg.listId = listId;
				pkg.index = g;
				pkg.groupId = g;
				pkg.group = group;
				s.conn.send(pkg);
			}
		}
		int index = 0;
		for (long id : list(s.account.id, listId == GROUPS ? BUDDIES : listId)) {
			if (listId == GROUPS && statusOf(id) == OFFLINE) continue;
			sendEntry(s, listId, index++, 0, byId("" + id));
		}
		if (listId == GROUPS) {
			int recent = 0;
			for (long id : recentlyPlayed(s.account.id)) {
				if (statusOf(id) != OFFLINE) sendEntry(s, listId, recent++, 1, byId("" + id));
			}
		}
		s.send("li", "update", "" + listId);
		return true;
	}

	/** The players of this player's games (as the profiles part recorded them), the latest game first. */
	List<Long> recentlyPlayed(long playerId) {
		List<Long> recent = new ArrayList<Long>();
		if (server.profiles == null) return recent;
		synchronized (server.profiles) {
			for (int i = server.profiles.games.size() - 1; i >= 0; i--) {
				GameInfoPkg2 game = server.profiles.games.get(i);
				boolean in = false;
				for (PlayerInfo p : game.mPlayers) in |= p.mPlayerId == playerId;
				for (PlayerInfo p : game.mPlayers) {
					if (in && p.mPlayerId != playerId && !recent.contains(p.mPlayerId)) recent.add(p.mPlayerId);
				}
			}
		}
		return recent;
	}

	void sendEntry(GameServer.Session s, long listId, int index, long groupId, GameServer.Account a) {
		PlayerInfo p = new PlayerInfo();
		p.mPlayerId = a.id;
		p.mPlayerName = a.name;
		p.mRating = a.rating;
		ListEntryPkg3 pkg = new ListEntryPkg3();
		pkg.listId = listId;
		pkg.index = index;
		pkg.groupId = groupId;
		pkg.entry = p;
		s.conn.send(pkg);
	}

	/** ref:c:key from the invited player: the inviting one and the invited one become buddies. */
	void referred(GameServer.Session s, String[] m) {
		Long from = referrals.remove(GameServer.field(m, 2));
		if (from == null) return;
		add(s, BUDDIES, byId("" + from));
		add(from, BUDDIES, s.account);
	}
}
