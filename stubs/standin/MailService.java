package standin;

import com.zallevia.mpclient.ListEntryPkg3;
import com.zallevia.mpclient.mail.Mail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's mail (the server is not rebuilt): mail threads between two players,
 * kept in memory. Handles mail:send:new|resp, mail:folder (list -12: the newest mail of each thread,
 * entry id = thread id), mail:thread (list -13: the thread's messages), mail:delthread and
 * mail:check. Lists go out as js ListEntryPkg3 with class hints, then li:update, like the player list.
 */
public class MailService {
	static final long LIST_FOLDER = -12L, LIST_THREAD = -13L;

	static class Message {
		long id, from, ts;
		String text;
	}

	static class MailThread {
		long id;
		long[] members;
		final List<Message> messages = new ArrayList<Message>();
		/** Members who deleted the thread (until new mail reaches them) or have not read its newest mail. */
		final Set<Long> deleted = new HashSet<Long>(), unread = new HashSet<Long>();

		long other(long player) {
			return members[0] == player ? members[1] : members[0];
		}

		boolean has(long player) {
			return members[0] == player || members[1] == player;
		}
	}

	private final GameServer server;
	private final List<MailThread> threads = new ArrayList<MailThread>();
	/** The thread each session shows in its list -13. */
	private final Map<GameServer.Session, Long> viewing = new HashMap<GameServer.Session, Long>();
	private long nextId = 1;

	public MailService(GameServer server) {
		this.server = server;
		server.on("mail:send", this::send);
		server.on("mail:folder", (s, m) -> sendFolder(s));
		server.on("mail:thread", this::thread);
		server.on("mail:delthread", this::deleteThread);
		server.on("mail:check", this::check);
	}

	private MailThread find(long player, String threadId) {
		for (MailThread t : threads) {
			if (("" + t.id).equals(threadId) && t.has(player)) return t;
		}
		return null;
	}

	/** mail:send:new:G:text or mail:send:resp:thread:text -> mail:sent:res:G:thread (res 0 sent, 1 no such player or thread); the receiver gets mail:new:sender. */
	void send(GameServer.Session s, String[] m) {
		long from = s.account.id;
		String target = GameServer.field(m, 3);
		MailThread t = null;
		if (m[2].equals("new")) {
			GameServer.Account to = server.find(a -> ("" + a.id).equals(target));
			if (to != null && to.id != from) {
				t = new MailThread();
				t.id = nextId++;
				t.members = new long[] { from, to.id };
				threads.add(t);
			}
		} else {
			t = find(from, target);
		}
		if (t == null) {
			s.send("mail", "sent", "1", target, "0");
			return;
		}
		Message msg = new Message();
		msg.id = nextId++;
		msg.from = from;
		msg.ts = System.currentTimeMillis();
		msg.text = GameServer.field(m, 4);
		t.messages.add(msg);
		long to = t.other(from);
		t.deleted.remove(to);
		t.unread.add(to);
		s.send("mail", "sent", "0", "" + to, "" + t.id);

		for (long member : t.members) {
			GameServer.Session ms = server.players.get(member);
			if (ms == null) continue;
			if (member == to) ms.send("mail", "new", "" + from);
			if (!t.deleted.contains(member)) {
				ms.conn.send(entry(LIST_FOLDER, 0, t, member));
				ms.send("li", "update", "" + LIST_FOLDER);
			}
			Long shown = viewing.get(ms);
			if (shown != null && shown == t.id) {
				ms.conn.send(entry(LIST_THREAD, t.messages.size() - 1, t, msg));
				ms.send("li", "update", "" + LIST_THREAD);
			}
		}
	}

	/** mail:folder:page -> list -12 anew: the player's threads, newest first. */
	void sendFolder(GameServer.Session s) {
		long player = s.account.id;
		List<MailThread> mine = new ArrayList<MailThread>();
		for (MailThread t : threads) {
			if (t.has(player) && !t.deleted.contains(player)) mine.add(t);
		}
		mine.sort((a, b) -> Long.compare(last(b).id, last(a).id));
		s.send("li", "reset", "" + LIST_FOLDER);
		for (int i = 0; i < mine.size(); i++) {
			s.conn.send(entry(LIST_FOLDER, i, mine.get(i), player));
		}
		s.send("li", "update", "" + LIST_FOLDER);
	}

	/** mail:thread:id -> list -13 anew with the thread's messages, oldest first; the thread is read. */
	void thread(GameServer.Session s, String[] m) {
		MailThread t = find(s.account.id, GameServer.field(m, 2));
		s.send("li", "reset", "" + LIST_THREAD);
		if (t != null) {
			viewing.put(s, t.id);
			t.unread.remove(s.account.id);
			for (int i = 0; i < t.messages.size(); i++) {
				s.conn.send(entry(LIST_THREAD, i, t, t.messages.get(i)));
			}
		}
		s.send("li", "update", "" + LIST_THREAD);
	}

	/** mail:delthread:id -> the thread leaves the player's inbox (li:rem on list -12). */
	void deleteThread(GameServer.Session s, String[] m) {
		MailThread t = find(s.account.id, GameServer.field(m, 2));
		if (t == null) return;
		t.deleted.add(s.account.id);
		t.unread.remove(s.account.id);
		s.send("li", "rem", "" + LIST_FOLDER, "" + t.id, "0");
		s.send("li", "update", "" + LIST_FOLDER);
	}

	/** mail:check -> mail:new:sender when the player has unread mail. */
	void check(GameServer.Session s, String[] m) {
		for (MailThread t : threads) {
			if (t.unread.contains(s.account.id)) {
				s.send("mail", "new", "" + last(t).from);
				return;
			}
		}
	}

	private static Message last(MailThread t) {
		return t.messages.get(t.messages.size() - 1);
	}

	/** The thread's newest mail as the player's inbox entry. */
	private ListEntryPkg3 entry(long listId, int index, MailThread t, long player) {
		ListEntryPkg3 pkg = entry(listId, index, t, last(t));
		((Mail) pkg.entry).mId = t.id;
		((Mail) pkg.entry).mRead = !t.unread.contains(player);
		return pkg;
	}

	private ListEntryPkg3 entry(long listId, int index, MailThread t, Message msg) {
		GameServer.Account from = server.find(a -> a.id == msg.from);
		Mail mail = new Mail(t.id, msg.from, from != null ? from.name : "", msg.text);
		mail.mId = msg.id;
		mail.mTs = msg.ts;
		mail.mRead = true;
		ListEntryPkg3 pkg = new ListEntryPkg3();
		pkg.listId = listId;
		pkg.index = index;
		pkg.entry = mail;
		return pkg;
	}
}
