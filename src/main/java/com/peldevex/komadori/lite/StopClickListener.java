/*
 * On click, saves the thumbnail and only then finishes the activity.
 */
package com.peldevex.komadori.lite;

import android.view.View;

final class StopClickListener implements View.OnClickListener {

	final CameraMode_ mode;

	StopClickListener(CameraMode_ mode) {
		this.mode = mode;
	}

	@Override
	public final void onClick(View v) {

		this.mode.saveThumbnail();
		this.mode.finish();

	}
}
