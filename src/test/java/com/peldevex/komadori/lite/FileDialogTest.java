/*
 * Robolectric tests for the file picker activity and for the frame editor's import of the files it
 * returns. Before each test, a pictures folder in the test storage directory gets three
 * solid-colour JPEGs and a text file. Helpers build a picker from an intent, click list rows,
 * press back and read the visible row names, and each of them ends with FrameEditModeTest.settle
 * so loader threads and posted UI work finish first. Robolectric only records activities started
 * for a result, so each test launches a sub-picker from the recorded intent and passes its result
 * intent to the parent's onActivityResult.
 */
package com.peldevex.komadori.lite;

import static com.peldevex.komadori.lite.FrameEditModeTest.click;
import static com.peldevex.komadori.lite.FrameEditModeTest.confirm;
import static com.peldevex.komadori.lite.FrameEditModeTest.dialogChild;
import static com.peldevex.komadori.lite.FrameEditModeTest.open;
import static com.peldevex.komadori.lite.FrameEditModeTest.project;
import static com.peldevex.komadori.lite.FrameEditModeTest.rows;
import static com.peldevex.komadori.lite.FrameEditModeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {
	/**
	 * Root of the test folder tree, rebuilt by pictures() before every test.
	 */
	File pictures;

	static void jpeg(File file, int width, int height, int color) throws Exception {
		// Creates missing folders such as trip/ so that nested paths can be written.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Fills the whole bitmap with one colour, so the tests can check any pixel's colour after
		// scaling.
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** pictures/ holds wide.jpg (128x48), tall.jpg (32x96), notes.txt and trip/sea.jpg. */
	@Before
	public void pictures() throws Exception {
		pictures = new File(TestSupport.storageDir(), "pictures");
		jpeg(new File(pictures, "wide.jpg"), 128, 48, Color.GREEN);
		jpeg(new File(pictures, "tall.jpg"), 32, 96, Color.BLUE);
		jpeg(new File(pictures, "trip/sea.jpg"), 64, 48, Color.CYAN);
		new File(pictures, "notes.txt").createNewFile();
	}

	static FileDialog picker(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume; settle() then lets the list
		// loader fill the ListView.
		FileDialog picker = Robolectric.buildActivity(FileDialog.class, intent).setup().get();
		settle();
		return picker;
	}

	static void choose(FileDialog picker, int row) throws Exception {
		// The view at child index row is passed as the clicked item, which matches adapter
		// position row only while the list is scrolled to its top.
		picker.fileList.performItemClick(picker.fileList.getChildAt(row), row, row);
		settle();
	}

	static void back(Activity activity) throws Exception {
		// Sends a full down and up key press, as a real back key would.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	static String names(ListView list) {
		String names = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			// Reads only the children laid out on screen, and joins them with spaces; an empty
			// list gives "".
			names += ((TextView) list.getChildAt(i).findViewById(R.id.fd_item_name)).getText() + " ";
		}
		return names.trim();
	}

	// Job 6: the picker lists subfolders and images, opens a subfolder, returns the chosen files;
	// the frame editor imports them fitted to the project size and appends them.
	@Test
	public void pickAndImport() throws Exception {
		long id = project(2);
		FrameEditMode mode = open(id);
		click(mode, R.id.fem_add_btn);
		dialogChild(1).performClick(); // From Image File
		ShadowActivity.IntentForResult browse = shadowOf(mode).getNextStartedActivityForResult();
		FileDialog root = picker(browse.intent.putExtra("dir", pictures.getPath()));
		// The folder comes before the images, and notes.txt is missing, so non-image files are not
		// listed.
		assertEquals("trip tall.jpg wide.jpg", names(root.fileList));
		// Row 2 (wide.jpg) is chosen first, then row 0 (the trip folder), which starts a
		// sub-picker for it.
		choose(root, 2);
		choose(root, 0);
		ShadowActivity.IntentForResult open = shadowOf(root).getNextStartedActivityForResult();
		FileDialog trip = picker(open.intent);
		assertEquals("sea.jpg", names(trip.fileList));
		choose(trip, 0);
		back(trip);
		assertTrue(trip.isFinishing());
		// The child's result intent carries sea.jpg back, so the root can merge it with its own
		// choice.
		root.onActivityResult(open.requestCode, Activity.RESULT_OK, shadowOf(trip).getResultIntent());

		back(root);
		assertFalse(root.isFinishing());
		back(root);
		assertTrue(root.isFinishing());
		Intent chosen = shadowOf(root).getResultIntent();
		// The order is wide.jpg, then sea.jpg, which is the order they were chosen in.
		assertEquals("[" + new File(pictures, "wide.jpg") + ", " + new File(pictures, "trip/sea.jpg") + "]",
				chosen.getStringArrayListExtra("im_files").toString());

		mode.onActivityResult(browse.requestCode, Activity.RESULT_OK, chosen);
		((RadioGroup) dialogChild(0)).getChildAt(1).performClick(); // fit the height
		confirm();
		String[] frames = rows(id).split(" ");
		// Two existing frames plus two imported ones gives four rows, and rows 2 and 3 are the
		// appended imports.
		assertEquals(4, frames.length);
		assertEquals(4, mode.frameAdapter.getCount());
		assertTrue(frames[2].endsWith("_wide"));
		Bitmap wide = BitmapFactory.decodeFile(mode.framePaths.get(2));
		// wide.jpg is 128x48, and fitting its height to the project's 48 px still leaves it wider
		// than 64 px; the asserted output is the project's 64x48.
		assertEquals(64, wide.getWidth());
		assertEquals(48, wide.getHeight());
		// Checks a range instead of exact green, because JPEG compression shifts the colour
		// slightly.
		assertTrue(Color.green(wide.getPixel(32, 24)) > 200 && Color.blue(wide.getPixel(32, 24)) < 60);
	}

	// Import stops at the lite limit of 200 frames and lists the files left out.
	@Test
	public void importStopsAtLiteLimit() throws Exception {
		// With 199 frames, one more import reaches the 200-frame limit: tall.jpg becomes frame
		// 200, and wide.jpg and sea.jpg are left out.
		long id = project(199);
		FrameEditMode mode = open(id);
		ArrayList<String> files = new ArrayList<String>();
		files.add(new File(pictures, "tall.jpg").getPath());
		files.add(new File(pictures, "wide.jpg").getPath());
		files.add(new File(pictures, "trip/sea.jpg").getPath());
		mode.onActivityResult(FrameEditMode.FILE_DIALOG_REQUEST, Activity.RESULT_OK, new Intent().putStringArrayListExtra("im_files", files));
		confirm();
		assertEquals("These files cannot be imported:\nwide.jpg\nsea.jpg\n", ShadowToast.getTextOfLatestToast());
		assertEquals(200, rows(id).split(" ").length);
		// The last row by frame_index is the one imported file, tall.jpg.
		assertTrue(rows(id).endsWith("_tall"));
	}

	// A folder that cannot be listed closes the picker; a sub-picker closed without a result
	// closes its parent too.
	@Test
	public void unreadableFolderAndCancelledChild() throws Exception {
		// The folder named none is never created, so listing it fails.
		FileDialog missing = picker(new Intent().putExtra("dir", new File(pictures, "none").getPath()));
		assertEquals("cannot access this directory!!", ShadowToast.getTextOfLatestToast());
		assertTrue(missing.isFinishing());
		FileDialog root = picker(new Intent().putExtra("dir", pictures.getPath()).putExtra("root", true));
		// A cancelled result with null data, under the editor's request code, is enough to finish
		// a picker started with root set.
		root.onActivityResult(FrameEditMode.REQUEST_CODE, Activity.RESULT_CANCELED, null);
		assertTrue(root.isFinishing());
	}
}
