/*
 * Drives the news screen. On creation it opens the local news database and starts a GetNews
 * download: only news newer than the newest stored time when the table has rows, or everything
 * when it is empty. loadPage builds a horizontal menu of the user's news types and one
 * pull-to-refresh list page per type inside a ViewPager, each filled from the database 20 rows at
 * a time. The menu TextView ids, the pager positions and the entries of views, adapter_news,
 * pagenewslist and mPullRefreshListView share one index per type, and menu clicks and page swipes
 * keep newsapp's current type id and the highlighted item in step. Pulling a list runs
 * GetDataTask, which downloads newer news, passes it all to storage and puts the rows of the
 * current type at the top of that page's list.
 */
package com.oblalin.news;

import android.app.ListActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.oblalin.db.NewsDBOpenHelper;
import com.oblalin.domain.news;
import com.oblalin.domain.pnewstype;
import com.oblalin.pullrefresh.lib.PullToRefreshBase.OnRefreshListener;
import com.oblalin.pullrefresh.lib.PullToRefreshListView;
import com.oblalin.service.GetNews;
import com.oblalin.service.GetRDrawable;
import com.oblalin.service.NewsService;
import com.oblalin.service.NewsTypeBaseAdapter;
import com.oblalin.service.NewsTypeService;
import com.oblalin.service.PerNewsSetService;
import com.oblalin.service.getUrlResponse;
import com.oblalin.update.update;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullToRefreshListActivity extends ListActivity {
	/**
	 * Tag for Logging
	 */
	public static final String TAG = "PullToRefreshListActivity";

	/**
	 * Menu Items Id
	 */
	public static final int MENU_EXIT = 0;
	public static final int MENU_DISABLE_SCROLL = 1;
	/**
	 * Passed as the version argument to the database helper and to each service this class
	 * creates.
	 */
	public static final int VERSION = 1;
    /**
     * Base address handed to the update checker together with updateUrl, which is built from it.
     */
    private final String server = "http://product.newsvendor.example";
    private final String updateUrl = server + "/update.asp";

	/**
	 * 
	 * 当前新闻模块
	 */
	public int newstype_j = 0;
	/**
	 * Horizontal scrollview
	 * 
	 */
	private HorizontalScrollView horizontalScrollView = null;
	/**
	 * News Source Data
	 */
	public List<pnewstype> newsTypeList;
	/**
	 * ViewPager
	 */
	private ViewPager mViewPager;

	
	/**
	 * One pull-to-refresh view per page, indexed like views and adapter_news; GetDataTask ends the
	 * refresh through this list. The local variable of the same name in onCreate is a different
	 * view.
	 */
	private List<PullToRefreshListView> mPullRefreshListView=new ArrayList<PullToRefreshListView>();

	/**
	 * 
	 * 初始化新闻list
	 */
	public List<Map<String, Object>> newslist = new ArrayList<Map<String, Object>>();

	/**
	 * 初始化新闻模块list
	 */
	public List<Map<String, Object>> newstylist = new ArrayList<Map<String, Object>>();

	/**
	 * newstype SimpleAdapter简单适配器
	 */

	public SimpleAdapter adapter_no_selected_newstype;
	public SimpleAdapter adapter_selected_newstype;

	/**
	 * 增加新闻模块控件
	 * 
	 */

	public ImageView plus;

	public ImageView about_regedit;
	public ImageView about_backtonewsindex;

	/**
	 * 新闻列表适配
	 */
	public ListView actualListView;

	public GridView newstypenosel;
	public GridView newstypesel;

	/**
	 * One adapter per page in menu order; loadPage clears and rebuilds it on each call.
	 */
	public List<SimpleAdapter> adapter_news = new ArrayList<SimpleAdapter>();

	/**
	 * Row lists, one per page, kept in the same order as adapter_news: each is the list its
	 * adapter shows.
	 */
	public List<List<Map<String, Object>>> pagenewslist = new ArrayList<List<Map<String, Object>>>();

	/**
	 * Shows err_text; the download tasks post it to the UI thread when a fetch fails.
	 */
	public final Runnable showErrText = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(PullToRefreshListActivity.this, R.string.err_text,
					Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newslist);
		ShareSDK.initSDK(this);

		// The application object holds the current type id, the type-id-to-page-index map and the
		// newest news time used to build download requests.
		newsapp = (NewsApp) this.getApplication();

		welcomePic = (RelativeLayout) findViewById(R.id.welconmepic);
		shownews = (RelativeLayout) findViewById(R.id.shownews);
		setnewstype = (RelativeLayout) findViewById(R.id.setnewstype);
		aboutuspage = (RelativeLayout) findViewById(R.id.aboutuspage);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		// The three overlays start hidden, so onKeyDown finds none of them open.
		shownews.setVisibility(RelativeLayout.GONE);
		setnewstype.setVisibility(RelativeLayout.GONE);
		aboutuspage.setVisibility(RelativeLayout.GONE);

		newsapp.setNewstypeid(0);

		// Hides the pull list in the main layout; the pages built by loadPage use their own
		// inflated lists.
		PullToRefreshListView mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setVisibility(ListView.GONE);

		// 初始化新闻表
		NewsDBOpenHelper qmdbopenhelper = new NewsDBOpenHelper(this, VERSION);
		// The database is opened for writing once and closed again here, before the services below
		// read the news table.
		SQLiteDatabase sqliteDatabase = qmdbopenhelper.getWritableDatabase();
		sqliteDatabase.close();

		// 实例化获取最新信息方法
		GetNews getnews = new GetNews(this, VERSION);

		// 获取最新时间
		NewsService ns = new NewsService(this, VERSION);
		// Spaces become %20 because the time is sent as the dt query parameter.
		String maxdt = ns.getmaxtime().replace(" ", "%20");
		newsapp.setMaxnewstime(maxdt);

		// With stored news, only items after maxdt are requested; an empty table asks for
		// everything.
		if (ns.getcount() > 0) { // 新闻表有数据，获取最新信息
			getnews.execute("http://www.newsvendor.example/Topiserv_CRM/webapi/AndroidServiceNews.aspx?dt="
					+ newsapp.getMaxnewstime());
			Log.i(TAG, "刚开始的最大时间：" + newsapp.getMaxnewstime());
		} else { // 新闻表无数据，获取所有信息
			getnews.execute("http://www.newsvendor.example/Topiserv_CRM/webapi/AndroidServiceNews.aspx");
		}

	}

	/**
	 * 按键返回到新闻首页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the first visible overlay in the order shownews, setnewstype, aboutuspage.
		// Closing the type settings reloads the page so the menu and lists match the new
		// selection, and with no overlay open the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i(TAG, "按了返回键");
			Log.i(TAG, this.getClass().getName());
			if (shownews.getVisibility() == RelativeLayout.VISIBLE) {

				shownews.setVisibility(RelativeLayout.GONE);
			} else if (setnewstype.getVisibility() == RelativeLayout.VISIBLE) {
				setnewstype.setVisibility(RelativeLayout.GONE);
				loadPage();
			} 
			else if ( aboutuspage.getVisibility() == RelativeLayout.VISIBLE){
				   aboutuspage.setVisibility(RelativeLayout.GONE);

			}
			else {
				finish();

			}
		}

		// Returns false for every key, including back, so the event is reported as not handled.
		return false;
	}

	public RelativeLayout welcomePic;
	public RelativeLayout shownews;
	public RelativeLayout setnewstype;
	public RelativeLayout aboutuspage;

	private NewsApp newsapp;

	/**
	 * Rebuilds the whole news screen: runs the update check, resets the current type to 0 and the
	 * type-to-index map, creates one menu item and one list page per personal news type, and wires
	 * the about, register and add-type buttons and the pager listener. Each call clears and
	 * refills the page lists, so it can run again after the type settings change.
	 */
	public void loadPage() {
		// checkupdate

		update appUpdate = new update(this.server, this.updateUrl,this);

		// A failure in the update check is printed and does not stop the page from loading.
		try{
		appUpdate.start();
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		
		
		// The map is rebuilt below in the new type order, so old entries are dropped first.
		newsapp.clear_newstypeidlist();
		newsapp.setNewstypeid(0);

		Log.i(TAG, "1");

		NewsTypeService typeService = new NewsTypeService(this, VERSION);
        typeService.setnewstypesethashmap();
		
		Log.i(TAG, newsapp.getnewstypelist("24"));

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizonMenu);
		menuLinerLayout = (LinearLayout) findViewById(R.id.newsmenu);
		// Removes the menu items of a previous call before the new ones are added.
		menuLinerLayout.removeAllViews();
		menuLinerLayout.setBackgroundResource(R.drawable.top_bg);
		menuLinerLayout.setOrientation(LinearLayout.HORIZONTAL);

		android.widget.LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		menuLinerLayoutParames.gravity = Gravity.CENTER_HORIZONTAL;

		PerNewsSetService pnts = new PerNewsSetService(this,VERSION);

		newsTypeList = pnts.getnewstypelist();

		int typeid = newsapp.getNewstypeid();// 设置默认显示为第一个模块
		Log.i(TAG, "2");
		newstylist.clear();
		// 以下新闻模块
		int index = 0;
		String menu = "菜单ID的map：";
		for (pnewstype pnt : newsTypeList) {
			menu = menu + "菜单ID：" + pnt.getTypeid() + "，排序id：" + index;
			Log.i(TAG, pnt.getTypename());

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("typeName", pnt.getTypename());
			map.put("typeId", pnt.getTypeid());
			map.put("sel", "yes");
			newstylist.add(map);

			TextView tvMenu = new TextView(this);
			tvMenu.setLayoutParams(new LayoutParams(40, 40));
			// The view id equals the menu index, which is also the pager position; newstypeclick
			// and onPageSelected find items by these ids.
			tvMenu.setId(index);
			// Records type id to index; for example, a third type with id 7 maps "7" to 2, which
			// newstypeclick uses to choose the pager page.
			newsapp.setnewstypeidlist(String.valueOf(pnt.getTypeid()), index);
			tvMenu.setTextSize(18);
			tvMenu.setPadding(10, 14, 10, 14);
			tvMenu.setText(pnt.getTypename());
			tvMenu.setTextColor(Color.WHITE);
			tvMenu.setGravity(Gravity.CENTER_HORIZONTAL);
			// Highlights the item whose type id equals the current id, which was just reset to 0.
			if (typeid == pnt.getTypeid()) { // 设置当前显示第一个模块
				tvMenu.setBackgroundResource(R.drawable.top_bghover);
			}

			// Each listener gets the menu size so it can clear the highlight on all items.
			tvMenu.setOnClickListener(new newstypeclick(tvMenu,
					menuLinerLayout, newsTypeList.size(), pnt.getTypeid()));

			menuLinerLayout.addView(tvMenu, menuLinerLayoutParames);

			index = index + 1;
		}
		Log.i(TAG, menu);

		try {
			newslist = getNewData(typeid, 0, 20);
		} catch (ParseException e) {
			newslist = null;
		}

		Log.i(TAG, "3");

		LayoutInflater inflater = LayoutInflater.from(this);
		// The four page lists are cleared together so their indexes stay aligned with the menu
		// order.
		views.clear();
		
		adapter_news.clear();
		pagenewslist.clear();
		mPullRefreshListView.clear();

		for (pnewstype pnt : newsTypeList) {
			
			View view = inflater.inflate(R.layout.pulllisetview, null);
		     PullToRefreshListView mListView= (PullToRefreshListView )  view.findViewById(R.id.pull_refresh_list10);
		     // After the loop, actualListView points at the last page's list.
		     actualListView=mListView.getRefreshableView();
			 ImageView mTopImageView = (ImageView) view.findViewById(R.id.lv_backtotop);  
			
			mListView.setBackToTopView(mTopImageView);
			
			
			try {
				// First page of 20 rows for this type, read from the local database.
				newslist = getNewData(pnt.getTypeid(), 0, 20);
			} catch (ParseException e) {
				newslist = null;
			}
			
			// Binds the row keys built by getNewData to the fields of the row layout; newsid,
			// typeid and newscontent are not shown.
			final SimpleAdapter adapter_n = new SimpleAdapter(this, newslist,
					R.layout.activity_news_newslist, new String[] { "newstitle",
							"newsinfo", "newsicon", "newsfrom" }, new int[] {
							R.id.newstitle, R.id.newsinfo, R.id.newsicon,
							R.id.newsfrom });
			actualListView.setAdapter(adapter_n);
			
			adapter_news.add(adapter_n);
			// The same list object the adapter holds, so GetDataTask can add rows to it and then
			// notify the adapter.
			pagenewslist.add(newslist);
			mPullRefreshListView.add(mListView);

			actualListView.setOnItemClickListener(new newsClickLinsenter(
					newslist, this));

			
		     // Each refresh reads the newest stored time again, since earlier refreshes may have
		     // saved newer news.
		     mListView.setOnRefreshListener(new OnRefreshListener() {   
	            @Override  
	            public void onRefresh() {  
	                
	             	// 获取最新时间
		    		NewsService ns = new NewsService(PullToRefreshListActivity.this ,VERSION);
		    		String maxdt = ns.getmaxtime().replace(" ", "%20");
		    		newsapp.setMaxnewstime(maxdt);
		    		
		    		Log.i(TAG, maxdt);

	                // Both indexes come from the current type id, so the task updates the page of
	                // the selected type. For example, with the current type mapped to page 2, rows
	                // go into pagenewslist entry 2 and the refresh ends on mPullRefreshListView
	                // entry 2.
	                new GetDataTask(newsapp.getnewstypeidlist(String.valueOf(newsapp.getNewstypeid())),newsapp.getnewstypeidlist(String.valueOf(newsapp.getNewstypeid()))).execute(  
	                        "http://www.newsvendor.example/Topiserv_CRM/webapi/AndroidServiceNews.aspx?dt="
	        					+ maxdt);  
	            }  
	        }); 
			
			views.add(view);
		}

		/** 以上新闻列表内容 **/

		about_regedit = (ImageView) findViewById(R.id.about_regrdit);
		about_regedit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the address in whichever app handles ACTION_VIEW for it.
				Uri uri = Uri.parse("http://www.newsvendor.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);

			}

		});
		// 关于我们
		about_backtonewsindex = (ImageView) findViewById(R.id.about);
		about_backtonewsindex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each click shows the about overlay and sets a new back listener on its back
				// button.
				aboutuspage.setVisibility(RelativeLayout.VISIBLE);
				ImageView btnback = (ImageView) findViewById(R.id.about_backtonewsindex);
				btnback.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						aboutuspage.setVisibility(RelativeLayout.GONE);

					}

				});
				final WebView myWebView = (WebView) findViewById(R.id.webview_about);
				// The WebView stays hidden until onPageFinished, so a half-loaded page is not
				// shown.
				myWebView.setVisibility(WebView.GONE);
				myWebView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageFinished(WebView view, String url) {
						myWebView.setVisibility(WebView.VISIBLE);

						super.onPageFinished(view, url);
					}

				});

				myWebView
						.loadUrl("http://www.newsvendor.example/Topiserv_CRM/WebApi/Androidaboutus.html");

			}

		});

		// 增进新闻模块
		plus = (ImageView) findViewById(R.id.plus);
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the type settings; their back button hides them and calls loadPage to
				// rebuild the menu and pages.
				setnewstype.setVisibility(RelativeLayout.VISIBLE);
				ImageView btnback = (ImageView) findViewById(R.id.set_backtonewsindex);
				btnback.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setnewstype.setVisibility(RelativeLayout.GONE);
						loadPage();

					}

				});
				newstypesel = (GridView) findViewById(R.id.yesselected_gridview);

				NewsTypeService nnts = new NewsTypeService(
						PullToRefreshListActivity.this, VERSION);
				List<Map<String, String>> typelist = nnts.getalltypelist();

				NewsTypeBaseAdapter newstypebaseada = new NewsTypeBaseAdapter(
						PullToRefreshListActivity.this, typelist);

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The column count depends on the exact screen width in pixels: 240 gives 2, 320
				// gives 3, and 480, 640 and 720 give 4. Any other width keeps the layout's own
				// setting.
				if (dm.widthPixels == 240) {
					newstypesel.setNumColumns(2);
				} else if (dm.widthPixels == 320) {

					newstypesel.setNumColumns(3);

				} else if (dm.widthPixels == 480) {
					newstypesel.setNumColumns(4);

				} else if (dm.widthPixels == 640) {
					newstypesel.setNumColumns(4);

				} else if (dm.widthPixels == 720) {
					newstypesel.setNumColumns(4);

				}

				newstypesel.setAdapter(newstypebaseada);

			}

		});

		// The adapter reads views, which the loop above has just filled.
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Clears the highlight on each menu id from 0 up to the map size, then makes the
				// type at position current and marks its item, so swiping keeps the menu and the
				// refresh target in step.
				for (int z = 0; z < newsapp.newstypeidlist.size(); z++) {
					TextView mView = (TextView) menuLinerLayout
							.findViewById(z);
					mView.setBackgroundResource(R.drawable.top_bg);
				}
				newsapp.setNewstypeid(newsTypeList.get(position).getTypeid());
				TextView mView = (TextView) menuLinerLayout
						.findViewById(position);
				mView.setBackgroundResource(R.drawable.top_bghover);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The only menu item exits the activity.
		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Stops the sharing SDK started in onCreate before the activity is torn down.
		ShareSDK.stopSDK(this);

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_EXIT:
			finish();
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * PagerAdapter
	 */
	public final ArrayList<View> views = new ArrayList<View>();

	/**
	 * Serves the prebuilt page views; each page object is the view itself.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {
		private View currentViewPage;

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check is enough because instantiateItem returns the same view it added.
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			currentViewPage = (View) object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		// Detaches the page from the pager; the view stays in views and is added again when the
		// page is needed.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			Log.i(TAG,
					String.valueOf(getItemPosition(views.get(position))));
			Log.i(TAG, views.get(position)
					.getClass().getName());
			Log.i(TAG, String
					.valueOf(newsapp.getnewstypeidlist(String
							.valueOf(newsapp.getNewstypeid())).intValue()));
			return views.get(position);

		}

	};

	public LinearLayout menuLinerLayout;

	/**
	 * Click handler for one menu item: makes its type current, moves the highlight to it and turns
	 * the pager to the page mapped from its type id.
	 */
	public class newstypeclick implements OnClickListener {
		public TextView tv;
		public LinearLayout menuLinerLayout;
		public int leng;
		public int newstypeid;

		public newstypeclick(TextView tv, LinearLayout menuLinerLayout,
				int leng, int typeid) {
			this.tv = tv;
			this.menuLinerLayout = menuLinerLayout;
			this.leng = leng;
			newstypeid = typeid;

		}

		@Override
		public void onClick(View v) {
			Log.i(TAG, String.valueOf(newstypeid));
			newsapp.setNewstypeid(newstypeid);
			// Ids 0 to leng-1 are the menu items, as set in loadPage.
			for (int i = 0; i < leng; i++) {
				TextView mView = (TextView) menuLinerLayout.findViewById(i);
				mView.setBackgroundResource(R.drawable.top_bg);
			}
			tv.setBackgroundResource(R.drawable.top_bghover);
			// Turning the page also fires onPageSelected, which sets the same highlight and type
			// id again.
			mViewPager.setCurrentItem(
					newsapp.getnewstypeidlist(String.valueOf(newstypeid)));
		}

	}

	/**
	 * Reads one page of stored news for a type and turns each item into a row map with the keys
	 * the adapter binds, plus newsid, typeid and newscontent. The summary is the tag-stripped
	 * content cut to 35 characters with ... added: 50 characters of text become the first 35 plus
	 * ..., and 35 or fewer are kept whole. A news time that does not start with the year-month-day
	 * pattern throws ParseException, and the whole call fails.
	 */
	public List<Map<String, Object>> getNewData(int typeid, int page,
			int pagecount) throws java.text.ParseException {
		NewsService ns = new NewsService(PullToRefreshListActivity.this,
				VERSION);
		List<news> newslist = ns.getnewslist(typeid, page, pagecount);

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (news news : newslist) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("newsid", news.getNewsid());
			map.put("newstitle", news.getNewstitle());
			map.put("typeid", news.getTypeid());

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// parse reads from the start and may leave trailing text, so a time that also has
			// hours still parses; the date only feeds the log lines below.
			Date newstime = df.parse(news.getNewstime());

			Log.i(TAG, df.format(newstime));
			Log.i(TAG, df.format(new Date()));

				// The icon is a drawable id chosen from the type id.
				map.put("newsicon", GetRDrawable.getRint(news.getTypeid()));

			if (Html2Text(news.getNewscontent()).length() > 35) {
				map.put("newsinfo",
						(Html2Text(news.getNewscontent()).subSequence(0, 35))
								+ "...");
			} else {
				map.put("newsinfo", (Html2Text(news.getNewscontent())));
			}
			// Label text that joins the source and the publish time.
			map.put("newsfrom", "来源：" + news.getNewsfrom() + "  发布时间："
					+ news.getNewstime());
			map.put("newscontent", news.getNewscontent());

			list.add(map);
		}

		return list;
	}

	/**
	 * Removes everything from '<' to the next '>' and turns &nbsp; into a space. Other entities
	 * stay. For example, "<p>a&nbsp;b</p>" becomes "a b". On null input the exception is logged
	 * and "" is returned.
	 */
	public String Html2Text(String inputString) {
		String htmlStr = inputString; // 含html标签的字符串
		String textStr = "";
		java.util.regex.Pattern p_html;
		java.util.regex.Matcher m_html;

		try {
			String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

			p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll(""); // 过滤html标签

			textStr = htmlStr;
			textStr = textStr.replace("&nbsp;", " ");

		} catch (Exception e) {
			Log.e(TAG, "Html2Text: " + e.getMessage());
		}

		return textStr;// 返回文本字符串
	}

	/**
	 * @描述: 获取数据后
	 */
	private class GetDataTask extends AsyncTask<String, Void, List<news>> {
		/**
		 * Index into mPullRefreshListView of the view whose refresh is ended.
		 */
		private Integer lIndex;
		/**
		 * Index into pagenewslist and adapter_news of the page that receives the new rows.
		 */
		private Integer adapteIndex;
		private PullToRefreshListView mListView;
		private SimpleAdapter adapter_n;

		public GetDataTask(int lIndex, int adapteIndex) {
			this.lIndex = lIndex;
			this.adapteIndex = adapteIndex;
		}
		
		public GetDataTask(PullToRefreshListView mListView,SimpleAdapter adapter_n) {
			this.mListView = mListView;
			this.adapter_n = adapter_n;
		}

		/**
		 * Downloads the response for params[0], decodes each news item, passes all of them to
		 * savelist and returns those of the current type, or all of them when the current type id
		 * is 0. An empty response or any exception posts err_text to the UI thread.
		 */
		@Override
		protected List<news> doInBackground(String... params) {
			// 下拉刷新在后台获取数据

			try {
				String responseText = getUrlResponse.getUtfString(params[0]);

				Log.i(TAG, responseText);

				Log.i(TAG, String.valueOf(lIndex));
				Log.i(TAG, String.valueOf(adapteIndex));

				if (!responseText.equals("")) {
					NewsService ns = new NewsService(
							PullToRefreshListActivity.this, VERSION);
					List<news> allnewslist = new ArrayList<news>();
					List<news> list = new ArrayList<news>();

					// Expected shape: a data array of groups, each with a typeid and a newslist
					// array whose items carry newsid, newstime, and Base64-encoded newstitle,
					// newsfrom and newscontent.
					JSONObject content = new JSONObject(responseText);
					JSONArray newsdata = content.getJSONArray("data");
					for (int i = 0; i < newsdata.length(); i++) {
						JSONArray newslist = newsdata.getJSONObject(i)
								.getJSONArray("newslist");

						for (int j = 0; j < newslist.length(); j++) {
							news news = new news();
							news.setNewsid(newslist.getJSONObject(j).getInt(
									"newsid"));
							// The type id comes from the enclosing group, not from the item.
							news.setTypeid(newsdata.getJSONObject(i)
									.getInt("typeid"));

							// 解码
							byte[] title = Base64.decode(newslist
									.getJSONObject(j).getString("newstitle"),
									Base64.DEFAULT);
							Log.i(TAG, newslist.getJSONObject(j).getString(
									"newstitle"));
							// The decoded bytes become text in the platform default charset.
							String newstitle = new String(title);
							news.setNewstitle(newstitle);
							Log.i(TAG, newstitle);
							news.setNewstime(newslist.getJSONObject(j)
									.getString("newstime"));

							// 解码
							byte[] nfrom = Base64.decode(newslist
									.getJSONObject(j).getString("newsfrom"),
									Base64.DEFAULT);
							String newsfrom = new String(nfrom);
							news.setNewsfrom(newsfrom);

							// 解码
							byte[] ncontent = Base64.decode(newslist
									.getJSONObject(j).getString("newscontent"),
									Base64.DEFAULT);
							String newscontent = new String(ncontent);
							news.setNewscontent(newscontent);

							allnewslist.add(news);

							// Filter example: with current type 3 and groups of types 3 and 5,
							// both groups are saved but only the type 3 items are returned. The
							// current id is read on the worker thread, so it is the page selected
							// at that moment.
							if (newsapp.getNewstypeid() != 0) {

								if (newsdata.getJSONObject(i).getInt("typeid") == newsapp
										.getNewstypeid()) {
									Log.i(TAG,
											String.valueOf(newsapp
													.getNewstypeid()));
									list.add(news);
								}
							} else {
								Log.i(TAG,
										String.valueOf(newsapp.getNewstypeid()));
								list.add(news);
							}
						}
					}

					// Each downloaded item is passed to savelist, whatever its type.
					ns.savelist(allnewslist);

					Log.i(TAG, "完成获取最新服务信息");
					return list;
				} else {
					// The toast has to be shown on the UI thread, so it is posted there.
					runOnUiThread(showErrText);
				}
			} catch (Exception e) {
				runOnUiThread(showErrText);
			}

			// Any exception in parsing or fetching ends up here, after err_text. onPostExecute then
			// leaves the list unchanged.
			return null;
		}

		@Override
		protected void onPostExecute(List<news> result) {

			// Stores the present local time as the newest time; onRefresh replaces it from the
			// database before each request.
			SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			newsapp.setMaxnewstime(dt.format(new Date()));

			if (result != null) {
				// This is the list object the page adapter holds, so changing it and notifying the
				// adapter is enough to redraw.
				List<Map<String, Object>> newslist = pagenewslist.get(adapteIndex);
				for (news news : result) {

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("newsid", news.getNewsid());
					map.put("newstitle", news.getNewstitle());
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

					try {
						// The parsed date is not used; a ParseException is only printed, so unlike
						// in getNewData the row is still added.
						df.parse(news.getNewstime());
					} catch (ParseException e) {

						e.printStackTrace();
					}

						map.put("newsicon", GetRDrawable.getRint(news.getTypeid()));

					// Same 35-character summary rule as in getNewData.
					if (Html2Text(news.getNewscontent()).length() > 35) {
						map.put("newsinfo",
								Html2Text(news.getNewscontent()).substring(0,
										35) + "...");
					} else {
						map.put("newsinfo", Html2Text(news.getNewscontent()));
					}
					map.put("newsfrom",
							"来源：" + news.getNewsfrom() + "  发布时间："
									+ news.getNewstime());
					map.put("newscontent", news.getNewscontent());

					// Both branches put the row at the top. Since each row goes in at index 0, a
					// batch [A, B] on a list [X] ends as [B, A, X].
					if (newslist.size() > 0) {
						newslist.add(0, map);
					} else {
						newslist.add(map);
					}
				}
				adapter_news.get(adapteIndex).notifyDataSetChanged();
			}

		
			// Runs even when result is null, so the refresh indicator stops after a failed fetch
			// too; success_text only shows when the fetch worked.
			mPullRefreshListView.get(lIndex).onRefreshComplete();
			if (result != null) {
				Toast.makeText(PullToRefreshListActivity.this,
						R.string.success_text, Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);
		}
	}

}
