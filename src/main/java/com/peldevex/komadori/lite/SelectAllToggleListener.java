/*
 * Reacts to the select-all checkbox. Ticking it fills the selection with every frame index and
 * sets the current position to 0. Unticking sets the current position to -1 and clears the
 * selection only when selectAllByUser is true. FrameItemClickListener sets that flag to false
 * before it changes the box itself, so its own selection is kept. The flag is set back to true at
 * the end of every call.
 */
package com.peldevex.komadori.lite;

import android.widget.CompoundButton;

final class SelectAllToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ViewSetupHandler owner;

	SelectAllToggleListener (ViewSetupHandler parent) {
	    owner = parent;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	if(isChecked) {
    		// The selection is rebuilt from scratch, so indices never repeat, whatever it held
    		// before.
    		owner.loader.frameEditMode.selectedFrames.clear();
    		for(int i = 0; i < owner.loader.frameEditMode.framePaths.size(); i++) {
    			owner.loader.frameEditMode.selectedFrames.add(i);
    		}
    		owner.loader.frameEditMode.updateButtons(true, true, false, false, true);
    		owner.loader.frameEditMode.currentPosition = 0;
    	} else {
    		if(owner.loader.frameEditMode.selectAllByUser) {
    			owner.loader.frameEditMode.selectedFrames.clear();
    			owner.loader.frameEditMode.updateButtons(false, false, false, true, false);
    		}
    		owner.loader.frameEditMode.currentPosition = -1;
    	}
    	String selected = "selected frames:\n";
    	selected += owner.loader.frameEditMode.getSelectedFramesText();
    	owner.loader.frameEditMode.statusText.setText(selected);
    	// The adapter is refreshed only for user toggles; the item-tap path has already recolored
    	// the tapped view itself.
    	if(owner.loader.frameEditMode.selectAllByUser) {
    		owner.loader.frameEditMode.frameAdapter.notifyDataSetChanged();
    	}
    	// Restored here so the next change made by the user is treated as a user toggle.
    	owner.loader.frameEditMode.selectAllByUser = true;
	}
}
