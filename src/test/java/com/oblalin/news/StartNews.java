package com.oblalin.news;

import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;

/**
 * The start, not a test: runs the app against the news server stand-in and prints what the
 * screen shows. mvn -q test -Dtest=StartNews
 */
public class StartNews extends AppHarness {
	@Test
	public void start() {
		PullToRefreshListActivity activity = startApp();
		LinearLayout menu = (LinearLayout) activity.findViewById(R.id.newsmenu);
		StringBuilder tabs = new StringBuilder("Tabs:");
		for (int i = 0; i < menu.getChildCount(); i++) {
			tabs.append("  ").append(((TextView) menu.getChildAt(i)).getText());
		}
		System.out.println(tabs);
		ListAdapter rows = pullList(activity, 0).getRefreshableView().getAdapter();
		System.out.println("First page, " + rows.getCount() + " rows:");
		for (int i = 0; i < rows.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
			System.out.println("  " + row.get("newstitle") + "\n    " + row.get("newsinfo") + "\n    " + row.get("newsfrom"));
		}
	}
}
