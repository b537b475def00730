/*
 * Saves each picture the camera delivers. It decodes the JPEG, redraws it onto an RGB_565 copy
 * with the ad_limit image stamped top-left, and writes that as a timestamped JPEG in the project
 * folder. It then decodes a small copy as the next overlay and inserts an image row. Only after
 * all of this do the counters advance. Either way, it then restarts the preview, sets ready and
 * enables the stop button, so the loop or the next tap can continue.
 */
package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

final class PictureSaver implements Camera.PictureCallback {
        final CameraPreview preview;

        PictureSaver(CameraPreview preview) {
                this.preview = preview;
        }

        @Override
        public final void onPictureTaken(byte[] data, Camera camera) {
                // A null picture skips saving but still restarts the preview below.
                if (data != null) {

                        try {
                                String dir = preview.getResources().getString(R.string.base_dir);
                                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(preview.context);
                                String sdcardRoot = MainActivity.getExternalDir(pref);
                                // The folder is external dir / base_dir / [projectId], made on
                                // first use.
                                String path = "/" + dir + "/[" + preview.projectId + "]/";

                                File saveFile = new File(sdcardRoot + path);
                                if (!saveFile.exists()) {
                                        saveFile.mkdirs();
                                }

                                Calendar cc = Calendar.getInstance();
                                // The file name is the current time in milliseconds, so names sort
                                // in shot order.
                                String fileName = sdcardRoot + path + cc.getTimeInMillis() + ".jpg";
                                Bitmap background = BitmapFactory.decodeByteArray(data, 0, data.length, null);

                                // RGB_565 stores 2 bytes per pixel, half of ARGB_8888, and keeps
                                // no alpha.
                                Bitmap bf = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bf);
                                canvas.drawBitmap(background, null, new Rect(0, 0, background.getWidth(), background.getHeight()), null);

                                Bitmap adLimit = BitmapFactory.decodeResource(preview.context.getResources(), R.drawable.ad_limit);
                                // Scales the stamp by picture height over preview height; for
                                // example, 2400 / 480 = 5 turns a 100x20 stamp into 500x100.
                                double scale = (double) preview.pictureSize[1] / (double) preview.previewSize[1];
                                canvas.drawBitmap(adLimit, null, new Rect(0, 0, (int) (scale * (double) adLimit.getWidth()), (int) (scale * (double) adLimit.getHeight())), null);
                                adLimit.recycle();

                                // A failed write goes on to the error dialog below, so no row is
                                // stored and the counters stay.
                                try {
                                        OutputStream os = new FileOutputStream(fileName);
                                        try {
                                                // A false return from compress becomes an
                                                // IOException, so it reaches the error dialog.
                                                if (!bf.compress(Bitmap.CompressFormat.JPEG, 85, os)) {
                                                        throw new IOException("Can't write " + fileName);
                                                }
                                        } finally {
                                                os.close();
                                        }
                                } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        throw e;
                                } catch (IOException err) {
                                        err.printStackTrace();
                                        throw err;
                                } catch (Exception err) {
                                        err.printStackTrace();
                                        throw err;
                                }

                                bf.recycle();
                                background.recycle();

                                // Takes the larger integer ratio of picture to preview size, then
                                // triples it. For example, 2400x1800 over 640x480 gives max(3, 3)
                                // = 3 and inSampleSize 9. BitmapFactory rounds that down to a
                                // power of two, so the overlay decodes at 1/8.
                                int scale_div = Math.max(preview.pictureSize[0] / preview.previewSize[0], preview.pictureSize[1] / preview.previewSize[1]);
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inSampleSize = scale_div * 3;
                                preview.previewBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                                Log.d("peldevex", "opt.inSampleSize: " + opt.inSampleSize + "  scale: " + scale_div + "   " +  preview.pictureSize[0] + " - " + preview.previewSize[0]);
                                // endTransaction in finally rolls the insert back when
                                // executeInsert throws, and the exception goes to the dialog.
                                preview.database = preview.dbHelper.getWritableDatabase();
                                try {
                                        preview.database.beginTransaction();
                                        SQLiteStatement stmt = preview.database.compileStatement("insert into image(project_id,path,frame_index) values (?,?,?);");
                                        stmt.bindLong(1, preview.projectId);
                                        stmt.bindString(2, fileName);
                                        stmt.bindLong(3, preview.frameIndex);
                                        stmt.executeInsert();
                                        preview.database.setTransactionSuccessful();
                                } finally {
                                        preview.database.endTransaction();
                                }
                                preview.database.close();
                                // Counters advance only for a shot that was saved and recorded.
                                preview.frameIndex++;
                                preview.imageCount++;
                                ((CameraMode) preview.context).updateFrameInfo();
                        } catch (Exception e) {
                                Log.d("peldevex", e.toString());
                                new AlertDialog.Builder(preview.context).setTitle("error").setMessage(e.toString()).setNegativeButton("close", null).show();
                        }
                }
                // Runs after success and failure alike. takePicture leaves the preview stopped, so
                // it is restarted before ready allows the next shot.
                preview.startPreview(preview.camera);
                preview.ready = true;
                ((CameraMode) preview.context).setStopEnabled(true);
        }

}
