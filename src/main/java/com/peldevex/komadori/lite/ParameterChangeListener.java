/*
 * Applies the text of a checked radio button to the camera parameter that paramName names, which
 * is one of five names, and writes all the parameters back in a single setParameters call; any
 * failure in that block shows an error toast.
 */
package com.peldevex.komadori.lite;

import android.hardware.Camera;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

final class ParameterChangeListener implements
		CompoundButton.OnCheckedChangeListener {

	private final String paramName;
	final CameraMode_ mode;

	ParameterChangeListener(CameraMode_ mode, String paramName) {
		this.mode = mode;
		this.paramName = paramName;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		// Only the newly checked button acts. The unchecking of the group's previous button is
		// ignored, and so is any change made while no camera is open.
		if (isChecked && this.mode.camera != null) {
			String newValue = (String) ((RadioButton) buttonView).getText();
			try {

				Camera.Parameters params = this.mode.camera.getParameters();

				// An unrecognised name writes the parameters back unchanged.
				if (paramName.equals("focusmode")) {
					params.setFocusMode(newValue);
				} else if (paramName.equals("whitebalance")) {
					params.setWhiteBalance(newValue);
				} else if (paramName.equals("coloreffect")) {
					params.setColorEffect(newValue);
				} else if (paramName.equals("scenemode")) {
					params.setSceneMode(newValue);
				} else if (paramName.equals("flashmode")) {
					params.setFlashMode(newValue);
				}

				this.mode.camera.setParameters(params);

			} catch (Exception e) {
				Toast.makeText(mode.context, R.string.error_cam_param_change,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
