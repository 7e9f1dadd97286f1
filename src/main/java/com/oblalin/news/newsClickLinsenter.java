/*
 * Handles taps on the news list, where the tapped row's map supplies newstitle, newsid and typeid.
 * A tap reveals activity.shownews and titles it with the category name from NewsApp. It loads the
 * article into a WebView that stays hidden until the page finishes, then wires the share, back and
 * site-link controls. Every tap reassigns these listeners, replacing the previous ones, and keeps
 * the position so sharing uses the last tapped row.
 */
package com.oblalin.news;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.List;
import java.util.Map;

public class newsClickLinsenter implements AdapterView.OnItemClickListener {
    
   /**
    * Rows are shared with the caller. Each map needs newstitle, newsid and typeid, or toString on
    * a missing value throws NullPointerException.
    */
   private List<Map<String, Object>> list;
   //新闻主界面所在页面
   private PullToRefreshListActivity activity;
   private TextView downtext,topnewstext;
   private ImageView btnBack,share_news;
   private int selectednum;

   //构造函数
   public newsClickLinsenter(List<Map<String, Object>> newslist,PullToRefreshListActivity activity) {
	this.list=newslist;
	this.activity=activity;
	}

   private static final String TAG = "newsClickLinsenter";
   
   //点击某一行显示webview，并到服务器获取新闻内容
   @Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Log.i(TAG, this.list.get(position).get("newstitle").toString());
	    selectednum=position;   
		activity.shownews.setVisibility(View.VISIBLE);
		
		downtext=(TextView)activity.findViewById(R.id.gotoindex);
		
		// Hands the portal's home page to whichever app handles ACTION_VIEW for that http URI.
		downtext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri=Uri.parse("http://www.newsportal.example");
				 Intent intent =new Intent(Intent.ACTION_VIEW,uri);
			     activity.startActivity(intent);  
			}
		});
		
		//分享新闻
		share_news=(ImageView)activity.findViewById(R.id.share_news);
		share_news.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        OnekeyShare oks = new OnekeyShare();

		        // 分享时Notification的图标和文字
		        oks.setNotification(R.drawable.littlelogo, activity.getString(R.string.app_name));
		        // text是分享文本
		        oks.setText(list.get(selectednum).get("newstitle").toString() +"http://www.newsportal.example/crm/ShowNews.aspx?id="+list.get(selectednum).get("newsid").toString());
		        oks.setImagePath("");

		        // 启动分享GUI
		        oks.setSilent(false);
		        oks.show(activity);
		}
		});
		//webview设置
        WebView myWebView = (WebView)activity.findViewById(R.id.webview_news);
		btnBack = (ImageView) activity.findViewById(R.id.backtonewsindex);
	    btnBack.setOnClickListener(new viewClickLisenter());
	    topnewstext=(TextView)activity.findViewById(R.id.topnewstext);
	    topnewstext.setText(((NewsApp)activity.getApplication()).getnewstypelist(this.list.get(position).get("typeid").toString()));
		
		// Hidden before loading so the previous article stays off screen until onPageFinished
		// shows the new one.
		myWebView.setVisibility(View.GONE);
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				//没加载完毕不显示内容
				myWebView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}
		});
		myWebView.loadUrl("http://www.newsportal.example/crm/WebApi/AndroidNews.aspx?id="+this.list.get(position).get("newsid").toString());
		
		final ScrollView view = (ScrollView) activity.findViewById(R.id.scollviewid);
		view.setOnTouchListener(new View.OnTouchListener() {
		            @Override
		            public boolean onTouch(View v, MotionEvent event) {
		            	//获得滑动地毒
		            	Log.i(TAG, view.getChildAt(0).getMeasuredHeight()+"");
		            	Log.i(TAG, v.getHeight()+""+v.getScrollY());
		            	
		                switch (event.getAction()) {
		                case MotionEvent.ACTION_DOWN:
		                    Log.i(TAG, "到底");     
		                    break;
		                // Example: with child height 2000, scrollY 1450 and view height 500, 2000
		                // <= 2050, so the link shows within 100 px of the bottom. At scrollY 1300
		                // the sum is 1900, so it hides.
		                case MotionEvent.ACTION_MOVE:
		                    // 接近底部时显示跳转链接
		                    if (view.getChildAt(0).getMeasuredHeight() <= v
		                            .getScrollY() + v.getHeight()+100) {
		                        Log.i("scroll view", "bottom");     
		                        downtext.setVisibility(View.VISIBLE);
		                    }else
		                    {
		                    	downtext.setVisibility(View.INVISIBLE);
		                    }
		                    break;
		                }
		                // Returning false leaves the touch unconsumed, so the ScrollView still
		                // scrolls.
		                return false;
		            }
		        });
		
	}
   
   //返回首页
   public class viewClickLisenter implements View.OnClickListener{
		/**
		 * Only hides the article panel; the WebView keeps its page until the next tap reloads it.
		 */
		@Override
		public void onClick(View v) {
			   activity.shownews.setVisibility(View.GONE);
		}
	   
   }


}
