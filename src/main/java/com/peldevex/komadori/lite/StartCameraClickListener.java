/*
 * Starts shooting a new project. It saves the chosen size, mode and interval to preferences. If
 * the name passes MainActivity.hasNoInvalidChars, it inserts a project row, finds its _id again by
 * the creation timestamp and opens CameraMode with the size, id, name, mode, interval and
 * timestamp. An invalid name only shows a warning, but the preferences are already saved by then.
 * It relies on MakeProjectInitHandler having filled both spinners and adapters.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

final class StartCameraClickListener implements View.OnClickListener {
	final MakeProjectInitHandler parent;
	
	StartCameraClickListener(MakeProjectInitHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		// 最後の設定セーブ SharedPreferences
		final SharedPreferences.Editor editor = parent.activity.preferences.edit();
	    // MakeProjectInitHandler reads these positions next time, replacing a size position past
	    // the end and resetting a mode above 1.
	    editor.putInt("MakeProject.size_spinner.last", parent.activity.sizeSpinner.getSelectedItemPosition());
        editor.putInt("MakeProject.mode_spinner.last", parent.activity.modeSpinner.getSelectedItemPosition());
        editor.commit();

		String videoSizeData = (String)parent.activity.sizeAdapter.getItem(parent.activity.sizeSpinner.getSelectedItemPosition());
		// Entries are built as width + "x" + height, so "1280x720" splits into "1280" and "720".
		final String videoSizeTmp[] = videoSizeData.split("x");
		
		final EditText nameField = (EditText)parent.activity.findViewById(R.id.project_name);
		final String nameFieldText = nameField.getText().toString();

		// シャッターモード
		String modeData = (String)parent.activity.modeAdapter.getItem(parent.activity.modeSpinner.getSelectedItemPosition());

		final EditText intervalTime = (EditText)parent.activity.findViewById(R.id.interval_time);
		// 5 is kept when the field is empty or not an integer, such as "" or "2.5", and 5 is then
		// the saved value.
		int intervalTimeNum = 5;
		try {
			intervalTimeNum = Integer.parseInt(intervalTime.getText().toString());
		} catch (Exception e) {
		}
		
		// 最後の設定セーブ SharedPreferences
		final SharedPreferences.Editor intervalTimeEditor = parent.activity.preferences.edit();
        intervalTimeEditor.putInt("MakeProject.interval_time.last", intervalTimeNum);
        intervalTimeEditor.commit();

		// One Calendar supplies the stored date, the lookup key and the date extra, so all three
		// carry the same millisecond value.
		Calendar calendar = Calendar.getInstance();
		if (MainActivity.hasNoInvalidChars(nameFieldText)) {
			// プロジェクトをDBテーブルに記録
			SQLiteOpenHelper dbHelper = new KomadoriDbHelper(parent.activity.getApplicationContext());
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			
			try {
				db.beginTransaction();
				SQLiteStatement p_stmt = db.compileStatement("insert into project(name,size,fps,mode,date) values (?,?,?,?,?);");
				p_stmt.bindString(1, nameFieldText);
				p_stmt.bindString(2, (String)parent.activity.sizeAdapter.getItem(parent.activity.sizeSpinner.getSelectedItemPosition()));
				// fps is stored as the fixed text 5.0 whatever mode is chosen; ProjectListLoader
				// divides the image count by it, so 40 images show as 8.0 sec.
				p_stmt.bindString(3, "5.0");
				p_stmt.bindString(4, modeData);
				p_stmt.bindLong(5, calendar.getTimeInMillis());
				p_stmt.executeInsert();
				
				db.setTransactionSuccessful();
			} finally {
			    // Commits only if setTransactionSuccessful was reached; otherwise the insert is
			    // rolled back and the exception propagates.
			    db.endTransaction();
			}
	
			db.close();
			
			// DBからタイムスタンプから _id を抽出
			SQLiteDatabase db4 = dbHelper.getWritableDatabase();
	
			String[] columns4 =
				{
					"_id",
				};
	
			// The new row is identified by its exact millisecond date.
			String selection4 = "date = ?";
			String[] selectionArgs4 = { ""+calendar.getTimeInMillis() };
			
			String groupBy4 = null;
			String having4 = null;
			String orderBy4 = null;
			
			Cursor cursor = db4.query(
	        		"project",
	        		columns4,
	        		selection4,
	        		selectionArgs4,
	        		groupBy4,
	        		having4,
	        		orderBy4);
	
			// 最後に追加したデータから拾う
			long project_id = -1;
			// If several rows share that timestamp, the last one returned wins; with no match,
			// project_id stays -1.
			while(cursor.moveToNext())
			{
				project_id = cursor.getLong(0);
			}
			cursor.close();
			db4.close();
	
			// カメラモードへ
	
			Intent intent = new Intent(parent.activity, CameraMode.class);
			
			// parseInt succeeds because each size entry has only digits on either side of the x.
			intent.putExtra("video_size_w", Integer.parseInt(videoSizeTmp[0]));
			intent.putExtra("video_size_h", Integer.parseInt(videoSizeTmp[1]));
			intent.putExtra("_id", project_id);
			intent.putExtra("project_name", nameFieldText);
			intent.putExtra("mode", modeData);
			// The cast makes the extra a long rather than an int.
			intent.putExtra("interval_time", (long)intervalTimeNum);
			intent.putExtra("date", calendar.getTimeInMillis());
			intent.putExtra("frame_index", 0);
			intent.putExtra("from_activity", "MakeProject");
			// FLAG_ACTIVITY_NO_HISTORY フラグのおかげでバックキーでこの画面に戻ってこない
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			parent.activity.startActivity(intent);
		} else {
			//ダイアログ
			AlertDialog.Builder alert = new AlertDialog.Builder(parent.activity);
		    alert.setTitle("WARNING!!");
		    alert.setMessage(R.string.unable_name);
		    // A null listener only closes the dialog, leaving the user on this screen to change
		    // the name.
		    alert.setPositiveButton("OK", null);
	
		    AlertDialog alertDialog = alert.create();
		    alertDialog.show();
		}
	}
}
