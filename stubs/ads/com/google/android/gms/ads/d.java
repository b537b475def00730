// Stand-in for the ad service's obfuscated banner size class; see AdView.
package com.google.android.gms.ads;

public class d extends AdSize {
	/** The standard banner size. */
	public static final d a = new d();
}
