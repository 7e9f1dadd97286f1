/*
 * Reads and writes the news table of the database opened by NewsDBOpenHelper. Each method opens
 * its own database handle and closes it before returning, so no connection is held between calls.
 * Rows carry both the original newstime text and a millisecond newsshowtime value derived from it,
 * and every ordered query sorts on newsshowtime.
 */
package com.oblalin.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalin.db.NewsDBOpenHelper;
import com.oblalin.domain.news;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsService {
	private NewsDBOpenHelper newsdb;	
	public NewsService(Context context,int version){
		newsdb=new NewsDBOpenHelper(context,version);
	}
	/**
	 * Inserts every item as a new row, without deleting or checking existing newsid values first.
	 */
	public void savelist(List<news> newslist){
		SQLiteDatabase db=newsdb.getWritableDatabase();
		for(news news:newslist){
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long datenum = 0;
			try {
				// If newstime fails to parse, the error is printed and the row is stored with
				// newsshowtime 0, so it sorts below any later-dated row in the descending queries.
				datenum = df.parse(news.getNewstime()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			db.execSQL("insert into news (newsid,typeid,newstitle,newstime,newsshowtime,newsfrom,newscontent) values (?,?,?,?,?,?,?)"
					, new Object[]{news.getNewsid(),news.getTypeid(),news.getNewstitle(),news.getNewstime(),datenum,news.getNewsfrom(),news.getNewscontent()});
		};
		db.close();
	}
	/**
	 * Returns one page of news, newest first, using LIMIT offset,count with offset page*pagecount;
	 * page 2 with pagecount 10 skips 20 rows and returns up to 10. A typeid of 0 selects every
	 * type except 30, and any other value selects just that type.
	 */
	public List<news> getnewslist(int typeid,int page,int pagecount){
		List<news> list=new ArrayList<news>();
		SQLiteDatabase db=newsdb.getReadableDatabase();
		Cursor cursor;
		if(typeid==0){
			cursor = db.rawQuery("select * from news where typeid<>30 order by newsshowtime desc limit ?,?",new String[]{String.valueOf(page*pagecount),String.valueOf(pagecount)});				
		}else{
			cursor = db.rawQuery("select * from news where typeid =? order by newsshowtime desc limit ?,?",new String[]{String.valueOf(typeid),String.valueOf(page*pagecount),String.valueOf(pagecount)});			
		}
		while(cursor.moveToNext()){
			news m=new news();
			m.setNewsid(cursor.getInt(cursor.getColumnIndex("newsid")));
			m.setNewsfrom(cursor.getString(cursor.getColumnIndex("newsfrom")));
			m.setNewstime(cursor.getString(cursor.getColumnIndex("newstime")));
			m.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
			// Titles longer than 20 characters are cut to their first 20; the content is returned
			// in full.
			if(cursor.getString(cursor.getColumnIndex("newstitle")).length()>20){
				m.setNewstitle(cursor.getString(cursor.getColumnIndex("newstitle")).substring(0,20));
			}else{
				m.setNewstitle(cursor.getString(cursor.getColumnIndex("newstitle")));				
			}
			m.setNewscontent(cursor.getString(cursor.getColumnIndex("newscontent")));
			list.add(m);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * Counts every row, including type 30, which getnewslist(0, ...) leaves out.
	 */
	public long getcount(){
		SQLiteDatabase db=newsdb.getReadableDatabase();
		Cursor cursor=db.rawQuery("select count(*) from news",null);
		cursor.moveToFirst();
		Long result=cursor.getLong(0);
		cursor.close();
		db.close();
		return result;		
	}	
	/**
	 * Returns the highest newsid, or 0 when the table is empty.
	 */
	public int getmaxid(){
		SQLiteDatabase db=newsdb.getReadableDatabase();
		int result=0;
		Cursor cursor=db.rawQuery("select newsid from news order by newsid desc limit 0,1",null);
		if(cursor.moveToFirst()){
			result=cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return result;		
	}	
	/**
	 * Returns the newstime text of the row with the latest newsshowtime, or an empty string when
	 * there are no rows.
	 */
	public String getmaxtime(){
		SQLiteDatabase db=newsdb.getReadableDatabase();
		String maxtime="";
		Cursor cursor=db.rawQuery("select newstime from news order by newsshowtime desc limit 0,1",null);
		if(cursor.moveToFirst()){
			maxtime=cursor.getString(0);
		}
		cursor.close();
		db.close();
		return maxtime;		
	}
}
