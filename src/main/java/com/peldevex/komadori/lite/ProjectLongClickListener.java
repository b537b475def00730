/*
 * Opens a delete confirmation for the long-pressed project. It keeps the state the delete path
 * needs: the action dialog to close, the progress dialog that DeleteProjectConfirmListener stores
 * here, and the project's id text. These fields always hold the last row that was long-pressed.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

final class ProjectLongClickListener implements AdapterView.OnItemLongClickListener {
	final ProjectListHandler parent;
	
	ProjectLongClickListener(ProjectListHandler parent) {
		this.parent = parent;
	}

	AlertDialog actionDialog;
	ProgressDialog progressDialog;
	String projectIdText;
	String thumbPath;
	int position;
	ProjectItem selectedProject;

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view, int position,
			long rowId) {
		// 選択アイテムの位置
		this.position = position;
		
		selectedProject = (ProjectItem) parent.activity.projects.get(position);

		// This decimal text of the item's _id is used by the delete queries and in the storage
		// folder name.
		projectIdText = selectedProject.projectId + "";
		thumbPath = selectedProject.thumbPath;

		// 確認ダイアログの表示
		AlertDialog.Builder alert = new AlertDialog.Builder(parent.activity.context);
	    alert.setTitle("Detele!!");
	    alert.setMessage(selectedProject.title + "\n----------------\n" + parent.activity.getResources().getString(R.string.em_delete_alert));
	    alert.setPositiveButton("delete", new DeleteProjectConfirmListener(this));
	    // A null listener only dismisses the dialog, so nothing is deleted.
	    alert.setNegativeButton("cancel", null);
	    actionDialog = alert.create();
	    actionDialog.show();
		// false reports the long press as not consumed, so the list can still deliver the item
		// click when the finger lifts.
		return false;
	}
}
