/*
 * Turns vertical drags into a three-state refresh gesture over a child view that a subclass
 * supplies. The constructor inflates the header, records its layout height as the pull threshold,
 * adds the header and then the refreshable view, and calls onRefreshComplete to start collapsed.
 * onInterceptTouchEvent decides when a downward drag past the touch slop is taken from the child.
 * onTouchEvent grows the header with the finger, switches its label at the threshold, and on
 * release either resets or enters REFRESHING. While REFRESHING, both touch methods return false
 * until the caller calls onRefreshComplete.
 */
package com.oblalin.pullrefresh.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalin.news.R;

/**
 * A header above a refreshable view. Dragged down while the view is at its top, the header comes
 * into view; released once it is fully shown, it stays, reading refreshing, and the listener's
 * onRefresh runs until onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * The header's state. Only onTouchEvent advances it, and onRefreshComplete resets it to
	 * PULL_TO_REFRESH.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private T refreshableView;
	private View header;
	private View headerImage;
	private View headerProgress;
	private TextView headerText;
	/**
	 * Read from the inflated layout before showHeader rewrites those same params, so it stays the
	 * distance needed to arm a refresh.
	 */
	private int headerHeight;
	private int touchSlop;
	private int state = PULL_TO_REFRESH;
	private boolean isBeingDragged;
	/**
	 * Y of the last ACTION_DOWN; every drag distance is measured from here.
	 */
	private float downY;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerHeight = header.getLayoutParams().height;
		headerImage = header.findViewById(R.id.pull_to_refresh_image);
		headerProgress = header.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		addView(header);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Starts the widget collapsed, with the image shown and the pull label set.
		onRefreshComplete();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True while the refreshable view shows its very top, so a drag down pulls the header.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * The caller must call this when the work started by onRefresh ends; until then touch handling
	 * stays off.
	 */
	public void onRefreshComplete() {
		state = PULL_TO_REFRESH;
		header.setVisibility(View.GONE);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
	}

	private void showHeader(int height) {
		// Rewrites the header's own height so it grows with the finger; requestLayout makes the
		// new height take effect.
		header.getLayoutParams().height = height;
		header.setVisibility(View.VISIBLE);
		header.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			isBeingDragged = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && isReadyForPull()
				&& event.getY() - downY > touchSlop) {
			// Example with a slop of 8: a move from a down at y 10 to y 19 starts the drag, but
			// only if isReadyForPull holds; an upward or shorter move leaves it false.
			isBeingDragged = true;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onInterceptTouchEvent(event);
			// Claiming the DOWN only at the top lets later MOVE events of this gesture reach
			// onTouchEvent.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (onInterceptTouchEvent(event)) {
				// Example with a header height of 100: a drag from 10 to 85 gives 75 and stays
				// PULL_TO_REFRESH; a drag to 120 gives 110 and arms RELEASE_TO_REFRESH; an upward
				// drag clamps to 0.
				int distance = Math.max(0, (int) (event.getY() - downY));
				state = distance >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				headerText.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				showHeader(distance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			// A release below the threshold just collapses the header without calling the
			// listener.
			if (state != RELEASE_TO_REFRESH) {
				onRefreshComplete();
				return true;
			}
			state = REFRESHING;
			showHeader(headerHeight);
			headerImage.setVisibility(View.GONE);
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText(R.string.pull_to_refresh_refreshing_label);
			// With no listener set, the header stays in refreshing until someone calls
			// onRefreshComplete.
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh();
			}
			return true;
		}
		return false;
	}
}
