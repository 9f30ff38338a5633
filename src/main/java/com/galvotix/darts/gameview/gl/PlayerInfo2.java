/*
 * Draws one player's HUD panel in GL: the avatar background, an avatar or an MP countdown number
 * on top of it, the score, the name and a column of recent throw strings. The constructor loads
 * the avatar textures and then calls layout, which sets the fonts and positions. draw is the
 * per-frame entry point: it rebuilds the score image after updateFromPlayer changes the score, and
 * turns strings given to setThrows into cached images. When mirrored, every x position passes
 * through mirrorX, so the panel is reflected across the HUD width.
 */
package com.galvotix.darts.gameview.gl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zallevia.mpclient.GameType;
import com.zallevia.opengl.TextureLoader;
import com.zallevia.opengl2d.BoundType;
import com.zallevia.opengl2d.GLImage;
import com.zallevia.opengl2d.TextRenderer;
import com.galvotix.darts.R;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.gameview.DartboardResources;
import com.galvotix.darts.util.AppLogger;

import java.util.Arrays;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Info field for a player: avatar, name, score and the list of recent throws.
 * Can be drawn mirrored on the right side.
 */
public class PlayerInfo2 {

	private final Player player;
	private final boolean mirrored;
	private final TextRenderer scoreFont;
	private final TextRenderer nameFont;
	private final GameType gameType;

	// GL2D stuff
	private GLImage avatarBgImage;
	private GLImage avatarImage;
	private GLImage nameImage;
	private GLImage scoreImage;
	/**
	 * Images for the throw list currently on screen; this is null until the first draw builds it
	 * from throwStrings.
	 */
	private GLImage[] throwImages;
	private float width, height;

	private final TextRenderer throwFont;
	/**
	 * Keyed by throw text, so a string that reappears in a later list reuses its image; entries
	 * are never removed, only released in freeImages.
	 */
	private HashMap<String, GLImage> throwImageCache = new HashMap<String, GLImage>();

	// Order of these: left, bottom
	private float[] namePos = new float[2];
	private float[] turnPos = new float[2];
	private float[] scorePos = new float[2];
	private GLImage[] countdownImages;
	/**
	 * shownScore starts at -1 so that it differs from score 0, which forces the first draw to
	 * create the score image.
	 */
	private int shownScore = -1, score = 0;

	/**
	 * Pending strings from setThrows, cleared once turned into images; the initial empty array
	 * makes the first draw build an empty throwImages.
	 */
	private String[] throwStrings;

	public PlayerInfo2(GameType gameType, Player player, Context ctx,
			float hudWidth, float hudHeight, int refScale, int viewHeight, boolean mirrored, GL10 gl) {
		scoreFont = new TextRenderer();
		nameFont = new TextRenderer();
		throwFont = new TextRenderer();

		this.gameType = gameType;
		this.player = player;
		this.mirrored = mirrored;

		// One cached image per second of the countdown; drawThrow indexes it directly, so the value
		// must stay within 0..30.
		countdownImages = new GLImage[31];
		throwStrings = new String[0];

		int bgResId;
		// The mirrored, right-hand panel uses the second player's background.
		if (mirrored) {
			bgResId = DartboardResources.getAvatarBgPl2ResId(viewHeight);
		} else {
			bgResId = DartboardResources.getAvatarBgPl1ResId(viewHeight);
		}
		avatarBgImage = new GLImage(gl, TextureLoader.loadBitmap(ctx, bgResId),
				BoundType.WIDTH, 0.2f);

		avatarImage = new GLImage(gl, TextureLoader.loadBitmap(ctx, R.drawable.avatar_head),
				BoundType.WIDTH, 0.1f);

		// layout reads avatarBgImage's right edge, so both images must be loaded before this call.
		layout(gl, hudWidth, hudHeight, refScale);
	}

	/**
	 * Computes the element positions and sets up the fonts for the given size.
	 */
	public void layout(GL10 gl, float hudWidth, float hudHeight,
			int refScale) {
		width = hudWidth;
		height = hudHeight;
		final float namePosX = 0.11f;
		final float namePadY = 0.01f;
		// The name row sits 0.11 below the top edge: 0.01 padding plus 0.1.
		final float namePosY = hudHeight - namePadY - 0.1f;

		namePos[0] = mirrorX(namePosX);
		namePos[1] = namePosY;

		Paint pScore = new Paint();
		pScore.setAntiAlias(true);
		// Text size scales inversely with the HUD height, e.g. 0.24 / 0.5 * 100 gives 48 px.
		pScore.setTextSize(0.24f / hudHeight * refScale);
		pScore.setTypeface(Typeface.DEFAULT_BOLD);
		pScore.setColor(Color.WHITE);
		scoreFont.setPaint(pScore);

		Paint pName = new Paint();
		pName.setAntiAlias(true);
		pName.setTextSize(0.195f / hudHeight * refScale);
		pName.setColor(Color.WHITE);
		nameFont.setPaint(pName);

		Paint pThrow = new Paint();
		pThrow.setAntiAlias(true);
		pThrow.setTypeface(Typeface.DEFAULT_BOLD);
		pThrow.setTextSize(0.195f / hudHeight * refScale);
		pThrow.setColor(Color.WHITE);
		throwFont.setPaint(pThrow);

		// The name image is built only once, so a later layout call keeps the image rendered at
		// the earlier font size.
		if (nameImage == null) {
			nameImage = nameFont.createImage(gl, player.name, BoundType.HEIGHT,
					0.065f);
		}
		// The x position is the avatar background's right edge, plus the 0.11 name offset, a 0.01
		// gap and the image's own right extent, then mirrored.
		turnPos[0] = mirrorX(avatarBgImage.getRight() + namePosX + 0.01f
				+ nameImage.getRight());
		turnPos[1] = namePos[1] - 0.037499998f;
		scorePos[1] = namePos[1] + 0.04f;
		// Before the first draw there is no score image yet; updateScore computes scorePos[0] when
		// it creates one.
		if (scoreImage != null) {
			scorePos[0] = mirrorX(avatarBgImage.getRight() + namePosX + 0.01f
					+ scoreImage.getRight());
		}
	}

