/*
 * Handles the start button of the add-image dialog. It records the chosen capture mode on the
 * editing activity, puts the project's identity, video size and frame counts into an intent, and
 * opens CameraMode with them. It reads the radio buttons and interval field that
 * AddImageDialogListener built, so it works only after that dialog's onClick has run.
 */
package com.peldevex.komadori.lite;

import android.content.DialogInterface;
import android.content.Intent;

final class AddImageConfirmListener implements DialogInterface.OnClickListener {
	final AddImageDialogListener owner;

	AddImageConfirmListener(AddImageDialogListener addImageDialogListener) {
		owner = addImageDialogListener;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		// -1 is sent for Manual. Automatic starts from 1 and keeps it if the field does not parse,
		// so "3" gives 3 and "" gives 1.
		int tmp_interval = -1;
		Boolean isDelay = owner.automaticButton.isChecked();
		if (isDelay) {
			owner.owner.editMode.mode = "Automatic";
			tmp_interval = 1;
			try {
				tmp_interval = Integer.parseInt(owner.intervalEdit.getText()
						.toString());
			} catch (Exception e) {
			}
		} else {
			owner.owner.editMode.mode = "Manual";
		}
		Intent intent = new Intent(owner.owner.editMode, CameraMode.class);
		// videoSize is expected as "WxH", and the size extras are added only when it splits into
		// exactly two parts.
		String[] wh_str = owner.owner.editMode.videoSize.split("x");
		if (wh_str.length == 2) {
			intent.putExtra("video_size_w", Integer.parseInt(wh_str[0]));
			intent.putExtra("video_size_h", Integer.parseInt(wh_str[1]));
		}
		intent.putExtra("_id", owner.owner.editMode.projectId);
		intent.putExtra("project_name", owner.owner.editMode.projectName);
		intent.putExtra("mode", owner.owner.editMode.mode);
		intent.putExtra("interval_time", (long) tmp_interval);
		intent.putExtra("date", owner.owner.editMode.date);
		// The next frame's index is one past counter, sent as a long.
		intent.putExtra("frame_index", owner.owner.editMode.counter + 1L);
		intent.putExtra("frame_number",
				new Long(owner.owner.editMode.frameList.size()));
		intent.putExtra("from_activity", "EditMode");
		// With NO_HISTORY the camera screen is not kept in the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		owner.owner.editMode.startActivity(intent);
	}
}
