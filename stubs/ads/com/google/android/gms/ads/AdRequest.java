// Stand-in for the ad service's ad request; see AdView.
package com.google.android.gms.ads;

public class AdRequest extends b_2 {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
