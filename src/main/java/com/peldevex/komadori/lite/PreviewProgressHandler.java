/*
 * Refreshes the info line and seek bar from the renderer's current frame, and hides the ad again
 * while playback runs.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;

final class PreviewProgressHandler extends Handler {
  final PreviewMode preview;

  PreviewProgressHandler(PreviewMode previewmode) {
    this.preview = previewmode;
  }

  public final void handleMessage(Message message) {
    // The play loop advances frameIndex after drawing, hence the minus one. With frameIndex 5 and
    // 20 images, the bar is at 100 * 4 / 20 = 20 percent.
    int progress = (int) (100.0 * (-1 + this.preview.renderer.frameIndex) / this.preview.renderer.imagePaths
        .size());
    int frame = this.preview.renderer.frameIndex;
    String info = "fps: " + this.preview.renderer.measuredFps + "/" + this.preview.fpsText
        + String.format("   [%02d/%02d]", frame, this.preview.renderer.imagePaths.size());
    info = this.preview.label + info;
    this.preview.infoView.setText(info);
    this.preview.seekBar.setProgress(progress);
    // This keeps the ad hidden during playback even if something showed it meanwhile.
    if (this.preview.renderer.playing)
      this.preview.hideAd();
  }
}
