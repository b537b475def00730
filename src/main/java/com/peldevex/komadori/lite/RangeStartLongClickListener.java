/*
 * Starts a range selection on a long press, but only when no edit mode is active. It switches the
 * mode to "range", records the pressed item's first frame index as rangeStart, highlights the item
 * and shows a hint. The next item tap, handled by FrameItemClickListener, completes the range.
 */
package com.peldevex.komadori.lite;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

final class RangeStartLongClickListener implements AdapterView.OnItemLongClickListener {
	final ViewSetupHandler owner;

    RangeStartLongClickListener(ViewSetupHandler parent) {
    	owner = parent;
    }

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(owner.loader.frameEditMode.editMode.equals("none")) {
			owner.loader.frameEditMode.editMode = "range";
			// For example, position 4 with extra 1 gives rangeStart 8.
			owner.loader.frameEditMode.rangeStart = (owner.loader.frameEditMode.extraFramesPerItem + 1) * position;
		    ((TextView)view.findViewById(R.id.fem_item_back)).setBackgroundColor(owner.loader.frameEditMode.rangeStartColor);
		    ((TextView)view.findViewById(R.id.fem_item_title)).setTextColor(Color.BLACK);
	    	Toast.makeText(owner.loader.frameEditMode.context, R.string.fem_range_start, Toast.LENGTH_SHORT).show();
		}
		// Returning false reports the long press as not consumed.
		return false;
	}
}
