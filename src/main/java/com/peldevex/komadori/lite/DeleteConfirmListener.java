/*
 * Runs when deletion is confirmed. It closes the confirmation dialog, shows an indeterminate
 * progress dialog stored on DeleteProjectClickListener, and starts a background thread with
 * DeleteProjectRunnable, which later dismisses that progress dialog.
 */
package com.peldevex.komadori.lite;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class DeleteConfirmListener implements
		DialogInterface.OnClickListener {
	final DeleteProjectClickListener owner;
	DeleteConfirmListener(DeleteProjectClickListener deleteProjectClickListener) {
		owner = deleteProjectClickListener;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		owner.dialog.dismiss();
		owner.progress = ProgressDialog.show(
				owner.owner.editMode.context, "", owner.owner.editMode.context.getString(R.string.delete_dialog_message),
				true);
		new Thread(new DeleteProjectRunnable(this)).start();
	}
}
