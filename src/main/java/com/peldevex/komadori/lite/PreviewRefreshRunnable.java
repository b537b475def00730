/*
 * Posts empty message 0 to the preview's handler, so that handler's work runs on its own thread.
 */
package com.peldevex.komadori.lite;

final class PreviewRefreshRunnable implements Runnable {
  final PreviewMode preview;

  PreviewRefreshRunnable(PreviewMode preview) {
    this.preview = preview;
  }

  public final void run() {
    this.preview.handler.sendEmptyMessage(0);
  }
}
