/*
 * Starts the export once the user confirms. It closes the size dialog, locks orientation, shows an
 * indeterminate progress dialog with the output path, and runs ExportRunnable on a new thread.
 */
package com.peldevex.komadori.lite;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ExportConfirmListener implements
		DialogInterface.OnClickListener {
	final ExportClickListener owner;

	ExportConfirmListener(ExportClickListener exportClickListener) {
		owner = exportClickListener;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.dialog.dismiss();
		String tmpMsg = owner.outputFile.getPath() + "\n"
				+ owner.owner.editMode.context.getString(R.string.export_dialog_message);
		// Paired with lockOrientation(false) at the end of ExportRunnable. ProgressHandler later
		// replaces the message.
		EditMode.lockOrientation(owner.owner.editMode, true);
		owner.progress = ProgressDialog.show(owner.owner.editMode.context,
				"", tmpMsg, true);
		// ExportRunnable is built here on the UI thread, so its handlers post back to that thread.
		new Thread(new ExportRunnable(
				this)).start();
	}
    
}
