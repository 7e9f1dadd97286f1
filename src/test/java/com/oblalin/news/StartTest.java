/*
 * Checks the app's start-up against the data file and against failing answers. Several tests call
 * startApp twice in one test, and the second start sees the database the first one wrote. tabs
 * joins the menu's labels with commas, and background reports which drawable resource a view's
 * background came from.
 */
package com.oblalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalin.service.NewsService;
import com.oblalin.service.PerNewsSetService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The first start stores the feed and shows the tabs; later starts ask only for newer news. */
public class StartTest extends AppHarness {
	static String tabs(PullToRefreshListActivity activity) {
		LinearLayout menu = (LinearLayout) activity.findViewById(R.id.newsmenu);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < menu.getChildCount(); i++) {
			names.append(i == 0 ? "" : ",").append(((TextView) menu.getChildAt(i)).getText());
		}
		return names.toString();
	}

	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstStartStoresTheFeedAndShowsTabs() {
		PullToRefreshListActivity activity = startApp();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.newshead).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.horizonMenu).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.RnewsList).getVisibility());
		assertEquals("首页,人力资源,客户服务,热门资讯,政策法规", tabs(activity));
		LinearLayout menu = (LinearLayout) activity.findViewById(R.id.newsmenu);
		assertEquals(R.drawable.top_bghover, background(menu.getChildAt(0)));
		// One page per tab: home plus four types.
		assertEquals(5, activity.views.size());
		assertEquals(8, new NewsService(activity, 1).getcount());
		// After a first start, every fetched type id is saved in the selection.
		assertEquals("5,19,24,30,42", new PerNewsSetService(activity, 1).gettypeidlist());
	}

	@Test
	public void laterStartFetchesOnlyNewerNewsAndKeepsTheSelection() throws Exception {
		PullToRefreshListActivity first = startApp();
		// The selection is changed before the second start, so the test can see it survive.
		new PerNewsSetService(first, 1).update("updatelist", "24");
		// This line is newer than every stored item; the later start fetches just it, raising the
		// count from eight to nine.
		addLine("news|42|502|2026-12-10 08:00:00|新标题|来源|<p>新内容</p>");
		PullToRefreshListActivity second = startApp();
		assertEquals(9, new NewsService(second, 1).getcount());
		assertEquals("首页,热门资讯", tabs(second));
		assertEquals(502, row(second, 0, 0).get("newsid"));
	}

	@Test
	public void unreachableServerShowsErrTextAndStoredPages() {
		startApp();
		// The server is stopped only after a first successful start, so the second start has
		// stored pages to fall back on.
		server.stop();
		ShadowToast.reset();
		PullToRefreshListActivity activity = startApp();
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.err_text)));
		assertEquals("首页,人力资源,客户服务,热门资讯,政策法规", tabs(activity));
		assertEquals(7, pullList(activity, 0).getRefreshableView().getCount());
		// Waits for the version-check thread to end, so the no-dialog check is not made too early.
		waitForUpdateCheck();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void emptyOrBrokenFeedShowsErrTextAndStoredPages() throws Exception {
		startApp();
		// Each pass swaps the server's answer and then starts a fresh activity against it.
		for (String body : new String[] {"", "{}"}) {
			answerWith(body);
			ShadowToast.reset();
			PullToRefreshListActivity activity = startApp();
			assertTrue(body, ShadowToast.showedToast(activity.getString(R.string.err_text)));
			assertEquals(7, pullList(activity, 0).getRefreshableView().getCount());
		}
	}
}
