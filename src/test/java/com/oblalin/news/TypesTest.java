/*
 * Drives the type-selection panel of a started PullToRefreshListActivity and checks both the views
 * and the ids that PerNewsSetService stores. openGrid opens the panel through the plus button and
 * returns its grid once four cells exist. saved reads the stored id list split on commas. Saving
 * is asynchronous, so every check of stored ids polls with waitFor before the assertions that
 * follow.
 */
package com.oblalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalin.service.PerNewsSetService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Choosing the types: the grid, a tap toggles and saves, back rebuilds tabs and pages. */
public class TypesTest extends AppHarness {
	static GridView openGrid(PullToRefreshListActivity activity) {
		activity.findViewById(R.id.plus).performClick();
		GridView grid = (GridView) activity.findViewById(R.id.yesselected_gridview);
		// The grid fills after the click, so reading children before four exist would index into
		// an empty grid.
		waitFor(() -> grid.getChildCount() == 4);
		return grid;
	}

	static List<String> saved(PullToRefreshListActivity activity) {
		// A new service is built on every call, so each poll asks again for the stored list.
		return Arrays.asList(new PerNewsSetService(activity, 1).gettypeidlist().split(","));
	}

	@Test
	public void tapTogglesSavesAndBackRebuildsTabs() {
		PullToRefreshListActivity activity = startApp();
		GridView grid = openGrid(activity);
		assertEquals(View.VISIBLE, activity.setnewstype.getVisibility());
		TextView cell = (TextView) grid.getChildAt(1);
		assertEquals("客户服务", cell.getText().toString());
		// A greed background marks a selected cell; white marks a deselected one.
		assertEquals(R.drawable.greed, StartTest.background(cell));
		cell.performClick();
		assertEquals(R.drawable.white, StartTest.background(cell));
		waitFor(() -> !saved(activity).contains("19"));
		// With 19 removed, five ids stay saved.
		assertEquals(5, saved(activity).size());
		activity.findViewById(R.id.set_backtonewsindex).performClick();
		assertEquals(View.GONE, activity.setnewstype.getVisibility());
		// The tab titles lose the deselected type, and the page list shrinks with them to four.
		assertEquals("首页,人力资源,热门资讯,政策法规", StartTest.tabs(activity));
		assertEquals(4, activity.views.size());

		grid = openGrid(activity);
		assertEquals(R.drawable.white, StartTest.background(grid.getChildAt(1)));
		grid.getChildAt(1).performClick();
		waitFor(() -> saved(activity).contains("19"));
		assertEquals(R.drawable.greed, StartTest.background(grid.getChildAt(1)));
	}

	@Test
	public void deselectingEveryTypeLeavesHomeAlone() {
		PullToRefreshListActivity activity = startApp();
		GridView grid = openGrid(activity);
		for (int i = 0; i < 4; i++) {
			grid.getChildAt(i).performClick();
		}
		// Tapping all four cells removes 5, 19, 24 and 42, while 0 and 30 stay saved.
		waitFor(() -> saved(activity).containsAll(Arrays.asList("0", "30")) && !saved(activity).contains("5")
				&& !saved(activity).contains("19") && !saved(activity).contains("24") && !saved(activity).contains("42"));
		PanelsTest.back(activity);
		assertEquals("首页", StartTest.tabs(activity));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		// Only the home page is left in the pager, and its list still holds items.
		assertEquals(1, pager.getChildCount());
		assertEquals(activity.views.get(0), pager.getChildAt(0));
		assertFalse(pullList(activity, 0).getRefreshableView().getCount() == 0);
	}
}
