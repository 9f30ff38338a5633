package com.zallevia.mpclient.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static standin.OnlineTestHelper.startOnFreePort;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.Menu;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.activity.profile.NameAct;
import com.zallevia.mpclient.cache.MessageListener;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.galvotix.util.crypto.T3Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** The login jobs, each from the home screen's multiplayer button against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Appended from dispatch while the test reads it, so a copy-on-write list keeps reads from
	 * failing on a concurrent change.
	 */
	private final List<String> sent = new CopyOnWriteArrayList<String>();
	private final GameServer standin = new GameServer() {
		@Override
		protected void dispatch(Session s, String[] m) {
			// Pings are skipped so sent holds only requests that user actions cause; logIn relies
			// on this to assert that no "login" went out after an empty field.
			if (!m[0].equals("ping")) sent.add(m[0]);
			super.dispatch(s, m);
		}
	};
	private DartContext app;
	private int port;
	private Login login;

	@Before
	public void setUp() throws Exception {
		// The port is kept in a field because some tests stop the server and start it again on the
		// same port.
		port = startOnFreePort(standin);
		app = (DartContext) RuntimeEnvironment.getApplication();
		app.getConfig().mServerPort = port;
		app.getSharedPreferences("prefs_mp", 0).edit().putBoolean("debug_adr", true)
				.putString("dbg_addr_cst", "127.0.0.1").commit();
	}

	@After
	public void tearDown() throws Exception {
		// getServer is null when a test never opened a connection, hence the check.
		if (app.getServer() != null) app.getServer().disconnect();
		standin.stop();
	}

	/**
	 * Polls every 20 ms for up to 30 s, idling the main looper on each pass so posted callbacks
	 * such as fragment changes and dialogs can run; once the deadline passes, the test fails with
	 * the name of what it waited for.
	 */
	private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Home screen -> multiplayer -> Login, which connects to the stand-in and shows its select page. */
	private void openLogin() throws InterruptedException {
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(com.galvotix.darts.R.id.btn_mp).performClick();
		// Login is built from the intent the menu started, so it gets whatever extras the menu put
		// in.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		login = Robolectric.buildActivity(Login.class, intent).setup().get();
	}

	/**
	 * Waits until the fragment with this tag is attached and visible, then returns its root view;
	 * a tag that never shows fails after the timeout.
	 */
	private View page(String tag) throws InterruptedException {
		waitFor("page " + tag, () -> {
			Fragment f = login.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.isVisible();
		});
		return login.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Waits for a dialog showing the given text, then closes it. */
	private void dialogSays(int textRes) throws InterruptedException {
		// The expected text comes from the resource, and the wait matches only a dialog that is
		// showing, so a dialog from an earlier step that is still the latest but already closed
		// does not count.
		String expected = login.getString(textRes);
		waitFor("dialog \"" + expected + "\"", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.text) != null
					&& expected.equals(((TextView) d.findViewById(R.id.text)).getText().toString());
		});
		// Closing the dialog with the positive button lets the next dialogSays wait for a new one.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
	}

	/** Login finishes and starts the screen it was asked to open. */
	private void lobbyReached() throws InterruptedException {
		// Login signals success by finishing; the activity it started is then checked to be Lobby.
		waitFor("the lobby", () -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Lobby.class.getName(), next.getComponent().getClassName());
	}

	/** An account as RegisterFragment sends it, through the app's own connection. */
	private void registered(String name, String password, String email) throws InterruptedException {
		// Uses the app's already open connection, so Login must have been opened first; the wait
		// ensures the account exists on the server before the test logs in with it.
		app.getServer().sendArray("register", name, T3Utils.hash(name + ":" + password), email);
		waitFor("account " + name, () -> standin.find(a -> a.name.equals(name)) != null);
	}

	@Test
	public void register() throws Exception {
		openLogin();
		page("selec").findViewById(R.id.btn_register).performClick();
		View page = page("regist");
		type(page, R.id.edit_acc, "ann");
		type(page, R.id.edit_pass, "secret");
		type(page, R.id.edit_email, "ann@example.org");
		page.findViewById(R.id.btn_continue).performClick();
		lobbyReached();
		MultiplayerServer server = app.getServer();
		waitFor("the player's name", () -> "ann".equals(server.getPlayerName()));
		assertEquals(standin.find(a -> a.name.equals("ann")).id, server.getLocalGuid());

		// the same name, or the same e-mail, is refused with the code's message
		Login.clearSavedPassword(app);
		// The saved password was cleared just before this call, so Login shows its select page
		// instead of logging ann in again.
		openLogin();
		page("selec").findViewById(R.id.btn_register).performClick();
		page = page("regist");
		type(page, R.id.edit_acc, "Ann");
		type(page, R.id.edit_pass, "other");
		page.findViewById(R.id.btn_continue).performClick();
		dialogSays(R.string.diag_register_fail_name_taken);
		// The password "other" typed before stays in its field; only the name and the e-mail
		// change.
		type(page, R.id.edit_acc, "bo");
		type(page, R.id.edit_email, "ANN@example.org");
		page.findViewById(R.id.btn_continue).performClick();
		dialogSays(R.string.diag_register_fail_email_taken);
	}

	/**
	 * Checks, in order: the client's own check for an empty password, the server refusing a wrong
	 * password, a successful login, and an automatic login the next time the screen opens.
	 */
	@Test
	public void logIn() throws Exception {
		openLogin();
		View select = page("selec");
		// This runs after the select page appears, because registered needs the connection that
		// Login opened.
		registered("ann", "secret", "");
		select.findViewById(R.id.btn_login).performClick();
		View page = page("login");
		// an empty field is refused before anything is sent, a wrong password by the server
		type(page, R.id.edit_acc, "ann");
		page.findViewById(R.id.btn_login).performClick();
		dialogSays(R.string.diag_login_fail_missing_credentials);
		assertFalse(sent.contains("login"));
		type(page, R.id.edit_pass, "wrong");
		page.findViewById(R.id.btn_login).performClick();
		dialogSays(R.string.diag_login_fail_wrong_login);
		assertTrue(sent.contains("login"));
		type(page, R.id.edit_pass, "secret");
		page.findViewById(R.id.btn_login).performClick();
		lobbyReached();

		// the next time, Login logs in by itself with the saved key
		openLogin();
		// The openLogin just above needs no typing: with the key saved by the successful login,
		// Login goes straight on to the lobby.
		lobbyReached();
	}

	/** Left while connecting, and again while logging in: back on the screen, it goes on each time. */
	@Test
	public void goesOnAfterLeavingAndComingBack() throws Exception {
		// With the server stopped first, Login starts without a connection.
		standin.stop();
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.findViewById(com.galvotix.darts.R.id.btn_mp).performClick();
		// The screen is built and then paused and stopped at once, so the connection succeeds
		// while Login is in the background.
		ActivityController<Login> screen = Robolectric.buildActivity(Login.class, shadowOf(menu).getNextStartedActivity()).setup().pause().stop();
		login = screen.get();
		standin.start(port);
		// A latest version of 0 or more means the server's version answer arrived; only then is
		// the screen brought back.
		waitFor("the version answer", () -> app.getServer().getLatestVersion() >= 0);
		screen.restart().resume();
		View select = page("selec");
		registered("ann", "secret", "");
		select.findViewById(R.id.btn_login).performClick();
		View page = page("login");
		type(page, R.id.edit_acc, "ann");
		type(page, R.id.edit_pass, "secret");
		page.findViewById(R.id.btn_login).performClick();
		screen.pause().stop();
		// A guid above 0 means the login answer arrived while the screen was stopped.
		waitFor("the login", () -> app.getServer().getLocalGuid() > 0);
		screen.restart().resume();
		lobbyReached();
	}

	@Test
	public void guest() throws Exception {
		openLogin();
		// the lobby opens at the login answer, before the connection reads on
		CountDownLatch answered = new CountDownLatch(1), opened = new CountDownLatch(1);
		app.getServer().addMessageListener(new MessageListener() {
			@Override
			public void onMessage(Object m) {
				if (m instanceof String[] && ((String[]) m)[0].equals("login")) try {
					answered.countDown();
					opened.await();
				} catch (InterruptedException e) {
				}
			}
		});
		page("selec").findViewById(R.id.btn_guest).performClick();
		waitFor("the login answer", () -> answered.getCount() == 0);
		Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();
		opened.countDown();
		lobbyReached();
		// its header shows the guest, "Unnamed", which it answers with the name screen
		waitFor("the header's rating", () -> "Rating: 1000".equals(((TextView) lobby.findViewById(R.id.txt_rating)).getText().toString()));
		assertEquals("Unnamed", ((TextView) lobby.findViewById(R.id.txt_name)).getText().toString());
		assertEquals(NameAct.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
		// The auth key Login saved must equal the server's key for the guest account it created.
		assertEquals(standin.find(a -> a.name.equals("Unnamed")).authKey, Login.getAuthKey(app));
	}

	@Test
	public void recover() throws Exception {
		openLogin();
		View select = page("selec");
		registered("ann", "secret", "ann@example.org");
		select.findViewById(R.id.btn_login).performClick();
		page("login").findViewById(R.id.btn_recover).performClick();
		View page = page("recov");
		type(page, R.id.email, "bo@example.org");
		page.findViewById(R.id.btn_continue).performClick();
		dialogSays(R.string.diag_recover_email_not_found);
		type(page, R.id.email, "ann@example.org");
		page.findViewById(R.id.btn_continue).performClick();
		dialogSays(R.string.diag_recover_success);
		// After a successful recovery Login is back on its select page.
		page("selec");
	}

	@Test
	public void reconnectsWhenTheServerIsBack() throws Exception {
		openLogin();
		page("selec").findViewById(R.id.btn_guest).performClick();
		lobbyReached();
		MultiplayerServer server = app.getServer();
		// The id is taken from the server's guest account and must match the client's local guid.
		long id = standin.find(a -> a.name.equals("Unnamed")).id;
		waitFor("the player's id", () -> server.getLocalGuid() == id);

		standin.stop();
		// The local guid is -1 while the client is not logged in.
		waitFor("the client to notice", () -> server.getLocalGuid() == -1);
		standin.start(port);
		// players.containsKey checks the server side as well, so the client really logged in again
		// rather than only keeping its old id.
		waitFor("the client to log in again", () -> server.getLocalGuid() == id && standin.players.containsKey(id));
	}
}
