package com.peldevex.komadori.lite;

import android.hardware.Camera;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

/**
 * Applies the checked option of a camera menu dialog to the preview's camera, as
 * ParameterChangeListener does for CameraMode_.
 */
final class CameraParamListener implements
		CompoundButton.OnCheckedChangeListener {

	private final String paramName;
	final CameraMode mode;

	CameraParamListener(CameraMode mode, String paramName) {
		this.mode = mode;
		this.paramName = paramName;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked && this.mode.preview.camera != null) {
			String newValue = (String) ((RadioButton) buttonView).getText();
			try {
				Camera.Parameters params = this.mode.preview.camera.getParameters();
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
				this.mode.preview.camera.setParameters(params);
			} catch (Exception e) {
				Toast.makeText(mode.context, R.string.error_cam_param_change,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
