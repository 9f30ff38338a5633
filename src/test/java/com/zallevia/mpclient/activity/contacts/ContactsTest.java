package com.zallevia.mpclient.activity.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.OnlineTestHelper.layout;
import static standin.OnlineTestHelper.logInOnVersionAnswer;
import static standin.OnlineTestHelper.startOnFreePort;
import static standin.OnlineTestHelper.waitForMovingClock;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.net.DartsServer;
import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.TextInputAct;
import com.zallevia.mpclient.cache.MultiplayerServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

/** Contacts against the running stand-in: the app's server is player A ("ann"); "bob" is a second client. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private final GameServer standin = new GameServer();
	/**
	 * cy is logged in only by the tests that need him. stop() disconnects him only when set.
	 */
	private MultiplayerServer ann, bob, cy;
	private int port;

	@Before
	public void logIn() throws Exception {
		port = startOnFreePort(standin);
		DartContext app = (DartContext) RuntimeEnvironment.getApplication();
		app.getConfig().mServerPort = port;
		// ann is the app's own server, so the activities under test act as ann. bob connects
		// separately to the same port.
		ann = logInOnVersionAnswer(app.resetServer(), "ann", ContactsTest::waitFor);
		bob = logInOnVersionAnswer(new DartsServer("127.0.0.1", port), "bob", ContactsTest::waitFor);
	}

	@After
	public void stop() throws Exception {
		ann.disconnect();
		bob.disconnect();
		if (cy != null) cy.disconnect();
		standin.stop();
	}

	private static void waitFor(BooleanSupplier condition) {
		// Every wait in this class allows 10000 ms.
		waitForMovingClock(condition, 10000);
	}

	/** Types the name into the text input that the add button opened and hands its result back to Contacts. */
	private static void addByName(Contacts contacts, String name) {
		// If the add button started nothing for a result, asked is null and the test fails here.
		ShadowActivity.IntentForResult asked = shadowOf(contacts).getNextStartedActivityForResult();
		TextInputAct input = Robolectric.buildActivity(TextInputAct.class, asked.intent).setup().get();
		((EditText) input.findViewById(R.id.edit)).setText(name);
		input.findViewById(R.id.btn_submit).performClick();
		// Robolectric does not pass results between built activities. This hands Contacts what
		// TextInputAct set.
		shadowOf(contacts).receiveResult(asked.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
	}

	/** Clicks the row showing the text in the popup window shown last. */
	private static void clickPopupItem(String label) {
		// Lets the popup from the preceding click be shown before it is searched.
		shadowOf(Looper.getMainLooper()).idle();
		View v = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), label);
			if (found != null) return found;
		}
		return null;
	}

	/** What a contacts list shows: "name status" per row, or the empty row's text. */
	private static String rows(ListView list) {
		// getChildCount counts only laid-out rows, so the list is laid out first.
		layout(list);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A TextView row is the empty-list row. Any other row reads as "name status", e.g.
			// "bob AWAY".
			b.append(i > 0 ? ", " : "").append(row instanceof TextView ? ((TextView) row).getText() : text(row, R.id.name) + " " + text(row, R.id.status));
		}
		return b.toString();
	}

	private static ListView list(Contacts contacts, String tag) {
		return (ListView) contacts.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list);
	}

	/** Jobs 1 and 2: an unknown name adds nobody, the list keeps its empty row; bob is added by name with his status, then removed. */
	@Test
	public void buddyAddedByNameWithStatusThenRemoved() {
		bob.setStatus(Enums.PlayerStatus.AWAY);
		Contacts contacts = Robolectric.buildActivity(Contacts.class).setup().get();
		final ListView list = list(contacts, "bud");
		// The list loads asynchronously. This waits for the empty row before adding.
		waitFor(() -> rows(list).equals("No buddies yet. Add one by name."));

		list.getRootView().findViewById(R.id.btn_add).performClick();
		addByName(contacts, "nobody");
		assertEquals("No buddies yet. Add one by name.", rows(list));
		list.getRootView().findViewById(R.id.btn_add).performClick();
		// Typed as "Bob" but listed below as "bob".
		addByName(contacts, "Bob");
		// the stand-in answers in order: an entry for "nobody" would have come before bob's
		waitFor(() -> rows(list).equals("bob AWAY"));
		// A status change after adding must reach the row without reopening the screen.
		bob.setStatus(Enums.PlayerStatus.READY);
		waitFor(() -> rows(list).equals("bob READY"));

		// Calls the listener directly. longPressOnBuddyDoesNotChallenge covers the real gesture.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		clickPopupItem("Remove buddy");
		waitFor(() -> rows(list).equals("No buddies yet. Add one by name."));
	}

	/** A finger held on a buddy opens the player menu, and does not challenge him as a tap does. */
	@Test
	public void longPressOnBuddyDoesNotChallenge() {
		ann.addBuddy("bob");
		Contacts contacts = Robolectric.buildActivity(Contacts.class).setup().get();
		final ListView list = list(contacts, "bud");
		waitFor(() -> rows(list).equals("bob READY"));
		long down = SystemClock.uptimeMillis();
		// Down at (100, 10), inside the first row. It is held for the long-press timeout plus 200
		// ms before being lifted.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		assertTrue(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Remove buddy") != null);
		// A tap would show a challenge dialog. None may appear.
		assertNull("challenged", ShadowDialog.getLatestDialog());
	}

	/** Job 3: the footer button switches to the ignore list; cy is ignored by name and removed again. */
	@Test
	public void ignoredAndRemovedAgain() {
		cy = logInOnVersionAnswer(new DartsServer("127.0.0.1", port), "cy", ContactsTest::waitFor);
		Contacts contacts = Robolectric.buildActivity(Contacts.class).setup().get();
		contacts.findViewById(R.id.btn_frag).performClick();
		clickPopupItem("Ignore");
		shadowOf(Looper.getMainLooper()).idle();
		// The buddy list is hidden, not removed.
		assertTrue(contacts.getSupportFragmentManager().findFragmentByTag("bud").isHidden());
		final ListView list = list(contacts, "ign");
		waitFor(() -> rows(list).equals("Nobody is ignored."));

		((View) list.getParent()).findViewById(R.id.btn_add).performClick();
		addByName(contacts, "cy");
		waitFor(() -> rows(list).equals("cy READY"));

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// Item 0 of the dialog removes the ignore entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> rows(list).equals("Nobody is ignored."));
	}

	/** Job 4: the picker shows the online buddies with check boxes and returns the checked ones. */
	@Test
	public void pickerReturnsCheckedPlayers() {
		cy = logInOnVersionAnswer(new DartsServer("127.0.0.1", port), "cy", ContactsTest::waitFor);
		ann.addBuddy("bob");
		ann.addBuddyId(cy.getLocalGuid()); // the profile's "add buddy" (by id)
		// A game between ann and bob puts bob under "Last played".
		standin.profiles.gameStarted(GameType.MP.toInt(), ann.getLocalGuid(), bob.getLocalGuid());
		Activity act = Robolectric.buildActivity(ContactsSelect.class).setup().get();
		final ExpandableListView list = (ExpandableListView) act.findViewById(R.id.list_contacts);
		// Two groups, and two buddies under "Buddies".
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2
				&& list.getExpandableListAdapter().getChildrenCount(0) == 2);
		layout(list);
		// rows: group "Buddies", bob, cy, group "Last played", bob
		assertEquals("Buddies", text(list.getChildAt(0), R.id.title));
		assertEquals("cy", text(list.getChildAt(2), R.id.name));
		assertEquals("Last played", text(list.getChildAt(3), R.id.title));
		assertEquals("bob", text(list.getChildAt(4), R.id.name));
		// Ticks cy's check box (row 2).
		list.getChildAt(2).findViewById(R.id.check).performClick();
		// cy's row, reused for bob (as on a scroll), leaves cy checked
		list.getExpandableListAdapter().getChildView(0, 0, false, list.getChildAt(2), list);
		act.findViewById(R.id.btn_select).performClick();

		// Only cy comes back. The reused row showing bob neither checked bob nor unchecked cy.
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertArrayEquals(new long[] { cy.getLocalGuid() },
				shadowOf(act).getResultIntent().getLongArrayExtra(ContactsSelectFragment.PLAYER_IDS_EXTRA));
		assertTrue(act.isFinishing());
	}

	/** The picker shows a buddy's rating as the server has it: bob, having won a game, 1016. */
	@Test
	public void pickerShowsRating() {
		ann.addBuddy("bob");
		// bob, passed last, is the winner. The server turns that into the 1016 checked below.
		standin.profiles.gameEnded(standin.profiles.gameStarted(GameType.MP.toInt(), ann.getLocalGuid(), bob.getLocalGuid()).mGameId, bob.getLocalGuid());
		Activity act = Robolectric.buildActivity(ContactsSelect.class).setup().get();
		final ExpandableListView list = (ExpandableListView) act.findViewById(R.id.list_contacts);
		// A single child under "Buddies", since only bob was added.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2 && list.getExpandableListAdapter().getChildrenCount(0) == 1);
		layout(list);
		// Row 0 is the group header, so row 1 is bob.
		assertEquals("Rating 1016, READY", text(list.getChildAt(1), R.id.descr));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Job 5: the buddies' invite button opens InviteFriend; "invite" opens the share chooser with the referral text. */
	@Test
	public void inviteFriendOpensShareChooser() {
		Contacts contacts = Robolectric.buildActivity(Contacts.class).setup().get();
		contacts.findViewById(R.id.btn_invite).performClick();
		Intent invite = shadowOf(contacts).getNextStartedActivity();
		assertEquals(InviteFriend.class.getName(), invite.getComponent().getClassName());
		Activity act = Robolectric.buildActivity(InviteFriend.class, invite).setup().get();
		act.findViewById(R.id.btn_positive).performClick();

		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The text is also passed as the message, so a mismatch prints it in full.
		assertTrue(text, text.startsWith("Let's play Darts! Get it here:\n\nhttp://play.google.com/store/apps/details?id=com.galvotix.darts&referrer="));
		assertEquals("Play Darts with me", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// InviteFriend finishes once it hands off to the chooser.
		assertTrue(act.isFinishing());
	}
}
