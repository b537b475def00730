/*
 * Opens the FileDialog activity at the project's folder when it is an existing directory.
 * Otherwise it opens the first directory from MainActivity.listStorageDirs, or the base path when
 * that list is empty. The result returns to the edit mode under FILE_DIALOG_REQUEST, and the
 * add-frames dialog is then dismissed.
 */
package com.peldevex.komadori.lite;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

final class BrowseDirectoryListener implements View.OnClickListener {
    final AddFrameClickListener listener;

    BrowseDirectoryListener(final AddFrameClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View view) {
        String dir = this.listener.owner.loader.frameEditMode.basePath + "/" + this.listener.owner.loader.frameEditMode.folderName;
        final File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            final ArrayList<String> listStorageDirs = MainActivity.listStorageDirs();
            if (listStorageDirs.size() > 0) {
                dir = listStorageDirs.get(0);
            } else {
                dir = this.listener.owner.loader.frameEditMode.basePath;
            }
        }
        final Intent intent = new Intent(this.listener.owner.loader.frameEditMode, FileDialog.class);
        intent.putExtra("dir", dir);
        intent.putExtra("root", true);
        this.listener.owner.loader.frameEditMode.startActivityForResult(intent, FrameEditMode.FILE_DIALOG_REQUEST);
        if (this.listener.dialog != null) {
            this.listener.dialog.dismiss();
        }
    }
}
