/*
 * Tests the profile screens against a local GameServer whose profiles part records games, reports
 * and spectators. The app's core logs in as ann and drives the real screens, while the DartsServer
 * cores of bob and cid act as the other players. Most games are written straight into the server's
 * records by bobBeatsCid, so ratings, stats and game lists can be checked without playing a game;
 * the spectate test plays a real challenge instead. Screens are built from the intents their
 * launchers start, popup menus are picked by position, and each wait runs the main looper for up
 * to 20 s.
 */
package com.zallevia.mpclient.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.OnlineTestHelper.logInOnConnect;
import static standin.OnlineTestHelper.startOnFreePort;
import static standin.OnlineTestHelper.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.gameview.GameActMP;
import com.galvotix.darts.multiplayer.MultiplayerListener;
import com.galvotix.darts.highscore.Highscore;
import com.galvotix.darts.net.DartsServer;
import com.zallevia.chart.ChartView;
import com.zallevia.chart.DataPoint;
import com.zallevia.mpclient.GameInfoPkg2;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.PlayerInfo;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.TextInputAct;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.cache.PlayerEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/**
 * Profiles against the running stand-in: the app (its server core and screens) is player A
 * ("ann"), two more server cores are B ("bob") and C ("cid").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
	private final GameServer standin = new GameServer();
	private DartContext ctx;
	private MultiplayerServer a, b, c;

	@Before
	public void connect() throws Exception {
		int port = startOnFreePort(standin);
		ctx = (DartContext) RuntimeEnvironment.getApplication();
		ctx.getConfig().mServerPort = port;
		// ann logs in through resetServer so the app's screens use this core; bob and cid each get
		// their own connection.
		a = logInOnConnect(ctx.resetServer(), "ann", ProfileTest::await);
		b = logInOnConnect(new DartsServer("127.0.0.1", port), "bob", ProfileTest::await);
		c = logInOnConnect(new DartsServer("127.0.0.1", port), "cid", ProfileTest::await);
	}

	@After
	public void disconnect() throws Exception {
		a.disconnect();
		b.disconnect();
		c.disconnect();
		standin.stop();
		// profiles is closed after the server has stopped.
		standin.profiles.close();
	}

	/** Runs the main looper until the condition holds (20 s at most). */
	private static void await(BooleanSupplier condition) {
		waitFor(condition, 20000);
	}

	/** The profile screen as Profile.launch opens it. */
	private Profile profileOf(long playerId) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Profile.launch(from, playerId);
		return Robolectric.buildActivity(Profile.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** Opens the header's "more" menu and picks the entry. */
	private static void more(Activity act, int index) {
		// lay_more opens the header's popup menu. Positions differ between one's own profile and
		// another's: index 2 opens AvatarAct on ann's own profile but the report input on bob's.
		act.findViewById(R.id.lay_more).performClick();
		pick(index);
	}

	/** Picks an entry of the popup menu shown last. */
	private static void pick(int index) {
		// Idling first lets the popup be shown before the latest one is read.
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView().findViewById(R.id.container)).getChildAt(index).performClick();
	}

	/** A game of B and C that B wins, as the server's game part records it. */
	private GameInfoPkg2 bobBeatsCid() {
		// Recorded straight in the server's game records with GameType.MP; ending it with bob's id
		// makes bob the winner, which in these tests moves his rating from 1000 to 1016.
		GameInfoPkg2 g = standin.profiles.gameStarted(GameType.MP.toInt(), b.getLocalGuid(), c.getLocalGuid());
		standin.profiles.gameEnded(g.mGameId, b.getLocalGuid());
		return g;
	}

	@Test
	public void othersProfileShowsTheirNameStatsAndGames() {
		bobBeatsCid();
		// from the online highscores: long press on bob's row, then "Profile" in the player menu
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Highscore.start(from);
		Highscore hc = Robolectric.buildActivity(Highscore.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ListView list = hc.getSupportFragmentManager().findFragmentByTag("frag_hc_online").getView().findViewById(com.galvotix.darts.R.id.list_highscore);
		// Three rows, one for each logged-in player; bob comes first as the only one with a win,
		// 1016 against 1000.
		await(() -> list.getChildCount() == 3);
		assertEquals("bob", ((PlayerInfo) list.getAdapter().getItem(0)).mPlayerName);
		// The long-click listener is called directly with row 0 and its view, as a long press
		// would call it.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		pick(0);
		Profile p = Robolectric.buildActivity(Profile.class, shadowOf(hc).getNextStartedActivity()).setup().get();
		// One game played and won gives played 1, a 100% win rate and rank 1.
		await(() -> text(p, R.id.txt_name).equals("bob") && text(p, R.id.txt_profile_played).equals("1"));
		assertEquals("100%", text(p, R.id.txt_profile_win));
		assertEquals("1", text(p, R.id.txt_profile_rank));
		ViewGroup games = p.findViewById(R.id.list);
		await(() -> games.getChildCount() == 1 && games.getChildAt(0).findViewById(R.id.txt_info) != null);
		assertEquals("bob, cid", ((TextView) games.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
		// The info line ends with the result and the rating change: a win from 1000 gives +16.
		assertTrue(((TextView) games.getChildAt(0).findViewById(R.id.txt_info)).getText().toString().endsWith("Won (+16)"));
		await(() -> text(p, R.id.txt_profile_rating).equals("1016"));
	}

	/** The games list shows a new game after its view was detached and attached again, and detaches once more. */
	@Test
	public void gamesListFollowsAfterItsViewCameBack() {
		bobBeatsCid();
		Profile p = profileOf(b.getLocalGuid());
		ViewGroup games = p.findViewById(R.id.list);
		await(() -> games.getChildCount() == 1 && games.getChildAt(0).findViewById(R.id.txt_info) != null);
		// Removing the list and adding it back at the same index detaches and reattaches its view,
		// so its detach and attach handling both run.
		ViewGroup parent = (ViewGroup) games.getParent();
		int at = parent.indexOfChild(games);
		parent.removeView(games);
		parent.addView(games, at);
		bobBeatsCid();
		// Asks the server for bob's latest games again, so the reattached list must take in the
		// answer to show a second row.
		a.requestLatestGames(b.getLocalGuid());
		await(() -> games.getChildCount() == 2);
		parent.removeView(games);
	}

	@Test
	public void ownNameChangeAcceptedExistingAndBannedRefused() {
		Profile p = profileOf(a.getLocalGuid());
		await(() -> text(p, R.id.txt_name).equals("ann"));
		more(p, 0);
		Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
		NameAct name = Robolectric.buildActivity(NameAct.class, i).setup().get();
		assertEquals("ann", ((EditText) name.findViewById(R.id.edit)).getText().toString());
		// Each pair holds an index into names and the message expected for that name: "Bob" is
		// taken, differing from bob only in case, "dartsnazi" is refused as banned, and the
		// 21-character name as too long.
		int[][] refused = { { 0, R.string.name_existing }, { 1, R.string.name_banned }, { 2, R.string.name_toolong } };
		String[] names = { "Bob", "dartsnazi", "averyveryverylongname" };
		for (int[] r : refused) {
			((EditText) name.findViewById(R.id.edit)).setText(names[r[0]]);
			name.findViewById(R.id.btn_submit).performClick();
			String message = name.getString(r[1]);
			await(() -> {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.text) != null
						&& message.equals(((TextView) d.findViewById(R.id.text)).getText().toString());
			});
			// Closing with the negative button keeps NameAct open for the next try.
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
		}
		((EditText) name.findViewById(R.id.edit)).setText("annie");
		name.findViewById(R.id.btn_submit).performClick();
		await(() -> name.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
		// The accepted name shows on the profile and also reaches bob's player cache.
		await(() -> text(p, R.id.txt_name).equals("annie") && "annie".equals(b.getPlayerCache().getName(a.getLocalGuid())));
	}

	/**
	 * Under hdpi the pixel size of a dp dimension differs from its dp value, so the min height
	 * check only passes if the field uses the scaled pixel size.
	 */
	@Test
	@Config(qualifiers = "hdpi")
	public void descriptionSetIsSeenByOthers() {
		Profile p = profileOf(a.getLocalGuid());
		more(p, 1);
		Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(TextInputAct.class.getName(), i.getComponent().getClassName());
		// the input field is as tall as its dimension says, on a dense screen too
		EditText field = Robolectric.buildActivity(TextInputAct.class, i).setup().get().findViewById(R.id.edit);
		assertEquals(p.getResources().getDimensionPixelSize(R.dimen.EditHeightMultipleLine), field.getMinHeight());
		// receiveResult delivers the input screen's result with the text extra, as if the user had
		// confirmed it.
		shadowOf(p).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("text", "Left-handed, likes cricket"));
		assertEquals("Left-handed, likes cricket", text(p, R.id.txt_descr));

		// B opens A's profile (in the app's screen, on B's account)
		String[] seen = { null };
		b.addProfileListener(new com.zallevia.mpclient.cache.ProfileListener() {
			public void onProfileInfo(com.zallevia.mpclient.ProfileInfoPkg info) { seen[0] = info.mDescr; }
			public void onSetName(com.zallevia.mpclient.SetNameResult r) { }
		});
		// bob asks the server for ann's profile; seen is filled from the description in the
		// answer.
		b.requestProfile(a.getLocalGuid());
		await(() -> seen[0] != null);
		assertEquals("Left-handed, likes cricket", seen[0]);
	}

	@Test
	public void avatarUploadReachesOthersList() throws Exception {
		// A 600x300 red PNG is served at a content URI, which the picked-document result returns
		// later.
		Bitmap picked = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picked.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://images/1");
		shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));

		Profile p = profileOf(a.getLocalGuid());
		more(p, 2);
		AvatarAct avatar = Robolectric.buildActivity(AvatarAct.class, shadowOf(p).getNextStartedActivity()).setup().get();
		assertEquals(avatar.getString(R.string.update), ((TextView) avatar.findViewById(R.id.btn)).getText().toString());
		avatar.findViewById(R.id.btn).performClick();
		// The button first asks for confirmation; the positive button leads to the document
		// picker.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Intent pick = shadowOf(avatar).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
		// a file that is no image is not sent, and the screen stays
		Uri bad = Uri.parse("content://images/2");
		shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(bad, () -> new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		// These 3 bytes decode to no image, so AvatarAct stays open and nothing is sent.
		shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bad));
		assertFalse(avatar.isFinishing());
		shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// B's player list shows what B's cache holds for A: the thumbnail from the image port
		b.getPlayerCache().getThumbnail(a.getLocalGuid());
		await(() -> b.getPlayerCache().getThumbnail(a.getLocalGuid()) != null);
		Bitmap thumb = b.getPlayerCache().getThumbnail(a.getLocalGuid());
		// The thumbnail keeps the 2:1 shape, 600x300 becoming 48x24, and its centre pixel (24, 12)
		// is still red.
		assertEquals(48, thumb.getWidth());
		assertEquals(24, thumb.getHeight());
		assertEquals(Color.RED, thumb.getPixel(24, 12));
	}

	@Test
	public void reportOnOtherIsConfirmedAndHeld() {
		Profile p = profileOf(b.getLocalGuid());
		more(p, 2);
		Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
		shadowOf(p).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("text", "rude in chat"));
		assertEquals(p.getString(R.string.report_sent), ShadowToast.getTextOfLatestToast());
		// The report reaches the server's list with the sender, the player reported and the text.
		await(() -> standin.profiles.reports.size() == 1);
		assertEquals(a.getLocalGuid(), standin.profiles.reports.get(0).from);
		assertEquals(b.getLocalGuid(), standin.profiles.reports.get(0).about);
		assertEquals("rude in chat", standin.profiles.reports.get(0).text);
	}

	@Test
	public void ratingChartDrawsTheServersPoints() {
		bobBeatsCid();
		bobBeatsCid();
		Profile p = profileOf(b.getLocalGuid());
		ChartView chart = p.findViewById(R.id.chart_profile);
		// Two wins give three points: the start at 1000, then one point after each game, 1016 and
		// 1032.
		await(() -> chart.getChartValueHolder().getPoints().length == 3);
		DataPoint[] points = chart.getChartValueHolder().getPoints();
		assertEquals(1000, points[0].y, 0);
		assertEquals(1016, points[1].y, 0);
		assertEquals(1032, points[2].y, 0);
		// x is the time (from the start of the chart's week), labelled with the date
		long last = standin.profiles.games.get(1).mTsEnded;
		// The x distance between the last two points equals the time between the ends of the two
		// games.
		assertEquals(last - standin.profiles.games.get(0).mTsEnded, points[2].x - points[1].x, 0);
		assertEquals(com.zallevia.general.DateUtils.formatDate(last), points[2].label);

		int w = 400, h = 200;
		Bitmap drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		chart.layout(0, 0, w, h);
		chart.draw(new Canvas(drawn));
		// the area under the line (from the left bottom corner up to the points at the right) is
		// filled with the line colour; the background above it is not
		int line = p.getResources().getColor(R.color.profile_chart_main);
		// A strip 13 dp high at the bottom is left out of the plot; at density 1 that gives chartH
		// 187, so the checks read pixel (360, 177) near the bottom right and pixel (40, 37) in the
		// upper left.
		float chartH = h - 13 * p.getResources().getDisplayMetrics().density;
		// A blue channel within 40 of the line colour counts as filled, while the upper-left
		// background must differ by more than 60.
		assertEquals(Color.blue(line), Color.blue(drawn.getPixel(w - 40, (int) chartH - 10)), 40);
		assertTrue(Color.blue(line) - Color.blue(drawn.getPixel(40, (int) (chartH * 0.2f))) > 60);
	}

	@Test
	public void spectateGameOfOthersFromGamesListWithReplaysOn() throws Exception {
		// B challenges C, C accepts: the game runs on the stand-in
		c.addChallengeListener(new PlayerEventListener() {
			// cid accepts every challenge, so bob's challenge starts a game on the server.
			@Override
			public boolean onChallenged(long challengerId, String challengerName, String message) {
				c.acceptChallenge();
				return true;
			}
		});
		b.challenge(c.getLocalGuid());
		await(() -> standin.profiles.games.size() == 1);
		// The id of the recorded game is used to look up its spectators.
		long gameId = standin.profiles.games.get(0).mGameId;

		Profile p = profileOf(b.getLocalGuid());
		ViewGroup games = p.findViewById(R.id.list);
		await(() -> games.getChildCount() == 1 && games.getChildAt(0).findViewById(R.id.txt_info) != null);
		// replays off (the default config): a tap asks for nothing
		games.getChildAt(0).performClick();
		// With replays on, the same tap starts spectating.
		ctx.getConfig().mReplay = true;
		games.getChildAt(0).performClick();
		await(() -> shadowOf(p).peekNextStartedActivity() != null);
		Intent i = shadowOf(p).getNextStartedActivity();
		assertEquals(GameActMP.class.getName(), i.getComponent().getClassName());
		// Exactly one spectator, ann, is registered for the game.
		assertEquals(1, standin.profiles.spectators.get(gameId).size());
		// The app's current game is set up for spectating, with bob and cid as players 1 and 2.
		DartGame game = ctx.getGame();
		assertEquals(GameType.SPECTATE, game.type);
		assertEquals("bob", game.player1.name);
		assertEquals("cid", game.player2.name);
		GameActMP screen = Robolectric.buildActivity(GameActMP.class, i).setup().get();
		assertFalse(screen.isFinishing());

		// B's throw reaches the spectator and is B's turn's dart
		float[] thrown = { -1, -1 };
		((DartsServer) a).addListener(new MultiplayerListener() {
			// Only the throw callback is used; it stores the x and y that reach ann's core.
			public void onOpponentAim(float x, float y) { }
			public void onOpponentThrow(float x, float y) { thrown[0] = x; thrown[1] = y; }
			public void showOpponentLeftDialog() { }
			public void showReconnectDialog() { }
			public void showKickedDialog() { }
			public void onServerEnd() { }
		});
		// A raw throw from bob; the last two values arrive as x and y, 0.01 and -0.02, so
		// thrown[0] >= 0 means the throw got through.
		b.sendArray("g", "throw", "0.8", "0.01", "-0.02");
		await(() -> thrown[0] >= 0);
		assertEquals(-0.02f, thrown[1], 0);
		// the game's own thread plays it: B's dart flies
		await(() -> game.getCurrentThrow() != null);
	}
}
