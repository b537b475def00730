/*
 * Scrolls the frame list when the user lets go of the seek bar, treating the progress as a
 * percentage of the list's scrollable width. The first touch also shows a hint toast once.
 */
package com.peldevex.komadori.lite;

import android.util.Log;
import android.view.Gravity;
import android.widget.SeekBar;
import android.widget.Toast;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ViewSetupHandler owner;

    SeekBarListener(ViewSetupHandler parent) {
    	owner = parent;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	    // the hint is shown only on the first seek
	    if(owner.loader.frameEditMode.firstSeek) {
		    Toast toast = Toast.makeText(owner.loader.frameEditMode.context, R.string.fem_first_seek, Toast.LENGTH_LONG);
		    toast.setGravity(Gravity.TOP, 0, 0);
		    toast.show();
		    // The flag flips from true to false, so later touches skip the hint.
		    owner.loader.frameEditMode.firstSeek = !owner.loader.frameEditMode.firstSeek;
	    }
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	    // The scrollable width is the total item width minus the visible width. For example,
	    // itemWidth 100, 30 items and a 600-wide view give 2400, so progress 50 scrolls to 1200.
	    int x = (int) (seekBar.getProgress() *
	    		(owner.loader.frameEditMode.itemWidth * owner.loader.frameEditMode.frameAdapter.getCount() - owner.loader.frameEditMode.frameListView.getWidth())
	    		/ 100.0);
	    Log.d("peldevex", "seekbar new x:" + x + " " + seekBar.getProgress());
	    owner.loader.frameEditMode.frameListView.scrollToX(x);
	}
}
