/*
 * Opens further screens of the multiplayer client and checks that they start and respond.
 * Fragments are shown by pushing them onto a freshly built main menu; the lobby header test uses a
 * ChatClients pair to check that a reconnect asks for the rooms again and that a saved status
 * choice brings back do-not-disturb.
 */
package com.zallevia.mpclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.OnlineTestHelper.waitFor;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.Menu;
import com.zallevia.general.VersionHandler;
import com.zallevia.mpclient.Enums;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.lobby.FooterFragment;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.activity.lobby.LobbyHeaderFragment;
import com.zallevia.mpclient.activity.lobby.PlayerListRetainFragment;
import com.zallevia.mpclient.activity.menu.MenuFooter;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.chat.ChatClients;
import com.zallevia.mpclient.dialog.StyledActivityDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The screens brought in with the remaining classes open from their intents, without a crash. */
@RunWith(RobolectricTestRunner.class)
public class RemainingScreensTest {

	/**
	 * Records the version codes before the Menu is built, then idles the main looper so the pushed
	 * fragment's transaction has run and its views can be found by id.
	 */
	private Menu menuWith(android.support.v4.app.Fragment fragment) {
		VersionHandler.recordVersionCodes(RuntimeEnvironment.getApplication());
		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		menu.pushFragment(fragment);
		ShadowLooper.idleMainLooper();
		return menu;
	}

	@Test
	public void styledActivityDialogOpens() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyledActivityDialog.class);
		assertFalse(Robolectric.buildActivity(StyledActivityDialog.class, intent).setup().get().isFinishing());
	}

	@Test
	public void menuFooterLinksUpgradeEndsUnpaidAndMoreOpensPreferences() {
		Menu menu = menuWith(new MenuFooter());
		DartContext app = (DartContext) menu.getApplication();
		View upgrade = menu.findViewById(R.id.upgrade);
		assertEquals(View.VISIBLE, upgrade.getVisibility());
		// With no purchase made, the upgrade click leaves ads on, stores no purchase key for the
		// ad-removal item, and keeps the button visible.
		upgrade.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(app.getSettings().mAds);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("iab_purchase_" + app.getMpConfig().mItemAdRemove));
		assertEquals(View.VISIBLE, upgrade.getVisibility());

		menu.findViewById(R.id.img_facebook).performClick();
		Intent link = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The social image opens a VIEW intent whose data is exactly the link in the multiplayer
		// config.
		assertEquals(app.getMpConfig().mLinkFb, link.getDataString());

		menu.findViewById(R.id.img_more).performClick();
		// The more popup's content holds a group whose third child is the entry that starts
		// Preferences.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) ((ViewGroup) more.getContentView()).getChildAt(0)).getChildAt(2).performClick();
		assertEquals(Preferences.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void footerFragmentShowsInTheMenu() {
		Menu menu = menuWith(new FooterFragment());
		assertNotNull(menu.findViewById(R.id.footer));
		assertNotNull(menu.findViewById(R.id.status));
	}

	/** The first label under v that starts with the prefix, or null. */
	private static String label(View v, String prefix) {
		// Depth-first, children in order; a TextView that does not match is a leaf, so the loop
		// below skips it and null comes back.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return ((TextView) v).getText().toString();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String found = label(((ViewGroup) v).getChildAt(i), prefix);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void lobbyHeaderOffersTheRoomsAndRestoresDoNotDisturb() throws Exception {
		ChatClients c = new ChatClients();
		try {
			MultiplayerServer server = c.appClient("ann", true);
			// Stores status choice 2 before the Lobby opens, so the header has a saved choice to
			// restore; the later checks expect it to block challenges and set DND.
			c.app.getSharedPreferences("prefs_mp", 0).edit().putInt("mp_status_dropdown", 2).commit();
			// A one-slot array, since the room listener lambda can only capture an effectively
			// final local yet must count each room list it gets.
			int[] lists = new int[1];
			server.addRoomListener(rooms -> lists[0]++);
			Lobby lobby = c.open(Lobby.class, new Intent(c.app, Lobby.class));
			LobbyHeaderFragment header = new LobbyHeaderFragment();
			PlayerListRetainFragment players = new PlayerListRetainFragment();
			// The header goes into the content view and the player list fragment is added with no
			// container under "players"; executing at once gives the header its view before
			// reconnect.
			lobby.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header).add(players, "players").commit();
			lobby.getSupportFragmentManager().executePendingTransactions();
			// a reconnect before a room is chosen joins the lobby again and asks for the rooms (the lobby's, the header's, this)
			header.reconnect();
			waitFor(() -> lists[0] == 3 && label(header.getView(), "Room ") != null);
			assertEquals("Room " + server.getRooms()[0].mRoomId, label(header.getView(), "Room "));
			assertTrue(server.isChallengesBlocked());
			waitFor(() -> server.getPlayerCache().getStatus(server.getLocalGuid()) == Enums.PlayerStatus.DND);
			players.setServer(server);
			assertEquals(server.getJoinedRoomId(), players.createPlayerList(server.getJoinedRoomId()).getListId());
		} finally {
			// Closed in finally so the clients are shut down even when a wait or assertion fails.
			c.close();
		}
	}
}
