/*
 * Shows the frame-rate dialog: an editable number between minus and plus buttons, with OK passing
 * the value to FpsConfirmListener. The object also holds the state shared by the step listeners. A
 * tap changes the field once, a long press sets direction and repeating and starts a thread on
 * repeatTask, and the touch listeners clear repeating on release.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FpsEditListener implements OnClickListener {
	final EditModeHandler owner;
	/**
	 * repeating is written by the UI-thread listeners and read in RepeatRunnable's loop on another
	 * thread.
	 */
	boolean repeating;
	int direction;
	Thread thread;
	/**
	 * One RepeatRunnable is shared, and each long press starts a new Thread on it.
	 */
	Runnable repeatTask;
	EditText fpsEdit;

	FpsEditListener(EditModeHandler editModeHandler) {
		owner = editModeHandler;
		repeating = false;
		direction = 0;
		repeatTask = new RepeatRunnable(this);
	}

	@Override
	public final void onClick(View arg0) {
		// ダイアログ作成
		LinearLayout ll = new LinearLayout(owner.editMode.context);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(owner.editMode.context);
		tv.setText("input [0.5 - 30]");
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout ll2 = new LinearLayout(owner.editMode.context);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		Button dbtn = new Button(owner.editMode.context);
		Button ubtn = new Button(owner.editMode.context);
		dbtn.setText("-");
		ubtn.setText("+");
		ubtn.setOnClickListener(new IncreaseClickListener(this));
		dbtn.setOnClickListener(new DecreaseClickListener(this));
		ubtn.setOnLongClickListener(new IncreaseLongClickListener(this));
		dbtn.setOnLongClickListener(new DecreaseLongClickListener(this));
		ubtn.setOnTouchListener(new IncreaseTouchListener(this));
		dbtn.setOnTouchListener(new DecreaseTouchListener(this));
		// A new field replaces fpsEdit each time the dialog opens. The listeners read fpsEdit when
		// they fire, so they edit the dialog currently shown.
		fpsEdit = new EditText(owner.editMode.context);
		fpsEdit.setText(owner.editMode.fps);
		fpsEdit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		fpsEdit.setGravity(Gravity.CENTER_HORIZONTAL);
		// Weight 1 on all three views splits the row's spare width evenly.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);

		ll2.addView(dbtn, lparams);
		ll2.addView(fpsEdit, lparams);
		ll2.addView(ubtn, lparams);

		ll.addView(tv);
		ll.addView(ll2);

		// ダイアログ生成
		new AlertDialog.Builder(owner.editMode.context)
				.setTitle("Frame / Second")
				// setViewにてビューを設定します。
				.setView(ll)
				.setPositiveButton("OK", new FpsConfirmListener(this))
				.setNegativeButton("cancel", null).create().show();
	}
}
