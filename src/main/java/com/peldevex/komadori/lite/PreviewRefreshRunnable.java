package com.peldevex.komadori.lite;

final class PreviewRefreshRunnable implements Runnable {
  final PreviewMode preview;

  private PreviewRefreshRunnable(PreviewMode previewmode) {
    this.preview = previewmode;
  }

  /**
   * The byte argument is unused, and both constructors only store the preview.
   */
  PreviewRefreshRunnable(PreviewMode previewmode, byte byte0) {
    this(previewmode);
  }

  public final void run() {
    this.preview.handler.sendEmptyMessage(0);
  }
}
