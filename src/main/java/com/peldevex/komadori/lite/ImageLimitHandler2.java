/*
 * Shows the long toast for the higher image cap on the looper it was built on; the capture loop
 * posts to it from its worker thread.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ImageLimitHandler2 extends Handler {
        final CameraPreview preview;

        ImageLimitHandler2(CameraPreview preview) {
                super();
                this.preview = preview;
        }

        @Override
        public final void handleMessage(Message msg) {
                Toast.makeText(preview.context, "limit:\n" + preview.limit + " images", Toast.LENGTH_LONG).show();
        }

}
