package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The ListView form of the small pull-to-refresh replacement (see {@link PullToRefreshBase}),
 * inflatable from a layout. Its ListView carries one header row, a small text showing the state
 * of the pull ("下拉刷新"), so the positions that item clicks report start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView header;
	/** Whether the last row was in view at the last scroll, so the listener fires once per arrival. */
	private boolean lastItemShown;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView listView = getRefreshableView();
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
		header = new TextView(context);
		header.setText(LABEL_PULL);
		header.setTextSize(12);
		header.setTextColor(Color.GRAY);
		header.setGravity(Gravity.CENTER);
		header.setPadding(padding, padding, padding, padding);
		// Not selectable: a tap on the header reports no item click.
		listView.addHeaderView(header, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				ListView list = (ListView) view;
				boolean shown = totalItemCount > list.getHeaderViewsCount()
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				if (shown && !lastItemShown && lastItemVisibleListener != null) {
					lastItemVisibleListener.onLastItemVisible();
				}
				lastItemShown = shown;
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getChildCount();
		if (count == 0) {
			return true;
		}
		View last = list.getChildAt(count - 1);
		return list.getLastVisiblePosition() >= list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	protected void showLabel(String label) {
		if (header != null) {
			header.setText(label);
		}
	}
}
