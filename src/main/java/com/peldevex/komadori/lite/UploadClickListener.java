/*
 * Each click starts a new background thread running AuthTokenRunnable, so its network request
 * stays off the UI thread; repeated clicks start more threads.
 */
package com.peldevex.komadori.lite;

import android.view.View;

final class UploadClickListener implements android.view.View.OnClickListener {
  final MovieListHandler handler;

  UploadClickListener(MovieListHandler movielisthandler) {
    this.handler = movielisthandler;

  }

  public final void onClick(View view) {
    new Thread(new AuthTokenRunnable(this)).start();

  }
}
