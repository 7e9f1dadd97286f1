/*
 * Keeps the user's chosen news types as one comma-separated string of type ids in the pernewsset
 * table. One update overload seeds the string only if no row exists, and the other overwrites it.
 * gettypeidlist returns the string as stored, and getnewstypelist turns it into a list of
 * pnewstype entries that starts with a fixed typeid 0 entry.
 */
package com.oblalin.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.oblalin.db.NewsDBOpenHelper;
import com.oblalin.domain.pnewstype;

import java.util.ArrayList;
import java.util.List;

public class PerNewsSetService {
	private static final String TAG="PerNewsSetService";
	private NewsDBOpenHelper newsdb;
	public PerNewsSetService(Context context,int version ){
		newsdb=new NewsDBOpenHelper(context,version);
	}
	/**
	 * Inserts typeidlist only when the table is empty, so later calls keep whatever selection is
	 * already saved.
	 */
	public void update(String typeidlist){
    	SQLiteDatabase db=newsdb.getWritableDatabase();
    	Cursor cursor = db.rawQuery("select * from pernewsset",null);
    	if(!cursor.moveToFirst()){
        	db.execSQL("insert into pernewsset (typeidlist) values (?)", new Object[]{typeidlist});    		
    	}
    	cursor.close();
    	db.close();
    }
	/**
	 * Overwrites typeidlist in every row, but only when params is exactly "updatelist"; any other
	 * value just logs typelist.
	 */
	public void update(String params,String typelist){
    	SQLiteDatabase db=newsdb.getWritableDatabase();
    	if(params.equals("updatelist")){
        	db.execSQL("update pernewsset set typeidlist = ? ", new Object[]{typelist});
    	}
    	Log.i(TAG,typelist);
    	db.close();
    }
    /**
     * Returns an empty string when no row exists.
     */
    public String gettypeidlist(){
    	SQLiteDatabase db=newsdb.getWritableDatabase();
    	String typeidlist="";
    	Cursor cursor = db.rawQuery("select typeidlist from pernewsset",null);
    	if(cursor.moveToFirst()){
    		typeidlist=cursor.getString(0);
    	}
    	cursor.close();
    	db.close();
    	return typeidlist;
    }
    public List<pnewstype> getnewstypelist(){
    	SQLiteDatabase db=newsdb.getWritableDatabase();
    	List<pnewstype> pnewstypelist=new ArrayList<pnewstype>();
    	// Defaults to "0" so that, with no saved row, the query below matches only typeid 0.
    	String typeidlist="0";
    	Cursor cursor = db.rawQuery("select typeidlist from pernewsset ",null);
    	if(cursor.moveToFirst()){
    		typeidlist=cursor.getString(0);
    	}
    	cursor.close();
    	Log.i(TAG,typeidlist);
    	String[] param=typeidlist.split(",");
    	String sql="select * from newstype where ";
    	// Builds one OR clause per id. For "5,0,19", the WHERE clause becomes typeid = 5 and
    	// typeid<>30 or typeid = 0 and typeid<>30 or typeid = 19 and typeid<>30 or typeid = 0. AND
    	// binds tighter than OR, so each id is matched exactly and type 30 is excluded.
    	for(int i=0;i<param.length;i++){
    		sql=sql+"typeid = "+param[i]+" and typeid<>30  or ";
    	}
    	sql=sql+" typeid = 0";
    	Log.i(TAG,sql);
    	// Rows come back in the database's order, not in the order of the stored list.
    	Cursor dacursor = db.rawQuery(sql,null);
    	// The fixed typeid 0 entry is always placed first, ahead of any database rows.
    	pnewstype ps=new pnewstype();
    	ps.setTypeid(0);
    	ps.setTypename("首页");
    	pnewstypelist.add(ps);
    	while(dacursor.moveToNext()){
    		pnewstype p=new pnewstype();
    		p.setTypeid(dacursor.getInt(dacursor.getColumnIndex("typeid")));
    		p.setTypename(dacursor.getString(dacursor.getColumnIndex("name")));
    		pnewstypelist.add(p);
    		Log.i(TAG,dacursor.getString(dacursor.getColumnIndex("name")));
    	}
    	dacursor.close();
    	db.close();
    	return pnewstypelist;
    }
}
