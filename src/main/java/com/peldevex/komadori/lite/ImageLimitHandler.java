/*
 * Handler that shows a long toast about the 10000-image limit in the owner's mode context for each
 * message, ignoring the message contents.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ImageLimitHandler extends Handler {
	private final CameraPreview2 owner;

	ImageLimitHandler(CameraPreview2 owner) {
		this.owner  = owner;
	}

	@Override
	final public void handleMessage(Message msg) {
		Toast.makeText(this.owner.mode.context,
				"limit:\n10000 images",
				Toast.LENGTH_LONG
		).show();

	}
}
