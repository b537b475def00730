package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;

final class PreviewProgressHandler extends Handler {
  final PreviewMode preview;

  PreviewProgressHandler(PreviewMode previewmode) {
    this.preview = previewmode;
  }

  public final void handleMessage(Message message) {
    // frameIndex has already been advanced, so one is subtracted. Index 6 of 12 gives 100*5/12 =
    // 41.67, cut to 41.
    int i = (int) (100D * (double) (-1 + this.preview.renderer.frameIndex) / (double) this.preview.renderer.imagePaths
        .size());
    // Unlike the setup handler's counter, this one is not shifted by one.
    int j = this.preview.renderer.frameIndex;
    String s = (new StringBuilder())
        .append("fps: ")
        .append(this.preview.renderer.measuredFps)
        .append("/")
        .append(this.preview.fpsText)
        .append(
            String.format("   [%02d/%02d]", new Object[] { Integer.valueOf(j),
                Integer.valueOf(this.preview.renderer.imagePaths.size()) }))
        .toString();
    s = (new StringBuilder()).append(this.preview.label).append(s).toString();
    this.preview.infoView.setText(s);
    this.preview.seekBar.setProgress(i);
    // Re-arms itself only while the renderer is playing.
    if (this.preview.renderer.playing)
      this.preview.hideAd();
  }
}
