/*
 * Checks the project edit screen EditMode: what it shows on opening, renaming, the fps dialog,
 * starting the camera, the frame edit and preview screens, deleting, and exporting frames to an
 * AVI file. open starts the screen with a project_id and waits until its loader fills the frame
 * count. Dialogs are taken as the latest AlertDialog, and their views are gathered by a recursive
 * walk. Saving is observed by pausing the stored controller and reading the project row back.
 * Export tests parse the written file byte by byte through avi, tag and chunk, checking the
 * headers, the frame chunks and the index against values derived from the project's fps and
 * frames.
 */
package com.peldevex.komadori.lite;

import static com.peldevex.komadori.lite.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Each test builds its own project rows and frames through TestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
	/**
	 * Kept from open so a test can pause the screen, which is when the project row is written.
	 */
	private ActivityController<EditMode> controller;
	/**
	 * Holds the exported file in little-endian order, as RIFF stores its integers, and is read by
	 * tag and chunk.
	 */
	private ByteBuffer avi;

	/** Opens the edit screen the way the project list's pen button does, and waits for the loader. */
	private EditMode open(long id) throws Exception {
		projectDir(id);
		Intent intent = new Intent(context(), EditMode.class).putExtra("project_id", id);
		controller = Robolectric.buildActivity(EditMode.class, intent).setup();
		EditMode edit = controller.get();
		// The frame count text is filled only once the loader has run, so a non-empty count means
		// the screen is ready.
		waitUntil(() -> text(edit, R.id.frame_tv_edit).length() > 0);
		return edit;
	}

	private static String text(EditMode edit, int id) {
		return ((TextView) edit.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the latest dialog of the test. If the click showed no dialog, that is an earlier one
	 * or null.
	 */
	private static AlertDialog click(EditMode edit, int id) {
		edit.findViewById(id).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is run so that work posted by the OK handler finishes before the
		// assertions.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The views of the given class in a dialog's own view, in layout order. */
	private static <T extends View> ArrayList<T> views(AlertDialog dialog, Class<T> type) {
		return views(shadowOf(dialog).getView(), type);
	}

	private static <T extends View> ArrayList<T> views(View root, Class<T> type) {
		ArrayList<T> found = new ArrayList<>();
		collect(root, type, found);
		return found;
	}

	/**
	 * The walk is depth first in child order, and the root itself counts when it matches.
	 */
	private static <T extends View> void collect(View view, Class<T> type, ArrayList<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	private static String row(long id, String column) {
		android.database.Cursor c = new KomadoriDbHelper(context()).getReadableDatabase()
				.rawQuery("select " + column + " from project where _id = ?", new String[] {"" + id});
		// moveToFirst is not checked, so a missing row makes getString throw.
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		return value;
	}

	@Test
	public void openingShowsFirstFrameSizeCountAndInfoAndMakesThumbnail() throws Exception {
		long id = insertProject("walk", "640x480", "5.0", 1234L);
		addFrame(id, 1, 64, 48, Color.RED);
		addFrame(id, 2, 64, 48, Color.BLUE);
		EditMode edit = open(id);

		Bitmap preview = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.image_preview)).getDrawable()).getBitmap();
		// The mask keeps the top two bits of each channel, so JPEG noise passes. For example,
		// 0xFC0A05 and pure red both give 0xC00000.
		assertEquals(Color.RED & 0xc0c0c0, preview.getPixel(5, 5) & 0xc0c0c0);
		assertEquals("640x480", text(edit, R.id.size_tv_edit));
		assertEquals("2", text(edit, R.id.frame_tv_edit));
		// The info text lists the name, size, date, fps and id, one per line.
		assertEquals("walk\n640x480\n1234\n5.0\n" + id, text(edit, R.id.extra_edit));
		assertEquals("walk", text(edit, R.id.project_name_btn));
		assertEquals("5.0", text(edit, R.id.fps_edit));
		File dir = projectDir(id);
		Bitmap thumb = BitmapFactory.decodeFile(new File(dir, "thumb.jpg").getPath());
		assertEquals(150, thumb.getWidth());
		assertEquals(new File(dir, "thumb.jpg").getPath(), row(id, "thumb_path"));
		assertTrue(new File(dir, ".nomedia").exists());
		// Both ad views are hidden on opening, the area as GONE and the ad view as INVISIBLE.
		assertEquals(View.GONE, edit.findViewById(R.id.em_adarea).getVisibility());
		assertEquals(View.INVISIBLE, edit.adView.getVisibility());
	}

	@Test
	public void renameSanitizesWithWarningAndLeavingSavesTheRow() throws Exception {
		long id = insertProject("walk", "640x480", "5.0", 1234L);
		addFrame(id, 1, 64, 48, Color.RED);
		EditMode edit = open(id);
		AlertDialog dialog = click(edit, R.id.project_name_btn);
		EditText input = views(dialog, EditText.class).get(0);
		assertEquals("walk", input.getText().toString());
		// Both ':' and '?' are replaced by '_', and a warning toast is shown.
		input.setText("run:fast?");
		ok(dialog);
		assertEquals(edit.getString(R.string.unable_name), ShadowToast.getTextOfLatestToast());
		assertEquals("run_fast_", text(edit, R.id.project_name_btn));

		// Pausing writes the row, and the other columns keep their values.
		controller.pause();
		assertEquals("run_fast_", row(id, "name"));
		assertEquals("5.0", row(id, "fps"));
		assertEquals("1234", row(id, "date"));
		assertEquals(new File(projectDir(id), "thumb.jpg").getPath(), row(id, "thumb_path"));
	}

	@Test
	public void fpsDialogStepsClampsRepeatsWhileHeldAndStores() throws Exception {
		long id = insertProject("walk", "640x480", "5.0", 1234L);
		EditMode edit = open(id);
		AlertDialog dialog = click(edit, R.id.fps_edit);
		ArrayList<Button> buttons = views(dialog, Button.class);
		Button minus = buttons.get(0);
		Button plus = buttons.get(1);
		EditText fps = views(dialog, EditText.class).get(0);
		// Each step is 0.5, so 5.0 becomes 5.5.
		plus.performClick();
		assertEquals("5.5", fps.getText().toString());
		fps.setText("0.8");
		minus.performClick();
		// 0.8 minus 0.5 gives 0.3, which is clamped up to 0.5.
		assertEquals("0.5", fps.getText().toString());
		fps.setText("29.8");
		plus.performClick();
		// 29.8 plus 0.5 gives 30.3, which is clamped down to 30.0.
		assertEquals("30.0", fps.getText().toString());

		fps.setText("5.0");
		plus.performLongClick();
		// A long press keeps stepping; reaching 6.5 from 5.0 takes at least three steps.
		waitUntil(() -> Double.parseDouble(fps.getText().toString()) >= 6.5);
		// Lifting the finger ends the repeat. The value is read after 300 ms and must not change
		// in the next 500 ms.
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		settle(300);
		String held = fps.getText().toString();
		settle(500);
		assertEquals(held, fps.getText().toString());

		fps.setText("7.5");
		ok(dialog);
		assertEquals("7.5", text(edit, R.id.fps_edit));
		controller.pause();
		assertEquals("7.5", row(id, "fps"));
	}

	@Test
	public void fpsThatIsNotANumberShowsTheErrorToast() throws Exception {
		// The stored fps is 12.0, but the field shows 5.0 after the bad input, so an unreadable
		// value falls back to 5.0 and not to the old one.
		long id = insertProject("walk", "640x480", "12.0", 1234L);
		EditMode edit = open(id);
		AlertDialog dialog = click(edit, R.id.fps_edit);
		views(dialog, EditText.class).get(0).setText("fast");
		ok(dialog);
		assertEquals(edit.getString(R.string.error_number_fps), ShadowToast.getTextOfLatestToast());
		assertEquals("5.0", text(edit, R.id.fps_edit));
	}

	@Test
	public void addImagesOpensCameraModeManualOrAutomatic() throws Exception {
		long id = insertProject("walk", "640x480", "5.0", 1234L);
		addFrame(id, 1, 64, 48, Color.RED);
		addFrame(id, 5, 64, 48, Color.RED);
		addFrame(id, 7, 64, 48, Color.RED);
		// Frame 7 keeps its row but loses its file, so only the 2 frames that have files are
		// counted.
		new File(projectDir(id), "7.jpg").delete();
		EditMode edit = open(id);
		assertEquals("2", text(edit, R.id.frame_tv_edit));

		// OK on the dialog as it opens gives Manual mode with an interval of -1.
		ok(click(edit, R.id.add_camera_image));
		Intent manual = shadowOf(edit).getNextStartedActivity();
		assertEquals("Manual", manual.getStringExtra("mode"));
		assertEquals(-1L, manual.getLongExtra("interval_time", 0));

		AlertDialog dialog = click(edit, R.id.add_camera_image);
		// The second radio button shows the interval field.
		views(dialog, RadioButton.class).get(1).performClick();
		EditText interval = views(dialog, EditText.class).get(0);
		assertTrue(interval.isShown());
		interval.setText("3");
		ok(dialog);
		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(CameraMode.class.getName(), camera.getComponent().getClassName());
		assertEquals(640, camera.getIntExtra("video_size_w", 0));
		assertEquals(480, camera.getIntExtra("video_size_h", 0));
		assertEquals(id, camera.getLongExtra("_id", 0));
		assertEquals("walk", camera.getStringExtra("project_name"));
		assertEquals("Automatic", camera.getStringExtra("mode"));
		assertEquals(3L, camera.getLongExtra("interval_time", 0));
		// The next index is 8, one past the highest index 7, even though frame 7's file is gone;
		// frame_number is the counted 2.
		assertEquals(8L, camera.getLongExtra("frame_index", 0));
		assertEquals(2L, camera.getLongExtra("frame_number", 0));
		assertEquals(1234L, camera.getLongExtra("date", 0));
	}

	@Test
	public void frameEditAndPlayOpenTheirScreens() throws Exception {
		long id = insertProject("walk", "640x480", "2.5", 1234L);
		EditMode edit = open(id);
		edit.findViewById(R.id.edit_frame_image).performClick();
		Intent frames = shadowOf(edit).getNextStartedActivity();
		assertEquals(FrameEditMode.class.getName(), frames.getComponent().getClassName());
		assertEquals(id, frames.getLongExtra("_id", 0));
		assertEquals("walk", frames.getStringExtra("project_name"));
		assertEquals("2.5", frames.getStringExtra("fps"));
		assertEquals("Manual", frames.getStringExtra("mode"));

		edit.findViewById(R.id.play_btn_edit).performClick();
		Intent play = shadowOf(edit).getNextStartedActivity();
		assertEquals(PreviewMode.class.getName(), play.getComponent().getClassName());
		assertEquals(id, play.getLongExtra("_id", 0));
		assertEquals("2.5", play.getStringExtra("fps"));
		assertEquals("walk", play.getStringExtra("name"));
		assertEquals("640x480", play.getStringExtra("size"));
	}

	@Test
	public void deleteAsksThenRemovesRowsAndFolderAndCloses() throws Exception {
		long id = insertProject("walk", "640x480", "5.0", 1234L);
		long other = insertProject("keep", "640x480", "5.0", 1234L);
		addFrame(id, 1, 64, 48, Color.RED);
		addFrame(other, 1, 64, 48, Color.RED);
		EditMode edit = open(id);
		AlertDialog ask = click(edit, R.id.delete_edit);
		assertEquals(1, count("project", "_id = ?", "" + id));
		ok(ask);
		waitUntil(() -> edit.isFinishing());
		assertEquals(0, count("project", "_id = ?", "" + id));
		assertEquals(0, count("image", "project_id = ?", "" + id));
		// The folder is named "[id]" under the parent of the project folders, and it is removed
		// along with the rows.
		assertFalse(new File(projectDir(other).getParent(), "[" + id + "]").exists());
		// The other project's row and image stay untouched.
		assertEquals(1, count("project", "_id = ?", "" + other));
		assertEquals(1, count("image", "project_id = ?", "" + other));
	}

	private String tag(int at) {
		// Four bytes read with the platform charset; the tags are plain ASCII.
		return new String(avi.array(), at, 4);
	}

	/** Checks the four-byte tag at a position and returns the size field after it. */
	private int chunk(int at, String tag) {
		assertEquals(tag, tag(at));
		// The size field is the little-endian int just after the tag.
		return avi.getInt(at + 4);
	}

	/** Exports at the last of the sizes offered, which must be the given ones; returns the final progress text. */
	private String export(EditMode edit, String offered) throws Exception {
		AlertDialog dialog = click(edit, R.id.export_edit);
		Spinner sizes = views(dialog, Spinner.class).get(0);
		String list = "";
		for (int i = 0; i < sizes.getCount(); i++) {
			list += " " + sizes.getItemAtPosition(i);
		}
		assertEquals(offered, list.trim());
		// The last size offered is the smallest one.
		sizes.setSelection(sizes.getCount() - 1);
		ok(dialog);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// The progress dialog closes when the export ends. Its third TextView holds the final
		// progress line.
		waitUntil(() -> !progress.isShowing());
		ArrayList<TextView> texts = views(progress.getWindow().getDecorView(), TextView.class);
		return texts.get(2).getText().toString();
	}

	@Test
	public void exportWritesMjpgAviOfAllFramesAtProjectRateUnderAFreeName() throws Exception {
		long id = insertProject("walk", "640x480", "2.5", 1234L);
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		// Frames are added from 3 down to 1, so the file order has to follow frame_index and not
		// insertion order.
		for (int i = 2; i >= 0; i--) {
			addFrame(id, i + 1, 64, 48, colors[i]);
		}
		EditMode edit = open(id);
		// A 640x480 project is offered three sizes; 192x144 is the one chosen.
		assertTrue(export(edit, "427x320 320x240 192x144").endsWith("[3/3] 100%"));
		File file = new File(projectDir(id).getParent(), "[" + id + "]walk.avi");
		assertEquals(file.getPath(), ShadowToast.getTextOfLatestToast());
		avi = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);

		// The RIFF size covers everything after its own tag and size field.
		assertEquals(avi.capacity() - 8, chunk(0, "RIFF"));
		assertEquals("AVI ", tag(8));
		assertEquals(200, chunk(12, "LIST"));
		assertEquals("hdrl", tag(20));
		assertEquals(56, chunk(24, "avih"));
		// Microseconds per frame: 1000000 / 2.5 = 400000.
		assertEquals(400000, avi.getInt(32));
		// The total frame count, followed by one stream and the 192x144 size.
		assertEquals(3, avi.getInt(48));
		assertEquals(1, avi.getInt(56));
		assertEquals(192, avi.getInt(64));
		assertEquals(144, avi.getInt(68));
		assertEquals(124, chunk(88, "LIST"));
		assertEquals("strl", tag(96));
		assertEquals(64, chunk(100, "strh"));
		assertEquals("vidsMJPG", tag(108) + tag(112));
		// Scale 400000 over rate 1000000 also gives 2.5 fps, and the stream length is 3 frames.
		assertEquals(400000, avi.getInt(128));
		assertEquals(1000000, avi.getInt(132));
		assertEquals(3, avi.getInt(140));
		assertEquals(40, chunk(172, "strf"));
		assertEquals(192, avi.getInt(184));
		assertEquals("MJPG", tag(196));
		// The padding ends the header area at 2036, since 220 + 8 + 1808 = 2036, where the movi
		// list starts.
		assertEquals(1808, chunk(220, "JUNK"));
		int movi = chunk(2036, "LIST");
		assertEquals("movi", tag(2044));

		int at = 2048;
		// The movi size counts from the "movi" tag at 2044, so idx1 starts right after the last
		// frame.
		int idx = 2044 + movi;
		// 48 bytes, one 16-byte entry for each of the 3 frames.
		assertEquals(48, chunk(idx, "idx1"));
		for (int i = 0; i < 3; i++) {
			int size = chunk(at, "00db");
			assertEquals("00db", tag(idx + 8 + 16 * i));
			// 16 is the keyframe flag. The offset is the chunk's position in the file, and the
			// size matches the chunk header.
			assertEquals(16, avi.getInt(idx + 12 + 16 * i));
			assertEquals(at, avi.getInt(idx + 16 + 16 * i));
			assertEquals(size, avi.getInt(idx + 20 + 16 * i));
			Bitmap frame = BitmapFactory.decodeByteArray(avi.array(), at + 8, size);
			assertEquals(192, frame.getWidth());
			// The frames come out in frame_index order: red, green, blue.
			assertEquals(colors[i] & 0xc0c0c0, frame.getPixel(90, 70) & 0xc0c0c0);
			at += 8 + size;
		}
		// The frame chunks fill movi exactly, and the file ends with the index.
		assertEquals(idx, at);
		assertEquals(avi.capacity(), idx + 8 + 48);

		// Exporting again under a name that is taken adds "_1".
		export(edit, "427x320 320x240 192x144");
		assertTrue(new File(projectDir(id).getParent(), "[" + id + "]walk_1.avi").exists());
	}

	@Test
	public void exportOfAFrameThatCannotBeDecodedIsReportedAsFailed() throws Exception {
		// A 176x144 project is offered only its own size.
		long id = insertProject("walk", "176x144", "5.0", 1234L);
		addFrame(id, 1, 64, 48, Color.RED);
		// Frame 2's file is overwritten with text so that it cannot be decoded.
		Files.write(new File(addFrame(id, 2, 64, 48, Color.RED)).toPath(), "not a picture".getBytes());
		export(open(id), "176x144");
		String path = new File(projectDir(id).getParent(), "[" + id + "]walk.avi").getPath();
		// The failure toast shows the message, then the path of the file.
		assertEquals(context().getString(R.string.export_failed) + "\n" + path, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFrameWriteThatFailsThrowsAndLeavesNoIndexEntry() throws Exception {
		AviWriter writer = new AviWriter(new File(context().getCacheDir(), "a.avi"), 64, 48, 5, 1);
		// Closing the stream first makes the next write throw.
		writer.outputStream.close();
		assertThrows(IOException.class, () -> writer.writeFrame(new byte[] {1, 2, 3}));
		// An index entry is added only after its frame is written.
		assertEquals(0, writer.index.entries.size());
	}

	@Test
	public void exportWithFpsThatIsNotANumberWarnsAndUsesFive() throws Exception {
		// fps "fast" cannot be parsed, so a warning is shown and 5 fps is used.
		long id = insertProject("odd", "176x144", "fast", 1234L);
		addFrame(id, 1, 64, 48, Color.RED);
		export(open(id), "176x144");
		assertTrue(ShadowToast.showedToast(context().getString(R.string.error_number_fps)));
		avi = ByteBuffer.wrap(Files.readAllBytes(new File(projectDir(id).getParent(), "[" + id + "]odd.avi").toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// 1000000 / 5 = 200000 microseconds per frame, with a length of 1 frame.
		assertEquals(200000, avi.getInt(32));
		assertEquals(1, avi.getInt(140));
	}
}
