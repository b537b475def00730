/*
 * Toggles the frame editor's copy mode. If copy mode is already active, a press restores the copy
 * icon and resets the mode. Otherwise the press enters copy mode with the paste position at the
 * current frame. It then reports the selection in a toast, changes which buttons are enabled and
 * shows the copy button as a cancel icon. It also locks the select-all box and marks the paste
 * position in the status text and the list.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

final class CopyButtonClickListener implements View.OnClickListener {
    final ViewSetupHandler owner;

    CopyButtonClickListener(ViewSetupHandler parent) {
        owner = parent;
    }

    @Override
    public final void onClick(View v) {
		// Mode is a string compared by value; the cancel icon shown in copy mode makes this branch
		// the way out.
		if(owner.loader.frameEditMode.editMode.equals("copy")) {
       		((ImageButton) owner.loader.frameEditMode.findViewById(R.id.fem_copy_btn)).setImageResource(R.drawable.fem_copy);
       		owner.loader.frameEditMode.resetEditMode();
		} else {
    		// Paste position starts at the current frame; a later tap on an item in copy mode
    		// moves it.
    		owner.loader.frameEditMode.pastePosition = owner.loader.frameEditMode.currentPosition;
    		owner.loader.frameEditMode.editMode = "copy";
    		String selected = "copy: \n";
    		selected += owner.loader.frameEditMode.getSelectedFramesText();
    		selected += "\n----------------\n";
    		selected += owner.loader.frameEditMode.context.getString(R.string.fem_select_insert_pos);
    		Toast.makeText(owner.loader.frameEditMode.context, selected, Toast.LENGTH_SHORT).show();
   		    // Copy mode uses the flag pattern false, true; cut mode uses true, false.
   		    owner.loader.frameEditMode.updateButtons(false, true, true, false, false);
   		    ((ImageButton) owner.loader.frameEditMode.findViewById(R.id.fem_copy_btn)).setImageResource(R.drawable.fem_cancel);
   		    owner.loader.frameEditMode.selectAllCheckBox.setEnabled(false);
   		    {    
   		    	// Each list item holds extraFramesPerItem + 1 frames. The range is shown 1-based
   		    	// and capped at the frame count. For example, with extra 2, pastePosition 3 and 5
   		    	// frames, li = min(5, 6) = 5 and the text reads "4-5".
   		    	if(owner.loader.frameEditMode.extraFramesPerItem > 0) {
   		    		int li = Math.min(owner.loader.frameEditMode.framePaths.size(), owner.loader.frameEditMode.pastePosition + owner.loader.frameEditMode.extraFramesPerItem + 1);
   		    		owner.loader.frameEditMode.statusText.setText("pasting position: " + (owner.loader.frameEditMode.pastePosition + 1) + "-" + li);
   		    	} else {
   		    		owner.loader.frameEditMode.statusText.setText("pasting position: " + (owner.loader.frameEditMode.pastePosition + 1));
   		    	}
   		        // The tag uses the item index, which is the frame index divided by frames per item
   		        // (3 / 3 = 1). It is null when that item's view is not currently created.
   		        TextView tv = (TextView)owner.loader.frameEditMode.frameListView.findViewWithTag("title" + owner.loader.frameEditMode.pastePosition / (owner.loader.frameEditMode.extraFramesPerItem + 1));
		        if(tv != null) {
    		        tv.setBackgroundColor(owner.loader.frameEditMode.pastePositionColor);
		        }
   		    }
   		}
    }

}
