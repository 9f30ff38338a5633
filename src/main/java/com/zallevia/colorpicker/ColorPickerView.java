/*
 * Holds one colour, white at first, and fills the whole view with it on each draw. setColor stores
 * the colour and invalidates the view, and each touch maps its x position across the width to a
 * fully saturated, full-brightness hue.
 */
package com.zallevia.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picked colour; a touch picks the hue at the touched position across the width.
 */
public class ColorPickerView extends View {
	private int color = Color.WHITE;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// x is clamped to 0..width and the divisor is at least 1, so a zero-width view gives hue
		// 0; for example, x=150 on width 300 gives hue 180.
		float hue = 360f * Math.max(0, Math.min(event.getX(), getWidth())) / Math.max(1, getWidth());
		setColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
		// Returning true keeps the later events of the gesture, so a drag keeps picking new hues.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(color);
	}
}
