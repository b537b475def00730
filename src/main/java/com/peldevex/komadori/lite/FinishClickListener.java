/*
 * Dialog button handler that closes the frame editor activity by calling finish, whatever button
 * index it receives.
 */
package com.peldevex.komadori.lite;

import android.content.DialogInterface;

final class FinishClickListener implements
		android.content.DialogInterface.OnClickListener {
	final FrameEditMode editMode;
	FinishClickListener(FrameEditMode frameEditMode) {
		editMode = frameEditMode;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		editMode.finish();
	}

}
