/*
 * Builds the new project form. onCreate inflates make_project, keeps this activity as the context
 * and loads the default preferences before any worker starts. It then starts NotifyListRunnable on
 * its own thread. The fields and spinners are then filled through handler.
 */
package com.peldevex.komadori.lite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * The new project form. MakeProjectInitHandler fills it once the layout is up, and
 * StartCameraClickListener saves the project and opens CameraMode.
 */
public class MakeProject extends Activity {
	Camera camera;
	Context context;
	SharedPreferences preferences;

	Spinner modeSpinner;
	ArrayAdapter<String> modeAdapter;
	Spinner sizeSpinner;
	ArrayAdapter<String> sizeAdapter;

	/**
	 * The filter is built with this activity during field setup, before onCreate runs.
	 */
	InputFilter[] inputFilters = { new ProjectNameFilter(this) };

	Handler handler = new MakeProjectInitHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_project);
		context = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// This is started last, so the layout, context and preferences already exist when the
		// runnable begins.
		new Thread(new NotifyListRunnable(this)).start();
	}
}
