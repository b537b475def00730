package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

final class WhiteBalanceClickListener implements android.view.View.OnClickListener {
  final CameraMode cameraMode;

  WhiteBalanceClickListener(CameraMode cameramode) {
    cameraMode = cameramode;
  }

  /**
   * Calls access$1100 first, then builds white balance options from whiteBalanceModes with the
   * current value under key whitebalance. The scroll view keeps a long list reachable, and close
   * shares dialogClickListener.
   */
  public final void onClick(View view) {
    CameraMode.pauseAutomaticShooting(cameraMode);
    String s = cameraMode.preview.camera.getParameters().getWhiteBalance();
    RadioGroup radiogroup = cameraMode.createOptionGroup(cameraMode.whiteBalanceModes, s,
        "whitebalance");
    ScrollView scrollview = new ScrollView(cameraMode.context);
    scrollview.addView(radiogroup);
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
        cameraMode.context).setTitle(R.string.cam_whitebalance).setView(scrollview);
    android.content.DialogInterface.OnClickListener onclicklistener = cameraMode.dialogClickListener;
    (builder.setNegativeButton("close", onclicklistener)).create().show();
  }
}
