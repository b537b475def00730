/*
 * Handles a tap on a project row. If the tapped view's id is the edit button, it opens EditMode
 * with the project id. Any other tap reads the project's fps, name and size from the project table
 * and opens PreviewMode with them. The project is looked up by position in the activity's projects
 * list, so that list must match what the adapter shows.
 */
package com.peldevex.komadori.lite;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.AdapterView;

final class ProjectClickListener implements AdapterView.OnItemClickListener {
	final ProjectListHandler parent;
	
	ProjectClickListener(ProjectListHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onItemClick(AdapterView adapView, View view, int position, long rowId) {
		// view is the item view passed in by the list, so this branch runs only when that view
		// carries the edit button's id.
		if (view.getId() == R.id.pli_edit_btn) {
			final ProjectItem selectedProject = (ProjectItem) parent.activity.projects.get(position);
			
			Intent intent = new Intent(parent.activity.context, EditMode.class);
			intent.putExtra("project_id", selectedProject.projectId);
			parent.activity.startActivity(intent);
		} else {
			final ProjectItem selectedProject = (ProjectItem) parent.activity.projects.get(position);
			
			// DBからデータ取得
			SQLiteOpenHelper dbHelper = new KomadoriDbHelper(parent.activity.context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// The _id is passed as text in the selection arguments.
			Cursor mCursor = db.query("project", null, "_id == ?", new String[] {""+selectedProject.projectId+""}, null, null, null);
			// If no row matches, empty strings are passed to PreviewMode.
			String fps = "";
			String name = "";
			String size = "";
			// If several rows matched, the values from the last row would be used.
			while(mCursor.moveToNext())
			{
				fps = mCursor.getString(mCursor.getColumnIndex("fps"));
				name = mCursor.getString(mCursor.getColumnIndex("name"));
				size = mCursor.getString(mCursor.getColumnIndex("size"));
			}
			mCursor.close();
			// Closed before the next screen starts; the values have already been copied into local
			// strings.
			db.close();

			Intent intent = new Intent(parent.activity.context, PreviewMode.class);
			// 値渡し
			intent.putExtra("_id", selectedProject.projectId);
			intent.putExtra("fps", fps);
			intent.putExtra("name", name);
			intent.putExtra("size", size);
			parent.activity.startActivity(intent);
		}
    }
}
