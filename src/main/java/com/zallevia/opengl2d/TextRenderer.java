package com.zallevia.opengl2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

public class TextRenderer {

	private Paint paint = new Paint();

	/**
	 * Uses font metrics by default, so descenders fit in the bitmap.
	 */
	public Bitmap renderText(String text) {
		return renderText(text, true);
	}

	/**
	 * Renders the passed text to a bitmap texture and returns the bitmap. The
	 * bitmap returned when using a fontMetrics value of false may be slightly
	 * smaller than the actual space the text takes up because fonts/letters
	 * could dip below the base line, and they won't be included with the
	 * bounds. In cases where this dip below the baseline is not a problem, false
	 * should be passed.
	 */
	public Bitmap renderText(String text, boolean fontMetrics) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

		// Width spans from the left bound to the right bound around the drawing origin.
		int width = Math.abs(bounds.right) + Math.abs(bounds.left);
		int height = Math.abs(fontMetrics ? metrics.ascent : bounds.top)
				+ Math.abs(fontMetrics ? metrics.descent : bounds.bottom);

		// A bitmap needs at least 1x1 pixels, so empty text still yields a valid bitmap.
		if (width < 1) {
			width = 1;
		}
		if (height < 1) {
			height = 1;
		}

		final Bitmap texture = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		final Canvas graphics = new Canvas(texture);
		// The baseline sits at the ascent (or the text's top bound) so glyphs start at the top edge.
		graphics.drawText(text, 0, Math.abs(fontMetrics ? metrics.ascent : bounds.top), paint);
		return texture;
	}

	public GLImage createImage(String text, BoundType bound, float boundAmt) {
		return createImage(null, text, bound, boundAmt);
	}

	public GLImage createImage(GL10 gl, String text, BoundType bound, float boundAmt) {
		return new GLImage(gl, renderText(text), bound, boundAmt);
	}

	/**
	 * Changes paint used to render
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}
}
