/*
 * Preferences screen whose EXTERNAL_DIR list offers the storage directories found by
 * MainActivity.listStorageDirs, with change handling delegated to ExternalDirChangeListener.
 */
package com.peldevex.komadori.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class SettingActivity extends PreferenceActivity {
	Context context;
	SharedPreferences prefs;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.layout.setting);      
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ListPreference externalDirPreference = 
        	(ListPreference)findPreference("EXTERNAL_DIR");
        externalDirPreference.setSummary(R.string.select_ex_dir_sum);
        externalDirPreference.setTitle(R.string.select_ex_dir);
        externalDirPreference.setDialogTitle(R.string.select_ex_dir);
        
        // Entries and values are the same path strings, so the stored preference is the path
        // itself. The list is rebuilt on each creation to reflect the storage present at that
        // time.
        String[] dirList = MainActivity.listStorageDirs().toArray(new String[0]);
        
        externalDirPreference.setEntries(dirList);
        externalDirPreference.setEntryValues(dirList);
        externalDirPreference.setOnPreferenceChangeListener(new ExternalDirChangeListener(this));
    }
}
