/*
 * When the ad fails to load, the ad view is set to GONE so it no longer takes space in the bottom
 * panel.
 */
package com.peldevex.komadori.lite;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class PreviewAdFailedListener extends AdListener {
  final PreviewSetupHandler setupHandler;

  PreviewAdFailedListener(PreviewSetupHandler previewsetuphandler) {
    setupHandler = previewsetuphandler;
  }

  public final void onAdFailedToLoad(int i) {
    setupHandler.preview.adView.setVisibility(View.GONE);
  }
}
