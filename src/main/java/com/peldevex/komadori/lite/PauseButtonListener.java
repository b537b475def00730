/*
 * Toggles capture on the camera preview. State "pause" means capture is running, so a press stops
 * it and shows the start button, while any other state starts capture and shows the pause button.
 * The toast names the action just taken.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.Toast;

final class PauseButtonListener implements View.OnClickListener {
    final CameraMode cameraMode;

    PauseButtonListener(final CameraMode cameraMode) {
        this.cameraMode = cameraMode;
    }

    @Override
    public void onClick(final View view) {
        if (this.cameraMode.preview.state.equals("pause")) {
            Toast.makeText(this.cameraMode.context, "pause", Toast.LENGTH_SHORT).show();
            this.cameraMode.preview.state = "start";
            this.cameraMode.setStartButtonBackground(R.drawable.cam_start_button);
            this.cameraMode.preview.running = false;
        } else {
            Toast.makeText(this.cameraMode.context, "start", Toast.LENGTH_SHORT).show();
            this.cameraMode.preview.state = "pause";
            this.cameraMode.setStartButtonBackground(R.drawable.cam_pause_button);
            this.cameraMode.preview.startCapture();
        }
    }
}
