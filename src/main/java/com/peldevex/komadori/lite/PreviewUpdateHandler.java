package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

final class PreviewUpdateHandler extends Handler {
	final PreviewLoader loader;
	
	PreviewUpdateHandler(PreviewLoader loader){
		this.loader = loader;
	}

	@Override
	public final void handleMessage(Message msg) {
		TextView statusView = (TextView) loader.editMode.findViewById(R.id.fem_current_frame);
		// Falls back to 5 fps when fps is not a number.
		double fpsValue = 5;
		try {
			fpsValue = Double.parseDouble(loader.editMode.fps);
		} catch(Exception e){
			// keep the default fps
		}
		// Time is counted in tenths of a second. Slot 4, 1 extra frame per item and 10 fps give 8,
		// shown as 0.8 sec at frame 9.
		long currentTime = Math.round(loader.frameIndex * 10 * (loader.editMode.extraFramesPerItem + 1) / fpsValue);
		statusView.setText((currentTime / 10.0) + " sec - ["
						+ (loader.frameIndex * (loader.editMode.extraFramesPerItem + 1) + 1) + "/"
						+ loader.editMode.framePaths.size() + "]");
		ImageView view = (ImageView) loader.editMode.findViewById(R.id.fem_image_preview);
		view.setImageBitmap(loader.frameBitmap);
	}

}
