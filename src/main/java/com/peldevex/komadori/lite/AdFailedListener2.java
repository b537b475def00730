package com.peldevex.komadori.lite;

import com.google.android.gms.ads.AdListener;

final class AdFailedListener2 extends AdListener {
  final PreviewSetupHandler setupHandler;

  AdFailedListener2(PreviewSetupHandler previewsetuphandler) {
    setupHandler = previewsetuphandler;
  }

  /**
   * Hides the banner when an ad fails to load, so it takes no space.
   */
  public final void onAdFailedToLoad(int i) {
    setupHandler.preview.adView.setVisibility(8);
  }
}
