/*
 * On click, pauses automatic shooting, then opens a dialog that lists mode.colorEffectModes in a
 * scrollable radio group, built from the camera's current color effect and the "coloreffect" name;
 * the close button goes to mode.dialogClickListener.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

final class ColorEffectDialogListener implements View.OnClickListener {

	final CameraMode mode;

	ColorEffectDialogListener(CameraMode mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		CameraMode.pauseAutomaticShooting(mode);
		// Reads from the preview's camera, which must be open at this point.
		String initValue = this.mode.preview.camera.getParameters().getColorEffect();

		final RadioGroup group = this.mode.createOptionGroup(
				mode.colorEffectModes, initValue, "coloreffect");

		ScrollView scroll = new ScrollView(mode.context);
		scroll.addView(group);

		new AlertDialog.Builder(mode.context).setTitle(R.string.cam_coloreffect)
				.setView(scroll).setNegativeButton("close", mode.dialogClickListener)
				.create().show();
	}
}
