/*
 * Sorts string arrays by natural order, ascending or descending, through one lazily created shared
 * instance.
 */
package com.ut.mini.utils;

import java.util.Arrays;
import java.util.Collections;

public class UTMCKeyArraySorter {
	private static UTMCKeyArraySorter s_instance = null;

	public static synchronized UTMCKeyArraySorter getInstance() {
		if (s_instance == null) {
			s_instance = new UTMCKeyArraySorter();
		}
		return s_instance;
	}

	public String[] sortResourcesList(String[] keys, boolean ascending) {
		if (keys == null) {
			return null;
		}
		// Sorts a clone so the caller's array keeps its order; a null element makes either sort
		// throw NullPointerException.
		String[] sorted = keys.clone();
		if (ascending) {
			Arrays.sort(sorted);
		} else {
			Arrays.sort(sorted, Collections.reverseOrder());
		}
		return sorted;
	}
}
