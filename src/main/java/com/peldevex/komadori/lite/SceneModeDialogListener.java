/*
 * A click pauses automatic shooting, then shows a dialog titled cam_scene with mode.sceneModes as
 * a scrollable radio group, built from the preview camera's current scene mode and the "scenemode"
 * name; mode.dialogClickListener handles close.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

final class SceneModeDialogListener implements View.OnClickListener {

	final CameraMode mode;

	SceneModeDialogListener(CameraMode mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		CameraMode.pauseAutomaticShooting(mode);
		// mode.preview.camera must be open, or this call throws before any dialog appears.
		String initValue = this.mode.preview.camera.getParameters().getSceneMode();

		final RadioGroup group = this.mode.createOptionGroup(
				this.mode.sceneModes, initValue, "scenemode");

		ScrollView scroll = new ScrollView(mode.context);
		scroll.addView(group);

		new AlertDialog.Builder(mode.context).setTitle(R.string.cam_scene)
				.setView(scroll).setNegativeButton("close", mode.dialogClickListener)
				.create().show();
	}
}
