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
		if(setup.lastPosition != value) {
			setup.lastPosition = value;
			int pos = 100 * value /
					(setup.loader.editMode.viewWidth *
							setup.loader.editMode.frameAdapter.getCount() - setup.loader.editMode.frameSelectList.getWidth());
			setup.loader.editMode.seekBar.setProgress(pos);
			Log.d("stopmotion", setup.lastPosition + " " + setup.loader.editMode.viewWidth + " " + setup.loader.editMode.frameAdapter.getCount() + " " + setup.loader.editMode.frameSelectList.getWidth() + " - " + (int)(pos));
			// Only user scrolls change the selection, while other scrolls just move the seek bar.
			if(byUser) {
				int targetIndex = value * setup.loader.editMode.frameAdapter.getCount() /
							(setup.loader.editMode.viewWidth *
									setup.loader.editMode.frameAdapter.getCount() - setup.loader.editMode.frameSelectList.getWidth());
				// At the very end of the scroll the formula gives the count itself, so it is
				// clamped to the last slot.
				if(targetIndex >= setup.loader.editMode.frameAdapter.getCount()) {
					targetIndex = setup.loader.editMode.frameAdapter.getCount() - 1;
				}
				if(targetIndex != setup.loader.editMode.selectedIndex) {
					// Highlights are found by the tag "pv" plus the index. Rows without a view are
					// skipped.
					if (setup.loader.editMode.selectedIndex >= 0) {
						TextView beforeView = (TextView) setup.loader.editMode.frameSelectList.findViewWithTag("pv" + setup.loader.editMode.selectedIndex);
						if(beforeView != null)
							beforeView.setBackgroundColor(Color.alpha(0));
					}
					setup.loader.editMode.selectedIndex = targetIndex;
					TextView afterView = (TextView) setup.loader.editMode.frameSelectList.findViewWithTag("pv" + setup.loader.editMode.selectedIndex);
					if(afterView != null)
						afterView.setBackgroundColor(setup.loader.editMode.highlightColor);
					setup.loader.editMode.showFrame(setup.loader.editMode.selectedIndex);
				}
			}
		}
	}

}
