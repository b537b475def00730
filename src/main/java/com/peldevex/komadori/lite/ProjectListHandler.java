/*
 * Runs on the main thread when ProjectListLoader sends its list as message.obj. If the external
 * directory cannot be prepared, it shows a warning whose OK button closes the activity, and the
 * list is ignored. Otherwise it shows the version history once for each newer versionCode. It then
 * sets a new adapter over the loaded list and attaches the click, long-click and new-project
 * listeners. Finally it sets up the ad view and checks that the SD card is writable.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

final class ProjectListHandler extends Handler {
	final MainActivity activity;
	
	ProjectListHandler(MainActivity activity) {
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message message) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.context);
        
    	if (!activity.prepareExternalDir()) {
    		// SDカードチェック
    		AlertDialog.Builder alert = new AlertDialog.Builder(activity.context);
    	    alert.setTitle("WARNING!!");
    	    alert.setMessage(R.string.error_sd);
    	    // ExitDialogListener finishes the activity, so OK only leaves the app.
    	    alert.setPositiveButton("OK", new ExitDialogListener(this));

    	    AlertDialog alertDialog = alert.create();
    	    alertDialog.show();

        } else {
        	// 動画リスト
            try {
				final PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.context.getPackageName(), PackageManager.GET_META_DATA);
				final int version = pi.versionCode;
				// A stored 0 means no version is recorded yet, so the first launch also shows the
				// history. Example: stored 3 with installed 4 shows it once and stores 4.
				if (version > settings.getInt("version_code", 0)) {
					// 新しくインストールされた場合
					activity.showHistory();
					// shared prrefeにバージョンを結果をセットしておく
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("version_code", version);
					// commit writes synchronously, so the next message already sees the new
					// version.
					editor.commit();
				}
			} catch (PackageManager.NameNotFoundException e) {
				// A failed lookup only skips the history; the list is still built below.
				e.printStackTrace();
			}
	        
	 		// A new adapter is built over the loader's new list each time, so reloading the list
	 		// means running this handler again.
	 		activity.projects = (List) message.obj;
	 		activity.projectStore = new ProjectListAdapter(activity.context, activity.projects);
	 		
	 		// This only logs; the adapter is set on the list view even when the list is null.
	 		if (activity.projects == null || activity.projectStore == null) {
	 			Log.d("peldevex", "pli_list|pli_adapter == null");
	 		}
	 		
	 		final ListView pListView = (ListView) activity.findViewById(R.id.project_list);
	 		pListView.setAdapter(activity.projectStore);
	 		// New listener objects are attached on each message; each one holds this handler and
	 		// reads activity.projects through it.
	 		pListView.setOnItemLongClickListener(new ProjectLongClickListener(this));
	 		pListView.setOnItemClickListener(new ProjectClickListener(this));

	 		final Button createBtn = (Button) activity.findViewById(R.id.new_project);
	 		createBtn.setOnClickListener(new NewProjectClickListener(this));
	        
	    	activity.setupAdView();
	    	MainActivity.verifySdCardWritable(settings, activity.context);
        }
    }
}
