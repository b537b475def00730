/*
 * Opens a scrollable dialog of flash modes for the camera screen. Automatic shooting is paused
 * first, and the camera's current flash mode is passed in as the preselected option. The close
 * button uses the activity's shared dialogClickListener.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioGroup;
import android.widget.ScrollView;

final class FlashModeClickListener implements OnClickListener {
	final CameraMode activity;
	
	FlashModeClickListener(CameraMode cameraMode) {
		activity = cameraMode;
	}

	@Override
	public final void onClick(View v) {
		CameraMode.pauseAutomaticShooting(activity);
		String selection = activity.preview.camera.getParameters()
				.getFlashMode();
		String title = "flashmode";

		RadioGroup group = activity.createOptionGroup(activity.flashModes,
				selection, title);
		ScrollView sv = new ScrollView(activity.context);
		sv.addView(group);
		new AlertDialog.Builder(activity.context)
				.setTitle(R.string.cam_flash).setView(sv)
				.setNegativeButton("close", activity.dialogClickListener)
				.create().show();
	}
}
