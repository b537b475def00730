/*
 * Posts empty message 0 to the preview's uiHandler, so its handling runs on that handler's thread.
 */
package com.peldevex.komadori.lite;

final class PreviewMessageRunnable implements Runnable {
  final PreviewMode preview;

  PreviewMessageRunnable(PreviewMode previewmode) {
    this.preview = previewmode;
  }

  public final void run() {
    this.preview.uiHandler.sendEmptyMessage(0);
  }
}
