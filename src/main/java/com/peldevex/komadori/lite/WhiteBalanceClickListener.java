package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

final class WhiteBalanceClickListener implements android.view.View.OnClickListener {
  final CameraMode cameraMode;

  WhiteBalanceClickListener(CameraMode cameramode) {
    cameraMode = cameramode;
  }

  /**
   * Pauses automatic shooting first, then builds white balance options from whiteBalanceModes
   * with the current value under key whitebalance. The scroll view keeps a long list reachable,
   * and close shares dialogClickListener.
   */
  public final void onClick(View view) {
    CameraMode.pauseAutomaticShooting(cameraMode);
    String whiteBalance = cameraMode.preview.camera.getParameters().getWhiteBalance();
    RadioGroup radiogroup = cameraMode.createOptionGroup(cameraMode.whiteBalanceModes, whiteBalance,
        "whitebalance");
    ScrollView scrollview = new ScrollView(cameraMode.context);
    scrollview.addView(radiogroup);
    new AlertDialog.Builder(cameraMode.context).setTitle(R.string.cam_whitebalance).setView(scrollview)
        .setNegativeButton("close", cameraMode.dialogClickListener).create().show();
  }
}
