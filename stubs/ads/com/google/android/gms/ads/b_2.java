// Stand-in for the ad service's obfuscated ad request type; see AdView.
package com.google.android.gms.ads;

public class b_2 {
}
