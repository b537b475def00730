/*
 * Hides the banner and collapses its surrounding frame when an ad fails to load, so a failed
 * request leaves no empty strip on the main screen.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

final class AdFailedListener extends AdListener {
	final MainActivity activity;
	
	AdFailedListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onAdFailedToLoad(int errorCode) {
	    // 読み込めなかったAdViewを隠す
	    activity.adView.setVisibility(View.INVISIBLE);

	    final FrameLayout adArea = (FrameLayout) activity.findViewById(R.id.main_adarea);
	    // GONE, unlike INVISIBLE, also gives the frame's layout space back to the rest of the
	    // screen.
	    adArea.setVisibility(View.GONE);
    }
}
