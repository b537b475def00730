/*
 * Tests the new-project form and the settings screen under Robolectric, with the DeviceCamera
 * shadow. open() builds MakeProject and waits until the start button is enabled, because the form
 * enables it only after filling its choices. choose() selects a spinner item and calls the
 * spinner's listener right away, so any row that the listener shows or hides has changed before
 * the next assert. The tests check the project row inserted, the extras passed to CameraMode, and
 * that the last choices come back on the next open. They also check that a bad name inserts
 * nothing, and how the settings store their values.
 */
package com.peldevex.komadori.lite;

import static com.peldevex.komadori.lite.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.DeviceCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class MakeProjectTest {
	private MakeProject open() throws Exception {
		MakeProject form = Robolectric.buildActivity(MakeProject.class).setup().get();
		// Waits up to the ten-second limit of waitUntil; a form that never enables the button
		// fails with "timed out".
		waitUntil(() -> form.findViewById(R.id.start_camera_mode).isEnabled());
		return form;
	}

	private static void choose(Spinner spinner, int position) {
		spinner.setSelection(position);
		// A spinner with no listener only gets its selection set.
		if (spinner.getOnItemSelectedListener() != null) {
			spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
		}
	}

	@Test
	public void formOffersCameraSizesAndModesAndStartsCameraMode() throws Exception {
		MakeProject form = open();
		// The camera shadow offers three sizes, and 320x240 is selected at first.
		assertEquals(3, form.sizeAdapter.getCount());
		assertEquals("320x240", form.sizeSpinner.getSelectedItem());
		assertEquals("Manual", form.modeSpinner.getSelectedItem());
		assertEquals(View.GONE, form.findViewById(R.id.interval_time_row).getVisibility());
		EditText name = form.findViewById(R.id.project_name);
		// The default name is a space and a bracketed "dd-dd dd-dd" stamp; only the digit pattern
		// is checked, not the time it holds.
		assertTrue(name.getText().toString().matches(" \\(\\d\\d-\\d\\d \\d\\d-\\d\\d\\)"));

		// Mode position 1 is "Automatic", as the intent below confirms; choosing it shows the
		// interval row.
		choose(form.modeSpinner, 1);
		assertEquals(View.VISIBLE, form.findViewById(R.id.interval_time_row).getVisibility());
		((EditText) form.findViewById(R.id.interval_time)).setText("3");
		// Size position 1 is "640x480", which becomes the width and height extras 640 and 480.
		choose(form.sizeSpinner, 1);
		name.setText("dance");
		form.findViewById(R.id.start_camera_mode).performClick();

		Intent camera = shadowOf(form).getNextStartedActivity();
		assertEquals(CameraMode.class.getName(), camera.getComponent().getClassName());
		assertEquals(1, count("project", "name = ? and size = ? and mode = ? and _id = ?",
				"dance", "640x480", "Automatic", "" + camera.getLongExtra("_id", -1)));
		assertEquals(640, camera.getIntExtra("video_size_w", 0));
		assertEquals(480, camera.getIntExtra("video_size_h", 0));
		assertEquals("Automatic", camera.getStringExtra("mode"));
		// The interval text "3" arrives as the long 3.
		assertEquals(3L, camera.getLongExtra("interval_time", 0));

		// A new form restores the last mode, size and interval, so those choices are kept between
		// openings.
		MakeProject again = open();
		assertEquals("Automatic", again.modeSpinner.getSelectedItem());
		assertEquals("640x480", again.sizeSpinner.getSelectedItem());
		assertEquals("3", ((EditText) again.findViewById(R.id.interval_time)).getText().toString());
	}

	@Test
	public void invalidNameWarnsAndInsertsNothing() throws Exception {
		MakeProject form = open();
		((EditText) form.findViewById(R.id.project_name)).setText("a/b");
		form.findViewById(R.id.start_camera_mode).performClick();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(0, count("project", null));
		assertEquals(form.getString(R.string.unable_name),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void settingsListStorageDirsSaveTheChoiceAndCameraSwitches() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListPreference dir = (ListPreference) settings.findPreference("EXTERNAL_DIR");
		String storage = MainActivity.listStorageDirs().get(0);
		// Under Robolectric the directory list has one entry, the first entry of
		// MainActivity.listStorageDirs().
		assertArrayEquals(new CharSequence[] {storage}, dir.getEntryValues());
		// Accepting the change also saves it where getExternalDir reads it and writes the test
		// file into that folder.
		assertTrue(dir.getOnPreferenceChangeListener().onPreferenceChange(dir, storage));
		assertEquals(storage, MainActivity.getExternalDir(PreferenceManager.getDefaultSharedPreferences(settings)));
		assertTrue(new File(storage, "writing_test.txt").exists());

		((CheckBoxPreference) settings.findPreference("not_use_auto_focus")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("preview_no_scale")).setChecked(true);
		// setChecked writes straight to the default preferences, so the values can be read back at
		// once.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("not_use_auto_focus", false));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("preview_no_scale", false));
	}
}
