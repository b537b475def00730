/*
 * Toggles capture. In the "pause" state a click sets "start", shows the start drawable and clears
 * recording, so the capture loop exits at its next check; otherwise it sets "pause", shows the
 * pause drawable and starts capture.
 */
package com.peldevex.komadori.lite;

import android.view.View;

final class PauseToggleListener implements View.OnClickListener {

	final CameraMode_ mode;

	PauseToggleListener(CameraMode_ mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {

		if (this.mode.captureState.equals("pause")) {
			this.mode.captureState = "start";
			this.mode.btnStart.setBackgroundResource(R.drawable.cam_start_button);
			this.mode.recording = false;
		} else {
			this.mode.captureState = "pause";
			this.mode.btnStart.setBackgroundResource(R.drawable.cam_pause_button);
			// startCapture sets recording and starts a new capture thread.
			this.mode.previewSurface.startCapture();
		}
	}
}
