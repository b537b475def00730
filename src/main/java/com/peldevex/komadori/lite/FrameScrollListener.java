/*
 * Keeps the seek bar in step with the horizontal frame list's scroll offset and, when the user
 * scrolls, moves the preview to the slot under that offset. The scrollable range is itemWidth
 * times the item count minus the visible list width, and value is mapped against that range both
 * for the percentage and for the slot index.
 */
package com.peldevex.komadori.lite;

import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

final class FrameScrollListener implements ValueChangeCallback {
	final ViewSetupHandler setup;
	
	FrameScrollListener(ViewSetupHandler setup){
		this.setup = setup;
	}

	@Override
	public final void onValueChanged(int value, boolean byUser) {
		// A repeated callback for the same offset does nothing, because lastPosition on the shared
		// ViewSetupHandler remembers the last offset.
		if(setup.lastPosition != value) {
			setup.lastPosition = value;
			// With itemWidth 100, 20 items and a list 500 wide, the range is 1500, so offset 750
			// gives progress 50 in integer arithmetic.
			int pos = 100 * value /
					(setup.loader.frameEditMode.itemWidth *
							setup.loader.frameEditMode.frameAdapter.getCount() - setup.loader.frameEditMode.frameListView.getWidth());
			setup.loader.frameEditMode.seekBar.setProgress(pos);
			Log.d("stopmotion", setup.lastPosition + " " + setup.loader.frameEditMode.itemWidth + " " + setup.loader.frameEditMode.frameAdapter.getCount() + " " + setup.loader.frameEditMode.frameListView.getWidth() + " - " + (int)(pos));
			if(byUser) {
				// The same range maps the offset to a slot: offset 750 gives 750*20/1500 = 10,
				// while the full offset 1500 gives 20, which is clamped to 19.
				int targetIndex = value * setup.loader.frameEditMode.frameAdapter.getCount() /
							(setup.loader.frameEditMode.itemWidth *
									setup.loader.frameEditMode.frameAdapter.getCount() - setup.loader.frameEditMode.frameListView.getWidth());
				if(targetIndex >= setup.loader.frameEditMode.frameAdapter.getCount()) {
					targetIndex = setup.loader.frameEditMode.frameAdapter.getCount() - 1;
				}
				if(targetIndex != setup.loader.frameEditMode.previewPosition) {
					// findViewWithTag returns null when no child view carries the tag pv plus the
					// index, for example a row scrolled off screen, so the highlight is only
					// changed on views that exist.
					if (setup.loader.frameEditMode.previewPosition >= 0) {
						TextView beforeView = (TextView) setup.loader.frameEditMode.frameListView.findViewWithTag("pv" + setup.loader.frameEditMode.previewPosition);
						if(beforeView != null)
							beforeView.setBackgroundColor(Color.alpha(0));
					}
					setup.loader.frameEditMode.previewPosition = targetIndex;
					TextView afterView = (TextView) setup.loader.frameEditMode.frameListView.findViewWithTag("pv" + setup.loader.frameEditMode.previewPosition);
					if(afterView != null)
						afterView.setBackgroundColor(setup.loader.frameEditMode.previewColor);
					setup.loader.frameEditMode.showPreview(setup.loader.frameEditMode.previewPosition);
				}
			}
		}
	}

}
