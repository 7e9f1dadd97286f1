package com.oblalin.pullrefresh.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Pull to refresh for a ListView, whose id is android.R.id.list so that a ListActivity finds it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	/**
	 * Shows backToTop only while the list is scrolled away from its first row; a tap on it
	 * brings the first row back.
	 */
	public void setBackToTopView(final ImageView backToTop) {
		backToTop.setVisibility(View.GONE);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				backToTop.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
			}
		});
		backToTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRefreshableView().setSelection(0);
			}
		});
	}
}
