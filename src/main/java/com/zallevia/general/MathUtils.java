package com.zallevia.general;

import java.util.Random;

/**
 * 
 * Some math utility functions.
 * 
 *
 */
public class MathUtils {
	
	/**
	 * Rounds half up at the given number of decimals. For example, round(2.345, 1) gives 2.3, and
	 * round(2.35, 1) gives 2.4 or 2.3 depending on the binary value.
	 */
	public static double round(double value, int places) {
	    double scale = Math.pow(10, places);
	    return (double) Math.round(value * scale) / scale;
	}
	
	/**
	 * Generates a random float between minValue and maxValue, using the provided
	 * random object.
	 */
	public static float randomFloat(Random random, float minValue, float maxValue){
		// Result lies in (minValue, maxValue]: maxValue is possible, minValue is not.
		return maxValue - random.nextFloat() * (maxValue - minValue);
	}
	
	public static float randomFloat(float minValue, float maxValue){
		return randomFloat(new Random(), minValue, maxValue);
	}
	
	/**
	 * Generates a random int between minValue and maxValue, using the provided
	 * random object.
	 */
	public static int randomInt(Random random, int minValue, int maxValue){
		// Result lies in [minValue, maxValue). nextInt throws if maxValue is not greater than
		// minValue.
		return minValue + random.nextInt(maxValue-minValue);
	}
	
	/**
	 * Generates a random int between minValue and maxValue.
	 */
	public static int randomInt(int minValue, int maxValue){
		return randomInt(new Random(), minValue, maxValue);
	}
	
	/**
	 * Creates a random -1 or 1, using the provided random object.
	 */
	public static int randomSign(Random r){
		int sign = 1;
		
		if (r.nextBoolean())
			sign = -1;
		
		return sign;
	}
	
	
}
