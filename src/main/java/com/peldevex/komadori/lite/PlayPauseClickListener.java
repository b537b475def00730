/*
 * Toggles the slideshow by the renderer's playing flag. Pausing also stops polling and shows the
 * ad, and playing starts polling and hides it.
 */
package com.peldevex.komadori.lite;

import android.view.View;

final class PlayPauseClickListener implements android.view.View.OnClickListener {
  final PreviewSetupHandler setupHandler;

  PlayPauseClickListener(PreviewSetupHandler previewsetuphandler) {
    setupHandler = previewsetuphandler;
  }

  public final void onClick(View view) {
    if (setupHandler.preview.renderer.playing) {
      setupHandler.preview.renderer.pause();
      setupHandler.preview.stopPolling();
      setupHandler.preview.showAd();
    } else {
      setupHandler.preview.renderer.play();
      setupHandler.preview.startPolling();
      setupHandler.preview.hideAd();
    }
  }
}
