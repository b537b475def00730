// Stand-in for the camera device (android.hardware.Camera) under Robolectric. Robolectric's own
// ShadowCamera answers takePicture with an empty byte array, never finishes an autofocus and lists
// no focus, white balance, colour effect, scene or flash modes. This shadow, used by the tests and
// the start command, lists a few modes of each kind (or, when a test sets withoutFlash, no flash
// modes, as a camera without a flash), finishes autofocus and hands the JPEG callback a real JPEG
// of the current picture size, on the main looper as a device does; a camera released before its
// answer gives none.
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
	/** Pictures taken since the process started; each one gets another colour. */
	private static int shots;
	/** Set by a test to stand in for a camera without a flash, as front cameras are. */
	public static boolean withoutFlash;

	@RealObject
	private Camera camera;
	private boolean modesListed;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Implementation
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = super.getParameters();
		if (!modesListed) {
			modesListed = true;
			parameters.set("focus-mode-values", "auto,infinity,macro");
			parameters.set("focus-mode", "auto");
			parameters.set("whitebalance-values", "auto,daylight,cloudy-daylight");
			parameters.set("whitebalance", "auto");
			parameters.set("effect-values", "none,mono,sepia");
			parameters.set("effect", "none");
			parameters.set("scene-mode-values", "auto,night,sunset");
			parameters.set("scene-mode", "auto");
			parameters.set("flash-mode-values", "off,on,auto");
			parameters.set("flash-mode", "off");
			if (withoutFlash) {
				parameters.remove("flash-mode-values");
				parameters.remove("flash-mode");
			}
			super.setParameters(parameters);
			parameters = super.getParameters();
		}
		return parameters;
	}

	@Implementation
	protected void autoFocus(final Camera.AutoFocusCallback callback) {
		super.autoFocus(callback);
		mainHandler.post(new Runnable() {
			public void run() {
				if (!isReleased()) {
					callback.onAutoFocus(true, camera);
				}
			}
		});
	}

	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter,
			final Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
		Camera.Size size = getParameters().getPictureSize();
		Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.HSVToColor(new float[] {(shots++ * 47) % 360, 0.8f, 0.9f}));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		bitmap.recycle();
		final byte[] data = out.toByteArray();
		mainHandler.post(new Runnable() {
			public void run() {
				if (isReleased()) {
					return;
				}
				if (shutter != null) {
					shutter.onShutter();
				}
				if (raw != null) {
					raw.onPictureTaken(null, camera);
				}
				if (jpeg != null) {
					jpeg.onPictureTaken(data, camera);
				}
			}
		});
	}
}
