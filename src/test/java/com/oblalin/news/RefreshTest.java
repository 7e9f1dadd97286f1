/*
 * Exercises pull to refresh on the real list views with synthesized touch events. touch builds one
 * event at x 50 and dispatches it. drag sends a down at y 10 and then four moves in equal steps,
 * so the first move already passes the slop. The tests cover a refresh that picks up a line added
 * to the data file, a drag below the threshold, error toasts when the server is down or answers
 * with unusable bodies, and the back-to-top button.
 */
package com.oblalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalin.pullrefresh.lib.PullToRefreshListView;
import com.oblalin.service.NewsService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Pull to refresh and back to top, through a page's own list. */
public class RefreshTest extends AppHarness {
	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses at the top of the list and drags down by distance, without releasing. */
	static void drag(View view, float distance) {
		touch(view, MotionEvent.ACTION_DOWN, 10);
		for (int step = 1; step <= 4; step++) {
			// Example: a distance of 300 gives moves at y 85, 160, 235 and 310.
			touch(view, MotionEvent.ACTION_MOVE, 10 + distance * step / 4);
		}
	}

	static View header(PullToRefreshListView list) {
		// The header is the first child PullToRefreshBase adds, ahead of the list.
		return list.getChildAt(0);
	}

	static String headerText(PullToRefreshListView list) {
		return ((TextView) list.findViewById(R.id.pull_to_refresh_text)).getText().toString();
	}

	@Test
	public void pullPastTheHeaderRefreshesThatPage() throws Exception {
		PullToRefreshListActivity activity = startApp();
		// The added line is type 19 with a time later than any stored item, so after the refresh
		// it becomes the newest home row.
		addLine("news|19|203|2026-12-09 12:00:00|客服热线升级|客户服务部|<p>热线升级完成。</p>");
		ShadowToast.reset();
		PullToRefreshListView home = pullList(activity, 0);
		drag(home, 300);
		assertEquals(activity.getString(R.string.pull_to_refresh_release_label), headerText(home));
		// The last move left the state at RELEASE_TO_REFRESH, so this release starts the refresh.
		touch(home, MotionEvent.ACTION_UP, 310);
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), headerText(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.pull_to_refresh_progress).getVisibility());
		// The header hides once onRefreshComplete runs, which marks the end of the refresh.
		waitFor(() -> header(home).getVisibility() == View.GONE);
		assertEquals(203, row(activity, 0, 0).get("newsid"));
		assertEquals(8, home.getRefreshableView().getCount());
		// Page 4, type 42, still lists one row, since the added line is type 19.
		assertEquals(1, pullList(activity, 4).getRefreshableView().getCount());
		// The store now holds nine items, one more than the eight stored at start.
		assertEquals(9, new NewsService(activity, 1).getcount());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.success_text)));
	}

	@Test
	public void shortDragRefreshesNothing() {
		PullToRefreshListActivity activity = startApp();
		PullToRefreshListView home = pullList(activity, 0);
		// A 30-pixel drag passes the touch slop but stays short of the header height, so the
		// header shows with the pull label.
		drag(home, 30);
		assertEquals(View.VISIBLE, header(home).getVisibility());
		assertEquals(activity.getString(R.string.pull_to_refresh_pull_label), headerText(home));
		touch(home, MotionEvent.ACTION_UP, 40);
		assertEquals(View.GONE, header(home).getVisibility());
	}

	@Test
	public void refreshWithTheServerDownShowsErrTextAndHidesTheHeader() {
		PullToRefreshListActivity activity = startApp();
		server.stop();
		PullToRefreshListView home = pullList(activity, 0);
		drag(home, 300);
		touch(home, MotionEvent.ACTION_UP, 310);
		waitFor(() -> header(home).getVisibility() == View.GONE);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.err_text)));
		assertFalse(ShadowToast.showedToast(activity.getString(R.string.success_text)));
		// Seven home rows remain, so a failed fetch leaves the stored page as it was.
		assertEquals(7, home.getRefreshableView().getCount());
	}

	@Test
	public void refreshWithAnEmptyOrBrokenAnswerShowsErrTextOnly() throws Exception {
		PullToRefreshListActivity activity = startApp();
		PullToRefreshListView home = pullList(activity, 0);
		// An empty body and an empty JSON object must each take the error path, with no success
		// toast.
		for (String body : new String[] {"", "{}"}) {
			answerWith(body);
			ShadowToast.reset();
			drag(home, 300);
			touch(home, MotionEvent.ACTION_UP, 310);
			waitFor(() -> header(home).getVisibility() == View.GONE);
			assertTrue(body, ShadowToast.showedToast(activity.getString(R.string.err_text)));
			assertFalse(body, ShadowToast.showedToast(activity.getString(R.string.success_text)));
			assertEquals(7, home.getRefreshableView().getCount());
		}
	}

	@Test
	public void backToTopShowsOnlyWhileScrolledDown() {
		PullToRefreshListActivity activity = startApp();
		PullToRefreshListView home = pullList(activity, 0);
		ListView list = home.getRefreshableView();
		ImageView top = (ImageView) activity.views.get(0).findViewById(R.id.lv_backtotop);
		assertEquals(View.GONE, top.getVisibility());
		list.setSelection(4);
		waitFor(() -> list.getFirstVisiblePosition() == 4);
		assertEquals(View.VISIBLE, top.getVisibility());
		// Scrolled to row 4, the list is not at its top, so the drag stays with the list and no
		// header shows.
		drag(home, 300);
		assertEquals(View.GONE, header(home).getVisibility());
		touch(home, MotionEvent.ACTION_UP, 310);
		top.performClick();
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		assertEquals(View.GONE, top.getVisibility());
		// The first row's top is not above the list's edge, so the list rests at its very top.
		assertFalse(list.getChildAt(0).getTop() < 0);
	}
}
