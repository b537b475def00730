/*
 * Handles a tap on a list item, where each item stands for extraFramesPerItem + 1 consecutive
 * frames, and acts according to the editor's editMode. In "none" it toggles the item's frames in
 * the selection and updates buttons, the select-all box and the status text. In "copy" or "cut" it
 * moves the paste position to the item. In "range" it selects every frame from rangeStart, set by
 * the long-press listener, to this item, then returns to "none". In every mode it then moves the
 * preview marker to the tapped item and shows its preview.
 */
package com.peldevex.komadori.lite;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Collections;

final class FrameItemClickListener implements AdapterView.OnItemClickListener {
	final ViewSetupHandler owner;

    FrameItemClickListener(ViewSetupHandler parent) {
    	owner = parent;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The item counts as selected if its first frame is in the selection; selectedIndex is -1
		// when it is not.
		int selectedIndex = owner.loader.frameEditMode.selectedFrames.indexOf((owner.loader.frameEditMode.extraFramesPerItem + 1) * position);

	    if(owner.loader.frameEditMode.editMode.equals("none")) {
		    // The current position is the item's first frame index; for example, position 2 with 3
		    // frames per item gives 6.
		    owner.loader.frameEditMode.currentPosition = (owner.loader.frameEditMode.extraFramesPerItem + 1) * position;
		    boolean check = false;
		    if(selectedIndex >= 0) {
		    	// Every frame of the item found in the selection is removed by its list index.
		    	// Because fii is an int, remove takes the entry at that index, not the value.
		    	for(int i = 0; i < owner.loader.frameEditMode.extraFramesPerItem + 1; i++) {
		    		int fi = (owner.loader.frameEditMode.extraFramesPerItem + 1) * position + i;
		    		int fii = owner.loader.frameEditMode.selectedFrames.indexOf(fi);
		    		if(fii >= 0) {
		    			owner.loader.frameEditMode.selectedFrames.remove(fii);
		    		}
		    	}
			    ((TextView)v.findViewById(R.id.fem_item_back)).setBackgroundColor(owner.loader.frameEditMode.defaultColor);
			    ((TextView)v.findViewById(R.id.fem_item_title)).setTextColor(Color.WHITE);
		    } else {
			    // Adds the item's frames but stops at the end of framePaths. For example, with 7
			    // frames and 3 per item, position 2 adds only frame 6.
			    for(int i = 0; i < owner.loader.frameEditMode.extraFramesPerItem + 1 && (owner.loader.frameEditMode.extraFramesPerItem + 1) * position + i < owner.loader.frameEditMode.framePaths.size(); i++) {
				    owner.loader.frameEditMode.selectedFrames.add((owner.loader.frameEditMode.extraFramesPerItem + 1) * position + i);
			    }
			    ((TextView)v.findViewById(R.id.fem_item_back)).setBackgroundColor(owner.loader.frameEditMode.selectedColor);
			    ((TextView)v.findViewById(R.id.fem_item_title)).setTextColor(Color.BLACK);
			    // Only additions set check to true; the flag is passed to checkLiteLimit below.
			    check = true;
		    }
		    if(selectedIndex <= 1) {
			    // These two flag patterns match the ones the select-all listener uses for a
			    // cleared selection and a full selection.
			    if(owner.loader.frameEditMode.selectedFrames.size() == 0) {
		    		owner.loader.frameEditMode.updateButtons(false, false, false, true, false);
			    } else {
		    		owner.loader.frameEditMode.updateButtons(true, true, false, false, true);
			    }

		    }
		    // The checkbox is synced when the selection covers all frames, or no longer does while
		    // the box is ticked. selectAllByUser = false stops SelectAllToggleListener from
		    // rebuilding or clearing the selection.
		    if(owner.loader.frameEditMode.selectedFrames.size() == owner.loader.frameEditMode.framePaths.size()) {
			    owner.loader.frameEditMode.selectAllByUser = false;
		    	owner.loader.frameEditMode.selectAllCheckBox.setChecked(true);
		    } else if(owner.loader.frameEditMode.selectAllCheckBox.isChecked()) {
			    owner.loader.frameEditMode.selectAllByUser = false;
		    	owner.loader.frameEditMode.selectAllCheckBox.setChecked(false);
		    }
		    // The selection is kept ascending before its text is built.
		    Collections.sort(owner.loader.frameEditMode.selectedFrames);
		    String selected = "selected frames:\n";
		    selected += owner.loader.frameEditMode.getSelectedFramesText();
		    owner.loader.frameEditMode.statusText.setText(selected);
		    owner.loader.frameEditMode.checkLiteLimit(check);
	    } else if(owner.loader.frameEditMode.editMode.equals("copy") || owner.loader.frameEditMode.editMode.equals("cut")) {
	    	    // pastePosition may be -1, in which case there is no old highlight to clear.
	    	    if(owner.loader.frameEditMode.pastePosition >= 0) {
	    		    TextView tv = (TextView)owner.loader.frameEditMode.frameListView.findViewWithTag("title" + owner.loader.frameEditMode.pastePosition / (owner.loader.frameEditMode.extraFramesPerItem + 1));
	    		    if(tv != null) {
	    		    	// Color.alpha(0) is 0, a fully transparent color value, which removes the
	    		    	// old paste highlight.
	    		    	tv.setBackgroundColor(Color.alpha(0));
	    		    }
	    	    }
    		    ((TextView)v.findViewById(R.id.fem_item_title)).setBackgroundColor(owner.loader.frameEditMode.pastePositionColor);
    		    owner.loader.frameEditMode.currentPosition = (owner.loader.frameEditMode.extraFramesPerItem + 1) * position;
    		    owner.loader.frameEditMode.pastePosition = owner.loader.frameEditMode.currentPosition;
    		    if(owner.loader.frameEditMode.extraFramesPerItem > 0) {
            		// For example, tapping position 3 with extra 1 and 7 frames gives
            		// pastePosition 6 and li = min(7, 8) = 7, so the text reads "7-7".
            		int li = Math.min(owner.loader.frameEditMode.framePaths.size(), owner.loader.frameEditMode.pastePosition + owner.loader.frameEditMode.extraFramesPerItem + 1);
            		owner.loader.frameEditMode.statusText.setText("pasting position: " + (owner.loader.frameEditMode.pastePosition + 1) + "-" + li);
    		    } else {
    		    	owner.loader.frameEditMode.statusText.setText("pasting position: " + (owner.loader.frameEditMode.pastePosition + 1));
    		    }
	    } else if(owner.loader.frameEditMode.editMode.equals("range")) {
	    	// select every frame between the range start and this item
	    	int si = (position) * (owner.loader.frameEditMode.extraFramesPerItem + 1);
	    	owner.loader.frameEditMode.currentPosition = si;
	    	int min = Math.min(owner.loader.frameEditMode.rangeStart, si);
	    	// The upper end extends to the last frame of the later item, capped at the last frame
	    	// index. For example, rangeStart 0, si 6, extra 2 and 8 frames give max = min(8, 7) =
	    	// 7.
	    	int max = Math.min(Math.max(owner.loader.frameEditMode.rangeStart, si) + owner.loader.frameEditMode.extraFramesPerItem, owner.loader.frameEditMode.framePaths.size() - 1);
	    	for(int i = min; i <= max; i++) {
			    // The contains check avoids duplicates when part of the range was already
			    // selected.
			    if(!owner.loader.frameEditMode.selectedFrames.contains(i)) {
				    owner.loader.frameEditMode.selectedFrames.add(i);
			    }
	    	}
	    	// rangeStart is a multiple of frames per item, so the truncated quotient is its item
	    	// index; the loop recolors items between the two ends inclusive.
	    	int min_position = (int) Math.min((double)owner.loader.frameEditMode.rangeStart / (owner.loader.frameEditMode.extraFramesPerItem + 1), position);
	    	int max_position = (int) Math.max((double)owner.loader.frameEditMode.rangeStart / (owner.loader.frameEditMode.extraFramesPerItem + 1), position);
	    	for(int i = min_position; i <= max_position; i++) {
			    // Items whose views are not currently created give null and keep their old color
			    // until redrawn.
			    TextView tv = (TextView) owner.loader.frameEditMode.frameListView.findViewWithTag("item_back" + i);
			    TextView tv_title = (TextView) owner.loader.frameEditMode.frameListView.findViewWithTag("title" + i);
			    if(tv != null) {
			        tv.setBackgroundColor(owner.loader.frameEditMode.selectedColor);
			        tv_title.setTextColor(Color.BLACK);
			    }
	    	}
		    Collections.sort(owner.loader.frameEditMode.selectedFrames);
		    String selected = "selected frames:\n";
		    selected += owner.loader.frameEditMode.getSelectedFramesText();
		    owner.loader.frameEditMode.statusText.setText(selected);
    		owner.loader.frameEditMode.updateButtons(true, true, false, false, true);
		    owner.loader.frameEditMode.checkLiteLimit(true);
		    // A range is completed by a single tap; resetting rangeStart and the mode makes the
		    // next tap a normal toggle.
		    owner.loader.frameEditMode.rangeStart = -1;
		    owner.loader.frameEditMode.editMode = "none";
	    }
		
		// The position is clamped to the last adapter item before it is used for the preview.
		if(position >= owner.loader.frameEditMode.frameAdapter.getCount()) position = owner.loader.frameEditMode.frameAdapter.getCount() - 1;
		// The preview only changes when a different item is tapped. The old "pv" marker is made
		// transparent and the new one is colored.
		if(position != owner.loader.frameEditMode.previewPosition) {
			if(owner.loader.frameEditMode.previewPosition >= 0) {
			    TextView tv = (TextView)owner.loader.frameEditMode.frameListView.findViewWithTag("pv" + owner.loader.frameEditMode.previewPosition);
			    if(tv != null) tv.setBackgroundColor(Color.alpha(0));
			}
			owner.loader.frameEditMode.previewPosition = position;
		    TextView ntv = (TextView)owner.loader.frameEditMode.frameListView.findViewWithTag("pv" + owner.loader.frameEditMode.previewPosition);
		    if(ntv != null) ntv.setBackgroundColor(owner.loader.frameEditMode.previewColor);
			owner.loader.frameEditMode.showPreview(owner.loader.frameEditMode.previewPosition);
		}
	}
}
