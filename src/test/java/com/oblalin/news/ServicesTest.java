/*
 * Calls the storage services directly and checks their results on the database the app filled at
 * start, and on an empty database before any start. This covers paging, counting and finding the
 * newest item, the saved type selection, and replacing the type table.
 */
package com.oblalin.news;

import static org.junit.Assert.assertEquals;

import com.oblalin.domain.news;
import com.oblalin.domain.newstype;
import com.oblalin.domain.pnewstype;
import com.oblalin.service.NewsService;
import com.oblalin.service.NewsTypeService;
import com.oblalin.service.PerNewsSetService;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The storage services' rules, on the feed that the app stored. */
public class ServicesTest extends AppHarness {
	/**
	 * Joins ids with spaces, so an empty list yields an empty string.
	 */
	static String ids(List<news> list) {
		StringBuilder ids = new StringBuilder();
		for (news n : list) {
			ids.append(n.getNewsid()).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	public void newsServicePagesCountsAndFindsTheNewest() {
		NewsService empty = new NewsService(RuntimeEnvironment.getApplication(), 1);
		// With no rows yet, the newest time and id fall back to empty text and zero.
		assertEquals("", empty.getmaxtime());
		assertEquals(0, empty.getmaxid());
		PullToRefreshListActivity activity = startApp();
		NewsService ns = new NewsService(activity, 1);
		assertEquals(8, ns.getcount());
		assertEquals(501, ns.getmaxid());
		assertEquals("2026-12-07 09:00:00", ns.getmaxtime());
		// With 0 as the type, the list leaves out type 30's item 401: a page of four and then a
		// page of three give the seven home rows, while asking for type 30 itself returns 401.
		assertEquals("302 202 301 102", ids(ns.getnewslist(0, 0, 4)));
		assertEquals("201 101 501", ids(ns.getnewslist(0, 1, 4)));
		assertEquals("201", ids(ns.getnewslist(19, 1, 1)));
		assertEquals("401", ids(ns.getnewslist(30, 0, 20)));
	}

	@Test
	public void typesAndSelectionAreSavedAndReadBack() {
		PullToRefreshListActivity activity = startApp();
		NewsApp app = (NewsApp) activity.getApplication();
		assertEquals("热门资讯", app.getnewstypelist("24"));
		assertEquals("yes", app.getnewstypeselect("30"));
		PerNewsSetService pnss = new PerNewsSetService(activity, 1);
		pnss.update("42");
		pnss.update("other", "42");
		// Both updates name 42, which is already in the list, and the list comes back unchanged,
		// with no duplicate added.
		assertEquals("5,19,24,30,42", pnss.gettypeidlist());
		pnss.update("updatelist", "0,42,30");
		// The updatelist string replaces the selection; from 0,42,30 only two tabs come back, home
		// first and then 42.
		List<pnewstype> tabs = pnss.getnewstypelist();
		assertEquals(2, tabs.size());
		assertEquals("首页", tabs.get(0).getTypename());
		assertEquals(42, (int) tabs.get(1).getTypeid());

		NewsTypeService nts = new NewsTypeService(activity, 1);
		newstype only = new newstype();
		only.setTypeid(7);
		only.setName("体育");
		// savelist replaces the whole type table, leaving exactly one type; once the app's maps
		// are rebuilt, type 24 is gone and the new type 7 starts unselected.
		nts.savelist(Collections.singletonList(only));
		assertEquals(1, nts.getalltypelist().size());
		nts.setnewstypesethashmap();
		assertEquals("no", app.getnewstypeselect("7"));
		assertEquals(null, app.getnewstypelist("24"));
		assertEquals("体育", app.getnewstypelist("7"));
	}
}
