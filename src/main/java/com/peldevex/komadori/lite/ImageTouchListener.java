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
		// Dims the preview on ACTION_DOWN and restores it on UP, OUTSIDE or CANCEL. Returning
		// false lets the click listener still fire.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			((ImageView) v).setAlpha(127);
		} else if(event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_OUTSIDE
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			((ImageView) v).setAlpha(255);
		}
        Log.d("stopmotion", "touch: " + event.getAction() + " 3 4");
		return false;
	}

}
