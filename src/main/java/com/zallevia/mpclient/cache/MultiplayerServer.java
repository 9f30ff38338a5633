package com.zallevia.mpclient.cache;

import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.GameRoomJoinPkg;
import com.zallevia.mpclient.ListEntryPkg3;
import com.zallevia.mpclient.ListGroupPkg;
import com.zallevia.mpclient.LobbyRoom;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.PlayerStatusPkg;
import com.zallevia.mpclient.ProfileInfoPkg;
import com.zallevia.mpclient.SetNameResult;
import com.zallevia.mpclient.activity.login.Login;
import com.zallevia.mpclient.log.ClientLog;
import com.zallevia.mpclient.chat.ChatHandler;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.mpclient.list.ListReader;
import com.zallevia.mpclient.mail.MailEventListener;
import com.galvotix.common.util.ThreadUtil;
import com.galvotix.lib.util.WordFilter;
import com.galvotix.lib.socket.Packet;
import com.galvotix.socket.StringEncoder;
import com.galvotix.socket.TelriViaHandler;
import com.telrivia.TelriVia;

import flexjson.JSONDeserializer;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Thread that keeps one connection to host:port alive and reconnects until disconnect() is called.
 * Each incoming message goes to the listener lists, then to the subclass through handleStringArray
 * or handleMessage.
 */
public abstract class MultiplayerServer extends Thread {
	private final String host;
	private final int port;
	private String savedPassword = null;
	private volatile boolean stopped = false;
	private volatile boolean connecting = false;
	private volatile boolean connected = false;
	private TelriVia socket;
	
	private CopyOnWriteArrayList<MessageListener> messageListeners = new CopyOnWriteArrayList<MessageListener>();
	private ChatHandler chatHandler = new ChatHandler();
	
	private PlayerDataCache playerCache = new PlayerDataCache(this);
	private CopyOnWriteArrayList<ListReader> listViews = new CopyOnWriteArrayList<ListReader>(); 
	
	/**
	 * Starts at -2 and is set to -1 on every lost connection; a real value only comes from a "p
	 * guid" message.
	 */
	private long localGuid = -2;
	private int latestVersion = -1;
	private PlayerStatus playerStatus = PlayerStatus.OFFLINE;
	private boolean challengesBlocked = false;
	private boolean profanityFilter = false;
	private long messageCount = 0;
	
	private CopyOnWriteArrayList<LoginListener> connectionListeners = new CopyOnWriteArrayList<LoginListener>();
	private CopyOnWriteArrayList<ProfileListener> profileListeners = new CopyOnWriteArrayList<ProfileListener>();
	private CopyOnWriteArrayList<PlayerUpdateListener> graphListeners = new CopyOnWriteArrayList<PlayerUpdateListener>();
	private CopyOnWriteArrayList<LobbyListener> roomListeners = new CopyOnWriteArrayList<LobbyListener>();
	private CopyOnWriteArrayList<CommandListener> tournamentListeners = new CopyOnWriteArrayList<CommandListener>();
	private java.util.Map<TournamentListener, CommandListener> tournamentScreens = new java.util.concurrent.ConcurrentHashMap<TournamentListener, CommandListener>();
	private CopyOnWriteArrayList<PlayerEventListener> challengeListeners = new CopyOnWriteArrayList<PlayerEventListener>();
	private CopyOnWriteArrayList<StatusListener> statsListeners = new CopyOnWriteArrayList<StatusListener>();
	private CopyOnWriteArrayList<SpectateListener> spectateListeners = new CopyOnWriteArrayList<SpectateListener>();
	private CopyOnWriteArrayList<ChannelListener> gameHistoryListeners = new CopyOnWriteArrayList<ChannelListener>();
	private CopyOnWriteArrayList<ReconnectListener> reconnectListeners = new CopyOnWriteArrayList<ReconnectListener>();
	
