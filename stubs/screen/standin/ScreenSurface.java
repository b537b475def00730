// Stand-in for the device screen behind a SurfaceView under Robolectric. Robolectric's fake surface
// holder gives no canvas to draw on; this shadow's holder hands out a canvas over a bitmap of the
// view's size, so what the app draws on its surface (the preview's slideshow) can be looked at.
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ScreenSurface extends ShadowSurfaceView {
	/** What was drawn on the surface; null until the app first locks its canvas. */
	public Bitmap screen;
	public final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			if (screen == null) {
				screen = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(screen);
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
