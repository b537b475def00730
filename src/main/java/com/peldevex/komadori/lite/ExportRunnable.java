/*
 * Writes the project's frames into an AVI file on a worker thread. It saves the project, then
 * decodes each frame path at the spinner's size, scales it to the chosen width, JPEG-encodes it at
 * quality 75 and passes it to AviWriter. Each step is reported through ProgressHandler. After the
 * frames it appends the index and patches the two size fields in the header, then reports success
 * or failure through ExportResultHandler and unlocks orientation.
 */
package com.peldevex.komadori.lite;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

final class ExportRunnable implements Runnable {
	final ExportConfirmListener owner;
	private final Handler errorHandler;
	private final Handler progressHandler;
	private final Handler finishHandler;

	/**
	 * The handlers are created in the constructor, which runs on the UI thread, so their messages
	 * are handled there rather than on this worker thread.
	 */
	ExportRunnable(ExportConfirmListener exportConfirmListener) {
		owner = exportConfirmListener;
		errorHandler = new ErrorHandler(this);
		progressHandler = new ProgressHandler(this);
		finishHandler = new ExportResultHandler(this);
	}

	@Override
	public final void run() {
		owner.owner.owner.editMode.saveProject(
				owner.owner.owner.editMode.projectId, true);
		String selectedSize = (String) owner.owner.sizeSpinner
				.getSelectedItem();
		String[] wh_str = selectedSize.split("x");
		String imgpath;
		ArrayList<File> files = new ArrayList<File>(0);
		for (int i = 0; i < owner.owner.owner.editMode.frameList.size(); i++) {
			imgpath = owner.owner.owner.editMode.frameList.get(i);
			files.add(new File(imgpath));
		}
		Bitmap bmp;
		Bitmap resizedBmp;
		// If fps does not parse, the error toast is shown and the export goes on at 5 fps.
		double fps = 5;
		try {
			fps = Double
					.parseDouble(owner.owner.owner.editMode.fps);
		} catch (NumberFormatException e) {
			errorHandler.sendEmptyMessage(0);
		}
		int v = files.size();
		// Message 1 tells ExportResultHandler that the export failed.
		int result = 0;
		AviWriter writy = null;
		RandomAccessFile randFileStream = null;
		try {
			writy = new AviWriter(owner.owner.outputFile,
					Integer.parseInt(wh_str[0]),
					Integer.parseInt(wh_str[1]), fps, v);
			for (int i = 0; i < files.size(); i++) {
				bmp = MainActivity
						.decodeSampledBitmap(files.get(i).getPath(), Integer
								.parseInt(wh_str[0]), Integer
								.parseInt(wh_str[1]));
				// One factor for both axes keeps the aspect ratio: a 640-wide bitmap for a
				// 320-wide export scales by 0.5.
				float scale = Float.parseFloat(wh_str[0])
						/ bmp.getWidth();
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				resizedBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), matrix, true);
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				resizedBmp.compress(format, 75, stream);
				writy.writeFrame(stream.toByteArray());
				// For frame 3 of 8 the line ends "[3/8] 38%", since 37.5 rounds up.
				String str = owner.owner.outputFile.getPath() + "\n"
						+ owner.owner.owner.editMode.context.getString(R.string.export_dialog_message)
						+ "\n[" + (i + 1) + "/" + files.size() + "] "
						+ Math.round(100.0 * (i + 1) / files.size()) + "%";
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("message_str", str);
				msg.setData(b);
				progressHandler.sendMessage(msg);

			}
			byte[] idx = writy.index.buildIndex();
			writy.outputStream.write(idx);
			writy.outputStream.close();
			long length = writy.file.length();
			randFileStream = new RandomAccessFile(
					writy.file, "rw");
			// Offset 4 holds the RIFF size, which is the file length minus the 8-byte RIFF header,
			// so a 10,000-byte file gets 9,992. The stream is closed before length() is read so
			// all written bytes are in the file.
			randFileStream.seek(4);
			randFileStream.write(AviWriter.intToBytes(AviWriter.swapInt((int) length - 8)));
			// The movi size at moviPosition + 4 excludes the trailing index: length - 8 -
			// moviPosition - idx.length.
			randFileStream.seek(writy.moviPosition + 4);
			randFileStream.write(AviWriter.intToBytes(AviWriter.swapInt((int) (length - 8
					- writy.moviPosition - idx.length))));
			randFileStream.close();
		} catch (Exception e) {
			// A failure is logged and reported as failed; the finish message and unlock still follow.
			e.printStackTrace();
			result = 1;
		} finally {
			// Closing again after a normal end does nothing.
			try {
				if (writy != null) {
					writy.outputStream.close();
				}
				if (randFileStream != null) {
					randFileStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finishHandler.sendEmptyMessage(result);
		EditMode.lockOrientation(owner.owner.owner.editMode, false);
	}

}
