/*
 * Runs when the delete confirmation is accepted: it closes the action dialog, shows an
 * indeterminate progress dialog and starts DeleteProjectTask on a new thread.
 */
package com.peldevex.komadori.lite;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DeleteProjectConfirmListener implements DialogInterface.OnClickListener {
	final ProjectLongClickListener parent;
	
	DeleteProjectConfirmListener(ProjectLongClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// DB処理
		parent.actionDialog.dismiss();
		// The progress dialog is stored on the long-click listener so that DeleteProjectTask can
		// reach it through parent and dismiss it.
		parent.progressDialog = ProgressDialog.show(parent.parent.activity.context, "", parent.parent.activity.context.getString(R.string.delete_dialog_message), true);
		Thread thread = new Thread(new DeleteProjectTask(this));
		thread.start();
	}
}
