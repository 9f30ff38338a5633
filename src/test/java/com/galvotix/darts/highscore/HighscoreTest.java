/*
 * Connects the app's MultiplayerServer to a GameServer on a free port before each test, opens the
 * highscore screen from Menu through Highscore.start, and reads list rows back as text. The
 * personal test seeds ScoreStore directly and switches lists with the header and type dropdowns
 * through pick. The online test registers two accounts, logs one in, sets a rating on the server's
 * account and polls until the list fills. The connection listener's latches tie setup to the
 * connect callback and the online test to login success.
 */
package com.galvotix.darts.highscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.OnlineTestHelper.startOnFreePort;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.Menu;
import com.galvotix.darts.R;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.menu.HelpTest;
import com.zallevia.general.DateUtils;
import com.zallevia.general.VersionHandler;
import com.zallevia.menu.DropdownButton;
import com.zallevia.mpclient.activity.login.Login;
import com.zallevia.mpclient.cache.LoginListener;
import com.zallevia.mpclient.cache.MultiplayerServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** The highscore screen, opened through Highscore.start with the app connected to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {
	private final GameServer standin = new GameServer();
	private DartContext app;
	private MultiplayerServer server;
	/**
	 * Counted down by the listener registered in connect, so the online test can wait for login to
	 * finish.
	 */
	private final CountDownLatch loggedIn = new CountDownLatch(1);

	@Before
	public void connect() throws Exception {
		int port = startOnFreePort(standin);
		app = (DartContext) RuntimeEnvironment.getApplication();
		app.getConfig().mServerPort = port;
		server = app.resetServer();
		// Setup fails unless the connect callback arrives within 20 seconds of start.
		final CountDownLatch connected = new CountDownLatch(1);
		server.addConnectionListener(new LoginListener() {
			public void onConnected() {
				connected.countDown();
			}
			public void onLoginSuccess() {
				loggedIn.countDown();
			}
		});
		server.start();
		assertTrue(connected.await(20, TimeUnit.SECONDS));
	}

	@After
	public void disconnect() throws Exception {
		server.disconnect();
		standin.stop();
	}

	private Highscore open() {
		VersionHandler.recordVersionCodes(app);
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		// Highscore.start only starts an activity from the menu; the intent is read from the
		// shadow and built by hand.
		Highscore.start(menu);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(Highscore.class, intent).setup().get();
	}

	/**
	 * Clicks the dropdown, picks the item at the given index in the dialog it opens, then idles so
	 * the selection handlers run; SinglePlayerTest uses it too.
	 */
	public static void pick(View dropdown, int index) {
		dropdown.performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Joins each row's text in brackets, for example "[bo1200][ann1000]".
	 */
	private static String rows(ListView list) {
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s += "[" + HelpTest.textOf(list.getAdapter().getView(i, null, list)) + "]";
		return s;
	}

	@Test
	public void personalScoresPerGameTypeLowestFirstAndEmptyRow() {
		// as the game saves a won game: the finish time and the number of darts
		new ScoreStore(app, DartType.M501).saveScore(1000000000000L, 27);
		new ScoreStore(app, DartType.CRICKET).saveScore(1100000000000L, 40);
		new ScoreStore(app, DartType.M501).saveScore(1200000000000L, 18);

		Highscore hc = open();
		View personal = hc.getSupportFragmentManager().findFragmentByTag(hc.getString(R.string.tag_frag_hc_personal)).getView();
		View online = hc.getSupportFragmentManager().findFragmentByTag(hc.getString(R.string.tag_frag_hc_online)).getView();
		// The personal fragment stays hidden until position 0 is picked in the header dropdown.
		assertEquals(View.GONE, personal.getVisibility());
		ViewGroup header = hc.getSupportFragmentManager().findFragmentById(R.id.frag_header).getView().findViewById(R.id.container);
		pick(header.getChildAt(0), 0);
		assertEquals(View.VISIBLE, personal.getVisibility());
		assertEquals(View.GONE, online.getVisibility());

		DropdownButton type = personal.findViewById(R.id.drop_type);
		ListView list = personal.findViewById(R.id.list);
		String[] months = hc.getResources().getStringArray(R.array.arr_month_names_short);
		assertEquals("501", type.getText().toString());
		assertEquals("[" + DateUtils.formatDateWithMonths(1200000000000L, months) + "18][" + DateUtils.formatDateWithMonths(1000000000000L, months) + "27]", rows(list));
		pick(type, 2);
		assertEquals("[" + DateUtils.formatDateWithMonths(1100000000000L, months) + "40]", rows(list));
		pick(type, 1);
		// 301 has no scores, so its list holds one row with the type name and the empty message.
		assertEquals("[301" + hc.getString(R.string.hc_personal_empty) + "]", rows(list));
	}

	@Test
	public void onlineListShowsWhatTheServerHolds() throws Exception {
		server.sendArray("register", "ann", "h1", "ann@example.org");
		server.sendArray("register", "bo", "h2", "");
		Login.sendLogin(server, "h1", "h1");
		assertTrue(loggedIn.await(20, TimeUnit.SECONDS));
		// the ratings games have left on the server
		standin.find(a -> a.name.equals("bo")).rating = 1200;

		Highscore hc = open();
		View online = hc.getSupportFragmentManager().findFragmentByTag(hc.getString(R.string.tag_frag_hc_online)).getView();
		assertEquals(View.VISIBLE, online.getVisibility());
		ListView list = online.findViewById(R.id.list_highscore);
		// Polls up to 200 times, 50 ms apart, idling the looper each time until two rows have
		// arrived.
		for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[bo1200][ann1000]", rows(list));
	}
}
