/*
 * Copies a collection of boxed longs into a new primitive array, in the collection's iteration
 * order.
 */
package com.galvotix.util.array;

import java.util.Collection;

/**
 * Helpers for arrays of primitive longs.
 */
public class LongArrays {

	public static long[] toLongArray(Collection<Long> values) {
		long[] array = new long[values.size()];
		int i = 0;
		for (Long value : values) {
			// A null element fails here with a NullPointerException when it is unboxed.
			array[i++] = value;
		}
		return array;
	}
}
