/*
 * Tests the project list screen under Robolectric, with the DeviceCamera shadow installed for
 * every test. Each test first seeds projects and frame files through TestSupport, in the same way
 * the app stores them. It then opens the screen with start() and acts on the list, a row or the
 * menu. Finally it checks the database rows, project folders, started intents and dialogs. The
 * app's own threads fill and change the list, so every check after an action waits through
 * waitUntil.
 */
package com.peldevex.komadori.lite;

import static com.peldevex.komadori.lite.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import standin.DeviceCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class MainActivityTest {
	private MainActivity start() throws Exception {
		// Storage must be mounted before setup, because the activity prepares its storage folder
		// while it starts; the first-start test checks the test file that step writes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.project_list);
		// The adapter appears only after the activity's own loading, so the wait is needed;
		// populateItems then builds the row views, without which getChildAt returns null.
		waitUntil(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return activity;
	}

	/**
	 * Reads a row's text by view id; the id must name a TextView inside that row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsProjectsNewestFirstWithDurationAndThumbnail() throws Exception {
		// The dates 1000 and 2000 make "last" the newer project, so a newest-first list puts it in
		// row 0.
		long old = insertProject("old", "640x480", "5.0", 1000L);
		long last = insertProject("last", "320x240", "2.5", 2000L);
		// Four frames at fps "2.5" give 4 / 2.5 = 1.6 seconds, the duration expected in the row's
		// second line.
		for (int i = 1; i <= 4; i++) {
			addFrame(last, i, 32, 24, Color.RED);
		}
		String thumb = addFrame(old, 1, 40, 30, Color.BLUE);
		// Only the older project gets a thumb_path, so its row shows that 40 px wide bitmap while
		// the newer row falls back to the no_image drawable.
		new KomadoriDbHelper(context()).getWritableDatabase()
				.execSQL("update project set thumb_path = ? where _id = ?", new Object[] {thumb, old});

		ListView list = start().findViewById(R.id.project_list);
		assertEquals(2, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("last", text(first, R.id.pli_line1));
		assertEquals("320x240 - 1.6 sec", text(first, R.id.pli_line2));
		// Only the bracketed id and the three spaces after it are checked; the rest of the third
		// line is free.
		assertTrue(text(first, R.id.pli_line3).startsWith("[" + last + "]   "));
		ImageView placeholder = first.findViewById(R.id.pli_thumb);
		assertEquals(R.drawable.no_image, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
		ImageView thumbView = list.getChildAt(1).findViewById(R.id.pli_thumb);
		assertEquals(40, ((BitmapDrawable) thumbView.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void tapOpensPreviewAndPenOpensEditMode() throws Exception {
		long id = insertProject("walk", "640x480", "7.5", 1000L);
		MainActivity activity = start();
		ListView list = activity.findViewById(R.id.project_list);

		shadowOf(list).performItemClick(0);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewMode.class.getName(), preview.getComponent().getClassName());
		assertEquals(id, preview.getLongExtra("_id", -1));
		assertEquals("7.5", preview.getStringExtra("fps"));
		assertEquals("walk", preview.getStringExtra("name"));
		assertEquals("640x480", preview.getStringExtra("size"));

		// The pen button is driven by a lone ACTION_UP event, not a click, and EditMode gets the
		// id under "project_id" rather than "_id".
		View pen = list.getChildAt(0).findViewById(R.id.pli_edit_btn);
		pen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditMode.class.getName(), edit.getComponent().getClassName());
		assertEquals(id, edit.getLongExtra("project_id", -1));
	}

	@Test
	public void longPressDeletesProjectRowsAndFolder() throws Exception {
		long keep = insertProject("keep", "640x480", "5.0", 1000L);
		// "gone" has the later date, so it is row 0, the row long-pressed below.
		long gone = insertProject("gone", "640x480", "5.0", 2000L);
		addFrame(gone, 1, 32, 24, Color.RED);
		addFrame(keep, 1, 32, 24, Color.RED);
		MainActivity activity = start();
		ListView list = activity.findViewById(R.id.project_list);

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting happens off the immediate call, so the test waits for the adapter to drop to
		// one row before it checks rows and files.
		waitUntil(() -> list.getAdapter().getCount() == 1);

		assertEquals(0, count("project", "_id = ?", "" + gone));
		assertEquals(0, count("image", "project_id = ?", "" + gone));
		assertFalse(projectDirPath(gone).exists());
		// The other project's image row must survive, so the delete is limited to the chosen
		// project.
		assertEquals(1, count("image", "project_id = ?", "" + keep));
		assertEquals("keep", ((ProjectItem) list.getAdapter().getItem(0)).title);
	}

	/**
	 * Builds the same folder path as TestSupport.projectDir but does not create it, so exists()
	 * reports only what the app left behind.
	 */
	private static File projectDirPath(long id) {
		return new File(Environment.getExternalStorageDirectory(), context().getString(R.string.base_dir) + "/[" + id + "]");
	}

	@Test
	public void menuItemsOpenTheirScreens() throws Exception {
		MainActivity activity = start();
		// Only the first click's return value is asserted; the other menu items are judged by the
		// intent they start or the dialog they show.
		assertTrue(shadowOf(activity).clickMenuItem(activity.menuHelpId));
		assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(activity.menuSettingsId);
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(activity.menuUpdateId);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		shadowOf(activity).clickMenuItem(activity.menuPrivacyId);
		assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		shadowOf(activity).clickMenuItem(activity.menuHistoryId);
		assertEquals("UPDATE HISTORY", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void firstStartPreparesStorageShowsHistoryOnceAndHidesFailedAd() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
		MainActivity activity = start();
		// The first start saves the first listed storage folder under EXTERNAL_DIR and writes a
		// test file into it.
		assertEquals(MainActivity.listStorageDirs().get(0), prefs.getString("EXTERNAL_DIR", null));
		assertTrue(new File(MainActivity.listStorageDirs().get(0), "writing_test.txt").exists());
		AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(history.isShowing());
		assertTrue(prefs.getInt("version_code", 0) > 0);
		// AdView.loadAd always reports a failed load on the main looper, so the activity's failure
		// handling hides the ad area.
		assertEquals(View.GONE, activity.findViewById(R.id.main_adarea).getVisibility());

		history.dismiss();
		// Clearing the recorded dialogs makes the null below prove that the second start, with
		// version_code already saved, opened no history dialog.
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
