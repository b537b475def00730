/*
 * Performs one repeated fps step on the handler's thread, the same step as a single tap. Direction
 * -1 subtracts 0.5 and direction 1 adds 0.5, rounded to two decimals and clamped to 0.5 to 30. Any
 * other direction, such as the initial 0, changes nothing.
 */
package com.peldevex.komadori.lite;

import android.widget.Toast;

class StepRunnable implements Runnable {
	final RepeatRunnable repeater;

	StepRunnable(RepeatRunnable repeatRunnable) {
		repeater = repeatRunnable;
	}

	@Override
	public void run() {
		if (repeater.owner.direction == -1) {
			String str = repeater.owner.fpsEdit.getText().toString();
			int strlen = str.length();
			try {
				// Empty text counts as 5, so a step down writes 4.5 and a step up writes 5.5.
				double fpsd = Double
						.parseDouble((strlen == 0 ? "5" : str));

				double up = Math.round((fpsd - (0.5)) * 100) / 100.0d;
				if (up <= 0.5) {
					up = 0.5;
				} else if (up >= 30) {
					up = 30;
				}
				repeater.owner.fpsEdit.setText(String.valueOf(up));
			} catch (NumberFormatException e) {
				Toast.makeText(repeater.owner.owner.editMode.context,
						R.string.error_number_fps, Toast.LENGTH_LONG).show();
			}
		} else if (repeater.owner.direction == 1) {
			String str = repeater.owner.fpsEdit.getText().toString();
			int strlen = str.length();
			try {
				double fpsd = Double
						.parseDouble((strlen == 0 ? "5" : str));

				double up = Math.round((fpsd + (0.5)) * 100) / 100.0d;
				if (up <= 0.5) {
					up = 0.5;
				} else if (up >= 30) {
					up = 30;
				}
				repeater.owner.fpsEdit.setText(String.valueOf(up));
			} catch (NumberFormatException e) {
				Toast.makeText(repeater.owner.owner.editMode.context,
						R.string.error_number_fps, Toast.LENGTH_LONG).show();
			}
		}
	}
}
