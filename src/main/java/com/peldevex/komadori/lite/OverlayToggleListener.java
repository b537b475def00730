/*
 * Shows onionView while the toggle is checked and hides it when the toggle is unchecked.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.CompoundButton;

final class OverlayToggleListener implements CompoundButton.OnCheckedChangeListener {

	final CameraMode_ mode;

	OverlayToggleListener(CameraMode_ mode) {
		this.mode = mode;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			this.mode.onionView.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the view also gives up its space in the layout.
			this.mode.onionView.setVisibility(View.GONE);
		}
	}
}
