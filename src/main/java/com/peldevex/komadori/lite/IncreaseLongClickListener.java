/*
 * On a long press of the plus button, sets direction to 1 and repeating to true, then starts a
 * thread on the shared RepeatRunnable. It steps up until a release clears the flag.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.view.View.OnLongClickListener;

final class IncreaseLongClickListener implements OnLongClickListener {
	final FpsEditListener owner;

	IncreaseLongClickListener(FpsEditListener fpsEditListener) {
		owner = fpsEditListener;
	}

	@Override
	public final boolean onLongClick(View v) {
		owner.direction = 1;
		owner.repeating = true;
		owner.thread = new Thread(owner.repeatTask);
		owner.thread.start();
		return true;
	}
}
