/*
 * Runs off the UI thread to reset the frame editor's caches and selection state, read the
 * project's size from the project table, and collect its frame paths from the image table. It then
 * posts to ViewSetupHandler, which is created in the constructor and sets up the editor views on
 * the UI thread. The frame list is ready only after that message is handled.
 */
package com.peldevex.komadori.lite;

import android.database.Cursor;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

final class ProjectLoader implements Runnable {
	private Handler loadedHandler;
	final FrameEditMode frameEditMode;
	
	ProjectLoader(FrameEditMode frameEditMode) {
		this.frameEditMode = frameEditMode;
		// The handler is built on the constructing thread with Handler's no-argument constructor,
		// so this loader must be created on the UI thread for view setup to run there.
		loadedHandler = new ViewSetupHandler(this);
	}
	
	@Override
	public final void run() {
		frameEditMode.thumbnailCache = new HashMap();
		frameEditMode.pendingLoads = new ArrayList(0);
		frameEditMode.bitmapCache = new HashMap();
		frameEditMode.cacheKeys = new ArrayList(0);
		frameEditMode.loadQueue = new ArrayList(0);
		frameEditMode.pendingThreads = new ArrayList(0);
		frameEditMode.queuedLoads = new ArrayList(0);
		frameEditMode.previewPosition = 0;
		frameEditMode.pastePosition = -1;
		frameEditMode.currentPosition = -1;
		frameEditMode.editMode = "none";
		frameEditMode.needsLayout = true;
		frameEditMode.initialized = true;
		frameEditMode.db = frameEditMode.dbHelper.getWritableDatabase();
		// load movie data
		String[] args = {frameEditMode.projectId + ""};
		Cursor cursor = frameEditMode.db.query("project", null, "_id == ?", args, null, null, null);
		// finish does not stop this method: with no matching row, the loop below does not run and
		// the frames are still queried.
		if(cursor.getCount() <= 0) {
			frameEditMode.finish();
		}
		while (cursor.moveToNext()) {
			// size is stored as WIDTHxHEIGHT, so 640x480 gives sizes {"640","480"}.
			frameEditMode.videoSize = cursor.getString(cursor.getColumnIndex("size"));
        	frameEditMode.sizes = frameEditMode.videoSize.split("x");
			// Thumbnails use itemWidth less 9 pixels: itemWidth 109 with 640x480 gives thumbHeight
			// 100 and thumbWidth 75.
			frameEditMode.thumbWidth = (int)((frameEditMode.itemWidth - 9.0) * Integer.parseInt(frameEditMode.sizes[1]) / Integer.parseInt(frameEditMode.sizes[0]));
			frameEditMode.thumbHeight = (int)(frameEditMode.itemWidth - 9.0);
		}
		cursor.close();

		// load frame images
		String[] imgargs = {frameEditMode.projectId + ""};
		// Rows come ordered by frame_index. Paths whose file is gone are dropped from both lists,
		// keeping framePaths and frameIndices aligned.
		Cursor imgcursor = frameEditMode.db.query("image", null, "project_id = ?", imgargs, null, null, "frame_index");
		frameEditMode.framePaths = new ArrayList(0);
		frameEditMode.frameIndices = new ArrayList(0);
		while (imgcursor.moveToNext()) {
			String path = imgcursor.getString(imgcursor.getColumnIndex("path"));
			long frameIndex = imgcursor.getLong(imgcursor.getColumnIndex("frame_index"));
			File checkedImage = new File(path);
			if (checkedImage.exists()) {
				frameEditMode.framePaths.add(path);
				frameEditMode.frameIndices.add(Long.valueOf(frameIndex));
			}
		}
	    imgcursor.close();
	    frameEditMode.db.close();
		loadedHandler.sendEmptyMessage(0);
	}
}
