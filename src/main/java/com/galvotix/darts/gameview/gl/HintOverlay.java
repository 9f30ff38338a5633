/*
 * Shows at most one gameplay hint at a time over the game HUD: a text message, a tappable hint box
 * and a pulsing glow image over the dartboard. The constructor reads which hints were already
 * dismissed for this dart type from preferences and tells the game, unless the "game_hints" flag
 * keeps every hint eligible. Each game refresh runs updateHint, which picks a hint for the current
 * player and stores it both here and in the game via setCurrentHint. drawHint, called every frame,
 * reads the game's current hint to choose which glow to draw. Tapping the box saves the hint as
 * seen and clears it.
 */
package com.galvotix.darts.gameview.gl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zallevia.general.Logger;
import com.zallevia.general.Vect2f;
import com.zallevia.opengl.TextureLoader;
import com.zallevia.opengl2d.BoundType;
import com.zallevia.opengl2d.GLImage;
import com.zallevia.opengl2d.HudButton;
import com.zallevia.opengl2d.HudListener;
import com.galvotix.darts.R;
import com.galvotix.darts.game.CricketGame;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.GameListener;
import com.galvotix.darts.game.GameStatus;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.game.X01Bot;
import com.galvotix.darts.gameview.GLHud;
import com.galvotix.darts.gameview.GLRenderer;

import javax.microedition.khronos.opengles.GL10;

public final class HintOverlay implements HudListener, GameListener {

	private final Activity activity;
	private final DartGame game;
	private final GLRenderer gameView;
	private final GLHud gameScene;

	private HudButton hintSprite;
	private GLImage messageImage;
	private GLImage doubleGlowImage = null;
	private GLImage cricketGlowImage = null;
	/**
	 * Time in milliseconds when the glow last switched fade direction; it starts at 0, so the
	 * first drawn frame sees a huge gap and switches at once.
	 */
	private long lastToggleTime;
	private boolean fadingOut = true; // else fading in
	/**
	 * The hint this overlay is showing; while it is non-null, updateHint picks no new hint.
	 */
	private GameHint currentHint = null;

	public HintOverlay(final GL10 gl, final GLRenderer gameView, final Activity activity, final DartGame game) {
		this.activity = activity;
		this.game = game;
		this.gameView = gameView;

		this.gameScene = (GLHud) this.gameView.getOverlay();
		this.gameScene.addListener(this);

		this.hintSprite = new HudButton(activity, gl, 0, 0, BoundType.HEIGHT, 0.16f, R.drawable.hint_box);
		this.gameScene.addButton(hintSprite);
		this.gameScene.hideButton(hintSprite);

		final SharedPreferences prefs = this.activity.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE);
		if (!prefs.getBoolean("game_hints", false)) {
			for (final GameHint hint : GameHint.values()) {
				// Keys take the form "game_hints" + dart type + "_" + hint, e.g. type 1 and hint 2
				// give "game_hints1_2", so dismissals are kept per game type.
				if (prefs.getBoolean("game_hints" + this.game.dartType.toInt() + "_" + hint.toInt(), false)) {
					this.game.markHintShown(hint);
				} else {
					Logger.info("darts", "GameHints: hint enabled " + hint.toInt());
				}
			}
		} else {
			Logger.info("darts", "GameHints: permanently enabled");
		}

		// messageImage is still null here, so this only places the hint box.
		layoutHint();
		updateHint();

