/*
 * Loads the bitmap for one preview slot off the UI thread, reusing editMode.bitmapCache when the
 * path is already cached, then posts to PreviewUpdateHandler to show it. The cache is a map plus a
 * key list in insertion order, both shared with the editor.
 */
package com.peldevex.komadori.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

final class PreviewLoader implements Runnable {
	Bitmap frameBitmap;
	private Handler updateHandler;
	int frameIndex;
	final FrameEditMode editMode;
	
	public PreviewLoader(FrameEditMode frameEditMode, int index){
		editMode = frameEditMode;
		updateHandler = new PreviewUpdateHandler(this);
		frameIndex = index;
	}
	@Override
	public final synchronized void run() {
		WindowManager wm = (WindowManager) editMode.getSystemService(Context.WINDOW_SERVICE); 
		Display disp = wm.getDefaultDisplay();

		// The preview is decoded at a fifth of the display height, with its width in the project's
		// aspect ratio: a 640x480 project on an 800-pixel-high display gives 160 high and 213
		// wide.
		int maxheight = disp.getHeight() / 5;
		
		int targetWidth = Integer.parseInt(editMode.sizes[0]) * maxheight / Integer.parseInt(editMode.sizes[1]);
        // Slot frameIndex maps to frame frameIndex*(extraFramesPerItem+1), so 2 extra frames turn
        // slot 3 into frame 9. Out-of-range slots post nothing.
        if(editMode.framePaths.size() > 0 && frameIndex * (editMode.extraFramesPerItem + 1) < editMode.framePaths.size()) {
	    	int designateFrame = frameIndex * (editMode.extraFramesPerItem + 1);
		    	String framePath = editMode.framePaths.get(designateFrame);
		    	frameBitmap = null;
		    	if(editMode.bitmapCache.containsKey(framePath)) {
		    		frameBitmap = (Bitmap) editMode.bitmapCache.get(framePath);
		    	}
				if(frameBitmap == null) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}

					frameBitmap = MainActivity.decodeSampledBitmap(framePath, targetWidth, maxheight);
					// The oldest key is evicted before the put, and only when the list is already
					// over cacheSize, so the cache can hold cacheSize+1 entries after the put.
					if(editMode.cacheKeys.size() > editMode.cacheSize) {
						String path = (String) editMode.cacheKeys.get(0);
						editMode.cacheKeys.remove(0);
						editMode.bitmapCache.remove(path);
					}
					
		        	editMode.bitmapCache.put(framePath, frameBitmap);
		        	editMode.cacheKeys.add(framePath);
				}
			    // Each finished load removes one entry from the head of loadQueue, whether the
			    // bitmap came from the cache or was decoded.
			    if(editMode.loadQueue.size() > 0) {
			    	editMode.loadQueue.remove(0);
			    }
				updateHandler.sendEmptyMessage(0);
        }
	}
}
