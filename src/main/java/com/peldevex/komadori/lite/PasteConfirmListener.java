/*
 * Carries out the paste chosen in the dialog. The selection is sorted ascending, or descending
 * when reverse is ticked, and that order becomes the order of the inserted paths. The paths are
 * inserted into framePaths before the paste item's first frame or after its last frame. Copy keeps
 * the originals. Cut overwrites them with the marker "none" first and removes marked entries after
 * the insert. Both modes then rebuild frameIndices from the new paths, and the list is always
 * reloaded.
 */
package com.peldevex.komadori.lite;

import android.content.DialogInterface;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

final class PasteConfirmListener implements DialogInterface.OnClickListener{
    final PasteButtonClickListener parent;

    PasteConfirmListener (PasteButtonClickListener parent) {
    	this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
       	boolean insertBefore = parent.insertBeforeButton.isChecked();
       	if(parent.pasteReverseCheckBox.isChecked()) {
         	// The comparator is handed this object only because its constructor requires it.
         	Collections.sort(parent.owner.loader.frameEditMode.selectedFrames, new DescendingIntegerComparator(this));
       	} else {
		    Collections.sort(parent.owner.loader.frameEditMode.selectedFrames);
       	}
        if(parent.owner.loader.frameEditMode.editMode.equals("copy")) {
       		// Paths are copied by value, so the inserted list does not depend on indices that
       		// shift during addAll.
       		ArrayList<String> tmpStr = new ArrayList<String>(0);
        	for(int i: parent.owner.loader.frameEditMode.selectedFrames) {
        		tmpStr.add(parent.owner.loader.frameEditMode.framePaths.get(i));
        	}
        	if(insertBefore) {
    	        // Inserting at pastePosition shifts the paste item right. For example, paths [a,
    	        // b, c, d], selection [0] and pastePosition 2 give [a, b, a, c, d].
    	        parent.owner.loader.frameEditMode.framePaths.addAll(parent.owner.loader.frameEditMode.pastePosition, tmpStr);
        	} else if(parent.owner.loader.frameEditMode.framePaths.size() >= parent.owner.loader.frameEditMode.pastePosition + 1) {
        		int li = Math.min(parent.owner.loader.frameEditMode.framePaths.size(), parent.owner.loader.frameEditMode.pastePosition + parent.owner.loader.frameEditMode.extraFramesPerItem + 1);
        		parent.owner.loader.frameEditMode.framePaths.addAll(li, tmpStr);
        	}
    		parent.owner.loader.frameEditMode.prepareFrameUpdate();
       		// frameIndices is cleared and rebuilt from the new path order, after
       		// prepareFrameUpdate has run.
       		parent.owner.loader.frameEditMode.frameIndices.clear();
       		parent.owner.loader.frameEditMode.rebuildFrameIndices(parent.owner.loader.frameEditMode.framePaths);
       		Toast.makeText(parent.owner.loader.frameEditMode.context, "paste frames ", Toast.LENGTH_SHORT).show();
       		((ImageButton) parent.owner.loader.frameEditMode.findViewById(R.id.fem_copy_btn)).setImageResource(R.drawable.fem_copy);
       		parent.owner.loader.frameEditMode.statusText.setText("select frame");
        } else if(parent.owner.loader.frameEditMode.editMode.equals("cut")) {
       		ArrayList<String> tmpStr = new ArrayList<String>(0);
        	for(int i : parent.owner.loader.frameEditMode.selectedFrames) {
        		tmpStr.add(parent.owner.loader.frameEditMode.framePaths.get(i));
        		// Marking instead of removing keeps every selected index and the paste position
        		// valid while the paths are collected and inserted. For example, [a, b, c, d] with
        		// selection [0] inserted before 3 becomes [none, b, c, a, d] and then [b, c, a,
        		// d].
        		parent.owner.loader.frameEditMode.framePaths.set(i, "none");
        	}
        	if(insertBefore) {
      	        parent.owner.loader.frameEditMode.framePaths.addAll(parent.owner.loader.frameEditMode.pastePosition, tmpStr);
            } else if(parent.owner.loader.frameEditMode.framePaths.size() >= parent.owner.loader.frameEditMode.pastePosition + 1) {
        		int li = Math.min(parent.owner.loader.frameEditMode.framePaths.size(), parent.owner.loader.frameEditMode.pastePosition + parent.owner.loader.frameEditMode.extraFramesPerItem + 1);
    	        parent.owner.loader.frameEditMode.framePaths.addAll(li, tmpStr);
            }
        	// drop the originals that were marked during the cut
        	for(int i = parent.owner.loader.frameEditMode.framePaths.size() - 1; i >= 0; i--) {
        		if(parent.owner.loader.frameEditMode.framePaths.get(i).equals("none")) {
        			parent.owner.loader.frameEditMode.framePaths.remove(i);
        		}
        	}
    		parent.owner.loader.frameEditMode.prepareFrameUpdate();
       		parent.owner.loader.frameEditMode.frameIndices.clear();
       		parent.owner.loader.frameEditMode.rebuildFrameIndices(parent.owner.loader.frameEditMode.framePaths);
       		String ba = "after";
       		if(!insertBefore) {
       			ba = "after";
       		} else {
       			ba = "before";
       		}
       		// The toast reports the 1-based paste position and whether the frames went before or
       		// after it.
       		Toast.makeText(parent.owner.loader.frameEditMode.context, "paste frames "  + ba + " [" + (parent.owner.loader.frameEditMode.pastePosition + 1) + "]", Toast.LENGTH_SHORT).show();
       		((ImageButton) parent.owner.loader.frameEditMode.findViewById(R.id.fem_cut_btn)).setImageResource(R.drawable.fem_cut);
       		parent.owner.loader.frameEditMode.statusText.setText("select frame");
        }
       	// Reached in both modes; if editMode is neither copy nor cut, only the reload happens.
       	parent.owner.loader.frameEditMode.reloadFrames();
	}
}
