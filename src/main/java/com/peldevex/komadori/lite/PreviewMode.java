/*
 * Screen that drives a SlideshowView renderer for one saved record, identified by the _id, name,
 * fps and size extras of the launching intent. onCreate starts a PreviewRefreshRunnable thread.
 * startPolling starts a worker running this class's run loop, which posts to pollHandler while the
 * renderer reports playing. The playing flag is shared by the UI thread, that worker and the
 * renderer; onPause clears it and pauses the renderer. The keep-screen-on flag is held only
 * between onResume and onPause.
 */
package com.peldevex.komadori.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;

public class PreviewMode extends Activity implements Runnable {
	long recordId;
	SlideshowView renderer = null;
	boolean paused = false;
	ToggleButton toggleButton;
	Context context;
	String movieName, fpsText, sizeText;

	TextView infoView;
	SeekBar seekBar;
	String label;
	LinearLayout topPanel;
	LinearLayout midPanel;
	LinearLayout bottomPanel;
	/**
	 * Volatile so the running loop sees a newer worker assigned by startPolling and exits.
	 */
	private volatile Thread worker;
	public boolean playing;
    AdView adView;

	Handler handler = new PreviewSetupHandler(this);

	private final Runnable pollTask = new PreviewMessageRunnable(this);
	
	
	Handler uiHandler = new HideAdHandler(this);

	void showAd() {
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
		}
	}

	void hideAd() {
		if (adView != null) {
			adView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing if playing is already true, so at most one worker is started per stop.
	 */
	public final void startPolling() {
		if (!playing) {
			playing = true;
			worker = new Thread(this);
			worker.start();
		}

	}
	
	final Handler pollHandler = new PreviewProgressHandler(this);
	
	/**
	 * Only clears the flag; the worker notices on its next check, up to about 200 ms later.
	 */
	public final void stopPolling() {
		if (playing) {
			playing = false;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing _id extra yields 0.
		recordId = intent.getLongExtra("_id", 0);
		movieName = intent.getStringExtra("name");
		fpsText = intent.getStringExtra("fps");
		sizeText = intent.getStringExtra("size");

		context = this;
		Thread thread = new Thread(new PreviewRefreshRunnable(this));
		thread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	    if (adView != null) {
		    adView.destroy();
		    adView = null;
	    }

	}

	/**
	 * The renderer is paused and playing cleared before super.onPause, ending the poll loop.
	 */
	@Override
	public void onPause() {
		if (renderer != null) {
			renderer.pause();
		}
		playing = false;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
		
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The toggle button is visible only while renderer.needsRefit is true; nothing changes until
	 * both renderer and toggleButton exist.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (renderer != null && toggleButton != null) {
			if (!renderer.needsRefit) {
				toggleButton.setVisibility(View.GONE);
			} else {
				toggleButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void run() {
		// Posts message 0 to pollHandler about every 200 ms and stops once the renderer stops
		// playing, or once startPolling has started a newer worker. renderer must be non-null
		// while this runs.
		while (playing && worker == Thread.currentThread()) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			pollHandler.sendEmptyMessage(0);
			playing = renderer.playing;
		}
	}
}
