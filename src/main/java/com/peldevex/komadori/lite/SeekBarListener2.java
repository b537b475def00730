package com.peldevex.komadori.lite;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
  final PreviewSetupHandler setupHandler;

  SeekBarListener2(PreviewSetupHandler previewsetuphandler) {
    setupHandler = previewsetuphandler;
  }

  /**
   * Ignored while preview.playing is true.
   */
  public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
    if (!setupHandler.preview.playing) {
      int j = setupHandler.preview.renderer.imagePaths.size();
      // Maps progress 0–100 to a frame. 50% of 12 frames gives 6, and 100% gives 12, which is
      // clamped to 11. An empty list gives -1.
      int k = (int) ((double) i / 100.0D * (double) j);
      if (k >= j)
        k = j - 1;

      // seekTo draws only when the renderer is stopped and its thread has ended.
      setupHandler.preview.renderer.seekTo(k);
      setupHandler.preview.stopPolling();
      String s = (new StringBuilder())
          .append("fps: ")
          .append(setupHandler.preview.renderer.measuredFps)
          .append("/")
          .append(setupHandler.preview.fpsText)
          .append(
              String
                  .format("   [%02d/%02d]", new Object[] {
                      Integer.valueOf(1 + setupHandler.preview.renderer.frameIndex),
                      Integer
                          .valueOf(setupHandler.preview.renderer.imagePaths.size()) }))
          .toString();
      s = (new StringBuilder()).append(setupHandler.preview.label).append(s)
          .toString();
      setupHandler.preview.infoView.setText(s);
    }
  }

  /**
   * Touching the bar stops playback first, so later progress changes seek.
   */
  public final void onStartTrackingTouch(SeekBar seekbar) {
    setupHandler.preview.renderer.pause();
    setupHandler.preview.stopPolling();
    setupHandler.preview.hideAd();
  }

  public final void onStopTrackingTouch(SeekBar seekbar) {
    setupHandler.preview.hideAd();
  }
}
