// Stand-in for the ad service's obfuscated ad request builder; see AdView.
package com.google.android.gms.ads;

public class c {
	/** build */
	public AdRequest a() {
		return new AdRequest();
	}
}
