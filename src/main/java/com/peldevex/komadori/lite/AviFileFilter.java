/*
 * Accepts only names that start with the project id in square brackets and end in .avi, so
 * FileListRunnable lists one project's movies.
 */
package com.peldevex.komadori.lite;

import java.io.File;
import java.io.FilenameFilter;

final class AviFileFilter implements FilenameFilter {
  final FileListRunnable fileRunnable;

  AviFileFilter(FileListRunnable filelistrunnable) {
    this.fileRunnable = filelistrunnable;
  }

  public final boolean accept(File file, String name) {
    // For projectId 7, [7]clip.avi matches, while [17]clip.avi and [7]clip.mp4 do not.
    return name.matches("^\\[" + this.fileRunnable.movieList.projectId + "\\].*\\.avi$");
  }
}
