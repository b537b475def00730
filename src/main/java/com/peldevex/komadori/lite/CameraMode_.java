/*
 * Runs a full-screen camera screen for one project, with settings taken from the launching intent.
 * onCreate opens the camera and stacks the preview, an overlay and a faded onion-skin image under
 * one layer of controls: stop, start and menu buttons, a hidden menu of camera settings, and a
 * frame counter label. Camera ownership follows the lifecycle: onResume reopens the camera if it
 * was released and starts the preview, onPause only stops the preview, and onStop or a long back
 * press releases the camera. Releasing back while previewing first builds a missing project
 * thumbnail from the lowest-numbered frame image and stores its path in the project row. The
 * static helpers take the activity as a parameter and change its fields and buttons from outside.
 */
package com.peldevex.komadori.lite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraMode_ extends Activity {

	String fromActivity;
	//プロジェクトに関する設定
	long projectId;
	private String projectName;
	/**
	 * Compared with "Auto" without a null check, so onCreate needs the intent to carry "mode".
	 */
	String mode;
	/**
	 * Shown in seconds in the frame label in Auto mode; it is -1 when the intent has no value.
	 */
	long intervalTime;
	private long date;
	/**
	 * Width then height, 640 by 480 when the intent has neither.
	 */
	int[] videoSize = new int[2];
	/**
	 * Zero-based, so the label shows frameIndex + 1.
	 */
	int frameIndex;
	Context context;

	//カメラ関連
	volatile Camera camera;
	CameraPreview2 previewSurface;
	/**
	 * Set true only once onResume has started the preview; dispatchKeyEvent uses it to decide
	 * whether back may leave.
	 */
	volatile boolean previewing;
	volatile boolean recording;

	//対話ダイアログ関連
	DialogInterface.OnClickListener dialogListener = new PositiveClickListener(this);

	//ＵＩ関連
	private ScrollView menuScrollView;
	Button btnStop;
	Button btnStart;
	LimitOverlayView overlayView;
	ImageView onionView;
	List focusModes;
	List whiteBalanceModes;
	List colorEffectModes;
	List sceneModes;
	List flashModes;
	/**
	 * Holds "start" after setup and after an auto-capture pause.
	 */
	String captureState;
	String intervalText;
	TextView frameLabel;

	//DB操作関連
	SQLiteOpenHelper dbHelper;
	SQLiteDatabase database;

	//画像規格関連
	private final int jpegQuality = 85;
	private final int maxSize = 200;
	private final int timeout = 10000;


	/**
	 * Reads the whole file by asking available() for the next chunk size and copying each chunk
	 * byte by byte into a boxed list, then into one array. On an IOException it keeps the bytes
	 * read so far, so the result is never null but may be short or empty.
	 */
	private static byte[] getBytesFromFile(File file) {
		byte[] ret = null;
		List<byte[]> byteList = new ArrayList<byte[]>();
		ArrayList<Byte> byteAL = new ArrayList<Byte>();
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			int size = 0;
			while((size = in.available()) > 0) {
				byte[] readArray = new byte[size];
				in.read(readArray);
				byteList.add(readArray);
				for (int i = 0; i < readArray.length; i++) {
					byteAL.add(readArray[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) { }
			}
		}
		// Copies the boxed list into the primitive array that BitmapFactory needs.
		ret = new byte[byteAL.size()];
		for (int i = 0; i < byteAL.size(); i++) {
			ret[i] = byteAL.get(i);
		}
		return ret;
	}

	/**
	 * Builds a 150-pixel-wide thumbnail only when the project row has no usable thumb_path. It
	 * uses the image row with the lowest frame_index for the project, writes the thumbnail as
	 * thumb.jpg in the project's folder, and records that path in the project row. Any exception,
	 * including a failed decode or a failed write, ends in a failure toast and leaves the row
	 * unchanged.
	 */
	final void saveThumbnail() {

		try {
			String thumbPath;
			// Replaces the helper made in onCreate with a new one for each call.
			dbHelper = new KomadoriDbHelper(getApplicationContext());
			database = dbHelper.getWritableDatabase();
			String[] args = new String[]{projectId + ""};
			Cursor cursor = database.query("project", null, "_id == ?", args, null, null, null);
			thumbPath = "";
			// With several matching rows the last one wins; with none, thumbPath stays empty.
			while (cursor.moveToNext()) {
				thumbPath = cursor.getString(cursor.getColumnIndex("thumb_path"));
			}

			cursor.close();
			database.close();

			// Regenerates when the stored path is null, empty, or names a file that no longer
			// exists.
			if (thumbPath == null || (thumbPath != null && thumbPath.equals("")) || !(new File(thumbPath).exists())) {
				args = new String[]{projectId + ""};
				database = dbHelper.getWritableDatabase();
				// Sorted by frame_index, so the first row is the earliest frame.
				cursor = database.query("image", null, "project_id = ?", args, null, null, "frame_index");
				String path = "";
				if (cursor.moveToNext()) {
					path = cursor.getString(cursor.getColumnIndex("path"));
				}

				cursor.close();
				database.close();

				// With no frame image there is nothing to scale, so no thumbnail is made and the
				// row is left as it was.
				if (path != null && !path.equals("")) {
					File sourceFile = new File(path);
					String baseDir = getResources().getString(R.string.base_dir);
					// Path shape: external storage root, then base_dir, then "[" + projectId +
					// "]", then thumb.jpg.
					String dstFile = Environment.getExternalStorageDirectory().getPath() + "/" + baseDir + "/" +
					"[" + projectId + "]" + "/thumb.jpg";
					Log.d("peldevex", dstFile);
					byte[] bytes = getBytesFromFile(sourceFile);
					Bitmap srcImage = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
					// Keeps the aspect ratio: a 640x480 source gives 150 * 480 / 640 = 112.5,
					// which is truncated to a height of 112.
					Bitmap dstImage = Bitmap.createBitmap(150, (int)(150.0 * srcImage.getHeight() / srcImage.getWidth()), Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(dstImage);
					Rect rect = new Rect(0, 0, 150, 150 * srcImage.getHeight() / srcImage.getWidth());
					// A null source rect draws the whole bitmap, scaled into the destination
					// rectangle.
					canvas.drawBitmap(srcImage, null, rect, null);
					// A write failure goes on to the failure toast, so the path is not recorded.
					try {
						OutputStream stream = new FileOutputStream(dstFile);
						try {
							// compress reports failure through its return value, so the code turns
							// false into an IOException to reach the failure path.
							if (!dstImage.compress(Bitmap.CompressFormat.JPEG, jpegQuality, stream)) {
								throw new IOException("Can't write " + dstFile);
							}
						} finally {
							stream.close();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						// Rethrown so that the outer catch shows the toast and the update below is
						// skipped.
						throw ex;
					}
					long prId = projectId;
					database = dbHelper.getWritableDatabase();
					try {
						// The row changes only if setTransactionSuccessful runs before
						// endTransaction.
						database.beginTransaction();
						String sql = "update project set thumb_path = '" + dstFile + "' where _id = '" + prId + "';";
						SQLiteStatement stmt = database.compileStatement(sql);
						stmt.execute();
						database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
					database.close();
				}
			}
		} catch (Exception ex) {
			Toast.makeText(context, "FAILURE: thumbnail making", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Adds one radio button per mode string, each with a ParameterChangeListener for the given
	 * key, then checks the first button whose text equals selected. The listeners are attached
	 * before the check, so checking the selected button also calls its listener. A null list gives
	 * an empty group, and a selected value that matches no button leaves every button unchecked.
	 */
	protected final RadioGroup createRadioGroup(List modes, String selected, String key) {
		RadioGroup radioGroup = new RadioGroup(context);
		radioGroup.clearCheck();
		if (modes != null) {
			for (int i = 0; i < modes.size(); i++) {
				String mode = (String) modes.get(i);
				RadioButton radio = new RadioButton(context);
				radio.setText(mode);
				radio.setOnCheckedChangeListener(new ParameterChangeListener(this, key));
				radioGroup.addView(radio);
			}
			for (int i = 0; i < radioGroup.getChildCount(); i++) {
				RadioButton radio = (RadioButton)radioGroup.getChildAt(i);
				if (radio.getText().equals(selected)) {
					radio.setChecked(true);
					return radioGroup;
				}
			}
		}
		return radioGroup;
	}

	/**
	 * Any state other than VISIBLE, GONE included, switches to VISIBLE. The call does nothing
	 * until onCreate has built the menu.
	 */
	protected final void toggleMenu() {
		if (menuScrollView != null) {
			if (menuScrollView.getVisibility() == View.VISIBLE) {
				menuScrollView.setVisibility(View.INVISIBLE);
			} else {
				menuScrollView.setVisibility(View.VISIBLE);
			}
		}
	}

	//結果は使われない
	static void checkAutoMode(CameraMode_ activity) {
		activity.mode.equals("Auto");
	}

	//停止ボタンの有効・表示を切り替える
	static void setStopButtonEnabled(CameraMode_ activity, boolean enabled) {
		activity.btnStop.setEnabled(enabled);
		if (enabled) {
			activity.btnStop.setVisibility(View.VISIBLE);
		} else {
			activity.btnStop.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Drops only the reference; the camera itself is not released here.
	 */
	static void clearCamera(CameraMode_ activity) {
		activity.camera = null;
	}

	//オートモードで撮影中なら一時停止する
	static void pauseAutoCapture(CameraMode_ activity) {
		// In Manual mode, or when not recording, nothing changes.
		if (activity.mode.equals("Auto") && activity.recording) {
			activity.captureState = "start";
			activity.btnStart.setBackgroundResource(R.drawable.cam_start_button);
			activity.recording = false;
			Toast.makeText(activity.context, "pause", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (previewing) {
				saveThumbnail();
				return super.dispatchKeyEvent(event);
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Android requires window features to be requested before setContentView, which comes
		// later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;

		//インテントから情報を取得
		Intent intent = getIntent();
		projectId = intent.getLongExtra("_id", -1);
		projectName = intent.getStringExtra("project_name");
		mode = intent.getStringExtra("mode");
		intervalTime = intent.getLongExtra("interval_time", -1);
		date = intent.getLongExtra("date", 0);
		videoSize[0] = intent.getIntExtra("video_size_w", 640);
		videoSize[1] = intent.getIntExtra("video_size_h", 480);
		frameIndex = intent.getIntExtra("frame_index", 0);
		fromActivity = intent.getStringExtra("from_activity");

		try {
			// Camera.open throws a RuntimeException when the camera is busy or unavailable.
			camera = Camera.open();
		} catch (RuntimeException ex) {
			Toast.makeText(context, context.getResources().getString(R.string.error_camera_open), Toast.LENGTH_LONG).show();
			finish();
			// Returns at once so that no view is built against a missing camera.
			return;
		}

		//オニオンビュー生成
		onionView = new ImageView(this);
		// The int alpha runs from 0 to 255, so 60 is about 24% opacity.
		onionView.setAlpha(60);
		onionView.setVisibility(View.GONE);

		//線・点レイヤ生成
		overlayView = new LimitOverlayView(this, this);

		//プレビュー生成
		previewSurface = new CameraPreview2(this, this);

		LinearLayout.LayoutParams freeParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams fitParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		setContentView(previewSurface, fitParam);		//このメソッドを複数使うとレイヤ構造が崩れるのでメニューや文字は addContentView()で重畳表示
		addContentView(overlayView, freeParam);
		addContentView(onionView, freeParam);

		//録画停止ボタン
		btnStop = new Button(this);
		btnStop.setBackgroundResource(R.drawable.cam_stop_button);
		btnStop.setOnClickListener(new StopClickListener(this));
		// The capture state starts at "start", matching the start-button drawable set below.
		captureState = "start";

		//撮影停止ボタン
		btnStart = new Button(this);
		btnStart.setBackgroundResource(R.drawable.cam_start_button);
		// Kept GONE until other code shows it.
		btnStart.setVisibility(View.GONE);
		btnStart.setOnClickListener(new PauseToggleListener(this));

		//インターバル値読み込み
		if (mode.equals("Auto")) {
			intervalText = "interval: " + intervalTime + " [sec]\n";
		} else {
			intervalText = "";
		}

		Button btnMenu = new Button(context);
		btnMenu.setBackgroundResource(R.drawable.cam_menu_button);
		btnMenu.setOnClickListener(new StartClickListener(this));

		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams paramLC = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weighted blank separators take the free height, which spreads stop, start and menu from
		// top to bottom.
		LinearLayout.LayoutParams paramFilll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		paramFilll.weight = 1.0f;
		topLayout.setGravity(Gravity.RIGHT);
		topLayout.addView(btnStop, paramLC);
		TextView separator1 = new TextView(this);
		topLayout.addView(separator1, paramFilll);
		topLayout.addView(btnStart, paramLC);
		TextView separator2 = new TextView(this);
		topLayout.addView(separator2, paramFilll);
		topLayout.addView(btnMenu, paramLC);

		// The Camera API returns null for a feature the device lacks; createRadioGroup turns null
		// into an empty group.
		Camera.Parameters param = camera.getParameters();
		focusModes = param.getSupportedFocusModes();
		whiteBalanceModes = param.getSupportedWhiteBalance();
		colorEffectModes = param.getSupportedColorEffects();
		sceneModes = param.getSupportedSceneModes();
		flashModes = param.getSupportedFlashModes();

		ToggleButton toggleButton = new ToggleButton(this);
		toggleButton.setTextOn("onion on");
		toggleButton.setTextOff("onion off");
		toggleButton.setChecked(false);
		toggleButton.setOnCheckedChangeListener(new OverlayToggleListener(this));

		//フォーカスモード
		Button btnFocus = new Button(context);
		btnFocus.setText(R.string.cam_autofocus);
		btnFocus.setOnClickListener(new FocusModeDialogListener(this));

		Button btnWhiteBalance = new Button(context);
		btnWhiteBalance.setText(R.string.cam_whitebalance);
		btnWhiteBalance.setOnClickListener(new WhiteBalanceDialogListener(this));

		Button btnColorEff = new Button(context);
		btnColorEff.setText(R.string.cam_coloreffect);
		btnColorEff.setOnClickListener(new ColorEffectPickerListener(this));

		Button btnScene = new Button(context);
		btnScene.setText(R.string.cam_scene);
		btnScene.setOnClickListener(new SceneModePickerListener(this));

		Button btnFlash = new Button(context);
		btnFlash.setText(R.string.cam_flash);
		btnFlash.setOnClickListener(new FlashModeDialogListener(this));

		LinearLayout menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams paramBt = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramBt.setMargins(5, 5, 5, 0);
		menuLayout.addView(toggleButton, paramBt);
		menuLayout.addView(btnFlash, paramBt);
		menuLayout.addView(btnFocus, paramBt);
		menuLayout.addView(btnWhiteBalance, paramBt);
		menuLayout.addView(btnColorEff, paramBt);
		menuLayout.addView(btnScene, paramBt);

		menuScrollView = new ScrollView(context);
		LinearLayout.LayoutParams paramFL = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		menuScrollView.addView(menuLayout, paramFL);
		menuScrollView.setBackgroundResource(R.drawable.rounded_corner);
		// Starts hidden; toggleMenu shows it.
		menuScrollView.setVisibility(View.INVISIBLE);

		LinearLayout menuBackLayout = new LinearLayout(this);
		menuBackLayout.setGravity(Gravity.BOTTOM);
		menuBackLayout.addView(menuScrollView);

		LinearLayout wholeLayout = new LinearLayout(this);
		wholeLayout.setGravity(Gravity.RIGHT);
		wholeLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams paramW = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		wholeLayout.addView(menuBackLayout, paramW);
		wholeLayout.addView(topLayout, paramW);

		RelativeLayout deepestLayout = new RelativeLayout(this);
		deepestLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		frameLabel = new TextView(this);
		// Auto mode, interval 5 and frameIndex 0 give "interval: 5 [sec]" on one line and "frame:
		// 1" below it.
		frameLabel.setText(intervalText + "frame: " + (frameIndex + 1));
		frameLabel.setTextColor(Color.WHITE);
		frameLabel.setPadding(3, 3, 3, 3);
		// Half-transparent black behind white text.
		frameLabel.setBackgroundColor(Color.argb(127, 0, 0, 0));
		deepestLayout.addView(frameLabel);

		LinearLayout backgroundLayout = new LinearLayout(this);
		backgroundLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams backParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Equal weights split the width in half: the label on the left, the controls on the right.
		backParam.weight = 1.0f;
		backgroundLayout.addView(deepestLayout, backParam);
		backgroundLayout.addView(wholeLayout, backParam);

		addContentView(backgroundLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		dbHelper = new KomadoriDbHelper(getApplicationContext());
		// Stays false until onResume starts the preview, so a back release before that point is
		// ignored.
		previewing = false;

		Toast.makeText(context, "Touch the screen", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
				previewing = false;
			}
			finish();
			return true;
		} else {
			return super.onKeyLongPress(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		if (camera != null) {
			camera.stopPreview();
			previewing = false;
		}
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onStop released the camera, so a screen that comes back opens it again.
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (RuntimeException ex) {
				Toast.makeText(context, context.getResources().getString(R.string.error_camera_open), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		if (camera != null) {
			// Runs for a camera kept from onPause as well as for one just reopened.
			camera.startPreview();
			previewing = true;
		}
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onStop() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			previewing = false;
		}
		super.onStop();
	}
}
