/*
 * Closes the main activity when OK is pressed on the warning shown because external storage could
 * not be prepared.
 */
package com.peldevex.komadori.lite;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	final ProjectListHandler parent;
	
	ExitDialogListener(ProjectListHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
	    parent.activity.finish();
	}
}
