/*
 * A view that draws the ad_limit drawable at its top-left corner over a transparent background,
 * and stores its own width and height each time its size changes.
 */
package com.peldevex.komadori.lite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

final class AdLimitView extends View {

	final CameraMode mode;

	private Bitmap limitBitmap;
	int width, height;

	public AdLimitView(CameraMode mode, Context context) {
		super(context);
		this.mode = mode;
		setDrawingCacheEnabled(true);
		this.limitBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ad_limit);
		setFocusable(true);
	}

	@Override
	protected final void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		canvas.drawColor(Color.TRANSPARENT);

		// Drawn unscaled, so a bitmap larger than the view is clipped at the right and bottom
		// edges.
		canvas.drawBitmap(limitBitmap, 0, 0, null);

	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
	}
}
