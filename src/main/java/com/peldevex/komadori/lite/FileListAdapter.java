package com.peldevex.komadori.lite;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of a FileDialog: a subfolder opens a FileDialog of its own, an image file is ticked or
 * unticked. selectedPaths starts with the files chosen in the dialogs above this one.
 */
final class FileListAdapter extends ArrayAdapter implements AdapterView.OnItemClickListener {
	private final FileDialog dialog;
	private final LayoutInflater inflater;
	ArrayList<String> selectedPaths;
	// Thumbnails by path; the oldest leaves once more than 50 are held.
	HashMap thumbCache = new HashMap();
	ArrayList cacheOrder = new ArrayList(0);

	FileListAdapter(FileDialog fileDialog, List files) {
		super(fileDialog, R.layout.file_dialog_item, files);
		dialog = fileDialog;
		inflater = LayoutInflater.from(fileDialog);
		if (fileDialog.files != null) {
			selectedPaths = new ArrayList<String>(fileDialog.files);
		} else {
			selectedPaths = new ArrayList<String>(0);
		}
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.file_dialog_item, parent, false);
		}
		File file = (File) getItem(position);
		ImageView icon = (ImageView) view.findViewById(R.id.fd_item_icon);
		CheckBox check = (CheckBox) view.findViewById(R.id.fd_item_check);
		((TextView) view.findViewById(R.id.fd_item_name)).setText(file.getName());
		if (file.isDirectory()) {
			icon.setImageResource(android.R.drawable.ic_menu_more);
			check.setVisibility(View.GONE);
		} else {
			Bitmap thumb = (Bitmap) thumbCache.get(file.getPath());
			if (thumb == null) {
				thumb = MainActivity.decodeSampledBitmap(file.getPath(), 48, 48);
				thumbCache.put(file.getPath(), thumb);
				cacheOrder.add(file.getPath());
				if (cacheOrder.size() > 50) {
					thumbCache.remove(cacheOrder.remove(0));
				}
			}
			icon.setImageBitmap(thumb);
			check.setVisibility(View.VISIBLE);
			check.setChecked(selectedPaths.contains(file.getPath()));
		}
		return view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = (File) getItem(position);
		if (file.isDirectory()) {
			Intent intent = new Intent(dialog, FileDialog.class);
			intent.putExtra("dir", file.getPath());
			intent.putExtra("root", false);
			intent.putStringArrayListExtra("files", selectedPaths);
			dialog.startActivityForResult(intent, FrameEditMode.REQUEST_CODE);
		} else {
			if (selectedPaths.contains(file.getPath())) {
				selectedPaths.remove(file.getPath());
			} else {
				selectedPaths.add(file.getPath());
			}
			notifyDataSetChanged();
		}
	}
}
