/*
 * On click, closes the camera screen after saving its camera settings and making the project
 * thumbnail, in that order, then finishing the activity.
 */
package com.peldevex.komadori.lite;

import android.view.View;

final class CameraCloseClickListener implements
		android.view.View.OnClickListener {
	final CameraMode cameraMode;
	
	CameraCloseClickListener(CameraMode cameraModeParam) {
		cameraMode = cameraModeParam;
	}
	@Override
	public final void onClick(View v) {
		cameraMode.saveCameraSettings();
		cameraMode.makeThumbnail();
		cameraMode.finish();
	}
}
