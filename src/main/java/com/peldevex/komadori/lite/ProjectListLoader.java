package com.peldevex.komadori.lite;

import android.database.Cursor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Reads every project, newest _id first, into a new list, then sends it in message 0 to the
 * activity handler. DeleteProjectTask starts it on its own thread.
 */
final class ProjectListLoader implements Runnable{
	final MainActivity activity;
	
	ProjectListLoader(MainActivity activity) {
		this.activity = activity;
	}

    public void run() {
		activity.dbHelper = new KomadoriDbHelper(activity.getApplicationContext());
		activity.database = activity.dbHelper.getReadableDatabase();
		
		// プロジェクトリストアイテムフィード
		String[] columns = null;
		// Only rows with a date of 0 or later are listed.
		String selection = "date >= ?";
		String[] selectionArgs = { "0" };
		String groupBy = null;
		String having = null;
		String orderBy = "_id DESC";
		
		Cursor mCursor = activity.database.query(
				"project",
				columns,
				selection,
				selectionArgs,
				groupBy,
				having,
				orderBy);
		
		// A fresh list replaces the old one rather than being merged into it. It is filled here
		// and handed to the handler, which puts it in projects on the UI thread and builds a new
		// adapter over it, so a tap meanwhile still reads the list the screen shows.
		final ArrayList<ProjectItem> projects = new ArrayList<ProjectItem>(0);
		while(mCursor.moveToNext())
		{
			final long project_id = mCursor.getLong(mCursor.getColumnIndex("_id"));
			final String size = mCursor.getString(mCursor.getColumnIndex("size"));
			final String name = mCursor.getString(mCursor.getColumnIndex("name"));
			// Stays 1.0 when fps is missing or not numeric, since Double.valueOf throws and the
			// catch leaves the default.
			double fps = 1.0;
			{
				try {
					fps = Double.valueOf(mCursor.getString(mCursor.getColumnIndex("fps")));
				} catch (Exception e) {
				}
			}
			final long tstamp = mCursor.getLong(mCursor.getColumnIndex("date"));
			final String thumb_path = mCursor.getString(mCursor.getColumnIndex("thumb_path"));
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(tstamp);

			int imageCount;
			{
				
				// イメージカウント
				String[] columns2 = null;
				String selection2 = "project_id = ?";
				String[] selectionArgs2 = {""+project_id};
				String groupBy2 = null;
				String having2 = null;
				String orderBy2 = null;
				
				Cursor imageCursor = activity.database.query(
						"image",
						columns2,
						selection2,
						selectionArgs2,
						groupBy2,
						having2,
						orderBy2);

				// Only the row count is used, at one extra query per project.
				imageCount = imageCursor.getCount();
				imageCursor.close();

			}

			ProjectItem projectItem = new ProjectItem();
			projectItem.projectId = project_id;
			projectItem.thumbPath = thumb_path;
			projectItem.title = name;
			// The duration is frames over fps. For example, 25 images at 5.0 fps shows "5.0 sec".
			projectItem.subtitle = size+" - "+String.format("%.1f", (imageCount / fps))+" sec";
			projectItem.details = "["+project_id+"]   "+(new MessageFormat("{0,date,yyyy/MM/dd HH:mm:ss}").format(
				new Object[] {
					calendar.getTime()
				}));
			projects.add(projectItem);
		}
		
		mCursor.close();
		activity.database.close();

		// 完了通知
		activity.handler.obtainMessage(0, projects).sendToTarget();
    }
}
