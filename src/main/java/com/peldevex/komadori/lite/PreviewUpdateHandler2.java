package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;

final class PreviewUpdateHandler2 extends Handler {
  final PreviewMode preview;

  PreviewUpdateHandler2(PreviewMode previewmode) {
    this.preview = previewmode;
  }

  /**
   * Any message is forwarded to access$2100 on this handler's thread.
   */
  public final void handleMessage(Message message) {
    this.preview.hideAd();
  }
}
