/*
 * Browses one folder passed in the "dir" extra and keeps a set of chosen file paths in its list
 * adapter. The file list is loaded on a FileListLoader thread. Paths returned by FrameEditMode are
 * merged into the selection, and a "finish" result is passed up so that the whole chain closes.
 * Back returns the selected paths with RESULT_OK, but at the root folder the first back press only
 * shows a warning. Pausing resets that warning and clears the adapter's thumbnail cache.
 */
package com.peldevex.komadori.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class FileDialog extends Activity {

	private boolean isRoot;
	ArrayList pendingFiles;
	ArrayList files;
	Context context;
	String directory;
	ListView fileList;
	private boolean loaded;
	FileListAdapter selection;
	/**
	 * When true, the next back press only warns; it starts true only for the root folder.
	 */
	private boolean backPressed;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("peldevex", "requestCode: " + requestCode + " resultCode: " + resultCode + " -1");
		if (data == null) {
			finish();
		} else if (requestCode == FrameEditMode.REQUEST_CODE) {
			if (data.getBooleanExtra("finish", false)) {
				setResult(resultCode, data);
				finish();
			} else if (resultCode == RESULT_OK) {
				ArrayList<String> newAddedFiles = data.getStringArrayListExtra("im_files");
				for (String path : newAddedFiles) {
					if (!selection.selectedPaths.contains(path)) {
						selection.selectedPaths.add(path);
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.file_dialog);
		Intent intent = getIntent();
		directory = intent.getStringExtra("dir");
		isRoot = intent.getBooleanExtra("root", false);
		// At the root, back has to be pressed twice to leave.
		backPressed = isRoot;
		loaded = true;

		files = intent.getStringArrayListExtra("files");
		TextView pathLabel = (TextView)findViewById(R.id.fd_path);
		pathLabel.setText(directory);

		// listFiles returns null when the path is not a readable directory.
		File[] allFiles = new File(directory).listFiles();
		if (allFiles == null) {
			Toast.makeText(context, "cannot access this directory!!", Toast.LENGTH_LONG).show();
			finish();
		} else {
			final Thread thread = new Thread(new FileListLoader(this));
			thread.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backPressed) {
				ret = false;
				Toast toast = Toast.makeText(context, "press the back key again", Toast.LENGTH_SHORT);
				toast.show();
				backPressed = false;
			} else {
				Intent data = new Intent();
				data.putStringArrayListExtra("im_files", selection.selectedPaths);
				data.putExtra("finish", false);
				setResult(RESULT_OK, data);
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = true;
		}
		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Restores the double-press rule after a pause, and clears both cache structures together
		// so that they stay in step.
		backPressed = isRoot;
		if (selection != null) {
			selection.thumbCache.clear();
			selection.cacheOrder.clear();
		}
	}
}
