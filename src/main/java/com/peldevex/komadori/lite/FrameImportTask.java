/*
 * Imports outside image files as project frames on a background thread, which ImportClickListener
 * starts. Each file is decoded, scaled by the chosen mode to the project size, cropped around its
 * centre and written as a JPEG in the project folder. Progress reaches the UI through
 * ImportProgressHandler. When run ends, it stores the message listing left-over files, and
 * ImportDoneHandler shows that message, closes the dialog and reloads the frames. The task changes
 * editMode.framePaths and frameIndices from the worker thread.
 */
package com.peldevex.komadori.lite;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

final class FrameImportTask implements Runnable {
	String mode;
	ProgressDialog progressDialog;
	String errorMessage;
	private Handler progressHandler;
	private Handler finishHandler;
	ArrayList frames;
	final FrameEditMode editMode;
	
	/**
	 * Both handlers are built here with Handler's no-argument constructor, so they deliver to the
	 * constructing thread's looper; the task must be created on the UI thread, as
	 * ImportClickListener does.
	 */
	public FrameImportTask(FrameEditMode frameEditMode, ArrayList framesParam, String mode, ProgressDialog progressDialog){
		editMode = frameEditMode;
		finishHandler = new ImportDoneHandler(this);
		progressHandler = new ImportProgressHandler(this);
		frames = framesParam;
		this.mode = mode;
		this.progressDialog = progressDialog;
	}
	
	private String importFrames(ArrayList frameList, String mode) {
		// Frames go in basePath/folderName/[projectId]/, and mkdirs also creates any missing
		// parent folders.
		String projectPath = "/" + editMode.folderName + "/[" + editMode.projectId + "]/";
		File checkDir = new File(editMode.basePath + projectPath);
		if (!checkDir.exists()) {
		    checkDir.mkdirs();
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editMode.context);
		boolean isHq = prefs.getBoolean("import_hq", false);

		String extraMessage = null;
		// sizes holds the project width and height as strings; they are parsed once for all files.
		int width = Integer.parseInt(editMode.sizes[0]);
		int height = Integer.parseInt(editMode.sizes[1]);
		// The scale factors live outside the loop, so a mode other than the three known ones keeps
		// the previous values, which are 1 for the first file.
		float scaleX = 1.0f, scaleY = 1.0f;
		for(int i = 0;i < frameList.size();i++) {
			File frameImage = new File((String)frameList.get(i));
			if(frameImage.exists()) {
				// The first test already holds whenever the second does, so importing stops once
				// framePaths has 200 entries; the current file and every later one, found or not,
				// are then listed in extraMessage instead of imported.
				if(editMode.framePaths.size() + 1 >= 201 || editMode.framePaths.size() + 1 >= 10001) {
					// list every file that is left over
					extraMessage = "These files cannot be imported:\n";
					for(;i < frameList.size(); i++) {
						File extra = new File((String)frameList.get(i));
						extraMessage = extraMessage + extra.getName() + "\n";
					}
					break;
				}
				Message progMsg = new Message();
				// arg1 is the 1-based position in the selected list, which ImportProgressHandler
				// shows as position/total.
				progMsg.arg1 = i + 1;
				progressHandler.sendMessage(progMsg);
				Bitmap original = MainActivity.decodeSampledBitmap((String)frameList.get(i), width, height);
				// A file that does not decode, such as an empty .jpg, is left out as a failed write is.
				if (original == null) {
					continue;
				}
				int or_width = original.getWidth();
				int or_height = original.getHeight();
				// fix_width and fix_height scale both axes by one factor, while fix stretches each
				// axis on its own; for example, fix_height on a 1280x720 file for a 640x480
				// project gives 0.667 and a 853x480 bitmap.
				if(mode.equals("fix_width")){
					scaleX = scaleY = (float)width / or_width;
				}else if(mode.equals("fix_height")){
					scaleX = scaleY = (float)height / or_height;
				}else if(mode.equals("fix")){
					scaleY = (float) height / or_height;
					scaleX = (float) width / or_width;
				}
		    	Matrix matrix = new Matrix();
		    	matrix.postScale(scaleX, scaleY);
		    	Bitmap scaled = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
		    	// The crop is centred: for the 853x480 case, baseX is 213 and offsetX 106, so the
		    	// source rect spans 106 to 747 across and is drawn into 0 to 640.
		    	int baseX = (scaled.getWidth() - width);
		    	int baseY = (scaled.getHeight() - height);
		    	int offsetX = baseX / 2;
		    	int offsetY = baseY / 2;		
		    	Log.d("stopmotion", "offset: " + offsetX + "-" + offsetY + " scaled: " + scaled.getWidth() + "-" + scaled.getHeight() + "  wwhh: " + width + "-" + height);
		    	Bitmap result;
		    	// import_hq chooses ARGB_8888, at 4 bytes per pixel, over ARGB_4444 for the bitmap
		    	// that is compressed to JPEG.
		    	if(isHq) {
		    		result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		    	} else {
		    		result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		    	}
		    	Canvas canvas = new Canvas(result);
		    	Rect source = new Rect(offsetX, offsetY, scaled.getWidth() - offsetX, scaled.getHeight() - offsetY);
		    	Rect dest = new Rect(0, 0, width, height);
		    	canvas.drawBitmap(scaled, source, dest, null);
				Calendar calendar = Calendar.getInstance();
				// The millisecond timestamp prefix keeps a new file apart from earlier imports
				// that had the same file name.
				String framePath = editMode.basePath + "/" + editMode.folderName + "/[" + editMode.projectId + "]/" + calendar.getTimeInMillis() + "_" + frameImage.getName();
				try {
					OutputStream stream = new FileOutputStream(framePath);
					try {
						// compress reports a failed write by returning false, not by throwing.
						if (!result.compress(Bitmap.CompressFormat.JPEG, 85, stream)) {
							throw new IOException("JPEG not written: " + framePath);
						}
					} finally {
						stream.close();
					}
					// The path is recorded only after the JPEG is written and the stream closed
					// with no exception; on a failure, the stack trace is printed and the file
					// gets no frame.
					editMode.framePaths.add(framePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// All three bitmaps of this file are recycled before the next decode, which frees
				// their pixel memory.
				original.recycle();
				result.recycle();
				scaled.recycle();
			}
		}
    	// The cache and frame list are rebuilt once, after all files, and frameIndices is cleared
    	// first.
    	editMode.prepareFrameUpdate();
		editMode.frameIndices.clear();
		editMode.rebuildFrameIndices(editMode.framePaths);

		return extraMessage;
	}

	@Override
	public final void run() {
		// errorMessage is set before the done message is sent, because ImportDoneHandler reads it
		// on the UI thread.
		errorMessage = importFrames(frames, mode);
		finishHandler.sendEmptyMessage(0);
	}
}
