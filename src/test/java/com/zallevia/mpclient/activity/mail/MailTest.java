/*
 * Tests mail between two logged-in players against a local GameServer. The app's own core, from
 * ctx.resetServer, drives the real screens, while a second DartsServer plays the other side by
 * sending raw requests. Each core records its new-mail notices; helpers read server lists through
 * ListReader, build the editor, folder and thread screens from the intents their launchers start,
 * and wait by running the main looper. Setup logs in ann and then bob, so each test starts with
 * both connected; teardown disconnects both before stopping the server.
 */
package com.zallevia.mpclient.activity.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.OnlineTestHelper.logInOnConnect;
import static standin.OnlineTestHelper.startOnFreePort;
import static standin.OnlineTestHelper.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.net.DartsServer;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.activity.profile.Profile;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.list.Identifiable;
import com.zallevia.mpclient.list.ListEntry;
import com.zallevia.mpclient.list.ListReader;
import com.zallevia.mpclient.mail.Mail;
import com.zallevia.mpclient.mail.MailEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/**
 * Mail between two players against the running stand-in server: the app (its own server core,
 * its screens) is one player, a second server core the other.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
	private final GameServer standin = new GameServer();
	/**
	 * app is ann's core, which the screens use; other is bob's, driven directly by the tests.
	 */
	private MultiplayerServer app, other;
	/** New-mail notices (sender ids) that reached each core. */
	private final List<Long> appNotices = new CopyOnWriteArrayList<>(), otherNotices = new CopyOnWriteArrayList<>();

	@Before
	public void connect() throws Exception {
		int port = startOnFreePort(standin);
		DartContext ctx = (DartContext) RuntimeEnvironment.getApplication();
		ctx.getConfig().mServerPort = port;
		// resetServer gives the app a fresh core on the port just set, so screens built later use
		// this logged-in connection.
		app = logIn(ctx.resetServer(), "ann", appNotices);
		other = logIn(new DartsServer("127.0.0.1", port), "bob", otherNotices);
	}

	@After
	public void disconnect() throws Exception {
		app.disconnect();
		other.disconnect();
		standin.stop();
	}

	private MultiplayerServer logIn(MultiplayerServer s, String name, List<Long> notices) {
		// The mail listener is added before logging in, so a notice that arrives right after login
		// is not missed.
		s.addMailListener(new MailEventListener() {
			@Override
			public void onNewMail(long guid) {
				notices.add(guid);
			}
		});
		return logInOnConnect(s, name, MailTest::await);
	}

	/** Runs the main looper until the condition holds (30 s at most: a busy machine). */
	private static void await(BooleanSupplier condition) {
		waitFor(condition, 30000);
	}

	/** A list of a core as the screens read it: its entries once the server answered the request with li:update. */
	private List<ListEntry> read(MultiplayerServer core, long listId, String... request) {
		// The listener writes entries and loaded, and the test reads them after await.
		List<ListEntry> entries = new CopyOnWriteArrayList<>();
		AtomicBoolean loaded = new AtomicBoolean();
		ListReader reader = new ListReader(core, listId);
		// The listener is registered before the request is sent, so the answer cannot arrive
		// unheard; only the first list of each update is kept, and a later update replaces it
		// rather than adding to it.
		reader.addListener((ArrayList<Identifiable> groups, ArrayList<ArrayList<ListEntry>> lists) -> {
			entries.clear();
			entries.addAll(lists.get(0));
			loaded.set(true);
		});
		core.sendArray(request);
		await(loaded::get);
		// The reader is destroyed once the list has loaded; the returned list holds the entries of
		// the last update received.
		reader.destroy();
		return entries;
	}

	/** The editor as the mail icon on the player's profile screen opens it. */
	private MailEditorActivity editorFromProfile(long playerId) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Profile.launch(from, playerId);
		Profile profile = Robolectric.buildActivity(Profile.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ViewGroup icons = profile.findViewById(R.id.container_header_buttons);
		// The header buttons are found by the drawable their icon was created from; the container
		// of the ic_mail_dark icon is clicked, which starts the editor.
		for (int i = 0; i < icons.getChildCount(); i++) {
			ImageView icon = (ImageView) ((ViewGroup) icons.getChildAt(i)).getChildAt(0);
			if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_mail_dark) icons.getChildAt(i).performClick();
		}
		return Robolectric.buildActivity(MailEditorActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
	}

	private static void send(Activity editor, String text) {
		((EditText) editor.findViewById(R.id.edit)).setText(text);
		editor.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void writeToPlayerNoticeAndInbox() {
		MailEditorActivity editor = editorFromProfile(other.getLocalGuid());
		send(editor, "Good game: rematch?");
		// A dialog is showing right after the click, before the server has answered.
		Dialog sending = ShadowDialog.getLatestDialog();
		assertTrue(sending.isShowing());

		await(() -> editor.isFinishing());
		assertFalse(sending.isShowing());
		// The notice carries the sender's id, here ann's guid.
		await(() -> otherNotices.contains(app.getLocalGuid()));
		// bob's list must hold exactly this one mail, unread, with ann as the sender's name.
		List<ListEntry> inbox = read(other, -12L, "mail", "folder", "1");
		assertEquals(1, inbox.size());
		Mail mail = (Mail) inbox.get(0);
		assertEquals("ann", mail.mPlayerName);
		assertEquals("Good game: rematch?", mail.mMessage);
		assertFalse(mail.mRead);
	}

	/** The second player writes to the app's player; returns the thread id once the mail arrived. */
	private long mailToApp(String text) {
		// Stays -1 until onMailSent reports; the wait needs both a thread id and ann's notice, so
		// the mail is stored and delivered before a test reads it.
		AtomicLong thread = new AtomicLong(-1);
		other.addMailListener(new MailEventListener() {
			@Override
			public void onMailSent(long threadId, long targetId, int res) {
				thread.set(threadId);
			}
		});
		// Sent as a raw request: mail, send, new, the target guid as text, and the message.
		other.sendArray("mail", "send", "new", "" + app.getLocalGuid(), text);
		await(() -> thread.get() > 0 && appNotices.contains(other.getLocalGuid()));
		return thread.get();
	}

	/** The inbox screen, once its list shows the given number of threads. */
	private ListView inbox(MailFolderActivity folder, int threads) {
		ListView list = folder.findViewById(R.id.list);
		// An empty list still shows one row whose item is null, so the count is compared with
		// max(threads, 1): for 0 threads the wait needs count 1 with item 0 null, and for 2
		// threads count 2 with item 0 not null.
		await(() -> list.getAdapter().getCount() == Math.max(threads, 1) && (threads == 0) == (list.getAdapter().getItem(0) == null));
		return list;
	}

	/** Ticks the row's checkbox, as the user selects a thread. */
	private static void select(ListView list, int row) {
		// getView with a null convertView builds a new row; clicking its checkbox changes the
		// selection the folder screen reacts to, as the footer checks show.
		list.getAdapter().getView(row, null, list).findViewById(R.id.cb_select).performClick();
	}

	@Test
	public void lobbyTellsOfNewMailAndOpensTheInbox() {
		Lobby lobby = Robolectric.buildActivity(Lobby.class).setup().get();
		mailToApp("Rematch tonight?");
		// The popup is found through the application's shadow; the wait covers the time until the
		// notice reaches the lobby.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ViewGroup popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.container);
		assertEquals(lobby.getString(R.string.popup_mail), ((TextView) popup.getChildAt(0).findViewById(R.id.text)).getText().toString());

		popup.getChildAt(0).performClick();
		// Clicking the popup row starts the folder screen, which is then built from that intent.
		Intent opened = shadowOf(lobby).getNextStartedActivity();
		MailFolderActivity folder = Robolectric.buildActivity(MailFolderActivity.class, opened).setup().get();
		Mail mail = (Mail) inbox(folder, 1).getAdapter().getItem(0);
		assertEquals("bob", mail.mPlayerName);
		assertEquals("Rematch tonight?", mail.mMessage);
	}

	@Test
	public void openThreadAndAnswer() {
		long thread = mailToApp("Hi ann");

		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		MailThreadActivity.start(parent, thread);
		MailThreadActivity view = Robolectric.buildActivity(MailThreadActivity.class, shadowOf(parent).getNextStartedActivity()).setup().get();
		ListView list = view.findViewById(R.id.list);
		// Waits for the single message row to hold a real item, not the null item of an empty
		// list.
		await(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) != null);
		assertEquals("Hi ann", ((Mail) list.getAdapter().getItem(0)).mMessage);

		// The respond button opens the editor for a reply in this thread.
		view.findViewById(R.id.btn_respond).performClick();
		Intent reply = shadowOf(view).getNextStartedActivity();
		MailEditorActivity editor = Robolectric.buildActivity(MailEditorActivity.class, reply).setup().get();
		send(editor, "Hi bob");
		await(() -> editor.isFinishing());
		// the open thread shows the answer too
		await(() -> list.getAdapter().getCount() == 2);

		// Read from bob's side, oldest first: the first mail is bob's and the answer is ann's.
		List<ListEntry> seen = read(other, -13L, "mail", "thread", "" + thread);
		assertEquals(2, seen.size());
		assertEquals("Hi ann", ((Mail) seen.get(0)).mMessage);
		assertEquals("bob", ((Mail) seen.get(0)).mPlayerName);
		assertEquals("Hi bob", ((Mail) seen.get(1)).mMessage);
		assertEquals("ann", ((Mail) seen.get(1)).mPlayerName);
	}

	@Test
	public void deleteThread() {
		mailToApp("Hi ann");
		// Built without an intent, the folder screen shows the folder that holds bob's mail.
		MailFolderActivity folder = Robolectric.buildActivity(MailFolderActivity.class).setup().get();
		ListView list = inbox(folder, 1);
		assertEquals("bob", ((Mail) list.getAdapter().getItem(0)).mPlayerName);
		select(list, 0);
		// The footer shows once a row is selected and hides again when nothing is selected.
		assertEquals(View.VISIBLE, folder.findViewById(R.id.footer).getVisibility());

		folder.findViewById(R.id.btn_delete).performClick();
		inbox(folder, 0);
		assertEquals(View.GONE, folder.findViewById(R.id.footer).getVisibility());
		// The server's list is empty as well, so the delete reached the server and did not only
		// change the screen.
		assertEquals(0, read(app, -12L, "mail", "folder", "1").size());
	}

	/** A row reused for another thread leaves the selection of the thread it showed before. */
	@Test
	public void reusedRowKeepsTheSelection() {
		mailToApp("Hi ann");
		mailToApp("Hi again");
		MailFolderActivity folder = Robolectric.buildActivity(MailFolderActivity.class).setup().get();
		ListView list = inbox(folder, 2);
		// Row 0 is selected through its view, and that same view is then passed as convertView for
		// row 1; the footer must stay visible, so showing another thread in the view does not drop
		// the earlier selection.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.cb_select).performClick();
		list.getAdapter().getView(1, row, list);
		assertEquals(View.VISIBLE, folder.findViewById(R.id.footer).getVisibility());
	}

	@Test
	public void spamIgnoresTheSenderAndDeletes() {
		mailToApp("Buy gold");
		MailFolderActivity folder = Robolectric.buildActivity(MailFolderActivity.class).setup().get();
		select(inbox(folder, 1), 0);
		folder.findViewById(R.id.btn_spam).performClick();
		inbox(folder, 0);
		assertEquals(View.GONE, folder.findViewById(R.id.footer).getVisibility());

		// asked again once the reader listens (its own subscription may be answered before)
		List<ListEntry> ignored = read(app, -2L, "li", "sub", "-2");
		// The ignore list holds a single entry, bob's id, and the mail is gone from the folder.
		assertEquals(1, ignored.size());
		assertEquals(other.getLocalGuid(), ignored.get(0).getId());
		assertEquals(0, read(app, -12L, "mail", "folder", "1").size());
	}

	@Test
	public void refusedSendKeepsTheEditorAndText() {
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		// No thread 999 exists on the server, so this reply's send fails.
		MailEditorActivity.startReply(parent, 1, 999);
		MailEditorActivity editor = Robolectric.buildActivity(MailEditorActivity.class, shadowOf(parent).getNextStartedActivityForResult().intent).setup().get();
		send(editor, "Hi bob");
		Dialog sending = ShadowDialog.getLatestDialog();
		// no such thread: the server answers with a failure
		await(() -> !sending.isShowing());
		// After the failure the editor stays open and keeps the typed text, so the user can send
		// again.
		assertFalse(editor.isFinishing());
		assertEquals("Hi bob", ((EditText) editor.findViewById(R.id.edit)).getText().toString());
	}

	@Test
	public void emptyMessageIsNotSent() {
		MailEditorActivity editor = editorFromProfile(other.getLocalGuid());
		send(editor, "");
		// The editor checks for empty text itself, so no dialog is shown at all.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(editor.isFinishing());
		// asked on the same connection after the click: a mail sent would be in the sender's folder
		assertEquals(0, read(app, -12L, "mail", "folder", "1").size());
	}
}
