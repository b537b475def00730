package com.peldevex.komadori.lite;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class SkipFrameDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final FrameEditMode editMode;
	
	SkipFrameDialogListener(FrameEditMode frameEditMode) {
		editMode = frameEditMode;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The user enters frames per step and extraFramesPerItem stores one less, so input 3
		// becomes 2. Non-numeric input becomes 0.
		try {
			editMode.extraFramesPerItem = Integer.parseInt(editMode.skipInput.getText().toString()) - 1;
		} catch (Exception e) {
			editMode.extraFramesPerItem = 0;
		}
		// Negative results, such as from input 0, become 0, and inputs past 50 store 49.
		if(editMode.extraFramesPerItem < 0) {
			editMode.extraFramesPerItem = 0;
		} else if (editMode.extraFramesPerItem > 49) {
			editMode.extraFramesPerItem = 49;
		} 

		// The value is saved and the adapter refreshed so the thumbnails regroup by the new step.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editMode.context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("skip_frame", editMode.extraFramesPerItem);
		editor.commit();
		editMode.frameAdapter.notifyDataSetChanged();
	}

}
