/*
 * Shows one gameplay hint at a time for a darts game, with a text message beside a hint icon and a
 * blinking glow over the hinted area of the dartboard. The class listens to the game, and each
 * onGameUpdated runs refreshHint, which picks a hint from the game type and the current score.
 * Tapping the hint layer or reaching a throw count of 2 during DOUBLE_IN marks the hint used and
 * hides it. Hints tapped earlier are read from the "prefs_mp" preferences at construction, so they
 * are not offered again.
 */
package com.galvotix.darts.gameview;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zallevia.general.Vect2f;
import com.zallevia.opengl.Textures;
import com.zallevia.opengl2d.BoundType;
import com.zallevia.opengl2d.GLImage;
import com.zallevia.opengl2d.Layer;
import com.zallevia.opengl2d.TouchListener;
import com.galvotix.darts.R;
import com.galvotix.darts.game.Checkout;
import com.galvotix.darts.game.CricketGame;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.game.Game;
import com.galvotix.darts.game.GameListener;
import com.galvotix.darts.game.GameStatus;
import com.galvotix.darts.game.Score;
import com.galvotix.darts.gameview.gl.GameHint;

import javax.microedition.khronos.opengles.GL10;

public final class GLGameHints implements TouchListener, GameListener {

	/**
	 * Length in milliseconds of one blink half, either fading in or fading out; draw flips
	 * direction each time this much time has passed.
	 */
	private static final long BLINK_LENGHT = 1600;

	private final Activity activity;
	private final Scene scene;
	private final Overlay overlay;
	private final Game game;

	private Layer hintLayer;
	private GLImage doubleGlow = null;
	private GLImage cricketGlow = null;
	private GLImage messageImage;
	private long blinkStart;
	private boolean fadingIn = true;

	/**
	 * Hint currently on screen; null means none, which is the only state in which refreshHint
	 * looks for a new hint.
	 */
	private GameHint currentHint = null;

	public GLGameHints(GL10 gl, Scene scene, Activity activity, Game game) {
		this.activity = activity;
		this.game = game;
		this.scene = scene;
		this.overlay = (Overlay) this.scene.getOverlay();
		this.overlay.addListener(this);

		// Create hint layer (initially hidden)
		hintLayer = new Layer(activity, gl, overlay.getWidth() / 2.0f,
				overlay.getHeight(), BoundType.HEIGHT);
		// Adding and then removing the layer leaves it off screen, so it stays hidden until
		// showHint calls overlay.show.
		overlay.add(hintLayer);
		overlay.remove(hintLayer);

		// Load used hints
		SharedPreferences prefs = this.activity.getSharedPreferences(
				"prefs_mp", 0);
		// Per-hint keys are read only while the plain "game_hints" flag is false. A type whose
		// toInt is 3 and a hint whose toInt is 1 give the key "game_hints3_1".
		if (prefs.getBoolean("game_hints", false) == false)
			for (GameHint hint : GameHint.values())
				if (prefs.getBoolean("game_hints" + this.game.type.toInt() + "_" + hint.toInt(), false))
					this.game.useHint(hint);

		// Show active hint
		refreshHint();
		// The listener is registered after the first refreshHint, so game updates only reach
		// refreshHint once the initial state is set up.
		this.game.addListener(this);
	}

	/** Stops listening to the game and releases the glow images */
	public final void release(GL10 gl) {
		// Unregistering stops onGameUpdated from calling refreshHint after release. Glow images
		// are created lazily, so either one may still be null here.
		game.removeListener(this);
		if (doubleGlow != null)
			doubleGlow.release(gl);
		if (cricketGlow != null)
			cricketGlow.release(gl);
	}

