/*
 * Opens the paste dialog. In copy mode, if checkLiteLimit(false) returns true, it instead shows a
 * long centered toast, restores both the cut and copy icons and resets the edit mode. The dialog
 * offers inserting before or after the paste item, plus a reverse-order checkbox. These controls
 * are stored in fields because PasteConfirmListener receives this object and reads the choices
 * when paste is pressed. Each opening replaces the controls with new ones.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

final class PasteButtonClickListener implements View.OnClickListener {
	final ViewSetupHandler owner;
    RadioButton insertBeforeButton;
    RadioButton insertAfterButton;
    RadioGroup insertPositionGroup;
    CheckBox pasteReverseCheckBox;

    PasteButtonClickListener(ViewSetupHandler parent) {
    	owner = parent;
    }

	@Override
	public final void onClick(View v) {
		// checkLiteLimit runs on every click because it is evaluated first; only copy mode is
		// blocked by its result, and cut mode always reaches the dialog.
		if(owner.loader.frameEditMode.checkLiteLimit(false) && owner.loader.frameEditMode.editMode.equals("copy")) {
    		Toast toast = Toast.makeText(owner.loader.frameEditMode.context, "You cannot paste frams.\nLite version limit:\n200 frames", Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		toast.show();
    		((ImageButton) owner.loader.frameEditMode.findViewById(R.id.fem_cut_btn)).setImageResource(R.drawable.fem_cut);
    		((ImageButton) owner.loader.frameEditMode.findViewById(R.id.fem_copy_btn)).setImageResource(R.drawable.fem_copy);
    		owner.loader.frameEditMode.resetEditMode();
		} else {
		    LinearLayout ll = new LinearLayout(owner.loader.frameEditMode.context);
		    ll.setOrientation(LinearLayout.VERTICAL);
		    insertPositionGroup = new RadioGroup(owner.loader.frameEditMode.context);
   		    insertBeforeButton = new RadioButton(owner.loader.frameEditMode.context);
   		    insertAfterButton = new RadioButton(owner.loader.frameEditMode.context);
   		    {
   		    	// li is the 1-based number of the paste item's last frame. For example,
   		    	// pastePosition 6, extra 2 and 8 frames give min(8, 9) = 8, so the before label
   		    	// shows [7] and the after label shows [8].
   		    	int li = Math.min(owner.loader.frameEditMode.framePaths.size(), owner.loader.frameEditMode.pastePosition + owner.loader.frameEditMode.extraFramesPerItem + 1);
   		        insertBeforeButton.setText(owner.loader.frameEditMode.context.getText(R.string.fem_insert_before1) + "[" +
       			    (owner.loader.frameEditMode.pastePosition + 1) + "]" + owner.loader.frameEditMode.context.getText(R.string.fem_insert_before2));
   		        insertAfterButton.setText(owner.loader.frameEditMode.context.getText(R.string.fem_insert_after1) + "[" +
           			li + "]" + owner.loader.frameEditMode.context.getText(R.string.fem_insert_after2));
   		    }
		    insertBeforeButton.setTextColor(Color.WHITE);
		    insertAfterButton.setTextColor(Color.WHITE);
		    insertPositionGroup.addView(insertBeforeButton);
		    insertPositionGroup.addView(insertAfterButton);
		    // RadioGroup gives a child added without an id its own id, so the check comes after
		    // both addView calls. Insert-before is the default choice.
		    insertPositionGroup.check(insertBeforeButton.getId());

		    LinearLayout ll2 = new LinearLayout(owner.loader.frameEditMode.context);
		    ll2.setBackgroundColor(owner.loader.frameEditMode.defaultColor);
		    ll2.setPadding(10, 10, 10, 10);
		    ll2.setOrientation(LinearLayout.VERTICAL);

		    TextView pasteOptionLabel = new TextView(owner.loader.frameEditMode.context);
		    pasteOptionLabel.setText("Option:");
		    pasteOptionLabel.setTextColor(Color.WHITE);
		    pasteOptionLabel.setTextSize(16);
		    pasteOptionLabel.setPadding(10, 0, 10, 0);
		    
		    pasteReverseCheckBox = new CheckBox(owner.loader.frameEditMode.context);
		    pasteReverseCheckBox.setText(R.string.fem_paste_reverse);
		    // Reversing zero or one frame changes nothing, so the option is disabled for such
		    // selections.
		    if(owner.loader.frameEditMode.selectedFrames.size() <= 1) {
		    	pasteReverseCheckBox.setEnabled(false);
		    }
		    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		    		        LinearLayout.LayoutParams.WRAP_CONTENT,
		    		        LinearLayout.LayoutParams.WRAP_CONTENT);
		    ll2.addView(pasteOptionLabel);
		    // Right gravity on the layout params places the checkbox at the right edge inside the
		    // vertical option box.
		    lp.gravity = Gravity.RIGHT;
		    ll2.addView(pasteReverseCheckBox, lp);

		    ll.addView(insertPositionGroup);
		    ll.addView(ll2);
			new AlertDialog.Builder(owner.loader.frameEditMode.context)
			.setTitle("Paste")
			.setView(ll)
			.setPositiveButton("paste", new PasteConfirmListener(this))
			.setNegativeButton("cancel", null)
			.create()
			.show();
		}
	}
}
