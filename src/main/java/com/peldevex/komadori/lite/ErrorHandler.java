/*
 * Shows the invalid-fps toast on the thread whose looper it was built on. ExportRunnable sends it
 * an empty message when the fps string does not parse.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ErrorHandler extends Handler {
	final ExportRunnable owner;
	ErrorHandler(ExportRunnable exportRunnable) {
		owner = exportRunnable;
	}
	@Override
	public final void handleMessage(Message msg) {
		Toast.makeText(owner.owner.owner.owner.editMode.context,
				R.string.error_number_fps, Toast.LENGTH_LONG)
				.show();
	}
}
