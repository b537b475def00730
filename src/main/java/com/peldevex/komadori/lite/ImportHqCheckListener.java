/*
 * Saves the state of the high-quality import checkbox as the import_hq preference; FrameImportTask
 * reads it to choose the bitmap format for imported frames.
 */
package com.peldevex.komadori.lite;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class ImportHqCheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final FrameEditMode editMode;
	
	ImportHqCheckListener(FrameEditMode frameEditMode) {
		editMode = frameEditMode;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editMode.context);
		SharedPreferences.Editor editor = prefs.edit();
		// Either branch writes the key, so the preference follows the checkbox's latest state.
		if(isChecked) {
			editor.putBoolean("import_hq", true);
		} else {
			editor.putBoolean("import_hq", false);
		}
		editor.commit();		
	}

}
