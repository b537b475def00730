/*
 * Asks the user to confirm deleting the current project, showing its name above a warning string.
 * The dialog and the later progress dialog are held in fields so DeleteConfirmListener can close
 * the first and DeleteProjectRunnable can close the second.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DeleteProjectClickListener implements OnClickListener {
	final EditModeHandler owner;
	AlertDialog dialog;
	ProgressDialog progress;

	DeleteProjectClickListener(EditModeHandler editModeHandler) {
		owner = editModeHandler;
	}

	@Override
	public final void onClick(View arg0) {
		dialog = new AlertDialog.Builder(owner.editMode.context).setTitle("Detele!!")
						.setMessage(owner.editMode.projectName + "\n----------------\n"
								+ owner.editMode.getResources().getString(R.string.em_delete_alert))
						.setPositiveButton("delete",
								new DeleteConfirmListener(this))
						.setNegativeButton("cancel", null).create();
		dialog.show();
	}
}
