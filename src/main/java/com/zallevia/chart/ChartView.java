/*
 * Keeps one ChartRenderer, made from the view's context, and one ChartData for the whole life of
 * the view. Each draw passes both to the renderer, with the view's current width and height.
 */
package com.zallevia.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view drawing its ChartData with a ChartRenderer.
 */
public class ChartView extends View {
	private final ChartRenderer renderer;
	private final ChartData data = new ChartData();

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer = new ChartRenderer(context);
	}

	public ChartRenderer getChartRenderer() {
		return renderer;
	}

	/**
	 * The field is final, so callers change this same instance in place.
	 */
	public ChartData getChartValueHolder() {
		return data;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The size is read at each draw, so a resized view renders at its new bounds.
		renderer.draw(canvas, data, getWidth(), getHeight());
	}
}
