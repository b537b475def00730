package com.peldevex.komadori.lite;

import android.view.MotionEvent;
import android.view.View;

final class ControlsTouchListener implements View.OnTouchListener {
  final PreviewSetupHandler setupHandler;

  ControlsTouchListener(PreviewSetupHandler previewsetuphandler) {
    setupHandler = previewsetuphandler;
  }

  /**
   * paused here only records whether the panels are shown, and each touch flips it. Returns false
   * so the touch is not consumed.
   */
  public final boolean onTouch(View view, MotionEvent motionevent) {
    if (setupHandler.preview.paused) {
      setupHandler.preview.bottomPanel.setVisibility(8);
      setupHandler.preview.topPanel.setVisibility(8);
    } else {
      setupHandler.preview.bottomPanel.setVisibility(0);
      setupHandler.preview.topPanel.setVisibility(0);
    }
    setupHandler.preview.paused = !setupHandler.preview.paused;
    return false;
  }
}
