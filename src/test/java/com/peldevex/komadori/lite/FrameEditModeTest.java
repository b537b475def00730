/*
 * Robolectric tests for the frame editor screen, plus static helpers that FileDialogTest also
 * imports. The helpers store a project and its solid-colour frames in the database, open the
 * editor with its launch extras, send touches to the frame strip, read dialog children and button
 * states, and list image rows by frame_index. Almost every action is followed by settle(), which
 * moves the main looper clock on while it checks live thread stacks for the app's loader and
 * import classes. Assertions therefore see the state after background work and posted updates are
 * done. Each test covers one editor feature: preview and scrolling, selecting, copy, cut and
 * paste, delete, add, frames per item, the beta notice and the 200-frame lite limit.
 */
package com.peldevex.komadori.lite;

import static com.peldevex.komadori.lite.TestSupport.addFrame;
import static com.peldevex.komadori.lite.TestSupport.context;
import static com.peldevex.komadori.lite.TestSupport.insertProject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FrameEditModeTest {
	/**
	 * Moves the clock on at least 500 ms (layout, tap and long-press timeouts) and runs what the
	 * app posts, until the screen's loader and import threads have ended.
	 */
	static void settle() throws Exception {
		int quiet = 0;
		// Runs at least 25 rounds (500 ms of looper time at 20 ms each) and then stops after two
		// quiet rounds in a row; 1000 rounds caps the wait at 20 s of looper time.
		for (int i = 0; i < 1000 && (i < 25 || quiet < 2); i++) {
			// A real sleep gives background threads wall-clock time, because idleFor moves only
			// the main looper's clock.
			Thread.sleep(20);
			boolean busy = appThreads();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Threads are checked both before and after idling, so a thread started by posted work
			// resets the quiet count.
			quiet = busy || appThreads() ? 0 : quiet + 1;
		}
	}

	static boolean appThreads() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// The class name must end with a dot and one of these names, so only top-level
				// classes match, and nested ones named like Outer$Inner do not.
				if (frame.getClassName().matches(".*\\.(ProjectLoader|PreviewLoader|FrameThumbLoader|FrameImportTask|FileListLoader)")) {
					return true;
				}
			}
		}
		return false;
	}

	/** A 64x48 project at 5 fps with frames 1.jpg .. count.jpg, frame_index 1 .. count. */
	static long project(int count) throws Exception {
		long id = insertProject("walk", "64x48", "5.0", 7);
		for (int i = 1; i <= count; i++) {
			// Each frame gets a different red value, rgb(i, 0, 0), so frames can be told apart by
			// their pixels.
			addFrame(id, i, 64, 48, Color.rgb(i, 0, 0));
		}
		return id;
	}

	/** Opens the frame editor with the extras EditMode's frame-edit button sends. */
	static FrameEditMode open(long id) throws Exception {
		Intent intent = new Intent(context(), FrameEditMode.class).putExtra("_id", id).putExtra("project_name", "walk")
				.putExtra("mode", "Manual").putExtra("fps", "5.0").putExtra("interval_time", 5L).putExtra("date", 7L);
		FrameEditMode mode = Robolectric.buildActivity(FrameEditMode.class, intent).setup().get();
		settle();
		return mode;
	}

	/** The image rows' file names (without .jpg) by frame_index. */
	static String rows(long id) {
		SQLiteDatabase db = new KomadoriDbHelper(context()).getReadableDatabase();
		// Rows come back sorted by frame_index, which is the order the editor uses; the id is
		// bound as a string argument.
		Cursor cursor = db.rawQuery("select path from image where project_id = ? order by frame_index", new String[] {id + ""});
		ArrayList<String> paths = new ArrayList<String>();
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		cursor.close();
		// The helper opens a fresh database connection for each call, so it closes that connection
		// here.
		db.close();
		return names(paths);
	}

	static String names(ArrayList<String> paths) {
		String names = "";
		for (String path : paths) {
			// Drops every ".jpg" from the file name, so a path ending in 3.jpg gives "3".
			names += new File(path).getName().replace(".jpg", "") + " ";
		}
		return names.trim();
	}

	static void touch(Activity activity, int action, long downTime, float x, float y) {
		// The event uses the gesture's own downTime, so down, move and up events count as one
		// gesture; dispatching to the decor view sends it through normal hit testing.
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Taps, or long-presses, the strip's child view i. */
	static void tap(FrameEditMode mode, int i, boolean longPress) throws Exception {
		int[] at = new int[2];
		mode.frameListView.getChildAt(i).getLocationOnScreen(at);
		long down = SystemClock.uptimeMillis();
		// The 10 px offset places the touch inside the child's bounds rather than on its edge.
		touch(mode, MotionEvent.ACTION_DOWN, down, at[0] + 10, at[1] + 10);
		if (longPress) {
			// For a long press, settle() moves the clock on at least 500 ms while the finger is
			// down, which passes the long-press timeout.
			settle();
		}
		touch(mode, MotionEvent.ACTION_UP, down, at[0] + 10, at[1] + 10);
		settle();
	}

	static String title(FrameEditMode mode, int i) {
		return ((TextView) mode.frameListView.getChildAt(i).findViewById(R.id.fem_item_title)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		settle();
	}

	static AlertDialog dialog() {
		// Returns the last dialog shown by any code, which can be left over from an earlier step
		// unless ShadowAlertDialog.reset() is called first.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The latest dialog's own view, child i. */
	static View dialogChild(int i) {
		// Reads from the dialog's custom view, the one set with setView, and not from its title or
		// buttons.
		return ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(i);
	}

	static void confirm() throws Exception {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Which of cut, copy, paste, add and delete are enabled. */
	static String buttons(Activity activity) {
		// The order fixes the string's meaning: "00010" means only add is enabled.
		int[] ids = {R.id.fem_cut_btn, R.id.fem_copy_btn, R.id.fem_paste_btn, R.id.fem_add_btn, R.id.fem_del_btn};
		String states = "";
		for (int id : ids) {
			states += activity.findViewById(id).isEnabled() ? "1" : "0";
		}
		return states;
	}

	// Job 1
	@Test
	public void stripPreviewAndScrolling() throws Exception {
		FrameEditMode mode = open(project(10));
		assertEquals(10, mode.frameAdapter.getCount());
		assertEquals("2", title(mode, 1));
		assertNotNull(((ImageView) mode.frameListView.getChildAt(1).findViewById(R.id.fem_item_image)).getDrawable());
		assertEquals("0.0 sec - [1/10]", text(mode, R.id.fem_current_frame));
		tap(mode, 2, false);
		// At 5 fps, frame 3 is shown at (3 - 1) / 5 = 0.4 sec.
		assertEquals("0.4 sec - [3/10]", text(mode, R.id.fem_current_frame));
		assertNotNull(((ImageView) mode.findViewById(R.id.fem_image_preview)).getDrawable());
		assertTrue(mode.bitmapCache.containsKey(mode.framePaths.get(2)));

		// dragging the strip to its end moves the seek bar and the preview
		long down = SystemClock.uptimeMillis();
		touch(mode, MotionEvent.ACTION_DOWN, down, 300, 200);
		for (int x = 270; x >= 0; x -= 30) {
			touch(mode, MotionEvent.ACTION_MOVE, down, x, 200);
		}
		touch(mode, MotionEvent.ACTION_UP, down, 0, 200);
		settle();
		// Ten strip items of 96 px each in a 320 px view allow at most 960 - 320 = 640 px of
		// scroll, and the drag reaches that end.
		assertEquals(10 * 96 - 320, mode.frameListView.getScrollX());
		assertEquals(100, mode.seekBar.getProgress());
		// The last frame is at (10 - 1) / 5 = 1.8 sec.
		assertEquals("1.8 sec - [10/10]", text(mode, R.id.fem_current_frame));

		// a touch in the seek bar's middle scrolls the strip there
		int[] at = new int[2];
		mode.seekBar.getLocationOnScreen(at);
		down = SystemClock.uptimeMillis();
		touch(mode, MotionEvent.ACTION_DOWN, down, 160, at[1] + mode.seekBar.getHeight() / 2);
		touch(mode, MotionEvent.ACTION_UP, down, 160, at[1] + mode.seekBar.getHeight() / 2);
		settle();
		// The scroll follows the seek bar's progress as a share of the 640 px range, within 1 px
		// for rounding.
		assertEquals(mode.seekBar.getProgress() * 640 / 100, mode.frameListView.getScrollX(), 1);
		// A touch at x = 160, the middle of the 320 px screen, should scroll to about half of 640.
		assertTrue(mode.frameListView.getScrollX() > 200 && mode.frameListView.getScrollX() < 440);
	}

	// Job 2
	@Test
	public void selecting() throws Exception {
		FrameEditMode mode = open(project(6));
		// With nothing selected, only add is enabled; paste also stays off because nothing has
		// been copied.
		assertEquals("00010", buttons(mode));
		tap(mode, 1, false);
		assertEquals("selected frames:\n2", mode.statusText.getText().toString());
		// One selected frame enables cut, copy and delete.
		assertEquals("11001", buttons(mode));
		tap(mode, 1, false);
		assertEquals("00010", buttons(mode));

		click(mode, R.id.fem_select_all);
		assertEquals("selected frames:\n1-6", mode.statusText.getText().toString());
		assertEquals("11001", buttons(mode));
		click(mode, R.id.fem_select_all);
		assertEquals("selected frames:\n", mode.statusText.getText().toString());
		assertEquals("00010", buttons(mode));

		tap(mode, 0, false);
		// A long press on child 3 starts range mode, using frame 4 as one end of the range.
		tap(mode, 3, true);
		assertEquals("range", mode.editMode);
		tap(mode, 1, false);
		// Tapping child 1 in range mode selects everything between it and the long-pressed frame,
		// and the earlier pick of frame 1 widens the range to 1-4.
		assertEquals("selected frames:\n1-4", mode.statusText.getText().toString());
		assertEquals("11001", buttons(mode));
	}

	// Job 3
	@Test
	public void copyCutAndPaste() throws Exception {
		long id = project(5);
		FrameEditMode mode = open(id);
		tap(mode, 0, false);
		tap(mode, 1, false);
		click(mode, R.id.fem_copy_btn);
		// After copying, copy and paste stay enabled and the cut, add and delete buttons turn off.
		assertEquals("01100", buttons(mode));
		tap(mode, 3, false);
		click(mode, R.id.fem_paste_btn);
		((ViewGroup) dialogChild(1)).getChildAt(1).performClick(); // reverse
		confirm();
		// Frames 1 and 2 are pasted in reverse before frame 4, so "2 1" is placed ahead of 4.
		assertEquals("1 2 3 2 1 4 5", rows(id));
		assertEquals(7, mode.frameAdapter.getCount());

		tap(mode, 2, false);
		click(mode, R.id.fem_cut_btn);
		// After cutting, cut and paste stay enabled.
		assertEquals("10100", buttons(mode));
		tap(mode, 0, false);
		click(mode, R.id.fem_paste_btn);
		((RadioGroup) dialogChild(0)).getChildAt(1).performClick(); // after
		confirm();
		// Frame 3 is cut and pasted after frame 1, which moves it instead of copying it.
		assertEquals("1 3 2 2 1 4 5", rows(id));
		// Opening the editor again reads the same order from the database, so the paste was saved.
		assertEquals("1 3 2 2 1 4 5", names(open(id).framePaths));
	}

	// Job 4
	@Test
	public void deleting() throws Exception {
		long id = project(5);
		FrameEditMode mode = open(id);
		tap(mode, 1, false);
		tap(mode, 3, false);
		click(mode, R.id.fem_del_btn);
		confirm();
		assertEquals("1 3 5", rows(id));
		assertEquals(3, mode.frameListView.getChildCount());
		// Strip titles are positions and not file names: the third remaining frame is 5.jpg, but
		// its title is "3".
		assertEquals("3", title(mode, 2));
	}

	// Job 5
	@Test
	public void addingFrames() throws Exception {
		FrameEditMode mode = open(project(3));
		click(mode, R.id.fem_add_btn);
		dialogChild(0).performClick(); // From Camera
		((RadioGroup) dialogChild(0)).getChildAt(1).performClick(); // Automatic
		ViewGroup interval = (ViewGroup) dialogChild(1);
		assertEquals(View.VISIBLE, interval.getVisibility());
		((EditText) interval.getChildAt(1)).setText("3");
		confirm();
		Intent camera = shadowOf(mode).getNextStartedActivity();
		assertEquals(CameraMode.class.getName(), camera.getComponent().getClassName());
		assertEquals("Automatic", camera.getStringExtra("mode"));
		assertEquals(3L, camera.getLongExtra("interval_time", 0));
		// Three frames exist, so the camera starts at frame_index 4 and gets frame_number 3.
		assertEquals(4L, camera.getLongExtra("frame_index", 0));
		assertEquals(3L, camera.getLongExtra("frame_number", 0));
		// The height 48 comes from the project's "64x48" size.
		assertEquals(48, camera.getIntExtra("video_size_h", 0));

		click(mode, R.id.fem_add_btn);
		dialogChild(1).performClick(); // From Image File
		ShadowActivity.IntentForResult browse = shadowOf(mode).getNextStartedActivityForResult();
		assertEquals(FileDialog.class.getName(), browse.intent.getComponent().getClassName());
		// The picker opens in the project's own frame folder.
		assertEquals(mode.basePath + "/" + mode.folderName, browse.intent.getStringExtra("dir"));
		assertEquals(FrameEditMode.FILE_DIALOG_REQUEST, browse.requestCode);
	}

	// Job 7
	@Test
	public void framesPerItem() throws Exception {
		long id = project(10);
		FrameEditMode mode = open(id);
		shadowOf(mode).clickMenuItem(1);
		mode.skipInput.setText("3");
		confirm();
		// Grouping 10 frames 3 to an item gives 4 items: 1-3, 4-6, 7-9 and 10.
		assertEquals(4, mode.frameAdapter.getCount());
		assertEquals("1-3", title(mode, 0));
		assertEquals("10", title(mode, 3));
		tap(mode, 1, false);
		assertEquals("selected frames:\n4-6", mode.statusText.getText().toString());
		// Tapping the second item selects its group and shows its first frame, 4, at (4 - 1) / 5 =
		// 0.6 sec.
		assertEquals("0.6 sec - [4/10]", text(mode, R.id.fem_current_frame));
		// A newly opened editor still groups 3 frames per item, so the setting was saved.
		assertEquals(4, open(id).frameAdapter.getCount());
	}

	// Job 8
	@Test
	public void refreshBetaNoticeAndAd() throws Exception {
		long id = project(10);
		FrameEditMode mode = open(id);
		AlertDialog notice = dialog();
		assertEquals(context().getString(R.string.fem_beta_message), shadowOf(notice).getMessage().toString());
		// The ad area is hidden, so it takes no space on the screen.
		assertEquals(View.GONE, mode.findViewById(R.id.fem_adarea).getVisibility());
		tap(mode, 2, false);
		click(mode, R.id.fem_refresh_btn);
		// Refresh moves the preview back to frame 1 and keeps the strip's titles.
		assertEquals("0.0 sec - [1/10]", text(mode, R.id.fem_current_frame));
		assertEquals("3", title(mode, 2));

		notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		// Declining the beta notice closes the editor.
		assertTrue(mode.isFinishing());
		open(id);
		// Accepting the notice on the next open stops it from being shown again.
		confirm();
		ShadowAlertDialog.reset();
		open(id);
		// reset() removes the dialog from the last open, so null here proves that this open showed
		// no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// The lite limit: a copy that would pass 200 frames is refused, a cut is not.
	@Test
	public void liteLimitRefusesCopy() throws Exception {
		long id = project(101);
		FrameEditMode mode = open(id);
		click(mode, R.id.fem_select_all);
		click(mode, R.id.fem_copy_btn);
		tap(mode, 1, false);
		ShadowAlertDialog.reset();
		click(mode, R.id.fem_paste_btn);
		// Copying all 101 frames and pasting them would make 202 frames, which is more than 200,
		// so a toast is shown instead of the paste dialog.
		assertEquals("You cannot paste frams.\nLite version limit:\n200 frames", ShadowToast.getTextOfLatestToast());
		assertNull(dialog());
		// The refused paste also returns the editor to the "none" mode.
		assertEquals("none", mode.editMode);

		click(mode, R.id.fem_cut_btn);
		tap(mode, 1, false);
		click(mode, R.id.fem_paste_btn);
		confirm();
		// A cut and paste only moves frames, so the count stays at 101 and the limit is never
		// reached.
		assertEquals(101, rows(id).split(" ").length);
	}

	// Rows are deleted by their own frame_index, which can have gaps; a row whose file is gone
	// stays out of the strip.
	@Test
	public void deleteByFrameIndex() throws Exception {
		long id = insertProject("walk", "64x48", "5.0", 7);
		addFrame(id, 3, 64, 48, Color.RED);
		// addFrame returns the frame's path; deleting that file leaves a row with no image.
		new File(addFrame(id, 5, 64, 48, Color.RED)).delete();
		addFrame(id, 9, 64, 48, Color.RED);
		addFrame(id, 12, 64, 48, Color.RED);
		FrameEditMode mode = open(id);
		// The row with frame_index 5 has no file, so it is left out of the strip and the indices
		// have gaps.
		assertEquals("[3, 9, 12]", mode.frameIndices.toString());
		tap(mode, 1, false);
		click(mode, R.id.fem_del_btn);
		confirm();
		// Child 1 is frame_index 9, and only that row is deleted; row 5 stays in the database even
		// though its file is gone.
		assertEquals("3 5 12", rows(id));
		assertEquals("3 12", names(mode.framePaths));
	}

	// The frames-per-item input: 0 and words give 1, past 51 gives 50.
	@Test
	public void framesPerItemBounds() throws Exception {
		FrameEditMode mode = open(project(3));
		String[] inputs = {"0", "two", "70"};
		int[] extra = {0, 0, 49};
		for (int i = 0; i < inputs.length; i++) {
			shadowOf(mode).clickMenuItem(1);
			mode.skipInput.setText(inputs[i]);
			confirm();
			// The field stores one less than the entered count: "0" and "two" count as 1 frame,
			// which gives 0, and "70" counts as 50, which gives 49.
			assertEquals(extra[i], mode.extraFramesPerItem);
			// The same value is saved in the "skip_frame" preference, which the editor reads when
			// it opens.
			assertEquals(extra[i], PreferenceManager.getDefaultSharedPreferences(context()).getInt("skip_frame", -1));
		}
	}
}
