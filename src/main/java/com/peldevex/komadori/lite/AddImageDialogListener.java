/*
 * Builds and shows the add-image dialog: a Manual/Automatic radio group and an interval row in
 * seconds, which is hidden unless Automatic is chosen. The widgets are kept in fields so
 * IntervalToggleListener can show or hide the row and AddImageConfirmListener can read the choice
 * and interval when start is pressed. Each click rebuilds every widget, so those fields point at
 * the latest dialog.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

final class AddImageDialogListener implements OnClickListener {
	final EditModeHandler owner;
	/**
	 * These fields are set anew on each onClick and are null before the first one.
	 */
	RadioButton automaticButton;
	RadioButton manualButton;
	LinearLayout intervalLayout;
	EditText intervalEdit;
	RadioGroup modeGroup;

	AddImageDialogListener(EditModeHandler editModeHandler) {
		owner = editModeHandler;
	}

	@Override
	public final void onClick(View arg0) {
		// ダイアログ作成
		LinearLayout ll = new LinearLayout(owner.editMode.context);
		ll.setOrientation(LinearLayout.VERTICAL);

		modeGroup = new RadioGroup(owner.editMode.context);
		manualButton = new RadioButton(owner.editMode.context);
		automaticButton = new RadioButton(owner.editMode.context);
		manualButton.setText("Manual");
		automaticButton.setText("Automatic");
		manualButton.setTextColor(Color.WHITE);
		automaticButton.setTextColor(Color.WHITE);
		modeGroup.addView(manualButton);
		modeGroup.addView(automaticButton);
		// Manual is checked before the listener is set, so this default fires no toggle while
		// intervalLayout does not exist yet.
		modeGroup.check(manualButton.getId());
		modeGroup.setOnCheckedChangeListener(new IntervalToggleListener(this));

		intervalEdit = new EditText(owner.editMode.context);
		// The field is prefilled with the activity's current interval.
		intervalEdit.setText(String.valueOf(owner.editMode.intervalSec));
		intervalEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		intervalEdit.setPadding(20, 0, 20, 0);
		TextView sufTv = new TextView(owner.editMode.context);
		sufTv.setText("[sec]");
		sufTv.setTextColor(Color.WHITE);
		sufTv.setPadding(20, 0, 20, 0);
		TextView preTv = new TextView(owner.editMode.context);
		preTv.setText("interval");
		preTv.setTextColor(Color.WHITE);
		preTv.setPadding(20, 0, 20, 0);
		intervalLayout = new LinearLayout(owner.editMode.context);
		intervalLayout.setGravity(Gravity.RIGHT);
		intervalLayout.addView(preTv);
		intervalLayout.addView(intervalEdit);
		intervalLayout.addView(sufTv);
		intervalLayout.setVisibility(View.GONE);

		ll.addView(modeGroup);
		ll.addView(intervalLayout);
		// Checking Automatic here, after intervalLayout is built and the listener is set, fires
		// IntervalToggleListener. That makes the interval row visible for a project already in
		// Automatic mode.
		if (owner.editMode.mode.equals("Automatic")) {
			modeGroup.check(automaticButton.getId());
		}

		// ダイアログ生成
		new AlertDialog.Builder(owner.editMode.context).setTitle("add image")
				.setView(ll).setPositiveButton("start",
						new AddImageConfirmListener(this))
				.setNegativeButton("cancel", null).create().show();
	}
}
