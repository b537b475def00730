package com.peldevex.komadori.lite;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loads one strip item's thumbnail off the UI thread, from thumbnailCache when present, then posts
 * to ThumbnailLoadHandler. It must be constructed on the UI thread.
 */
final class FrameThumbLoader implements Runnable {
	final FrameSelectAdapter owner;
	final String tag;
	final ImageView imageView;
	final TextView titleView;
	final int position;
	Bitmap bitmap;
	Thread thread;
	private final Handler loadedHandler;

	FrameThumbLoader(FrameSelectAdapter adapter, String tag, ImageView imageView, TextView titleView, int position) {
		owner = adapter;
		this.tag = tag;
		this.imageView = imageView;
		this.titleView = titleView;
		this.position = position;
		loadedHandler = new ThumbnailLoadHandler(this);
	}

	@Override
	public final void run() {
		String path = (String) owner.getItem(position);
		bitmap = (Bitmap) owner.owner.thumbnailCache.get(path);
		if (bitmap == null) {
			bitmap = MainActivity.decodeSampledBitmap(path, owner.owner.thumbWidth, owner.owner.thumbHeight);
			if (bitmap != null) {
				owner.owner.thumbnailCache.put(path, bitmap);
			}
		}
		loadedHandler.sendEmptyMessage(0);
	}
}
