package com.peldevex.komadori.lite;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Test data made the way the app stores it, and waiting for the app's own threads. */
final class TestSupport {
	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, for up to 10 s of the app's threads. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Lets the app's threads and handlers run for a while. */
	static void settle(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 50; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Live threads inside the run() loop of the given class. */
	static int loops(Class<?> runnable) {
		int loops = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(runnable.getName()) && frame.getMethodName().equals("run")) {
					loops++;
					break;
				}
			}
		}
		return loops;
	}

	static String storageDir() {
		String dir = Environment.getExternalStorageDirectory().getPath();
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("EXTERNAL_DIR", dir).commit();
		return dir;
	}

	static File projectDir(long id) {
		File dir = new File(storageDir() + "/" + context().getString(R.string.base_dir) + "/[" + id + "]");
		dir.mkdirs();
		return dir;
	}

	static long insertProject(String name, String size, String fps, long date) {
		SQLiteDatabase db = new KomadoriDbHelper(context()).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("size", size);
		values.put("fps", fps);
		values.put("mode", "Manual");
		values.put("date", date);
		long id = db.insert("project", null, values);
		db.close();
		return id;
	}

	/** Writes a JPEG frame of one colour into the project folder and adds its image row. */
	static String addFrame(long projectId, long frameIndex, int width, int height, int color) throws Exception {
		File file = new File(projectDir(projectId), frameIndex + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		SQLiteDatabase db = new KomadoriDbHelper(context()).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("project_id", projectId);
		values.put("path", file.getPath());
		values.put("frame_index", frameIndex);
		db.insert("image", null, values);
		db.close();
		return file.getPath();
	}

	static int count(String table, String where, String... args) {
		SQLiteDatabase db = new KomadoriDbHelper(context()).getReadableDatabase();
		android.database.Cursor c = db.query(table, null, where, args, null, null, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}