	private CopyOnWriteArrayList<MailEventListener> mailListeners = new CopyOnWriteArrayList<MailEventListener>();
	private CopyOnWriteArrayList<RoomEventListener> gameRoomListeners = new CopyOnWriteArrayList<RoomEventListener>();
	
	private LobbyRoom[] rooms = null; 
	private long joinedRoomId = -1;
	/**
	 * The only class names the byte[] path will deserialize; any other class makes readObject
	 * fail.
	 */
	private static final java.util.List<String> SERIALIZED_CLASSES = java.util.Arrays.asList(
			PlayerStatusPkg.class.getName(), PlayerStatus.class.getName(), Enum.class.getName());

	public MultiplayerServer(String host, int port) {
		this.host = host;
		this.port = port;
		setName("Server " + this.host + ":" + this.port);
	}

	@Override
	public void run() {
		// Each pass connects, polls every 500 ms until neither connected nor connecting is set,
		// then waits 5 s. Since stopped is checked only after that wait, the thread can outlive
		// disconnect() by about 5.5 s.
		while (!stopped) {
			// connect if necessary
			connect();

			// wait while connected or connecting
			while (true) {
				if (!connected && !connecting) {
					break;
				}
				ThreadUtil.sleep(500);
			}
			
			// wait before reconnecting
			ThreadUtil.sleep(5000);
		}
	}

