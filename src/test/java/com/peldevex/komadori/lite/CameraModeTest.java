/*
 * Drives both camera screens, CameraMode and CameraMode_, under Robolectric with DeviceCamera
 * shadowing the camera, and checks what reaches the database and the project folder. Each test
 * inserts a project and opens a screen through start, which also plays the surface callbacks the
 * host would send. It then taps, clicks or uses menu dialogs, and waits on worker threads with
 * waitUntil or settle. Results are read back through SQL helpers over the image and camera_setting
 * tables, the saved JPEG files and the screens' own views. Static settings such as
 * DeviceCamera.withoutFlash and shared preferences are changed inside the test that needs them.
 */
package com.peldevex.komadori.lite;

import static com.peldevex.komadori.lite.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.DeviceCamera;

/** The camera screens CameraMode and CameraMode_, shooting through the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class CameraModeTest {
	/**
	 * The toast both screens show when the frame limit is reached. Limit tests compare the latest
	 * toast with this text exactly.
	 */
	private static final String LITE = "Lite version limit:\n200 images";

	/** Starts a camera screen with the extras EditMode sends, then hands its preview a surface as the host does. */
	private static <T extends Activity> ActivityController<T> start(Class<T> screen, long id, String mode, long frameIndex, long frames) {
		// Manual gets an interval of -1 and every other mode gets 1. The date is 5 and the size is
		// 640x480. from_activity names EditMode as the caller.
		Intent intent = new Intent(context(), screen)
				.putExtra("_id", id).putExtra("project_name", "p").putExtra("mode", mode)
				.putExtra("interval_time", mode.equals("Manual") ? -1L : 1L).putExtra("date", 5L)
				.putExtra("video_size_w", 640).putExtra("video_size_h", 480)
				.putExtra("frame_number", frames).putExtra("from_activity", "EditMode");
		// CameraMode reads frame_index as a long and CameraMode_ reads it as an int. An extra of
		// the other type would read back as the default value, so the type follows the screen.
		if (screen == CameraMode.class) {
			intent.putExtra("frame_index", frameIndex);
		} else {
			intent.putExtra("frame_index", (int) frameIndex);
		}
		// setup takes the activity through create, start and resume. Robolectric makes no surface
		// by itself, so showSurface follows.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		showSurface(controller.get());
		return controller;
	}

	private static <T extends Activity> T open(Class<T> screen, long id, String mode, long frameIndex, long frames) {
		return start(screen, id, mode, frameIndex, frames).get();
	}

	private static ShadowSurfaceView.FakeSurfaceHolder holder(Activity camera) {
		// The two screens keep their preview SurfaceView in differently named fields.
		SurfaceView preview = camera instanceof CameraMode ? ((CameraMode) camera).preview : ((CameraMode_) camera).previewSurface;
		return shadowOf(preview).getFakeSurfaceHolder();
	}

	private static void showSurface(Activity camera) {
		ShadowSurfaceView.FakeSurfaceHolder holder = holder(camera);
		// Every registered callback gets surfaceCreated first, and then one surfaceChanged at
		// 320x470. Screens that choose a preview size on surfaceChanged do so here.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 470);
	}

	/** The host takes the surface away, as when the user leaves the screen. */
	private static void destroySurface(Activity camera) {
		ShadowSurfaceView.FakeSurfaceHolder holder = holder(camera);
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}


	/**
	 * Shorthand for the first screen, which most tests use.
	 */
	private static CameraMode open(long id, String mode, long frameIndex, long frames) {
		return open(CameraMode.class, id, mode, frameIndex, frames);
	}

	/**
	 * storageDir runs before the insert. The project is 640x480 at fps "5.0" with date 5, the same
	 * values start passes as extras.
	 */
	private static long project() {
		storageDir();
		return insertProject("p", "640x480", "5.0", 5L);
	}

	private static void tap(View view) {
		// Only ACTION_DOWN is sent, with no UP, so these tests expect the screens to act on the
		// down event itself.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	private static Button stop(CameraMode camera) {
		// The stop button is private, so it is read by field name. Renaming stopButton breaks
		// these tests.
		return ReflectionHelpers.getField(camera, "stopButton");
	}

	private static Button menuButton(Button stop) {
		// The menu button is taken as the fifth child of the stop button's parent, so reordering
		// that layout row breaks menuButton.
		return (Button) ((ViewGroup) stop.getParent()).getChildAt(4);
	}

	/**
	 * The ScrollView's first child holds the items. The item is matched by its label in the
	 * current locale, and null comes back when no label matches.
	 */
	private static View menuItem(ScrollView menu, int text) {
		ViewGroup items = (ViewGroup) menu.getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().equals(context().getString(text))) {
				return items.getChildAt(i);
			}
		}
		return null;
	}

	/** Opens a menu dialog, checks what it lists and which is checked, chooses one and closes it. */
	private static void choose(ScrollView menu, int item, String modes, String current, String choice) {
		menuItem(menu, item).performClick();
		// The dialog's view is a ScrollView whose first child is the RadioGroup of modes.
		RadioGroup group = (RadioGroup) ((ScrollView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		List<String> listed = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton radio = (RadioButton) group.getChildAt(i);
			// A checked radio is marked with a trailing "*", so the joined list shows the current
			// mode.
			listed.add(radio.getText() + (radio.isChecked() ? "*" : ""));
		}
		// For example, modes "auto,infinity,macro" with current "auto" must list as
		// "auto*,infinity,macro". replace marks every occurrence, so a current mode that is part
		// of another name, such as daylight in cloudy-daylight, would mark both.
		assertEquals(modes.replace(current, current + "*"), String.join(",", listed));
		// indexOf looks for the plain name, so the choice must differ from the checked mode, whose
		// entry carries "*". Otherwise indexOf gives -1 and getChildAt returns null.
		group.getChildAt(listed.indexOf(choice)).performClick();
		// The dialog is closed with its negative button. The tests then find the choice already
		// applied, so it takes effect on the radio click.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	private static List<String> column(String sql, long id) {
		// Each call opens its own helper and database, binds the id as the only argument, and
		// returns column 0 of every row as text.
		SQLiteDatabase db = new KomadoriDbHelper(context()).getReadableDatabase();
		Cursor c = db.rawQuery(sql, new String[] {"" + id});
		List<String> values = new ArrayList<>();
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		c.close();
		db.close();
		return values;
	}

	private static List<String> paths(long id) {
		// Ordered by frame_index, so index 0 is the lowest frame whatever order the rows were
		// written in.
		return column("select path from image where project_id = ? order by frame_index", id);
	}

	private static String setting(long id, String name) {
		// get(0) throws when the project has no row for that setting name, which fails the test.
		return column("select param_value from camera_setting where project_id = ? and param_name = '" + name + "'", id).get(0);
	}

	private static void assertNear(int expected, int actual) {
		// Each RGB channel must be within 23 and alpha is ignored, to absorb JPEG loss. For
		// example, expected 0xFFFF0000 against 0xFFE81010 differs by 23, 16 and 16, so it passes.
		// The failure message is the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 24 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
	}

	private static Bitmap bitmap(ImageView view) {
		// Throws ClassCastException if the view's drawable is not a BitmapDrawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static void assertThumbnail(long id) {
		File thumb = new File(projectDir(id), "thumb.jpg");
		// The thumbnail must be 150 pixels wide, and exactly one project row must point at it.
		assertEquals(150, BitmapFactory.decodeFile(thumb.getPath()).getWidth());
		assertEquals(1, count("project", "thumb_path = ?", thumb.getPath()));
	}

	@Test
	public void manualTapShootsOneFrameWithTheLimitMark() throws Exception {
		long id = project();
		// Manual mode, next frame index 3, and 2 frames already taken.
		CameraMode camera = open(id, "Manual", 3, 2);
		tap(camera.preview);
		// The stop button is hidden as soon as the tap starts a shot and comes back afterwards.
		assertEquals(View.INVISIBLE, stop(camera).getVisibility());
		// ready turns true again once the shot is saved, so the checks below see the finished
		// frame.
		waitUntil(() -> camera.preview.ready);

		// With the default preferences, a tap asks for autofocus before shooting.
		assertTrue(((DeviceCamera) Shadow.extract(camera.preview.camera)).hasRequestedAutoFocus());
		String path = paths(id).get(0);
		// The new row carries the frame index passed in, not the count of frames.
		assertEquals(1, count("image", "project_id = ? and frame_index = 3 and path = ?", "" + id, path));
		assertEquals(projectDir(id), new File(path).getParentFile());
		Bitmap shot = BitmapFactory.decodeFile(path);
		// Only the area is checked, so either orientation of 640 by 480 passes.
		assertEquals(640 * 480, shot.getWidth() * shot.getHeight());
		// The mark is drawn over the top-left corner, scaled by picture height / preview height.
		assertNear(BitmapFactory.decodeResource(camera.getResources(), R.drawable.ad_limit).getPixel(4, 4), shot.getPixel(10, 20));
		// The onion view holds a smaller copy of the shot, so the centre of the picture is
		// compared with a point of that copy.
		assertNear(shot.getPixel(320, 240), bitmap(camera.onionView).getPixel(50, 40));
		// The count goes from the 2 frames passed in to 3.
		assertEquals("frame: 3", camera.frameInfoView.getText().toString());
		assertEquals(View.VISIBLE, stop(camera).getVisibility());
		assertTrue(stop(camera).isEnabled());
	}

	@Test
	public void automaticModeShootsEveryIntervalUntilPausedOrTheMenuOpens() throws Exception {
		long id = project();
		// Automatic mode with a 1 second interval, starting from frame index 1 with no frames
		// taken yet.
		CameraMode camera = open(id, "Automatic", 1, 0);
		Button start = ReflectionHelpers.getField(camera, "startButton");
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		waitUntil(() -> paths(id).size() == 3);
		// A second press of start pauses the loop.
		start.performClick();
		assertFalse(camera.preview.running);
		// Two seconds with no new file shows that no shot was still pending after the pause.
		settle(2000);
		List<String> paths = paths(id);
		assertEquals(3, paths.size());
		// Files are named by the time they are saved; the second and third shots are an interval apart.
		long apart = Long.parseLong(new File(paths.get(2)).getName().replace(".jpg", ""))
				- Long.parseLong(new File(paths.get(1)).getName().replace(".jpg", ""));
		// Lower than the 1000 ms interval, to leave room for timing spread under the test runner.
		assertTrue("" + apart, apart > 600);
		assertEquals("interval: 1 [sec]\nframe: 3", camera.frameInfoView.getText().toString());

		// A tap while paused starts shooting again.
		tap(camera.preview);
		waitUntil(() -> paths(id).size() == 4);
		// A tap pauses and the next one, within the interval, starts again with one loop.
		tap(camera.preview);
		assertFalse(camera.preview.running);
		tap(camera.preview);
		assertTrue(camera.preview.running);
		settle(1500);
		// A quick pause and restart must not leave an old loop alive beside the new one, which
		// would double the rate.
		assertEquals(1, loops(CameraPreview.class));
		waitUntil(() -> paths(id).size() == 5);
		// Opening the menu stops the running loop and shows the menu.
		menuButton(stop(camera)).performClick();
		assertFalse(camera.preview.running);
		assertEquals(View.VISIBLE, camera.menuScroll.getVisibility());
		// No shot arrives after the menu opened.
		settle(2000);
		assertEquals(5, paths(id).size());
	}

	@Test
	public void leavingEitherScreenWhileAShotIsPendingEndsTheCaptureLoop() throws Exception {
		// External storage is marked as mounted before either screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long id = project();
		ActivityController<CameraMode> first = start(CameraMode.class, id, "Automatic", 1, 0);
		CameraMode camera = first.get();
		// The second screen names the interval mode "Auto" rather than "Automatic".
		CameraMode_ second = open(CameraMode_.class, id, "Auto", 1, 0);
		ReflectionHelpers.<Button>getField(camera, "startButton").performClick();
		second.btnStart.performClick();
		// Both loops ask for focus after a second; the main looper is not run, so the answer is
		// still pending when the surfaces go, and a released camera gives none.
		Thread.sleep(1500);
		destroySurface(camera);
		destroySurface(second);
		// The first screen's loop waits for a surface made again on return, until its screen goes.
		first.pause().stop().destroy();
		// Both screens must end their loops, one after its activity is destroyed and the other
		// once its surface is gone.
		waitUntil(() -> !camera.preview.running && !second.recording);
	}

	@Test
	public void aShotThatCannotBeWrittenIsNeitherRecordedNorCounted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long id = project();
		// A plain file takes the project folder's name, so no frame can be written into it.
		File folder = projectDir(id);
		folder.delete();
		folder.createNewFile();
		CameraMode camera = open(id, "Manual", 3, 2);
		tap(camera.preview);
		waitUntil(() -> camera.preview.ready);
		// The failed shot leaves the count at 2, the value passed in.
		assertEquals("frame: 2", camera.frameInfoView.getText().toString());
		CameraMode_ second = open(CameraMode_.class, id, "Manual", 4, 0);
		tap(second.previewSurface);
		waitUntil(() -> second.previewing);
		// From frame index 4, a counted shot shows "frame: 6", as the second-screen test checks,
		// so 5 means this shot was not counted either.
		assertEquals("frame: 5", second.frameLabel.getText().toString());
		assertEquals(0, paths(id).size());
		// At least one error dialog was shown for the failed writes.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void onionToggleShowsAndHidesThePreviousFrame() throws Exception {
		long id = project();
		// A red 640x480 frame at index 1 becomes the previous frame for index 2.
		addFrame(id, 1, 640, 480, Color.RED);
		CameraMode camera = open(id, "Manual", 2, 1);
		// The onion bitmap is loaded on opening even while its view is hidden.
		assertNear(Color.RED, bitmap(camera.onionView).getPixel(10, 10));
		// The onion toggle is the first entry in the menu's item list.
		View toggle = ((ViewGroup) camera.menuScroll.getChildAt(0)).getChildAt(0);
		assertEquals(View.GONE, camera.onionView.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, camera.onionView.getVisibility());
		toggle.performClick();
		assertEquals(View.GONE, camera.onionView.getVisibility());
	}

	@Test
	public void menuDialogsListTheCameraModesAndApplyTheChoice() throws Exception {
		CameraMode camera = open(project(), "Manual", 1, 0);
		menuButton(stop(camera)).performClick();
		assertEquals(View.VISIBLE, camera.menuScroll.getVisibility());
		// Each list comes from the modes DeviceCamera reports as supported, with the first mode
		// checked.
		choose(camera.menuScroll, R.string.cam_autofocus, "auto,infinity,macro", "auto", "macro");
		choose(camera.menuScroll, R.string.cam_whitebalance, "auto,daylight,cloudy-daylight", "auto", "daylight");
		choose(camera.menuScroll, R.string.cam_coloreffect, "none,mono,sepia", "none", "sepia");
		choose(camera.menuScroll, R.string.cam_scene, "auto,night,sunset", "auto", "night");
		choose(camera.menuScroll, R.string.cam_flash, "off,on,auto", "off", "on");
		// All five choices are read back together from the live camera parameters.
		Camera.Parameters params = camera.preview.camera.getParameters();
		assertEquals("macro daylight sepia night on", params.getFocusMode() + " " + params.getWhiteBalance() + " "
				+ params.getColorEffect() + " " + params.getSceneMode() + " " + params.getFlashMode());
		// The same button closes the menu again.
		menuButton(stop(camera)).performClick();
		assertEquals(View.GONE, camera.menuScroll.getVisibility());
	}

	@Test
	public void withoutAutofocusOrFlashTheirButtonsAreOffAndATapShootsDirectly() throws Exception {
		// This preference stays set for the rest of this test; only withoutFlash is reset in the
		// finally block.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("not_use_auto_focus", true).commit();
		// withoutFlash is static, so the finally block restores it for later tests.
		DeviceCamera.withoutFlash = true;
		try {
			CameraMode camera = open(project(), "Manual", 1, 0);
			// With autofocus turned off and no flash on the device, their menu items are disabled,
			// while scene stays enabled.
			assertFalse(menuItem(camera.menuScroll, R.string.cam_autofocus).isEnabled());
			assertFalse(menuItem(camera.menuScroll, R.string.cam_flash).isEnabled());
			assertTrue(menuItem(camera.menuScroll, R.string.cam_scene).isEnabled());
			tap(camera.preview);
			// A null selection counts every image row.
			waitUntil(() -> count("image", null) == 1);
			// The tap took the picture without asking for focus.
			assertFalse(((DeviceCamera) Shadow.extract(camera.preview.camera)).hasRequestedAutoFocus());
		} finally {
			DeviceCamera.withoutFlash = false;
		}
	}

	@Test
	public void stopSavesSettingsAndThumbnailAndReopeningRestoresThem() throws Exception {
		long id = project();
		CameraMode camera = open(id, "Manual", 1, 0);
		tap(camera.preview);
		waitUntil(() -> camera.preview.ready);
		choose(camera.menuScroll, R.string.cam_autofocus, "auto,infinity,macro", "auto", "macro");
		((ViewGroup) camera.menuScroll.getChildAt(0)).getChildAt(0).performClick();
		stop(camera).performClick();
		assertTrue(camera.isFinishing());
		// The settings are keyed by param_name. The mode row stores the mode and the interval as
		// "Manual,-1".
		assertEquals("macro 0 Manual,-1", setting(id, "focusmode") + " " + setting(id, "onion") + " " + setting(id, "mode"));
		assertThumbnail(id);
		assertTrue(new File(projectDir(id), ".nomedia").exists());

		// Reopening reads the saved settings back: macro focus and a visible onion view.
		CameraMode again = open(id, "Manual", 2, 1);
		assertEquals("macro", again.preview.camera.getParameters().getFocusMode());
		assertEquals(View.VISIBLE, again.onionView.getVisibility());
		choose(again.menuScroll, R.string.cam_whitebalance, "auto,daylight,cloudy-daylight", "auto", "cloudy-daylight");
		// Back is sent as a key down and then a key up. The new white balance is saved and the
		// screen closes.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("cloudy-daylight", setting(id, "whitebalance"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void atTheLiteLimitATapWarnsAndClosesAndTheLoopStops() throws Exception {
		long id = project();
		// With 200 frames already taken, the tap warns and closes without shooting.
		CameraMode camera = open(id, "Manual", 201, 200);
		tap(camera.preview);
		assertEquals(LITE, ShadowToast.getTextOfLatestToast());
		assertTrue(camera.isFinishing());

		// At 199 frames the automatic loop takes one shot, then hits the limit and closes.
		CameraMode auto = open(id, "Automatic", 200, 199);
		ReflectionHelpers.<Button>getField(auto, "startButton").performClick();
		waitUntil(() -> auto.isFinishing());
		settle(2500);
		// Only the one shot from the automatic run is saved; the manual tap saved nothing.
		assertEquals(1, paths(id).size());
		assertEquals(LITE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondCameraScreenShootsAppliesMenuChoicesAndSavesThumbnail() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long id = project();
		// The second screen counts frames from the frame_index extra: index 4 shows "frame: 6"
		// after one shot.
		CameraMode_ camera = open(CameraMode_.class, id, "Manual", 4, 0);
		assertTrue(camera.previewing);
		tap(camera.previewSurface);
		assertEquals(View.INVISIBLE, camera.btnStop.getVisibility());
		waitUntil(() -> camera.previewing);
		String path = paths(id).get(0);
		// The row keeps the frame index that came in the intent.
		assertEquals(1, count("image", "frame_index = 4 and path = ?", path));
		assertEquals(projectDir(id), new File(path).getParentFile());
		// The limit mark is drawn into this screen's shots too, at the same spot as on CameraMode.
		assertNear(BitmapFactory.decodeResource(camera.getResources(), R.drawable.ad_limit).getPixel(4, 4),
				BitmapFactory.decodeFile(path).getPixel(10, 20));
		assertNotNull(bitmap(camera.onionView));
		assertEquals("frame: 6", camera.frameLabel.getText().toString());
		assertEquals(View.VISIBLE, camera.btnStop.getVisibility());

		menuButton(camera.btnStop).performClick();
		// The second screen keeps its menu in a private field named menuScrollView.
		ScrollView menu = ReflectionHelpers.getField(camera, "menuScrollView");
		assertEquals(View.VISIBLE, menu.getVisibility());
		choose(menu, R.string.cam_flash, "off,on,auto", "off", "auto");
		assertEquals("auto", camera.camera.getParameters().getFlashMode());
		// A larger preview size of another ratio, listed first, loses to the picture's own ratio.
		camera.camera.getParameters().set("preview-size-values", "1280x720,640x480");
		// A new surfaceChanged makes the screen choose a preview size again from the list set just
		// above.
		holder(camera).emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 470);
		// 640x480 shares the 4:3 ratio of the 640x480 picture, so it wins over 1280x720.
		assertEquals(480, camera.camera.getParameters().getPreviewSize().height);

		// Stop writes the thumbnail and closes the screen.
		camera.btnStop.performClick();
		assertThumbnail(id);
		assertTrue(camera.isFinishing());
	}

	@Test
	public void secondCameraScreenPausedAndStartedWithinAnIntervalRunsOneLoop() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long id = project();
		// "Auto" mode from frame index 0 with no frames taken yet.
		CameraMode_ camera = open(CameraMode_.class, id, "Auto", 0, 0);
		camera.btnStart.performClick();
		waitUntil(() -> paths(id).size() == 1);
		// A pause followed at once by a start, both within one interval.
		camera.btnStart.performClick();
		camera.btnStart.performClick();
		settle(1500);
		assertEquals(1, loops(CameraPreview2.class));
		// The last press pauses the loop, so it does not outlive the test.
		camera.btnStart.performClick();
	}

	@Test
	public void secondCameraScreenOpensTheCameraAgainWhenTheUserComesBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long id = project();
		ActivityController<CameraMode_> controller = start(CameraMode_.class, id, "Manual", 0, 0);
		CameraMode_ camera = controller.get();
		// The activity is paused before its surface goes, in the order the host uses when the user
		// leaves.
		controller.pause();
		destroySurface(camera);
		// The controller takes the screen back through restart to resume, and then the surface is
		// made again.
		controller.stop().restart().start().resume();
		showSurface(camera);
		assertTrue(camera.previewing);
		tap(camera.previewSurface);
		waitUntil(() -> paths(id).size() == 1);
		// Shooting after coming back leaves the screen open.
		assertFalse(camera.isFinishing());
	}

	@Test
	public void secondCameraScreenAtTheLiteLimitWarnsAndGoesToTheEditor() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long id = project();
		// Only the id, mode, frame index 200 and a MakeProject origin are sent, and no surface
		// callbacks are played.
		Intent intent = new Intent(context(), CameraMode_.class).putExtra("_id", id).putExtra("mode", "Manual")
				.putExtra("frame_index", 200).putExtra("from_activity", "MakeProject");
		CameraMode_ camera = Robolectric.buildActivity(CameraMode_.class, intent).setup().get();
		tap(camera.previewSurface);
		assertEquals(LITE, ShadowToast.getTextOfLatestToast());
		// At the limit this screen opens EditMode for the project, passing the id as project_id,
		// and saves no frame.
		Intent next = shadowOf(camera).getNextStartedActivity();
		assertEquals(EditMode.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getLongExtra("project_id", -1));
		assertEquals(0, paths(id).size());
	}
}
