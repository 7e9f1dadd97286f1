/*
 * Downloads a JSON feed on a background thread, decodes its Base64 text fields into news types and
 * news items, and stores them in the local database through PerNewsSetService, NewsTypeService and
 * NewsService. Afterwards it reveals the activity's main views and calls loadPage. doInBackground
 * reads the URL from its first parameter and always returns null, so onPostExecute runs the same
 * UI steps whether the download succeeded, came back empty or threw. Failures are reported only by
 * posting the activity's showErrText runnable to the UI thread, because doInBackground cannot
 * touch views itself.
 */
package com.oblalin.service;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.oblalin.domain.news;
import com.oblalin.domain.newstype;
import com.oblalin.news.PullToRefreshListActivity;
import com.oblalin.news.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNews extends AsyncTask<String, Integer, String>{
	public  static final String TAG="GetNews";
	private PullToRefreshListActivity activity;
	/**
	 * Passed to every service so they all open the database through NewsDBOpenHelper with the same
	 * version.
	 */
	private int version;
	public GetNews(PullToRefreshListActivity activity,int version){
		this.activity=activity;
		this.version=version;
	}	
	@Override
	protected String doInBackground(String... params) {
		try{
			// Every run of the task waits two seconds before anything is fetched.
			Thread.sleep(2000);
			String result=getUrlResponse.getUtfString(params[0]);
			// An empty response skips parsing and saving and shows the error text instead.
			if(!result.equals("")){
				NewsTypeService nts=new NewsTypeService(activity,version);
				NewsService ns=new NewsService(activity,version);
				PerNewsSetService pnss=new PerNewsSetService(activity,version);
				List<newstype> newstypelist=new ArrayList<newstype>();
				List<news> allnewslist=new ArrayList<news>();
				// Collects each typeid followed by a comma; types 5 and 19 give "5,19,", and the
				// trailing comma is cut before saving.
				String typeidlist="";
				JSONObject content=new JSONObject(result);
				JSONArray newsdata=content.getJSONArray("data");
				for(int i=0;i<newsdata.length();i++) {
					newstype nt=new newstype();
					typeidlist=typeidlist+String.valueOf(newsdata.getJSONObject(i).getInt("typeid"))+",";
					Log.i(TAG,String.valueOf(newsdata.getJSONObject(i).getInt("typeid")));
					nt.setTypeid(newsdata.getJSONObject(i).getInt("typeid"));
					Log.i(TAG,newsdata.getJSONObject(i).getString("typename"));
					// Type names, and below that the news title, source and content, arrive
					// Base64-encoded; they are decoded to bytes and then turned into a String with
					// the platform default charset.
					byte[] name=Base64.decode(newsdata.getJSONObject(i).getString("typename"), Base64.DEFAULT);
					String typename=new String(name);
					Log.i(TAG,typename);
					nt.setName(typename);
					newstypelist.add(nt); 
					JSONArray newslist=newsdata.getJSONObject(i).getJSONArray("newslist");
					for(int j=0;j<newslist.length();j++){
						news news=new news();
						news.setNewsid(newslist.getJSONObject(j).getInt("newsid"));
						// Each news item takes its typeid from the enclosing type entry, not from
						// its own JSON object.
						news.setTypeid(newsdata.getJSONObject(i).getInt("typeid"));
						byte[] title=Base64.decode(newslist.getJSONObject(j).getString("newstitle"), Base64.DEFAULT);
						String newstitle=new String(title);
						news.setNewstitle(newstitle);
						// newstime is stored as given; NewsService.savelist parses it with the
						// yyyy-MM-dd HH:mm:ss pattern to fill the sortable newsshowtime column.
						news.setNewstime(newslist.getJSONObject(j).getString("newstime"));
						Log.i(TAG,newslist.getJSONObject(j).getString("newstime"));
						byte[] nfrom=Base64.decode(newslist.getJSONObject(j).getString("newsfrom"), Base64.DEFAULT);
						String newsfrom=new String(nfrom);
						news.setNewsfrom(newsfrom);
						byte[] ncontent=Base64.decode(newslist.getJSONObject(j).getString("newscontent"), Base64.DEFAULT);
						String newscontent=new String(ncontent);
						news.setNewscontent(newscontent);
						allnewslist.add(news);
					}
				}
				// Drops the trailing comma. An empty data array leaves "" here, so substring(0,-1)
				// throws and the catch below shows err_text with nothing saved.
				typeidlist=typeidlist.substring(0, typeidlist.length()-1);
				// PerNewsSetService.update inserts the list only when pernewsset has no row yet,
				// so a selection the user has already saved is kept.
				pnss.update(typeidlist);
				// NewsTypeService.savelist deletes all old types before inserting, while
				// NewsService.savelist only inserts, so news rows accumulate across runs.
				nts.savelist(newstypelist);
				ns.savelist(allnewslist);
				Log.i(TAG,"完成获取服务信息");
			}else{
				activity.runOnUiThread(activity.showErrText);
			}
		}catch(Exception e){
			activity.runOnUiThread(activity.showErrText);
		}

		return null;
	}
    @Override
    protected void onPostExecute(String result) {
    	// Runs on the UI thread after doInBackground, even after a failure: it hides the welcome
    	// image, shows the menu, header and list views, and then loadPage fills them.
    	activity.welcomePic.setVisibility(View.GONE);
    	activity.findViewById(R.id.horizonMenu).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.newshead).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.RnewsList).setVisibility(View.VISIBLE);
		activity.loadPage();

    	super.onPostExecute(result);
    }
}
