/*
 * Shows the long toast for the lite image cap on the looper it was built on; the capture loop
 * posts to it from its worker thread.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class LiteLimitHandler2 extends Handler {
        final CameraPreview preview;
        LiteLimitHandler2(CameraPreview preview) {
                this.preview = preview;
        }

        @Override
        public final void handleMessage(Message msg) {
                Toast.makeText(preview.context, "Lite version limit:\n" + preview.liteLimit + " images", Toast.LENGTH_LONG).show();
        }

}
