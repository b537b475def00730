// Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView), which no registry
// here serves. It holds only the members the app calls. There is no ad service here, so every load
// reports a failure to the listener on the main thread, and the app's own hide-on-failure code runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	/** The error code a load without any ad service reports ("no fill"). */
	static final int ERROR_NO_FILL = 3;

	String adUnitId;
	AdSize adSize;
	AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(ERROR_NO_FILL);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	public void pause() {
	}

	public void resume() {
	}
}
