package com.peldevex.komadori.lite;

final class AutoFocusRunnable implements Runnable {
	private final CameraPreview2 owner;

	AutoFocusRunnable(CameraPreview2 owner) {
		this.owner = owner;
	}

	@Override
	final public void run() {
		System.gc();
		// Autofocus is requested only while mode.previewing is false. The lock keeps
		// surfaceDestroyed from releasing the camera between the check and the call.
		synchronized (this.owner) {
			if ( !this.owner.mode.previewing && this.owner.mode.camera != null) {
				this.owner.mode.camera
						.autoFocus(this.owner.autoFocusCallback);
			}
		}
	}
}
