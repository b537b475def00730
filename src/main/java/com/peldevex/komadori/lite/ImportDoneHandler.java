/*
 * Runs on the UI thread after FrameImportTask finishes. It shows any left-over-files message as a
 * toast, closes the progress dialog and reloads the editor's frames.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ImportDoneHandler extends Handler {
	final FrameImportTask task;
	
	ImportDoneHandler(FrameImportTask task){
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		if(task.errorMessage != null) {
			Toast t = Toast.makeText(task.editMode.context, task.errorMessage, Toast.LENGTH_LONG);
			t.show();
		}
		task.progressDialog.dismiss();
		// With the dialog nulled, ImportProgressHandler skips any progress message that is still
		// queued.
		task.progressDialog = null;
		task.editMode.reloadFrames();
	}
}
