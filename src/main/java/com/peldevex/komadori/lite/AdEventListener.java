package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

final class AdEventListener extends AdListener {
	final EditMode activity;

	AdEventListener(EditMode activity) {
		this.activity = activity;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// Hides the ad that could not load, and its area so no empty gap is left.
		activity.adView.setVisibility(View.INVISIBLE);
		final FrameLayout adArea = (FrameLayout) activity.findViewById(R.id.em_adarea);
		adArea.setVisibility(View.GONE);
	}
}
