package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;

final class HideAdHandler extends Handler {
  final PreviewMode preview;

  HideAdHandler(PreviewMode previewmode) {
    this.preview = previewmode;
  }

  /**
   * Any message hides the ad, on this handler's thread.
   */
  public final void handleMessage(Message message) {
    this.preview.hideAd();
  }
}
