/*
 * Runs on the UI thread once ProjectLoader has read the project and its frames. It finds the
 * editor's views and attaches a listener to each, and every listener gets this handler so it can
 * reach the editor through loader.frameEditMode. It then resets the list, seek bar and preview to
 * the first slot, puts the selection controls and buttons in their starting state, and sets up the
 * ad view. lastPosition holds the last scroll offset that FrameScrollListener saw.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

final class ViewSetupHandler extends Handler {
	int lastPosition = 0;
	final ProjectLoader loader;
	
	ViewSetupHandler(ProjectLoader loader){
		this.loader = loader;
	}

	@Override
	public final void handleMessage(Message msg) {
		loader.frameEditMode.statusText = (TextView) loader.frameEditMode.findViewById(R.id.fem_message);
		loader.frameEditMode.frameListView = (HorizontalListView) loader.frameEditMode.findViewById(R.id.fem_frame_select);
		loader.frameEditMode.frameListView.bindAdapter(loader.frameEditMode.frameAdapter);
		loader.frameEditMode.frameListView.setBackgroundColor(loader.frameEditMode.backgroundColor);
		loader.frameEditMode.frameListView.setScrollChangeListener(new FrameScrollListener(this));
		loader.frameEditMode.frameListView.setOnItemLongClickListener(new RangeStartLongClickListener(this));
		loader.frameEditMode.frameListView.setOnItemClickListener(new FrameItemClickListener(this));
	    loader.frameEditMode.seekBar = (SeekBar) loader.frameEditMode.findViewById(R.id.fem_seekbar);
	    loader.frameEditMode.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		ImageButton delBtn = (ImageButton) loader.frameEditMode.findViewById(R.id.fem_del_btn);
		delBtn.setOnClickListener(new DeleteFrameClickListener(this));

		ImageButton copyFrameButton = (ImageButton) loader.frameEditMode.findViewById(R.id.fem_copy_btn);
		copyFrameButton.setOnClickListener(new CopyButtonClickListener(this));
		ImageButton cutButton = (ImageButton) loader.frameEditMode.findViewById(R.id.fem_cut_btn);
		cutButton.setOnClickListener(new CutButtonClickListener(this));

		ImageButton pasteButton = (ImageButton) loader.frameEditMode.findViewById(R.id.fem_paste_btn);
		pasteButton.setOnClickListener(new PasteButtonClickListener(this));
		
		
		final ImageButton addBtn = (ImageButton) loader.frameEditMode.findViewById(R.id.fem_add_btn);
		addBtn.setOnClickListener(new AddFrameClickListener(this));
		
		final ImageButton refreshBtn = (ImageButton) loader.frameEditMode.findViewById(R.id.fem_refresh_btn);
		refreshBtn.setOnClickListener(new RefreshClickListener(this));
		
	    // The preview gets a click listener that opens PreviewMode and a touch listener that dims
	    // the image while it is pressed; the touch listener returns false, so the click still
	    // fires.
	    final ImageView preview = (ImageView) loader.frameEditMode.findViewById(R.id.fem_image_preview);
	    preview.setOnClickListener(new PreviewOpenClickListener(this));
	    preview.setOnTouchListener(new ImageTouchListener(this));
		loader.frameEditMode.selectAllCheckBox = (CheckBox) loader.frameEditMode.findViewById(R.id.fem_select_all);
		loader.frameEditMode.selectAllCheckBox.setOnCheckedChangeListener(new SelectAllToggleListener(this));
        loader.frameEditMode.statusText.setText("select frame");
	    // The list, seek bar and preview start at slot 0, matching the previewPosition of 0 set by
	    // ProjectLoader.
	    loader.frameEditMode.frameListView.setSelection(0);
	    loader.frameEditMode.seekBar.setProgress(0);
		loader.frameEditMode.showPreview(0);
		// Select-all is enabled again and unchecked, so a reload starts with nothing selected.
		loader.frameEditMode.selectAllCheckBox.setEnabled(true);
        loader.frameEditMode.selectAllCheckBox.setChecked(false);
		cutButton.setImageResource(R.drawable.fem_cut);
        copyFrameButton.setImageResource(R.drawable.fem_copy);
        loader.frameEditMode.updateButtons(false, false, false, true, false);
		FrameEditMode.setupAdView(loader.frameEditMode);
	}
}
