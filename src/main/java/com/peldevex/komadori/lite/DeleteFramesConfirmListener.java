/*
 * Deletes the selected frames in two stages. First it removes each frame's database row inside one
 * transaction, keyed by the stored frame index and the project id. Then it removes the same
 * positions from framePaths and frameIndices, and finally it reloads the list.
 */
package com.peldevex.komadori.lite;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.Collections;

final class DeleteFramesConfirmListener implements android.content.DialogInterface.OnClickListener{
    final DeleteFrameClickListener parent;

    DeleteFramesConfirmListener (DeleteFrameClickListener parent) {
    	this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
   		//delete selected frames
   		//delete entity in db
   		parent.owner.loader.frameEditMode.db = parent.owner.loader.frameEditMode.dbHelper.getWritableDatabase();
   		try {
  			// If any delete throws, setTransactionSuccessful is skipped and endTransaction in the
  			// finally block rolls back every delete.
  			parent.owner.loader.frameEditMode.db.beginTransaction();
    		for(int i: parent.owner.loader.frameEditMode.selectedFrames) {
    			// Selected entries are positions in the lists; the value at that position in
    			// frameIndices is the frame_index stored in the row.
    			long fi = parent.owner.loader.frameEditMode.frameIndices.get(i);
    			Log.d("peldevex", "fi: " + fi);
    			SQLiteStatement statement = parent.owner.loader.frameEditMode.db.compileStatement("delete from image where " +
		        	    "frame_index = ? and " +
		    		    "project_id = ?;");
    			// Both values are bound as strings, one statement per selected frame.
    			statement.bindString(1, String.valueOf(fi));
    			statement.bindString(2, String.valueOf(parent.owner.loader.frameEditMode.projectId));
    			statement.execute();
    		}
		    parent.owner.loader.frameEditMode.db.setTransactionSuccessful();
  		} finally {
  			parent.owner.loader.frameEditMode.db.endTransaction();
  		}
   		parent.owner.loader.frameEditMode.db.close();
   		//delete data on memory
   		// Sorting ascending and removing from the highest index down keeps earlier removals from
   		// shifting indices not yet removed.
   		Collections.sort(parent.owner.loader.frameEditMode.selectedFrames);
   		// With ascending selection [1, 4], position 4 is removed first and then 1, so position 1
   		// still refers to the original item.
   		for(int i = parent.owner.loader.frameEditMode.selectedFrames.size() - 1; i >= 0; i--) {
   			int j = parent.owner.loader.frameEditMode.selectedFrames.get(i);
   			// Positions past the end of framePaths are skipped rather than throwing.
   			if(j < parent.owner.loader.frameEditMode.framePaths.size()) {
   			    // j is an int, so remove(int) removes by position and not by value in both lists.
   			    parent.owner.loader.frameEditMode.framePaths.remove(j);
   			    parent.owner.loader.frameEditMode.frameIndices.remove(j);
   			}
   		}
   		parent.owner.loader.frameEditMode.reloadFrames();
    }	
}
