/*
 * Base game screen. onCreate takes the current DartGame from DartContext, starts the GL view and
 * sound pool, syncs the turn display once and then registers as the game's listener. Game
 * callbacks can arrive off the UI thread, so they post their UI work to handler. A win leads to a
 * one-time dialog and, for some local games, a saved highscore. finishGame stops the game and
 * clears it from the app before subclasses run their onGameFinish.
 */
package com.galvotix.darts.gameview;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager.LayoutParams;

import com.zallevia.general.MathUtils;
import com.zallevia.mpclient.GameType;
import com.zallevia.mpclient.dialog.StyledDialog;
import com.zallevia.opengl.GLRendererSurfaceView;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.R;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.GameListener;
import com.galvotix.darts.game.GameStatus;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.highscore.ScoreStore;
import com.galvotix.darts.util.AppLogger;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Random;

public abstract class GameActivity extends Activity implements GameListener {

	/**
	 * Always this activity; used by helpers that need the activity itself.
	 */
	public GameActivity activity;
	private GLRenderer renderer;
	private GLRendererSurfaceView glSurfaceView;
	public DartContext dartContext;
	public DartGame game;
	/**
	 * Set on the first win dialog; later calls return early.
	 */
	public boolean winDialogShown = false;

	private Random random = new Random();

	public Handler handler;
	public AdView adView;
	private SoundPool soundPool;
	/**
	 * Load ids from soundPool; play picks one at random per event.
	 */
	private int[] hitSoundIds = new int[3];
	private int[] swooshSoundIds = new int[2];
	private boolean soundEnabled = true;

