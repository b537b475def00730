package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Built in ExportRunnable's constructor on the UI thread. Closes the progress dialog when the
 * export ends and tells where the movie was written, or that it could not be.
 */
final class ExportResultHandler extends Handler {
	final ExportRunnable owner;
	ExportResultHandler(ExportRunnable exportRunnable) {
		owner = exportRunnable;
	}
	@Override
	public final void handleMessage(Message msg) {
		owner.owner.owner.progress.dismiss();
		// Message 1 is a failed export: the toast then says the movie could not be written there.
		Toast.makeText(owner.owner.owner.owner.editMode.context,
				(msg.what == 1 ? owner.owner.owner.owner.editMode.context.getString(R.string.export_failed) + "\n" : "")
				+ owner.owner.owner.outputFile.getPath(), Toast.LENGTH_LONG)
				.show();
	}
}
