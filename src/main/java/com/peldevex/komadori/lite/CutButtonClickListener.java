/*
 * Toggles the frame editor's cut mode in the same way as the copy toggle. A second press in cut
 * mode restores the cut icon and resets the mode. Otherwise the press sets the paste position to
 * the current frame, reports the selection and enables a different button pattern. It also turns
 * the cut button into a cancel icon, disables select-all and highlights the paste item.
 */
package com.peldevex.komadori.lite;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

final class CutButtonClickListener implements View.OnClickListener {
    final ViewSetupHandler owner;

    CutButtonClickListener (ViewSetupHandler parent) {
        owner = parent;
    }

    @Override
    public final void onClick(View v) {
		// Mode strings are compared with equals, so any other mode, including copy, enters cut
		// mode here.
		if(owner.loader.frameEditMode.editMode.equals("cut")) {
       		((ImageButton) owner.loader.frameEditMode.findViewById(R.id.fem_cut_btn)).setImageResource(R.drawable.fem_cut);
       		owner.loader.frameEditMode.resetEditMode();
		} else {
	        // The starting paste target is the frame last tapped; item taps in cut mode move it
	        // afterwards.
	        owner.loader.frameEditMode.pastePosition = owner.loader.frameEditMode.currentPosition;
		    owner.loader.frameEditMode.editMode = "cut";
		    String selected = "cut: \n";
    		selected += owner.loader.frameEditMode.getSelectedFramesText();
    		selected += "\n----------------\n";
    		selected += owner.loader.frameEditMode.context.getString(R.string.fem_select_insert_pos);
    		Toast.makeText(owner.loader.frameEditMode.context, selected, Toast.LENGTH_SHORT).show();
   		    // The first two flags are the reverse of copy mode's (true, false instead of false,
   		    // true).
   		    owner.loader.frameEditMode.updateButtons(true, false, true, false, false);
   		    ((ImageButton) owner.loader.frameEditMode.findViewById(R.id.fem_cut_btn)).setImageResource(R.drawable.fem_cancel);
   		    owner.loader.frameEditMode.selectAllCheckBox.setEnabled(false);
   		    {    
   		    	if(owner.loader.frameEditMode.extraFramesPerItem > 0) {
   		    		// Last 1-based frame of the paste item. For example, pastePosition 6, extra 1
   		    		// and 10 frames give min(10, 8) = 8, shown as "7-8".
   		    		int li = Math.min(owner.loader.frameEditMode.framePaths.size(), owner.loader.frameEditMode.pastePosition + owner.loader.frameEditMode.extraFramesPerItem + 1);
   		    		owner.loader.frameEditMode.statusText.setText("pasting position: " + (owner.loader.frameEditMode.pastePosition + 1) + "-" + li);
   		    	} else {
   		    		owner.loader.frameEditMode.statusText.setText("pasting position: " + (owner.loader.frameEditMode.pastePosition + 1));
   		    	}
   		        // The item view is found by tag "title" plus the item index; views not currently
   		        // created return null and are skipped.
   		        TextView tv = (TextView)owner.loader.frameEditMode.frameListView.findViewWithTag("title" + owner.loader.frameEditMode.pastePosition / (owner.loader.frameEditMode.extraFramesPerItem + 1));
		        if(tv != null) {
    		        tv.setBackgroundColor(owner.loader.frameEditMode.pastePositionColor);
		        }
   		    }
   		}
    }
}