	/**
	 * @param countdownSeconds
	 *            only shown in MP
	 */
	public void draw(GL10 gl, Player turnPlayer, int countdownSeconds) {
		// This is a reference comparison, so only the exact Player object whose turn it is draws
		// at full opacity.
		final boolean dimmed = player != turnPlayer;

		if (dimmed) {
			// The 0.35 alpha applies to everything drawn below; the reset at the end keeps later
			// drawing opaque.
			gl.glColor4f(1f, 1f, 1f, 0.35f);
		}
		/* avatar background */
		gl.glPushMatrix();
		gl.glTranslatef(namePos[0], namePos[1], 0f);
		avatarBgImage.draw(gl);
		gl.glPopMatrix();

		/* throw image */
		drawThrow(gl, namePos[0], namePos[1], turnPlayer, countdownSeconds);

		/* score image */
		updateScore(gl);
		gl.glPushMatrix();
		gl.glTranslatef(scorePos[0], scorePos[1], 0f);
		scoreImage.draw(gl);
		gl.glPopMatrix();

		/* name image */
		gl.glPushMatrix();
		gl.glTranslatef(turnPos[0], turnPos[1], 0f);
		nameImage.draw(gl);
		gl.glPopMatrix();

		/* throw list */
		drawThrowStrings(gl);

		if (dimmed) {
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
	}

	public void freeImages(GL10 gl) {
		// scoreImage and nameImage are created in draw and layout, so this relies on at least one
		// draw having happened.
		scoreImage.release(gl);
		nameImage.release(gl);
		avatarBgImage.release(gl);
		avatarImage.release(gl);
		// Slots are filled lazily, so unused seconds are still null.
		for (int i = 0; i < countdownImages.length; i++) {
			if (countdownImages[i] != null)
				countdownImages[i].release(gl);
		}
		for (String key : throwImageCache.keySet()) {
			throwImageCache.get(key).release(gl);
		}
	}

	private float mirrorX(float x) {
		// Example: with width 1.6, x 0.11 maps to 1.49.
		return mirrored ? width - x : x;
	}

	private void drawThrow(GL10 gl, float baseX, float baseY, Player turnPlayer,
			int seconds) {
		gl.glPushMatrix();
		gl.glTranslatef(baseX, baseY, 0f);
		// The background is drawn again here before the MP countdown or avatar is overlaid
		// on it.
		avatarBgImage.draw(gl);
		if (player == turnPlayer && gameType == GameType.MP) {
			GLImage img = countdownImages[seconds];
			if (img == null) {
				// Rendered from the score font so the countdown matches the score style.
				img = new GLImage(scoreFont.renderText("" + seconds),
						BoundType.HEIGHT, 0.1f);
				countdownImages[seconds] = img;
			}
			img.draw(gl);
		} else{
			avatarImage.draw(gl);
		}
		gl.glPopMatrix();
	}

	private void drawThrowStrings(GL10 gl) {
		String[] strings = throwStrings;
		// The images are rebuilt only after setThrows delivers a new array; on other frames the
		// previous throwImages are reused.
		if ((strings) != null) {
			long time = System.currentTimeMillis();
			throwImages = new GLImage[strings.length];
			for (int i = 0; i < strings.length; i++) {
				String s = strings[i];
				GLImage img = throwImageCache.get(s);
				if (img == null) {
					img = throwFont.createImage(gl, s, BoundType.HEIGHT, 0.075f);
					throwImageCache.put(s, img);
				}
				throwImages[i] = img;
			}
			AppLogger.log("PlayerInfo: gen throws took "
					+ (System.currentTimeMillis() - time));
			// Clearing the array limits the rebuild to one per setThrows call.
			throwStrings = null;
		}
		for (int i = 0; i < throwImages.length; i++) {
			GLImage img = throwImages[i];
			// The throw list hugs the left edge, or the right edge when mirrored.
			float x = mirrorX(img.getRight() + 0.03f);
			// Rows stack downward: row i is centred at height - 0.22 - h/2 - h*i, where h is the
			// image height.
			float y = height - 0.02f - 0.2f - img.getHeight() / 2 - img.getHeight() * i;

			gl.glPushMatrix();
			gl.glTranslatef(x, y, 0f);
			img.draw(gl);
			gl.glPopMatrix();
		}
	}

	private void updateScore(GL10 gl) {
		// A new texture is made only when the score has changed since the last render, and the old
		// one is released first.
		if (shownScore != score) {
			if (scoreImage != null) {
				scoreImage.release(gl);
			}
			AppLogger.log("new score " + score + ", " + player);
			shownScore = score;
			scoreImage = scoreFont.createImage(gl, "" + shownScore,
					BoundType.HEIGHT, 0.08f);
			// This uses the same formula as layout, since the new image's width changes the x
			// position.
			scorePos[0] = mirrorX(0.11f + avatarBgImage.getRight() + 0.01f
					+ scoreImage.getRight());
		}
	}

	public void setThrows(String[] strings) {
		// Images are built on the next draw rather than here, because that needs the GL10 that
		// draw receives.
		this.throwStrings = strings;
		AppLogger.log("PlayerInfo: new throw strings " + Arrays.toString(strings));
	}

	public void updateFromPlayer() {
		// This only copies the value; the score image changes on the next draw.
		this.score = player.score;
	}

	public TextRenderer getNameFont() {
		return nameFont;
	}
}
