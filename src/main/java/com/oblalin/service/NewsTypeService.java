/*
 * Maintains the newstype table and mirrors type data into the NewsApp application object. savelist
 * replaces the whole table, and getalltypelist reads it back as typeid/typename maps.
 * setnewstypesethashmap rebuilds NewsApp's per-type selection flags and names by comparing each
 * stored type against the comma-separated list saved in pernewsset.
 */
package com.oblalin.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.oblalin.db.NewsDBOpenHelper;
import com.oblalin.domain.newstype;
import com.oblalin.news.NewsApp;
import com.oblalin.news.PullToRefreshListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsTypeService {
	public static final String TAG="NewsTypeService";
	private  NewsDBOpenHelper newsdb;
	private NewsApp newsapp;
    /**
     * Takes the activity rather than a plain Context because getApplication is needed to reach
     * NewsApp.
     */
    public NewsTypeService(PullToRefreshListActivity context,int version ){
		newsdb=new NewsDBOpenHelper(context,version);
		newsapp=(NewsApp)context.getApplication();
	}
    public void savelist(List<newstype> newstypelist){
    	SQLiteDatabase db=newsdb.getWritableDatabase();
    	// All existing types are deleted before the new list is inserted, so the table holds
    	// exactly the last saved list; an empty list leaves it empty.
    	db.execSQL("delete from newstype");
		for(newstype newstype:newstypelist){
			db.execSQL("insert into newstype (typeid,name) values (?,?)", new Object[]{newstype.getTypeid(),newstype.getName()});
		};
    	db.close();    	
    }
    public List<Map<String,String>> getalltypelist(){
    	SQLiteDatabase db=newsdb.getWritableDatabase();
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();	
		// Type 30 is left out here, as NewsService.getnewslist also does for typeid 0.
		Cursor cursor_type = db.rawQuery("select * from newstype where typeid<>30",null);
        while(cursor_type.moveToNext()){
        	Map<String,String> map=new HashMap<String,String>();
        	map.put("typeid",String.valueOf(cursor_type.getInt(cursor_type.getColumnIndex("typeid"))));
        	map.put("typename",String.valueOf(cursor_type.getString(cursor_type.getColumnIndex("name")))); 
        	list.add(map);
        }
        cursor_type.close();
        db.close();
        return list;
    }
    public void setnewstypesethashmap(){
    	SQLiteDatabase db=newsdb.getWritableDatabase();
    	newsapp.clearnewstype();
    	String newtypelist="";
    	Cursor cursor = db.rawQuery("select typeidlist from pernewsset",null);
    	if(cursor.moveToFirst()){
    		newtypelist=cursor.getString(0);
    	}
    	// With no pernewsset row the list stays empty, and split yields one empty string that
    	// matches no typeid, so every type is marked "no". A stored list such as "5,0,19" marks
    	// types 5 and 19 "yes".
    	String[] newtypeone= newtypelist.split(",");
    	cursor.close();
    	Cursor cursor_type = db.rawQuery("select * from newstype",null);
        while(cursor_type.moveToNext()){
        	String selectedtype="no";
        	// Compares the typeid, as a decimal string, with each list entry; a match anywhere
        	// marks the type "yes", and the loop does not stop early.
        	for(int i=0;i<newtypeone.length;i++) {
        		if(String.valueOf(cursor_type.getInt(cursor_type.getColumnIndex("typeid"))).equals(newtypeone[i])){
        			Log.i(TAG,newtypeone[i]+"对比"+String.valueOf(cursor_type.getInt(cursor_type.getColumnIndex("typeid"))));
        			selectedtype="yes";
        		}
        		Log.i(TAG,newtypeone[i]+"对比"+String.valueOf(cursor_type.getInt(cursor_type.getColumnIndex("typeid"))));
        	}
        	// Unlike getalltypelist, this walks every type including 30, storing its selection
        	// flag and its name keyed by the typeid string.
        	newsapp.setnewstypeselect(String.valueOf(cursor_type.getInt(cursor_type.getColumnIndex("typeid"))), selectedtype);
        	newsapp.setnewstypelist(String.valueOf(cursor_type.getInt(cursor_type.getColumnIndex("typeid"))), cursor_type.getString(cursor_type.getColumnIndex("name")));
            Log.i(TAG,selectedtype);	
        }
        cursor_type.close();
        db.close();
    }
  
}
