/*
 * Commits the fps dialog's value to the editing activity and to the fps button. A value outside
 * 0.5 to 30 is clamped and a toast is shown.
 */
package com.peldevex.komadori.lite;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

final class FpsConfirmListener implements DialogInterface.OnClickListener {
	final FpsEditListener owner;

	FpsConfirmListener(FpsEditListener fpsEditListener) {
		owner = fpsEditListener;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		EditText edittv = owner.fpsEdit;
		double dfps;
		String fpsstr = edittv.getText().toString();
		// A value that does not parse shows an error toast and stays 5, which then passes the
		// range check.
		double tmp = 5;
		try {
			tmp = Double.parseDouble(fpsstr);
		} catch (NumberFormatException e) {
			Toast.makeText(owner.owner.editMode.context,
					R.string.error_number_fps, Toast.LENGTH_LONG)
					.show();
		}
		if (0.5 <= tmp && tmp <= 30) {
			dfps = tmp;
		} else {
			if (0.5 > tmp) {
				tmp = 0.5;
			}
			if (30 < tmp) {
				tmp = 30;
			}
			Toast.makeText(owner.owner.editMode.context,
					"input [0.5 - 30]", Toast.LENGTH_LONG).show();
			// For example, 45 becomes 30 and 0.2 becomes 0.5; String.valueOf then stores "30.0" or
			// "0.5".
			dfps = tmp;
		}

		owner.owner.editMode.fps = String.valueOf(dfps);
		((Button) owner.owner.editMode.findViewById(R.id.fps_edit))
				.setText(owner.owner.editMode.fps);
	}
}
