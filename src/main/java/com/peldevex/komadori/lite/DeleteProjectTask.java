/*
 * Deletes the project named by the long-click listener's projectIdText from the project and image
 * tables in one transaction. It then removes that project's folder under the base directory on
 * each root returned by MainActivity.listStorageDirs. Afterwards it closes the activity's shared
 * database, dismisses the progress dialog and starts a ProjectListLoader thread so the list is
 * rebuilt.
 */
package com.peldevex.komadori.lite;

import java.io.File;
import java.util.ArrayList;

final class DeleteProjectTask implements Runnable {
	final DeleteProjectConfirmListener parent;
	
	DeleteProjectTask(DeleteProjectConfirmListener parent) {
		this.parent = parent;
	}

    public void run() {
        // The writable database goes into the activity's shared database field, which
        // ProjectListLoader also reassigns; the loader is only started after this task closes it.
        parent.parent.parent.activity.database = parent.parent.parent.activity.dbHelper.getWritableDatabase();
        try {
        	// 内部DBから削除
        	// エントリ
        	parent.parent.parent.activity.database.beginTransaction();
            parent.parent.parent.activity.database.compileStatement("delete from project where _id = '" + parent.parent.projectIdText + "';").execute();
            // 画像
            parent.parent.parent.activity.database.compileStatement("delete from image where project_id = '" + parent.parent.projectIdText + "';").execute();
            parent.parent.parent.activity.database.setTransactionSuccessful();
            
            // 各ストレージを削除
            final String baseDir = parent.parent.parent.activity.context.getResources().getString(R.string.base_dir);
            final ArrayList<String> storageDirs = MainActivity.listStorageDirs();
			for (final String storageRoot : storageDirs) {
				// プロジェクトのディレクトリを削除
				final String storageDirPrj = storageRoot + "/"+baseDir+"/["+parent.parent.projectIdText+"]";
				final File prjDir = new File(storageDirPrj);
				MainActivity.deleteRecursive(prjDir);
			}
        } finally {
        	// endTransaction commits because setTransactionSuccessful was already reached, so the
        	// rows stay deleted even if removing a folder throws.
        	parent.parent.parent.activity.database.endTransaction();
        }
        parent.parent.parent.activity.database.close();
        parent.parent.progressDialog.dismiss();
        
        // リストを再読み込み
        final Thread thread = new Thread(new ProjectListLoader(parent.parent.parent.activity));
		thread.start();
    }

}
