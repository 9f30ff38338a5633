/*
 * Builds the darts app's multiplayer pieces for the base application: its server, its config, its
 * screen launcher and its game-name navigator. When a match or a spectated match starts, the
 * launcher creates a DartGame from the start package. It stores that game both here and on the
 * DartsServer and then opens the game screen. The game screen reads the game back through getGame,
 * so setGame must run before the activity starts. The screen clears it with setGame(null) when it
 * ends.
 */
package com.galvotix.darts;

import android.app.Activity;

import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.gameview.GameActMP;
import com.galvotix.lib.DartGameExtraPkg;
import com.zallevia.mpclient.GameExtraPkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.PlayerInfo;
import com.galvotix.darts.net.DartsServer;
import com.zallevia.mpclient.GameStartPkg2;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.activity.ActivityLauncher;
import com.zallevia.mpclient.activity.MpApplication;
import com.zallevia.mpclient.activity.Navigator;
import com.zallevia.mpclient.activity.room.GameExtraFragment;
import com.zallevia.mpclient.cache.MultiplayerServer;

/**
 * The darts application: its config, its server, the game being played and the app's screens
 * for the online client.
 */
public class DartContext extends MpApplication {

	/**
	 * The one game currently shown; null when no game screen is running.
	 */
	private DartGame game = null;
	private final PrefHelper prefHelper = new PrefHelper();

	@Override
	public MultiplayerServer createServer(String address, int port) {
		// The launcher casts the server back to DartsServer, so this must stay the server type.
		return new DartsServer(address, port);
	}

	@Override
	public MPConfig createConfig() {
		MPConfig config = new MPConfig();
		// the game server, on this machine
		config.mServerAddr = "127.0.0.1";
		// Server port used with the address above; the preferences can show both fields for
		// editing when opened in debug mode.
		config.mServerPort = 8001;
		return config;
	}

	@Override
	public ActivityLauncher createLauncher() {
		return new ActivityLauncher() {
			@Override
			public GameExtraFragment createExtraFragment(Activity act) {
				return new DartGameExtraFragment();
			}

			@Override
			public Class<?> getActivityClass() {
				return Menu.class;
			}

			@Override
			public void openLobbyScreen(Activity from, boolean passAndPlay) {
				openAppScreen(from, passAndPlay);
			}

			@Override
			public void launchGame(Activity from, MpApplication app, MultiplayerServer server, GameStartPkg2 pkg, int savedGameId) {
				// the local player is player1 (the one who may throw); the first listed throws first
				PlayerInfo[] players = pkg.mGameInfo.mPlayers;
				// Puts the local player first: if players[0] has the local guid, local is 0 and
				// player1 is players[0]; otherwise local is 1, player1 is players[1] and player2
				// is players[0]. This assumes exactly two players.
				int local = players[0].mPlayerId == server.getLocalGuid() ? 0 : 1;
				GameExtraPkg extra = pkg.mGameInfo.mExtraPkg;
				// A missing or non-darts extra package falls back to 501.
				DartType dartType = extra instanceof DartGameExtraPkg ? ((DartGameExtraPkg) extra).mDartType : DartType.M501;
				DartGame game = DartGame.create(GameType.MP, dartType, new Player(players[local]), new Player(players[1 - local]));
				// The turn goes to the first listed player, whichever side is local.
				game.setCurrPlayerById(players[0].mPlayerId);
				// Set on the app before the activity starts, because GameActivity.onCreate
				// finishes itself when getGame returns null.
				setGame(game);
				((DartsServer) server).setGame(game);
				from.startActivity(GameActMP.createIntent(from, pkg.mChatChanId));
			}

			@Override
			public void launchSpectate(Activity from, MpApplication app, MultiplayerServer server, GameStartPkg2 pkg, int savedGameId) {
				// the game screen as spectator: the players' throws come from the server
				GameExtraPkg extra = pkg.mGameInfo.mExtraPkg;
				// Unlike a match, both a missing package and a null type fall back to 501.
				DartType type = extra instanceof DartGameExtraPkg && ((DartGameExtraPkg) extra).mDartType != null ? ((DartGameExtraPkg) extra).mDartType : DartType.M501;
				// Spectators keep the server's player order, since neither player is local.
				DartGame spectated = DartGame.create(GameType.SPECTATE, type, new Player(pkg.mGameInfo.mPlayers[0]), new Player(pkg.mGameInfo.mPlayers[1]));
				spectated.setCurrPlayerById(pkg.mGameInfo.mPlayers[0].mPlayerId);
				setGame(spectated);
				((DartsServer) server).setGame(spectated);
				// Spectators pass -1 in place of the game's chat channel id.
				from.startActivity(GameActMP.createIntent(from, -1));
			}
		};
	}

	@Override
	public Navigator createNavigator() {
		return new GameTypeTextProvider();
	}

	/**
	 * These four getters only forward to the base class under darts-specific names.
	 */
	public MPConfig getMpConfig() {
		return getConfig();
	}

	public PrefHelper getPrefHelper() {
		return prefHelper;
	}

	public MultiplayerServer getMultiplayerManager() {
		return getServer();
	}

	public Navigator getGameTypeProvider() {
		return getNavigator();
	}

	public DartGame getGame() {
		return game;
	}

	public void setGame(DartGame game) {
		this.game = game;
	}

	/**
	 * Called by the game screen once its 3D view is set up.
	 */
	public void onGameViewCreated() {
	}
}
