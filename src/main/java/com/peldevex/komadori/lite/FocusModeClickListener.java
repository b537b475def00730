package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

final class FocusModeClickListener implements android.view.View.OnClickListener {
  final CameraMode cameraMode;

  FocusModeClickListener(CameraMode cameramode) {
    cameraMode = cameramode;
  }

  /**
   * Calls access$1100 first, then builds focus options from focusModes with the current mode under
   * key focusmode. The scroll view keeps a long list reachable, and close shares
   * dialogClickListener.
   */
  public final void onClick(View view) {
    CameraMode.pauseAutomaticShooting(cameraMode);
    String s = cameraMode.preview.camera.getParameters().getFocusMode();
    RadioGroup radiogroup = cameraMode.createOptionGroup(cameraMode.focusModes, s,
        "focusmode");
    ScrollView scrollview = new ScrollView(cameraMode.context);
    scrollview.addView(radiogroup);
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
        cameraMode.context).setTitle(R.string.cam_autofocus).setView(scrollview);
    android.content.DialogInterface.OnClickListener onclicklistener = cameraMode.dialogClickListener;
    (builder.setNegativeButton("close", onclicklistener)).create().show();
  }
}
