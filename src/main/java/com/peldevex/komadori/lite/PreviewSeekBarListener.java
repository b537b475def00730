/*
 * Moves a paused preview to the frame under the seek bar and refreshes its info text; touching the
 * bar pauses playback, stops polling and hides the ad.
 */
package com.peldevex.komadori.lite;

import android.widget.SeekBar;

final class PreviewSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final PreviewSetupHandler setupHandler;

  PreviewSeekBarListener(PreviewSetupHandler previewsetuphandler) {
    setupHandler = previewsetuphandler;
  }

  public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
    // Changes that arrive while playing are ignored.
    if (!setupHandler.preview.playing) {
      int count = setupHandler.preview.renderer.imagePaths.size();
      // Progress is read as a percentage of the frame list: 50 with 8 frames gives frame 4; 100
      // gives 8, clamped to 7.
      int frame = (int) (progress / 100.0 * count);
      if (frame >= count)
        frame = count - 1;

      setupHandler.preview.renderer.seekTo(frame);
      setupHandler.preview.stopPolling();
      // The frame number is shown one-based.
      String info = "fps: " + setupHandler.preview.renderer.measuredFps + "/" + setupHandler.preview.fpsText
          + String.format("   [%02d/%02d]", 1 + setupHandler.preview.renderer.frameIndex,
              setupHandler.preview.renderer.imagePaths.size());
      info = setupHandler.preview.label + info;
      setupHandler.preview.infoView.setText(info);
    }
  }

  public final void onStartTrackingTouch(SeekBar seekbar) {
    setupHandler.preview.renderer.pause();
    setupHandler.preview.stopPolling();
    setupHandler.preview.hideAd();
  }

  public final void onStopTrackingTouch(SeekBar seekbar) {
    setupHandler.preview.hideAd();
  }
}
