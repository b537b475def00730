/*
 * Takes one Manual-mode shot on its own thread, either with takePicture directly or by
 * autofocusing first; PictureSaver later restarts the preview.
 */
package com.peldevex.komadori.lite;

final class CaptureTask implements Runnable {
        final CameraPreview preview;

        CaptureTask(CameraPreview preview) {
                this.preview = preview;
        }

        @Override
        public final void run() {
                System.gc();
                // Held like the capture loop, so surfaceDestroyed cannot release the camera
                // between the check and the call.
                synchronized (preview) {
                        // Shoots only while ready is still false as the tap left it, so a preview
                        // restarted in between cancels the shot.
                        if (!preview.ready && preview.camera != null) {
                                if (preview.noAutoFocus) {
                                        preview.camera.takePicture(null, null, preview.pictureCallback);
                                } else {
                                        preview.camera.autoFocus(preview.autoFocusCallback);
                                }
                        }
                }

        }

}
