/*
 * Draws a filled line chart from ChartData onto an Android Canvas. It paints a translucent
 * background, then a path scaled so the last x meets the right edge and the largest y reaches 95%
 * of the plot height. It adds spaced x labels below the plot, an optional total in the top-right
 * corner, axes, and left-side grid ticks with value labels. draw stores the size and data in
 * fields before drawChart reads them. The colour and alpha setters rebuild every Paint through
 * initPaints, which discards changes made earlier through setAxisColor, setGridColor or
 * setFillAlpha.
 */
package com.zallevia.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.zallevia.general.AppUtils;
import com.zallevia.general.MathUtils;

public class ChartRenderer
{
	private int width;
	private int height;
	private Paint backgroundPaint;
	private Paint textPaint;
	private Paint linePaint;
	private Paint areaPaint;
	private Paint axisPaint;
	private Paint labelPaint;
	private Paint titlePaint;
	
	private Context context;

	private int textColor = Color.parseColor("#DCD0D0");
	private int titleColor = Color.parseColor("#DCD0D0");
	private int lineColor = Color.parseColor("#999093");
	private int areaColor = Color.parseColor("#999093");
	private int backgroundColor = Color.parseColor("#283f46");
	/**
	 * Alpha on the 0 to 255 scale; it is applied after the background colour, so it replaces that
	 * colour's own alpha.
	 */
	private int backgroundAlpha = 180;
	
	private float density;
	private float textSizeDp = 10.0f;
	private float titleSizeDp = 12.0f;
	private float textSize;
	private float titleSize;
	private float tickWidth = 3.0f;
	private float tickLength;
	private float lineWidth = 3.5f;
	private float labelPadding;
		
	private boolean showTitle = true;
	private boolean showAxes = true;
	private boolean showGrid = true;
	private boolean showLabels = true;
	
	
	/**
	 * Number of grid ticks drawn up the left edge, at equal fractions of 95% of the plot height.
	 */
	private int gridCount = 5;
	
	private ChartData data = null;
	
	private String valueSuffix = "";
	private String valuePrefix = "";

	public ChartRenderer(Context context){
		this.context = context;
		initPaints();
	}
	
	private void initPaints(){
		// Converts dp sizes to pixels; with density 2, text becomes 20 px and the title 24 px.
		density = AppUtils.getDensity(context);
		textSize = textSizeDp * density;
		titleSize = titleSizeDp * density;
		// tickLength is twice tickWidth in raw pixels and is not scaled by density, so ticks are 6
		// px long on every screen.
		tickLength = tickWidth * 2;
		labelPadding = 3.0f * density;
		
		// Chart background
		backgroundPaint = new Paint();
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setAlpha(backgroundAlpha);

		// Lines
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		// FILL_AND_STROKE both fills the path and outlines it with the 3.5 px stroke.
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// Area
		areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		areaPaint.setColor(areaColor);
		areaPaint.setStyle(Paint.Style.FILL);

		// Text
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(textColor);
		labelPaint.setTextSize(textSize);
		labelPaint.setTypeface(Typeface.DEFAULT);
		labelPaint.setTextAlign(Paint.Align.LEFT);

		// Text
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.DEFAULT);

		// Ticks, grid and border
		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setColor(textColor);
		axisPaint.setStrokeWidth(tickWidth);

