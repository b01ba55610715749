/*
 * Creates and migrates the SQLite file aganMSG.db, which holds three tables: sorts, squareInfo and
 * myMsgInfo. SQLiteOpenHelper calls onCreate when the file does not exist yet and onUpgrade when
 * the file's stored version is below DATABASE_VERSION. A fresh install and an upgraded one must
 * therefore end with the same columns.
 */
package com.norvilio.getmsg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on devices whose file is older, so
	 * each schema change needs a matching oldVersion check there.
	 */
	private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "aganMSG.db";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql1;
        String sql2;
        String sql3;
        
        sql1 = "CREATE TABLE IF NOT EXISTS sorts "  
                + "(id integer primary key autoincrement," +
                "areaSubId integer, " +
                "province varchar(8), " +
                "city varchar(12), " +
                "areaId varchar(12), " +
                "district varchar(12), " +
                "subId1 varchar(8), " +
                "subId2 varchar(8), " +
                "subId3 varchar(8), " +
                "subId4 varchar(8), " +
                "subId5 varchar(8), " +
                "subId6 varchar(8), " +
                "subId7 varchar(8), " +
                "subId8 varchar(8), " +
                "subId9 varchar(8)) ";
        
        // havePhone is part of the fresh schema here, while files created at version 2 or earlier
        // get it only from the ALTER step in onUpgrade.
        sql2 = "CREATE TABLE IF NOT EXISTS squareInfo "  
                + "(id integer primary key autoincrement," +
				"msgId varchar(32), " +
				"areaSubId integer, " +
				"subId integer, " +
				"authName varchar(32), " +
				"authId varchar(12), " +
				"authIconUrl varchar(32), " +
				"msgTime varchar(32), " +
				"content text, " +
				"havePhone boolean, " +
				"msgType varchar(8))";
        
        // This definition repeats the one in onUpgrade, and both must change together so new and
        // upgraded installs have the same myMsgInfo.
        sql3 = "CREATE TABLE IF NOT EXISTS myMsgInfo "  
        		+ "(id integer primary key autoincrement," +
        		"msgId varchar(32), " +
				"authName varchar(32), " +
				"authId varchar(12), " +
				"authIconUrl varchar(32), " +
				"msgTime varchar(32), " +
				"content text)";
        
        // IF NOT EXISTS turns each statement into a no-op when the table is already there.
        db.execSQL(sql1);
        db.execSQL(sql2);
        db.execSQL(sql3);
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are cumulative, not exclusive: a version 1 file runs both blocks in order,
		// first creating myMsgInfo and then adding havePhone.
		if (oldVersion < 2) {
			String sql3 = "CREATE TABLE IF NOT EXISTS myMsgInfo "  
	        		+ "(id integer primary key autoincrement," +
	        		"msgId varchar(32), " +
					"authName varchar(32), " +
					"authId varchar(12), " +
					"authIconUrl varchar(32), " +
					"msgTime varchar(32), " +
					"content text)";
			db.execSQL(sql3);
		}
		if (oldVersion < 3) {
			// ADD COLUMN gives every existing row NULL for havePhone.
			String sql = "ALTER TABLE squareInfo ADD COLUMN havePhone boolean";
			db.execSQL(sql);
		}
	}
}
