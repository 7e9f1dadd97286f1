/*
 * Drives the article, share, about and menu panels through clicks, key events and WebView shadows.
 * The helpers open a list row as a tap would, pop the next activity the app started, and send a
 * back key-down. The article test follows the load to onPageFinished, a scroll, the site link and
 * closing. The back test checks that each back press closes one panel and that only the press
 * after the last panel finishes the activity.
 */
package com.oblalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** Reading an article, sharing it, the about panel, the back key and the menu. */
public class PanelsTest extends AppHarness {
	static void open(PullToRefreshListActivity activity, int page, int position) {
		ListView list = pullList(activity, page).getRefreshableView();
		// The position is passed as both the position and the id; rows must already be laid out
		// for getChildAt to return them.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static Intent started(PullToRefreshListActivity activity) {
		// Each call pops one started intent, so tests read them in the order they were fired.
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	static void back(PullToRefreshListActivity activity) {
		// Only ACTION_DOWN is sent, so the activity has to act on key down for these checks to see
		// a change.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tappedRowOpensItsArticle() {
		PullToRefreshListActivity activity = startApp();
		open(activity, 0, 1);
		assertEquals(View.VISIBLE, activity.shownews.getVisibility());
		assertEquals("客户服务", ((TextView) activity.findViewById(R.id.topnewstext)).getText().toString());
		WebView web = (WebView) activity.findViewById(R.id.webview_news);
		ShadowWebView shadow = shadowOf(web);
		// Home row 1 is article 202, and the loaded URL carries that id.
		assertEquals("http://www.newsportal.example/crm/WebApi/AndroidNews.aspx?id=202", shadow.getLastLoadedUrl());
		// The WebView stays hidden until loading finishes; no page really loads here, so the test
		// calls the client's onPageFinished itself.
		assertEquals(View.GONE, web.getVisibility());
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
		View link = activity.findViewById(R.id.gotoindex);
		// The link starts INVISIBLE and appears only after a move event on the scroll view.
		assertEquals(View.INVISIBLE, link.getVisibility());
		RefreshTest.touch(activity.findViewById(R.id.scollviewid), MotionEvent.ACTION_MOVE, 10);
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		Intent browser = started(activity);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.newsportal.example", browser.getDataString());
		activity.findViewById(R.id.backtonewsindex).performClick();
		assertEquals(View.GONE, activity.shownews.getVisibility());
	}

	@Test
	public void shareSendsTheRowOpenedLast() {
		PullToRefreshListActivity activity = startApp();
		open(activity, 0, 1);
		// Two opens in a row check that share uses the last opened article, 302, rather than the
		// first.
		open(activity, 0, 0);
		activity.findViewById(R.id.share_news).performClick();
		Intent chooser = started(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.app_name), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the title followed directly by the article address, with nothing in
		// between.
		assertEquals("冬季用电高峰来临http://www.newsportal.example/crm/ShowNews.aspx?id=302",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutPanelLoadsRegistersAndGoesBack() {
		PullToRefreshListActivity activity = startApp();
		activity.findViewById(R.id.about).performClick();
		assertEquals(View.VISIBLE, activity.aboutuspage.getVisibility());
		assertEquals("http://www.newsvendor.example/Topiserv_CRM/WebApi/Androidaboutus.html",
				shadowOf((WebView) activity.findViewById(R.id.webview_about)).getLastLoadedUrl());
		activity.findViewById(R.id.about_regrdit).performClick();
		assertEquals("http://www.newsvendor.example", started(activity).getDataString());
		activity.findViewById(R.id.about_backtonewsindex).performClick();
		assertEquals(View.GONE, activity.aboutuspage.getVisibility());
	}

	@Test
	public void backClosesPanelsInOrderThenFinishes() {
		PullToRefreshListActivity activity = startApp();
		open(activity, 0, 0);
		activity.findViewById(R.id.plus).performClick();
		activity.findViewById(R.id.about).performClick();
		// Back closes the article first, then the type settings, then the about panel, regardless
		// of the order they were opened in.
		back(activity);
		assertEquals(View.GONE, activity.shownews.getVisibility());
		assertEquals(View.VISIBLE, activity.setnewstype.getVisibility());
		back(activity);
		assertEquals(View.GONE, activity.setnewstype.getVisibility());
		assertEquals(View.VISIBLE, activity.aboutuspage.getVisibility());
		back(activity);
		assertEquals(View.GONE, activity.aboutuspage.getVisibility());
		// With every panel closed, the activity is still running; only the next back finishes it.
		assertTrue(!activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());

		// A fresh activity checks that the first options-menu item also finishes the activity.
		PullToRefreshListActivity other = Robolectric.buildActivity(PullToRefreshListActivity.class).setup().get();
		MenuItem exit = shadowOf(other).getOptionsMenu().getItem(0);
		assertEquals("退出", exit.getTitle());
		other.onOptionsItemSelected(exit);
		assertTrue(other.isFinishing());
	}
}
