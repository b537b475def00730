/*
 * Calls CameraMode_.checkAutoMode for its activity whenever the dialog button it is attached to is
 * pressed.
 */
package com.peldevex.komadori.lite;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	final CameraMode_ mode;

	PositiveClickListener(CameraMode_ mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		CameraMode_.checkAutoMode(this.mode);
	}
}
