/*
 * Online chat test with ChatClients: Bea is a plain client in the lobby and Ann runs the app.
 * Ann's chat screen first makes channel 1 current and is closed. Bea then challenges Ann, whose
 * lobby dialog accepts, and the game screen starts with a second channel named Game that both
 * clients must hold. A message sent from the chat that the game HUD opens must reach Bea on that
 * channel.
 */
package com.galvotix.darts.gameview;

import static com.zallevia.mpclient.chat.ChatClients.joinLobby;
import static com.zallevia.mpclient.chat.ChatClients.lines;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.OnlineTestHelper.waitFor;

import android.content.Intent;
import android.widget.EditText;

import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.chat.ChatAct;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.chat.ChatClients;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Chat from the online game screen: its HUD's chat button opens the chat on the game's channel. */
@RunWith(RobolectricTestRunner.class)
public class GameChatTest {
	private ChatClients net;

	@Before
	public void setUp() throws Exception {
		net = new ChatClients();
	}

	@After
	public void tearDown() throws Exception {
		// Closes every client after each test so that no connection carries into the next one.
		net.close();
	}

	@Test
	public void chatFromTheGameGoesToTheGamesChannel() {
		MultiplayerServer b = net.client("Bea");
		joinLobby(b);
		MultiplayerServer a = net.appClient("Ann", true);
		// Ann has chatted in the lobby before the game
		ActivityController<ChatAct> lobbyChat = Robolectric.buildActivity(ChatAct.class).setup();
		// Waits until the chat screen has made channel 1 current; the screen is then closed.
		waitFor(() -> a.getChatHistory().getCurrentChannel() == 1);
		lobbyChat.pause().stop().destroy();

		// Bea challenges Ann, who accepts in the lobby: the game starts with its own chat channel
		Lobby lobby = net.open(Lobby.class, null);
		b.challenge(a.getLocalGuid());
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The dialog's positive button accepts the challenge.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		waitFor(() -> shadowOf(lobby).peekNextStartedActivity() != null);
		Intent gameScreen = shadowOf(lobby).getNextStartedActivity();
		// Index 1 is the channel added after the lobby channel; the next line checks that it is
		// the game's.
		long chan = a.getChatHistory().getChannels().get(1).id;
		assertEquals("Game", a.getChatHistory().findChannel(chan).name);
		waitFor(() -> b.getChatHistory().hasChannel(chan));

		GameViewDriver game = new GameViewDriver(net.open(GameActMP.class, gameScreen));
		// Taps at 12% of the width on the HUD's button row, where the chat button sits.
		game.tapHud(0.12f, game.hud().getButtonY());
		Intent started = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(ChatAct.class.getName(), started.getComponent().getClassName());
		ChatAct act = net.open(ChatAct.class, started);
		((EditText) act.findViewById(R.id.edit_msg)).setText("nice throw");
		act.findViewById(R.id.btn_send).performClick();
		// Waits until Bea has the line; lines formats each as "name: text".
		waitFor(() -> lines(b, chan).size() == 1);
		assertEquals(List.of("Ann: nice throw"), lines(b, chan));
	}
}
