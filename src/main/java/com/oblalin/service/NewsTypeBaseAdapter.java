/*
 * Turns a list of typeid/typename maps into clickable TextViews, setting each one's background
 * from the selection flag kept in the NewsApp application object. Each cell gets a newsTypeClick
 * listener that flips that flag and the background.
 */
package com.oblalin.service;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalin.news.NewsApp;
import com.oblalin.news.PullToRefreshListActivity;
import com.oblalin.news.R;

import java.util.List;
import java.util.Map;

public class NewsTypeBaseAdapter extends BaseAdapter{
	public static final String TAG="NewsTypeBaseAdapter";
	private  List<Map<String,String>> newstylist;
	private PullToRefreshListActivity activity;
    private NewsApp newsapp;
	public NewsTypeBaseAdapter(PullToRefreshListActivity pullToRefreshListActivity,List<Map<String,String>> newstylist){
		 activity=pullToRefreshListActivity;			
		 this.newstylist=newstylist;
		 newsapp=(NewsApp)activity.getApplication();
	}
	@Override
	public int getCount() {
		return newstylist.size();
	}
	@Override
	public Object getItem(int position) {
		return newstylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply the list positions.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is never reused.
		TextView tv=new TextView(activity);
		tv.setWidth(10);// 按钮宽
		tv.setHeight(90);// 按钮高 
		tv.setTextSize(12);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setText(newstylist.get(position).get("typename"));
		// The background is R.drawable.greed when NewsApp reports "yes" for this typeid, and
		// R.drawable.white for any other value.
		if(newsapp.getnewstypeselect(newstylist.get(position).get("typeid")).equals("yes")){
			tv.setBackgroundResource(R.drawable.greed);
		}else{
			tv.setBackgroundResource(R.drawable.white);
		}
		tv.setOnClickListener(new newsTypeClick(tv,newstylist.get(position).get("typeid"),activity));
		return tv;
	}


}
