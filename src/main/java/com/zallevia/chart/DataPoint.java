package com.zallevia.chart;

/**
 * One point of a chart, with the label shown under it; ordered by x.
 */
public class DataPoint implements Comparable<DataPoint> {
	public final double x;
	public final double y;
	public final String label;

	public DataPoint(double x, double y, String label) {
		this.x = x;
		this.y = y;
		this.label = label;
	}

	@Override
	public int compareTo(DataPoint o) {
		// Only x orders points, so equal x compare as 0 whatever y and label are.
		return Double.compare(x, o.x);
	}
}
