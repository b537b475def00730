/*
 * View that draws a bitmap decoded once from the ad_limit drawable at its top-left corner, on a
 * transparent fill, and records its latest size.
 */
package com.peldevex.komadori.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

final class LimitOverlayView extends View {
	final CameraMode_ cameraMode;
	int viewWidth;
	int viewHeight;
	private Bitmap limitBitmap;

	public LimitOverlayView(CameraMode_ cameraMode,
			Context context) {
		super(context);

		this.cameraMode = cameraMode;
		setDrawingCacheEnabled(true);
		limitBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ad_limit);

		setFocusable(true);
	}

	@Override
	final protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(limitBitmap, 0, 0, null);
	}

	@Override
	final protected void onSizeChanged(int w, int h, int oldw,
			int oldh) {
		// viewWidth and viewHeight stay 0 until the first layout, and onDraw does not read them.
		this.viewWidth = w;
		this.viewHeight = h;
	}
}
