/*
 * On click, pauses auto capture first and then toggles the activity's menu.
 */
package com.peldevex.komadori.lite;

import android.view.View;

final class StartClickListener implements View.OnClickListener {

	final CameraMode_ mode;

	StartClickListener(CameraMode_ mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {
		CameraMode_.pauseAutoCapture(mode);
		mode.toggleMenu();
	}
}
