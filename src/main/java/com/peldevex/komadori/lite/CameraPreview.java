/*
 * Shows the live camera preview on a SurfaceView and takes pictures, one per tap in Manual mode or
 * one per interval in a background loop in Automatic modes. The surface callbacks drive the
 * camera: surfaceCreated opens it and applies the project's stored settings, surfaceChanged picks
 * sizes, lays out the view and starts the preview, and surfaceDestroyed releases it. The volatile
 * ready flag is shared with CaptureTask and PictureSaver. It is cleared when a shot begins and set
 * again once the preview runs, and both taps and the loop wait on it. Camera use in run() and
 * CaptureTask, and the release, all lock this instance.
 */
package com.peldevex.komadori.lite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public final class CameraPreview extends SurfaceView implements
                SurfaceHolder.Callback, Runnable {

        /**
         * Shrink factor for the last-frame overlay, which surfaceChanged decodes at a third of the
         * preview size; for example, a 640x480 preview gives 213x160.
         */
        private final int divisor = 3;

        /**
         * Made while the view is constructed, so they post to that thread's looper; run() uses
         * them to show toasts and change the stop button from the capture thread.
         */
        final Handler imageLimitHandler = new ImageLimitHandler2(this);
        final Handler liteLimitHandler = new LiteLimitHandler2(this);
        final Handler buttonHandler = new ButtonStateHandler(this);

        /**
         * Either "start" or "pause"; in Automatic mode "pause" means a loop is running and the
         * next tap stops it.
         */
        public String state;
        /**
         * Set by startCapture and cleared by a pausing tap or a missing camera; run() checks it
         * before each pass.
         */
        public volatile boolean running = false;
        /**
         * True while the preview runs and no shot is pending. It is cleared before each shot and
         * on surface change or destroy, and set by startPreview and PictureSaver.
         */
        public volatile boolean ready;
        public Camera camera;
        /**
         * Frame index stored with the next saved image; PictureSaver raises it after a save, and
         * surfaceChanged looks up the row at frameIndex - 1 for the overlay.
         */
        public long frameIndex;

        /**
         * Chosen preview width and height; they keep the 1x1 start value if no supported size fits
         * the display.
         */
        int[] previewSize = {1,1};
        /**
         * Requested picture width and height, used as the aspect target and for the stamp and
         * sample scales in PictureSaver.
         */
        int[] pictureSize;

        /**
         * Caps that taps and run() compare with imageCount before each shot; the constructor sets
         * both.
         */
        int liteLimit;
        int limit;
        /**
         * Images in the project so far, raised by PictureSaver after each saved shot.
         */
        public long imageCount;
        /**
         * When true, shots call takePicture directly; otherwise they autofocus first and
         * FocusCallback takes the picture.
         */
        boolean noAutoFocus;
        long projectId;
        public ViewGroup.LayoutParams layoutParams;

        /**
         * Seconds from the start of one loop shot to the start of the next; run() multiplies it by
         * 1000.
         */
        private long interval;
        /**
         * Exactly "Manual" selects one shot per tap; any value containing "Automatic" selects the
         * timed loop.
         */
        private String mode;
        /** The thread of the latest startCapture; an older loop ends when it sees another one here. */
        private volatile Thread captureThread;
        private String projectDir;
        /**
         * Downscaled last frame shown over the preview; surfaceChanged loads it from the database
         * only while it is null, and PictureSaver replaces it after each shot.
         */
        public Bitmap previewBitmap;

        /**
         * Must be a CameraMode activity, because it is cast to CameraMode and Activity throughout.
         */
        Context context;
        SQLiteDatabase database;
        /**
         * Made in surfaceCreated; surfaceChanged and PictureSaver open a database from it and
         * close it after use.
         */
        SQLiteOpenHelper dbHelper;

        /**
         * Shared callbacks that run() and CaptureTask hand to the camera.
         */
        Camera.AutoFocusCallback autoFocusCallback = new FocusCallback(this);
        Camera.PictureCallback pictureCallback = new PictureSaver(this);

        /**
         * Stores the project state, with index as the frame index of the next shot, and reads the
         * autofocus preference only once here.
         */
        @SuppressWarnings("deprecation")
        public CameraPreview(Context context, int[] pictureSize, String projectDir,
                        String mode, long interval, long index, long imageCount, long projectId) {
                super(context);

                this.context = context;
                this.pictureSize = pictureSize;
                this.projectDir = projectDir;
                this.mode = mode;
                this.interval = interval;
                this.projectId = projectId;
                this.frameIndex = index;
                this.imageCount = imageCount;

                liteLimit = 200;
                limit = 10000;

                // Registers this view for its own surface callbacks. The push-buffers type is
                // deprecated and ignored on newer platforms, but older ones need it for a camera
                // preview.
                getHolder().addCallback(this);
                getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(this.context);
                noAutoFocus = options.getBoolean("not_use_auto_focus", false);

                // Taps do nothing until startPreview succeeds.
                ready = false;
                state = "start";
        }

        /**
         * Sets ready only after the preview has started, so taps and the loop wait for a running
         * preview; any failure ends the activity. surfaceChanged and PictureSaver both call it.
         */
        final void startPreview(Camera cam) {
                try {
                        cam.startPreview();
                        ready = true;
                } catch (Exception e) {
                        Toast.makeText(context, "Can't start preview", Toast.LENGTH_LONG).show();
                        Log.d("peldevex", "Gave up starting preview");
                        ((Activity) context).finish();
                }
        }

        /**
         * running is set before the thread starts, so the new loop's first check passes.
         */
        public final void startCapture() {
                running = true;
                captureThread = new Thread(this);
                captureThread.start();
        }

        /**
         * Only ACTION_DOWN while ready is handled. Clearing ready at once makes further taps do
         * nothing until PictureSaver, or a pausing tap that takes no shot, sets it again.
         */
        public final boolean onTouchEvent(MotionEvent me) {
                if (me.getAction() == MotionEvent.ACTION_DOWN & ready) {
                        ready = false;
                        // For example, imageCount 199 still shoots, while 200 shows the lite-limit
                        // toast and closes the screen.
                        if (imageCount < liteLimit && imageCount < limit) {
                                // In Manual mode the stop button is disabled and CaptureTask
                                // shoots off the UI thread; PictureSaver enables the button again.
                                if (mode.equals("Manual")) {
                                        ((CameraMode) context).setStopEnabled(false);
                                        new Thread(new CaptureTask(this)).start();
                                } else if (mode.contains("Automatic")) {
                                        if (state.equals("pause")) {//pause -> start
                                                Toast.makeText(context, "pause", Toast.LENGTH_SHORT).show();
                                                ((CameraMode) context).setStartButtonBackground(R.drawable.cam_start_button);
                                                state = "start";
                                                // The loop sees this at its next check, after the
                                                // current pass and its interval wait finish.
                                                running = false;
                                                // No shot is taken, so taps are accepted again.
                                                ready = true;
                                        } else {// start -> pause
                                                Toast.makeText(context, "start", Toast.LENGTH_SHORT).show();
                                                ((CameraMode) context).setStartButtonBackground(R.drawable.cam_pause_button);
                                                state = "pause";
                                                // ready stays false from the tap; run() waits one
                                                // second and then drives its shots from here.
                                                startCapture();
                                        }
                                }
                        } else {
                                if (imageCount >= liteLimit) {
                                        Toast.makeText(context, "Lite version limit:\n" + liteLimit + " images", Toast.LENGTH_LONG).show();
                                } else if (imageCount >= limit) {
                                        Toast.makeText(context, "limit:\n" + limit + " images", Toast.LENGTH_LONG).show();
                                }
                                ((Activity) context).finish();
                        }
                }
                // Always consumes the event, so the view keeps receiving the rest of the gesture.
                return true;
        }

        @Override
        public final void run() {
                // Delays the first shot by one second.
                try {
                        Thread.sleep(1000);
                } catch (InterruptedException e1) {
                        e1.printStackTrace();
                }

                while (running && captureThread == Thread.currentThread()) {
                        long startTime = Calendar.getInstance().getTimeInMillis();

                        // A reached cap posts its toast through a handler to the UI thread, then
                        // finishes the activity and ends the loop.
                        if (imageCount >= liteLimit || imageCount >= limit) {
                                if (imageCount >= liteLimit) {
                                        liteLimitHandler.sendEmptyMessage(0);
                                } else if (imageCount >= limit) {
                                        imageLimitHandler.sendEmptyMessage(0);
                                }
                                ((CameraMode) context).finish();
                                break;
                        }

                        // Cleared before the shot, so the wait below blocks until PictureSaver
                        // sets it.
                        ready = false;
                        buttonHandler.sendEmptyMessage(0);

                        // Held while the camera is used, so surfaceDestroyed cannot release it
                        // between the check and the call.
                        synchronized (this) {
                                if (camera != null) {
                                        System.gc();
                                        // If a surface change restarted the preview after the
                                        // clear above, ready is true again and this pass takes no
                                        // shot.
                                        if (!ready) {
                                                if (noAutoFocus) {
                                                        camera.takePicture(null, null, pictureCallback);
                                                } else {
                                                        // FocusCallback takes the picture once focusing
                                                        // reports, whether or not it succeeded.
                                                        camera.autoFocus(autoFocusCallback);
                                                }
                                        }
                                } else {
                                        // A released camera ends the loop.
                                        running = false;
                                        break;
                                }
                        }

                        // Polls every 100 ms until PictureSaver marks the shot done, or the preview
                        // of a surface made again on return sets ready, or the screen is destroyed
                        // and no picture will come.
                        while (!ready && !((Activity) context).isDestroyed()) {
                                try {
                                        Thread.sleep(100);
                                } catch (InterruptedException e) {
                                        e.printStackTrace();
                                }
                        }
                        // For example, an interval of 5 with a shot that took 1200 ms sleeps 3800
                        // ms; a shot longer than 5000 ms starts the next pass at once.
                        long endTime = Calendar.getInstance().getTimeInMillis();
                        long edge = interval * 1000;
                        if (endTime - startTime < edge) {
                                long waitTime = interval * 1000 - (endTime - startTime);
                                try {
                                        Thread.sleep(waitTime);
                                } catch (InterruptedException e) {
                                        e.printStackTrace();
                                }
                        }
                }
        }

        /**
         * Stops the preview, chooses the picture and preview sizes, scales the view to fit w x h,
         * loads the previous-frame overlay, then restarts the preview. It does nothing while no
         * camera is open.
         */
        @SuppressWarnings("deprecation")
        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int w,
                        int h) {
                if (camera != null) {
                        Camera myCamera = camera;
                        try {
                                // Taps are ignored while the preview is stopped.
                                ready = false;
                                myCamera.stopPreview();
                        } catch (Exception e) {
                                Toast.makeText(context, "Can't stop preview", Toast.LENGTH_LONG).show();
                                Log.d("peldevex", "Gave up stopping preview");
                                ((Activity) context).finish();
                        }

                        // An Automatic screen that is not capturing shows its start button.
                        if (!running && mode.contains("Automatic")) {
                                ((CameraMode) context).showStartButton();
                        }

                        Camera.Parameters parameters = myCamera.getParameters();
                        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

                        if (pictureSizes != null && pictureSizes.size() != 0) {
                                // Applied only when the camera reports picture sizes.
                                parameters.setPictureSize(pictureSize[0], pictureSize[1]);
                        }

                        // Picture aspect rounded to two decimals; for example, 1600x1200 gives
                        // 133.33, rounded to 133, so 1.33.
                        double decidePicRatio = (double) Math.round((double) 100 * pictureSize[0] / pictureSize[1]) / 100;
                        double minDiff = 1000;
                        double maxSize = 0;

                        if (previewSizes != null && previewSizes.size() != 0) {
                                for (int i = 0; i < previewSizes.size(); i++) {
                                        Camera.Size psize = previewSizes.get(i);
                                        DisplayMetrics metrics = new DisplayMetrics();
                                        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                        // Sizes larger than the display in either dimension, in
                                        // the current orientation, are skipped.
                                        if(!(metrics.heightPixels >= psize.height) ||
                                                        !(metrics.widthPixels >= psize.width)) {
                                                continue;
                                        }

                                        double calPreRatio = (double) Math.round((double) 100 * psize.width / psize.height) / 100;
                                        double cSize = psize.width * psize.height;

                                        // Keeps the size whose rounded aspect is closest to the
                                        // picture's, with ties going to the larger area. For
                                        // example, against 1.33, 640x480 (diff 0) beats 800x480
                                        // (1.67), and a fitting 1280x960 then replaces 640x480 on
                                        // the tie.
                                        if (minDiff > Math.abs(decidePicRatio - calPreRatio) || (minDiff == Math.abs(decidePicRatio - calPreRatio) && maxSize < cSize)) {
                                                minDiff = Math.abs(decidePicRatio - calPreRatio);
                                                previewSize[0] = psize.width;
                                                previewSize[1] = psize.height;
                                                maxSize = psize.width * psize.height;
                                        }
                                }
                        parameters.setPreviewSize(previewSize[0], previewSize[1]);

                        }

                        float ratio;
                        // Read back from the parameters, so this equals previewSize when a size
                        // was set above; otherwise it is the camera's current size.
                        int cwidth = parameters.getPreviewSize().width;
                        int cheight = parameters.getPreviewSize().height;
                        float viewWidth;
                        float viewHeight;

                        // fit the camera preview aspect into the chosen preview size
                        if ((double) cheight / (double) cwidth > (double) previewSize[1] / (double) previewSize[0]) {
                                viewWidth = previewSize[0];
                                viewHeight = (float) ((double) cheight * (double) previewSize[0] / (double) cwidth);
                        } else {
                                viewWidth = (float) ((double) cwidth * (double) previewSize[1] / (double) cheight);
                                viewHeight = previewSize[1];
                        }

                        // Takes the smaller of the height and width factors, so the view fits
                        // inside w x h with its aspect kept. For example, 800x600 in 1080x1920
                        // gives 3.2 and 1.35, so 1.35 yields 1080x810.
                        ratio = (float) h / viewHeight;

                        if (!(ratio < (float) w / viewWidth)) {
                                ratio = (float) w / viewWidth;
                        }

                        layoutParams = getLayoutParams();
                        layoutParams.height = (int) (viewHeight * ratio);
                        layoutParams.width = (int) (ratio * viewWidth);

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                        // The preview_no_scale preference replaces this with the unscaled view
                        // size.
                        if (pref.getBoolean("preview_no_scale", false)) {
                                layoutParams.height = (int) viewHeight;
                                layoutParams.width = (int) viewWidth;
                        }
                        setLayoutParams(layoutParams);
                        // Applied while the preview is stopped, before it restarts below.
                        myCamera.setParameters(parameters);
                        // Only queries the database while no overlay is held, for this project's
                        // image row at frameIndex - 1, the frame just before the next one to be
                        // shot.
                        if (previewBitmap == null) {
                                database = dbHelper.getWritableDatabase();
                                String[] args = { projectId + "", (frameIndex - 1) + "" };
                                Cursor pCursor = database.query("image", null, "project_id = ? AND frame_index = ?", args, null, null, null);
                                String path = null;
                                if (pCursor.moveToNext()) {
                                        String tPath = pCursor.getString(pCursor.getColumnIndex("path"));
                                        // A row whose file no longer exists leaves the overlay
                                        // null.
                                        if (new File(tPath).exists()) {
                                                path = tPath;
                                        }
                                }
                                pCursor.close();
                                database.close();
                                if (path != null) {
                                        previewBitmap = MainActivity.decodeSampledBitmap(path, previewSize[0] / divisor, previewSize[1] / divisor);
                                } else {
                                        previewBitmap = null;
                                }
                        }
                        ((CameraMode) context).showPreviewImage();
                        startPreview(myCamera);
                }
        }

        /**
         * Opens the camera, binds it to this surface and builds the screen's controls. It then
         * applies the project's stored camera settings read in _id order, so a later row for the
         * same parameter wins.
         */
        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
                // A new helper on each surface creation, used afterwards by surfaceChanged and
                // PictureSaver.
                dbHelper = new KomadoriDbHelper(context.getApplicationContext());

                try {
                        // Camera.open() throws when the camera cannot be opened and returns null
                        // on a device with no back-facing camera.
                        camera = Camera.open();
                } catch (RuntimeException ex) {
                        Toast.makeText(context, context.getResources().getString(R.string.error_camera_open), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                        ((Activity) context).finish();
                }

                try {
                        camera.setPreviewDisplay(holder);
                } catch (Exception e) {
                        e.printStackTrace();
                        ((Activity) context).finish();
                }

                ((CameraMode) context).buildUi();

                String[] paramNames = {"mode",
                                                                "onion",
                                                                "focusmode",
                                                                "whitebalance",
                                                                "coloreffect",
                                                                "scenemode",
                                                                "flashmode"};

                // buildUi has already run before this return.
                if (camera == null) {
                        return;
                }
                // load preferences
                java.lang.Class<?> cameraClass = camera.getClass();
                if (cameraClass != null) {
                        Camera.Parameters parameters = camera.getParameters();
                        if (parameters != null) {
                                database = dbHelper.getWritableDatabase();
                                String[] columns = {"param_name","param_value"};
                                String args[] = {projectId + ""};
                                Cursor cursor = database.query("camera_setting", columns, "project_id = ?", args, null, null, "_id");
                                for(; cursor.moveToNext();) {
                                        String param = cursor.getString(cursor.getColumnIndex("param_name"));
                                        String val = cursor.getString(cursor.getColumnIndex("param_value"));
                                        // Empty values are skipped, which keeps the camera's own
                                        // setting.
                                        if (val.length() > 0) {
                                                // Rows named mode are read but change nothing here.
                                                if (param.equals(paramNames[0])) { //mode
                                                }else if (param.equals(paramNames[1])) {//onion
                                                        ((CameraMode) context).setOnionVisibility(Integer.valueOf(val).intValue());
                                                } else if (param.equals(paramNames[2])) {//focusmode
                                                        parameters.setFocusMode(val);
                                                } else if (param.equals(paramNames[3])) {//whitebalance
                                                        parameters.setWhiteBalance(val);
                                                } else if (param.equals(paramNames[4])) {//coloreffect
                                                        parameters.setColorEffect(val);
                                                } else if (param.equals(paramNames[5])) {//scenemode
                                                        parameters.setSceneMode(val);
                                                } else if (param.equals(paramNames[6])) {//flashmode
                                                        parameters.setFlashMode(val);
                                                }
                                        }
                                }
                                cursor.close();
                                database.close();
                                // All stored values reach the camera in this one setParameters
                                // call.
                                camera.setParameters(parameters);
                        }
                }

        }

        /**
         * Synchronized on this, the same lock run() and CaptureTask hold, so the release waits for
         * a shot request already in progress; the null camera then stops later requests.
         */
        @Override
        public final synchronized void surfaceDestroyed(SurfaceHolder holder) {
                if (camera != null) {
                        ready = false;
                        camera.release();
                        camera = null;
                }
        }

}
