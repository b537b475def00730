/*
 * Dialog click listener that, whichever button was pressed, calls CameraMode.checkAutomaticMode on
 * the CameraMode given at construction.
 */
package com.peldevex.komadori.lite;

import android.content.DialogInterface;

final class CameraModeClickListener implements
		DialogInterface.OnClickListener {
	private final CameraMode mode;

	CameraModeClickListener(CameraMode mode) {
		this.mode = mode;
	}

	@Override
	final public void onClick(DialogInterface dialog, int which) {
		CameraMode.checkAutomaticMode(this.mode);
	}
}
