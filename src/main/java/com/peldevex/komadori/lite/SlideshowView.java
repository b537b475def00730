/*
 * A SurfaceView that loads a project's existing image files from the image table, ordered by
 * frame_index, and plays them as a slideshow. play() starts a thread running run(), which draws
 * one frame per loop, advances frameIndex and sleeps to hold the target rate while averaging the
 * measured rate. surfaceCreated fits the first image to the view height, centred horizontally, and
 * no frame is drawn before that. When playing is cleared, the thread draws the current frame once
 * more and exits.
 */
package com.peldevex.komadori.lite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public final class SlideshowView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

  private SurfaceHolder holder;
  private Canvas canvas;
  /**
   * Volatile so the loop sees a newer thread from play() and lets the older one exit.
   */
  private volatile Thread playThread;
  
  public ArrayList imagePaths;
  public int frameIndex;
  /**
   * The target rectangle set by surfaceCreated and used by both drawing paths.
   */
  private int drawX, drawY, drawWidth, drawHeight;
  public double targetFps;
  public double measuredFps;
  /**
   * The time one loop should take, derived from the fps passed in.
   */
  private long frameDelayMs;
  public boolean playing;
  /**
   * True while run() is looping, so seekTo knows whether a thread will draw for it.
   */
  public boolean threadRunning;
  public boolean highQuality;
  /**
   * Set when the first image's height differs from the view height.
   */
  public boolean needsRefit;
  private Matrix scaleMatrix;
  private ArrayList fpsSamples;
  
  /**
   * The size of the moving-average window for measuredFps.
   */
  private int fpsSampleCount=5;

  public SlideshowView(Context context, long recordId, double fps) {
    super(context);
    
    targetFps = fps;
    // fps 5 gives 200 ms, and fps 12 gives 83 ms after truncation.
    frameDelayMs = (long)((1 / fps) * 1000);
    playing = false;
    highQuality = false;
    frameIndex = 0;


    fpsSamples = new ArrayList(0);
    // Pre-filling with the target makes the first averages start near it.
    for(int i=0; i<fpsSampleCount; i++){
      fpsSamples.add(fps);
    }
    
    holder = getHolder();
    holder.addCallback(this);
    holder.setFixedSize(getWidth(), getHeight());

    KomadoriDbHelper dbHelper = new KomadoriDbHelper(context);
    String[] columns = null;
    String selection = "project_id = ?";
    String[] selectionArgs = { recordId + "" };
    String group = null;
    String having = null;
    String order = "frame_index";
    // Reads the project's image rows in frame order.
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    Cursor cursor = db.query("image", columns, selection,
        selectionArgs, group, having, order);
    imagePaths = new ArrayList(0);
    while (cursor.moveToNext()) {
      String p = cursor.getString(cursor.getColumnIndex("path"));
      File f = new File(p);
      // Paths whose files are gone are skipped, so indices count only existing images.
      if (f.exists()) {
        imagePaths.add(p);
      }

    }
    cursor.close();
    db.close();
    needsRefit = false;
    this.threadRunning=false;
  }

  /**
   * A negative index keeps the current frameIndex, which is how run() draws the next frame. Any
   * call returns at once when there are no images.
   */
  private void drawFrame(int fIndex) {

    if (fIndex >= 0) {
      this.frameIndex = fIndex;
    }
    if(imagePaths.size()<=0){
      return;
    }

    // The lock serializes drawing between the play thread and callers on the UI thread.
    synchronized (this) {
      canvas = getHolder().lockCanvas();
      if (canvas != null) {
        // Past the last image, the index wraps to 0 and the thread sleeps one second while holding
        // the lock. Clearing playing then ends the loop, and this call draws frame 0.
        if (frameIndex >= imagePaths.size()) {
          frameIndex = 0;
          try {
            Thread.sleep(1000); // wait long before replay...
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          playing = false;
        }

        canvas.drawColor(Color.BLACK);
        if (frameIndex < imagePaths.size()) {
          String path = (String) imagePaths.get(frameIndex);

          Bitmap bmpNormal = MainActivity.decodeSampledBitmap(path, getWidth(),
              getHeight());

          // scaleMatrix stays null until surfaceCreated has decoded the first image.
          if (bmpNormal != null && scaleMatrix != null) {

            // HQ draws a filtered copy scaled by scaleMatrix. LQ lets drawBitmap scale into the
            // destination rectangle.
            if (highQuality) {
              // scale to fit height, then draw directly
              bmpNormal = Bitmap.createBitmap(bmpNormal, 0, 0,
                  bmpNormal.getWidth(), bmpNormal.getHeight(), scaleMatrix,
                  true);
              canvas.drawBitmap(bmpNormal, drawX, drawY, new Paint());
            } else {
              Rect dst = new Rect(drawX, drawY, drawX + drawWidth, drawY
                  + drawHeight);
              canvas.drawBitmap(bmpNormal, null, dst, null);
            }

            // The drawn bitmap is recycled at once, because each frame is decoded anew.
            bmpNormal.recycle();
          } else {
            Log.d("peldevex", path + " cannot read");
          }
        }
      }

      try {
        // Any failure to post is only logged.
        holder.unlockCanvasAndPost(canvas);
      } catch (Exception e) {
        Log.d("peldevex",
            "holder.unlockCanvasAndPost(canvas); FAILED");
      }
    }
  }

  /**
   * A call while already playing does nothing, so only one thread is started per play.
   */
  public final void play() {
    if (!playing) {
      playing = true;
      playThread = new Thread(this);
      playThread.start();
    }
  }

  /**
   * While playing, a seek only pauses. The play thread's final drawFrame then shows the new index.
   * When paused, the frame is drawn here unless a thread is still finishing.
   */
  public final void seekTo(int frameIdx) {
    this.frameIndex = frameIdx;
    if (playing) {
      pause();
    } else if (!this.threadRunning) {
      // Only draw when paused and no play thread is running
      drawFrame(frameIdx);
    }
  }

  /**
   * Only the flag is cleared, and the thread sees it at its next loop check, at most about one
   * frame delay later.
   */
  public final void pause() {
    if (playing) {
      playing = false;
    }
  }

  @Override
  public final void run() {
    this.threadRunning = true;
    // lastTime 0 makes the first difference the whole epoch time in milliseconds. The fps is then
    // far below 0.001 and is replaced by targetFps.
    long lastTime = 0;
    // Runs until playing is cleared by pause(), by surfaceDestroyed or by the wrap in drawFrame, or
    // until play() has started a newer thread.
    while (playing && playThread == Thread.currentThread()) {
      long startTime = Calendar.getInstance().getTimeInMillis();
      long currentTime = Calendar.getInstance().getTimeInMillis();
      // The difference spans the whole previous loop, sleep included. A 200 ms loop gives 5.0 fps.
      double time_diff = currentTime - lastTime;
      double current_fps = 1000.0 / time_diff;

      if(current_fps<0.001){
        current_fps=targetFps;
      }
      
      // moving average over the last samples
      fpsSamples.remove(0);
      fpsSamples.add(current_fps);
      double sum=0.0;
      for(int i=0; i< fpsSamples.size(); i++){
        sum+=(Double) fpsSamples.get(i);
      }
      // Rounds to one decimal. An average of 4.96 gives round(49.6) / 10 = 5.0.
      measuredFps = Math.round( (sum/(double)fpsSamples.size())*10.0) / 10.0;
      
      lastTime = currentTime;

      drawFrame(-1);

      long endTime = Calendar.getInstance().getTimeInMillis();

      // The index is not advanced after a wrap or pause, so the final draw shows the right frame.
      if (playing) {
        frameIndex++;
      }

      // Sleeps for the rest of the frame delay. A 60 ms draw against 200 ms sleeps 140 ms, and a
      // draw longer than the delay sleeps not at all.
      if (endTime - startTime < this.frameDelayMs) {
        long t = frameDelayMs - (endTime - startTime);
        try {
          Thread.sleep(t);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

      }
    }
    // Draws wherever the index stopped: 0 after a wrap, or the sought index after seekTo.
    drawFrame(frameIndex);
    this.threadRunning = false;
  }

  @Override
  public final void surfaceChanged(SurfaceHolder holder, int format, int width,
      int height) {
  }

  @Override
  public final void surfaceCreated(SurfaceHolder holder) {
    if (imagePaths.size()>0){
    Bitmap bmp = MainActivity.decodeSampledBitmap((String)imagePaths.get(0), getWidth(), getHeight());
    // A first file that cannot be decoded leaves the layout and scaleMatrix unset, so no frame is
    // drawn.
    if (bmp == null) {
      return;
    }

    drawWidth = (int)((double)getHeight() * bmp.getWidth() / bmp.getHeight());
    drawHeight = getHeight();
    drawX = (getWidth() - drawWidth) / 2;
    drawY = 0;
    
    float dw = (float)getHeight() / (float)bmp.getHeight();
    final Matrix matrix = new Matrix();
    matrix.postScale(dw, dw);
    
    scaleMatrix = matrix;
    drawFrame(0); // to show first frame at least.
    
    if(bmp.getHeight() != getHeight()){
      needsRefit = true;
    }
    // The view two levels up receives a window focus change of true.
    View view = (View)this.getParent().getParent();
    view.dispatchWindowFocusChanged(true);
    }
    
  }

  @Override
  public final void surfaceDestroyed(SurfaceHolder holder) {
    // Clearing playing ends the play loop, and nothing here waits for the thread to finish.
    playing = false;
  }

}
