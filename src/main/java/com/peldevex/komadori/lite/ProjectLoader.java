package com.peldevex.komadori.lite;

import android.database.Cursor;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Resets edit state and reads the project and its frames from the database off the UI thread, then
 * posts to ViewSetupHandler.
 */
final class ProjectLoader implements Runnable {
	private Handler loadedHandler;
	final FrameEditMode editMode;
	
	private ProjectLoader(FrameEditMode frameEditMode) {
		editMode = frameEditMode;
		loadedHandler = new ViewSetupHandler(this);
	}
	
	/**
	 * The byte argument is ignored.
	 */
	ProjectLoader(FrameEditMode frameEditMode, byte b){
		this(frameEditMode);
	}
	
	@Override
	public final void run() {
		// Every load starts with fresh caches and queues, so earlier bitmaps and pending work are
		// dropped.
		editMode.thumbnailCache = new HashMap();
		editMode.pendingLoads = new ArrayList(0);
		editMode.bitmapCache = new HashMap();
		editMode.cacheKeys = new ArrayList(0);
		editMode.loadQueue = new ArrayList(0);
		editMode.pendingThreads = new ArrayList(0);
		editMode.queuedLoads = new ArrayList(0);
		editMode.selectedIndex = 0;
		editMode.lastFrameId = -1;
		editMode.selectedPosition = -1;
		editMode.selectedFrame = "none";
		editMode.needsLayout = true;
		editMode.initialized = true;
		editMode.database = editMode.dbHelper.getWritableDatabase();
		// load movie data
		String[] args = {editMode.recordId + ""};
		Cursor cursor = editMode.database.query("project", null, "_id == ?", args, null, null, null);
		// An unknown id calls finish(), but this thread goes on. The loop reads no rows and the
		// handler is still posted.
		if(cursor.getCount() <= 0) {
			editMode.finish();
		}
		while (cursor.moveToNext()) {
			// size is stored as WIDTHxHEIGHT, so 640x480 gives sizeParts {"640","480"}.
			editMode.videoSize = cursor.getString(cursor.getColumnIndex("size"));
        	editMode.sizeParts = editMode.videoSize.split("x");
			editMode.thumbWidth = (int)((editMode.viewWidth - 9.0) * Integer.parseInt(editMode.sizeParts[1]) / Integer.parseInt(editMode.sizeParts[0]));
			editMode.thumbHeight = (int)(editMode.viewWidth - 9.0);
		}
		cursor.close();

		// load frame images
		String[] imgargs = {editMode.recordId + ""};
		// Rows come ordered by frame_index. Paths whose file is gone are dropped from both lists,
		// keeping frames and frameNumbers aligned.
		Cursor imgcursor = editMode.database.query("image", null, "project_id = ?", imgargs, null, null, "frame_index");
		editMode.frames = new ArrayList(0);
		editMode.frameNumbers = new ArrayList(0);
		while (imgcursor.moveToNext()) {
			String path = imgcursor.getString(imgcursor.getColumnIndex("path"));
			long frameIndex = imgcursor.getLong(imgcursor.getColumnIndex("frame_index"));
			File checkedImage = new File(path);
			if (checkedImage.exists()) {
				editMode.frames.add(path);
				editMode.frameNumbers.add(Long.valueOf(frameIndex));
			}
		}
	    imgcursor.close();
	    // The database is closed before the UI handler is posted.
	    editMode.database.close();
		loadedHandler.sendEmptyMessage(0);
	}
}
