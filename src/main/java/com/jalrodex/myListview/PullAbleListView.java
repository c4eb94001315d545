package com.jalrodex.myListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that tells PullRefreshLoadLayout whether it is at its top or bottom edge.
 */
public class PullAbleListView extends ListView {

	public PullAbleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True when the list is empty (or shows no rows yet) or its first item is fully shown at the top.
	 */
	public boolean canPullDown() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
	}

	/**
	 * True when the list is empty (or shows no rows yet) or its last item is fully shown at the bottom.
	 */
	public boolean canPullUp() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		View last = getChildAt(getChildCount() - 1);
		return getLastVisiblePosition() == getCount() - 1
				&& last.getBottom() <= getHeight() - getPaddingBottom();
	}
}
