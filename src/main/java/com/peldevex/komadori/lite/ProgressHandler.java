/*
 * Replaces the export progress dialog's text with the "message_str" string that ExportRunnable
 * sends after each frame.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	final ExportRunnable owner;
	ProgressHandler(ExportRunnable exportRunnable) {
		owner = exportRunnable;
	}
	@Override
	public final void handleMessage(Message msg) {
		String msgStr = msg.getData().get("message_str")
				.toString();
		owner.owner.owner.progress.setMessage(msgStr);
	}
}
