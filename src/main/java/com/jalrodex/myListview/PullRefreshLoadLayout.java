package com.jalrodex.myListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a PullAbleListView. Pulling down at the top of the list refreshes it, pulling up at the
 * bottom loads more. A small header and footer text, created here, show the progress.
 */
public class PullRefreshLoadLayout extends LinearLayout {
	/** States of the layout. */
	private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

	public interface OnRefreshListener {
		void onRefresh(PullRefreshLoadLayout pullToRefreshLayout);

		void onLoadMore(PullRefreshLoadLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private TextView header, footer;
	private int state = IDLE;
	private float downY;
	private int pullDistance, touchSlop;
	/** How far (60dp) the finger must pull before a release refreshes or loads. */
	private int threshold;

	public PullRefreshLoadLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullRefreshLoadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
		header = createTip();
		addView(header);
		footer = createTip();
		addView(footer);
	}

	private TextView createTip() {
		TextView tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		tip.setVisibility(View.GONE);
		tip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return tip;
	}

	/** Other children go between the header and the footer, and share the remaining height. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (footer != null && child != footer) {
			if (index < 0 || index >= getChildCount()) {
				index = getChildCount() - 1;
			}
			if (params instanceof LayoutParams && ((LayoutParams) params).weight == 0) {
				((LayoutParams) params).weight = 1;
			}
		}
		super.addView(child, index, params);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Shows the header as refreshing, without calling the listener. */
	public void beginRefreshing() {
		state = REFRESHING;
		footer.setVisibility(View.GONE);
		showTip(header, "正在刷新……", threshold);
	}

	/** Ends a refresh or a load. result 0 means it succeeded, anything else that it failed. */
	public void refreshFinish(int result) {
		state = IDLE;
		pullDistance = 0;
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (isPulling()) {
				refreshFinish(0);
			}
			downY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			return movePull(ev.getY());
		default:
			return isPulling();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			movePull(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			release();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isPulling()) {
				refreshFinish(0);
			}
			break;
		}
		return true;
	}

	private boolean isPulling() {
		return state == PULL_DOWN || state == PULL_UP;
	}

	/** Starts a pull once the finger passes the slop towards an edge the list is at, then follows it. */
	private boolean movePull(float y) {
		PullAbleListView list = getList();
		if (state == IDLE && list != null) {
			if (y - downY > touchSlop && list.canPullDown()) {
				state = PULL_DOWN;
			} else if (downY - y > touchSlop && list.canPullUp()) {
				state = PULL_UP;
			}
		}
		if (state == PULL_DOWN) {
			pullDistance = Math.max(0, (int) (y - downY));
			showTip(header, pullDistance >= threshold ? "松开刷新" : "下拉刷新", pullDistance);
		} else if (state == PULL_UP) {
			pullDistance = Math.max(0, (int) (downY - y));
			showTip(footer, "上拉加载更多", pullDistance);
		}
		return isPulling();
	}

	/** On release, a pull of at least the threshold refreshes or loads; a shorter one is dropped. */
	private void release() {
		if (state == PULL_DOWN && pullDistance >= threshold) {
			beginRefreshing();
			if (listener != null) {
				listener.onRefresh(this);
			}
		} else if (state == PULL_UP && pullDistance >= threshold) {
			state = LOADING;
			showTip(footer, "正在加载……", threshold);
			if (listener != null) {
				listener.onLoadMore(this);
			}
		} else if (isPulling()) {
			refreshFinish(0);
		}
	}

	private void showTip(TextView tip, String text, int height) {
		tip.setText(text);
		ViewGroup.LayoutParams params = tip.getLayoutParams();
		params.height = height;
		tip.setLayoutParams(params);
		tip.setVisibility(View.VISIBLE);
	}

	private PullAbleListView getList() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof PullAbleListView) {
				return (PullAbleListView) getChildAt(i);
			}
		}
		return null;
	}
}
