/*
 * Handler that, on every message and whatever its contents, disables the owner's stop button
 * through CameraMode_.setStopButtonEnabled.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;

final class CameraRestartHandler extends Handler {
	private final CameraPreview2 owner;

	CameraRestartHandler(CameraPreview2 owner) {
		this.owner  = owner;
	}

	@Override
	final public void handleMessage(Message msg) {
		CameraMode_.setStopButtonEnabled(this.owner.mode, false);
	}
}
