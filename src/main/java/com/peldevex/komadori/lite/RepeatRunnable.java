/*
 * While repeating stays true, posts one StepRunnable every 200 ms to the activity's handler. A
 * release during the sleep still lets one more step be posted.
 */
package com.peldevex.komadori.lite;

final class RepeatRunnable implements Runnable {
	final FpsEditListener owner;

	RepeatRunnable(FpsEditListener fpsEditListener) {
		owner = fpsEditListener;
	}

	@Override
	public final void run() {
		while (owner.repeating) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			owner.owner.editMode.handler.post(new StepRunnable(this));
		}
	}
}
