/*
 * Takes the picture once autofocus completes, whether focusing succeeded or not, and sends it to
 * the preview's PictureSaver.
 */
package com.peldevex.komadori.lite;

import android.hardware.Camera;

final class FocusCallback implements Camera.AutoFocusCallback {
        final CameraPreview preview;

        FocusCallback(CameraPreview preview) {
                this.preview = preview;
        }

        @Override
        public final void onAutoFocus(boolean success, Camera camera) {
                        camera.takePicture(null, null, preview.pictureCallback);
        }

}
