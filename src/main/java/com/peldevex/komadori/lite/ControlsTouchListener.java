/*
 * Taps on the preview's middle panel flip its paused flag and show or hide the top and bottom
 * panels to match.
 */
package com.peldevex.komadori.lite;

import android.view.MotionEvent;
import android.view.View;

final class ControlsTouchListener implements View.OnTouchListener {
  final PreviewSetupHandler setupHandler;

  ControlsTouchListener(PreviewSetupHandler previewsetuphandler) {
    setupHandler = previewsetuphandler;
  }

  public final boolean onTouch(View view, MotionEvent motionevent) {
    // The flag is used as a panel toggle. Setup leaves it true with the panels shown, so the first
    // tap hides them and clears it.
    if (setupHandler.preview.paused) {
      setupHandler.preview.bottomPanel.setVisibility(View.GONE);
      setupHandler.preview.topPanel.setVisibility(View.GONE);
    } else {
      setupHandler.preview.bottomPanel.setVisibility(View.VISIBLE);
      setupHandler.preview.topPanel.setVisibility(View.VISIBLE);
    }
    setupHandler.preview.paused = !setupHandler.preview.paused;
    // Returning false leaves the touch unconsumed.
    return false;
  }
}
