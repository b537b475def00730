package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

final class FocusModeClickListener implements android.view.View.OnClickListener {
  final CameraMode cameraMode;

  FocusModeClickListener(CameraMode cameramode) {
    cameraMode = cameramode;
  }

  /**
   * Pauses automatic shooting first, then builds focus options from focusModes with the current
   * mode under key focusmode. The scroll view keeps a long list reachable, and close shares
   * dialogClickListener.
   */
  public final void onClick(View view) {
    CameraMode.pauseAutomaticShooting(cameraMode);
    String focusMode = cameraMode.preview.camera.getParameters().getFocusMode();
    RadioGroup radiogroup = cameraMode.createOptionGroup(cameraMode.focusModes, focusMode,
        "focusmode");
    ScrollView scrollview = new ScrollView(cameraMode.context);
    scrollview.addView(radiogroup);
    new AlertDialog.Builder(cameraMode.context).setTitle(R.string.cam_autofocus).setView(scrollview)
        .setNegativeButton("close", cameraMode.dialogClickListener).create().show();
  }
}
