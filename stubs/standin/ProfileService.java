package standin;

import com.zallevia.mpclient.GameInfoPkg2;
import com.zallevia.mpclient.ListEntryPkg3;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.PlayerInfo;
import com.sun.net.httpserver.HttpServer;

import flexjson.JSONSerializer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game server's profiles (the server is not rebuilt), kept in memory: per player
 * the description, join time, games with their results and the rating after each one; names
 * (p:sname), reports (p:rep), avatars (p:simg) and the image HTTP port (7405, fixed in
 * PlayerDataCache: GET /img/G and /imgsmall/G, on loopback, opened with the first upload).
 * Games are recorded by the server's game part through {@link #gameStarted} and {@link #gameEnded};
 * it hands its game messages on through {@link #relay} for spectators.
 */
public class ProfileService {
	/** The stand-in's name length limit (the client has none of its own). */
	static final int NAME_LENGTH_MAX = 16;
	static final long LIST_GAMES = -8L;
	static final int LATEST_GAMES = 10;

	public static class Report {
		public long from, about;
		public int type;
		public String text;
	}

	static class Profile {
		String descr;
		long joined = System.currentTimeMillis();
		int won, lost, bestRank;
		/** {time, rating} after each rated game, the first at joining. */
		final List<long[]> ratings = new ArrayList<long[]>();
		byte[] img, imgSmall;
	}

	private final GameServer server;
	private final Map<Long, Profile> profiles = new HashMap<Long, Profile>();
	public final List<GameInfoPkg2> games = new ArrayList<GameInfoPkg2>();
	public final List<Report> reports = new ArrayList<Report>();
	/** Spectators of each running game, for the game part to relay to. */
	public final Map<Long, List<GameServer.Session>> spectators = new HashMap<Long, List<GameServer.Session>>();
	private HttpServer images;
	private long nextGameId = 1;

	public ProfileService(GameServer server) {
		this.server = server;
		server.on("p:getprofpkg", this::profile);
		server.on("p:grat", (s, m) -> {
			GameServer.Account a = account(GameServer.field(m, 2));
			if (a != null) s.send("p", "ra", "" + a.id, "" + a.rating);
		});
		server.on("p:sname", this::setName);
		server.on("p:descr", (s, m) -> profile(s.account).descr = GameServer.field(m, 2));
		server.on("p:rep", this::report);
		server.on("p:ggrph", this::graph);
		server.on("p:latestgames", this::latestGames);
		server.on("p:simg", this::setImage);
		server.on("spectate", this::spectate);
	}

	private GameServer.Account account(String id) {
		return server.find(a -> ("" + a.id).equals(id));
	}

	private Profile profile(GameServer.Account a) {
		Profile p = profiles.get(a.id);
		if (p == null) {
			p = new Profile();
			p.ratings.add(new long[] { p.joined, a.rating });
			profiles.put(a.id, p);
			p.bestRank = rank(a);
		}
		return p;
	}

	/** Place in the rating list, 1 = best. */
	private int rank(GameServer.Account a) {
		int rank = 1;
		for (GameServer.Account o : server.accounts) {
			if (o.rating > a.rating) rank++;
		}
		return rank;
	}

	/** p:getprofpkg:G -> p:pkg:G:name:descr:won:lost:rank:best rank:joined:last seen (now while online). */
	void profile(GameServer.Session s, String[] m) {
		GameServer.Account a = account(GameServer.field(m, 2));
		if (a == null) return;
		Profile p = profile(a);
		long last = server.players.containsKey(a.id) ? System.currentTimeMillis() : p.ratings.get(p.ratings.size() - 1)[0];
		String descr = p.descr == null || p.descr.isEmpty() ? "null" : p.descr;
		s.send("p", "pkg", "" + a.id, a.name, descr, "" + p.won, "" + p.lost, "" + rank(a), "" + p.bestRank, "" + p.joined, "" + last);
	}

	/** p:sname:name -> p:sn:n (SetNameResult: 0 success, 1 banned word or name, 2 existing, 3 too long); everyone gets p:n. */
	void setName(GameServer.Session s, String[] m) {
		String name = GameServer.field(m, 2).trim();
		String lower = name.toLowerCase(Locale.ROOT);
		int res = 0;
		if (name.length() > NAME_LENGTH_MAX) res = 3;
		for (String w : MPConfig.WORDS_BANNED) {
			if (lower.contains(w)) res = 1;
		}
		for (String n : MPConfig.NAMES_BANNED) {
			if (n.equalsIgnoreCase(name)) res = 1;
		}
		if (res == 0 && (name.isEmpty() || server.find(a -> a != s.account && a.name.equalsIgnoreCase(name)) != null)) res = 2;
		if (res == 0) s.account.name = name;
		s.send("p", "sn", "" + res);
		if (res == 0) {
			for (GameServer.Session o : server.players.values()) o.send("p", "n", "" + s.account.id, name);
		}
	}

	/** p:rep:G:text:type (type 0 other, 1 avatar) -> held in {@link #reports}. */
	void report(GameServer.Session s, String[] m) {
		Report r = new Report();
		r.from = s.account.id;
		r.about = Long.parseLong(GameServer.field(m, 2));
		r.text = GameServer.field(m, 3);
		r.type = Integer.parseInt(GameServer.field(m, 4));
		reports.add(r);
		System.out.println("standin: report on " + r.about + " by " + r.from + ": " + r.text);
	}

	/** p:ggrph:G:from:to -> p:graph:val:time:rating for each rating in the period, then p:graph:cmpl. */
	void graph(GameServer.Session s, String[] m) {
		GameServer.Account a = account(GameServer.field(m, 2));
		if (a != null) {
			long from = Long.parseLong(GameServer.field(m, 3)), to = Long.parseLong(GameServer.field(m, 4));
			for (long[] r : profile(a).ratings) {
				if (r[0] >= from && r[0] <= to) s.send("p", "graph", "val", "" + r[0], "" + r[1]);
			}
		}
		s.send("p", "graph", "cmpl");
	}

	/** p:latestgames:G -> list -8 anew: the player's latest games, newest first. */
	void latestGames(GameServer.Session s, String[] m) {
		long id = Long.parseLong(GameServer.field(m, 2));
		s.send("li", "reset", "" + LIST_GAMES);
		int index = 0;
		for (int i = games.size() - 1; i >= 0 && index < LATEST_GAMES; i--) {
			GameInfoPkg2 g = games.get(i);
			for (PlayerInfo p : g.mPlayers) {
				if (p.mPlayerId != id) continue;
				ListEntryPkg3 pkg = new ListEntryPkg3();
				pkg.listId = LIST_GAMES;
				pkg.index = index++;
				pkg.entry = g;
				s.conn.send(deep(pkg));
			}
		}
		s.send("li", "update", "" + LIST_GAMES);
	}

	/** A game of these players begins (called by the game part); its info goes into the games lists. */
	public synchronized GameInfoPkg2 gameStarted(int gameType, long... playerIds) {
		GameInfoPkg2 g = new GameInfoPkg2();
		g.mGameId = nextGameId++;
		g.mGameType = gameType;
		g.mTsStart = System.currentTimeMillis();
		g.mPlayers = new PlayerInfo[playerIds.length];
		g.mRatings = new int[playerIds.length];
		g.mPlayersWon = new long[0];
		for (int i = 0; i < playerIds.length; i++) {
			GameServer.Account a = account("" + playerIds[i]);
			g.mPlayers[i] = new PlayerInfo();
			g.mPlayers[i].mPlayerId = playerIds[i];
			g.mPlayers[i].mPlayerName = a.name;
			g.mPlayers[i].mRating = a.rating;
			g.mPlayers[i].mHasImg = profile(a).img != null;
		}
		games.add(g);
		spectators.put(g.mGameId, new ArrayList<GameServer.Session>());
		return g;
	}

	/** The game ends with this winner (called by the game part): 16 rating points go from each loser to the winner. */
	public synchronized void gameEnded(long gameId, long winnerId) {
		for (GameInfoPkg2 g : games) {
			if (g.mGameId != gameId || g.mTsEnded > 0) continue;
			g.mTsEnded = System.currentTimeMillis();
			g.mPlayersWon = new long[] { winnerId };
			spectators.remove(gameId);
			for (int i = 0; i < g.mPlayers.length; i++) {
				GameServer.Account a = account("" + g.mPlayers[i].mPlayerId);
				Profile p = profile(a);
				boolean won = a.id == winnerId;
				g.mRatings[i] = won ? 16 * (g.mPlayers.length - 1) : -16;
				a.rating += g.mRatings[i];
				if (won) p.won++; else p.lost++;
				p.ratings.add(new long[] { g.mTsEnded, a.rating });
			}
			for (GameServer.Account a : server.accounts) {
				Profile p = profile(a);
				p.bestRank = Math.min(p.bestRank, rank(a));
				for (GameServer.Session o : server.players.values()) o.send("p", "ra", "" + a.id, "" + a.rating);
			}
		}
	}

	/** The running game of a player, or null. */
	GameInfoPkg2 running(long playerId) {
		for (GameInfoPkg2 g : games) {
			if (g.mTsEnded > 0) continue;
			for (PlayerInfo p : g.mPlayers) {
				if (p.mPlayerId == playerId) return g;
			}
		}
		return null;
	}

	/**
	 * A game message of a player, as the game part relays it: aim, throw and exceed go to the game's
	 * spectators too, with the player's id added; leave and end end it for them (g:end).
	 */
	public synchronized void relay(long playerId, String[] m) {
		GameInfoPkg2 g = running(playerId);
		if (g == null || !spectators.containsKey(g.mGameId)) return;
		String sub = GameServer.field(m, 1);
		boolean ends = sub.equals("end") || sub.equals("leave");
		if (ends || sub.equals("aim") || sub.equals("throw") || sub.equals("exceed")) {
			// spectators get the thrower's id as the last field
			String[] seen = java.util.Arrays.copyOf(m, m.length + 1);
			seen[m.length] = "" + playerId;
			for (GameServer.Session sp : spectators.get(g.mGameId)) {
				if (ends) sp.send("g", "end"); else sp.send(seen);
			}
		}
	}

	/** spectate:gameId -> js GameStartPkg2 (type SPECTATE) for a running game, else spectate:fail. */
	void spectate(GameServer.Session s, String[] m) {
		long id = Long.parseLong(GameServer.field(m, 1));
		for (GameInfoPkg2 g : games) {
			if (g.mGameId == id && g.mTsEnded == 0 && spectators.containsKey(id)) {
				spectators.get(id).add(s);
				com.zallevia.mpclient.GameStartPkg2 start = new com.zallevia.mpclient.GameStartPkg2();
				GameInfoPkg2 info = new GameInfoPkg2();
				info.mGameId = g.mGameId;
				info.mGameType = com.zallevia.mpclient.GameType.SPECTATE.toInt();
				info.mPlayers = g.mPlayers;
				info.mRatings = g.mRatings;
				info.mPlayersWon = g.mPlayersWon;
				info.mTsStart = g.mTsStart;
				info.mExtraPkg = g.mExtraPkg;
				start.mGameInfo = info;
				s.conn.send(deep(start));
				return;
			}
		}
		s.send("spectate", "fail");
	}

	/** A js line with the arrays in it (TelriViaHandler's serializer leaves arrays out). */
	static String deep(Object o) {
		return "js" + new JSONSerializer().deepSerialize(o);
	}

	/** p:simg:base64 png -> the player's avatar (and a 48 px one), served on the image port; everyone gets p:imgupdate:G. */
	void setImage(GameServer.Session s, String[] m) {
		try {
			byte[] png = Base64.getDecoder().decode(GameServer.field(m, 2));
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(png));
			if (img == null) return;
			int w = Math.max(1, img.getWidth() * 48 / Math.max(img.getWidth(), img.getHeight()));
			int h = Math.max(1, img.getHeight() * 48 / Math.max(img.getWidth(), img.getHeight()));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			small.getGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "png", out);
			Profile p = profile(s.account);
			p.img = png;
			p.imgSmall = out.toByteArray();
			openImagePort();
		} catch (IllegalArgumentException | IOException e) {
			System.out.println("standin: bad image from " + s.account.id + ": " + e);
			return;
		}
		for (GameServer.Session o : server.players.values()) o.send("p", "imgupdate", "" + s.account.id);
	}

	private synchronized void openImagePort() throws IOException {
		if (images != null) return;
		// the port is fixed: while another stand-in on this machine holds it, wait for it (30 s at most)
		for (int tries = 150; images == null; tries--) {
			try {
				images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), MPConfig.PORT_HTTP_SERVER), 10);
			} catch (java.net.BindException e) {
				if (tries == 0) throw e;
				try { Thread.sleep(200); } catch (InterruptedException ie) { throw e; }
			}
		}
		images.createContext("/", ex -> {
			String[] path = ex.getRequestURI().getPath().split("/");
			byte[] body = null;
			if (path.length == 3) {
				synchronized (server) {
					Profile p = profiles.get(Long.parseLong("0" + path[2].replaceAll("\\D", "")));
					if (p != null) body = path[1].equals("img") ? p.img : path[1].equals("imgsmall") ? p.imgSmall : null;
				}
			}
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
			if (body != null) {
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
			ex.close();
		});
		images.start();
	}

	/** Closes the image port (it stays open while the program runs otherwise). */
	public synchronized void close() {
		if (images != null) images.stop(0);
		images = null;
	}
}
