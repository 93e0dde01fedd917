/*
 * Integer codes for three cache modes: full, recent and none.
 */
package com.renrafen.exercises.ads.configration;

public class CacheMode {
	public static final int FULL_CACHE = 1;
	public static final int RECENT_CACHE = 2;
	public static final int NO_CACHE = 3;
}
