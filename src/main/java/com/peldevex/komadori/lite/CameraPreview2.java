/*
 * Shows the camera preview and shoots frames one at a time: in Manual mode a touch starts a shot
 * through AutoFocusRunnable, and in Auto mode a background loop shoots every mode.intervalTime
 * seconds. A loop shot calls autofocus, TakePictureAfterFocus takes the picture, and
 * SavePictureCallback saves it and calls startPreview, which sets mode.previewing back to true;
 * the loop and the touch handler both wait on that flag. The surface callbacks size the preview
 * and its overlays, attach the display and release the camera, and surfaceDestroyed shares this
 * object's lock with the loop's autofocus call. At 200 frames both paths either go to EditMode or
 * finish the activity.
 */
package com.peldevex.komadori.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

final class CameraPreview2 extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * Both callbacks are built once and reused for every shot; TakePictureAfterFocus reads
	 * pictureCallback through this view.
	 */
	Camera.AutoFocusCallback autoFocusCallback = new TakePictureAfterFocus(this);
	Camera.PictureCallback pictureCallback = new SavePictureCallback(this);
	/**
	 * The capture loop sends an empty message to one of these when a frame limit is reached;
	 * liteLimitHandler is the one it messages at 200 frames.
	 */
	final Handler limitHandler = new ImageLimitHandler(this);
	final Handler liteLimitHandler = new LiteLimitHandler(this);

	/**
	 * The capture loop sends this an empty message at the start of every shot, right after it
	 * clears previewing.
	 */
	final Handler frameHandler = new CameraRestartHandler(this);

	final CameraMode_ mode;
	private SurfaceHolder holder;
	/** The thread of the latest startCapture; an older loop ends when it sees another one here. */
	private volatile Thread thread;

	public CameraPreview2(CameraMode_ mode, Context context) {
		super(context);
		this.mode = mode;
		this.holder = getHolder();
		this.holder.addCallback(this);
		// Camera previews needed the push-buffer surface type on early Android releases; later
		// releases set it on their own.
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * surfaceChanged passes true, so a running preview is stopped before it restarts;
	 * SavePictureCallback passes false and only starts it.
	 */
	final void startPreview(Camera camera, boolean cancelAutoFocus) {
		try {
			if (cancelAutoFocus) {
				camera.stopPreview();
			}
			camera.startPreview();
			// previewing becomes true only after startPreview succeeds, and the capture loop and
			// the touch handler both wait on it.
			this.mode.previewing = true;
		} catch (Exception e) {
			// A preview that can't start ends the activity, and the cast below requires
			// mode.context to be an Activity.
			Toast.makeText(mode.context, "Can't start preview",
					Toast.LENGTH_LONG).show();
			Log.d("peldevex", "Gave up starting preview");
			((Activity) mode.context).finish();
		}
	}

	public final void startCapture() {
		// recording is set before the thread starts, so the loop condition already holds at its
		// first check.
		mode.recording = true;

		// A quick pause and restart leaves the old thread asleep while recording is true again;
		// replacing this field is what keeps two loops from shooting at once.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Touches are ignored while previewing is false, which lasts from the start of a shot
			// until the picture callback restarts the preview, so a tap can't queue a second shot.
			if (this.mode.previewing) {

				// Below 200 frames a touch shoots or toggles capture; otherwise the else branch
				// shows the limit toast and leaves the screen.
				if (mode.frameIndex < 200 && mode.frameIndex < 10000) {

					if (this.mode.mode.equals("Manual")) {

						// In Manual mode the stop button stays disabled and previewing stays false
						// until SavePictureCallback re-enables the button and restarts the
						// preview.
						CameraMode_.setStopButtonEnabled(mode, false);
						mode.previewing = false;
						new Thread(new AutoFocusRunnable(this)).start();

					} else if (this.mode.mode.equals("Auto")) {

						// In Auto mode a touch toggles capture the same way PauseToggleListener
						// does, and also shows a toast.
						if (mode.captureState.equals("pause")) {
							Toast.makeText(this.mode.context, "pause", Toast.LENGTH_SHORT)
									.show();
							mode.btnStart.setBackgroundResource(R.drawable.cam_start_button);
							mode.captureState = "start";
							this.mode.recording = false;

						} else {
							Toast.makeText(this.mode.context, "start", Toast.LENGTH_SHORT)
									.show();
							this.mode.btnStart.setBackgroundResource(R.drawable.cam_pause_button);
							mode.captureState = "pause";
							this.mode.previewSurface.startCapture();
						}
					}

				} else {

					if (mode.frameIndex >= 200) {
						Toast.makeText(mode.context,
								"Lite version limit:\n200 images",
								Toast.LENGTH_LONG).show();
					} else if (mode.frameIndex >= 10000) {
						Toast.makeText(mode.context,
								"limit:\n10000 images",
								Toast.LENGTH_LONG).show();
					}

					// A project opened from MakeProject goes on to EditMode with its project id;
					// for any other caller the activity just finishes.
					if (mode.fromActivity != null
							&& mode.fromActivity.equals("MakeProject")) {

						Intent intent = new Intent(mode, EditMode.class);
						intent.putExtra("project_id", mode.projectId);
						mode.startActivity(intent);

					} else {
						mode.finish();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// Returning true consumes the whole gesture, so the view keeps getting events after
		// ACTION_DOWN.
		return true;
	}

	@Override
	public final void run() {
		try {
			// The first shot comes about one second after startCapture; an interrupt only shortens
			// this wait.
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		while (mode.recording && thread == Thread.currentThread()) {
			long startTime = Calendar.getInstance().getTimeInMillis();

			// The limit is checked before each shot. With 199 frames saved, one more is taken, the
			// callback raises the count to 200, and the next pass ends the loop here.
			if (mode.frameIndex >= 200 || mode.frameIndex >= 10000) {

				if (mode.frameIndex >= 200) {
					this.liteLimitHandler.sendEmptyMessage(0);
				} else if (mode.frameIndex >= 10000) {
					this.limitHandler.sendEmptyMessage(0);
				}

				if (mode.fromActivity != null
						&& mode.fromActivity.equals("MakeProject")) {

					Intent intent = new Intent(mode, EditMode.class);
					intent.putExtra("project_id", mode.projectId);
					mode.startActivity(intent);

				} else {
					mode.finish();
				}

				break;
			}

			// previewing is cleared before autofocus because the locked check below needs it
			// false, and the wait loop spins until the picture callback's startPreview sets it
			// true again.
			mode.previewing = false;
			frameHandler.sendEmptyMessage(0);

			// If the camera has already been released, recording stops and the loop ends.
			if (mode.camera == null) {
				this.mode.recording = false;
				break;

			} else {
				System.gc();

				// Autofocus leads to takePicture through TakePictureAfterFocus. The picture
				// callback then restarts the preview. The lock keeps surfaceDestroyed from
				// releasing the camera between the check and the call.
				synchronized (this) {
					if (!mode.previewing && mode.camera != null) {
						mode.camera.autoFocus(autoFocusCallback);
					}
				}

				// wait until the picture is saved and the preview restarted, or until the surface
				// is destroyed and the camera released
				while (!this.mode.previewing && mode.camera != null) {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// wait for interval
				long endTime = Calendar.getInstance().getTimeInMillis();
				// intervalTime is in seconds and the time a shot takes counts toward it. With 5 s
				// and a shot of 1200 ms, the loop sleeps 3800 ms; a shot longer than the interval
				// is followed at once by the next one.
				if ((endTime - startTime) < (mode.intervalTime * 1000L)) {
					long sleepTime = (mode.intervalTime * 1000L)
							- (endTime - startTime);
					try {
						Thread.sleep(sleepTime);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w,
			int h) {
		// Without an open camera, nothing is sized or started.
		if (mode.camera != null) {

			Camera.Parameters params = mode.camera.getParameters();

			List<Camera.Size> previewSupportedSize = params.getSupportedPreviewSizes();
			List<Camera.Size> imageSupportedSize = params.getSupportedPictureSizes();

			// set image size
			if (imageSupportedSize != null && imageSupportedSize.size() != 0) {
				// The picture size is taken straight from mode.videoSize whenever the camera lists
				// any picture sizes.
				params.setPictureSize(mode.videoSize[0], mode.videoSize[1]);
				mode.camera.setParameters(params);
			}

			// set similar aspect ratio to image size
			int[] calcWH = { 1, 1 };
			// Ratios are rounded to two decimal places before they are compared: 640x480 gives
			// 1.33, so an 800x600 preview also counts as an exact match.
			double perfectRatio = Math
					.round(100.0 * mode.videoSize[0] / mode.videoSize[1]) / 100.0;

			if (previewSupportedSize != null
					&& previewSupportedSize.size() != 0) {
				// This starts above any real difference, so the first listed size is always taken.
				// With 640x480 and then 800x600, both at 1.33, the second replaces the first
				// because its height is not smaller.
				double mostSimilar = 1000;
				for (int i = 0; i < previewSupportedSize.size(); i++) {
					Camera.Size currentSize = previewSupportedSize.get(i);
					double currentRatio = Math
							.round(100.0 * currentSize.width / currentSize.height) / 100.0;
					// The pick changes when a size's ratio is closer, or as close with a height
					// not smaller than the current pick's.
					if (mostSimilar >= Math.abs(perfectRatio - currentRatio)) {
						if (mostSimilar > Math.abs(perfectRatio - currentRatio) || calcWH[1] <= currentSize.height) {
							calcWH[0] = currentSize.width;
							calcWH[1] = currentSize.height;
						}
						mostSimilar = Math.abs(perfectRatio - currentRatio);
					}
				}

				params.setPreviewSize(calcWH[0], calcWH[1]);
				mode.camera.setParameters(params);

				ViewGroup.LayoutParams layout = getLayoutParams();

				int screenHeight = calcWH[1];
				int screenWidth = calcWH[0];

				// tall enough: real-expected < height-width
				int realPreviewHeight = params.getPreviewSize().height;
				int realPreviewWidth = params.getPreviewSize().width;
				// Both quotients are integer divisions, and params still holds the size just set,
				// so the two are equal and the else branch runs: it keeps the chosen height and
				// rescales the width to it, which gives calcWH[0] back.
				int realAspectRatio = realPreviewHeight / realPreviewWidth;
				int screenAspectRatio = screenHeight / screenWidth;

				float tempHeight, tempWidth;
				if (realAspectRatio > screenAspectRatio) {
					tempWidth = calcWH[0];
					tempHeight = realPreviewHeight * calcWH[0] / realPreviewWidth;
				} else {
					tempHeight = calcWH[1];
					tempWidth = realPreviewWidth * calcWH[1] / realPreviewHeight;
				}

				// The smaller factor fits the preview inside the surface without changing its
				// ratio. A 1280x720 surface with a 640x480 preview gives 1.5 and 2.0, so the
				// layout becomes 960x720.
				float scaleHeightUp = h / tempHeight;
				float scaleWidthUp = w / tempWidth;
				float scaleUp = (scaleHeightUp < scaleWidthUp) ? scaleHeightUp
						: scaleWidthUp;

				layout.height = (int) (tempHeight * scaleUp);
				layout.width = (int) (tempWidth * scaleUp);

				// The overlay and onion views get the same layout, so they cover exactly the
				// preview's area.
				this.setLayoutParams(layout);

				if (mode.overlayView != null) {
					mode.overlayView.setLayoutParams(layout);
				}
				mode.onionView.setLayoutParams(layout);

			}

			// The preview may already be running when the surface changes size, so it is stopped
			// before it restarts.
			startPreview(mode.camera, true);

			Log.d("peldevex", "surface changed " + this.getWidth());

			// show the capture button in Auto mode
			if (!mode.recording && mode.mode.equals("Auto")) {
				mode.btnStart.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		try {
			String state = Environment.getExternalStorageState();
			// Frames are saved to external storage, so this needs both a mounted card and an open
			// camera; if either is missing the activity ends.
			if (Environment.MEDIA_MOUNTED.equals(state) && null != mode.camera) {
				// A new surface starts with recording off, which also makes any running capture
				// loop exit at its next check.
				mode.recording = false;
				mode.camera.setPreviewDisplay(holder);
			} else {
				Toast.makeText(getContext(), "SD card is not available.",
						Toast.LENGTH_LONG).show();
				mode.finish();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public final synchronized void surfaceDestroyed(SurfaceHolder holder) {

		if (mode.camera != null) {
			// The preview callback is cleared and the preview stopped before the camera is
			// released; then CameraMode_.clearCamera runs and previewing is reset.
			mode.camera.setPreviewCallback(null);
			mode.camera.stopPreview();
			mode.camera.release();
			CameraMode_.clearCamera(mode);
			this.mode.previewing = false;
		}

	}

}