		// Registered last, so refreshes arrive only once the sprite and preferences are set up.
		this.game.addListener(this);
	}

	/**
	 * Also re-adds the current message at the scene centre, so it follows the box when the scene
	 * size or button row changes.
	 */
	public final void layoutHint() {
		hintSprite.setX(gameScene.getWidth() / 2.0F);
		hintSprite.setY(gameScene.getButtonY());
		if (messageImage != null) {
			gameScene.addImage(messageImage, new Vect2f(gameScene.getWidth() / 2.0F, gameScene.getButtonY()));
		}
	}

	public final void release(final GL10 gl) {
		// Stops refreshes first, so updateHint cannot load a glow image after it has been
		// released.
		game.removeListener(this);
		if (doubleGlowImage != null) {
			doubleGlowImage.release(gl);
		}
		if (cricketGlowImage != null) {
			cricketGlowImage.release(gl);
		}
	}

	public final void drawHint(final GL10 gl) {
		GameHint hint = game.getCurrentHint();
		if (hint != null) {
			gl.glPushMatrix();
			gl.glTranslatef(0, 0, 0.021f);
			// Fraction of the 1600 ms fade completed, capped at 1; when fading out it is inverted.
			// For example, 400 ms into a fade-out gives 0.25 and then 0.75, while 1200 ms gives
			// 0.25, which the next line raises to the 0.45 floor.
			float glowAlpha = (System.currentTimeMillis() - lastToggleTime) / 1600f;
			if (glowAlpha > 1) {
				glowAlpha = 1;
			}
			if (fadingOut) {
				glowAlpha = 1 - glowAlpha;
			}
			gl.glColor4f(1, 1, 1, glowAlpha < 0.45f ? 0.45f : glowAlpha);

			switch (hint) {
			case DOUBLE_IN:
			case DOUBLE_OUT:
				if (doubleGlowImage != null) {
					doubleGlowImage.draw(gl);
				}
				break;
			case SCORE_HIGHER:
				if (cricketGlowImage != null) {
					cricketGlowImage.draw(gl);
				}
			default:
			}

			// Resets the colour so the glow's alpha does not tint whatever is drawn next.
			gl.glColor4f(1, 1, 1, 1);

			// Reverses the fade every 1600 ms, so the glow pulses between 0.45 and full opacity.
			if (System.currentTimeMillis() - lastToggleTime > 1600) {
				lastToggleTime = System.currentTimeMillis();
				fadingOut = !fadingOut;
			}

			gl.glPopMatrix();
		}

	}

	@Override
	public final void onButtonReleased(final HudButton sprite) {
	}

	@Override
	public final void onButtonPressed(final HudButton sprite) {
		// Dismissal is saved to preferences, so this hint is not offered again for this dart type.
		if (sprite == hintSprite) {
			if (currentHint != null) {
				this.activity
				.getSharedPreferences("prefs_mp", Context.MODE_PRIVATE)
				.edit()
				.putBoolean("game_hints" + game.dartType.toInt() + "_" + currentHint.toInt(),
						true).commit();
				this.game.markHintShown(currentHint);
				clearHint();
			}
		}
	}

	private void clearHint() {
		if (messageImage != null) {
			// The message is hidden by setting its alpha to 0; showMessage removes it from the
			// scene when it is replaced.
			messageImage.setAlpha(0);
		}
		this.game.setCurrentHint(null);
		this.gameScene.hideButton(hintSprite);
		currentHint = null;
	}

	private synchronized void updateHint() {
		Player player = game.getCurrPlayer();
		// A player who cannot throw gets no hint, and any hint the game still holds is cleared.
		if (!game.canPlay(player)) {
			if (game.getCurrentHint() != null) {
				clearHint();
			}
			return;
		}
		// find and show a new hint, if one is required
		if (currentHint == null) {
			// The order sets priority: a hint the game already holds comes first, then double-in
			// for a 301 player still on 301, then double-out for 301 or 501 when the score is at
			// most 50 and X01Bot.isDouble accepts it, then the cricket score-higher hint while the
			// game has not ended.
			if (game.getCurrentHint() != null) {
				showHint(game.getCurrentHint());
			} else if (game.dartType == DartType.M301 && !game.wasHintShown(GameHint.DOUBLE_IN)
			    && player.score == 301) {
				showHint(GameHint.DOUBLE_IN);
			} else if ((game.dartType == DartType.M301 || game.dartType == DartType.M501)
			    && !game.wasHintShown(GameHint.DOUBLE_OUT) && player.score <= 50
			    && X01Bot.isDouble(player.score)) {
				showHint(GameHint.DOUBLE_OUT);
			} else if (game.dartType == DartType.CRICKET && game.getStatus() != GameStatus.ENDED
			    && !game.wasHintShown(GameHint.SCORE_HIGHER) && ((CricketGame) game).mustScoreHigher(player)) {
				showHint(GameHint.SCORE_HIGHER);
			}
		}
	}

	private void showHint(final GameHint hint) {
		if (hint == null) {
			return;
		}
		switch (hint) {
		case DOUBLE_IN:
			showMessage("Hit double to start");
			break;
		case DOUBLE_OUT:
			showMessage("Hit double to win");
			break;
		case SCORE_HIGHER:
			if (cricketGlowImage == null) {
				cricketGlowImage = new GLImage(TextureLoader.loadBitmap(activity, R.drawable.dartboard_glow_cricket_256), BoundType.WIDTH, 0.459f);
			}
			showMessage("Score higher to win");
			break;
		default:
		}
		// Each glow texture is loaded once, on first use, and kept until release.
		switch (hint) {
		case DOUBLE_IN:
		case DOUBLE_OUT:
			if (doubleGlowImage == null) {
				doubleGlowImage = new GLImage(TextureLoader.loadBitmap(activity, R.drawable.dartboard_glow_double_256), BoundType.WIDTH, 0.459f);
			}
			break;
		case SCORE_HIGHER:
			if (cricketGlowImage == null) {
				cricketGlowImage = new GLImage(TextureLoader.loadBitmap(activity, R.drawable.dartboard_glow_cricket_256), BoundType.WIDTH, 0.459f);
			}
			break;
		default:
		}
		this.game.setCurrentHint(hint);
		this.gameScene.showButton(hintSprite);
		currentHint = hint;
	}

	private void showMessage(final String message) {
		if (messageImage != null) {
			this.gameScene.removeImage(messageImage, true);
		}
		// The text height is 30% of the hint box image height, so the message fits inside the box.
		messageImage = new GLImage(gameScene.getNameFont().renderText(message), BoundType.HEIGHT, hintSprite.getNormalImage().getHeight() * 0.3f);
		this.gameScene.addImage(messageImage, new Vect2f(
		    this.gameScene.getWidth() / 2.0F,
		    this.gameScene.getButtonY()
		    ));
	}

	@Override
	public final void onGameStart() {
	}

	@Override
	public final void onTurnChanged(final Player dartsPlayer) {
	}

	@Override
	public final void onStatusChanged(final GameStatus status) {
	}

	@Override
	public final void onScoreChanged(final int segment, final int multiplier) {
		// Once throwCount reaches 2 the double-in hint clears itself; it is marked shown only in
		// the game and not saved to preferences.
		if (game.throwCount == 2 && currentHint == GameHint.DOUBLE_IN) {
			game.markHintShown(currentHint);
			clearHint();
		}
	}

	@Override
	public final void onGameStop() {
	}

	@Override
	public final void onRefresh() {
		updateHint();
	}
}
