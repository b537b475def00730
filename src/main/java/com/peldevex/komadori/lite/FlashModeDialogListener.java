/*
 * A click pauses auto capture, reads the camera's current flash mode and passes it with
 * mode.flashModes to a scrollable radio group tagged "flashmode", shown in a dialog titled
 * cam_flash whose close button is wired to mode.dialogListener.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

final class FlashModeDialogListener implements View.OnClickListener {

	final CameraMode_ mode;

	FlashModeDialogListener(CameraMode_ mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		CameraMode_.pauseAutoCapture(this.mode);
		// Needs an open mode.camera; the parameters are read fresh on every click.
		String initValue = this.mode.camera.getParameters().getFlashMode();

		final RadioGroup group = this.mode.createRadioGroup(
				this.mode.flashModes, initValue, "flashmode");

		ScrollView scroll = new ScrollView(mode.context);
		scroll.addView(group);

		new AlertDialog.Builder(mode.context).setTitle(R.string.cam_flash)
				.setView(scroll).setNegativeButton("close", mode.dialogListener)
				.create().show();
	}
}