		titlePaint = new Paint();
		titlePaint.setTextAlign(Paint.Align.RIGHT);
		titlePaint.setColor(titleColor);
		titlePaint.setTextSize(titleSize);
		titlePaint.setAntiAlias(true);
	}

	public void draw(Canvas canvas, ChartData data, int width, int height)
	{
		this.width = width;
		this.height = height;
		this.data = data;
		
		drawChart(canvas);
	}

	private void drawChart(Canvas canvas){
		
		if (canvas == null)
			return;
		
		DataPoint[] points = data.getPoints();
		double lastX = data.getLastX();
		double maxY = data.getMaxY();
		
		float leftPadding = 0;
		float topPadding = 0;
		// Height reserved under the plot for x labels; with density 2 it is 20 + 6 = 26 px, or 0
		// when labels are hidden.
		float labelH = showLabels ? textSize + labelPadding : 0;
		// Both paddings are 0, so the plot spans the full width and the full height minus the
		// label strip.
		float chartW = width - leftPadding - topPadding;
		float chartH = height - leftPadding - labelH;
		
		// Draw chart background
		canvas.drawRect(leftPadding, topPadding, leftPadding + chartW, topPadding + chartH, backgroundPaint);

		// Minimum horizontal distance between two x labels, about 42.3 dp, which is 84.6 px at
		// density 2.
		float targetLabelSize = 42.3f * density;
		// Starting one gap to the left lets a point at x = 0 get the first label.
		float lastLabelCoord = -targetLabelSize;
		Path p = new Path();
		// The path starts one pixel below the plot's bottom edge, so the filled area closes below
		// the baseline; the clip later trims that extra pixel.
		p.setLastPoint(leftPadding, topPadding + chartH + 1);
		p.lineTo(leftPadding, topPadding + chartH);
		for (DataPoint dp : points){
			// scale point to our chart session
			float x = leftPadding + (float) (chartW * (lastX > 0 ? dp.x / lastX : 0));
			// Inverts y for screen coordinates and caps the top at 95% of the height; maxY 20,
			// chartH 400 and dp.y 10 give 400 - 0.95 * 400 * 0.5 = 210.
			float y = topPadding + chartH - (float) (0.95f * chartH * (maxY > 0 ? dp.y / maxY : 0));
			p.lineTo(x, y);
			
			// Check minimal spacing
			if (lastLabelCoord + targetLabelSize <= x && x + targetLabelSize <= width){
				// Draw label ticks
				canvas.drawLine(leftPadding + x + tickWidth / 2, topPadding + chartH, leftPadding + x + tickWidth / 2,
						topPadding + chartH + tickLength, axisPaint);
				
				// Draw labels below
				if (showLabels){
					// Ticks and labels are drawn before the clip below, because they lie outside
					// the plot rectangle.
					canvas.drawText(dp.label, x + leftPadding + 5, topPadding + chartH + labelPadding + tickLength + textSize / 3, labelPaint);
				}
				
				// Update last coordinate
				lastLabelCoord = x;
			}
		}
		// Drops the path to the bottom-right corner and one pixel below, so the fill closes along
		// the baseline.
		p.lineTo(leftPadding + chartW, topPadding + chartH);
		p.lineTo(leftPadding + chartW, topPadding + chartH + 1);

		// Clip the chart
		canvas.clipRect(new RectF(leftPadding, topPadding, leftPadding + chartW, topPadding + chartH));
		
		// Draw line and area
		canvas.drawPath(p, linePaint);
		// The area paint fills the same path over the line fill, so with a lower fill alpha the
		// line paint shows through.
		canvas.drawPath(p, areaPaint);

		// Clip to the full view size
		canvas.clipRect(new Rect(0, 0, width, height));

		// Draw title, if requested
		if (showTitle){
			float spacing = titleSize / 5;
			// Right-aligned text, such as prefix "Total: " with a total of 123.6, shows as "Total:
			// 124", placed one fifth of the title size in from the right edge.
			canvas.drawText(valuePrefix + Math.round(data.getTotal()) + valueSuffix, leftPadding + chartW - spacing, topPadding + titleSize,
					titlePaint);
		}

		// Draw bottom and left axis
		if (showAxes){
			canvas.drawLine(leftPadding + tickWidth / 2, topPadding, leftPadding + tickWidth / 2, topPadding + chartH, axisPaint);
			canvas.drawLine(leftPadding, topPadding + chartH - tickWidth / 2, leftPadding + chartW, topPadding + chartH - tickWidth / 2,
					axisPaint);
		}
		
		// Draw grid and labels, if requested
		if (showGrid){
			// With gridCount 5 and maxY 20, the ticks sit at 19%, 38%, 57%, 76% and 95% of the
			// height and read 4.0, 8.0, 12.0, 16.0 and 20.0; the top tick lines up with the
			// highest point.
			for (int i = 1; i <= gridCount; i++) {
				float lineY = topPadding + chartH - 0.95f * chartH * ((float) i / gridCount);
				double label = MathUtils.round(((float) i / gridCount) * maxY, 1);
				
				canvas.drawLine(leftPadding, lineY, leftPadding + tickLength, lineY, axisPaint);
				// Grid labels use only the suffix; the prefix appears only in the title.
				canvas.drawText(label + valueSuffix, leftPadding + tickLength + labelPadding, lineY + textSize / 3, labelPaint);
			}
		}
	}
	
	public void setShowLabels(boolean show){
		this.showLabels = show;
	}

	public void setValuePrefix(String valuePrefix) {
		this.valuePrefix = valuePrefix;
	}
	
	public void setLineColor(int lineColor){
		this.lineColor = lineColor;
		initPaints();
	}
	public void setTextColor(int color){
		this.textColor = color;
		initPaints();
	}
	public void setTitleColor(int color){
		this.titleColor = color;
		initPaints();
	}
	public void setBackgroundColor (int color){
		this.backgroundColor = color;
		initPaints();
	}
	
	/**
	 * Axis lines, x ticks and grid ticks all share axisPaint, so setAxisColor and setGridColor
	 * both change all of them.
	 */
	public void setAxisColor(int color){
		axisPaint.setColor(color);
	}
	public void setGridColor(int color){
		axisPaint.setColor(color);
	}
	public void setFillAlpha(int alpha){
		areaPaint.setAlpha(alpha);
	}
	public void setShowTotal(boolean show){
		this.showTitle = show;
	}
	/**
	 * The total label is shown as the prefix in front of the rounded total in the title.
	 */
	public void setTotalLabel(String label){
		setValuePrefix(label);
	}

	public void setBackgroundAlpha (int alpha){
		this.backgroundAlpha = alpha;
		initPaints();
	}
	
}
