/*
 * On click, refreshes the frame list and works out the preview slot again from the list's current
 * horizontal scroll, using the same range formula as FrameScrollListener. The preview is reloaded
 * only when the slot has changed.
 */
package com.peldevex.komadori.lite;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener {
	final ViewSetupHandler setup;
	
	RefreshClickListener(ViewSetupHandler viewSetupHandler){
		this.setup = viewSetupHandler;
	}

	@Override
	public final void onClick(View v) {
		setup.loader.frameEditMode.frameAdapter.notifyDataSetChanged();
		int targetIndex = setup.loader.frameEditMode.frameListView.getScrollX() * setup.loader.frameEditMode.frameAdapter.getCount() /
				(setup.loader.frameEditMode.itemWidth *
						setup.loader.frameEditMode.frameAdapter.getCount() - setup.loader.frameEditMode.frameListView.getWidth());
		// When the list is scrolled to the end, the formula gives the item count itself, so the
		// value is clamped to the last slot.
		if(targetIndex >= setup.loader.frameEditMode.frameAdapter.getCount()) {
			targetIndex = setup.loader.frameEditMode.frameAdapter.getCount() - 1;
		}
		if(targetIndex != setup.loader.frameEditMode.previewPosition) {
			setup.loader.frameEditMode.previewPosition = targetIndex;
			setup.loader.frameEditMode.showPreview(setup.loader.frameEditMode.previewPosition);
		}
	}

}
