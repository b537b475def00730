/*
 * Shows a loaded thumbnail in its list row on the UI thread, labels the row with the frame numbers
 * it covers, and removes the finished loader thread from pendingThreads. The tag check skips a row
 * that was reused for another position during the load. The first successful load also measures
 * the real item width and recomputes the thumbnail size from it.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

final class ThumbnailLoadHandler extends Handler {
	final FrameThumbLoader holder;
	
	ThumbnailLoadHandler(FrameThumbLoader holder){
		this.holder = holder;
	}
	@Override
	public final void handleMessage(Message msg) {
		if(holder.tag.equals(holder.imageView.getTag())) {
			if(holder.bitmap != null) {
				holder.imageView.setImageBitmap(holder.bitmap);
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Each slot covers extraFramesPerItem+1 frames and is labelled 1-based. For
				// example, 2 extra frames and position 1 give 4-6, with 6 capped at the frame count.
				int toIndex = Math.min(holder.owner.owner.framePaths.size() , (holder.position + 1) * (holder.owner.owner.extraFramesPerItem + 1));
				int fromIndex = holder.position * (holder.owner.owner.extraFramesPerItem + 1) + 1;
	            // A single number is shown when no frames are skipped or when the last slot holds
	            // one frame; for example, 7 frames with 2 extra give slot 2 the label 7, since
	            // both ends are 7.
	            if(holder.owner.owner.extraFramesPerItem > 0 && toIndex != fromIndex) {
	            	holder.titleView.setText(fromIndex + "-" + toIndex);
	            } else {
	            	holder.titleView.setText(fromIndex + "");
	            }
	            // ProjectLoader sets needsLayout, so this runs once per load, using the laid-out
	            // width of the parent row; frameListView gets the same width for its scroll
	            // calculations.
	            if(holder.owner.owner.needsLayout) {
					holder.owner.owner.needsLayout = false;
					ViewGroup layoutGroup = (ViewGroup) holder.imageView.getParent();
					holder.owner.owner.itemWidth = layoutGroup.getWidth();
					holder.owner.owner.frameListView.itemWidth = holder.owner.owner.itemWidth;
					holder.owner.owner.thumbWidth = (int)((holder.owner.owner.itemWidth - 9.0) * Integer.parseInt(holder.owner.owner.sizes[1]) / Integer.parseInt(holder.owner.owner.sizes[0]));
					holder.owner.owner.thumbHeight = (int)(holder.owner.owner.itemWidth - 9.0);
				}
			} else {
				holder.imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
	    		holder.titleView.setText("error");
			}
			if(holder.owner.owner.pendingThreads.size() > 0) {
		    	int pos = holder.owner.owner.pendingThreads.indexOf(holder.thread);
				if(pos >= 0) {
					holder.owner.owner.pendingThreads.remove(pos);
				}
			}
		}
	}
}
