/*
 * Lists the project's .avi files from outputPath into movieList.files, then sends message 0 so the
 * handler shows them.
 */
package com.peldevex.komadori.lite;

import java.io.File;

final class FileListRunnable implements Runnable {
  final _MovieList movieList;

  FileListRunnable(_MovieList movieList) {
    this.movieList = movieList;
  }

  public final void run() {
    File file = new File(this.movieList.outputPath);
    // listFiles gives null when the folder is missing or unreadable, and MovieListHandler treats
    // that as no files.
    this.movieList.files = file.listFiles(new AviFileFilter(this));

    this.movieList.handler.sendEmptyMessage(0);
  }
}
