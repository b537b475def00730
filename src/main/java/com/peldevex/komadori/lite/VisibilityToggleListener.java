package com.peldevex.komadori.lite;

import android.widget.CompoundButton;

final class VisibilityToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
  final CameraMode cameraMode;

  VisibilityToggleListener(CameraMode cameramode) {
    cameraMode = cameramode;
  }

  /**
   * Checked shows the onion view. Unchecked makes it GONE, so it takes no layout space.
   */
  public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
    if (flag)
      cameraMode.onionView.setVisibility(0);
    else
      cameraMode.onionView.setVisibility(8);
  }
}
