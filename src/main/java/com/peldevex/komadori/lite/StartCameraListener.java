/*
 * Handles the add-frames dialog's camera start button. It stores the chosen mode on the edit mode,
 * then starts CameraMode with the project's id, name, date, size, interval and the next frame
 * index. The values come from the edit mode's fields and from the widgets AddFramesButtonListener
 * stored on the shared listener.
 */
package com.peldevex.komadori.lite;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Iterator;

final class StartCameraListener implements DialogInterface.OnClickListener {
    final AddFrameClickListener listener;

    StartCameraListener(final AddFrameClickListener listener) {
        this.listener = listener;
    }

    public void onClick(final DialogInterface dialogInterface, final int which) {
        // The maximum starts at 0, so indices 0, 3 and 7 give 8 as the next frame index, and an
        // empty list gives 1.
        long maxFrameIndex = 0L;
        final Iterator<Long> iterator = this.listener.owner.loader.frameEditMode.frameIndices.iterator();
        while (iterator.hasNext()) {
            final long frameIndex = iterator.next();
            if (frameIndex > maxFrameIndex) {
                maxFrameIndex = frameIndex;
            }
        }
        // -1 marks Manual mode. In Automatic mode, text that fails to parse, such as an empty
        // field, becomes 1.
        int intervalTime = -1;
        if (this.listener.secondRadio.isChecked()) {
            this.listener.owner.loader.frameEditMode.mode = "Automatic";
            try {
                intervalTime = Integer.parseInt(this.listener.editText.getText().toString());
            } catch (Exception ex) {
                intervalTime = 1;
            }
        } else {
            this.listener.owner.loader.frameEditMode.mode = "Manual";
        }
        final Intent intent = new Intent(this.listener.owner.loader.frameEditMode, CameraMode.class);
        // The size extras are sent only when sizes has exactly two entries, the first read as
        // width and the second as height; a non-numeric entry throws here.
        if (this.listener.owner.loader.frameEditMode.sizes.length == 2) {
            intent.putExtra("video_size_w", Integer.parseInt(this.listener.owner.loader.frameEditMode.sizes[0]));
            intent.putExtra("video_size_h", Integer.parseInt(this.listener.owner.loader.frameEditMode.sizes[1]));
        }
        intent.putExtra("_id", this.listener.owner.loader.frameEditMode.projectId);
        intent.putExtra("project_name", this.listener.owner.loader.frameEditMode.projectName);
        intent.putExtra("mode", this.listener.owner.loader.frameEditMode.mode);
        intent.putExtra("interval_time", (long) intervalTime);
        intent.putExtra("date", this.listener.owner.loader.frameEditMode.date);
        intent.putExtra("frame_index", maxFrameIndex + 1L);
        intent.putExtra("frame_number", new Long(this.listener.owner.loader.frameEditMode.framePaths.size()));
        intent.putExtra("from_activity", "EditMode");
        // NO_HISTORY keeps CameraMode off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        this.listener.owner.loader.frameEditMode.startActivity(intent);
    }
}
