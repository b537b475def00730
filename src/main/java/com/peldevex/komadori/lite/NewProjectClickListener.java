/*
 * Opens the new-project screen from the main list's button after running the SD card writability
 * check; the NO_HISTORY flag keeps that screen off the back stack once it is left.
 */
package com.peldevex.komadori.lite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class NewProjectClickListener implements View.OnClickListener {
	final ProjectListHandler parent;
	
	NewProjectClickListener(ProjectListHandler parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(parent.activity.context);
		// The screen is started whatever this check finds.
		MainActivity.verifySdCardWritable(settings, parent.activity.context);
		
		Intent intent = new Intent(parent.activity,  MakeProject.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		parent.activity.startActivity(intent);
	}
}
