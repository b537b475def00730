/*
 * After each autofocus attempt, takes the picture whether or not focus succeeded, setting only the
 * preview's JPEG callback.
 */
package com.peldevex.komadori.lite;

import android.hardware.Camera;

final class TakePictureAfterFocus implements Camera.AutoFocusCallback {

	final CameraPreview2 preview;

	TakePictureAfterFocus(CameraPreview2 preview) {
		this.preview = preview;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		camera.takePicture(null, null, preview.pictureCallback);
	}
}
