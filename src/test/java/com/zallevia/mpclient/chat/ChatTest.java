/*
 * Tests the chat screens against a game server that ChatClients runs. The test makes the other
 * players' client cores with net.client, logs the app in with net.appClient, and starts a screen
 * with net.open. Each test acts on the screen through send or menu, then polls with waitFor until
 * the other core's history (lines) or the screen's list (shown) catches up, because messages cross
 * a real connection on other threads. setUp makes a fresh ChatClients for each test and tearDown
 * closes it.
 */
package com.zallevia.mpclient.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.OnlineTestHelper.waitFor;
import static com.zallevia.mpclient.chat.ChatClients.joinLobby;
import static com.zallevia.mpclient.chat.ChatClients.lines;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.chat.ChatAct;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.cache.MultiplayerServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat between clients of the stand-in game server: the app's own server (A) and a second client core (B). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private ChatClients net;

	@Before
	public void setUp() throws Exception {
		net = new ChatClients();
	}

	@After
	public void tearDown() throws Exception {
		net.close();
	}

	/**
	 * Fills the message field and clicks send, as a user would, so the filtering and sending done
	 * by ChatAct's click handler are what gets tested.
	 */
	private static void send(ChatAct act, String text) {
		((EditText) act.findViewById(R.id.edit_msg)).setText(text);
		act.findViewById(R.id.btn_send).performClick();
	}

	/** The titles of the chat screen's tabs. */
	private static List<String> tabs(ChatAct act) {
		ViewGroup tabs = (ViewGroup) act.findViewById(R.id.lay_chat_tabs);
		List<String> r = new ArrayList<String>();
		// Expects every child of the tab bar to be a TextView; any other child fails the cast.
		for (int i = 0; i < tabs.getChildCount(); i++) r.add(((TextView) tabs.getChildAt(i)).getText().toString());
		return r;
	}

	/** What the chat screen's list shows, as "name: text" per row. */
	private static List<String> shown(ChatAct act) {
		ListView list = (ListView) act.findViewById(R.id.list);
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Asks the adapter for a fresh view of each row (null convertView) instead of reading
			// the ListView's children, so rows that are not laid out are counted too.
			View row = list.getAdapter().getView(i, null, list);
			r.add(((TextView) row.findViewById(R.id.txt_chatrow_name)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.txt_chatrow_message)).getText());
		}
		return r;
	}

	@Test
	public void lobbyChatShowsTheWritersName() {
		MultiplayerServer b = net.client("Bea");
		joinLobby(b);
		net.appClient("Ann", true);
		ChatAct act = net.open(ChatAct.class, null);
		send(act, "good darts");
		// Channel 1 is the lobby. Ann's line is expected as the second entry of Bea's lobby
		// history, so the wait is for size 2.
		waitFor(() -> lines(b, 1).size() == 2);
		assertEquals("Ann: good darts", lines(b, 1).get(1));
		// Waits because Ann's own list may fill later than the click that sent the line.
		waitFor(() -> shown(act).size() == 1);
		assertEquals(List.of("Ann: good darts"), shown(act));
	}

	@Test
	public void emptyLineIsNotSent() {
		MultiplayerServer b = net.client("Bea");
		joinLobby(b);
		net.appClient("Ann", true);
		ChatAct act = net.open(ChatAct.class, null);
		// an empty line (or one of newlines only) is not sent; the field is cleared all the same
		send(act, "");
		send(act, "\n");
		assertEquals("", ((EditText) act.findViewById(R.id.edit_msg)).getText().toString());
		send(act, "ok");
		waitFor(() -> lines(b, 1).size() == 2);
		assertEquals("Ann: ok", lines(b, 1).get(1));
		// Only the lobby join and the one non-empty line went out, which shows that neither empty
		// line reached the server.
		assertEquals(List.of("ch:jc:1", "ch:msg:1:ok"), net.sentBy("Ann"));
	}

	/** Long press on the row of the chat list, then a click on the popup menu's entry. */
	private static void menu(ChatAct act, int row, String entry) {
		ListView list = (ListView) act.findViewById(R.id.list);
		// getChildAt gives null for a row that has no laid-out view yet, so the wait must come
		// first.
		waitFor(() -> list.getChildCount() > row);
		// Calls the long-click listener directly instead of simulating a touch, passing the view,
		// position and id that the ListView would pass.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, list.getAdapter().getItemId(row));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) popup.getContentView().findViewById(R.id.container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.text);
			// Clicks each entry whose text matches; with no match, nothing is clicked.
			if (text.getText().toString().equals(entry)) rows.getChildAt(i).performClick();
		}
	}

	@Test
	public void privateChatFromThePlayerMenu() {
		MultiplayerServer b = net.client("Bea");
		MultiplayerServer c = net.client("Cid");
		joinLobby(b);
		joinLobby(c);
		MultiplayerServer a = net.appClient("Ann", true);
		ChatAct act = net.open(ChatAct.class, null);
		// Bea's lobby line gives the list a row to long-press; row 0 is her line.
		b.sendChatMessage(MPConfig.CHANNEL_STD, "a game, anyone?");
		waitFor(() -> shown(act).size() == 1);
		menu(act, 0, act.getString(R.string.private_chat));
		// the new tab gets the channel's id and Bea's name from the stand-in and is the active one
		waitFor(() -> b.getChatHistory().getChannels().size() == 2);
		// Index 1 is Bea's second channel after the lobby, the private one that the menu opened.
		long chan = b.getChatHistory().getChannels().get(1).id;
		assertTrue(b.getChatHistory().isPrivateChannel(chan));
		waitFor(() -> tabs(act).contains("Bea"));
		send(act, "you and me?");
		waitFor(() -> lines(b, chan).size() == 1);
		assertEquals("Ann: you and me?", lines(b, chan).get(0));
		b.sendChatMessage(chan, "sure");
		waitFor(() -> shown(act).size() == 2);
		assertEquals(List.of("Ann: you and me?", "Bea: sure"), shown(act));
		// Cid, in the lobby with both, got none of it
		c.sendChatMessage(MPConfig.CHANNEL_STD, "bye");
		waitFor(() -> lines(c, 1).contains("Cid: bye"));
		// Cid's history has no entry at all for the private channel, so null is expected.
		assertEquals(null, c.getChatHistory().getMessages(chan));

		// Ann closes the tab: one leave goes out, and Bea's next line no longer reaches her
		View close = act.findViewById(R.id.img_chat_tab_close);
		// The tab is closed by a raw ACTION_DOWN sent to the close icon, not by performClick.
		close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		waitFor(() -> !tabs(act).contains("Bea"));
		joinLobby(a);
		b.sendChatMessage(chan, "still there?");
		waitFor(() -> lines(b, chan).size() == 3);
		joinLobby(a);
		assertEquals(null, a.getChatHistory().getMessages(chan));
		// Exactly one leave goes out for closing the tab, and the next assertion checks that it
		// names this channel's id.
		assertEquals(1, net.sentBy("Ann").stream().filter(m -> m.startsWith("ch:lc")).count());
		assertTrue(net.sentBy("Ann").contains("ch:lc:" + chan));
	}

	/** The text entries of the popup menu shown last. */
	private static List<View> popupRows() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		List<View> r = new ArrayList<View>();
		// Gives an empty list while no popup has been shown or the last one is dismissed, so
		// waiting on the size also waits for the popup to appear.
		if (popup == null || !popup.isShowing()) return r;
		ViewGroup rows = (ViewGroup) popup.getContentView().findViewById(R.id.container);
		for (int i = 0; i < rows.getChildCount(); i++) r.add(rows.getChildAt(i));
		return r;
	}

	@Test
	public void privateChatInviteShowsInTheLobbyHeader() {
		MultiplayerServer a = net.appClient("Ann", true);
		Lobby lobby = net.open(Lobby.class, null);
		MultiplayerServer b = net.client("Bea");
		// Bea opens a private channel with Ann by her guid; a current channel above 1, the lobby's
		// id, means the server's answer has set it.
		b.getChatHistory().joinPrivateChannel(b, a.getLocalGuid());
		waitFor(() -> b.getChatHistory().getCurrentChannel() > 1);
		assertTrue(b.getChatHistory().isPrivateChannel(b.getChatHistory().getCurrentChannel()));
		b.sendChatMessage(b.getChatHistory().getCurrentChannel(), "a game?");
		// Ann is on the lobby screen, so the invite shows as a one-entry popup; clicking it must
		// start ChatAct.
		waitFor(() -> popupRows().size() == 1);
		TextView text = (TextView) popupRows().get(0).findViewById(R.id.text);
		assertEquals(lobby.getString(R.string.popup_chat), text.getText().toString());
		popupRows().get(0).performClick();
		assertEquals(ChatAct.class.getName(), shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void languageFilterFollowsThePreference() {
		MultiplayerServer b = net.client("Bea");
		joinLobby(b);
		MultiplayerServer a = net.appClient("Ann", true);
		joinLobby(a);
		b.sendChatMessage(MPConfig.CHANNEL_STD, "oh Shit: bad luck");
		waitFor(() -> lines(a, 1).size() == 2);
		// Ann's core made with true gets the word starred out, one star for each letter.
		assertEquals("Bea: oh ****: bad luck", lines(a, 1).get(1));

		// A second core for Ann made with false gets the same word unchanged.
		MultiplayerServer a2 = net.appClient("Ann", false);
		joinLobby(a2);
		b.sendChatMessage(MPConfig.CHANNEL_STD, "oh Shit");
		waitFor(() -> lines(a2, 1).size() == 2);
		assertEquals("Bea: oh Shit", lines(a2, 1).get(1));
	}
}
