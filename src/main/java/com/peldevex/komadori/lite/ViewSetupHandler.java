package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Runs on the UI thread after ProjectLoader finishes. lastPosition holds the last scroll offset
 * seen and is shared with FrameScrollListener.
 */
final class ViewSetupHandler extends Handler {
	int lastPosition = 0;
	final ProjectLoader loader;
	
	ViewSetupHandler(ProjectLoader loader){
		this.loader = loader;
	}

	@Override
	public final void handleMessage(Message msg) {
		loader.editMode.messageView = (TextView) loader.editMode.findViewById(R.id.fem_message);
		loader.editMode.frameSelectList = (HorizontalListView) loader.editMode.findViewById(R.id.fem_frame_select);
		// The adapter is bound before the scroll and item listeners are attached. Every listener
		// gets this handler to reach the edit state.
		loader.editMode.frameSelectList.bindAdapter(loader.editMode.frameAdapter);
		loader.editMode.frameSelectList.setBackgroundColor(loader.editMode.backgroundColor);
		loader.editMode.frameSelectList.setScrollChangeListener(new FrameScrollListener(this));
		loader.editMode.frameSelectList.setOnItemLongClickListener(new RangeStartLongClickListener(this));
		loader.editMode.frameSelectList.setOnItemClickListener(new FrameItemClickListener(this));
	    loader.editMode.seekBar = (SeekBar) loader.editMode.findViewById(R.id.fem_seekbar);
	    loader.editMode.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		ImageButton delBtn = (ImageButton) loader.editMode.findViewById(R.id.fem_del_btn);
		delBtn.setOnClickListener(new DeleteFrameClickListener(this));

		ImageButton copyFrameButton = (ImageButton) loader.editMode.findViewById(R.id.fem_copy_btn);
		copyFrameButton.setOnClickListener(new CopyButtonClickListener(this));
		ImageButton cutButton = (ImageButton) loader.editMode.findViewById(R.id.fem_cut_btn);
		cutButton.setOnClickListener(new CutButtonClickListener(this));

		ImageButton pasteButton = (ImageButton) loader.editMode.findViewById(R.id.fem_paste_btn);
		pasteButton.setOnClickListener(new PasteButtonClickListener(this));
		
		
		final ImageButton addBtn = (ImageButton) loader.editMode.findViewById(R.id.fem_add_btn);
		addBtn.setOnClickListener(new AddFrameClickListener(this));
		
		final ImageButton refreshBtn = (ImageButton) loader.editMode.findViewById(R.id.fem_refresh_btn);
		refreshBtn.setOnClickListener(new RefreshClickListener(this));
		
	    final ImageView preview = (ImageView) loader.editMode.findViewById(R.id.fem_image_preview);
	    preview.setOnClickListener(new PreviewOpenClickListener(this));
	    preview.setOnTouchListener(new ImageTouchListener(this));
		loader.editMode.selectAllBox = (CheckBox) loader.editMode.findViewById(R.id.fem_select_all);
		loader.editMode.selectAllBox.setOnCheckedChangeListener(new SelectAllToggleListener(this));
        // Starting state: slot 0 selected and shown at progress 0, select-all enabled but
        // unchecked, and the cut and copy icons reset.
        loader.editMode.messageView.setText("select frame");
	    loader.editMode.frameSelectList.setSelection(0);
	    loader.editMode.seekBar.setProgress(0);
		loader.editMode.showFrame(0);
		loader.editMode.selectAllBox.setEnabled(true);
        loader.editMode.selectAllBox.setChecked(false);
		cutButton.setImageResource(R.drawable.fem_cut);
        copyFrameButton.setImageResource(R.drawable.fem_copy);
        // Only the fourth toolbar flag starts enabled.
        loader.editMode.setToolbarEnabled(false, false, false, true, false);
		// Called last, after every view and listener is in place.
		FrameEditMode.onLayoutReady(loader.editMode);
	}
}
