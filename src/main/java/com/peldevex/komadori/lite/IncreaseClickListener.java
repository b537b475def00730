/*
 * Raises the frame rate in the fps dialog's field by 0.5 per tap, rounded to two decimals and kept
 * within 0.5 to 30. A value that does not parse shows an error toast.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

final class IncreaseClickListener implements OnClickListener {
	final FpsEditListener owner;

	IncreaseClickListener(FpsEditListener fpsEditListener) {
		owner = fpsEditListener;
	}

	@Override
	public final void onClick(View arg0) {
		String str = owner.fpsEdit.getText().toString();
		int strlen = str.length();
		try {
			double fpsd = Double
					.parseDouble((strlen == 0 ? "5" : str));

			// Rounding to hundredths turns "1.234" into 1.73; 29.8 gives 30.3, which is capped at
			// 30.
			double up = Math.round((fpsd + (0.5)) * 100) / 100.0d;
			if (up <= 0.5) {
				up = 0.5;
			} else if (up >= 30) {
				up = 30;
			}
			owner.fpsEdit.setText(String.valueOf(up));
		} catch (NumberFormatException e) {
			Toast.makeText(owner.owner.editMode.context,
					R.string.error_number_fps, Toast.LENGTH_LONG)
					.show();
		}
	}
}