	/** Draw current hint image */
	public final void draw(GL10 gl) {
		GameHint hint = game.getActiveHint();
		if (hint != null) {
			// Shift along z while drawing the glow
			gl.glTranslatef(0f, 0f, 0.0205f);

			// Fade progress within the current half of the blink
			float alpha = (float) (System.currentTimeMillis() - blinkStart)
					/ (float) BLINK_LENGHT;
			// Elapsed time over BLINK_LENGHT is capped at 1. While fadingIn is true, alpha runs
			// down from 1, and it never drops below 0.45. At 400 ms the ratio is 0.25, giving 0.75
			// when fadingIn is true, or 0.25 raised to 0.45 otherwise.
			if (alpha > 1.0f)
				alpha = 1.0f;
			if (fadingIn)
				alpha = 1.0f - alpha;
			if (alpha < 0.45f)
				alpha = 0.45f;
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);

			// Draw glow
			switch (hint) {
			case DOUBLE_IN:
			case DOUBLE_OUT:
				if (doubleGlow != null)
					doubleGlow.draw(gl);
				break;
			case SCORE_HIGHER:
				if (cricketGlow != null)
					cricketGlow.draw(gl);
				break;
			}
			// Opaque white is restored so that later draws are not tinted by the blink alpha.
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

			// Start new cycle
			if (System.currentTimeMillis() - blinkStart > BLINK_LENGHT) {
				blinkStart = System.currentTimeMillis();
				fadingIn = !fadingIn;
			}

			// Reset z offset
			gl.glTranslatef(0f, 0f, -0.0205f);
		}
	}

	@Override
	public final void onHintPressed(Layer layer) {
		// Not used
	}

	// When hint is tapped
	@Override
	public final void onHintTapped(Layer layer) {
		// Taps on other layers are ignored, as are taps when no hint is shown. The used hint is
		// written to the same key the constructor reads, so it stays hidden in later games of the
		// same type.
		if ((layer == hintLayer) && (currentHint != null)) {
			// Save to prefs and use
			SharedPreferences prefs = activity.getSharedPreferences("prefs_mp", 0);
			prefs.edit().putBoolean("game_hints" + game.type.toInt() + "_" + currentHint.toInt(), true).commit();
			game.useHint(currentHint);
			clearHint();
		}
	}

	/** Clear current hint */
	private void clearHint() {
		if (messageImage != null)
			messageImage.setAlpha(0.0f);
		game.setActiveHint((GameHint) null);
		overlay.remove(hintLayer);
		currentHint = null;
	}

	/** Show hint if good moment */
	synchronized private void refreshHint() {
		Score score = game.getScore();
		if (game.isApplicable(score) == false) {
			// Not applicable anymore
			if (game.getActiveHint() != null)
				clearHint();
		} else if (currentHint == null) {
			if (game.getActiveHint() != null)
				// Use current active hint
				showHint(game.getActiveHint());
			else {
				// Check if new hint
				if ((game.type == DartType.M301) && (game.isHintUsed(GameHint.DOUBLE_IN) == false)
						&& (score.value == 301))
					// Double in hint
					showHint(GameHint.DOUBLE_IN);
				else if (((game.type == DartType.M301) || (game.type == DartType.M501))
						&& (game.isHintUsed(GameHint.DOUBLE_OUT) == false)
						&& (score.value <= 50) && Checkout.isCheckout(score.value))
					// Double out hint
					showHint(GameHint.DOUBLE_OUT);
				else if ((game.type == DartType.CRICKET) && (game.getStatus() != GameStatus.ENDED)
						&& (game.isHintUsed(GameHint.SCORE_HIGHER) == false)
						&& (((CricketGame) game).isScoreHigher(score)))
					// Score higher hint
					showHint(GameHint.SCORE_HIGHER);
			}
		}
	}

	/**
	 * Sets the message, lazily loads the glow texture for the hint, then records the hint as
	 * active in the game and shows the layer. A null hint does nothing.
	 */
	private void showHint(GameHint hint) {
		if (hint != null) {
			// Set text message
			switch (hint) {
			case DOUBLE_IN:
				setHintText("Hit double to start");
				break;
			case DOUBLE_OUT:
				setHintText("Hit double to win");
				break;
			case SCORE_HIGHER:
				// Load cricket glow image
				if (cricketGlow == null)
					cricketGlow = new GLImage(Textures.load(activity, R.drawable.dartboard_glow_cricket_256), BoundType.WIDTH, 0.4590f);
				setHintText("Score higher to win");
				break;
			}

			// Load image to indicate the hinted area on dartboard
			switch (hint) {
			case DOUBLE_IN:
			case DOUBLE_OUT:
				if (doubleGlow == null)
					doubleGlow = new GLImage(Textures.load(activity, R.drawable.dartboard_glow_double_256), BoundType.WIDTH, 0.4590f);
				break;
			case SCORE_HIGHER:
				// For SCORE_HIGHER the glow was already loaded in the first switch, so this check
				// finds it present.
				if (cricketGlow == null)
					cricketGlow = new GLImage(Textures.load(activity, R.drawable.dartboard_glow_cricket_256), BoundType.WIDTH, 0.4590f);
				break;
			}

			game.setActiveHint(hint);
			overlay.show(hintLayer);
			currentHint = hint;
		}
	}

	private void setHintText(String text) {
		// The previous message image is removed before a new one is rendered, so only one message
		// sits on the overlay. Its height is half the layer height.
		if (messageImage != null)
			overlay.remove(messageImage);
		messageImage = new GLImage(overlay.getTextRenderer().render(text), BoundType.HEIGHT,
				hintLayer.getSize().getHeight() * 0.5f);

		// Position should be just beside hint icon
		float x = (overlay.getWidth() / 2.0f) + hintLayer.getSize().getWidth() + messageImage.getWidth() + 0.05f;
		overlay.setPosition(messageImage, new Vect2f(x, overlay.getHeight()));
	}

	@Override
	public final void onGameReset() {
	}

	@Override
	public final void onScoreChanged(Score score) {
	}

	@Override
	public final void onGameEnded() {
	}

	@Override
	public final void onThrowCountChanged(int throwCount) {
		// Remove double-in hint once the throw count reaches 2
		if ((throwCount == 2) && (currentHint == GameHint.DOUBLE_IN)) {
			game.useHint(currentHint);
			clearHint();
		}
	}

	@Override
	public final void onGameUpdated() {
		refreshHint();
	}

}
