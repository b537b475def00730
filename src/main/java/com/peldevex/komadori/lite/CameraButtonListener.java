/*
 * Each click first pauses automatic shooting on the CameraMode and then toggles its menu.
 */
package com.peldevex.komadori.lite;

import android.view.View;

final class CameraButtonListener implements android.view.View.OnClickListener {
  final CameraMode cameraMode;

  CameraButtonListener(CameraMode cameramode) {
    cameraMode = cameramode;
  }

  public final void onClick(View view) {
    CameraMode.pauseAutomaticShooting(cameraMode);
    CameraMode.toggleMenu(cameraMode);
  }
}
