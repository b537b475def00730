/*
 * The HQ toggle sets the renderer's quality flag. When not playing, the current frame is redrawn
 * so the change shows at once; a playing renderer picks it up on its next frame.
 */
package com.peldevex.komadori.lite;

import android.widget.CompoundButton;

final class QualityToggleListener implements
    android.widget.CompoundButton.OnCheckedChangeListener {
  final PreviewSetupHandler setupHandler;

  QualityToggleListener(PreviewSetupHandler previewsetuphandler) {
    setupHandler = previewsetuphandler;
  }

  public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
    setupHandler.preview.renderer.highQuality = isChecked;
    if (!setupHandler.preview.renderer.playing) {
      // seekTo draws only when no play thread is still running.
      setupHandler.preview.renderer.seekTo(setupHandler.preview.renderer.frameIndex);
    }
  }
}
