/*
 * Shows the interval row of the add-image dialog while Automatic is checked and hides it
 * otherwise. It reads the button's state rather than checkedId.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

final class IntervalToggleListener implements OnCheckedChangeListener {
	final AddImageDialogListener owner;

	IntervalToggleListener(AddImageDialogListener addImageDialogListener) {
		owner = addImageDialogListener;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if (owner.automaticButton.isChecked()) {
			owner.intervalLayout.setVisibility(View.VISIBLE);
		} else {
			owner.intervalLayout.setVisibility(View.GONE);
		}
	}
}
