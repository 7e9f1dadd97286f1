/*
 * Checks the stored feed as it appears on pages: row contents, cut titles and row counts for one
 * type's page and for the home page. It also checks that tab taps and pager swipes keep the
 * highlighted tab, the pager item and the application's newstypeid in step.
 */
package com.oblalin.news;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import java.util.Map;

import org.junit.Test;

/** A type's page of stored news, and switching type by tab and by swipe. */
public class PagesTest extends AppHarness {
	@Test
	public void eachPageListsItsTypeNewestFirst() {
		PullToRefreshListActivity activity = startApp();
		// Page 3 is the fourth tab; its top row is that type's newest stored item, id 302, with
		// every field mapped to its display key.
		Map<String, Object> top = row(activity, 3, 0);
		assertEquals(302, top.get("newsid"));
		assertEquals("冬季用电高峰来临", top.get("newstitle"));
		assertEquals("随着气温下降，用电负荷持续攀升，电力部门提醒用户错峰用电、节约能源。", top.get("newsinfo"));
		assertEquals("来源：能源日报  发布时间：2026-12-06 16:45:00", top.get("newsfrom"));
		assertEquals(R.drawable.newstype_24rmzx, top.get("newsicon"));
		Map<String, Object> cut = row(activity, 3, 1);
		// The expected title is shorter than the full headline, so long titles are cut for the
		// list.
		assertEquals("城市轨道交通新线路今日正式开通运营，沿线", cut.get("newstitle"));
		assertEquals(2, pullList(activity, 3).getRefreshableView().getCount());
		// home: every type but 30, newest first
		assertEquals(7, pullList(activity, 0).getRefreshableView().getCount());
		assertEquals(302, row(activity, 0, 0).get("newsid"));
		// Row 5's info ends in three dots, so long summaries are cut and marked.
		assertEquals("今年的招聘季比往年提前了两周， 多家企业公布了新的岗位需求，技术与销售...", row(activity, 0, 5).get("newsinfo"));
		assertEquals(R.drawable.newstype_42zcfg, row(activity, 0, 6).get("newsicon"));
	}

	@Test
	public void tabTapAndSwipeSelectTheType() {
		PullToRefreshListActivity activity = startApp();
		LinearLayout menu = (LinearLayout) activity.findViewById(R.id.newsmenu);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		NewsApp app = (NewsApp) activity.getApplication();
		menu.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		// Tab 2 maps to type 19, and tab 4 to type 42 below.
		assertEquals(19, (int) app.getNewstypeid());
		for (int i = 0; i < menu.getChildCount(); i++) {
			assertEquals(i == 2 ? R.drawable.top_bghover : R.drawable.top_bg, StartTest.background(menu.getChildAt(i)));
		}
		// A swipe alone must move both the highlight and the stored type, not only a tap.
		pager.setCurrentItem(4);
		assertEquals(42, (int) app.getNewstypeid());
		assertEquals(R.drawable.top_bghover, StartTest.background(menu.getChildAt(4)));
		assertEquals(R.drawable.top_bg, StartTest.background(menu.getChildAt(2)));
	}
}
