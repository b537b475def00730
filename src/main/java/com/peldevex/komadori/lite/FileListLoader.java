package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the dialog's directory off the UI thread (subfolders first, then image files, each by
 * name), then fills the list on the UI thread. It must be constructed on the UI thread.
 */
final class FileListLoader extends Handler implements Runnable {
	final FileDialog dialog;

	FileListLoader(FileDialog fileDialog) {
		dialog = fileDialog;
	}

	@Override
	public final void run() {
		File[] allFiles = new File(dialog.directory).listFiles();
		Arrays.sort(allFiles);
		ArrayList<File> folders = new ArrayList<File>(0);
		ArrayList<File> images = new ArrayList<File>(0);
		for (File file : allFiles) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				folders.add(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".bmp") || name.endsWith(".gif")) {
				images.add(file);
			}
		}
		folders.addAll(images);
		dialog.pendingFiles = folders;
		sendEmptyMessage(0);
	}

	@Override
	public final void handleMessage(Message msg) {
		dialog.selection = new FileListAdapter(dialog, dialog.pendingFiles);
		dialog.fileList = (ListView) dialog.findViewById(R.id.fd_list);
		dialog.fileList.setAdapter(dialog.selection);
		dialog.fileList.setOnItemClickListener(dialog.selection);
	}
}
