/*
 * When the user confirms a dialog, sets the frame_edit_mode_beta flag to true in the default
 * shared preferences, recording that the frame editor's beta notice was accepted.
 */
package com.peldevex.komadori.lite;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class BetaConfirmClickListener implements
		android.content.DialogInterface.OnClickListener {
	final FrameEditMode editMode;
	BetaConfirmClickListener(FrameEditMode frameEditMode) {
		editMode = frameEditMode;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editMode.context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("frame_edit_mode_beta", true);
		// commit writes the flag synchronously, before onClick returns.
		editor.commit();
	}
}
