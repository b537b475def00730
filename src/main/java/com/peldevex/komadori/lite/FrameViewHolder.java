/*
 * Groups the thumbnail, index, name, duration and status views of one frame row with the adapter
 * that owns it.
 */
package com.peldevex.komadori.lite;

import android.widget.ImageView;
import android.widget.TextView;

final class FrameViewHolder {
	final FrameSelectAdapter adapter;
	ImageView thumbnailView;
    TextView frameIndexView;
    TextView nameView;
    TextView durationView;
    TextView statusView;
	
	FrameViewHolder(FrameSelectAdapter frameSelectAdapter) {
		adapter = frameSelectAdapter;
	}
}
