/*
 * A click pauses auto capture and shows a cam_whitebalance dialog that lists
 * mode.whiteBalanceModes in a scrollable radio group, given the camera's current white balance and
 * the "whitebalance" name; the close button goes to mode.dialogListener.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;

final class WhiteBalanceDialogListener implements View.OnClickListener {

	final CameraMode_ mode;

	WhiteBalanceDialogListener(CameraMode_ mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		CameraMode_.pauseAutoCapture(this.mode);
		// The current value comes from the live camera on every click, so mode.camera must be
		// open.
		String initValue = this.mode.camera.getParameters().getWhiteBalance();

		final RadioGroup group = this.mode.createRadioGroup(
				this.mode.whiteBalanceModes, initValue, "whitebalance");

		ScrollView scroll = new ScrollView(mode.context);
		scroll.addView(group);

		new AlertDialog.Builder(mode.context).setTitle(R.string.cam_whitebalance)
				.setView(scroll).setNegativeButton("close", mode.dialogListener)
				.create().show();
	}
}
