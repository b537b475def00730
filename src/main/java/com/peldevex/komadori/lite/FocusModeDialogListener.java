/*
 * A click pauses auto capture, then offers mode.focusModes in a scrollable radio group tagged
 * "focusmode" and given the camera's current focus mode, inside a dialog titled cam_autofocus
 * whose close button goes to mode.dialogListener.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

final class FocusModeDialogListener implements View.OnClickListener {

	final CameraMode_ mode;

	FocusModeDialogListener(CameraMode_ mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		CameraMode_.pauseAutoCapture(this.mode);
		// Read from the live camera on each click, so it reflects any change already applied
		// through this dialog.
		String initValue = this.mode.camera.getParameters().getFocusMode();

		final RadioGroup group = this.mode.createRadioGroup(
				this.mode.focusModes, initValue, "focusmode");

		ScrollView scroll = new ScrollView(mode.context);
		scroll.addView(group);

		new AlertDialog.Builder(mode.context).setTitle(R.string.cam_autofocus)
				.setView(scroll).setNegativeButton("close", mode.dialogListener)
				.create().show();
	}
}