	public abstract void restoreState(Bundle savedInstanceState);
	public abstract void onGameFinish();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Volume keys then control the music stream, which is also the stream the sounds play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.gameact);
		activity = this;
		dartContext = (DartContext) getApplicationContext();
		game = dartContext.getGame();
		handler = new Handler();

		// Read once here, so a changed setting takes effect on the next game screen.
		soundEnabled = dartContext.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE).getBoolean("sound_enabled", true);

		// Allows up to six sounds at once.
		soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		hitSoundIds[0] = soundPool.load(dartContext, R.raw.hit_1, 1);
		hitSoundIds[1] = soundPool.load(dartContext, R.raw.hit_2, 1);
		hitSoundIds[2] = soundPool.load(dartContext, R.raw.hit_3, 1);
		swooshSoundIds[0] = soundPool.load(dartContext, R.raw.swosh_1, 1);
		swooshSoundIds[1] = soundPool.load(dartContext, R.raw.swosh_2, 1);

		// Without a game there is nothing to draw, so the screen closes at once.
		if (game != null) {
			glSurfaceView = (GLRendererSurfaceView) findViewById(R.id.surface);

			glSurfaceView.setEGLConfigChooser(true);

			renderer = new GLRenderer(this, dartContext, glSurfaceView);
			glSurfaceView.setRenderer(renderer);
			dartContext.onGameViewCreated();

			adView = (AdView) findViewById(R.id.adview);
			if (adView != null) {
				AdRequest adRequest = new AdRequest();

				adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");

				adView.loadAd(adRequest);
			}
			// Shows the current turn once before registering, so the first turn is handled even
			// though no turn-change event will arrive for it.
			onTurnChanged(game.getCurrPlayer());
			game.addListener(this);
			// Runs last, so the subclass restores its state with the renderer and listener already
			// in place.
			restoreState(savedInstanceState);
		}
		else {
			AppLogger.log("GameAct: started with mGame == null, finish!");
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		glSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glSurfaceView.onResume();
	}

	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		if (game != null)
			game.removeListener(this);
		soundPool.release();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
		case 1:
			// Makes the current player the winner, because showWinDialog takes the winner from
			// getNextPlayer.
			game.setNextPlayer(game.getCurrPlayer());
			showWinDialog();
			break;
		case 2:
			break;
		case 3:
			break;
			default:
				consumed = false;
		}
		return consumed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		switch (keyCode) {
		// Consuming back here stops the default finish, so leaving always goes through the quit
		// dialog.
		case KeyEvent.KEYCODE_BACK:
			showQuitDialog();
			break;

		default:
			consumed = super.onKeyDown(keyCode, event);
			break;
		}
		return consumed;
	}

	public final void showQuitDialog() {
		// Posted, so the dialog is built on the UI thread even if the caller is not.
		handler.post(new QuitDialogRunnable(this));
	}

	/**
	 * The winDialogShown flag makes sure the win dialog and the highscore write happen only once
	 * for each activity.
	 */
	public synchronized void showWinDialog() {
		final Player plWin = game.getNextPlayer();
		if (plWin == null) {
			AppLogger.log("GameAct: showWinDiag but plWin is null");
			return;
		}
		if (winDialogShown == true)
			return;
		winDialogShown = true;
		final StyledDialog firstDialog = new GameOverDialog(this, activity,
				"Game over", plWin);
		// The stored highscore value is the winner's number of darts thrown.
		final int newScore = plWin.dartsThrown;

		// Scores are saved only for local two-player games, or bot games won by player1, the human
		// side.
		if (game.type == GameType.SP_TWO_PLAYERS|| (game.type == GameType.SP_BOT&& plWin == game.player1)) {

			final boolean highscoreGame;
			// Only these three types keep a table; any other type saves nothing.
			switch (game.dartType) {
			case M501:
			case M301:
			case CRICKET:
				highscoreGame = true;
				break;
			default:
				highscoreGame = false;
				break;
			}

			if (highscoreGame) {
				ScoreStore hcTable = new ScoreStore(this, game.dartType);
				hcTable.saveScore(System.currentTimeMillis(), newScore);
			}
		}

		firstDialog.setPositiveText("Leave");
		// A finishing activity cannot show a dialog, so it is skipped.
		if (isFinishing() == false)
			firstDialog.show();
	}

	public final void finishGame() {
		if (game != null)
			game.stopGame();
		// Clears the app's game so a later game screen cannot pick up this stopped one.
		dartContext.setGame(null);
		onGameFinish();
		finish();
	}

	@Override
	public void onGameStart() {

	}

	/**
	 * This may run off the UI thread, so all UI work is posted to handler.
	 */
	@Override
	public void onRefresh() {

		// Each refresh with status ENDED posts a dialog request; winDialogShown makes every post
		// after the first return early.
		final GameStatus status = game.getStatus();
		if (status == GameStatus.ENDED) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showWinDialog();
				}
			});
		}

		final Player currPl = game.getCurrPlayer();
		if (currPl == null)
			return;

		switch (game.dartType) {
		case M501:
		case M301:

			// 501 and 301 only: a score of 61 does nothing, while 60 or less schedules
			// LowScoreRunnable after 300 ms if the player can still play.
			if (currPl.score > 60)
				break;

			final float delaySec = 0.3f;
			if (game.canPlay(currPl) == false)
				break;
			handler.postDelayed(new LowScoreRunnable(this), (long) (delaySec * 1000));
			break;
		}
	}

	@Override
	public void onTurnChanged(Player currPl) {

		final String message = "GameAct: curr player now " + currPl.name + " (score " + currPl.score + ")";

		final float pauseS;
		// A player who cannot play gets 1.5 s before the turn is logged; otherwise it happens at
		// once.
		if (game.canPlay(currPl) == false)
			pauseS = 1.5f;
		else
			pauseS = 0f;

		handler.postDelayed(new PlayerChangedRunnable(this), (long) (pauseS * 1000));

		// Only 301 adds a swoosh 0.4 s after a turn starts that the player can play.
		switch (game.dartType) {
		case M301:

			if (game.canPlay(currPl) == true) {
				float delaySec = 0.4f;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						playSwooshSound();
					}
				}, (long) (delaySec * 1000));
			}
			break;
		}

	}

	@Override
	public void onScoreChanged(int segment, int multiplier) {
		playHitSound();
	}

	@Override
	public void onStatusChanged(GameStatus status) {
	}

	@Override
	public void onGameStop() {
		playSwooshSound();
	}

	public final void playHitSound() {
		if (soundEnabled == true)
			soundPool.play(hitSoundIds[MathUtils.randomInt(random, 0, hitSoundIds.length)], 1, 1, 0, 0, 1);
	}

	public void playSwooshSound() {
		if (soundEnabled == true)
			soundPool.play(swooshSoundIds[MathUtils.randomInt(random, 0, swooshSoundIds.length)], 1, 1, 0, 0, 1);
	}
}
