package com.peldevex.komadori.lite;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class IncreaseTouchListener implements OnTouchListener {
	final FpsEditListener owner;

	IncreaseTouchListener(FpsEditListener fpsEditListener) {
		owner = fpsEditListener;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Release or a cancelled touch ends the repeat loop. Returning false keeps the button's
		// own click and long-click handling.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			owner.repeating = false;
			break;
		}
		return false;
	}
}
