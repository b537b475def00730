/*
 * Handler that shows a long toast about the Lite version's 200-image limit in the owner's mode
 * context for each message, ignoring the message contents.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class LiteLimitHandler extends Handler {
	private final CameraPreview2 owner;

	LiteLimitHandler(CameraPreview2 owner) {
		this.owner  = owner;
	}

	@Override
	final public void handleMessage(Message msg) {
		Toast.makeText(this.owner.mode.context,
				"Lite version limit:\n200 images",
				Toast.LENGTH_LONG
		).show();

	}
}
