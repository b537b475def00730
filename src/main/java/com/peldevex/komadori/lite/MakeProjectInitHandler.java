/*
 * Builds the new-project screen when its handler gets a message, which NotifyListRunnable sends.
 * It opens the camera only long enough to read its picture sizes. It fills the mode and size
 * spinners and restores the last mode, size and interval from preferences. It appends the current
 * time to the project name and wires the start button to StartCameraClickListener. A camera
 * failure shows a toast with a step number (1 open, 2 reading sizes, 3 release) and finishes the
 * activity.
 */
package com.peldevex.komadori.lite;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;

final class MakeProjectInitHandler extends Handler {
	final MakeProject activity;
	
	MakeProjectInitHandler(MakeProject activity) {
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message message) {
        /////////// カメラ ///////////////
        try {
	        // The camera is held only while sizes are read and is released further down in this
	        // method.
	        activity.camera = Camera.open();
		} catch (RuntimeException e) {
			Toast.makeText(activity.context, activity.context.getResources().getString(R.string.error_camera_open)+" \n error_no.1", Toast.LENGTH_LONG).show();
			// finish() does not return from this method, so the steps below still run after it.
			activity.finish();
		}
        
        //////// モード ////////
        final String[] modeArray = activity.getResources().getStringArray(R.array.mode);
        activity.modeSpinner = (Spinner) activity.findViewById(R.id.mode_spinner);
        activity.modeAdapter = new ArrayAdapter<String>(activity.context, android.R.layout.simple_spinner_item);
        activity.modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (String mode : modeArray) {
			activity.modeAdapter.add(mode);
		}
		activity.modeSpinner.setAdapter(activity.modeAdapter);
		activity.modeSpinner.setPrompt(activity.getResources().getString(R.string.shot_mode));
		activity.modeSpinner.setOnItemSelectedListener(new ModeSpinnerListener(this));
		// StartCameraClickListener writes this position when shooting starts.
		int modeLast = activity.preferences.getInt("MakeProject.mode_spinner.last", 0);

		// Only positions 0 and 1 are accepted; a stored value above 1 falls back to the first
		// mode.
		if (modeLast>1) {
			modeLast=0;
		}
		activity.modeSpinner.setSelection(modeLast);
		
        //////// 時間間隔 ////////
		// 撮影開始ボタンを押すと記録される
        final EditText intervalTime = (EditText)activity.findViewById(R.id.interval_time);
        // Defaults to 5 when nothing is saved, the same value StartCameraClickListener keeps when
        // the field is not a number.
        final int timeLast = activity.preferences.getInt("MakeProject.interval_time.last", 5);
        intervalTime.setText(""+timeLast);

		//////// イメージサイズ ////////
        activity.sizeSpinner = (Spinner) activity.findViewById(R.id.size_spinner);
        activity.sizeAdapter = new ArrayAdapter<String>(activity.context, android.R.layout.simple_spinner_item);
        activity.sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
        try {
			Camera.Parameters params = activity.camera.getParameters();
			
			List<Camera.Size> v_size = params.getSupportedPictureSizes();
			int defaultSizeIndex = 0;
			// Starting at MAX_VALUE lets the first size that is kept replace it as the first
			// candidate.
			int tmpPixelSize = Integer.MAX_VALUE;
			if (null != v_size && 0 != v_size.size()) {
				// i counts only the sizes added to the adapter, so defaultSizeIndex is an adapter
				// position rather than an index into v_size.
				int i = 0;
				for (int ii = 0; ii < v_size.size(); ii++) {
					final Camera.Size tmpSize = v_size.get(ii);
					// Sizes wider than 1920 are not offered. Example: 2592x1944, 1280x720 and
					// 640x480 give 1280x720 at position 0 and 640x480 at position 1, and
					// defaultSizeIndex becomes 1 because 640x480 has the smallest area.
					if (tmpSize.width <= 1920) {
						activity.sizeAdapter.add(tmpSize.width + "x" + tmpSize.height);
						
						// 候補の中では最も小さいサイズをデフォルトに使う
						if (tmpPixelSize > tmpSize.width * tmpSize.height) {
							tmpPixelSize = tmpSize.width * tmpSize.height;
							defaultSizeIndex = i;
						}
						i = i + 1;
					}
				}
			} else {
				// null やサイズ0を返す端末向けのフォールバック
				// 唯一のサイズ固定
				activity.sizeAdapter.add(params.getPictureSize().width + "x" + params.getPictureSize().height);
				// Only the current size is listed, so there is nothing to choose and the spinner
				// is disabled.
				activity.sizeSpinner.setEnabled(false);
			}
			
			activity.sizeSpinner.setAdapter(activity.sizeAdapter);
			activity.sizeSpinner.setPrompt("Image Size");
			// Without a saved value, the smallest offered size is preselected.
			int sizeLast = activity.preferences.getInt("MakeProject.size_spinner.last", defaultSizeIndex);

			// A saved position past the last size offered is replaced by defaultSizeIndex before it
			// is applied.
			if (sizeLast>=activity.sizeAdapter.getCount()) {
				sizeLast = defaultSizeIndex;
			}
			activity.sizeSpinner.setSelection(sizeLast);
		} catch (Exception e) {
			Toast.makeText(activity.context, activity.context.getResources().getString(R.string.error_camera_open)+" \n error_no.2", Toast.LENGTH_LONG).show();
			activity.finish();
		}
        
        try {
			// This is in its own try, so the release is still attempted after a failure while
			// reading sizes.
			activity.camera.release();				
		} catch (Exception e) {
			Toast.makeText(activity.context, activity.context.getResources().getString(R.string.error_camera_open)+" \n error_no.3", Toast.LENGTH_LONG).show();
			activity.finish();
		}
        // Cleared so the released camera is not reached through the activity again.
        activity.camera = null;
        
        //////// プロジェクト名 ////////
        final EditText projectName = (EditText) activity.findViewById(R.id.project_name);
        projectName.setFilters(activity.inputFilters);
		// 日付入れときましょうか
		Calendar calendar = Calendar.getInstance();
		// The suffix is appended to whatever text the layout puts in the field, in the form "
		// (MM-dd HH-mm)" in the device's default time zone.
		MessageFormat dateFormat = new MessageFormat("{0,date,MM-dd HH-mm}");
		projectName.setText(projectName.getText()+ " ("+ dateFormat.format(
				new Object[] {
					calendar.getTime()
				})+")");

		//////// スタートボタン ////////
        final Button streamingBtn = (Button) activity.findViewById(R.id.start_camera_mode);
        // Enabled only here, after both adapters exist, because the click listener reads
        // sizeAdapter and modeAdapter.
        streamingBtn.setEnabled(true);
        streamingBtn.setOnClickListener(new StartCameraClickListener(this));
    }
}
