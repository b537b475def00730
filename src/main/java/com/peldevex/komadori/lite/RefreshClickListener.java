package com.peldevex.komadori.lite;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener {
	final ViewSetupHandler setup;
	
	RefreshClickListener(ViewSetupHandler viewSetupHandler){
		this.setup = viewSetupHandler;
	}

	@Override
	public final void onClick(View v) {
		setup.loader.editMode.frameAdapter.notifyDataSetChanged();
		int targetIndex = setup.loader.editMode.frameSelectList.getScrollX() * setup.loader.editMode.frameAdapter.getCount() /
				(setup.loader.editMode.viewWidth *
						setup.loader.editMode.frameAdapter.getCount() - setup.loader.editMode.frameSelectList.getWidth());
		if(targetIndex >= setup.loader.editMode.frameAdapter.getCount()) {
			targetIndex = setup.loader.editMode.frameAdapter.getCount() - 1;
		}
		if(targetIndex != setup.loader.editMode.selectedIndex) {
			setup.loader.editMode.selectedIndex = targetIndex;
			setup.loader.editMode.showFrame(setup.loader.editMode.selectedIndex);
		}
	}

}
