/*
 * Runs after FileListRunnable has filled files. With no files, it shows a long toast naming the
 * project and folder. Otherwise it lists the file names, one per line, and arms the upload button.
 */
package com.peldevex.komadori.lite;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

final class MovieListHandler extends Handler {
  final _MovieList movieList;

  MovieListHandler(_MovieList movielist) {
    this.movieList = movielist;

  }

  public final void handleMessage(Message message) {
    // null covers a missing or unreadable folder, and length 0 covers an empty one.
    if (this.movieList.files == null || this.movieList.files.length == 0) {
      Toast toast = Toast.makeText(this.movieList.context,
          "id:" + this.movieList.projectId + " has no movie files.\n" + this.movieList.outputPath,
          Toast.LENGTH_LONG);

      toast.show();
    } else {
      TextView textView = (TextView) this.movieList.findViewById(R.id.ml_text);
      String fileNames = "";
      // For files a.avi and b.avi the text becomes "a.avi\nb.avi\n".
      for (int pos = 0; pos < this.movieList.files.length; pos++) {
        fileNames += this.movieList.files[pos].getName() + "\n";
      }

      textView.setText(fileNames);

      ImageButton b = (ImageButton) this.movieList
          .findViewById(R.id.upload_youtube_edit);
      // Each message sets a new listener, which replaces the one set before.
      b.setOnClickListener(new UploadClickListener(this));
    }
  }
}
