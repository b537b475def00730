/*
 * Hosts the launcher screen and a set of static storage and file-name helpers that other screens
 * also call. listStorageDirs gathers candidate storage roots. prepareExternalDir saves the first
 * of them as the EXTERNAL_DIR preference when none is set, and getExternalDir and
 * verifySdCardWritable read that preference back. Project names are checked or cleaned with two
 * parallel tables of forbidden characters. The options menu leads to the store page, help, update
 * history, a privacy page and settings. Each resume starts a thread that reloads the project list,
 * and the banner ad follows the activity's pause, resume and destroy.
 */
package com.peldevex.komadori.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	/**
	 * These ids are both the menu item ids added in onCreateOptionsMenu and the switch labels in
	 * onOptionsItemSelected, so each must stay unique and constant; 5 is unused.
	 */
	final int menuNoneId = 0;
	final int menuHelpId = 1;
	final int menuUpdateId = 2;
	final int menuHistoryId = 3;
	final int menuSettingsId = 4;
	final int menuPrivacyId = 6;
	/**
	 * The package name ends the per-app folder that listStorageDirs appends on API 19 and later.
	 */
	private final static String packageName = MainActivity.class
			.getPackage().getName();
	Context context;

	ProjectListAdapter projectStore;
	SQLiteDatabase database;
	SQLiteOpenHelper dbHelper;
	List projects;
	Handler handler = new ProjectListHandler(this);
	AdView adView;
	/**
	 * Set to 1 in onCreate; nothing in this class sets it back.
	 */
	public  static int created = 0;
	
	/**
	 * hasNoInvalidChars matches these as plain substrings; the same characters appear in
	 * invalidFileCharsRegex in the same order.
	 */
	public final static String[] invalidFileChars = new String[] { "<", ">", ":",
			"?", "*", "\"", "'", "/", "\\", "|", "\n", };
	
	/**
	 * Escaped versions of invalidFileChars for String.replaceAll, so ?, *, | and backslash match
	 * literally instead of acting as regex operators.
	 */
	public final static String[] invalidFileCharsRegex = new String[] { "<", ">", ":",
		"\\?", "\\*", "\"", "'", "\\/", "\\\\", "\\|", "\n", };

	/**
	 * Decodes in two passes, first reading only the image size and then decoding with a sample
	 * size equal to the larger integer ratio. For example, 3264x2448 with targets 800x600 gives
	 * ratios 4 and 4, so about 816x612 comes back. A smaller image gives 0, which BitmapFactory
	 * treats as 1. Both targets must be non-zero because they are divisors. The method is
	 * synchronized, so concurrent decodes run one at a time.
	 */
	public static synchronized Bitmap decodeSampledBitmap(String pathName,
			int sampleSizeX, int sampleSizeY) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(pathName, options);

		int scaleX = options.outWidth / sampleSizeX;
		int scaleY = options.outHeight / sampleSizeY;
		options.inSampleSize = Math.max(scaleX, scaleY);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Falls back to "/" when no directory has been stored.
	 */
	public static String getExternalDir(SharedPreferences prefs) {
		return prefs.getString("EXTERNAL_DIR", "/");
	}

	/**
	 * Lists the primary external storage first, then each environment variable that names an
	 * existing directory. A value containing a colon keeps only the text after the last colon, so
	 * "x:/mnt/sd2" becomes "/mnt/sd2". On API 19 and later, /Android/data/<package> is appended to
	 * these extra entries only. The duplicate check compares the raw variable value, before
	 * trimming and appending.
	 */
	public static ArrayList<String> listStorageDirs() {
		ArrayList<String> list = new ArrayList<String>(0);
		String[] checkLabels = new String[] { "EXTERNAL_STORAGE",
				"EXTERNAL_STORAGE2", "EXTERNAL_ALT_STORAGE",
				"SECOND_VOLUME_STORAGE", "THIRD_VOLUME_STORAGE",
				"EXTERNAL_REMOVABLE_SDCARD", "EXTERNAL_SD_STORAGE",
				"SECONDARY_STORAGE", "INTERNAL_STORAGE", "EXTERNAL_USB_STORAGE" };

		String dir = Environment.getExternalStorageDirectory().toString();
		if (dir != null) {
			list.add(dir);
			Log.d("appmaker", "getExternalStorageDirectory: " + dir);
		}

		for (String label : checkLabels) {
			dir = System.getenv(label);

			if (dir != null && !list.contains(dir)) {

				if (dir.contains(":")) {
					dir = dir.substring(dir.lastIndexOf(":") + 1, dir.length());
				}

				File file = new File(dir);
				if (file.exists() && file.isDirectory()) {
					if (Build.VERSION.SDK_INT >= 19) {
						dir += "/Android/data/" + packageName;
					}
					list.add(dir);
				}
			}
			// Logged for every label, including skipped ones, whose value may be null.
			Log.d("appmaker", label + ": " + dir);
		}
		return list;
	}

	/**
	 * Creates writing_test.txt in the chosen directory and writes a note into it. IOExceptions are
	 * swallowed, and the toast is shown only if the file still does not exist afterwards. A file
	 * that already exists passes without any write being attempted.
	 */
	public static void verifySdCardWritable(SharedPreferences prefs,
			Context context) {
		String dir = getExternalDir(prefs);
		File file = new File(dir + "/" + "writing_test.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
				if (file.canWrite()) {
					FileWriter writer = new FileWriter(file);
					try {
						writer.append("[Komadori] If you have already uninstall Komadori or Komadori Lite, you can remove this file.");
					} finally {
						writer.close();
					}
				}
			} catch (IOException e) {
			}
		}
		if (!file.exists()) {
			Toast.makeText(context, R.string.sdcard_writing_alert,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Works depth-first, so a directory is emptied before its own delete, because deleting a
	 * non-empty directory fails. The boolean results of delete are ignored.
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		if (!fileOrDirectory.exists()) {
			return;
		}
		if (fileOrDirectory.isFile()) {
			fileOrDirectory.delete();
		}
		if (fileOrDirectory.isDirectory()) {

			for (File file : fileOrDirectory.listFiles()) {
				deleteRecursive(file);
			}
			fileOrDirectory.delete();
		}
	}

	/**
	 * Returns false at the first forbidden substring found; an empty name returns true.
	 */
	public static boolean hasNoInvalidChars(String projectName) {
		for (int i = 0; i < invalidFileChars.length; ++i) {
			if (projectName.contains(invalidFileChars[i])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Replaces each forbidden character with an underscore, so "a/b?c" becomes "a_b_c".
	 */
	public static String sanitizeFileName(String src) {
		String dest = src;
		for (int i = 0; i < invalidFileCharsRegex.length; ++i) {
			dest = dest.replaceAll(invalidFileCharsRegex[i], "_");
		}
		return dest;
	}

	final void showHistory() {
		TextView tv = new TextView(this);
		tv.setText(R.string.history);
		tv.setTextColor(Color.WHITE);
		tv.setPadding(10, 0, 10, 0);

		ScrollView sv = new ScrollView(this);
		sv.addView(tv);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("UPDATE HISTORY")
				.setView(sv).setPositiveButton("OK", null);

		builder.create().show();
	}

	/**
	 * Returns false when listStorageDirs finds no directory, and leaves any existing choice
	 * untouched. The "no_dir" default differs from the "/" used by getExternalDir, so only an
	 * unset key gets overwritten. It reads context, so it must run after onCreate.
	 */
	boolean prepareExternalDir() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		ArrayList<String> dirs = listStorageDirs();
		if (dirs.size() == 0) {
			return false;
		}
		// Use the first storage dir as default until the user picks one
		if (prefs.getString("EXTERNAL_DIR", "no_dir").equals("no_dir")) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("EXTERNAL_DIR", dirs.get(0));
			editor.commit();
		}
		return true;
	}

	/**
	 * With no active network, the ad area is hidden and adView stays null, which the pause, resume
	 * and destroy null checks rely on. It looks up main_adarea, so the layout from onCreate must
	 * already be set.
	 */
	void setupAdView() {
		NetworkInfo networkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		FrameLayout adArea = (FrameLayout) findViewById(R.id.main_adarea);
		if (networkInfo == null) {
			adArea.setVisibility(View.GONE);
		} else {
			adArea.setVisibility(View.VISIBLE);
			adView = new AdView(this);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			adView.setAdSize(AdSize.BANNER);
			adView.setAdListener(new AdFailedListener(this));
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adArea.addView(adView);
		}
	}

	/**
	 * context is only assigned here, and prepareExternalDir and setupAdView read it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = this;
		created = 1;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		MenuItem item;
		
		// Every item uses order 0, so items appear in the order they are added.
		item = menu.add(0, menuUpdateId, 0, R.string.update_label);
		item.setIcon(android.R.drawable.ic_menu_add);
		
		item = menu.add(0, menuHistoryId, 0, "HISTORY");
		item.setIcon(android.R.drawable.ic_menu_recent_history);
				
		item = menu.add(0, menuHelpId, 0, "HELP"); // Help
		item.setIcon(android.R.drawable.ic_menu_help);
		
		item = menu.add(0, menuPrivacyId, 0, "Privacy Policy");
		item.setIcon(android.R.drawable.ic_menu_info_details);

		item = menu.add(0, menuSettingsId, 0, "SETTINGS"); // Settings
		item.setIcon(android.R.drawable.ic_menu_preferences);
		
		return true;
	}

	/**
	 * adView is nulled after destroy so later lifecycle calls skip it.
	 */
	public void onDestroy() {
		super.onDestroy();
	    if (adView != null) {
		    adView.destroy();
		    adView = null;
	    }
	    
	}

	/**
	 * Returns false for unknown ids so the framework can handle them; menuNoneId is consumed
	 * without any action.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case menuNoneId:
			return true;

		case menuUpdateId:
			Uri marketUri = Uri
					.parse("market://details?id=com.peldevex.komadori");
			Intent returnIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			startActivity(returnIntent);
			break;

		case menuHelpId:
			intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;

		case menuHistoryId:
			showHistory();
			break;

		case menuPrivacyId:
			Uri url = Uri.parse("https://privacy-policy.example/");
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, url);
			startActivity(browserIntent);
			break;

		case menuSettingsId:
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;

		default:
			return false;
		}
		return true;
	}

	public void onPause() {
		super.onPause();
	    if (adView != null) {
		    adView.pause();
	    }

	}

	/**
	 * A new loader thread starts on every resume, including the first one after onCreate.
	 */
	public void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
		
		new Thread(new ProjectListLoader(this)).start();
	}
}
