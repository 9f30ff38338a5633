/*
 * Holds chart points and keeps them sorted after every insert. It supplies the values a renderer
 * needs: the last x, the largest y, the sum of all y, and an array snapshot taken under the
 * instance lock.
 */
package com.zallevia.chart;

import java.util.ArrayList;
import java.util.Collections;

public class ChartData {
	public ArrayList<DataPoint> points;
	
	public ChartData(){
		this.points = new ArrayList<DataPoint>();
	}
	
	public synchronized void addPoint(double x, double y, String label){
		points.add(new DataPoint(x, y, label));
		// Re-sorts the whole list on every insert using DataPoint's natural ordering, so getLastX
		// reads whatever element sorts last.
		Collections.sort(points);
	}
	
	public void addValue(double x, double y, String label){
		addPoint(x, y, label);
	}

	public synchronized double getLastX(){			
		// An empty chart reports 0, which the renderer treats as "no scaling" instead of dividing
		// by it.
		return points.size() > 0 ? points.get(points.size() - 1).x : 0;
	}

	public synchronized double getMaxY(){
		
		// Starting at 0 means an empty list, or one with only negative y values, yields 0.
		double max = 0;
		for (DataPoint dp : points){
			max = dp.y > max ? dp.y : max;
		}
		return max;
	}
	
	public synchronized double getTotal(){
		double total = 0;
		for (DataPoint dp : points){
			total +=  dp.y;
		}		
		return total;
	}
	
	public synchronized DataPoint[] getPoints(){
		// Returns a new array, so a caller can iterate it while other threads keep adding points.
		return points.toArray(new DataPoint[points.size()]);
	}
}
