/*
 * Creates the local SQLite file news.db with three tables the first time it is opened: news types,
 * a saved type-id list and news rows. The caller passes the schema version, and onUpgrade does
 * nothing when that version rises.
 */
package com.oblalin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDBOpenHelper extends SQLiteOpenHelper {

	public NewsDBOpenHelper(Context context ,int Version) {
		super(context, "news.db", null, Version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table newstype(ID integer primary key autoincrement,typeid int ,name varchar(50))");
		db.execSQL("create table pernewsset(ID integer primary key autoincrement,typeidlist varchar(50))");
		// Rows relate only by matching typeid and newsid values; no foreign key constraint ties
		// them to newstype.
		db.execSQL("create table news(ID integer primary key autoincrement,typeid int,newsid int,newstitle varchar(500),newstime varchar(500),newsshowtime varchar(500),newsfrom varchar(500),newscontent varchar(500))");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
