package com.peldevex.komadori.lite;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Saves each JPEG with the overlay drawn on top and records it in the database. It then advances
 * the frame count and restarts the preview.
 */
final class SavePictureCallback implements Camera.PictureCallback {

	final CameraPreview2 preview;

	SavePictureCallback(CameraPreview2 preview) {
		this.preview = preview;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		if (data != null) {

			try {

				final String base_dir = preview.getResources().getString(R.string.base_dir);

				// Pictures go under <external storage>/<base_dir>/[projectId]/.
				final String folderPath = "/" + base_dir + "/["
						+ this.preview.mode.projectId + "]/";

				File dirName = new File(Environment.getExternalStorageDirectory().getPath()
						+ "/" + base_dir + "/");
				// mkdir creates one level only, so the base folder is made before the project
				// folder inside it.
				if (!dirName.exists()) {
					dirName.mkdir();
				}

				File projectName = new File(Environment.getExternalStorageDirectory()
						.getPath() + folderPath);
				if (!projectName.exists()) {
					projectName.mkdir();
				}

				Calendar c = Calendar.getInstance();
				// Files are named by capture time in milliseconds, so names sort in shooting
				// order.
				String filePath = Environment.getExternalStorageDirectory()
						+ folderPath + c.getTimeInMillis() + ".jpg";

				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length, null);

				// RGB_565 drops alpha and uses half the memory of ARGB_8888.
				Bitmap shootBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(shootBitmap);

				canvas.drawBitmap(bitmap, null, new Rect(0, 0,
						bitmap.getWidth(), bitmap.getHeight()), null);
				// The overlay's drawing cache is stretched over the whole picture. A null
				// overlayView throws here, the outer catch shows an error dialog, and the frame
				// is not counted.
				canvas.drawBitmap(
						preview.mode.overlayView.getDrawingCache(),
						null,
						new Rect(0, 0, bitmap.getWidth(), bitmap .getHeight()),
						null);

				// save image...
				try {
					OutputStream out = new FileOutputStream(filePath);
					// JPEG quality 85. A write failure goes on to the error dialog below, so no
					// database row is inserted and the frame is not counted.
					try {
						if (!shootBitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
							throw new IOException("Can't write " + filePath);
						}
					} finally {
						out.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw e;
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}

				// Both full-size bitmaps are freed before the onion-skin decode, to limit peak
				// memory.
				shootBitmap.recycle();
				bitmap.recycle();

				// update onion view
				BitmapFactory.Options newOptions = new BitmapFactory.Options();
				// inSampleSize 4 decodes at a quarter of the width and height, 1/16 of the pixels.
				// A 2048x1536 shot becomes 512x384.
				newOptions.inSampleSize = 4;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						newOptions);
				this.preview.mode.onionView.setImageBitmap(bitmap);

				// write to db
				preview.mode.database = this.preview.mode.dbHelper.getWritableDatabase();
				try {
					preview.mode.database.beginTransaction();
					SQLiteStatement statement = preview.mode.database.compileStatement("insert into image"	+ "(project_id,path,frame_index) values (?,?,?);");
					statement.bindLong(1, this.preview.mode.projectId);
					statement.bindString(2, filePath);
					// The stored frame_index is the count before this frame's increment, so the
					// first picture is 0.
					statement.bindLong(3, this.preview.mode.frameIndex);
					statement.executeInsert();
					preview.mode.database.setTransactionSuccessful();
				} finally {
					preview.mode.database.endTransaction();
				}
				preview.mode.database.close();

				// The count advances only for a saved and recorded frame. The label shows the
				// number of the next frame.
				this.preview.mode.frameIndex++;
				this.preview.mode.frameLabel.setText(this.preview.mode.intervalText + "frame: "	+ (this.preview.mode.frameIndex + 1));

			} catch (Exception e) {
				// ファイルの書き込みのどこかで例外が発生
				Log.d("peldevex", e.toString());
				new AlertDialog.Builder(this.preview.mode.context)
						.setTitle("error").setMessage(e.toString())
						.setNegativeButton("close", null).show();
			}

		}

		// Runs even when data is null. startPreview sets previewing, which releases run()'s wait.
		CameraMode_.setStopButtonEnabled(this.preview.mode, true);
		this.preview.startPreview(this.preview.mode.camera, false);
	}
}
