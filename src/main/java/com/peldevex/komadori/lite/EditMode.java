/*
 * Lets the user edit one project, picked by the "project_id" extra. onCreate sets up the database
 * helper and the storage folders. Each onResume starts an EditModeLoader on a new thread, and each
 * onPause writes the project's name, fps, thumbnail path and date back to its row. When a network
 * is active, a banner ad is placed in the ad area and paused, resumed and destroyed along with the
 * activity. A static helper locks or unlocks the screen orientation.
 */
package com.peldevex.komadori.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class EditMode extends Activity {

	String baseDir;
	String externalDir;
	AdView adView;
	final int[] sizes = {1080, 720, 480, 320, 240, 144};
	//プロジェクトに関する設定
	String projectName;
	long projectId;

	ArrayList<String> frameList;

	Context context;

	//DB操作関連
	SQLiteOpenHelper dbHelper;
	SQLiteDatabase database;

	//画像規格関連
	private final int jpegQuality = 75;
	private final int thumbSize = 320;

	//実行モード
	String mode = "Manual";
	long intervalSec = 5;
	long counter = 0;

	String thumbPath;
	long date;
	String videoSize;
	/**
	 * Name kept in the row when the name typed on the button is rejected.
	 */
	String oldName;
	String fps;

	/**
	 * With isStop true, the name is read from the project-name button and checked by
	 * MainActivity.hasNoInvalidChars; a rejected name shows a toast and keeps oldName. Name, fps,
	 * thumb_path and date are then updated together. With isStop false, only thumb_path changes.
	 * String.valueOf turns a null field into the text "null", because bindString does not accept
	 * null.
	 */
	final void saveProject(long id, boolean isStop) {

		database = dbHelper.getWritableDatabase();
		String projectName = oldName;
		if (isStop) {
			Button projectNameSet = (Button)findViewById(R.id.project_name_btn);
			String name = projectNameSet.getText().toString();

			if (!MainActivity.hasNoInvalidChars(name)) {
				Toast.makeText(context, R.string.unable_name, Toast.LENGTH_LONG).show();
			} else {
				projectName = name;
			}
		}
		try {
			if (isStop) {
				database.beginTransaction();
				String sql = "update project set name = ?, fps = ?, thumb_path = ?, date = ? where _id = ?;";
				SQLiteStatement stmt = database.compileStatement(sql);
				stmt.bindString(1, String.valueOf(projectName));
				stmt.bindString(2, String.valueOf(fps));
				stmt.bindString(3, String.valueOf(thumbPath));
				stmt.bindLong(4, date);
				stmt.bindString(5, String.valueOf(id));
				stmt.execute();
				database.setTransactionSuccessful();
			}else {
				database.beginTransaction();
				String sql = "update project set thumb_path = ? where _id = ?;";
				SQLiteStatement stmt = database.compileStatement(sql);
				stmt.bindString(1, String.valueOf(thumbPath));
				stmt.bindString(2, String.valueOf(id));
				stmt.execute();
				database.setTransactionSuccessful();
			}
		} finally {
			// endTransaction commits only when setTransactionSuccessful ran, so an exception in
			// execute rolls the update back.
			database.endTransaction();
		}
		database.close();
	}

	//画面の向きを現在の向きで固定、または解除する
	static void lockOrientation(EditMode activity, boolean lock) {
		// Any orientation other than landscape, undefined included, is locked as portrait.
		if (lock) {
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	//ネットワークがあれば広告を表示する
	static void setupAdView(EditMode activity) {
		// A null active network hides the ad area. Otherwise each call builds a new banner, starts
		// loading it and adds it to the area.
		NetworkInfo activeNetwork = ((ConnectivityManager) activity.context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		FrameLayout adArea = (FrameLayout) activity.findViewById(R.id.em_adarea);
		if (activeNetwork == null) {
			adArea.setVisibility(View.GONE);
		} else {
			adArea.setVisibility(View.VISIBLE);
			activity.adView = new AdView(activity);
			activity.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			activity.adView.setAdSize(AdSize.BANNER);
			activity.adView.setAdListener(new AdEventListener(activity));
			AdRequest request = new AdRequest.Builder().build();
			activity.adView.loadAd(request);
			adArea.addView(activity.adView);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.edit_mode);

		context = this;

		//インテントから情報を取得
		Intent intent = getIntent();
		// Falls back to 0 when the extra is missing.
		projectId = intent.getLongExtra("project_id", 0);

		//DBヘルパの生成
		dbHelper = new KomadoriDbHelper(getApplicationContext());

		baseDir = getResources().getString(R.string.base_dir);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		externalDir = MainActivity.getExternalDir(pref);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (adView != null) {
			adView.pause();
		}
		// Saving on every pause stores the name and settings even when the user leaves by another
		// route.
		saveProject(projectId, true);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null) {
			adView.resume();
		}
		// A new loader thread is started on each resume, including the first.
		Thread thread = new Thread(new EditModeLoader(this));
		thread.start();
	}

	/**
	 * Set as a field initializer, so it exists before onCreate and before any loader thread
	 * starts.
	 */
	Handler handler = new EditModeHandler(this);
}
