package com.peldevex.komadori.lite;

import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the project row and its image rows, in frame_index order, into the edit screen, then posts
 * to its handler. Started on a new thread on every resume.
 */
final class EditModeLoader implements Runnable {
	final EditMode editMode;

	EditModeLoader(EditMode editMode) {
		this.editMode = editMode;
	}

	@Override
	public final void run() {
		editMode.database = editMode.dbHelper.getReadableDatabase();
		String[] args = {editMode.projectId + ""};
		Cursor cursor = editMode.database.query("project", null, "_id = ?", args, null, null, null);
		while (cursor.moveToNext()) {
			editMode.projectName = cursor.getString(cursor.getColumnIndex("name"));
			editMode.oldName = editMode.projectName;
			// size is stored as WIDTHxHEIGHT, e.g. "640x480".
			editMode.videoSize = cursor.getString(cursor.getColumnIndex("size"));
			editMode.fps = cursor.getString(cursor.getColumnIndex("fps"));
			editMode.mode = cursor.getString(cursor.getColumnIndex("mode"));
			editMode.date = cursor.getLong(cursor.getColumnIndex("date"));
			editMode.thumbPath = cursor.getString(cursor.getColumnIndex("thumb_path"));
		}
		cursor.close();

		// Only frames whose file still exists are listed; counter is the highest frame_index used.
		Cursor imgcursor = editMode.database.query("image", null, "project_id = ?", args, null, null, "frame_index");
		ArrayList<String> frames = new ArrayList<String>(0);
		long counter = 0;
		while (imgcursor.moveToNext()) {
			String path = imgcursor.getString(imgcursor.getColumnIndex("path"));
			counter = Math.max(counter, imgcursor.getLong(imgcursor.getColumnIndex("frame_index")));
			if (new File(path).exists()) {
				frames.add(path);
			}
		}
		imgcursor.close();
		editMode.database.close();
		editMode.frameList = frames;
		editMode.counter = counter;
		editMode.handler.sendEmptyMessage(0);
	}
}
