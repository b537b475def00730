/*
 * Runs a full-screen camera screen for one project, set up from the launching Intent's extras.
 * onCreate stacks a CameraPreview, an AdLimitView overlay and a half-transparent onion-skin
 * ImageView; buildUi later adds the button column, the frame label and a hidden menu of
 * camera-parameter buttons built from the camera's supported value lists. The preview and listener
 * classes drive the screen through the public setters and static helpers, which read and write
 * this activity's fields directly. When the back key is released with the preview ready, the
 * current camera parameters are written to the camera_setting table, and a thumbnail and .nomedia
 * file are made in the project's folder.
 */
package com.peldevex.komadori.lite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class CameraMode extends Activity {
	/**
	 * Both are reassigned by makeThumbnail and saveCameraSettings, and database is opened and
	 * closed again around each query or update instead of being held open.
	 */
	private SQLiteOpenHelper dbHelper;
	private SQLiteDatabase database;

	Context context;
	CameraPreview preview;

	ImageView onionView;

	private ToggleButton onionToggle;
	private Button stopButton;
	private Button startButton;

	public TextView frameInfoView;
	private AdLimitView overlay;

	private boolean started;

	private long projectId;
	private String projectName;
	private long intervalTime;
	String mode;
	private int[] videoSize = new int[2];
	private long date;
	/**
	 * frameNumber starts from the Intent and is overwritten by updateFrameInfo with the preview's
	 * image count; buildUi uses it for the first label text.
	 */
	private long frameIndex;
	private long frameNumber;

	/**
	 * Prefix of the frame label; onCreate sets it to an interval line in automatic modes and to
	 * empty otherwise.
	 */
	private String intervalText = "interval";

	// menu view

	ScrollView menuScroll;

	/**
	 * Filled by buildUi from the camera's supported lists; each stays null if buildUi never
	 * reaches the camera or the camera reports no list.
	 */
	List focusModes;
	List whiteBalanceModes;
	List colorEffectModes;
	List sceneModes;
	List flashModes;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (preview.ready) {
				saveCameraSettings();
				makeThumbnail();
			} else {
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyLongPress(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		// The screen is kept on only between onResume and onPause.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window flags and requestWindowFeature are set before any setContentView call; Android
		// requires window features to be requested before content is added.
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;

		Intent intent;
		intent = getIntent();
		// Missing extras fall back to -1 for the id and interval, 0 for date and frame counters,
		// and 640x480 for the video size.
		projectId = intent.getLongExtra("_id", -1);
		projectName = intent.getStringExtra("project_name");
		mode = intent.getStringExtra("mode");
		intervalTime = intent.getLongExtra("interval_time", -1);
		date = intent.getLongExtra("date", 0);

		videoSize[0] = intent.getIntExtra("video_size_w", 640);
		videoSize[1] = intent.getIntExtra("video_size_h", 480);

		frameIndex = intent.getLongExtra("frame_index", 0);
		frameNumber = intent.getLongExtra("frame_number", 0);

		// The mode extra must be present: getStringExtra gives null when it is absent, and
		// contains then throws. Example: mode "Automatic" with interval 5 gives the prefix
		// "interval: 5 [sec]\n".
		if (mode.contains("Automatic")) {
			intervalText = "interval: " + intervalTime + " [sec]\n";
		} else {
			intervalText = "";
		}

		onionView = new ImageView(this);
		// 128 on the 0 to 255 alpha scale draws the last frame at about half opacity over the live
		// preview.
		onionView.setAlpha(128);
		onionView.setVisibility(View.GONE);

		overlay = new AdLimitView(this, this);

		preview = new CameraPreview(this, videoSize, projectName, mode,
				intervalTime, frameIndex, frameNumber, projectId);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// The preview fills the content area, and the overlay and onion view are added above it in
		// that order; showPreviewImage later gives the onion view the preview's layout params.
		setContentView(preview, params2);
		addContentView(overlay, params1);
		addContentView(onionView, params1);

		dbHelper = new KomadoriDbHelper(getApplicationContext());
		started = false;

		Toast.makeText(context, "Touch the screen", Toast.LENGTH_SHORT).show();

	}

	/**
	 * The stored thumbnail is kept if its file still exists. Otherwise the project's first image
	 * by frame_index is scaled to 150 pixels wide and written as thumb.jpg under
	 * extDir/baseDir/[id]/, and that path is stored. Any exception ends in one failure toast.
	 */
	final void makeThumbnail() {
		try {
			dbHelper = new KomadoriDbHelper(getApplicationContext());
			database = dbHelper.getWritableDatabase();
			String[] args = { "" + projectId };
			Cursor cur = database.query("project", null, "_id == ?", args,
					null, null, null);
			String thumbPath = "";
			while (cur.moveToNext()) {
				// The loop keeps the last matching row's value; the lookup is by _id, so it reads
				// the project's single row.
				thumbPath = cur.getString(cur.getColumnIndex("thumb_path"));
			}
			cur.close();
			database.close();

			String baseDir = getResources().getString(R.string.base_dir);
			String extDir = MainActivity
					.getExternalDir(PreferenceManager
							.getDefaultSharedPreferences(context));

			// The thumbnail is rebuilt when the stored path is null, empty, or names a file that
			// no longer exists.
			if (thumbPath == null
					|| (thumbPath != null && thumbPath.equals(""))
					|| !(new File(thumbPath)).exists()) {

				args = new String[1];
				args[0] = "" + projectId;
				database = dbHelper.getWritableDatabase();
				cur = database.query("image", null, "project_id = ?", args,
						null, null, "frame_index");

				String imgPath = "";
				// The break keeps only the first row, which is the lowest frame_index because of
				// the ordering.
				while (cur.moveToNext()) {
					imgPath = cur.getString(cur.getColumnIndex("path"));
					break;
				}
				cur.close();
				database.close();

				// A project with no images gets no thumbnail, but still gets its .nomedia file
				// below.
				if (imgPath != null && !imgPath.equals("")) {

					String path = "" + extDir + "/" + baseDir + "/["
							+ projectId + "]/" + "thumb.jpg";

					Bitmap oBitmap;
					oBitmap = BitmapFactory.decodeFile(imgPath);
					// The scale keeps the aspect ratio: a 640x480 frame gives a ratio of 0.234375
					// and a bitmap 150 pixels wide and about 112 high.
					float wRatio = 150f / oBitmap.getWidth();

					Matrix matrix = new Matrix();
					matrix.postScale(wRatio, wRatio);

					Bitmap tBitmap = Bitmap.createBitmap(oBitmap, 0, 0,
							oBitmap.getWidth(), oBitmap.getHeight(), matrix,
							true);

					// A write failure goes on to the failure toast, so the path is not recorded.
					try {
						OutputStream out = new FileOutputStream(path);
						try {
							if (!tBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
								throw new IOException("Can't write " + path);
							}
						} finally {
							// Closing in finally releases the file even when compress fails.
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						throw e;
					}

					// Both bitmaps are recycled only after a successful write, because a failed
					// write has already left through the rethrow.
					oBitmap.recycle();
					tBitmap.recycle();

					// update db
					long projectID = projectId;
					database = dbHelper.getWritableDatabase();
					// A failed update is only logged, so no failure toast appears. Without
					// setTransactionSuccessful, endTransaction rolls the update back and
					// thumb_path keeps its old value.
					try {
						database.beginTransaction();
						String sql = "update project set thumb_path = ? "
								+ "where _id = ?;";
						SQLiteStatement stmt = database.compileStatement(sql);
						stmt.bindString(1, path);
						stmt.bindString(2, "" + projectID);
						stmt.execute();
						database.setTransactionSuccessful();
					} catch (Exception e) {
						Log.d("peldevex", e.toString());
					} finally {
						database.endTransaction();
					}
					database.close();
				}
			}
			// make .nomedia
			File noMedia = new File("" + extDir + "/" + baseDir + "/["
					+ projectId + "]/" + ".nomedia");
			if (!noMedia.exists()) {
				noMedia.createNewFile();
			}

		} catch (Exception e) {
			Toast.makeText(context, "FAILURE: thumbnail making",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Does nothing unless the preview has a camera. It removes the project's earlier rows, then
	 * inserts seven name and value rows in one transaction, so each name appears once per project.
	 * Exceptions are not caught here and reach dispatchKeyEvent.
	 */
	final void saveCameraSettings() {
		if (preview.camera != null) {
			database = dbHelper.getWritableDatabase();
			try {
				database.delete("camera_setting", "project_id = '" + projectId
						+ "'", null);
				database.beginTransaction();
				String sql = "insert into camera_setting(" + "project_id"
						+ "," + "param_name" + "," + "param_value" + ") "
						+ "values (?,?,?);";
				SQLiteStatement stmt = database.compileStatement(sql);

				// save camera settings
				Camera.Parameters camParam = preview.camera.getParameters();

				String names[] = { "mode", "onion", "focusmode", "whitebalance",
						"coloreffect", "scenemode", "flashmode" };
				String values[] = { "", "", "", "", "", "", "" };

				// Example: mode "Automatic" with interval 5 is stored as "Automatic,5"; a missing
				// interval extra is stored as -1.
				values[0] = "" + mode + "," + intervalTime;
				// Stored as the View visibility constant in text: "0" for VISIBLE, "8" for GONE.
				values[1] = "" + onionView.getVisibility();

				// Each camera value is saved only when the camera reports a non-empty supported
				// list for it; otherwise the empty string is stored.
				if (camParam.getSupportedFocusModes() != null
						&& camParam.getSupportedFocusModes().size() > 0) {
					values[2] = camParam.getFocusMode();
				}

				if (camParam.getSupportedWhiteBalance() != null
						&& camParam.getSupportedWhiteBalance().size() > 0) {
					values[3] = camParam.getWhiteBalance();
				}

				if (camParam.getSupportedColorEffects() != null
						&& camParam.getSupportedColorEffects().size() > 0) {
					values[4] = camParam.getColorEffect();
				}

				if (camParam.getSupportedSceneModes() != null
						&& camParam.getSupportedSceneModes().size() > 0) {
					values[5] = camParam.getSceneMode();
				}

				if (camParam.getSupportedFlashModes() != null
						&& camParam.getSupportedFlashModes().size() > 0) {
					values[6] = camParam.getFlashMode();
				}

				// One compiled statement is rebound and run once per name, inserting seven rows.
				for (int i = 0; i < names.length; i++) {
					stmt.bindLong(1, projectId);
					stmt.bindString(2, names[i]);
					stmt.bindString(3, values[i]);
					stmt.executeInsert();
				}
				stmt.close();

				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
			database.close();

		}

	}

	/**
	 * Created during field initialisation, before onCreate runs.
	 */
	DialogInterface.OnClickListener dialogClickListener = new CameraModeClickListener(
			this);

	/**
	 * Builds one radio button per option, each with a CameraParamListener for changeTarget, then
	 * checks the button whose text equals currValue. Options must be Strings. Null options give an
	 * empty group, and no match leaves nothing checked. The checking runs after the listeners are
	 * attached, so the matching button's listener is called for the current value.
	 */
	protected final RadioGroup createOptionGroup(List options,
			String currValue, String changeTarget) {
		RadioGroup group6 = new RadioGroup(context);
		group6.clearCheck();
		if (options != null) {
			for (int i = 0; i < options.size(); i++) {
				String text = (String) options.get(i);
				RadioButton btn6 = new RadioButton(context);
				btn6.setText(text);
				btn6.setOnCheckedChangeListener(new CameraParamListener(this,
						changeTarget));
				group6.addView(btn6);
			}

			for (int i = 0; i < group6.getChildCount(); i++) {
				RadioButton btn6 = (RadioButton) group6.getChildAt(i);
				if (btn6.getText().equals(currValue)) {
					btn6.setChecked(true);
					break;
				}
			}
		}
		return group6;
	}

	/**
	 * Builds the controls once; stopButton becomes non-null inside, so later calls do nothing. The
	 * final row splits the screen into two equal-weight halves: the frame label at bottom-left,
	 * and on the right the hidden menu beside a column of stop, start and menu buttons.
	 */
	public final void buildUi() {
		if (stopButton == null) {
			stopButton = new Button(this);
			stopButton.setBackgroundResource(R.drawable.cam_stop_button);
			stopButton.setOnClickListener(new CameraCloseClickListener(this));

			startButton = new Button(this);
			startButton.setBackgroundResource(R.drawable.cam_start_button);
			startButton.setVisibility(View.GONE);
			startButton.setOnClickListener(new PauseButtonListener(this));

			Button menuButton = new Button(context);
			menuButton.setBackgroundResource(R.drawable.cam_menu_button);
			menuButton.setOnClickListener(new CameraButtonListener(this));

			// upper ui

			LinearLayout linear2 = new LinearLayout(this);
			linear2.setOrientation(LinearLayout.VERTICAL);
			linear2.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Each weighted spacer TextView takes a share of the column height, spreading stop at
			// the top, start in the middle and menu at the bottom.
			params2.weight = 1;
			linear2.setGravity(Gravity.RIGHT);

			linear2.addView(stopButton, params1);
			linear2.addView(new TextView(CameraMode.this), params2);

			linear2.addView(startButton, params1);
			linear2.addView(new TextView(CameraMode.this), params2);

			linear2.addView(menuButton, params1);

			// lower ui

			onionToggle = new ToggleButton(this);
			onionToggle.setTextOn("onion on");
			onionToggle.setTextOff("onion off");
			onionToggle.setChecked(false);
			onionToggle.setOnCheckedChangeListener(new VisibilityToggleListener(this));

			LinearLayout linear3 = new LinearLayout(this);
			linear3.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params4.setMargins(5, 5, 5, 0);
			linear3.addView(onionToggle, params4);

			// The camera buttons are added only when the preview has a camera with parameters;
			// otherwise the menu holds just the onion toggle.
			if (preview != null) {
				if (preview.camera != null) {
					if (preview.camera.getParameters() != null) {
						Camera.Parameters cameraParams = preview.camera
								.getParameters();
						focusModes = cameraParams.getSupportedFocusModes();
						whiteBalanceModes = cameraParams
								.getSupportedWhiteBalance();
						colorEffectModes = cameraParams
								.getSupportedColorEffects();
						sceneModes = cameraParams.getSupportedSceneModes();
						flashModes = cameraParams.getSupportedFlashModes();

						Button focusModeButton = new Button(context);
						focusModeButton.setText(R.string.cam_autofocus);
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						// Autofocus is disabled when the not_use_auto_focus preference is set or
						// the camera lists no focus modes.
						if (preferences.getBoolean("not_use_auto_focus", false) || focusModes == null || focusModes.size() <= 0) {
							focusModeButton.setEnabled(false);
						} else {
							focusModeButton.setOnClickListener(new FocusModeClickListener(this));
						}

						Button whiteBalanceButton = new Button(context);
						whiteBalanceButton.setText(R.string.cam_whitebalance);
						if (whiteBalanceModes == null || whiteBalanceModes.size() <= 0) {
							whiteBalanceButton.setEnabled(false);
						} else {
							whiteBalanceButton.setOnClickListener(new WhiteBalanceClickListener(this));
						}
						Button colorEffectButton = new Button(context);
						colorEffectButton.setText(R.string.cam_coloreffect);
						if (colorEffectModes == null || colorEffectModes.size() <= 0) {
							colorEffectButton.setEnabled(false);
						} else {
							colorEffectButton.setOnClickListener(new ColorEffectDialogListener(this));
						}
						Button sceneModeButton = new Button(context);
						sceneModeButton.setText(R.string.cam_scene);
						if (sceneModes == null || sceneModes.size() <= 0) {
							sceneModeButton.setEnabled(false);
						} else {
							sceneModeButton.setOnClickListener(new SceneModeDialogListener(this));
						}
						Button flashModeButton = new Button(context);
						flashModeButton.setText(R.string.cam_flash);
						if (flashModes == null || flashModes.size() <= 0) {
							flashModeButton.setEnabled(false);
						} else {
							flashModeButton.setOnClickListener(new FlashModeClickListener(this));
						}

						// The menu order is flash, focus, white balance, color effect, then scene,
						// below the onion toggle.
						linear3.addView(flashModeButton, params4);
						linear3.addView(focusModeButton, params4);
						linear3.addView(whiteBalanceButton, params4);
						linear3.addView(colorEffectButton, params4);
						linear3.addView(sceneModeButton, params4);
					}
				}
			}

			LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			menuScroll = new ScrollView(context);
			menuScroll.addView(linear3, params5);
			menuScroll.setBackgroundResource(R.drawable.rounded_corner);
			// The menu starts hidden and is shown or hidden by toggleMenu.
			menuScroll.setVisibility(View.GONE);

			LinearLayout linear1 = new LinearLayout(this);
			linear1.setGravity(Gravity.BOTTOM);
			linear1.addView(menuScroll);

			// combine upper & lower ui

			LinearLayout linear_all = new LinearLayout(this);
			linear_all.setGravity(Gravity.RIGHT);
			linear_all.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			linear_all.addView(linear1, params3);
			linear_all.addView(linear2, params3);

			// combine info label

			RelativeLayout relativeLayout1 = new RelativeLayout(this);
			relativeLayout1.setGravity(Gravity.LEFT | Gravity.BOTTOM);

			frameInfoView = new TextView(this);
			// Example: an automatic project with interval 5 at frame 12 shows "interval: 5 [sec]"
			// above "frame: 12".
			frameInfoView.setText("" + intervalText + "frame: "
					+ frameNumber);
			frameInfoView.setTextColor(Color.WHITE);
			frameInfoView.setPadding(3, 3, 3, 3);
			frameInfoView.setBackgroundColor(Color.argb(127, 0, 0, 0));

			relativeLayout1.addView(frameInfoView);

			LinearLayout linear4 = new LinearLayout(this);
			linear4.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			params6.weight = 1;
			linear4.addView(relativeLayout1, params6);
			linear4.addView(linear_all, params6);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			addContentView(linear4, layoutParams);
		}
	}

	/**
	 * This and the following setters need buildUi to have created the buttons and label first.
	 */
	public final void setStartButtonBackground(int resid) {
		startButton.setBackgroundResource(resid);
	}

	public final void setStopEnabled(boolean stopEnabled) {
		stopButton.setEnabled(stopEnabled);
		if (stopEnabled) {
			stopButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the stop button's space, so the start and menu buttons keep their
			// places.
			stopButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Giving the onion view the preview's layout params lines the last frame up with the live
	 * image; nothing changes until the preview has layout params.
	 */
	public final void showPreviewImage() {
		if (preview.layoutParams != null && onionView != null) {
			onionView.setLayoutParams(preview.layoutParams);
			if (preview.previewBitmap != null) {
				onionView.setImageBitmap(preview.previewBitmap);
			}
		}
	}

	/**
	 * The toggle is set to match the visibility; onionToggle exists only after buildUi.
	 */
	public final void setOnionVisibility(int visibility) {
		if (onionView != null) {
			onionView.setVisibility(visibility);
			if (visibility == View.VISIBLE) {
				onionToggle.setChecked(true);
			} else {
				onionToggle.setChecked(false);
			}
		}
	}

	public final void updateFrameInfo() {
		// frameNumber is kept in step with the preview's count.
		frameNumber = preview.imageCount;
		frameInfoView.setText("" + intervalText + "frame: "
				+ preview.imageCount);
		if (preview.previewBitmap != null) {
			onionView.setImageBitmap(preview.previewBitmap);
		}
	}

	public final void showStartButton() {
		startButton.setVisibility(View.VISIBLE);
	}

	static void checkAutomaticMode(CameraMode cameraMode) {
		// result is not used
		cameraMode.mode.contains("Automatic");
	}

	/**
	 * Pauses only in automatic modes while the preview is running: the state becomes "start", the
	 * start-button image is restored, running is cleared and a toast is shown.
	 */
	static void pauseAutomaticShooting(CameraMode cameraMode) {
		if (cameraMode.mode.contains("Automatic") && cameraMode.preview.running) {
			cameraMode.preview.state = "start";
			cameraMode.setStartButtonBackground(R.drawable.cam_start_button);
			cameraMode.preview.running = false;
			Toast.makeText(cameraMode.context, "pause", Toast.LENGTH_SHORT).show();
		}
	}

	static void toggleMenu(CameraMode cameraMode) {
		// Before buildUi the menu does not exist and this does nothing.
		if (cameraMode.menuScroll != null) {
			if (cameraMode.menuScroll.getVisibility() == View.VISIBLE) {
				cameraMode.menuScroll.setVisibility(View.GONE);
			} else {
				cameraMode.menuScroll.setVisibility(View.VISIBLE);
			}
		}
	}

}
