/*
 * Shows the interval-time row only while the selected mode text contains "Automatic" and hides it
 * for every other mode.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TableRow;

final class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {
	final MakeProjectInitHandler parent;
	
	ModeSpinnerListener(MakeProjectInitHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Auto(interval) or Manual
		String modeData = (String)parent.activity.modeSpinner.getSelectedItem();
		final TableRow t = (TableRow)parent.activity.findViewById(R.id.interval_time_row);
		// The match is on the displayed string from R.array.mode, so renaming that entry changes
		// which mode shows the interval row.
		if (modeData.contains("Automatic")) {
			// 自動シャッター
			t.setVisibility(View.VISIBLE);
		} else {
			t.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
