/*
 * Prepares an AVI export from the edit screen. It takes the project name from the name button and
 * shows only a warning if MainActivity.hasNoInvalidChars rejects it. Otherwise it picks an output
 * path that does not overwrite an earlier export and offers sizes no taller than the video or 320
 * pixels. The chosen path, spinner and dialog are kept in fields that ExportConfirmListener and
 * ExportRunnable read after the user presses export.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

final class ExportClickListener implements OnClickListener {
	final EditModeHandler owner;
	ProgressDialog progress;
	Spinner sizeSpinner;
	AlertDialog dialog;
	File outputFile;

	ExportClickListener(EditModeHandler editModeHandler) {
		owner = editModeHandler;
	}

	@Override
	public final void onClick(View arg0) {
		Button projectNameBtn = (Button) owner.editMode
				.findViewById(R.id.project_name_btn);
		String pjt_name = projectNameBtn.getText().toString();
		// The button's text is stored as the project name before validation, so a rejected name is
		// kept as well.
		owner.editMode.projectName = pjt_name;
		if (MainActivity.hasNoInvalidChars(pjt_name)) {
			File dir = new File(owner.editMode.externalDir + "/" + owner.editMode.baseDir + "/");
			// The target is "<externalDir>/<baseDir>/[<id>]<name>.avi".
			outputFile = new File(owner.editMode.externalDir + "/" + owner.editMode.baseDir + "/["
					+ owner.editMode.projectId + "]" + owner.editMode.projectName + ".avi");
			// mkdirs creates any missing parents. If it fails, dir.exists() stays false and the
			// unsuffixed name is used.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// On a name clash, suffixes _1 up to _999 are tried and the first name not on disk is
			// kept, for example "[12]walk_1.avi".
			if (dir.exists() && outputFile.exists()) {
				for (int i = 1; i < 1000; i++) {
					outputFile = new File(owner.editMode.externalDir + "/" + owner.editMode.baseDir + "/["
							+ owner.editMode.projectId + "]" + owner.editMode.projectName + "_" + i + ".avi");
					if (!outputFile.exists()) {
						break;
					}
				}
			}
			// videoSize must be "WxH", or parseInt or the index throws.
			String[] wh_str = owner.editMode.videoSize.split("x");
			int viewW = Integer.parseInt(wh_str[0]);
			int viewH = Integer.parseInt(wh_str[1]);
			ArrayList<String> sizeList = new ArrayList<String>(0);
			// Each entry in sizes is a height. It is listed only if it is at most the video height
			// and at most 320, and its width is scaled to keep the aspect ratio. For a 640x480
			// video, 240 gives round(240*640/480) = 320, so the entry is "320x240".
			for (int i = 0; i < owner.editMode.sizes.length; i++) {
				if (viewH >= owner.editMode.sizes[i]
						&& owner.editMode.sizes[i] <= 320) {
					int w = (int) Math
							.round((double) owner.editMode.sizes[i] * viewW / viewH);
					sizeList.add(w + "x" + owner.editMode.sizes[i]);
				}
			}
			// The dialog shows the warning string and the output path so the user sees where the
			// file will go.
			String warnMsg = owner.editMode.context.getString(R.string.em_export_alert) + "\n"
					+ outputFile.getPath();

			ScrollView scroll = new ScrollView(owner.editMode.context);
            LinearLayout ll = new LinearLayout(owner.editMode.context);
            ll.setOrientation(LinearLayout.VERTICAL);
            TextView warnText = new TextView(owner.editMode.context);
            warnText.setTextColor(Color.WHITE);
            warnText.setText(warnMsg);
            warnText.setPadding(10, 10, 10, 10);
            warnText.setTextSize(16);
            TextView selectText = new TextView(owner.editMode.context);
            selectText.setTextColor(Color.WHITE);
            selectText.setText("select avi size:");
            selectText.setPadding(10, 10, 0, 10);
            selectText.setTextSize(16);
            sizeSpinner = new Spinner(owner.editMode.context);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					owner.editMode.context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < sizeList.size(); i++) {
				adapter.add(sizeList.get(i));
			}
			sizeSpinner.setAdapter(adapter);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.addView(warnText, llp);
            ll.addView(selectText, llp);
            ll.addView(sizeSpinner, llp);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.FILL_PARENT,
            		LinearLayout.LayoutParams.FILL_PARENT);
            scroll.addView(ll, lp);
            
			dialog = new AlertDialog.Builder(owner.editMode.context)
					.setTitle("Export")
					.setView(scroll)
					.setPositiveButton("export",
							new ExportConfirmListener(this))
					.setNegativeButton("cancel", null).create();
			dialog.show();
		} else {
			// An invalid name gets only this warning, and no export dialog opens.
			new AlertDialog.Builder(owner.editMode).setTitle("WARNING!!")
					.setMessage(R.string.unable_name)
					.setPositiveButton("OK", null).create()
					.show();
		}
	}
}
