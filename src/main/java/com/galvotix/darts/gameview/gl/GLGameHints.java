package com.galvotix.darts.gameview.gl;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zallevia.general.Logger;
import com.zallevia.general.Vect2f;
import com.zallevia.opengl.TextureLoader;
import com.zallevia.opengl2d.BoundType;
import com.zallevia.opengl2d.GLImage;
import com.zallevia.opengl2d.Sprite;
import com.zallevia.opengl2d.SpriteListener;
import com.galvotix.darts.R;
import com.galvotix.darts.game.Checkouts;
import com.galvotix.darts.game.CricketGame;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.game.DartsGame;
import com.galvotix.darts.game.DartsPlayer;
import com.galvotix.darts.game.GameListener;
import com.galvotix.darts.game.GameStatus;
import com.galvotix.darts.gameview.GameScene;
import com.galvotix.darts.gameview.GameView;

import javax.microedition.khronos.opengles.GL10;

public final class GLGameHints implements SpriteListener, GameListener {

	private final Activity activity;
	private final DartsGame game;
	private final GameView gameView;
	private final GameScene gameScene;

	private Sprite hintSprite;
	private GLImage messageImage;
	private GLImage doubleGlowImage = null;
	private GLImage cricketGlowImage = null;
	private long lastToggleTime;
	private boolean fadingOut = true; // else fading in
	private GameHint currentHint = null;

	public GLGameHints(final GL10 gl, final GameView gameView, final Activity activity, final DartsGame game) {
		this.activity = activity;
		this.game = game;
		this.gameView = gameView;

		this.gameScene = (GameScene) this.gameView.getScene();
		this.gameScene.addSpriteListener(this);

		this.hintSprite = new Sprite(activity, gl, BoundType.HEIGHT);
		this.gameScene.addSprite(hintSprite);
		this.gameScene.hideSprite(hintSprite);

		final SharedPreferences prefs = this.activity.getSharedPreferences("prefs_mp", 0);
		if (!prefs.getBoolean("game_hints", false)) {
			for (final GameHint hint : GameHint.values()) {
				if (prefs.getBoolean("game_hints" + this.game.dartType.toInt() + "_" + hint.toInt(), false)) {
					this.game.disableHint(hint);
				} else {
					Logger.log("darts", "GameHints: hint enabled " + hint.toInt());
				}
			}
		} else {
			Logger.log("darts", "GameHints: permanently enabled");
		}

		layout();
		updateHint();

		this.game.addListener(this);
	}

	public final void layout() {
		hintSprite.setX(gameScene.getWidth() / 2.0F);
		hintSprite.setY(gameScene.getHintY());
		if (messageImage != null) {
			gameScene.addImage(messageImage, new Vect2f(gameScene.getWidth() / 2.0F, gameScene.getHintY()));
		}
	}

	public final void release(final GL10 gl) {
		game.removeListener(this);
		if (doubleGlowImage != null) {
			doubleGlowImage.release(gl);
		}
		if (cricketGlowImage != null) {
			cricketGlowImage.release(gl);
		}
	}

	public final void draw(final GL10 gl) {
		GameHint hint = game.getActiveHint();
		if (hint != null) {
			gl.glPushMatrix();
			gl.glTranslatef(0, 0, 0.021f);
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

			gl.glColor4f(1, 1, 1, 1);

			if (System.currentTimeMillis() - lastToggleTime > 1600) {
				lastToggleTime = System.currentTimeMillis();
				fadingOut = !fadingOut;
			}

			gl.glPopMatrix();
		}

	}

	@Override
	public final void onSpriteLoaded(final Sprite sprite) {
	}

	@Override
	public final void onSpriteClicked(final Sprite sprite) {
		if (sprite == hintSprite) {
			if (currentHint != null) {
				this.activity
				.getSharedPreferences("prefs_mp", 0)
				.edit()
				.putBoolean("game_hints" + game.dartType.toInt() + "_" + currentHint.toInt(),
						true).commit();
				this.game.disableHint(currentHint);
				clearHint();
			}
		}
	}

	private void clearHint() {
		if (messageImage != null) {
			messageImage.setAlpha(0);
		}
		this.game.setActiveHint((GameHint) null);
		this.gameScene.hideSprite(hintSprite);
		currentHint = null;
	}

	private synchronized void updateHint() {
		DartsPlayer dartState = game.getCurrentPlayer();
		if (!game.isLocalPlayer(dartState)) {
			if (game.getActiveHint() != null) {
				clearHint();
			}
			return;
		}
		// find and show a new hint, if one is required
		if (currentHint == null) {
			if (game.getActiveHint() != null) {
				showHint(game.getActiveHint());
			} else if (game.dartType == DartType.M301 && !game.isHintDisabled(GameHint.DOUBLE_IN)
			    && dartState.score == 301) {
				showHint(GameHint.DOUBLE_IN);
			} else if ((game.dartType == DartType.M301 || game.dartType == DartType.M501)
			    && !game.isHintDisabled(GameHint.DOUBLE_OUT) && dartState.score <= 50
			    && Checkouts.isDoubleCheckout(dartState.score)) {
				showHint(GameHint.DOUBLE_OUT);
			} else if (game.dartType == DartType.CRICKET && game.getStatus() != GameStatus.ENDED
			    && !game.isHintDisabled(GameHint.SCORE_HIGHER) && ((CricketGame) game).mustScoreHigher(dartState)) {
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
				cricketGlowImage = new GLImage(TextureLoader.load(activity, R.drawable.dartboard_glow_cricket_256), BoundType.WIDTH, 0.459f);
			}
			showMessage("Score higher to win");
			break;
		default:
		}
		switch (hint) {
		case DOUBLE_IN:
		case DOUBLE_OUT:
			if (doubleGlowImage == null) {
				doubleGlowImage = new GLImage(TextureLoader.load(activity, R.drawable.dartboard_glow_double_256), BoundType.WIDTH, 0.459f);
			}
			break;
		case SCORE_HIGHER:
			if (cricketGlowImage == null) {
				cricketGlowImage = new GLImage(TextureLoader.load(activity, R.drawable.dartboard_glow_cricket_256), BoundType.WIDTH, 0.459f);
			}
			break;
		default:
		}
		this.game.setActiveHint(hint);
		this.gameScene.showSprite(hintSprite);
		currentHint = hint;
	}

	private void showMessage(final String message) {
		if (messageImage != null) {
			this.gameScene.removeImage(messageImage);
		}
		messageImage = new GLImage(gameScene.getTextFactory().createText(message), BoundType.HEIGHT, hintSprite.getBounds().getHeight() * 0.3f);
		this.gameScene.addImage(messageImage, new Vect2f(
		    this.gameScene.getWidth() / 2.0F,
		    this.gameScene.getHintY()
		    ));
	}

	@Override
	public final void onGameReset() {
	}

	@Override
	public final void onTurnChanged(final DartsPlayer dartsPlayer) {
	}

	@Override
	public final void onGameEnd() {
	}

	@Override
	public final void onDartThrown(final int totalDarts) {
		if (totalDarts == 2 && currentHint == GameHint.DOUBLE_IN) {
			game.disableHint(currentHint);
			clearHint();
		}
	}

	@Override
	public final void onStateUpdated() {
		updateHint();
	}

	public enum GameHint {
		DOUBLE_IN, DOUBLE_OUT, SCORE_HIGHER;

		public final int toInt() {
			final GameHint hintValues[] = GameHint.values();
			for (int i = 0; i < hintValues.length; i++) {
				if (hintValues[i] == this) {
					return i;
				}
			}
			return -1;
		}
	}
}
