/*
 * Saves the new external directory under EXTERNAL_DIR with a synchronous commit. It then has
 * MainActivity check, against the updated prefs, that the SD card is writable.
 */
package com.peldevex.komadori.lite;

import android.content.SharedPreferences;
import android.preference.Preference;

final class ExternalDirChangeListener implements Preference.OnPreferenceChangeListener {
  final SettingActivity settings;

  ExternalDirChangeListener(SettingActivity settingactivity) {
    this.settings = settingactivity;
  }

  public final boolean onPreferenceChange(Preference preference,
      Object newValue) {
    SharedPreferences.Editor editor = this.settings.prefs.edit();
    editor.putString("EXTERNAL_DIR", (String) newValue);
    editor.commit();

    MainActivity.verifySdCardWritable(this.settings.prefs,
        this.settings.context);

    // Returning true lets the preference keep the new value too.
    return true;
  }
}
