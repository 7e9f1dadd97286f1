/*
 * Click listener for one type cell. It toggles that type's "yes"/"no" flag in NewsApp and swaps
 * the cell background to match. It then starts AnyTask, which writes the whole selection back to
 * pernewsset off the UI thread.
 */
package com.oblalin.service;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.oblalin.news.NewsApp;
import com.oblalin.news.PullToRefreshListActivity;
import com.oblalin.news.R;

import java.util.Iterator;
import java.util.Map;

public class newsTypeClick implements View.OnClickListener{
	private static final String TAG = "newsTypeClick";
	private  TextView tv;
	private  String typeid;
	public PullToRefreshListActivity activity;	
	private  NewsApp newsapp;
	public newsTypeClick(TextView tv,String typeid,PullToRefreshListActivity activity){
		this.tv=tv;
		this.typeid=typeid;
		this.activity=activity;
		this.newsapp=(NewsApp) activity.getApplication();
		}
	/**
	 * Rebuilds the list from NewsApp's newstypeselect map off the UI thread and saves it with
	 * update("updatelist", ...). The type id passed in is only logged.
	 */
	public class AnyTask extends AsyncTask<String, Void, String>{
	    @Override  
	    protected String doInBackground(String... params) {
	    	String tyid=params[0];
	    	Log.i(TAG,tyid);
	    	String list="";
		    // Every entry in newstypeselect contributes one item: its key when the value is "yes",
		    // and "0" otherwise. For example, {5=yes, 19=no} gives "5,0", in the map's iteration
		    // order.
		    Iterator<Map.Entry<String,String>> it = newsapp.newstypeselect.entrySet().iterator(); 
		    while(it.hasNext()) { 
		        Map.Entry<String,String> entry = it.next();
		        Log.i(TAG,entry.getKey()+"--->"+entry.getValue());
		        if(entry.getValue().equals("yes")){
		        	list=list+entry.getKey() + ","; 
		        }else{
		        	list=list+"0" + ","; 
		        }
		         
		    }
	    	// Drops the last comma, so "5,0," becomes "5,0".
	    	list=list.substring(0,list.length()-1);   	
	    	PerNewsSetService pnss=new PerNewsSetService(activity,PullToRefreshListActivity.VERSION);
	    	pnss.update("updatelist",list);
	    	
	        
	        return null;        }  
	}
	@Override
	public void onClick(View v) {
		// The flag is flipped and the background changed on the UI thread before the task starts,
		// so the map AnyTask reads already holds the new value.
		if(newsapp.getnewstypeselect(typeid).equals("yes")){
			tv.setBackgroundResource(R.drawable.white);
			newsapp.setnewstypeselect(typeid, "no");
			// The second argument is passed, but AnyTask reads only params[0].
			new AnyTask().execute(typeid,"no");
		}else{
			tv.setBackgroundResource(R.drawable.greed);
			newsapp.setnewstypeselect(typeid, "yes");
			new AnyTask().execute(typeid,"yes");			
		}
	}
}