	private void connect() {
		// An open connection is not reopened; only auto-login and the connected callbacks run
		// again.
		if (connected) {
			handleConnectionOpened();
		} else {
			try {
				ClientLog.info("MPServer: connecting to " + host + ":" + port);
				// Set before the socket exists so run() keeps waiting while the attempt is
				// pending.
				connecting = true;
				
				socket = new TelriVia(new URI("http://" + host + ":" + port)) {
					@Override
					public void onConnected() {
						ClientLog.info("MPServer: onOpen()");
						// the connection may open before the constructor's result is assigned
						socket = this;

						connected = true;
						connecting = false;
						// This is sent on every open, before auto-login and before listeners are
						// told.
						sendArray(new String[]{"svc", "4"});
						if (!stopped) {
							handleConnectionOpened();
						}
					}
					
					@Override
					public void onMessage(Object message) {
						if (!stopped) {
							dispatch(message);
						}							
					}

					@Override
					public void onDisconnected() {
						// trigger reconnection
						ClientLog.info("MPServer: onClose()");
						onConnectionLost();
					}
				};
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * stopped is set first so callbacks from the closing socket skip dispatch and listener calls,
	 * and run() exits instead of reconnecting.
	 */
	public void disconnect() {
		ClientLog.info("MPServer: end");
		stopped = true;
		connected = false;
		playerCache.clearAll();
		if (socket != null) {
			socket.end2();
		}
	}

	/**
	 * With a saved password every new connection logs in again on its own; no listener is notified
	 * after stop.
	 */
	private void handleConnectionOpened() {
		connected = true;
		if (savedPassword != null) {
			ClientLog.info("MPServer: auto-login after connection drop");
			Login.sendLogin(this, savedPassword, savedPassword);
		}
		if (!stopped) {
			for (LoginListener cl : connectionListeners) {
				cl.onConnected();
			}
		}
	}

	/**
	 * Listeners hear of the loss only while connected is still true, so a second call for the same
	 * drop stays silent. Clearing the flags afterwards lets run() leave its wait loop and
	 * reconnect.
	 */
	public void onConnectionLost() {
		ClientLog.info("MPServer: connection lost");
		if (socket != null) {
			socket.end2();
		}
		if (!stopped && connected) {
			for (LoginListener cl : connectionListeners) {
				cl.onConnectionLost();
			}
		}
		connected = false;
		connecting = false;
		localGuid = -1;
	}

	/**
	 * socket is null until connect() has run, so sending earlier throws NullPointerException.
	 */
	public void sendArray(String... args) {
		socket.send(args);
	}
	
	public void sendPacket(Packet packet) {
		socket.send(packet);
	}
	
	/**
	 * The player cache and raw message listeners see every message first, including objects
	 * decoded from byte[], because those are dispatched again.
	 */
	private void dispatch(Object message) {
		playerCache.onMessage(message);
		for (MessageListener ml : messageListeners) {
			ml.onMessage(message);
		}
		
		if (message instanceof String[]) {
			String[] tokens = (String[])message;
			// Returns early, so handleStringArray never sees the version reply.
			if (tokens[0].equals("vc")) {
				latestVersion = Integer.valueOf(tokens[1]);
				for (LoginListener cl : connectionListeners) {
					cl.onVersionChecked(latestVersion);
				}
				return;
			}
			
			if (tokens[0].equals("login") && tokens[1].equals("res")) {
				int error = Integer.valueOf(tokens[2]);
				// Only error code 0 notifies; other codes reach handleStringArray alone.
				if (error == 0) {
					for (LoginListener cl : connectionListeners) {
						cl.onLoginSuccess();
					}
				}
			}
			// Order matters: onConnectionLost runs while connected is still true so listeners are
			// told, then disconnect() stops any reconnect.
			if (tokens[0].equals("idle")) {
				ClientLog.info("MPServer: received stop, end server (no reconnect)");
				onConnectionLost();
				disconnect();
				return;
			}
			if (tokens[0].equals("chal")) {
				if (tokens[1].equals("req")) {
					if (!challengesBlocked) {
						long challengerId = Long.valueOf(tokens[2]);
						String challengerName = tokens[3];
						String message2 = tokens.length > 4 ? tokens[4] : "";
						// The first listener that returns true takes the challenge and later ones
						// are not called.
						for (PlayerEventListener pl : challengeListeners) {
							if (pl.onChallenged(challengerId, challengerName, message2)) {
								break;
							}
						}
					} else {
						// While challenges are blocked the server gets a deny at once and no
						// listener is called.
						denyChallenge();
					}
				}
				if (tokens[1].equals("denied")) {
					for (PlayerEventListener pl : challengeListeners) {
						pl.onChallengeDenied(Long.valueOf(tokens[2]));
					}
				}
				if (tokens[1].equals("reqcancel")) {
					for (PlayerEventListener pl : challengeListeners) {
						pl.onChallengeCancelled(0);
					}
				}
			}

			if (tokens[0].equals("room")) {
				if (tokens[1].equals("list")) {
					JSONDeserializer<ArrayList<LobbyRoom>> serializer = 
							TelriViaHandler.newDeserializer();
					ArrayList<LobbyRoom> arr = serializer.deserialize(tokens[2]);
					// Replaces the whole cached list; getRooms() returns null until the first list
					// arrives.
					rooms = arr.toArray(new LobbyRoom[arr.size()]);
					for (LobbyListener rl : roomListeners) {
						rl.onRoomList(rooms);
					}
				}
				if (tokens[1].equals("joined")) {
					joinedRoomId = Long.valueOf(tokens[2]);
					for (LobbyListener rl : roomListeners) {
						rl.onLobbyRoomJoined(joinedRoomId);
					}	
				}
			}
			if (tokens[0].equals("li")) {
				if (tokens[1].equals("update")) {
					long listId = Long.valueOf(tokens[2]);
					for (ListReader rv : listViews) {
						// Every reader with a matching list id is updated, since several views may
						// share one list.
						if (rv.getListId() == listId) {
							rv.notifyListeners();
						}
					}
				}
				if (tokens[1].equals("rem")) {
					long listId = Long.valueOf(tokens[2]);
					long entryId = Long.valueOf(tokens[3]);
					long groupId = Long.valueOf(tokens[4]);
					for (ListReader rv : listViews) {
						if (rv.getListId() == listId) {
							rv.removeChild(groupId, entryId);
						}
					}
				}
				if (tokens[1].equals("reset")) {
					long listId = Long.valueOf(tokens[2]);
					for (ListReader rv : listViews) {
						if (rv.getListId() == listId) {
							rv.clear();
						}
					}
				}
			}
			if (tokens[0].equals("p")) {
				if (tokens[1].equals("guid")) {
					localGuid = Long.valueOf(tokens[2]);
					ClientLog.info("Server: set local guid " + localGuid); 
				}
				if (tokens[1].equals("sn")) {
					int result = Integer.valueOf(tokens[2]);
					SetNameResult method = SetNameResult.byInt(result);
					for (ProfileListener p : profileListeners) {
						p.onSetName(method);
					}
				}
				if (tokens[1].equals("pkg")) {
					// Parser indexes match token positions, from token 2 (guid) to token 10 (last
					// timestamp).
					ResponseParser rp = new ResponseParser(tokens);
					long guid = rp.getLong(2);
					String name = rp.getString(3);
					String descr = rp.getString(4);
					long win = rp.getLong(5);
					long loss = rp.getLong(6);
					int rank = rp.getInt(7);
					int rankMax = rp.getInt(8);
					long tsJoined = rp.getLong(9);
					long tsLast = rp.getLong(10);
					ProfileInfoPkg pkg = new ProfileInfoPkg(guid, name, descr, win,
							loss, rank, rankMax, tsJoined, tsLast);
					for (ProfileListener p : profileListeners) {
						p.onProfileInfo(pkg);
					}
					
				}
				if (tokens[1].equals("graph")) {
					if (tokens[2].equals("cmpl")) {
						for (PlayerUpdateListener pl : graphListeners) {
							pl.onRefresh();
						}
					}
					if (tokens[2].equals("val")) {
						long time = Long.valueOf(tokens[3]);
						long rating = Long.valueOf(tokens[4]);
						for (PlayerUpdateListener pl : graphListeners) {
							pl.onPlayerUpdate(time, rating);
						}
					}
				}
			}
			
			// Tournament messages end in CommandListener calls, which
			// addListener(TournamentListener) turns into TournamentListener calls.
			if (tokens[0].equals("t")) {
				if (tokens[1].equals("joined")) {
					int playerCount = Integer.valueOf(tokens[2]);
					for (CommandListener cb : tournamentListeners) {
						cb.onSelect(playerCount);
					}
				}
				if (tokens[1].equals("cancel")) {
					for (CommandListener cb : tournamentListeners) {
						cb.onStart();
					}
				}
				// Like "cancel", this ends in onStart, so tournament screens get onLeaveRequested.
				if (tokens[1].equals("level")) {
					int d = Integer.valueOf(tokens[2]);
					for (CommandListener cb : tournamentListeners) {
						cb.onStart();
					}					
				}
				if (tokens[1].equals("win")) {
					int index = Integer.valueOf(tokens[2]);
					int guid = Integer.valueOf(tokens[3]);
					for (CommandListener cb : tournamentListeners) {
						cb.onMove(index, guid);
					}					
				}
				if (tokens[1].equals("stat")) {
					int round = Integer.valueOf(tokens[2]);
					int time = Integer.valueOf(tokens[3]);
					int position = Integer.valueOf(tokens[4]);
					String msg = tokens[5];
					for (CommandListener cb : tournamentListeners) {
						cb.onUpdate(round, time, position, msg);
					}					
				}				
			}
			
			if (tokens[0].equals("stats")) {
				if (tokens[1].equals("plonline")) {
					int num = Integer.valueOf(tokens[2]);
					for (StatusListener cb : statsListeners) {
						cb.onPlayersOnline(num);
					}
				}
				if (tokens[1].equals("plplaying")) {
					int num = Integer.valueOf(tokens[2]);
					for (StatusListener cb : statsListeners) {
						cb.onPlayersPlaying(num);
					}					
				}
				if (tokens[1].equals("plchat")) {
					int chat = Integer.valueOf(tokens[2]);
					for (StatusListener cb : statsListeners) {
						cb.onPlayersChatting(chat);
					}
					
				}
				if (tokens[1].equals("grunning")) {
					int running = Integer.valueOf(tokens[2]);
					for (StatusListener cb : statsListeners) {
						cb.onGamesRunning(running);
					}					
				}
				if (tokens[1].equals("gplayed")) {
					int played = Integer.valueOf(tokens[2]);
					for (StatusListener cb : statsListeners) {
						cb.onGamesPlayed(played);
					}
				}
			}
			
			if (tokens[0].equals("ch") && tokens[1].equals("msg")) {
				long channel = Long.valueOf(tokens[2]);
				long guid = Long.valueOf(tokens[3]);
				String name = tokens[4];
				// Newlines are stripped before the "{56ZS2}" marker becomes ':' so the filter sees
				// the final text.
				String message2 = StringEncoder.stripNewlines(tokens[5]);
				message2 = message2.replace("{56ZS2}", ":");
				
				if (profanityFilter) {
					// The filter applies only to messages received after it is enabled; stored
					// history keeps its text.
					message2 = WordFilter.filter(MPConfig.WORDS_BANNED, message2);
				}
				
				// Messages get ids 0, 1, 2 … in arrival order for this server object; the counter
				// rises after use.
				ChatMessage msg = new ChatMessage(
						messageCount, channel, guid, name, message2);
				chatHandler.addMessage(msg);
				messageCount++;
			}
			
			if (tokens[0].equals("mail")) {
				if (tokens[1].equals("sent")) {
					int count = Integer.valueOf(tokens[2]);
					long guid = Long.valueOf(tokens[3]);
					long id = Long.valueOf(tokens[4]);
					for (MailEventListener cb : mailListeners) {
						// The listener gets (id, guid, count), the reverse of the token order.
						cb.onMailSent(id, guid, count);
					}					
				}
				if (tokens[1].equals("new")) {
					long guid = Long.valueOf(tokens[2]);
					for (MailEventListener cb : mailListeners) {
						cb.onNewMail(guid);
					}
				}
			}
			
			if (tokens[0].equals("gr") && tokens[1].equals("l")) {
				ResponseParser p = new ResponseParser(tokens);
				long guid = p.getLong(2);
				boolean result = p.getBoolean(3);
				for (RoomEventListener cb : gameRoomListeners) {
					cb.onGameRoomUpdate(guid, result);
				}
			}
			
			if (tokens[0].equals("gh")) {
				ResponseParser rp = new ResponseParser(tokens);
				if (rp.getString(1).equals("started")) {
					long guid = rp.getLong(2);
					for (ChannelListener cb : gameHistoryListeners) {
						cb.onGameStarted(guid);
					}
				}
				if (rp.getString(1).equals("ended")) {
					long guid = rp.getLong(2);
					for (ChannelListener cb : gameHistoryListeners) {
						cb.onGameEnded(guid);
					}
				}				
			}
			
			if (tokens[0].equals("recon")) {
				if (tokens[1].equals("success")) {
					for (ReconnectListener cb : reconnectListeners) {
						cb.onReconnected();
					}
				}
				if (tokens[1].equals("failed")) {
					for (ReconnectListener cb : reconnectListeners) {
						cb.onReconnectFailed();
					}
				}
			}
			
			if (tokens[0].equals("spectate") && tokens[1].equals("fail")) {
				for (SpectateListener spectateListener : spectateListeners) {
					spectateListener.onSpectateFailed();
				}
			}
			
			// handle events
			handleStringArray(tokens);
		}
		
		if (message instanceof byte[]) {
			byte[] bytes = (byte[])message;
			try {
				java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(bytes);
				// A byte[] holds one Java-serialized object, which is dispatched again as a
				// message of its own.
				ObjectInputStream ois = new ObjectInputStream(bais) {
					// only the status packet (with its enum) is read from Java serialized bytes
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Any class outside SERIALIZED_CLASSES aborts the read with
						// InvalidClassException, logged by the IOException catch below.
						if (!SERIALIZED_CLASSES.contains(desc.getName())) throw new InvalidClassException(desc.getName(), "not a message class");
						return super.resolveClass(desc);
					}
				};
				Object obj1 = ois.readObject();
				// A null object is dropped.
				if (obj1 != null) {
					dispatch(obj1);
				}
				ois.close();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			if (message instanceof ListGroupPkg) {
				ListGroupPkg pkg = (ListGroupPkg)message;
				for (ListReader rv : listViews) {
					if (rv.getListId() == pkg.listId) {
						rv.putGroup(pkg.group, pkg.index);
					}
				}
			}
			if (message instanceof ListEntryPkg3) {
				ListEntryPkg3 pkg = (ListEntryPkg3)message;
				for (ListReader rv : listViews) {
					if (rv.getListId() == pkg.listId) {
						rv.addChild(pkg.entry, pkg.index, pkg.groupId);
					}
				}
			}
			// Channel packets go only to the chat handler and skip handleMessage; all other
			// objects, list packets included, reach handleMessage.
			if (message instanceof ChanJoinPkg) {
				ChanJoinPkg pkg = (ChanJoinPkg)message;
				getChatHistory().joinChannel(this, pkg);
			} else if (message instanceof ChanUpdatePkg) {
				ChanUpdatePkg pkg = (ChanUpdatePkg)message;
				getChatHistory().updateChannel(pkg);
			} else {
				if (message instanceof GameRoomJoinPkg) {
					for (RoomEventListener cb : gameRoomListeners) {
						cb.onRoomJoined((GameRoomJoinPkg)message);
					}
				}
				handleMessage(message);
			}
		}
	}

	public int getLatestVersion() {
		return latestVersion;
	}
	
	public abstract void handleStringArray(String[] args);
		
	
	public abstract void handleMessage(Object message);

	public void subscribeList(long id) {
		sendArray(new String[]{"li", "sub", "" + id});
		ClientLog.info("Server: subscribed to list " + id);
	}
	
	public void unsubscribeList(long id) {
		sendArray(new String[]{"li", "unsub", "" + id});
		ClientLog.info("Server: unsubscribe from list " + id);
	}

	public void setStatus(PlayerStatus playerStatus) {
		if (playerStatus == null) {
			// A null status is sent as AWAY.
			playerStatus = PlayerStatus.AWAY;
		}
		this.playerStatus = playerStatus;
		sendArray(new String[]{"p", "sstatus", "" + playerStatus.toInt()});
	}
	
	public void setPlayerName(String str) {
		sendArray(new String[]{"p", "sname", str});
	}
	
	public void setDescription(String str) {
		sendArray(new String[]{"p", "descr", str});
	}
	
	public void reconnect() {
		sendArray(new String[]{"recon"});
	}
	
	public void requestLobby() {
		sendArray(new String[]{"lg"});
	}
	
	public void requestProfile(long guid) {
		sendArray(new String[]{"p", "getprofpkg", "" + guid});
	}
	
	public void requestServerStatus() {
		sendArray(new String[]{"p", "gservstat"});
	}
	
	public void checkMail() {
		sendArray(new String[]{"mail", "check"});
	}
	
	public void requestLatestGames(long guid) {
		sendArray(new String[]{"p", "latestgames", "" + guid});
	}

	public void joinDefaultRoom() {
		sendArray(new String[]{"room", "joindef"});
	}
	public void joinRoom(long id) {
		sendArray(new String[]{"room", "join", "" + id});
	}	
	public void leaveAllRooms() {
		sendArray(new String[]{"room", "leaveall"});
	}
	public void requestRoomList() {
		sendArray(new String[]{"room", "getlist"});
	}
	public void challenge(long guid) {
		sendChallenge(guid, null);
	}
	public void sendChallenge(long guid, String moves) {
		ClientLog.info("MPServer: challenge " + guid + ", " + moves);
		sendArray(new String[]{"chal", "do", "" + guid, moves});
	}
	public void acceptChallenge() {
		sendArray(new String[]{"chal", "accept"});
	}
	public void cancelChallenge() {
		sendArray(new String[]{"chal", "cancel"});
	}
	public void denyChallenge() {
		sendArray(new String[]{"chal", "deny"});
	}
	
	public void joinTournament() {
		sendArray(new String[]{"t", "join"});
	}
	public void leaveTournament() {
		sendArray(new String[]{"t", "leave"});
	}
	public void confirmTournamentLeave() {
		sendArray(new String[]{"t", "leaveconf"});
	}

	public void joinAdminChannel() {
		sendArray(new String[]{"am", "join"});
	}
	public void leaveAdminChannel() {
		sendArray(new String[]{"am", "leave"});
	}

	public void addBuddy(String name) {
		sendArray(new String[]{"bd", "addstr", name});
	}
	public void addBuddyId(long guid) {
		sendArray(new String[]{"bd", "add", "" + guid});
	}
	public void removeBuddy(long guid) {
		sendArray(new String[]{"bd", "rem", "" + guid});
	}
	public void addIgnore(String name) {
		sendArray(new String[]{"bd", "ignaddstr", name});
	}
	public void ignoreUser(long guid) {
		sendArray(new String[]{"bd", "ignadd", "" + guid});
	}
	public void unignoreUser(long guid) {
		sendArray(new String[]{"bd", "ignrem", "" + guid});
	}

	
	public void reportPlayer(long guid, int id, String msg) {
		// The message token comes before the id token.
		sendArray(new String[]{"p", "rep", "" + guid, msg, "" + id});
	}
	
	/**
	 * Each add method ignores a listener already present, so it receives every event once;
	 * removing one that is not registered does nothing.
	 */
	public void addListView(ListReader rv) {
		if (!listViews.contains(rv)) {
			listViews.add(rv);
		}
	}
	public void removeListView(ListReader rv) {
		listViews.remove(rv);
	}

	public void addConnectionListener(LoginListener cl) {
		if (!connectionListeners.contains(cl)) {
			connectionListeners.add(cl);
		}
	}
	public void removeConnectionListener(LoginListener cl) {
		connectionListeners.remove(cl);
	}
	
	public void addProfileListener(ProfileListener cl) {
		if (!profileListeners.contains(cl)) {
			profileListeners.add(cl);
		}
	}
	public void removeProfileListener(ProfileListener cl) {
		profileListeners.remove(cl);
	}

	public void addGraphListener(PlayerUpdateListener cl) {
		if (!graphListeners.contains(cl)) {
			graphListeners.add(cl);
		}
	}
	public void removeGraphListener(PlayerUpdateListener cl) {
		graphListeners.remove(cl);
	}

	public void addChallengeListener(PlayerEventListener cl) {
		if (!challengeListeners.contains(cl)) {
			challengeListeners.add(cl);
		}
	}
	public void removeChallengeListener(PlayerEventListener cl) {
		challengeListeners.remove(cl);
	}

	public void addSpectateListener(SpectateListener cl) {
		if (!spectateListeners.contains(cl)) {
			spectateListeners.add(cl);
		}
	}
	public void removeSpectateListener(SpectateListener cl) {
		spectateListeners.remove(cl);
	}

	public void addRoomListener(LobbyListener rl) {
		if (!roomListeners.contains(rl)) {
			roomListeners.add(rl);
		}
	}
	public void removeRoomListener(LobbyListener rl) {
		roomListeners.remove(rl);
	}

	/**
	 * The same TournamentListener is wrapped only once; the wrapper is kept in tournamentScreens
	 * so removeListener can find and drop it. onMove has no TournamentListener counterpart.
	 */
	public void addListener(final TournamentListener tl) {
		if (tournamentScreens.containsKey(tl)) {
			return;
		}
		CommandListener cl = new CommandListener() {
			public void onSelect(int playerCount) { tl.onTournamentUpdated(); }
			public void onStart() { tl.onLeaveRequested(); }
			public void onMove(int index, int guid) { }
			public void onUpdate(int round, int time, int position, String msg) { tl.onScoreUpdated(position, round, msg); }
		};
		tournamentScreens.put(tl, cl);
		tournamentListeners.add(cl);
	}
	public void removeListener(TournamentListener tl) {
		CommandListener cl = tournamentScreens.remove(tl);
		if (cl != null) {
			tournamentListeners.remove(cl);
		}
	}

	public void addListener(StatusListener sl) {
		if (!statsListeners.contains(sl)) {
			statsListeners.add(sl);
		}
	}
	public void removeListener(StatusListener sl) {
		statsListeners.remove(sl);
	}

	public void addGameHistoryListener(ChannelListener gcl) {
		if (!gameHistoryListeners.contains(gcl)) {
			gameHistoryListeners.add(gcl);
		}
	}
	public void removeGameHistoryListener(ChannelListener gcl) {
		gameHistoryListeners.remove(gcl);
	}
	
	public void addReconnectListener(ReconnectListener rl) {
		if (!reconnectListeners.contains(rl)) {
			reconnectListeners.add(rl);
		}
	}
	public void removeReconnectListener(ReconnectListener rl) {
		reconnectListeners.remove(rl);
	}

	public void addMailListener(MailEventListener ml) {
		if (!mailListeners.contains(ml)) {
			mailListeners.add(ml);
		}
	}
	public void removeMailListener(MailEventListener ml) {
		mailListeners.remove(ml);
	}
	
	public void addGameRoomListener(RoomEventListener rl) {
		if (!gameRoomListeners.contains(rl)) {
			gameRoomListeners.add(rl);
		}
	}
	public void removeGameRoomListener(RoomEventListener rl) {
		gameRoomListeners.remove(rl);
	}
	
	public void addMessageListener(MessageListener ml) {
		if (!messageListeners.contains(ml)) {
			messageListeners.add(ml);
		}
	}
	public void removeMessageListener(MessageListener ml) {
		messageListeners.remove(ml);
	}	

	public void sendChatMessage(long id, String msg) {
		sendArray(new String[]{"ch", "msg", "" + id, msg});
	}

	public ChatHandler getChatHistory() {
		return chatHandler;
	}

	/**
	 * Local listeners are told before the request is sent.
	 */
	public void spectateGame(long id) {
		for (SpectateListener pl : spectateListeners) {
			pl.onSpectate(id);
		}
		sendArray(new String[]{"spectate", "" + id});
	}

	public void setProfanityFilter(boolean b) {
		profanityFilter = b;
	}

	public void setChallengesBlocked(boolean b) {
		challengesBlocked = b;
	}
	public boolean isChallengesBlocked() {
		return challengesBlocked;
	}

	public long getLocalGuid() {
		return localGuid;
	}
	public String getPlayerName() {
		return playerCache.getName(getLocalGuid());
	}
	
	public PlayerDataCache getPlayerCache() {
		return playerCache;
	}
	
	public void setSavedPassword(String savedPassword) {
		this.savedPassword = savedPassword;
	}
	
	public LobbyRoom[] getRooms() {
		return rooms;
	}
	public long getJoinedRoomId() {
		return joinedRoomId;
	}
	public String getHost() {
		return host;
	}

	public void send(String raw) { socket.send(raw); }

	/** True while this client plays a game; invitations are then denied at once. */
	public boolean isBusy() {
		return false;
	}

	public void createGameRoom(com.zallevia.mpclient.GameRoomCreatePkg pkg) {
		socket.send(pkg);
	}
}
