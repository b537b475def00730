// Stand-in for the ad service's banner size; see AdView. Only the sizes the app names.
package com.google.android.gms.ads;

public class AdSize {
	/** The standard banner size. */
	public static final AdSize BANNER = new AdSize();
	/** The 300x250 dp size. */
	public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
