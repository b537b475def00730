/*
 * Checking the toggle shows the camera's onion view, and unchecking sets it to GONE so it takes no
 * layout space while off.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.CompoundButton;

final class VisibilityToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
  final CameraMode cameraMode;

  VisibilityToggleListener(CameraMode cameramode) {
    cameraMode = cameramode;
  }

  public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
    if (isChecked)
      cameraMode.onionView.setVisibility(View.VISIBLE);
    else
      cameraMode.onionView.setVisibility(View.GONE);
  }
}
