/*
 * Builds the confirmation content in code: a vertical layout with one centered white text that
 * lists the selected frames. The cancel button has no listener, so it only closes the dialog, and
 * nothing changes until the delete button is pressed.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a confirmation that lists the selected frames. DeleteFramesConfirmListener does the deletion.
 */
final class DeleteFrameClickListener implements View.OnClickListener {
    final ViewSetupHandler owner;

    DeleteFrameClickListener(ViewSetupHandler parent) {
        owner = parent;
    }

    @Override
    public final void onClick(View v) {
	    // Starting from an empty string makes the result exactly the text returned by
	    // getSelectedFramesText.
	    String selected = "";
	    selected += owner.loader.frameEditMode.getSelectedFramesText();

	    LinearLayout ll = new LinearLayout(owner.loader.frameEditMode.context);
	    ll.setOrientation(LinearLayout.VERTICAL);
	    
	    TextView hint = new TextView(owner.loader.frameEditMode.context);
	    hint.setText("delete frame: \n" + selected);
	    hint.setTextColor(Color.WHITE);
	    hint.setGravity(Gravity.CENTER_HORIZONTAL);
	    
	    ll.addView(hint);
		// The confirm listener is handed this object so it can reach the owner's frame editor.
		new AlertDialog.Builder(owner.loader.frameEditMode.context)
		.setTitle("Delete")
		.setView(ll)
		.setPositiveButton("delete", new DeleteFramesConfirmListener(this))
		.setNegativeButton("cancel", null)
		.create()
		.show();
    }
}
