/*
 * Defines the SQLite database at version 2 with project, image and camera_setting tables. Rows in
 * image and camera_setting point to a project through project_id.
 */
package com.peldevex.komadori.lite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class KomadoriDbHelper extends SQLiteOpenHelper
{
    public KomadoriDbHelper(final Context context) {
        super(context, "komadori.db", null, 2);
    }
    
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS project(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,size TEXT,fps TEXT,mode TEXT,date INTEGER,thumb_path TEXT);");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS image(_id INTEGER PRIMARY KEY AUTOINCREMENT,project_id INTEGER,path TEXT,frame_index INTEGER);");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS camera_setting(_id INTEGER PRIMARY KEY AUTOINCREMENT,project_id INTEGER,param_name TEXT,param_value TEXT);");
    }
    
    /**
     * Only the version-2 table is added on upgrade, and IF NOT EXISTS makes the statement harmless
     * when the table already exists. The project and image tables are left untouched.
     */
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        if (newVersion == 2) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS camera_setting(_id INTEGER PRIMARY KEY AUTOINCREMENT,project_id INTEGER,param_name TEXT,param_value TEXT);");
        }
    }
}
