/*
 * Opens FrameEditMode for the current project, passing its id, name, mode, fps string, interval
 * and date as extras. Unlike the camera launch, it sets no NO_HISTORY flag.
 */
package com.peldevex.komadori.lite;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class FrameEditLaunchListener implements OnClickListener {
	final EditModeHandler owner;

	FrameEditLaunchListener(EditModeHandler editModeHandler) {
		owner = editModeHandler;
	}

	@Override
	public final void onClick(View arg0) {
		Intent intent = new Intent(owner.editMode, FrameEditMode.class);
		intent.putExtra("_id", owner.editMode.projectId);
		intent.putExtra("project_name", owner.editMode.projectName);
		intent.putExtra("mode", owner.editMode.mode);
		intent.putExtra("fps", owner.editMode.fps);
		// The interval sent is intervalSec itself, not the value in the add-image field.
		intent.putExtra("interval_time", owner.editMode.intervalSec);
		intent.putExtra("date", owner.editMode.date);
		owner.editMode.startActivity(intent);
	}
}
