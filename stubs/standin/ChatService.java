package standin;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's chat (part of the stand-in game server, see GameServer).
 * Channels live in memory: the lobby channel (id 1) that every player may join, private channels of
 * two players, and channels opened for a group (a game) with {@link #open}.
 * <ul>
 * <li>{@code ch:jc:chan} joins (the lobby channel) or acknowledges a join sent by the server.</li>
 * <li>{@code ch:lc:chan} leaves; a private or game channel nobody is left in is dropped.</li>
 * <li>{@code ch:msg:chan:text} goes to every member, the sender included, as
 * {@code ch:msg:chan:senderId:senderName:text}; only a member may write, and an empty text is dropped.</li>
 * <li>{@code ch:msgn:playerId:localId:text} opens a private chat: the opener gets a js ChanUpdatePkg that
 * moves its negative local id to the channel's id, named after the other player; the other player gets
 * a js ChanJoinPkg (private, named after the opener). Its text only probes and is not passed on.</li>
 * </ul>
 */
public class ChatService {
	static final long LOBBY = 1;

	static class Channel {
		long id;
		String descr;
		boolean priv;
		final Set<Long> members = new LinkedHashSet<Long>();
	}

	private final GameServer server;
	final Map<Long, Channel> channels = new LinkedHashMap<Long, Channel>();
	private long nextId = 100;

	public ChatService(GameServer server) {
		this.server = server;
		Channel lobby = new Channel();
		lobby.id = LOBBY;
		lobby.descr = "Lobby";
		channels.put(LOBBY, lobby);
		server.on("ch:jc", this::join);
		server.on("ch:lc", this::leave);
		server.on("ch:msg", this::message);
		server.on("ch:msgn", this::openPrivate);
	}

	private Channel channel(String id) {
		try {
			return channels.get(Long.parseLong(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	void join(GameServer.Session s, String[] m) {
		Channel c = channel(GameServer.field(m, 2));
		if (c != null && (c.id == LOBBY || c.members.contains(s.account.id))) c.members.add(s.account.id);
	}

	void leave(GameServer.Session s, String[] m) {
		Channel c = channel(GameServer.field(m, 2));
		if (c == null) return;
		c.members.remove(s.account.id);
		if (c.id != LOBBY && c.members.isEmpty()) channels.remove(c.id);
	}

	void message(GameServer.Session s, String[] m) {
		Channel c = channel(GameServer.field(m, 2));
		String text = GameServer.field(m, 3);
		if (c == null || text.isEmpty() || !c.members.contains(s.account.id)) return;
		for (Long member : c.members) {
			GameServer.Session to = server.players.get(member);
			if (to != null) to.send("ch", "msg", "" + c.id, "" + s.account.id, s.account.name, text);
		}
	}

	void openPrivate(GameServer.Session s, String[] m) {
		long local;
		GameServer.Session other;
		try {
			local = Long.parseLong(GameServer.field(m, 3));
			other = server.players.get(Long.parseLong(GameServer.field(m, 2)));
		} catch (NumberFormatException e) {
			return;
		}
		if (other == null || other == s) return;
		long a = s.account.id, b = other.account.id;
		Channel c = null;
		for (Channel ch : channels.values()) {
			if (ch.priv && ch.descr.equals(a < b ? a + "-" + b : b + "-" + a)) c = ch;
		}
		if (c == null) {
			c = new Channel();
			c.id = nextId++;
			c.priv = true;
			c.descr = a < b ? a + "-" + b : b + "-" + a;
			channels.put(c.id, c);
		}
		c.members.add(a);
		ChanUpdatePkg update = new ChanUpdatePkg();
		update.chanIdOld = local;
		update.chanIdNew = c.id;
		update.descr = other.account.name;
		s.conn.send(update);
		if (c.members.add(b)) other.conn.send(new ChanJoinPkg(c.id, a, s.account.name, true));
	}

	/** Opens a channel for these players (e.g. a game's) and sends each a js ChanJoinPkg; returns its id. */
	public long open(String descr, long... players) {
		synchronized (server) {
			Channel c = new Channel();
			c.id = nextId++;
			c.descr = descr;
			channels.put(c.id, c);
			for (long p : players) {
				GameServer.Session s = server.players.get(p);
				if (s == null) continue;
				c.members.add(p);
				s.conn.send(new ChanJoinPkg(c.id, 0, descr, false));
			}
			return c.id;
		}
	}
}
