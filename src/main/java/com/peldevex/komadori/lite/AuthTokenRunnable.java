/*
 * Started on its own thread by UploadClickListener, it posts a fixed login form for the youtube
 * service to the movie list's clientLoginUrl through _MovieList.postForm and checks the reply for
 * an Auth value.
 */
package com.peldevex.komadori.lite;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AuthTokenRunnable implements Runnable {
  final UploadClickListener clickListener;

  AuthTokenRunnable(UploadClickListener uploadclicklistener) {
    clickListener = uploadclicklistener;
  }

  public final void run() {
    String form = "Email=google_id&Passwd=xxxxxxx&service=youtube&source=komadorilite";
    String response = _MovieList.postForm(
        clickListener.handler.movieList.clientLoginUrl, form);
    // The lazy group stops at the first newline, so an Auth line without a trailing newline gives
    // no match and nothing is logged.
    Pattern pattern = Pattern.compile("Auth=(.*?)\n");
    Matcher matcher = pattern.matcher(response);
    if (matcher.find()) {
      // the token itself is a credential and is not written to the log
      Log.d("peldevex", "auth_token received");
    }
  }
}
