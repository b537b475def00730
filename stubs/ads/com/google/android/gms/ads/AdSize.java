// Stand-in for the ad service's banner size; see AdView. Only the sizes the app names.
package com.google.android.gms.ads;

public class AdSize {
	/** The smart banner size. */
	public static final AdSize e = new AdSize();
}
