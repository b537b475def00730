/*
 * Deletes the current project off the UI thread. It removes the project row and every image row
 * with its id in one transaction, then its folder named "[<id>]" under the base directory on each
 * listed storage directory. Afterwards it closes the database, dismisses the progress dialog and
 * finishes the editing activity.
 */
package com.peldevex.komadori.lite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.ArrayList;

class DeleteProjectRunnable implements Runnable {
	final DeleteConfirmListener owner;
	DeleteProjectRunnable(DeleteConfirmListener deleteConfirmListener) {
		owner = deleteConfirmListener;
	}
	@Override
	public void run() {
		// Its own variable and reference: onPause's saveProject on the UI thread gets the same
		// database from dbHelper and closes it, which must not close it under this transaction.
		SQLiteDatabase database = owner.owner.owner.editMode.dbHelper
				.getWritableDatabase();
		database.acquireReference();
		try {
			database.beginTransaction();
			// deleting row
			SQLiteStatement statementDelProject = database
					.compileStatement("delete from " + "project"
							+ " where _id = ?;");
			statementDelProject.bindString(1,
					String.valueOf(owner.owner.owner.editMode.projectId));
			statementDelProject.execute();
			SQLiteStatement statementDelImage = database
					.compileStatement("delete from " + "image"
							+ " where project_id = ?;");
			statementDelImage.bindString(1,
					String.valueOf(owner.owner.owner.editMode.projectId));
			statementDelImage.execute();
			database
					.setTransactionSuccessful();

			// File deletion runs after setTransactionSuccessful, so if it throws, endTransaction
			// in finally still commits the row deletes.
			String basedirStr = owner.owner.owner.editMode.context.getResources().getString(R.string.base_dir);
			ArrayList<String> dirlist = MainActivity.listStorageDirs();
			for (String str : dirlist) {
				// With id 12 the folder is "<storageDir>/<base_dir>/[12]".
				String prjStr = str + "/" + basedirStr + "/[" + owner.owner.owner.editMode.projectId + "]";
				File prjdir = new File(prjStr);
				MainActivity.deleteRecursive(prjdir);
			}

		} finally {
			database.endTransaction();
		}
		database.close();
		owner.owner.progress.dismiss();
		owner.owner.owner.editMode.finish();
	}
}
