/*
 * A click pauses auto capture and opens a cam_scene dialog with mode.sceneModes in a scrollable
 * radio group, built from the camera's current scene mode and the "scenemode" name that
 * ParameterChangeListener also recognises, plus a close button that uses mode.dialogListener.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

final class SceneModePickerListener implements View.OnClickListener {

	final CameraMode_ mode;

	SceneModePickerListener(CameraMode_ mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		CameraMode_.pauseAutoCapture(this.mode);
		// Read from the live camera on each click; mode.camera must be open.
		String initValue = this.mode.camera.getParameters().getSceneMode();

		final RadioGroup group = this.mode.createRadioGroup(this.mode.sceneModes, initValue, "scenemode");

		ScrollView scroll = new ScrollView(this.mode.context);
		scroll.addView(group);

		new AlertDialog.Builder(this.mode.context)
			.setTitle(R.string.cam_scene)
			.setView(scroll)
			.setNegativeButton("close", this.mode.dialogListener)
			.create().show();
	}
}
