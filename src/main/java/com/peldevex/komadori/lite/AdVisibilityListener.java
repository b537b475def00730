/*
 * Hides the frame editor's banner ad and collapses its area when an ad fails to load, so the
 * layout gives that space back.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

final class AdVisibilityListener extends AdListener {
	final FrameEditMode editMode;
	
	AdVisibilityListener(FrameEditMode frameEditMode){
		editMode = frameEditMode;
	}

	@Override
	public final void onAdFailedToLoad(int vis) {
		// INVISIBLE alone keeps the ad's space in the layout; setting the container to GONE is
		// what removes it.
		editMode.adView.setVisibility(View.INVISIBLE);
		FrameLayout container = (FrameLayout) editMode.findViewById(R.id.fem_adarea);
		container.setVisibility(View.GONE);
	}

}
