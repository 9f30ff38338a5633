/*
 * Draws the 2D game overlay on top of the dart scene: a shoot button, a chat button in multiplayer
 * or an exit button otherwise, two player scoreboards, a cricket overlay in cricket games, and a
 * chat bubble with the opponent's latest message. It listens to the game, to its own buttons and
 * to the server's chat history. Game callbacks enable or disable the shoot button and refresh the
 * scoreboards. Pressing shoot starts a ThrowTimer whose progress sets the hit power and whose end
 * performs the throw and, in multiplayer, sends it to the server. The constructor registers every
 * listener and release() must unregister them and free the GL textures.
 */
package com.galvotix.darts.gameview;

import android.app.Activity;
import android.view.MotionEvent;

import com.zallevia.general.Vect2f;
import com.zallevia.general.Vector3;
import com.zallevia.mpclient.ChanJoinPkg;
import com.zallevia.mpclient.ChanUpdatePkg;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.activity.chat.ChatAct;
import com.zallevia.mpclient.cache.MultiplayerServer;
import com.zallevia.mpclient.chat.ChatListener;
import com.zallevia.mpclient.chat.ChatMessage;
import com.zallevia.opengl.GLRendererSurfaceView;
import com.zallevia.opengl.TextureLoader;
import com.zallevia.opengl.TiledPlane;
import com.zallevia.opengl2d.BoundType;
import com.zallevia.opengl2d.GLImage;
import com.zallevia.opengl2d.Hud;
import com.zallevia.opengl2d.HudButton;
import com.zallevia.opengl2d.HudListener;
import com.zallevia.opengl2d.TextRenderer;
import com.galvotix.common.util.ThreadUtil;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.R;
import com.galvotix.darts.util.AppLogger;
import com.galvotix.darts.net.DartsServer;
import com.galvotix.darts.game.CricketGame;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.game.GameListener;
import com.galvotix.darts.game.GameStatus;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.game.Throw;
import com.galvotix.darts.game.ThrowTimer;
import com.galvotix.darts.gameview.gl.PlayerInfo2;
import com.galvotix.darts.gameview.gl.ScoreboardOverlay;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GLHud extends Hud implements ChatListener, HudListener, GameListener {
	
	private final Activity activity;
	private final DartGame game;
	private final ScoreboardOverlay cricketOverlay;
	private PlayerInfo2 scoreboardOne;
	private PlayerInfo2 scoreboardTwo;
	private HudButton shootButton;
	private HudButton chatButton;
	private HudButton exitButton;
	private TiledPlane chatBubble;
	
	private GLImage labelImage;
	/**
	 * Time in ms when the current chat label was made; draw drops the label once LABEL_SHOW_FOR
	 * has passed.
	 */
	private long labelShownAt = 0;
	
	/**
	 * Non-null while a throw is charging; onButtonPressed ignores further shoot presses until
	 * onFinished clears it.
	 */
	private ThrowTimer shootAction = null;
	
	/**
	 * Layout coordinates in HUD units, computed by updateLayout and reused when onTurnChanged
	 * moves the buttons.
	 */
	private float buttonX;
	private float buttonY;
	private float adButtonY;
	private float shootX;
	private float bubbleY;
	private float bubbleX;
	private float bubbleBottomY;

	public GLHud(Activity activity, GLRendererSurfaceView surface, DartGame game, GL10 gl, GLRenderer renderer) {
		super(gl, surface, renderer);
		this.activity = activity;
		this.game = game;

		shootButton = new HudButton(activity, gl, new Vect2f(0, 0),
									BoundType.WIDTH, 0.22f, R.drawable.btn_shoot,
									R.drawable.btn_shoot_pressed,
									R.drawable.btn_shoot_disabled);
		addButton(shootButton);
		
		// Exactly one of chatButton and exitButton is created, so the code below null-checks both.
		if (game.type == GameType.MP) {
			chatButton = new HudButton(activity, gl, 0, 0, BoundType.WIDTH, 0.22f,
									   R.drawable.btn_chat, R.drawable.btn_chat_pressed);
			addButton(chatButton);
		} else {
			exitButton = new HudButton(activity, gl, 0, 0, BoundType.WIDTH, 0.22f,
									   R.drawable.btn_exit, R.drawable.btn_exit_pressed);
			addButton(exitButton);
		}
		
		if (game.dartType == DartType.CRICKET)
			cricketOverlay = new ScoreboardOverlay(activity.getApplicationContext(),
												   (CricketGame)game, this, gl);
		else
			cricketOverlay = null;
		
		scoreboardOne = new PlayerInfo2(game.type, game.player1, activity,
									   getWidth(), getHeight(), screen.getViewWidth(), screen.getViewHeight(), false, gl);
		scoreboardTwo = new PlayerInfo2(game.type, game.player2, activity,
									   getWidth(), getHeight(), screen.getViewWidth(), screen.getViewHeight(), true, gl);
		
		// This first call runs before updateLayout, so it is repeated below once the layout
		// coordinates hold computed values instead of the zero defaults.
		onTurnChanged(game.getCurrPlayer());
		
		// Must exist before updateLayout, which reads the bubble's plane width and height; the
		// bubble spans 70% of the HUD width.
		chatBubble = new TiledPlane(activity, gl, TextureLoader.loadBitmap(activity, R.drawable.chat_bubble_right),
									128, BoundType.WIDTH, getWidth() * 0.7f);
		
		updateLayout();
		onTurnChanged(game.getCurrPlayer());
		onRefresh();
		game.addListener(this);
		addListener(this);
		
		MultiplayerServer server = ((DartContext)this.activity.getApplicationContext()).getServer();
		// Registered only when a server exists; release checks the server again before removing
		// the listener.
		if (server != null)
			server.getChatHistory().addListener(this);
	}
	
	@Override
	public void resize(GL10 gl, int width, int height) {
		super.resize(gl, width, height);
		updateLayout();
		scoreboardOne.layout(gl, getWidth(), getHeight(), height);
		scoreboardTwo.layout(gl, getWidth(), getHeight(), height);
		if (cricketOverlay != null)
			cricketOverlay.layout(gl, this);
	}
	
	/**
	 * With SIZE 0.11 and MARGIN 0.01 on a HUD 1.0 wide, shootX = 1.0 - 0.01 - 0.11 = 0.88 and
	 * buttonX = buttonY = 0.12, so shoot sits at the right edge and chat or exit at the left.
	 */
	private void updateLayout() {
		shootX = getWidth() - MARGIN - SIZE;
		buttonX = SIZE + MARGIN;
		buttonY = SIZE + MARGIN;
		// adButtonY equals buttonY, so both branches of onTurnChanged put the buttons at the same
		// height.
		adButtonY = buttonY;
		
		shootButton.setX(shootX);
		shootButton.setY(buttonY);
		if (chatButton != null) {
			chatButton.setX(buttonX);
			chatButton.setY(buttonY);
		}
		if (exitButton != null) {
			exitButton.setX(buttonX);
			exitButton.setY(buttonY);
		}
		
		bubbleY = getHeight() - 0.2f - (chatBubble.getPlaneHeight() / 2) - 0.03f;
		bubbleX = getWidth() - (chatBubble.getPlaneWidth() / 2) - 0.03f;
		// The label line sits 16% of the bubble height below the bubble's own anchor.
		bubbleBottomY = bubbleY - (chatBubble.getPlaneHeight() * 0.16f);
	}
	
	@Override
	public void onTouchMoved(float absDx, float absDy, MotionEvent when) {
		super.onTouchMoved(absDx, absDy, when);
	}
	
	@Override
	public void release(GL10 gl) {
		// Undoes each registration made in the constructor and frees every GL image this HUD owns.
		super.release(gl);
		removeListener(this);
		game.removeListener(this);
		if (cricketOverlay != null)
			cricketOverlay.release(gl);
		chatBubble.deleteTextures(gl);
		if (labelImage != null)
			labelImage.release(gl);
		scoreboardOne.freeImages(gl);
		scoreboardTwo.freeImages(gl);
		MultiplayerServer server = ((DartContext)activity.getApplicationContext()).getServer();
		if (server != null)
			server.getChatHistory().removeListener(this);
	}

	@Override
	public void update(GL10 gl) {
		// Both boards get the current player and countdown on each update so the active-player
		// state and timer stay current.
		scoreboardOne.draw(gl, game.getCurrPlayer(), game.getCountdownSeconds());
		scoreboardTwo.draw(gl, game.getCurrPlayer(), game.getCountdownSeconds());
		if (cricketOverlay != null)
			cricketOverlay.update(gl);
	}

	@Override
	public synchronized void draw(GL10 gl) {
		super.draw(gl);
		
		if (labelImage != null) {
			gl.glPushMatrix();
			gl.glTranslatef(bubbleX, bubbleY, 0);
			chatBubble.draw(gl);
			// Moves down by bubbleBottomY - bubbleY, a negative step, so the text is drawn inside
			// the bubble's lower part.
			gl.glTranslatef(0, bubbleBottomY - bubbleY, 0);
			labelImage.draw(gl);
			gl.glPopMatrix();
			
			// The expiry check runs after drawing, so a label is always shown for at least one
			// frame.
			if (labelShownAt + LABEL_SHOW_FOR < System.currentTimeMillis()) {
				recycleImage(labelImage);
				labelImage = null;
			}
		}
	}

	@Override
	public void onButtonPressed(HudButton button) {
		// The shootAction check blocks a second timer while one is charging; disabled buttons are
		// also ignored.
		if (button == shootButton && shootAction == null && shootButton.isEnabled()) {
			game.stopCountdown();
			
			shootAction = new ThrowTimer() {
				
				@Override
				public void onProgress(float currentLoad) {
					// Charge progress is passed straight to the game as hit power.
					game.setHitPower(currentLoad);
				}
				
				@Override
				public void onFinished() {
					// Pause before the throw is made.
					ThreadUtil.sleep(400);
					
					// The throw's power argument is the aim factor, which setHitPower in onProgress
					// sets from the charge.
					float power = game.getAimFactor();
					Vector3 pos = game.throwWithSpread(power);
					// throwWithSpread returns null when the throw could not be made; the throw is
					// then only logged and nothing is sent.
					if (pos != null) {
						if (game.type == GameType.MP) {
							DartsServer server = (DartsServer)((DartContext)activity.getApplicationContext()).getServer();
							if (server != null) {
								server.sendAim(game.getAimOffset().getX(), game.getAimOffset().getY());
								// Throw message fields: power, then landing x and y, all sent as
								// strings.
								server.sendArray(new String[] {
									"g", "throw", power + "", pos.getX() + "", pos.getY() + ""
								});
							}
						}
					} else {
						AppLogger.warn("GLHud: onButtonPressed() throw failed, skip");
					}
					
					// Cleared on both success and failure so the next shoot press can start a new
					// timer.
					shootAction = null;
				}
			};
		}
		
		if (button == chatButton && activity instanceof GameActMP)
			ChatAct.start(activity);
		
		if (button == exitButton && activity instanceof GameActivity)
			((GameActivity)activity).showQuitDialog();
	}
	
	@Override
	public void onButtonReleased(HudButton button) {
		// stop shoot action by releasing btn
		if (button == shootButton) {
			// Read into a local so onFinished clearing the field between the null check and
			// stopTimer cannot cause a null call.
			ThrowTimer action = shootAction;
			if (action != null)
				action.stopTimer();
		}
	}
	
	@Override
	public synchronized void onTurnChanged(Player currPlayer) {
		updateShootButton();
		
		// Buttons are repositioned only in portrait; in landscape they keep the places set by
		// updateLayout.
		if (!getScreen().isLandscape()) {
			// move buttons
			if (((DartContext)activity.getApplicationContext()).getSettings().mAds &&
				game.isWaitingForRemote()) {
				// space made for ad
				if (cricketOverlay != null)
					cricketOverlay.setHighlighted(true);
				if (exitButton != null)
					exitButton.setPosition(new Vect2f(buttonX, adButtonY));
				if (chatButton != null)
					chatButton.setPosition(new Vect2f(buttonX, adButtonY));
				if (shootButton != null)
					shootButton.setPosition(new Vect2f(shootX, adButtonY));
			} else {
				// game controls full screen
				if (cricketOverlay != null)
					cricketOverlay.setHighlighted(false);
				if (exitButton != null)
					exitButton.setPosition(new Vect2f(buttonX, buttonY));
				if (chatButton != null)
					chatButton.setPosition(new Vect2f(buttonX, buttonY));
				if (shootButton != null)
					shootButton.setPosition(new Vect2f(shootX, buttonY));
			}
		}
	}
	
	private void updateShootButton() {
		// Shoot is enabled only when the current player may act and the game is in the AIM state.
		if (game.canPlay(game.getCurrPlayer()) && game.getStatus() == GameStatus.AIM) {
			AppLogger.debug("GLHud: enable shoot btn");
			shootButton.setEnabled(true);
		} else {
			shootButton.setEnabled(false);
		}
	}
	
	private void updateScoreboard() {
		ArrayList<String> res = new ArrayList<>();
		Player player = null;
		for (Throw t : game.getThrows()) {
			Throw.Hit hit = t.getHit();
			if (hit != null) {
				// Builds codes such as "20" for a single 20, "20D" for a double and "20T" for a
				// triple; any multiplier other than 1 or 2 gives "T", and segment 0 never gets a
				// suffix.
				String code = hit.segment + "";
				if (hit.multiplier != 1 && hit.segment != 0)
					code += (hit.multiplier == 2)? "D" : "T";
				res.add(code);
				// Ends as the player of the last hit, and all codes go to that player's board.
				player = hit.player;
			}
		}
		
		// The board that does not belong to that player gets an empty array, clearing it.
		scoreboardOne.setThrows(game.player1 == player? res.toArray(new String[res.size()]) : new String[0]);
		scoreboardTwo.setThrows(game.player2 == player? res.toArray(new String[res.size()]) : new String[0]);
	}

	// ignore
	public void onCountdown(long millisToEnd) {
	}
	
	@Override
	public void onGameStart() {
	}
	
	@Override
	public void onGameStop() {
		shootButton.setEnabled(false);
	}
	
	@Override
	public void onScoreChanged(int segment, int multiplier) {
	}
	
	@Override
	public void onStatusChanged(GameStatus status) {
	}
	
	public void onTimerTick(long timeMillis) {
	}
	
	@Override
	public void onRefresh() {
		updateShootButton();
		updateScoreboard();
		scoreboardOne.updateFromPlayer();
		scoreboardTwo.updateFromPlayer();
	}
	
	public void onConnected() {
	}
	
	@Override
	public void onChannelUpdated(ChanUpdatePkg pkg) {
	}
	
	@Override
	public void onChannelJoined(ChanJoinPkg pkg) {
	}
	
	private synchronized void showLabel(String text) {
		labelShownAt = System.currentTimeMillis();
		// Texts longer than 18 characters are cut to 16 plus "...", so a 25-character message
		// shows as 19 characters.
		if (text.length() > 18)
			text = text.substring(0, 16) + "...";
		if (labelImage != null)
			recycleImage(labelImage);
		labelImage = scoreboardOne.getNameFont().createImage(text, BoundType.HEIGHT, chatBubble.getPlaneHeight() * 0.3f);
	}

	@Override
	public void onMessage(ChatMessage msg) {
		// Only messages from player2 in the channel of the current multiplayer activity are shown.
		if (msg.playerId == game.player2.playerId && activity instanceof GameActMP
			&& ((GameActMP)activity).channelId == msg.chanId)
			showLabel(msg.message);
	}
	
	public float getButtonY() {
		return buttonY;
	}
	
	public TextRenderer getNameFont() {
		return scoreboardOne.getNameFont();
	}
	
	/**
	 * Half of the 0.22 button width given to each HudButton.
	 */
	private static final float SIZE = 0.22f / 2;
	private static final float MARGIN = 0.01f;
	
	private static final long LABEL_SHOW_FOR = 3000;
	
}
