/*
 * Turns any message into disabling the stop button on the CameraMode screen, so the capture loop
 * can change that button from its worker thread.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;

final class ButtonStateHandler extends Handler {
        final CameraPreview preview;

        ButtonStateHandler(CameraPreview preview) {
                this.preview = preview;
        }

        @Override
        public final void handleMessage(Message msg) {
                ((CameraMode) preview.context).setStopEnabled(false);
        }

}
