/*
 * On dialog confirmation, reads the chosen scaling mode from the radio buttons' tags, shows a
 * spinner progress dialog, warns with a toast if the import would pass the frame limit, and then
 * starts a FrameImportTask on a new thread.
 */
package com.peldevex.komadori.lite;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;

final class ImportClickListener implements
		android.content.DialogInterface.OnClickListener {
	final FrameEditMode editMode;
	private final ArrayList frames;
	
	ImportClickListener(FrameEditMode frameEditMode, ArrayList arrayList) {
		editMode = frameEditMode;
		frames = arrayList;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The tags hold the mode strings that FrameImportTask compares against; baseRadio's tag is
		// used when neither of the other buttons is checked.
		String mode = (String) editMode.baseRadio.getTag();
		if(editMode.firstRadio.isChecked()) {
			mode = (String) editMode.firstRadio.getTag();
		} else if(editMode.secondRadio.isChecked()) {
			mode = (String) editMode.secondRadio.getTag();
		}
		ProgressDialog progress = new ProgressDialog(editMode.context);
		progress.setMessage("Importing...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.show();
		// The toast only informs the user; the import still starts, and FrameImportTask stops at
		// 200 frames and lists the files it did not import.
		int predictCount = editMode.framePaths.size() + frames.size();
		if(predictCount >= 201) {
			Toast t = Toast.makeText(editMode.context, "Lite version limit:\n200 frames", Toast.LENGTH_LONG);
			t.show();
		} else if(predictCount >= 10001) {
			Toast t = Toast.makeText(editMode.context, "frame limit:\n10000 frames", Toast.LENGTH_LONG);
			t.show();
		}
		final Runnable task = new FrameImportTask(editMode, frames, mode, progress);
		Thread t = new Thread(task);
		t.start();
	}
}
