package com.peldevex.komadori.lite;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The frame strip's items. Each item holds extraFramesPerItem + 1 frames and shows the first one;
 * its views are tagged "title", "item_back" and "pv" plus the item position, and its colours show
 * the selection, the paste target and the previewed item.
 */
final class FrameSelectAdapter extends BaseAdapter {
	final FrameEditMode owner;
	private final LayoutInflater inflater;

	FrameSelectAdapter(FrameEditMode frameEditMode) {
		owner = frameEditMode;
		inflater = LayoutInflater.from(frameEditMode);
	}

	@Override
	public final int getCount() {
		// A partly filled last item counts too: 7 frames in items of 3 give 3 items.
		return (owner.framePaths.size() + owner.extraFramesPerItem) / (owner.extraFramesPerItem + 1);
	}

	@Override
	public final Object getItem(int position) {
		return owner.framePaths.get(position * (owner.extraFramesPerItem + 1));
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FrameViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.frame_edit_item, parent, false);
			holder = new FrameViewHolder(this);
			holder.thumbnailView = (ImageView) convertView.findViewById(R.id.fem_item_image);
			holder.frameIndexView = (TextView) convertView.findViewById(R.id.fem_item_title);
			holder.statusView = (TextView) convertView.findViewById(R.id.fem_item_back);
			convertView.setTag(holder);
		} else {
			holder = (FrameViewHolder) convertView.getTag();
		}
		TextView previewMark = (TextView) convertView.findViewById(R.id.fem_item_pv);
		holder.frameIndexView.setTag("title" + position);
		holder.statusView.setTag("item_back" + position);
		previewMark.setTag("pv" + position);

		int firstFrame = position * (owner.extraFramesPerItem + 1);
		if (owner.selectedFrames.contains(firstFrame)) {
			holder.statusView.setBackgroundColor(owner.selectedColor);
			holder.frameIndexView.setTextColor(Color.BLACK);
		} else if (owner.editMode.equals("range") && owner.rangeStart == firstFrame) {
			holder.statusView.setBackgroundColor(owner.rangeStartColor);
			holder.frameIndexView.setTextColor(Color.BLACK);
		} else {
			holder.statusView.setBackgroundColor(owner.defaultColor);
			holder.frameIndexView.setTextColor(Color.WHITE);
		}
		if ((owner.editMode.equals("copy") || owner.editMode.equals("cut")) && owner.pastePosition >= 0
				&& owner.pastePosition / (owner.extraFramesPerItem + 1) == position) {
			holder.frameIndexView.setBackgroundColor(owner.pastePositionColor);
		} else {
			holder.frameIndexView.setBackgroundColor(Color.alpha(0));
		}
		if (position == owner.previewPosition) {
			previewMark.setBackgroundColor(owner.previewColor);
		} else {
			previewMark.setBackgroundColor(Color.alpha(0));
		}

		// The title and thumbnail are set by ThumbnailLoadHandler once this item's frame is loaded.
		String tag = position + ":" + getItem(position);
		holder.frameIndexView.setText("");
		holder.thumbnailView.setImageBitmap(null);
		holder.thumbnailView.setTag(tag);
		FrameThumbLoader loader = new FrameThumbLoader(this, tag, holder.thumbnailView, holder.frameIndexView, position);
		loader.thread = new Thread(loader);
		owner.pendingThreads.add(loader.thread);
		loader.thread.start();
		return convertView;
	}
}
