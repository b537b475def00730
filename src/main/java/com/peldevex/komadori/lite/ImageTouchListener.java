package com.peldevex.komadori.lite;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class ImageTouchListener implements View.OnTouchListener {
	final ViewSetupHandler setup;
	
	ImageTouchListener(ViewSetupHandler setup) {
		this.setup = setup;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Dims the preview on ACTION_DOWN (0) and restores it on UP (1), OUTSIDE (4) or CANCEL
		// (3). Returning false lets the click listener still fire.
		if(event.getAction() == 0) {
			((ImageView) v).setAlpha(127);
		} else if(event.getAction() == 1
				|| event.getAction() == 4
				|| event.getAction() == 3) {
			((ImageView) v).setAlpha(255);
		}
        Log.d("stopmotion", "touch: " + event.getAction() + " 3 4");
		return false;
	}

}
