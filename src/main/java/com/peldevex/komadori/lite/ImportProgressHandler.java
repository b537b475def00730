/*
 * On the UI thread, shows import progress in the dialog as the 1-based file position from msg.arg1
 * over the number of files chosen, and does nothing once the dialog reference is null.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;

final class ImportProgressHandler extends Handler {
	final FrameImportTask task;
	
	ImportProgressHandler(FrameImportTask task){
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		if(msg != null) {
			if(task.progressDialog != null) {
				int index = msg.arg1;
				task.progressDialog.setMessage("Importing...\n" + index + "/" + task.frames.size());
			}
		}
	}
}
