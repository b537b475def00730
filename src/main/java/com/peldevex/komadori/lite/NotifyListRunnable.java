/*
 * Asks the activity's handler, with an empty message 0, to run the screen setup on the handler's
 * thread.
 */
package com.peldevex.komadori.lite;

final class NotifyListRunnable implements Runnable {
	final MakeProject activity;
	
	NotifyListRunnable(MakeProject activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// 画面の初期化をハンドラに依頼
		activity.handler.sendEmptyMessage(0);
	}
}
