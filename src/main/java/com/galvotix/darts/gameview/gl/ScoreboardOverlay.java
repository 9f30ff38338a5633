package com.galvotix.darts.gameview.gl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zallevia.opengl2d.BoundType;
import com.zallevia.opengl2d.GLImage;
import com.zallevia.opengl2d.TextRenderer;
import com.galvotix.darts.game.CricketGame;
import com.galvotix.darts.gameview.GLHud;

import javax.microedition.khronos.opengles.GL10;

/**
 * Cricket board over the HUD: one row per target (20 down to 15, then bull) with the marks of
 * player 1 on the left and player 2 on the right. A row image is rebuilt on the GL thread when
 * its marks change.
 */
public class ScoreboardOverlay {

	/**
	 * Indexed by a player's marks on a target, so getMarks must return 0 to 3.
	 */
	private static final String[] MARKS = { "-", "/", "X", "O" };
	private static final float ROW_HEIGHT = 0.075f;

	private final CricketGame game;
	private final TextRenderer font = new TextRenderer();
	/**
	 * Seven rows, 20 down to 15 and then bull; CricketGame.segmentValue maps row i to its segment.
	 */
	private final GLImage[] rowImages = new GLImage[7];
	private final String[] rowTexts = new String[7];
	private float centerX, topY;
	private boolean highlighted = false;

	public ScoreboardOverlay(Context ctx, CricketGame game, GLHud hud, GL10 gl) {
		this.game = game;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(32);
		paint.setColor(Color.WHITE);
		font.setPaint(paint);
		layout(gl, hud);
	}

	/**
	 * Rows hang below the player boards, centred.
	 */
	public void layout(GL10 gl, GLHud hud) {
		centerX = hud.getWidth() / 2;
		// The first row sits 0.3 below the top of the HUD.
		topY = hud.getHeight() - 0.3f;
	}

	public void update(GL10 gl) {
		// Dimmed unless highlighted, so the board does not cover the aim while playing.
		gl.glColor4f(1, 1, 1, highlighted ? 1f : 0.75f);
		for (int i = 0; i < rowImages.length; i++) {
			int segment = CricketGame.segmentValue(i);
			String text = MARKS[game.getMarks(game.player1, segment)] + "   "
					+ (segment == 25 ? "B" : "" + segment) + "   " + MARKS[game.getMarks(game.player2, segment)];
			// A row image is rebuilt only when its text changes, and the old texture is released
			// first.
			if (!text.equals(rowTexts[i])) {
				if (rowImages[i] != null)
					rowImages[i].release(gl);
				rowImages[i] = font.createImage(gl, text, BoundType.HEIGHT, ROW_HEIGHT * 0.8f);
				rowTexts[i] = text;
			}
			gl.glPushMatrix();
			// Row i is i * 0.075 below the top row, so the bull row (i = 6) is at topY - 0.45.
			gl.glTranslatef(centerX, topY - i * ROW_HEIGHT, 0);
			rowImages[i].draw(gl);
			gl.glPopMatrix();
		}
		gl.glColor4f(1, 1, 1, 1);
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void release(GL10 gl) {
		for (int i = 0; i < rowImages.length; i++) {
			if (rowImages[i] != null)
				rowImages[i].release(gl);
			// Nulled so that the next update rebuilds every row.
			rowImages[i] = null;
			rowTexts[i] = null;
		}
	}
}
